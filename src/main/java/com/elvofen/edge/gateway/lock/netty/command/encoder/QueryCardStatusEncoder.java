/*
 * Encodes the NFC seal-card or unseal-card status query as a fixed 20-byte frame. The fourth type
 * byte is chosen from the model's sub-command code and the current time is stamped in BCD form.
 * The frame ends with two random bytes, a checksum over everything between head and checksum, and
 * the 0xff tail. describeResult builds the log line after sending.
 */
package com.elvofen.edge.gateway.lock.netty.command.encoder;

import com.elvofen.edge.gateway.lock.codes.LockOperateType;
import com.elvofen.edge.gateway.lock.netty.encoder.BaseCommandEncoder;
import com.elvofen.edge.gateway.lock.netty.model.QuerySealOrUnsealCardStatusEncoderModel;
import com.elvofen.edge.gateway.lock.utils.ByteHexUtil;
import com.elvofen.edge.gateway.lock.utils.Checksum;
import com.elvofen.edge.gateway.lock.utils.LockCommandSender;

import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandlerContext;

import java.time.LocalDateTime;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component
public final class QueryCardStatusEncoder extends BaseCommandEncoder<QuerySealOrUnsealCardStatusEncoderModel> {

    @Override
    public byte[] encodeCommand(ChannelHandlerContext ctx, QuerySealOrUnsealCardStatusEncoderModel encoderModel, boolean isBinaryFrame) {
        // 20 = 7 header bytes + 1 sub-type + BCD time + 2 flag bytes + 2 random bytes + checksum +
        // tail, so the frame is filled exactly only when toBcdTime yields six bytes.
        byte[] buff = new byte[20];

        int index = 0;

        // frame_head
        buff[index++] = (byte)0xfe;
        buff[index++] = (byte)0x81;

        // frist_type
        buff[index++] = 0x2d;

        // serial number
        buff[index++] = 0x03;

        // section_length
        buff[index++] = (byte) (buff.length - 2);

        // secend_type
        buff[index++] = 0x2a;

        // third_type
        buff[index++] = 0x12;

        // fourth type
        String subCmdType = encoderModel.getSubCmdType();
        // Only the seal-card code (0x05) and the unseal-card code (0x03) write a byte here.
        // isBinaryFrame and ctx are not read.
        if(StringUtils.equals(LockOperateType.LOCK_OPERATE_TYPE_QUERY_SEAL_CARD_STATUS.getCode(), subCmdType)){
            buff[index++] = 0x05;
        }
        if(StringUtils.equals(LockOperateType.LOCK_OPERATE_TYPE_QUERY_UNSEAL_CARD_STATUS.getCode(), subCmdType)){
            buff[index++] = 0x03;
        }

        // timestamp
        byte[] bcdTime = LockCommandSender.toBcdTime(LocalDateTime.now());
        System.arraycopy(bcdTime, 0, buff, index, bcdTime.length);
        index += bcdTime.length;

        // buniess flag
        buff[index++] = 0x23;
        buff[index++] = 0x03;

        // checksum code
        byte[] randomBytes = ByteHexUtil.randomHexBytes();
        buff[index++] = randomBytes[0];
        buff[index++]=randomBytes[1];

        // Checksum input is buff[1]..buff[17], the 17 bytes after the head, ending with the random
        // bytes.
        byte[] bytes = new byte[buff.length - 3];
        System.arraycopy(buff, 1, bytes, 0, bytes.length);
        buff[index++] = Checksum.calculate(bytes);

        // frame tail
        buff[index++] = (byte)0xff;

        return buff;
    }

    @Override
    public String describeResult(ChannelFuture future, QuerySealOrUnsealCardStatusEncoderModel encoderModel, String channelId, String sendCommand) {
        return String.format("向设备 %s - %s 下发 NFC 授权状态查询指令【%s】%s",
                encoderModel.getLockCode(),
                channelId,
                sendCommand,
                future.isSuccess() ? "成功" : ("失败[" + future.cause().getMessage() + "]")
        );
    }
}
