/*
 * Two lock states, each keyed by a numeric index as well as a code string; fromIndex maps a
 * decoded index back to its constant.
 */
package com.elvofen.edge.gateway.lock.codes;

import java.util.Arrays;

/**
 * 锁状态，index 为状态字节的高四位；code 00 表示关锁，01 表示开锁
 */
public enum LockStatus {

    SEAL_4(4, "00", "施封"),
    UNSEAL(0, "01", "解封");

    private int index;

    private String code;

    private String name;

    /**
     * Scans both constants in turn; an index that matches neither (for example 1) gives null, so
     * callers must check for null.
     */
    public static LockStatus fromIndex(int index) {
        return Arrays.stream(values()).filter(e -> e.index == index).findFirst().orElse(null);
    }

    LockStatus(int index, String code, String name) {
        this.index = index;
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
