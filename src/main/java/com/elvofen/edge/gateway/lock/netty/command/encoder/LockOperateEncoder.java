/*
 * Builds the electronic-lock seal or unseal command, either as a fixed 50-byte binary frame or,
 * for a non-binary request, as a short text command carrying the configured text key. buildCommand
 * fills the frame field by field with one running index: header, sub-type, the outputs of the
 * private encode helpers, a BCD timestamp, random bytes, a checksum and the tail. describeResult
 * turns the send outcome into the log line.
 */
package com.elvofen.edge.gateway.lock.netty.command.encoder;

import cn.hutool.core.date.LocalDateTimeUtil;
import cn.hutool.core.util.HexUtil;

import com.elvofen.edge.gateway.lock.codes.LockOperateType;
import com.elvofen.edge.gateway.lock.netty.encoder.BaseCommandEncoder;
import com.elvofen.edge.gateway.lock.utils.ByteHexUtil;
import com.elvofen.edge.gateway.lock.utils.Checksum;
import com.elvofen.edge.gateway.lock.utils.LockCommandSender;
import com.elvofen.edge.gateway.sdk.model.encoder.OperateCommandEncoderModel;

import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandlerContext;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class LockOperateEncoder extends BaseCommandEncoder<OperateCommandEncoderModel> {

    /**
     * 文本协议开锁指令的秘钥
     */
    @Value("${mvgateway.text-key-password}")
    private String textKeyPassword;

    /**
     * ctx is not read; the binary branch stamps the current time and random bytes into the frame,
     * so two calls with the same model give different bytes.
     */
    @Override
    public byte[] encodeCommand(ChannelHandlerContext ctx, OperateCommandEncoderModel encoderModel, boolean isBinaryFrame) {
        // When isBinaryFrame is false, a text command with the configured text key is sent instead
        // of the binary frame, and the model is not read.
        return isBinaryFrame ? buildCommand(encoderModel) : ("(P43," + textKeyPassword + ")").getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public String describeResult(ChannelFuture future, OperateCommandEncoderModel encoderModel, String channelId, String sendCommand) {
        // future.cause() is read only when the send failed; on success the status text is 成功.
        return String.format("向设备 %s - %s 下发电子锁业务指令【%s】【%s】%s, 操作秘钥【%s】",
                encoderModel.getLockCode(),
                channelId,
                encoderModel.getCmdType(),
                sendCommand,
                future.isSuccess() ? "成功" : ("失败[" + future.cause().getMessage() + "]"),
                encoderModel.getKeyPassword()
        );
    }

    // 累计有效时长的起算时间
    private static final LocalDateTime BASE_TIME = LocalDateTimeUtil.parse("2008-03-18 00:00:00", "yyyy-MM-dd HH:mm:ss");

    /**
     * Each helper's output is copied at the current index and the index is advanced by its length,
     * so a change in any helper's output length shifts every later field.
     */
    private byte[] buildCommand(OperateCommandEncoderModel encoderModel){
        String lockCode = encoderModel.getLockCode();
        // now is read once, so the elapsed seconds and the BCD operation time come from the same
        // instant.
        LocalDateTime now = LocalDateTime.now();

        byte[] buff = new byte[50];

        int index = 0;
        buff[index++] = (byte)0xfe;
        buff[index++] = (byte)0x81;
        buff[index++] = 0x2d;
        buff[index++] = 0x03;
        // Section length counts every byte except the head and tail: 50 - 2 = 48.
        buff[index++] = (byte)(buff.length - 2);
        buff[index++] = 0x2a;
        buff[index++] = 0x15;

        String cmdType = encoderModel.getCmdType();
        // Only the seal and unseal codes write a sub-type byte here (0x32 or 0x38); any other
        // cmdType writes nothing at this position.
        if(StringUtils.equals(LockOperateType.LOCK_OPERATE_TYPE_SEAL.getCode(), cmdType)){
            buff[index++] = 0x32;
        }
        if(StringUtils.equals(LockOperateType.LOCK_OPERATE_TYPE_UNSEAL.getCode(), cmdType)){
            buff[index++] = 0x38;
        }

        // 电子锁编号
        byte[] lockCodeBytes = encodeLockCode(lockCode);
        System.arraycopy(lockCodeBytes, 0, buff, index, lockCodeBytes.length);
        // The gate byte comes next: a blank gate writes 0x04, otherwise the first decoded hex
        // byte, so "0A" and "0A0B" both write 0x0A.
        index += lockCodeBytes.length;

        // 货箱门号
        buff[index++] = StringUtils.isBlank(encoderModel.getGate()) ? (byte) 0x04 : HexUtil.decodeHex(encoderModel.getGate())[0];

        // 货物代码
        byte[] cargoCodeBytes = encodeCargoCode(encoderModel.getCargoCode());
        System.arraycopy(cargoCodeBytes, 0, buff, index, cargoCodeBytes.length);
        index += cargoCodeBytes.length;

        // 路线
        byte[] routeCodeBytes = encodeRouteCode(encoderModel.getRouteCode());
        System.arraycopy(routeCodeBytes, 0, buff, index, routeCodeBytes.length);
        index += routeCodeBytes.length;

        // key password
        byte[] keyPasswordBytes = encodeKeyPassword(encoderModel.getKeyPassword());
        System.arraycopy(keyPasswordBytes, 0, buff, index, keyPasswordBytes.length);
        index += keyPasswordBytes.length;

        // 一人一锁标识
        buff[index++] = (byte)(encoderModel.getForTrip() ? 0x01 : 0x00);

        // 累计有效时长
        byte[] secondBytes = encodeElapsedSeconds(LocalDateTimeUtil.between(BASE_TIME, now, ChronoUnit.SECONDS));
        System.arraycopy(secondBytes, 0, buff, index, secondBytes.length);
        index += secondBytes.length;

        // 操作时间
        byte[] bcdTime = LockCommandSender.toBcdTime(now);
        System.arraycopy(bcdTime, 0, buff, index, bcdTime.length);
        index += bcdTime.length;

        // 业务标记
        buff[index++] = 0x23;
        buff[index++] = 0x03;

        // 校验码
        byte[] randomBytes = ByteHexUtil.randomHexBytes();
        // The random bytes make the frame and its checksum differ on every call, even for the same
        // model.
        buff[index++] = randomBytes[0];
        buff[index++]=randomBytes[1];

        // The checksum covers buff[1] through buff[47], everything after the 0xfe head up to the
        // random bytes. It lands at buff[48] and the tail at buff[49] only when the fields above
        // end exactly at index 48.
        byte[] bytes = new byte[buff.length - 3];
        System.arraycopy(buff, 1, bytes, 0, bytes.length);
        buff[index++] = Checksum.calculate(bytes);

        buff[index++] = (byte)0xff;

        return buff;
    }

    /**
     * 电子锁编号：前 4 个字符原样写入，其余数字取 longToBytes 结果的后 4 字节
     */
    private byte[] encodeLockCode(String lockCode){
        // lockCode needs at least four characters and an all-digit remainder that fits in a long,
        // otherwise substring or parseLong throws. Four ASCII characters give exactly four bytes.
        byte[] part1Bytes = lockCode.substring(0, 4).getBytes(StandardCharsets.UTF_8);
        String part2 = lockCode.substring(4);

        byte[] lockCodeBytes = new byte[8];

        System.arraycopy(part1Bytes, 0, lockCodeBytes, 0, part1Bytes.length);
        long part2Num = Long.parseLong(part2);
        byte[] bytes = ByteHexUtil.longToBytes(part2Num);
        byte[] part2Bytes = new byte[4];
        // Only bytes 4 to 7 of the longToBytes result are kept, and they fill the second half of
        // the 8-byte field.
        System.arraycopy(bytes, 4, part2Bytes, 0, part2Bytes.length);
        System.arraycopy(part2Bytes, 0, lockCodeBytes, 4, part2Bytes.length);

        return lockCodeBytes;
    }

    private byte[] encodeCargoCode(String cargoCode) {
        // The first five characters and the rest are each parsed as an int, so "00012345" splits
        // into 12 and 345. A shorter code, a non-numeric part or a part outside int range throws.
        byte[] part1Bytes = ByteHexUtil.longToBigEndianBytes(Integer.parseInt(cargoCode.substring(0, 5)));
        byte[] part2Bytes = ByteHexUtil.longToBigEndianBytes(Integer.parseInt(cargoCode.substring(5)));

        byte[] cargoCodeBytes = new byte[8];
        // 增减标记
        cargoCodeBytes[0] = part1Bytes[0];
        // 盘点ID
        cargoCodeBytes[1] = part1Bytes[1];
        cargoCodeBytes[2] = part1Bytes[2];
        cargoCodeBytes[3] = part1Bytes[3];

        // 货品代码
        cargoCodeBytes[4] = part2Bytes[0];
        cargoCodeBytes[5] = part2Bytes[1];
        cargoCodeBytes[6] = part2Bytes[2];
        cargoCodeBytes[7] = part2Bytes[3];

        return cargoCodeBytes;
    }

    private byte[] encodeRouteCode(String routeCode) {
        // The route is parsed as a decimal int and its big-endian bytes are copied untrimmed, so
        // the route field is as long as that result.
        return ByteHexUtil.intToBigEndianBytes(Integer.parseInt(routeCode));
    }

    /**
     * 开锁秘钥：前 4 位数字取 2 字节，其余数字取 4 字节
     */
    private byte[] encodeKeyPassword(String keyPassword) {
        // Example: "1234567890" splits into 1234, keeping the first two bytes of its conversion,
        // and 567890, keeping the first four, for six bytes in all. Fewer than four characters
        // makes substring throw.
        byte[] part1Bytes = ByteHexUtil.intToBigEndianBytes(Integer.parseInt(keyPassword.substring(0, 4)));
        byte[] part2Bytes = ByteHexUtil.longToBigEndianBytes(Integer.parseInt(keyPassword.substring(4)));

        byte[] keyPasswordBytes = new byte[6];

        keyPasswordBytes[0] = part1Bytes[0];
        keyPasswordBytes[1] = part1Bytes[1];

        keyPasswordBytes[2] = part2Bytes[0];
        keyPasswordBytes[3] = part2Bytes[1];
        keyPasswordBytes[4] = part2Bytes[2];
        keyPasswordBytes[5] = part2Bytes[3];
        return keyPasswordBytes;
    }

    /**
     * 累计有效时长（秒）
     */
    private byte[] encodeElapsedSeconds(long seconds){
        return ByteHexUtil.longToBigEndianBytes(seconds);
    }
}
