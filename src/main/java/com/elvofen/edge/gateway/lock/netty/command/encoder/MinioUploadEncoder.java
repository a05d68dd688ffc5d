/*
 * Encodes a file-upload URL setting as a binary frame and formats the log line for the send
 * result. The frame is head 0xFE, the fixed bytes 0x31 0x04 0x03, a length byte, the UTF-8 URL, a
 * marker byte 1, two random bytes, a checksum and tail 0xFF.
 */
package com.elvofen.edge.gateway.lock.netty.command.encoder;

import com.elvofen.edge.gateway.lock.netty.encoder.BaseCommandEncoder;
import com.elvofen.edge.gateway.lock.netty.model.FileUploadConfigEncoderModel;
import com.elvofen.edge.gateway.lock.utils.ByteHexUtil;
import com.elvofen.edge.gateway.lock.utils.Checksum;

import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandlerContext;

import java.nio.charset.StandardCharsets;

import org.springframework.stereotype.Component;

/**
 * 文件上传设置命令
 */
@Component
public class MinioUploadEncoder extends BaseCommandEncoder<FileUploadConfigEncoderModel> {

    @Override
    public byte[] encodeCommand(ChannelHandlerContext ctx, FileUploadConfigEncoderModel encoderModel, boolean isBinaryFrame) {
        // Always builds the binary frame; isBinaryFrame has no effect here.
        return buildPayload(encoderModel);
    }

    private byte[] buildPayload(FileUploadConfigEncoderModel encoderModel) {
        // A null URL throws NullPointerException here, before any frame is built.
        byte[] url = encoderModel.getUrl().getBytes(StandardCharsets.UTF_8);

        // The size is the URL length plus 10, and the length byte holds the URL length plus 8,
        // which wraps for URLs over 247 bytes. Example: a 40-byte URL gives a 50-byte frame with
        // length byte 48.
        byte[] payload = new byte[1 + 1 + 1 + 1 + 1 + url.length + 1 + 2 + 1 + 1];
        int pos = 0;
        payload[pos++] = (byte) 0xFE;
        payload[pos++] = 0x31;

        payload[pos++] = 0x04;
        payload[pos++] = 0x03;

        // 长度
        payload[pos++] = (byte) (payload.length - 2);

        // url内容
        System.arraycopy(url, 0, payload, pos, url.length);
        pos += url.length;

        payload[pos++] = 1;

        byte[] rand = ByteHexUtil.randomHexBytes();
        payload[pos++] = rand[0];
        payload[pos++] = rand[1];

        // 校验位
        byte[] checkArray = new byte[payload.length - 3];
        // The checksum covers indices 1 to length-3, which takes in the URL, the marker and the
        // random bytes but not 0xFE, the checksum slot or 0xFF.
        System.arraycopy(payload, 1, checkArray, 0, checkArray.length);

        payload[pos++] = Checksum.calculate(checkArray);

        payload[pos++] = (byte) 0xFF;
        return payload;
    }

    @Override
    public String describeResult(ChannelFuture future, FileUploadConfigEncoderModel encoderModel, String channelId, String sendCommand) {
        return String.format(
            "向设备 %s - %s 下发 Minio 文件上传设置指令【%s】%s, url【%s】",
            encoderModel.getLockCode(),
            channelId,
            sendCommand,
            future.isSuccess() ? "成功" : "失败[" + future.cause().getMessage() + "]",
            encoderModel.getUrl()
        );
    }
}
