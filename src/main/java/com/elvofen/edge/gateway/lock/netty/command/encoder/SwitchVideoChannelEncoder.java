/*
 * Encodes a video channel switch as an 11-byte frame and logs the result, with ackRequired turned
 * off. Only channel numbers 1, 2 and 3 are mapped. The log prints the raw string, so it can show a
 * value that went to the device as 0.
 */
package com.elvofen.edge.gateway.lock.netty.command.encoder;

import com.elvofen.edge.gateway.lock.netty.encoder.BaseCommandEncoder;
import com.elvofen.edge.gateway.lock.netty.model.ChangeChannelEncoderModel;
import com.elvofen.edge.gateway.lock.utils.ByteHexUtil;
import com.elvofen.edge.gateway.lock.utils.Checksum;

import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandlerContext;

import org.springframework.stereotype.Component;

/**
 * @Description 切换视频通道
 */
@Component
public class SwitchVideoChannelEncoder
        extends
        BaseCommandEncoder<ChangeChannelEncoderModel> {

    public SwitchVideoChannelEncoder() {
        super();
        this.ackRequired = false;
    }

    @Override
    public byte[] encodeCommand(ChannelHandlerContext ctx,
                                ChangeChannelEncoderModel encoderModel, boolean isBinaryFrame) {
        String channelNo = encoderModel.getChannelNo();
        byte[] buff = new byte[11];
        int index = 0;
        buff[index++] = (byte) 0xFE;

        buff[index++] = 0x21;

        buff[index++] = 0x04;

        buff[index++] = 0x03;

        //除去起始位和结束位，数据体+校验和长度
        buff[index++] = (byte) (buff.length - 2);

        // 通道号
        int channelNum = 0;
        // A string switch on a null channel number throws NullPointerException. Any other unlisted
        // value, such as "4" or "01", leaves channelNum at 0.
        switch (channelNo) {
            case "1":
                channelNum = 0x01;
                break;
            case "2":
                channelNum = 0x02;
                break;
            case "3":
                channelNum = 0x03;
                break;
            default:
                break;
        }
        buff[index++] = (byte) channelNum;

        // 视频码流类型 2- 子码流
        buff[index++] = 2;

        // These bytes sit at length-4 and length-3, which is where the base class reads the
        // command code.
        byte[] randomNumbers = ByteHexUtil.randomHexBytes();
        buff[index++] = randomNumbers[0];
        buff[index++] = randomNumbers[1];

        // The checksum covers bytes 1 through 8: header, length, channel, stream type and the
        // random pair.
        byte[] cmd = new byte[buff.length - 3];
        System.arraycopy(buff, 1, cmd, 0, cmd.length);
        // 校验和
        buff[index++] = Checksum.calculate(cmd);
        // 结束位
        buff[index++] = (byte) 0xFF;
        return buff;
    }

    @Override
    public String describeResult(ChannelFuture future,
                                 ChangeChannelEncoderModel encoderModel, String channelId,
                                 String sendCommand) {
        return String
                .format("向设备 %s - %s 下发切换视频通道指令【%s】%s, 切换的视频通道为【%s】", encoderModel.getLockCode(),
                        channelId,
                        sendCommand,
                        future.isSuccess() ? "成功" : "失败[" + future.cause().getMessage() + "]",
                        encoderModel.getChannelNo());
    }
}
