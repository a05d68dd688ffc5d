/*
 * GPS antenna states, each pairing a code string with a Chinese display name that its getters
 * return; there is no lookup from code back to constant.
 */
package com.elvofen.edge.gateway.lock.codes;

/**
 * GPS 天线状态
 */
public enum AntennaStatus {

    NORMAL("normal", "正常"),
    OPEN("open", "开路"),
    SHORT_CIRCUIT("shortCircuit", "短路"),
    UNSUITABLE("unsuitable", "不适用");

    private String code;

    private String name;

    AntennaStatus(String code, String name) {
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
