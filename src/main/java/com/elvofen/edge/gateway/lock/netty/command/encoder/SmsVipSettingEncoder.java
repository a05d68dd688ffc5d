/*
 * Encodes a list of SMS VIP entries into one frame whose payload is the entries written as text.
 * After sending, it logs each entry's index, phone and alarm flag. encodeSmsVipList runs first
 * because the frame size depends on the payload length.
 */
package com.elvofen.edge.gateway.lock.netty.command.encoder;

import com.elvofen.edge.gateway.lock.netty.encoder.BaseCommandEncoder;
import com.elvofen.edge.gateway.lock.netty.handler.model.common.SmsVipSettingObj;
import com.elvofen.edge.gateway.lock.utils.ByteHexUtil;
import com.elvofen.edge.gateway.lock.utils.Checksum;
import com.elvofen.edge.gateway.sdk.model.encoder.SmsVipSettingEncoderModel;

import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandlerContext;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component
public class SmsVipSettingEncoder extends BaseCommandEncoder<SmsVipSettingEncoderModel> {

    @Override
    public byte[] encodeCommand(ChannelHandlerContext ctx, SmsVipSettingEncoderModel encoderModel, boolean isBinaryFrame) {
        byte[] smsVipBytes = encodeSmsVipList(encoderModel.getSmsVipList());
        // 10 fixed bytes: head, three type bytes, length, 0x02, two random bytes, checksum and
        // tail. An empty list yields a bare 10-byte frame with section length 8.
        byte[] buff = new byte[10 + smsVipBytes.length];

        int index = 0;

        // idx: 0
        // frame head
        buff[index++] = (byte)0xfe;

        // frist type
        buff[index++] = 0x21;

        // secnod type
        buff[index++] = 0x1e;

        // third type
        buff[index++] = 0x03;

        // section length
        buff[index++] = (byte)(buff.length - 2);

        // idx: 5
        // sms vip bytes
        System.arraycopy(smsVipBytes, 0, buff, index, smsVipBytes.length);
        index += smsVipBytes.length;

        // checksum code
        buff[index++] = 0x02;
        byte[] randomBytes = ByteHexUtil.randomHexBytes();
        buff[index++] = randomBytes[0];
        buff[index++]=randomBytes[1];

        // The checksum covers buff[1]..buff[length-3], which takes in the whole payload and the
        // random bytes.
        byte[] bytes = new byte[buff.length - 3];
        System.arraycopy(buff, 1, bytes, 0, bytes.length);
        buff[index++] = Checksum.calculate(bytes);

        // frame tail
        buff[index++] = (byte)0xff;

        return buff;
    }

    @Override
    public String describeResult(ChannelFuture future, SmsVipSettingEncoderModel encoderModel, String channelId, String sendCommand) {
        StringBuilder sb = new StringBuilder();
        String entryTemplate = "index=%s, phone=%s, alarm=%s";

        // Unlike the frame payload, each log entry ends with ";" and shows the alarm flag as its
        // Boolean value.
        encoderModel.getSmsVipList().forEach(it -> {
            sb.append(String.format(entryTemplate, it.getIndex(), it.getPhone(), it.getPushAlarm())).append(";");
        });

        return String.format("向设备 %s - %s 下发短信 VIP 设置指令【%s】%s,短信 VIP 配置信息【%s】",
                encoderModel.getLockCode(),
                channelId,
                sendCommand,
                future.isSuccess() ? "成功" : ("失败[" + future.cause().getMessage() + "]"),
                sb
        );

    }

    private byte[] encodeSmsVipList(List<SmsVipSettingObj> smsVipList){
        // Each entry becomes "index,phone,flag" with the alarm as 1 or 0, and entries are joined
        // by ";". For example, (1, 123456, true) and (2, 654321, false) give
        // "1,123456,1;2,654321,0". A null pushAlarm throws when unboxed.
        String smsVipStr = StringUtils.join(smsVipList.stream().map(it -> {
            return it.getIndex() + "," + it.getPhone() + "," + (it.getPushAlarm() ? 1 : 0);
        }).collect(Collectors.toList()), ";");

        return smsVipStr.getBytes(StandardCharsets.UTF_8);
    }
}
