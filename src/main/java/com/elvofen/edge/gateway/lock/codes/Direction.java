/*
 * The four latitude/longitude hemisphere combinations, each holding a camel-case code and a
 * Chinese display name that are fixed per constant and read through getters.
 */
package com.elvofen.edge.gateway.lock.codes;

/**
 * 方向标识（经纬度所在半球）
 */
public enum Direction {

    NORTH_EAST("northEast", "东北"),
    NORTH_WEST("northWest", "西北"),
    SOUTH_EAST("southEast", "东南"),
    SOUTH_WEST("southWest", "西南");

    private String code;

    private String name;

    Direction(String code, String name) {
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
