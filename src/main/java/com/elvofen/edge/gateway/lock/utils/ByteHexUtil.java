/*
 * Byte, hex and bit conversions for frame handling. Extending Hutool's ByteUtil makes its static
 * helpers reachable through this class. It adds big-endian readers and writers, hex and bit-string
 * renderings of bytes, hex parsing, and a random two-byte value.
 */
package com.elvofen.edge.gateway.lock.utils;

import cn.hutool.core.util.ByteUtil;

import java.nio.ByteOrder;

import org.apache.commons.lang3.StringUtils;

public class ByteHexUtil extends ByteUtil {

    /**
     * 字节数组按高字节在前转int（ByteUtil 的同名方法默认低字节在前）
     */
    public static int bytesToInt(byte[] bytes) {
        // Delegates to the inherited ByteUtil overload that takes an explicit ByteOrder.
        return bytesToInt(bytes, ByteOrder.BIG_ENDIAN);
    }

    /**
     * 字节数组按高字节在前转short（ByteUtil 的同名方法默认低字节在前）
     */
    public static short bytesToShort(byte[] bytes) {
        return bytesToShort(bytes, ByteOrder.BIG_ENDIAN);
    }

    /**
     * 字节转16进制字符串
     */
    public static String byteToHexString(byte b) {
        // Masking with 0xFF keeps negative bytes positive: (byte) 0xAB becomes 171 and then "ab".
        // A one-digit value such as 0x0A is padded to "0a". The output is lowercase, unlike
        // bytesToHexString.
        int intValue = b & 0xFF;
        String hexString = Integer.toHexString(intValue);
        if (hexString.length() == 1) {
            hexString = "0" + hexString;
        }
        return hexString;
    }

    /**
     * 字节数组转16进制字符串
     */
    public static String bytesToHexString(byte[] bytes) {
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // Each byte yields two uppercase digits, with a leading 0 below 0x10: {0x0A, 0xFF}
            // gives "0AFF", and an empty array gives "".
            int v = bytes[i] & 0xFF;
            if (v < 0x10) {
                stringBuffer.append(0);
            }
            stringBuffer.append(Integer.toHexString(v).toUpperCase());
        }
        return stringBuffer.toString();
    }

    /**
     * long整形转高字节序的字节数组
     */
    public static byte[] longToBigEndianBytes(long val) {
        // Only the low 32 bits of the long are written, most significant first: 0x12345678 becomes
        // 12 34 56 78, and any higher bits are dropped.
        byte[] bytes = new byte[4];
        bytes[0] = (byte) (val >> 24);
        bytes[1] = (byte) (val >> 16);
        bytes[2] = (byte) (val >> 8);
        bytes[3] = (byte) (val >> 0);
        return bytes;
    }

    public static String byteToBitString(byte b) {
        StringBuffer sb = new StringBuffer();
        // Bits are written most significant first. The & 0x1 masks away sign extension, so (byte)
        // 0x85 gives "10000101".
        sb.append((b >> 7) & 0x1).append((b >> 6) & 0x1).
                append((b >> 5) & 0x1).append((b >> 4) & 0x1).
                append((b >> 3) & 0x1).append((b >> 2) & 0x1).
                append((b >> 1) & 0x1).append((b >> 0) & 0x1);
        return sb.toString();
    }

    public static String bytesToBitString(byte[] bytes) {
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            sb.append((bytes[i] >> 7) & 0x1).append((bytes[i] >> 6) & 0x1).
                    append((bytes[i] >> 5) & 0x1).append((bytes[i] >> 4) & 0x1).
                    append((bytes[i] >> 3) & 0x1).append((bytes[i] >> 2) & 0x1).
                    append((bytes[i] >> 1) & 0x1).append((bytes[i] >> 0) & 0x1);
        }
        return sb.toString();
    }

    /**
     * int整形转高字节序的字节数组
     */
    public static byte[] intToBigEndianBytes(int value) {
        // Only the low 16 bits are kept, high byte first: 0x1234 gives 12 34, and 70000 (0x11170)
        // gives 11 70.
        byte[] src = new byte[2];
        src[0] = (byte) (value >> 8);
        src[1] = (byte) value;
        return src;
    }

    /**
     * 两两转换 16 进制字符串 转 字节数组
     */
    public static byte[] hexStringToBytes(String hexString) {
        if (StringUtils.isBlank(hexString)) {
            return null;
        }
        // Two characters make one byte, and an odd trailing character is ignored: "ABC" yields the
        // single byte 0xAB.
        byte[] bytes = new byte[hexString.length() / 2];
        try {
            for (int i = 0; i < bytes.length; i++) {
                String subStr = hexString.substring(2 * i, 2 * i + 2);
                bytes[i] = (byte) Integer.parseInt(subStr, 16);
            }
        } catch (Exception e) {
            // If a pair is not valid hex, the exception is printed and the array is still
            // returned. It holds the bytes parsed so far and zeros after them.
            System.out.println("转换中发生异常" + e.getMessage());
        }
        return bytes;
    }

    /**
     * 随机生成两个字节
     */
    public static byte[] randomHexBytes() {
        // Each term is an integer from 16 to 245 (0x10 to 0xF5), which always prints as exactly
        // two hex digits. The string therefore has four digits and parses to two bytes in that
        // range.
        String hex = Integer.toHexString((int) (16 + Math.random() * 230)).toUpperCase()
            + Integer.toHexString((int) (16 + Math.random() * 230)).toUpperCase();
        return hexStringToBytes(hex);
    }

}
