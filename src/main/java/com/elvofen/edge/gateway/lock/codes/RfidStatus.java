/*
 * RFID switch states and RFID setting results share one enum, each with a code and a Chinese name;
 * fromCode turns a received code string back into its constant.
 */
package com.elvofen.edge.gateway.lock.codes;

import java.util.Arrays;

import org.apache.commons.lang3.StringUtils;

/**
 * RFID 开关状态与设置结果
 */
public enum RfidStatus {

    STATUS_OPEN("open", "开启"),
    STATUS_CLOSED("closed", "关闭"),
    STATUS_ABNORMAL("abnormal", "状态异常"),
    RES_OPEN_SUCCESSFULLY("openSuccessfully", "开启成功"),
    RES_CLOSE_SUCCESSFULLY("closeSuccessfully", "关闭成功"),
    RES_ABNORMAL("resAbnormal", "设置异常");

    private String code;

    private String name;

    /**
     * StringUtils.equals is null-safe and case-sensitive, so a null code matches nothing and
     * returns null, as does an unknown string such as "OPEN".
     */
    public static RfidStatus fromCode(String code) {
        return Arrays.stream(values()).filter(e -> StringUtils.equals(code, e.getCode())).findFirst().orElse(null);
    }

    RfidStatus(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
