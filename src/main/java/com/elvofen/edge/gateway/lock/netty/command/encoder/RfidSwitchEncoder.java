/*
 * Encodes the switch that turns a device's RFID function on or off into a fixed 11-byte frame, and
 * describes the send result for the log. The constructor clears the inherited ackRequired flag
 * before any frame is encoded.
 */
package com.elvofen.edge.gateway.lock.netty.command.encoder;

import com.elvofen.edge.gateway.lock.netty.encoder.BaseCommandEncoder;
import com.elvofen.edge.gateway.lock.netty.model.RFIDSettingEncoderModel;
import com.elvofen.edge.gateway.lock.utils.ByteHexUtil;
import com.elvofen.edge.gateway.lock.utils.Checksum;

import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandlerContext;

import org.springframework.stereotype.Component;

@Component
public class RfidSwitchEncoder extends BaseCommandEncoder<RFIDSettingEncoderModel> {
    public RfidSwitchEncoder() {
        this.ackRequired = false;
    }

    @Override
    public byte[] encodeCommand(ChannelHandlerContext ctx, RFIDSettingEncoderModel encoderModel, boolean isBinaryFrame) {
        // getRfid returns a Boolean; true writes 1 and false writes 0, and a null value throws
        // NullPointerException when unboxed below.
        Boolean rfidEnable = encoderModel.getRfid();

        // 11 bytes: head, three type bytes, section length 9, the enable byte, 0x02, two random
        // bytes, checksum and tail.
        byte[] buff = new byte[11];

        int index = 0;

        // frame_head
        buff[index++] = (byte)0xfe;

        // frist_type
        buff[index++] = 0x21;

        // serial number
        buff[index++] = 0x0a;

        // secend_type
        buff[index++] = 0x03;

        // section_length
        buff[index++] = (byte) (buff.length - 2);

        // rfid enable
        buff[index++] = (byte)(rfidEnable ? 1 : 0);

        // checksum code
        buff[index++] = 0x02;
        byte[] randomBytes = ByteHexUtil.randomHexBytes();
        buff[index++] = randomBytes[0];
        buff[index++]=randomBytes[1];

        // The checksum covers buff[1]..buff[8], from the first type byte through the random bytes.
        byte[] bytes = new byte[buff.length - 3];
        System.arraycopy(buff, 1, bytes, 0, bytes.length);
        buff[index++] = Checksum.calculate(bytes);

        // frame tail
        buff[index++] = (byte)0xff;

        return buff;
    }

    @Override
    public String describeResult(ChannelFuture future, RFIDSettingEncoderModel encoderModel, String channelId, String sendCommand) {
        return String.format("向设备 %s - %s 下发设置 RFID 开关配置指令【%s】%s, %s RFID",
                encoderModel.getLockCode(),
                channelId,
                sendCommand,
                future.isSuccess() ? "成功" : ("失败[" + future.cause().getMessage() + "]"),
                encoderModel.getRfid() ? "开启" : "关闭"
        );
    }
}
