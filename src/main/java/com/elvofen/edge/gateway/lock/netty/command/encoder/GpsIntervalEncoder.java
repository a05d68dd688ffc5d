/*
 * Turns a GPS upload interval setting into either a text command or a fixed twelve-byte binary
 * frame, and formats the log line for the send result. In binary form buildIpGpsIntervalFrame is
 * not involved; buildGpsIntervalFrame writes head 0xFE, the fixed bytes 0x21 0x03 0x03, a length
 * byte, two interval bytes, a marker byte 2, two random bytes, a checksum and tail 0xFF.
 */
package com.elvofen.edge.gateway.lock.netty.command.encoder;

import com.elvofen.edge.gateway.lock.netty.encoder.BaseCommandEncoder;
import com.elvofen.edge.gateway.lock.utils.ByteHexUtil;
import com.elvofen.edge.gateway.lock.utils.Checksum;
import com.elvofen.edge.gateway.sdk.model.encoder.GpsIntervalSettingEncoderModel;

import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandlerContext;

import java.nio.charset.StandardCharsets;

import org.springframework.stereotype.Component;

/**
 * gps上传间隔设置命令
 */
@Component
public class GpsIntervalEncoder extends BaseCommandEncoder<GpsIntervalSettingEncoderModel> {

    @Override
    public byte[] encodeCommand(ChannelHandlerContext ctx, GpsIntervalSettingEncoderModel encoderModel, boolean isBinaryFrame) {
        String gpsInterval = encoderModel.getGpsInterval();

        // isBinaryFrame selects the binary frame. Otherwise a text command carries the interval
        // exactly as given. A non-numeric interval makes parseInt throw only in the binary case.
        if (isBinaryFrame) {
            return buildGpsIntervalFrame(Integer.parseInt(gpsInterval));
        }

        // Example: an interval of "60" gives the ASCII text (P04,1,60,30).
        return ("(P04,1," + gpsInterval + ",30)").getBytes(StandardCharsets.UTF_8);
    }

    private byte[] buildGpsIntervalFrame(int gpsInterval) {
        // The frame is always 12 bytes, and every index below depends on it, so adding a field
        // means changing this sum, the length byte and the checksum range together.
        byte[] payload = new byte[1 + 1 + 1 + 1 + 1 + 2 + 1 + 2 + 1 + 1];
        int pos = 0;
        payload[pos++] = (byte) 0xFE;
        payload[pos++] = 0x21;

        payload[pos++] = 0x03;
        // The length byte that follows counts every byte except head and tail, so it is always 12
        // - 2 = 10.
        payload[pos++] = 0x03;
        // 长度
        payload[pos++] = (byte) (payload.length - 2);
        // 间隔值
        byte[] bytes = ByteHexUtil.intToBigEndianBytes(gpsInterval);
        // Only the first two bytes of the helper's output are kept, written in swapped order, so
        // the interval must fit in what those two bytes carry.
        byte[] afterBytes = new byte[2];
        afterBytes[0] = bytes[1];
        afterBytes[1] = bytes[0];
        System.arraycopy(afterBytes, 0, payload, pos, afterBytes.length);
        pos += afterBytes.length;

        payload[pos++] = 2;

        byte[] rand = ByteHexUtil.randomHexBytes();
        payload[pos++] = rand[0];
        payload[pos++] = rand[1];

        // 校验位
        byte[] checkArray = new byte[payload.length - 3];
        // The checksum covers indices 1 to 9 (payload.length - 3 = 9 bytes from index 1). That is
        // everything after 0xFE up to the random bytes, leaving out the checksum slot and the
        // tail.
        System.arraycopy(payload, 1, checkArray, 0, checkArray.length);

        payload[pos++] = Checksum.calculate(checkArray);

        payload[pos++] = (byte) 0xFF;
        return payload;
    }

    @Override
    public String describeResult(ChannelFuture future, GpsIntervalSettingEncoderModel encoderModel, String channelId, String sendCommand) {

        // On a failed write the log shows the message of future.cause(), and on success it shows
        // 成功.
        return String.format(
            "向设备 %s - %s 下发设置 GPS 上传时间间隔指令【%s】%s, 设置的 GPS 上传时间间隔为【%s】",
            encoderModel.getLockCode(),
            channelId,
            sendCommand,
            future.isSuccess() ? "成功" : "失败[" + future.cause().getMessage() + "]",
            encoderModel.getGpsInterval()
        );
    }
}
