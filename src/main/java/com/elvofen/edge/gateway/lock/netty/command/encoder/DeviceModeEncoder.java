/*
 * Encodes a device mode change as an 11-byte binary frame and describes the send for the log. The
 * frame is built the same way whether or not the channel uses binary framing, and the constructor
 * clears ackRequired, overriding the base default of true.
 */
package com.elvofen.edge.gateway.lock.netty.command.encoder;

import static com.elvofen.edge.gateway.lock.codes.LockOperateType.LOCK_TRIP_MODE_MAP;

import com.elvofen.edge.gateway.lock.netty.encoder.BaseCommandEncoder;
import com.elvofen.edge.gateway.lock.utils.ByteHexUtil;
import com.elvofen.edge.gateway.lock.utils.Checksum;
import com.elvofen.edge.gateway.sdk.model.encoder.ChangeDeviceModeEncoderModel;

import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandlerContext;

import org.springframework.stereotype.Component;

/**
 * @Description 切换设备模式
 */
@Component
public class DeviceModeEncoder extends BaseCommandEncoder<ChangeDeviceModeEncoderModel> {

    public DeviceModeEncoder() {
        super();
        this.ackRequired = false;
    }

    @Override
    public byte[] encodeCommand(ChannelHandlerContext ctx,
                                ChangeDeviceModeEncoderModel encoderModel, boolean isBinaryFrame) {
        int deviceMode = encoderModel.getDeviceMode();
        // Layout is start byte, three header bytes, length 9, mode byte, a fixed 1, two random
        // bytes, a checksum over bytes 1 to 8, and end byte 0xFF.
        byte[] buff = new byte[11];
        int index = 0;
        buff[index++] = (byte) 0xFE;

        buff[index++] = 0x21;

        buff[index++] = 0x08;

        buff[index++] = 0x03;

        // 除去起始位和结束位，数据体+校验和长度
        buff[index++] = (byte) (buff.length - 2);

        // 行程模式
        buff[index++] = ByteHexUtil.intToByte(deviceMode);

        buff[index++] = 1;

        byte[] randomNumbers = ByteHexUtil.randomHexBytes();
        buff[index++] = randomNumbers[0];
        buff[index++] = randomNumbers[1];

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
                                 ChangeDeviceModeEncoderModel encoderModel, String channelId,
                                 String sendCommand) {
        // The mode is looked up in LOCK_TRIP_MODE_MAP by its decimal string, so it must be one of
        // that map's keys. The failure cause is read only when the write failed.
        return String
                .format("向设备 %s - %s 下发设备行程状态设置指令【%s】%s, 切换为【%s】", encoderModel.getLockCode(),
                        channelId,
                        sendCommand,
                        future.isSuccess() ? "成功" : "失败[" + future.cause().getMessage() + "]",
                        LOCK_TRIP_MODE_MAP.get(String.valueOf(encoderModel.getDeviceMode()))
                                .getZh());
    }
}
