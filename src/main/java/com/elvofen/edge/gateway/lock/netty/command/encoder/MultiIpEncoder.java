/*
 * Sends a primary IP binding frame and, if present, a secondary one for a lock, then records the
 * last frame sent as awaiting confirmation. encode builds each frame with buildIpCommand and
 * writes it straight to the channel rather than into out. A listener logs each write's result. The
 * two random bytes near the end of the last frame, as uppercase hex, key a cache entry that holds
 * a LockUnconfirmedCommandModel and a counter starting at 0.
 */
package com.elvofen.edge.gateway.lock.netty.command.encoder;

import ch.qos.logback.classic.Logger;

import cn.hutool.core.util.HexUtil;

import com.elvofen.edge.gateway.lock.log.LockUnconfirmedCommandModel;
import com.elvofen.edge.gateway.lock.cache.LockCacheService;
import com.elvofen.edge.gateway.lock.utils.ByteHexUtil;
import com.elvofen.edge.gateway.lock.utils.Checksum;
import com.elvofen.edge.gateway.lock.utils.LoggerCache;
import com.elvofen.edge.gateway.lock.utils.RedisKeys;
import com.elvofen.edge.gateway.sdk.model.encoder.MultiIpEncoderModel;
import com.elvofen.edge.gateway.sdk.model.encoder.MultiIpSettingObj;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

/**
 * 对设备进行ip和tcp绑定操作
 */
@Component
@ChannelHandler.Sharable
public class MultiIpEncoder extends MessageToByteEncoder<MultiIpEncoderModel> {

    @Resource
    private LockCacheService caffeineService;

    protected boolean ackRequired = true;

    protected long ackTimeout = 42;

    /**
     * Set once at construction from ackTimeout's initial value, giving 42; a later change to
     * ackTimeout does not update it.
     */
    protected int expireSeconds = Math.toIntExact(this.ackTimeout);

    @Override
    protected void encode(ChannelHandlerContext ctx, MultiIpEncoderModel encoderModel, ByteBuf out) throws Exception {
        final String lockCode = encoderModel.getLockCode();
        final String logId = encoderModel.getCommandLogId();
        final Logger logger = LoggerCache.getLogger(lockCode);

        // 主
        final MultiIpSettingObj primaryEncoderModel = encoderModel.getPrimary();
        // 编码
        byte[] encodeData = buildIpCommand(ctx, primaryEncoderModel, true);
        final byte[] finalEncodeData = encodeData;
        // The hex and trailer key are overwritten when a secondary is sent, so the cache entry
        // then describes the secondary frame only.
        String encodeDataHexStr = HexUtil.encodeHexStr(encodeData);
        String logRealIdHexStr = extractTrailerHex(encodeData);

        // The frame leaves through the context directly, so out stays empty. The listener runs
        // when the write completes and logs success or the failure cause.
        ctx.writeAndFlush(Unpooled.copiedBuffer(finalEncodeData)).addListener(new ChannelFutureListener() {
            @Override
            public void operationComplete(ChannelFuture f) throws Exception {
                String channelId = ctx.channel().id().asLongText();
                String finalHexStr = HexUtil.encodeHexStr(finalEncodeData);
                logger.info(formatIpResult(f, lockCode, primaryEncoderModel, channelId, finalHexStr, true));
            }
        });

        // 副
        final MultiIpSettingObj deputyEncoderModel = encoderModel.getSecondary();
        // With a null secondary only the primary frame is sent and recorded.
        if (Objects.nonNull(deputyEncoderModel)) {
            // 编码
            encodeData = buildIpCommand(ctx, deputyEncoderModel, false);
            final byte[] finalEncodeData2 = encodeData;
            encodeDataHexStr = HexUtil.encodeHexStr(encodeData);
            logRealIdHexStr = extractTrailerHex(encodeData);

            ctx.writeAndFlush(Unpooled.copiedBuffer(finalEncodeData2)).addListener(
                    new ChannelFutureListener() {
                        @Override
                        public void operationComplete(ChannelFuture f) throws Exception {
                            String channelId = ctx.channel().id().asLongText();
                            String finalHexStr = HexUtil.encodeHexStr(finalEncodeData2);
                            logger.info(
                                        formatIpResult(
                                            f,
                                            lockCode,
                                            deputyEncoderModel,
                                            channelId,
                                            finalHexStr,
                                            false));
                        }
                    });
        }

        // The entry is built as soon as the writes are started, not when they finish, so it exists
        // even if a write later fails.
        LockUnconfirmedCommandModel unconfirmedModel = LockUnconfirmedCommandModel.create(
            logRealIdHexStr,
            encoderModel,
            logId,
            encodeDataHexStr);

        Map<String, Object> value = new HashMap<>();
        value.put(LockUnconfirmedCommandModel.class.getSimpleName(), unconfirmedModel);
        value.put("counter", 0);

        // The key combines the lock code with the trailer hex. When both frames are sent, the
        // primary frame's trailer gets no entry.
        caffeineService.put(
            RedisKeys.unconfirmedCommandKey(lockCode, logRealIdHexStr),
            value,
            false);
    }

    /**
     * A frame of length n ends with random, random, checksum, 0xFF, so the random bytes sit at n-4
     * and n-3. Example: a frame ending 1a 2b, checksum, ff gives "1A2B".
     */
    private String extractTrailerHex(byte[] payload) {
        int length = payload.length;
        byte[] trailer = new byte[] {payload[length - 4], payload[length - 3]};
        return HexUtil.encodeHexStr(trailer).toUpperCase();
    }

    /**
     * The password is always printed as ******, while the account is logged as given.
     */
    public String formatIpResult(ChannelFuture future, String lockCode, MultiIpSettingObj mlIpModel,
            String channelId, String hexString, boolean isPrimary) {
        return String.format(
            "向设备 %s - %s 下发%sIP绑定指令【%s】%s, 【ip=%s,tcp=%s,apn=%s,account=%s,password=%s】",
            lockCode,
            channelId,
            isPrimary ? "主" : "副",
            hexString,
            future.isSuccess() ? "成功" : "失败[" + future.cause().getMessage() + "]",
            mlIpModel.getIp(),
            mlIpModel.getTcpPort(),
            mlIpModel.getApn(),
            mlIpModel.getAccount(),
            "******");
    }

    /**
     * ctx is not read; the frame depends only on the settings and the primary flag.
     */
    public byte[] buildIpCommand(ChannelHandlerContext ctx, MultiIpSettingObj encoderModel, boolean isPrimary) {
        return buildIpFrame(buildIpSettingBytes(encoderModel), isPrimary);
    }

    private byte[] buildIpFrame(byte[] ipSettingBytes, boolean isPrimary) {
        // The size is the settings length plus 10, and the length byte holds the settings length
        // plus 8. With a four-digit port the settings are ip + 158 bytes, so an address over 89
        // bytes wraps the length byte.
        byte[] payload = new byte[1 + 1 + 1 + 1 + 1 + ipSettingBytes.length + 1 + 2 + 1 + 1];
        int pos = 0;
        payload[pos++] = (byte) 0xFE;
        payload[pos++] = 0x31;

        // Mode byte 8 marks the primary setting and 9 the secondary.
        payload[pos++] = (byte) (isPrimary ? 8 : 9);

        payload[pos++] = 0x03;
        payload[pos++] = (byte) (payload.length - 2);

        System.arraycopy(ipSettingBytes, 0, payload, pos, ipSettingBytes.length);
        pos += ipSettingBytes.length;

        payload[pos++] = 2;

        byte[] rand = ByteHexUtil.randomHexBytes();
        payload[pos++] = rand[0];
        payload[pos++] = rand[1];

        // 校验位
        byte[] checkArray = new byte[payload.length - 3];
        // The checksum covers everything from index 1 up to the random bytes.
        System.arraycopy(payload, 1, checkArray, 0, checkArray.length);

        payload[pos++] = Checksum.calculate(checkArray);

        payload[pos++] = (byte) 0xFF;
        return payload;
    }

    private byte[] buildIpSettingBytes(MultiIpSettingObj encoderModel) {
        String ip = encoderModel.getIp();
        String tcpPort = encoderModel.getTcpPort();
        String apn = encoderModel.getApn();
        String account = encoderModel.getAccount();
        String password = encoderModel.getPassword();

        // The ip is required, and a null ip throws NullPointerException. The other fields fall
        // back to zero bytes instead.
        byte[] ipArray = ip.getBytes(StandardCharsets.UTF_8);

        byte[] tcpArray = new byte[4];
        if (tcpPort != null && !"".equals(tcpPort)) {
            if (tcpPort.length() == 5) {
                tcpArray = new byte[5];
            }
            byte[] tcpBytes = tcpPort.getBytes();
            System.arraycopy(tcpBytes, 0, tcpArray, 0, tcpBytes.length);
        }

        // The APN, the account and the password are each fixed 50-byte zero-padded fields, and a
        // value longer than 50 bytes makes arraycopy throw.
        byte[] apnArray = new byte[50];
        if (apn != null && !"".equals(apn)) {
            byte[] apnBytes = apn.getBytes();
            System.arraycopy(apnBytes, 0, apnArray, 0, apnBytes.length);
        }

        byte[] accountArray = new byte[50];
        if (account != null && !"".equals(account)) {
            byte[] accountBytes = account.getBytes();
            System.arraycopy(accountBytes, 0, accountArray, 0, accountBytes.length);
        }

        byte[] pwArray = new byte[50];
        if (password != null && !"".equals(password)) {
            byte[] pwBytes = password.getBytes();
            System.arraycopy(pwBytes, 0, pwArray, 0, pwBytes.length);
        }

        byte[] result = new byte[
            ipArray.length
                + 1
                + tcpArray.length
                + 1
                + apnArray.length
                + 1
                + accountArray.length
                + 1
                + pwArray.length];
        int pos = 0;
        System.arraycopy(ipArray, 0, result, pos, ipArray.length);
        pos += ipArray.length;
        result[pos++] = 44;
        System.arraycopy(tcpArray, 0, result, pos, tcpArray.length);
        pos += tcpArray.length;
        result[pos++] = 44;
        System.arraycopy(apnArray, 0, result, pos, apnArray.length);
        pos += apnArray.length;

        result[pos++] = 44;
        System.arraycopy(accountArray, 0, result, pos, accountArray.length);
        pos += accountArray.length;

        result[pos++] = 44;
        System.arraycopy(pwArray, 0, result, pos, pwArray.length);
        pos += pwArray.length;

        return result;
    }

}
