/*
 * Lists the channels a lock command can arrive from, each with a byte code, a short code string
 * and a Chinese label. fromCode maps a received byte to its constant by linear search.
 */
package com.elvofen.edge.gateway.lock.codes;

import java.util.Arrays;

public enum CmdSource {
    SMS((byte)0, "sms","短信"),
    AUTO((byte)1, "auto","自动"),
    KEYBOARD((byte)2, "keyboard","键盘"),
    HANDHELD((byte)3, "handheld","手持机"),
    PLATFORM((byte)4, "platform","云平台"),
    NFC((byte)5, "nfc","近场通信"),
    RFID((byte)6, "RFID","RFID"),
    BLUETOOTH((byte)7, "bluetooth","蓝牙"),;

    private Byte code;

    private String cmdSrcCode;

    private String cmdSrcName;

    public static CmdSource fromCode(byte code) {
        // The Byte field is unboxed for the comparison, so it compares values; fromCode((byte) 4)
        // gives PLATFORM, and a byte with no constant, such as 9, gives null.
        return Arrays.stream(values()).filter(e -> e.code == code).findFirst().orElse(null);
    }

    CmdSource(Byte code, String cmdSrcCode, String cmdSrcName) {
        this.code = code;
        this.cmdSrcCode = cmdSrcCode;
        this.cmdSrcName = cmdSrcName;
    }

    public Byte getCode() {
        return code;
    }

    public void setCode(Byte code) {
        this.code = code;
    }

    public String getCmdSrcCode() {
        return cmdSrcCode;
    }

    public void setCmdSrcCode(String cmdSrcCode) {
        this.cmdSrcCode = cmdSrcCode;
    }

    public String getCmdSrcName() {
        return cmdSrcName;
    }

    public void setCmdSrcName(String cmdSrcName) {
        this.cmdSrcName = cmdSrcName;
    }

}
