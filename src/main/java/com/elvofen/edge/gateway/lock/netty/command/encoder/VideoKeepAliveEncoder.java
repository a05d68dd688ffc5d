/*
 * Encodes the video stream keep-alive as a fixed 10-byte frame that takes no data from the model,
 * and describes the send result for the log. The constructor clears the inherited ackRequired
 * flag.
 */
package com.elvofen.edge.gateway.lock.netty.command.encoder;

import com.elvofen.edge.gateway.lock.netty.encoder.BaseCommandEncoder;
import com.elvofen.edge.gateway.lock.netty.command.model.VideoKeepAliveEncoderModel;
import com.elvofen.edge.gateway.lock.utils.ByteHexUtil;
import com.elvofen.edge.gateway.lock.utils.Checksum;

import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandlerContext;

import org.springframework.stereotype.Component;

@Component
public class VideoKeepAliveEncoder extends BaseCommandEncoder<VideoKeepAliveEncoderModel> {
    public VideoKeepAliveEncoder() {
        super.ackRequired = false;
    }

    @Override
    public byte[] encodeCommand(ChannelHandlerContext ctx, VideoKeepAliveEncoderModel encoderModel, boolean isBinaryFrame) {
        // Ten bytes: head, three type bytes, section length 8, the 0x02 status byte, two random
        // bytes, checksum and tail. Only the random bytes and the checksum change between calls.
        byte[] buff = new byte[10];
        int index = 0;

        // frame head
        buff[index++] = (byte)0xfe;

        // frist type
        buff[index++] = 0x21;

        // second type
        buff[index++] = 0x09;

        // third type
        buff[index++] = 0x03;

        // section length
        buff[index++] = (byte)(buff.length - 2);

        // checksum status type
        buff[index++] = 0x02;

        // checksum code
        byte[] randomBytes = ByteHexUtil.randomHexBytes();
        buff[index++] = randomBytes[0];
        buff[index++]=randomBytes[1];

        // The checksum covers buff[1]..buff[7], from the first type byte through the random bytes.
        byte[] bytes = new byte[buff.length - 3];
        System.arraycopy(buff, 1, bytes, 0, bytes.length);
        buff[index++] = Checksum.calculate(bytes);

        // frame tail
        buff[index++] = (byte)0xff;

        return buff;
    }

    @Override
    public String describeResult(ChannelFuture future, VideoKeepAliveEncoderModel encoderModel, String channelId, String sendCommand) {
        return String.format("向设备 %s - %s 下发视频流续期指令【%s】%s",
                encoderModel.getLockCode(),
                channelId,
                sendCommand,
                future.isSuccess() ? "成功" : ("失败[" + future.cause().getMessage() + "]")
        );

    }
}
