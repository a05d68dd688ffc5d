/*
 * Maps a two-character hex reason code to an offline reason constant, each with a code string and
 * a Chinese label.
 */
package com.elvofen.edge.gateway.lock.codes;

import java.util.Arrays;

import org.apache.commons.lang3.StringUtils;

/**
 * @description 离线原因
 */
public enum OfflineReason {

    LOW_POWER("01","lowPower", "电量过低"),
    NETWORK_ERROR("02", "networkError", "网络错误"),
    PUSH_STREAM_TIMEOUT("03", "pushStreamTimeout", "推流超时"),
    OTHERS("ff", "others", "其他原因");

    private String hexStr;

    private String code;

    private String name;

    public static OfflineReason fromCode(String hexStr) {
        // StringUtils.equals is null-safe and case-sensitive, so null gives null, and "FF" gives
        // null where "ff" gives OTHERS.
        return Arrays.stream(values()).filter(e -> StringUtils.equals(hexStr, e.getHexStr())).findFirst().orElse(null);
    }

    OfflineReason(String hexStr, String code, String name) {
        this.hexStr = hexStr;
        this.code = code;
        this.name = name;
    }

    public String getHexStr() {
        return hexStr;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
