/*
 * Builds binary reply frames for lock terminals and writes them to a Netty channel. Both frame
 * builders start with 0xFE and end with a checksum byte followed by 0xFF, and Checksum.calculate
 * takes that checksum over the bytes in between. sendReply chooses what to send: a center
 * confirmation when the command is 0x04, then in every case a time-sync frame carrying the current
 * zoned time as text. toBcdTime encodes a time as six BCD bytes.
 */
package com.elvofen.edge.gateway.lock.utils;

import ch.qos.logback.classic.Logger;

import cn.hutool.core.util.HexUtil;

import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;

public final class LockCommandSender {

    private static final String ENCODED_KEY_A = "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBALnhn5wc6e236HAqCOqaKkLEOSvN2y92z8DF4S4vMs+/OP6SAh3MV3wCQA9tPswo5hkiTX2cXFXOTExRpb9reEcCAwEAAQ==";
    private static final String ENCODED_KEY_B = "PRIVATE_KEY_PLACEHOLDER";

    /**
     * 授时时间格式，末尾为该时刻所在时区的小时偏移（含夏令时），如 +08
     */
    public static final String TIME_FORMAT = "yy/MM/dd,HH:mm:ssx";

    /**
     * 转换为六字节BCD编码格式：YY MM DD HH MI SS
     */
    public static byte[] toBcdTime(LocalDateTime time) {
        // Each two-digit decimal field is read as hex digits, so 12 hours 34 minutes becomes the
        // bytes 0x12 0x34. decodeHex turns the 12 characters into 6 bytes.
        return HexUtil.decodeHex(DateTimeFormatter.ofPattern("yyMMddHHmmss").format(time));
    }

    /**
     * 给终端回复确认与授时命令
     *
     * @param log            日志
     * @param ctx            通道
     * @param funcCode       功能码
     * @param cmd            命令
     * @param devicePacketNo 设备包号
     * @param order          消息序号
     */
    public static void sendReply(Logger log, ChannelHandlerContext ctx, byte funcCode, byte cmd, byte devicePacketNo, byte order) {
        // The confirmation is written before the time sync, so the terminal receives them in that
        // order.
        if (cmd == (byte) 0x04) {
            // 命令为0x04时先回复中心确认
            sendCenterConfirm(log, ctx, funcCode, devicePacketNo, order);
        }
        // 每次都下发授时命令
        sendTimeSync(log, ctx);
    }

    /**
     * 给终端发送授时时间
     */
    public static void sendTimeSync(Logger log, ChannelHandlerContext ctx) {
        // 时间格式: yy/MM/dd,HH:mm:ss±HH
        String timeSync = ZonedDateTime.now().format(DateTimeFormatter.ofPattern(TIME_FORMAT));
        // A single x prints only the offset hours, or hours and minutes when the minutes are
        // non-zero (+0530). The ASCII text is therefore usually 20 bytes long.
        byte[] bytesCmd = timeSync.getBytes(StandardCharsets.UTF_8);
        // The frame is 10 fixed bytes plus the text: FE, 21 10 03, length, text, 02 00 01,
        // checksum, FF. For 20 bytes of text the buffer is 30 bytes long and the length byte is
        // 28, which counts everything except FE and FF.
        ByteBuffer byteBuffer = ByteBuffer.allocate(10 + 0 + bytesCmd.length);
        byteBuffer.put((byte) 0xFE);
        byteBuffer.put((byte) 0x21).put((byte) 0x10).put((byte) 0x03).put((byte) (byteBuffer.capacity() - 2)).put(bytesCmd)
            .put((byte) 0x02).put((byte) 0x00).put((byte) 0x01);
        // The range runs from index 1 up to, but not including, the checksum position, which is
        // every byte between FE and the checksum.
        byte checksum = Checksum.calculate(Arrays.copyOfRange(byteBuffer.array(), 1, byteBuffer.capacity() - 2));
        byteBuffer.put(checksum);
        byteBuffer.put((byte) 0xFF);
        final byte[] bytes = byteBuffer.array();
        // 下发授时
        ctx.writeAndFlush(Unpooled.copiedBuffer(bytes));
        log.info("下发授时指令【{}】成功，授时时间【{}】", HexUtil.encodeHexStr(bytes, false), timeSync);
    }

    /**
     * 给终端发送中心确认
     *
     * @param log            日志
     * @param ctx            通道
     * @param funcCode       功能码
     * @param devicePacketNo 设备包号
     * @param order          消息序号
     */
    public static void sendCenterConfirm(Logger log, ChannelHandlerContext ctx, byte funcCode, byte devicePacketNo, byte order) {
        // The body is seven bytes. The two-byte length 0x0008 is fixed whatever the arguments are.
        final byte[] bytes = new byte[]{
            //功能码
            funcCode,
            //命令码 锁控中心确认（27H）
            (byte) 0x27,
            //长度
            (byte) 0x00, (byte) 0x08,
            //指令状态
            (byte) 0x03,
            //设备包号（00H ~ FFH）
            devicePacketNo,
            //消息序号
            order};
        byte checksum = Checksum.calculate(bytes);
        // The result is a 10-byte frame: FE, the seven body bytes, the checksum over the body, and
        // FF.
        byte[] newBytes = ByteBuffer.allocate(bytes.length + 3)
            .put((byte) 0xFE)
            .put(bytes)
            .put(checksum)
            .put((byte) 0xFF)
            .array();
        // 发送中心确认
        ctx.writeAndFlush(Unpooled.copiedBuffer(newBytes));
        log.info("下发中心确认【{}】", HexUtil.encodeHexStr(newBytes, false));
    }

    /**
     * 以功能码0x81回复中心确认，设备包号与消息序号取自帧尾
     */
    public static void sendCenterConfirmFromFrame(Logger log, ChannelHandlerContext ctx, byte[] frame) {
        // For a frame ending in 05 07, checksum, FF, the device packet number is 0x05 and the
        // order is 0x07. A frame shorter than four bytes throws ArrayIndexOutOfBoundsException.
        sendCenterConfirm(log, ctx, (byte) 0x81, frame[frame.length - 4], frame[frame.length - 3]);
    }

}
