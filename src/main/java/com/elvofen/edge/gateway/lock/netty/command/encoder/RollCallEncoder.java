/*
 * Encodes a roll call as a fixed 10-byte frame that carries no model data; the lock code only
 * appears in the log. ackRequired is turned off in the constructor.
 */
package com.elvofen.edge.gateway.lock.netty.command.encoder;

import com.elvofen.edge.gateway.lock.netty.encoder.BaseCommandEncoder;
import com.elvofen.edge.gateway.lock.netty.model.RollCallModel;
import com.elvofen.edge.gateway.lock.utils.ByteHexUtil;
import com.elvofen.edge.gateway.lock.utils.Checksum;

import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandlerContext;

import org.springframework.stereotype.Component;

/**
 * @Description 锁 RollCallEncoder
 */
@Component
public class RollCallEncoder extends BaseCommandEncoder<RollCallModel> {

    public RollCallEncoder() {
        super();
        this.ackRequired = false;
    }

    public byte[] encodeCommand(ChannelHandlerContext ctx,
                                RollCallModel encoderModel, boolean isBinaryFrame) {
        // Layout is 0xFE, three header bytes, length 8, a fixed 2, two random bytes, checksum and
        // 0xFF. The checksum covers bytes 1 through 7.
        byte[] buff = new byte[10];
        int index = 0;
        buff[index++] = (byte) 0xFE;

        buff[index++] = 0x21;

        buff[index++] = 0x01;

        buff[index++] = 0x03;

        //除去起始位和结束位，数据体+校验和长度
        buff[index++] = (byte) (buff.length - 2);

        buff[index++] = 2;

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
    public String describeResult(ChannelFuture future, RollCallModel encoderModel,
                                 String channelId, String sendCommand) {
        // The failure cause is read only when the future did not succeed. On binary ports the
        // logged command is the frame's hex.
        return String.format("向设备 %s - %s 下发点名指令【%s】%s", encoderModel.getLockCode(),
                channelId, sendCommand,
                future.isSuccess() ? "成功" : "失败[" + future.cause().getMessage() + "]");
    }
}
