/*
 * Lists the NFC card responses the lock can report. Each pairs a two-character hex string from the
 * frame with a code string and a description. fromCode resolves a hex string by scanning all
 * values. LockUploadCmdTypeConstant also builds its own hexStr-keyed map from these values for the
 * 0x2D entry.
 */
package com.elvofen.edge.gateway.lock.codes;

import java.util.Arrays;

import org.apache.commons.lang3.StringUtils;

/**
 * nfc卡响应
 *
 */
public enum NfcCardResType {
    //临时解封卡授权响应
    RES_AUTH_UNSEAL_CARD("02", "authUnsealCardRes", "临时解封卡授权响应回复"),
    //临时解封卡状态查询响应
    RES_QUERY_UNSEAL_CARD("03", "queryUnsealCardStatusRes", "临时解封卡状态查询响应回复"),
    //临时施封卡授权响应
    RES_AUTH_SEAL_CARD("04", "authSealCardRes", "临时施封卡授权响应回复"),
    //临时施封卡状态查询响应
    RES_QUERY_SEAL_CARD("05", "querySealCardStatusRes", "临时施封卡状态查询响应回复");

    /**
     * These copy each constant's code as compile-time strings, for example for switch labels.
     * Nothing links them to the enum, so an edit to one must be matched in the other by hand.
     */
    public static final String RES_AUTH_UNSEAL_CARD_STR = "authUnsealCardRes";
    public static final String RES_QUERY_UNSEAL_CARD_STR = "queryUnsealCardStatusRes";
    public static final String RES_AUTH_SEAL_CARD_STR = "authSealCardRes";
    public static final String RES_QUERY_SEAL_CARD_STR = "querySealCardStatusRes";
    //编号
    private String hexStr;
    //nfc卡命令代码
    private String code;
    //nfc卡命令描述
    private String name;

    /**
     * Uses a null-safe, case-sensitive exact match. "03" returns RES_QUERY_UNSEAL_CARD, while
     * "01", "3" or null return null.
     */
    public static NfcCardResType fromCode(String hexStr) {
        return Arrays.stream(values())
                .filter(item -> StringUtils.equals(hexStr, item.getHexStr()))
                .findFirst()
                .orElse(null);
    }

    private NfcCardResType(String hexStr, String code, String name) {
        this.hexStr = hexStr;
        this.code = code;
        this.name = name;
    }

    public String getHexStr() {
        return hexStr;
    }

    /**
     * fromCode sees a changed hexStr immediately, but the nfcResMap built in
     * LockUploadCmdTypeConstant keeps the old key.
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
