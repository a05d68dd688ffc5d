/*
 * Wraps one raw lock frame and reads its fields at fixed offsets. fromBytes is the only way to
 * build one. It checks the length byte against the array first. Every accessor then reads from the
 * caller's own array, held without copying, while getTerminalCode, getData and getBody return
 * fresh copies.
 */
package com.elvofen.edge.gateway.lock.netty.decoder.model;

/**
 * 起始符[0] 终端编号[1-8] 应用地址[9] 功能码[10] 子功能码[11] 长度[12] 数据[13..] 校验位[倒数第2] 结束符[最后]
 */
public class MaxvisionLockMsgPack {

    /**
     * 数据包最小长度
     */
    public static final int MIN_LENGTH = 15;

    private final byte[] rawBuff;

    public static MaxvisionLockMsgPack fromBytes(byte[] buf) {
        if (buf == null || buf.length < MIN_LENGTH) {
            throw new IllegalArgumentException("byte array parse error");
        }
        // The length byte is read unsigned and minus one gives the body, which starts at offset 9;
        // a byte of 6 gives a body of 5 (bytes 9 to 13) and one data byte at 13, while 0 gives -1
        // and is rejected.
        int bodyLength = (buf[12] & 0xff) - 1;
        if (bodyLength < 4 || 9 + bodyLength > buf.length) {
            throw new IllegalArgumentException("byte array parse error");
        }
        return new MaxvisionLockMsgPack(buf);
    }

    private MaxvisionLockMsgPack(byte[] rawBuff) {
        this.rawBuff = rawBuff;
    }

    public byte getHead() {
        return this.rawBuff[0];
    }

    public byte getTail() {
        return this.rawBuff[rawBuff.length - 1];
    }

    public byte getCrc() {
        return this.rawBuff[rawBuff.length - 2];
    }


    public byte[] getTerminalCode() {
        byte[] ret = new byte[8];
        System.arraycopy(this.rawBuff, 1, ret, 0, 8);
        return ret;
    }

    public byte getAddressCode() {
        return this.rawBuff[9];
    }

    public byte getFuncCode() {
        return this.rawBuff[10];
    }

    public byte getSubFuncCode() {
        return this.rawBuff[11];
    }

    public int getDataLength() {
        // The first four body bytes are address, function, sub-function and length, so what
        // remains is data.
        return getBodyLength() - 4;
    }

    public byte[] getData() {
        byte[] ret = new byte[getDataLength()];
        System.arraycopy(this.rawBuff, 13, ret, 0, ret.length);
        return ret;
    }

    public byte[] getBody() {
        byte[] ret = new byte[getBodyLength()];
        System.arraycopy(this.rawBuff, 9, ret, 0, ret.length);
        return ret;
    }

    public int getBodyLength() {
        return (this.rawBuff[12] & 0xff) - 1;
    }
}
