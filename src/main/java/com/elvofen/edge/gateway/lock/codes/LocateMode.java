/*
 * Three positioning modes, each holding a code string ("invalid", "2D", "3D") and a Chinese
 * display name, which its getters return.
 */
package com.elvofen.edge.gateway.lock.codes;

/**
 * 定位模式
 */
public enum LocateMode {

    INVALID("invalid", "无效定位"),
    LOCATE_2D("2D", "2D定位"),
    LOCATE_3D("3D", "3D定位");

    private String code;

    private String name;

    LocateMode(String code, String name) {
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
