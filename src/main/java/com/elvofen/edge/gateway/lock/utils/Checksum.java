/*
 * Frame check byte: the XOR of every byte, so an empty array gives 0 and byte order makes no
 * difference.
 */
package com.elvofen.edge.gateway.lock.utils;

/**
 * 帧校验位
 */
public final class Checksum {

    private Checksum() {
    }

    /**
     * 所有给定字节的异或值
     */
    public static byte calculate(byte[] bytes) {
        byte checksum = 0;
        for (byte b : bytes) {
            checksum ^= b;
        }
        return checksum;
    }
}
