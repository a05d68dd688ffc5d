/*
 * Pairs seal and unseal commands, and the result codes listed after each, with a two-character hex
 * string, a camel-case code and a Chinese label. fromCode looks up a constant by its hex string
 * and returns null when none matches.
 */
package com.elvofen.edge.gateway.lock.codes;

import java.util.Arrays;

import org.apache.commons.lang3.StringUtils;

public enum LockCommandCode {
    COMMAND_SEAL("32", "seal", "施封指令"),
    RES_SEAL_SUCCESS("80", "sealSuccess", "施封成功"),
    RES_SEAL_FAIL_REPEAT("81", "sealFailRepeat", "重复施封"),
    RES_SEAL_FAIL_UNFIX("82", "sealFailUnfix", "锁未插好，施封失败"),
    RES_SEAL_FAIL_LOW_POWER("83", "sealFailLowVoltage", "电压过低，不能施封"),
    RES_SEAL_FAIL_ILLEGAL_UNPACK("84", "sealFailIllegalUnpack", "锁异常：非法拆壳，不予施封"),
    RES_SEAL_FAIL_EMERGENCY("85", "sealFailEmergencyUnlock", "锁异常：应急开锁，不予施封"),
    RES_SEAL_FAIL_CUT("86", "sealFailLockCut", "锁杆剪断报警，不予施封"),
    RES_SEAL_FAIL_OPEN_ALARM("87", "sealFailLockOpenAlarm", "锁打开报警，不予施封"),
    RES_SEAL_FAIL_TIMEOUT("89", "sealFailLockTimeout", "施封超时"),
    COMMAND_UNSEAL("38", "unseal", "解封指令"),
    RES_UNSEAL_SUCCESS("90", "unsealSuccess", "解封成功"),
    RES_UNSEAL_FAIL_REPEAT("91", "unsealFailRepeat", "重复解封"),
    RES_UNSEAL_FAIL_LOCK_OPEN("92", "unsealFailLockOpen", "锁处于打开状态时解封"),
    RES_UNSEAL_FAIL_ERROR_KEY_PASSWORD("93", "unsealFailErrorKeyPassword", "秘钥不符，解封失败"),
    RES_UNSEAL_FAIL_ILLEGAL_UNPACK("94", "unsealFailIllegalUnpack", "锁异常：非法拆壳，不予解封"),
    RES_UNSEAL_FAIL_EMERGENCY("95", "unsealFailEmergencyUnlock", "锁异常：应急开锁，不予解封"),
    RES_UNSEAL_FAIL_OPEN_ALARM("96", "unsealFailLockOpenAlarm", "打开报警，不予解封"),
    RES_UNSEAL_FAIL_NOT_IN_SEAL("97", "unsealFailNotInSeal", "未施封就解封"),
    RES_UNSEAL_FAIL_CUT("98", "unsealFailLockCut", "剪断报警，不予解封"),
    RES_UNSEAL_FAIL_TIMEOUT("99", "unsealFailTimeout", "解封超时"),
    ;
    /**
     * These equal the codes of COMMAND_SEAL and COMMAND_UNSEAL. As compile-time constants they can
     * be used where an enum call cannot, such as switch case labels.
     */
    public static final String COMMAND_SEAL_STR = "seal";
    public static final String COMMAND_UNSEAL_STR = "unseal";
    private String hexStr;
    private String code;
    private String name;

    /**
     * Matches on hexStr, not on code: fromCode("81") gives RES_SEAL_FAIL_REPEAT, while
     * fromCode("sealFailRepeat") or fromCode(null) gives null. The hex strings are all distinct,
     * so findFirst yields at most one constant, and callers must handle null.
     */
    public static LockCommandCode fromCode(String hexStr) {
        return Arrays.stream(values())
            .filter(e -> StringUtils.equals(hexStr, e.getHexStr()))
            .findFirst().orElse(null);
    }

    LockCommandCode(String hexStr, String code, String name) {
        this.hexStr = hexStr;
        this.code = code;
        this.name = name;
    }

    public String getHexStr() {
        return hexStr;
    }

    /**
     * Enum constants are shared, so this setter changes the value for every user, including what
     * fromCode matches from then on. The same holds for setCode and setName.
     */
    public void setHexStr(String hexStr) {
        this.hexStr = hexStr;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
