/*
 * Encodes a staff proximity distance as a 12-byte frame and describes the send for the log. It
 * sets no acknowledgement fields, so the base class defaults apply unchanged.
 */
package com.elvofen.edge.gateway.lock.netty.command.encoder;

import com.elvofen.edge.gateway.lock.netty.encoder.BaseCommandEncoder;
import com.elvofen.edge.gateway.lock.netty.model.CrowdApproachDistanceSettingEncoderModel;
import com.elvofen.edge.gateway.lock.utils.ByteHexUtil;
import com.elvofen.edge.gateway.lock.utils.Checksum;

import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandlerContext;

import org.springframework.stereotype.Component;

/**
 * @Description 人员异常靠近距离设置
 */
@Component
public class StaffProximityEncoder
        extends BaseCommandEncoder<CrowdApproachDistanceSettingEncoderModel> {

    @Override
    public byte[] encodeCommand(ChannelHandlerContext ctx,
                                CrowdApproachDistanceSettingEncoderModel encoderModel,
                                boolean isBinaryFrame) {
        // A non-numeric distance throws NumberFormatException before the frame is built.
        int distance = Integer.parseInt(encoderModel.getDistance());
        byte[] buff = new byte[12];
        int index = 0;
        buff[index++] = (byte) 0xFE;

        buff[index++] = 0x21;

        buff[index++] = 0x07;

        buff[index++] = 0x03;

        //除去起始位和结束位，数据体+校验和长度
        buff[index++] = (byte) (buff.length - 2);

        // The helper's first two bytes are stored in reverse order, the same handling the wake
        // encoder gives its duration.
        byte[] bytesHex = ByteHexUtil.intToBigEndianBytes(distance);

        byte[] swappedBytes = new byte[2];
        swappedBytes[0] = bytesHex[1];
        swappedBytes[1] = bytesHex[0];

        System.arraycopy(swappedBytes, 0, buff, index, swappedBytes.length);
        index += swappedBytes.length;

        buff[index++] = 2;

        byte[] randomNumbers = ByteHexUtil.randomHexBytes();
        buff[index++] = randomNumbers[0];
        buff[index++] = randomNumbers[1];

        // Checksum input is bytes 1 to 9, so the checksum slot and the end byte are excluded.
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
                                 CrowdApproachDistanceSettingEncoderModel encoderModel,
                                 String channelId, String sendCommand) {

        // Logs the distance string as the model holds it, not the parsed number.
        return String
                .format("向设备 %s - %s 下发人员异常靠近距离设置指令【%s】%s，距离【%s】", encoderModel.getLockCode(),
                        channelId,
                        sendCommand,
                        future.isSuccess() ? "成功" : "失败[" + future.cause().getMessage() + "]",
                        encoderModel.getDistance());
    }
}
