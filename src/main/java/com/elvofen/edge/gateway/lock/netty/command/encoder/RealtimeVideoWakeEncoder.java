/*
 * Encodes a realtime video wake request with a duration into a 12-byte frame and describes its
 * send. The constructor turns off ackRequired, sets retryInterval and derives ackTimeout from it.
 * expireSeconds keeps the value computed from the base default, because field initializers run
 * before this constructor body.
 */
package com.elvofen.edge.gateway.lock.netty.command.encoder;

import com.elvofen.edge.gateway.lock.netty.encoder.BaseCommandEncoder;
import com.elvofen.edge.gateway.lock.netty.model.AwakeEncoderModel;
import com.elvofen.edge.gateway.lock.utils.ByteHexUtil;
import com.elvofen.edge.gateway.lock.utils.Checksum;

import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandlerContext;

import org.springframework.stereotype.Component;

/**
 * @Description 实时视频监控唤醒
 */
@Component
public class RealtimeVideoWakeEncoder
        extends BaseCommandEncoder<AwakeEncoderModel> {

    public RealtimeVideoWakeEncoder() {
        super();
        this.ackRequired = false;
        this.retryInterval = 15L;
        // Works out to 15 * 4 + 2 = 62.
        this.ackTimeout = retryInterval * 4L + 2L;
    }

    @Override
    public byte[] encodeCommand(ChannelHandlerContext ctx, AwakeEncoderModel encoderModel,
                                boolean isBinaryFrame) {
        // A duration that is not an int throws NumberFormatException before any frame exists.
        int duration = Integer.parseInt(encoderModel.getDuration());
        byte[] buff = new byte[12];
        int index = 0;
        buff[index++] = (byte) 0xFE;

        buff[index++] = 0x21;

        buff[index++] = 0x02;

        buff[index++] = 0x03;

        //除去起始位和结束位，数据体+校验和长度
        buff[index++] = (byte) (buff.length - 2);

        byte[] bytesHex = ByteHexUtil.intToBigEndianBytes(duration);

        // Only the helper's first two bytes are used, and they are written second byte first.
        byte[] swappedBytes = new byte[2];
        swappedBytes[0] = bytesHex[1];
        swappedBytes[1] = bytesHex[0];

        System.arraycopy(swappedBytes, 0, buff, index, swappedBytes.length);
        index += swappedBytes.length;
        // 视频码流类型 2- 子码流
        buff[index++] = 2;

        byte[] randomNumbers = ByteHexUtil.randomHexBytes();
        buff[index++] = randomNumbers[0];
        buff[index++] = randomNumbers[1];

        // Bytes 1 through 9 feed the checksum: header, length, both duration bytes, stream type
        // and the random pair.
        byte[] cmd = new byte[buff.length - 3];
        System.arraycopy(buff, 1, cmd, 0, cmd.length);
        // 校验和
        buff[index++] = Checksum.calculate(cmd);
        // 结束位
        buff[index++] = (byte) 0xFF;
        return buff;
    }

    @Override
    public String describeResult(ChannelFuture future, AwakeEncoderModel encoderModel,
                                 String channelId, String sendCommand) {
        return String.format("向设备 %s - %s 下发实时视频监控唤醒指令【%s】%s, 唤醒时长【%s】",
                encoderModel.getLockCode(), channelId, sendCommand,
                future.isSuccess() ? "成功" : "失败[" + future.cause().getMessage() + "]",
                encoderModel.getDuration());
    }
}
