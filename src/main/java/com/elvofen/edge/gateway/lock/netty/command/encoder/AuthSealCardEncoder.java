/*
 * Turns a seal or unseal card authorization model into a lock frame and a log line. encodeCommand
 * picks a comma-separated text frame or a fixed-length binary frame, based on the flag the base
 * encoder derives from the port. describeResult is called from the base class's write listener
 * with the hex or text that was sent. The binary frame is 27 bytes for universal cards and 48 for
 * any other card type, which adds a use count and a 20-byte expiry. Both sizes end with two random
 * bytes, a checksum and 0xFF.
 */
package com.elvofen.edge.gateway.lock.netty.command.encoder;

import static com.elvofen.edge.gateway.lock.codes.LockOperateType.LOCK_NFC_CARD_TYPE_TEMPORARY;
import static com.elvofen.edge.gateway.lock.codes.LockOperateType.LOCK_NFC_CARD_TYPE_UNIVERSAL;
import static com.elvofen.edge.gateway.lock.codes.LockOperateType.LOCK_OPERATE_TYPE_AUTH_SEAL_CARD;
import static com.elvofen.edge.gateway.lock.codes.LockOperateType.LOCK_OPERATE_TYPE_AUTH_UNSEAL_CARD;
import static com.elvofen.edge.gateway.lock.codes.LockOperateType.LOCK_OPERATE_TYPE_MAP;

import cn.hutool.core.date.LocalDateTimeUtil;

import com.elvofen.edge.gateway.lock.netty.encoder.BaseCommandEncoder;
import com.elvofen.edge.gateway.lock.utils.ByteHexUtil;
import com.elvofen.edge.gateway.lock.utils.Checksum;
import com.elvofen.edge.gateway.lock.utils.LockCommandSender;
import com.elvofen.edge.gateway.sdk.model.encoder.AuthSealOrUnsealCardEncoderModel;

import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandlerContext;
import io.netty.util.CharsetUtil;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component
public final class AuthSealCardEncoder extends
        BaseCommandEncoder<AuthSealOrUnsealCardEncoderModel> {

    public byte[] encodeCommand(ChannelHandlerContext ctx,
                                AuthSealOrUnsealCardEncoderModel encoderModel, boolean isBinaryFrame) {
        if (isBinaryFrame) {
            return buildBinaryCommand(encoderModel);
        } else {
            return buildTextCommand(encoderModel);
        }
    }

    /**
     * Builds the log text. The card type label stays universal unless the code matches the
     * temporary one. The sub command type must be a key of LOCK_OPERATE_TYPE_MAP. A blank card
     * number, count or expiry prints as null, and future.cause() is read only on failure.
     */
    public String describeResult(ChannelFuture future,
                                 AuthSealOrUnsealCardEncoderModel encoderModel,
                                 String channelId, String sendCommand) {
        String cardType = LOCK_NFC_CARD_TYPE_UNIVERSAL.getZh();
        if (StringUtils.equals(encoderModel.getCardType(),
                LOCK_NFC_CARD_TYPE_TEMPORARY.getCode())) {
            cardType = LOCK_NFC_CARD_TYPE_TEMPORARY.getZh();
        }

        String desc = cardType + LOCK_OPERATE_TYPE_MAP.get(encoderModel.getSubCmdType()).getZh()
                + (encoderModel.getBinding() ? "绑定" : "注销");
        return String.format(
                "向设备 %s - %s 下发 %s 指令【%s】%s, 授权类型【%s】, IC 卡号【%s】, 授权次数【%s】，有效期【%s】",
                encoderModel.getLockCode(), channelId, desc, sendCommand,
                future.isSuccess() ? "成功" : "失败[" + future.cause().getMessage() + "]",
                encoderModel.getCardType(),
                StringUtils.isNotBlank(encoderModel.getCardNo()) ? encoderModel.getCardNo() : null,
                StringUtils.isNotBlank(encoderModel.getTimes()) ? encoderModel.getTimes() : null,
                StringUtils.isNotBlank(encoderModel.getExpireAt()) ? encoderModel.getExpireAt()
                        : null);
    }

    /**
     * With binding on, card A1B2 gives (P41,1,1,1,A1B2); with binding off the third field becomes
     * 2, giving (P41,1,2,1,A1B2). Joining the single card string returns it unchanged.
     */
    private byte[] buildTextCommand(AuthSealOrUnsealCardEncoderModel model) {
        String cmdPrintCardTemplate = "(P41,1,1,%s,%s)";
        String cmdVoidCardTemplate = "(P41,1,2,%s,%s)";
        // (P41,1,1,1,卡号..)
        if (model.getBinding()) {
            return String.format(cmdPrintCardTemplate, 1, String.join(",", model.getCardNo()))
                    .getBytes(StandardCharsets.UTF_8);
        }
        return String.format(cmdVoidCardTemplate, 1, String.join(",", model.getCardNo()))
                .getBytes(StandardCharsets.UTF_8);
    }

    private byte[] buildBinaryCommand(AuthSealOrUnsealCardEncoderModel model) {
        byte[] buff = null;
        // Size is fixed before anything is written. The 17 fixed bytes leave 10 for card number
        // plus BCD time in the 27-byte frame, and the 48-byte frame adds one count byte and 20
        // expiry bytes on top of that.
        if (StringUtils.equals(model.getCardType(), LOCK_NFC_CARD_TYPE_UNIVERSAL.getCode())) {
            buff = new byte[27];
        } else {
            buff = new byte[48];
        }
        int index = 0;
        buff[index++] = (byte) 0xFE;

        buff[index++] = (byte) 0x81;

        buff[index++] = 0x2D;

        buff[index++] = 0x03;

        //除去起始位和结束位，数据体+校验和长度
        buff[index++] = (byte) (buff.length - 2);

        // 子命令类型
        buff[index++] = 0x2A;
        buff[index++] = 0x12;
        String subCmdType = model.getSubCmdType();
        // The sub command type must be the seal or the unseal code, so that one byte lands here
        // and every later offset lines up with the fixed size.
        if (StringUtils.equals(LOCK_OPERATE_TYPE_AUTH_SEAL_CARD.getCode(), subCmdType)) {
            // 授权封锁卡
            buff[index++] = 0x04;
        }
        if (StringUtils.equals(LOCK_OPERATE_TYPE_AUTH_UNSEAL_CARD.getCode(), subCmdType)) {
            // 授权解锁卡
            buff[index++] = 0x02;
        }
        buff[index++] = ByteHexUtil.intToByte(1);

        // The decoded card bytes are copied at whatever length the hex string yields, and index
        // moves by that length.
        byte[] cardNumBytes = ByteHexUtil.hexStringToBytes(model.getCardNo());
        System.arraycopy(cardNumBytes, 0, buff, index, cardNumBytes.length);
        index += cardNumBytes.length;

        if (StringUtils.equals(model.getCardType(), LOCK_NFC_CARD_TYPE_TEMPORARY.getCode())) {
            // 授权次数
            int times = Integer.parseInt(model.getTimes());
            // parseInt throws on a blank or non-numeric count, so a temporary card needs a count.
            buff[index++] = ByteHexUtil.intToByte(times);

            // Without an expiry the 20 zero bytes are kept. A given expiry must be in yyyy-MM-dd
            // HH:mm:ss form and format under TIME_FORMAT to the same 20 bytes to fill the slot.
            byte[] expired = new byte[20];
            if (StringUtils.isNotBlank(model.getExpireAt())) {
                LocalDateTime ldt = LocalDateTimeUtil
                        .parse(model.getExpireAt(), "yyyy-MM-dd HH:mm:ss");
                expired = ldt.atZone(ZoneId.systemDefault())
                        .format(DateTimeFormatter.ofPattern(LockCommandSender.TIME_FORMAT))
                        .getBytes(CharsetUtil.UTF_8);
            }
            System.arraycopy(expired, 0, buff, index, expired.length);
            index += expired.length;
        }

        // 当前时间
        byte[] times = LockCommandSender.toBcdTime(LocalDateTime.now());
        System.arraycopy(times, 0, buff, index, times.length);
        index += times.length;

        // 卡类型
        if (StringUtils.equals(model.getCardType(), LOCK_NFC_CARD_TYPE_UNIVERSAL.getCode())) {
            buff[index++] = 1;
        } else {
            buff[index++] = 0;
        }

        // 授权类型：0：取消授权，1：绑定授权
        if (model.getBinding()) {
            buff[index++] = 1;
        } else {
            buff[index++] = 0;
        }

        buff[index++] = 0x23;
        buff[index++] = 0x03;
        // These two random bytes become the command code the base class uses for the
        // unconfirmed-command key.
        byte[] randomNumbers = ByteHexUtil.randomHexBytes();
        buff[index++] = randomNumbers[0];
        buff[index++] = randomNumbers[1];

        // The checksum covers bytes 1 through length-3, which leaves out the start byte, the
        // checksum slot and the end byte.
        byte[] cmd = new byte[buff.length - 3];
        System.arraycopy(buff, 1, cmd, 0, cmd.length);
        // 校验和
        buff[index++] = Checksum.calculate(cmd);
        // 结束位
        buff[index++] = (byte) 0xFF;
        return buff;
    }
}
