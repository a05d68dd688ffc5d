/*
 * Encodes an OTA upgrade command, carrying a package type and a download URL, as a binary frame
 * and formats the log line for the send result. The constructor overrides the inherited
 * acknowledgement settings. The frame is head 0xFE, the fixed bytes 0x41 0x02 0x03, a length byte,
 * a two-byte type, the UTF-8 URL, a marker byte 2, two random bytes, a checksum and tail 0xFF.
 */
package com.elvofen.edge.gateway.lock.netty.command.encoder;

import com.elvofen.edge.gateway.lock.netty.encoder.BaseCommandEncoder;
import com.elvofen.edge.gateway.lock.netty.model.OTAEncoderModel;
import com.elvofen.edge.gateway.lock.utils.ByteHexUtil;
import com.elvofen.edge.gateway.lock.utils.Checksum;

import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandlerContext;

import java.nio.charset.StandardCharsets;

import org.springframework.stereotype.Component;

/**
 * OTA升级指令
 */
@Component
public class OtaUpgradeEncoder extends BaseCommandEncoder<OTAEncoderModel> {

    public OtaUpgradeEncoder() {
        // No acknowledgement is required; ackTimeout becomes 11 * 60 = 660 and retryInterval
        // becomes 5 * 60 = 300.
        this.ackRequired = false;
        this.ackTimeout = 11 * 60;
        this.retryInterval = 5 * 60;
    }

    @Override
    public byte[] encodeCommand(ChannelHandlerContext ctx, OTAEncoderModel encoderModel, boolean isBinaryFrame) {
        // Always builds the binary frame; isBinaryFrame is not read.
        final String packageUrl = encoderModel.getPackageUrl();
        final byte type = encoderModel.getType();

        // A null package URL throws NullPointerException here.
        byte[] url = packageUrl.getBytes(StandardCharsets.UTF_8);

        // The size is the URL length plus 13, and the length byte holds the URL length plus 11,
        // which wraps for URLs over 244 bytes. Example: a 30-byte URL gives a 43-byte frame with
        // length byte 41.
        byte[] payload = new byte[1 + 1 + 1 + 1 + 1 + 2 + url.length + 1 + 2 + 1 + 1];
        int pos = 0;
        payload[pos++] = (byte) 0xFE;
        payload[pos++] = 0x41;

        payload[pos++] = 0x02;
        payload[pos++] = 0x03;

        // 长度
        payload[pos++] = (byte) (payload.length - 2);

        // 升级包类型
        payload[pos++] = 0x00;

        // The package type is a two-byte field: a zero high byte, then the model's type.
        // describeResult logs the same two bytes.
        payload[pos++] = type;

        // url内容
        System.arraycopy(url, 0, payload, pos, url.length);
        pos += url.length;

        payload[pos++] = 2;

        byte[] rand = ByteHexUtil.randomHexBytes();
        payload[pos++] = rand[0];
        payload[pos++] = rand[1];

        // 校验位
        byte[] checkArray = new byte[payload.length - 3];
        // The checksum covers indices 1 to length-3, which includes the type bytes, the URL, the
        // marker and the random bytes.
        System.arraycopy(payload, 1, checkArray, 0, checkArray.length);

        payload[pos++] = Checksum.calculate(checkArray);

        payload[pos++] = (byte) 0xFF;
        return payload;
    }

    @Override
    public String describeResult(ChannelFuture future, OTAEncoderModel encoderModel, String channelId, String sendCommand) {

        // The type is logged as the same two bytes that are sent, zero high byte first.
        return String.format(
            "向设备 %s - %s 下发 OTA 指令【%s】%s，升级包类型【%s】，升级包下载地址【%s】",
            encoderModel.getLockCode(),
            channelId,
            sendCommand,
            future.isSuccess() ? "成功" : "失败[" + future.cause().getMessage() + "]",
            ByteHexUtil.bytesToHexString(new byte[] {0, encoderModel.getType()}),
            encoderModel.getPackageUrl()
        );
    }
}
