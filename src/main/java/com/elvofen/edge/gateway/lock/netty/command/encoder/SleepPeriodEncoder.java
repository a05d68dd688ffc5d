/*
 * Encodes the device sleep-period setting, writing the start and end times as UTF-8 text separated
 * by a comma inside a frame sized to their lengths. describeResult echoes both times in the log
 * line.
 */
package com.elvofen.edge.gateway.lock.netty.command.encoder;

import com.elvofen.edge.gateway.lock.netty.encoder.BaseCommandEncoder;
import com.elvofen.edge.gateway.lock.netty.model.SleepPeriodSettingEncoderModel;
import com.elvofen.edge.gateway.lock.utils.ByteHexUtil;
import com.elvofen.edge.gateway.lock.utils.Checksum;

import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandlerContext;

import java.nio.charset.StandardCharsets;

import org.springframework.stereotype.Component;

@Component
public class SleepPeriodEncoder extends BaseCommandEncoder<SleepPeriodSettingEncoderModel> {

    @Override
    public byte[] encodeCommand(ChannelHandlerContext ctx, SleepPeriodSettingEncoderModel encoderModel, boolean isBinaryFrame) {
        // A null start or end time throws NullPointerException here, before any frame is built.
        byte[] startTimeBytes = encoderModel.getStartTime().getBytes(StandardCharsets.UTF_8);
        byte[] endTimeBytes = encoderModel.getEndTime().getBytes(StandardCharsets.UTF_8);

        // Eleven bytes surround the two strings: head, three type bytes, length, comma, 0x02, two
        // random bytes, checksum and tail. For example "22:00" and "06:00" give 5 + 5 + 11 = 21
        // bytes and a section length of 19.
        byte[] buff = new byte[startTimeBytes.length + endTimeBytes.length + 10 + 1];

        int index = 0;

        // frame head
        buff[index++] = (byte)0xfe;

        // first type
        buff[index++] = 0x21;

        // second type
        buff[index++] = 0x0d;

        // third type
        buff[index++] = 0x03;

        // section length
        buff[index++] = (byte)(buff.length - 2);

        // start time
        System.arraycopy(startTimeBytes, 0, buff, index, startTimeBytes.length);
        index += startTimeBytes.length;

        // divide
        buff[index++] = 0x2c;

        // end time
        System.arraycopy(endTimeBytes, 0, buff, index, endTimeBytes.length);
        index += endTimeBytes.length;

        // checksum code
        buff[index++] = 0x02;
        byte[] randomBytes = ByteHexUtil.randomHexBytes();
        buff[index++] = randomBytes[0];
        buff[index++]=randomBytes[1];

        // The checksum spans buff[1] to buff[length-3], which is buff[1]..buff[18] in the 21-byte
        // example.
        byte[] bytes = new byte[buff.length - 3];
        System.arraycopy(buff, 1, bytes, 0, bytes.length);
        buff[index++] = Checksum.calculate(bytes);

        // frame tail
        buff[index++] = (byte)0xff;

        return buff;
    }

    @Override
    public String describeResult(ChannelFuture future, SleepPeriodSettingEncoderModel encoderModel, String channelId, String sendCommand) {
        return String.format("向设备 %s - %s 下发设备休眠时间段设置指令【%s】%s, 开始时间【%s】, 结束时间【%s】",
                encoderModel.getLockCode(),
                channelId,
                sendCommand,
                future.isSuccess() ? "成功" : ("失败[" + future.cause().getMessage() + "]"),
                encoderModel.getStartTime(),
                encoderModel.getEndTime()
        );
    }
}
