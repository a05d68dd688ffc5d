/*
 * Unwraps the lock's encrypted handshake and data messages, reading bytes 1 and 2 as an ASCII
 * command code. Code "00" creates a 512-bit RSA key pair, stores it on the channel under "rsa",
 * replies with the public key and forwards the rest of the message. Code "11" needs a lockCode
 * attribute on the channel, which LockChannelHandler.bindLockChannel sets, plus the stored RSA
 * pair. It recovers the AES key with the private key once, caches it under "aes", and AES-decrypts
 * the payload. Results go straight to the next handler through fireChannelRead rather than through
 * the out list.
 */
package com.elvofen.edge.gateway.lock.netty.decoder;

import cn.hutool.core.util.ArrayUtil;
import cn.hutool.core.util.HexUtil;

import com.elvofen.edge.gateway.lock.utils.AesUtil;
import com.elvofen.edge.gateway.lock.utils.LoggerCache;
import com.elvofen.edge.gateway.lock.utils.RsaUtil;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;
import io.netty.util.Attribute;
import io.netty.util.AttributeKey;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Description 解密锁发来的 RSA、AES 加密数据，并回复 RSA 公钥
 */
public class EncryptedDataDecoder extends ByteToMessageDecoder {

    private final static Logger LOG = LoggerFactory.getLogger(EncryptedDataDecoder.class);

    /**
     * RSA 加密后的 AES 密钥长度
     */
    private final static int AES_ENCRYPTED_LENGTH = 64;

    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) throws Exception {
        Channel channel = ctx.channel();
        // 0.读取收到的加密数据
        byte[] encryptDataBytes = new byte[in.readableBytes()];
        // The whole readable content is consumed on every call, so nothing is kept for a later
        // call; a message with any other command code is dropped without forwarding anything.
        in.readBytes(encryptDataBytes);
        LOG.info("encryptData={}", HexUtil.encodeHexStr(encryptDataBytes));

        // 1.解析字段，index 指针在开始位置
        int index = 1;
        // 1.1 获取第2~3个字节的命令码 00、11
        int end = index + 2;
        String commandCodeHexStr = new String(ArrayUtil.sub(encryptDataBytes, index, end));
        // Skips the separator byte after the code, which leaves index at 4.
        index = end + 1;
        if (StringUtils.equals(commandCodeHexStr, "00")) {
            // 2.1 生成 512 位 RSA 公私钥对
            Map<String, String> rsaEncrypt = RsaUtil.generateKeyMap(512);
            if (Objects.isNull(rsaEncrypt)) {
                LOG.error("生成 RSA 公钥失败");
                return;
            }
            Attribute<Map<String, String>> rsaAttr = channel.attr(AttributeKey.valueOf("rsa"));
            // 2.2 记录公私钥到通道
            rsaAttr.set(rsaEncrypt);
            // 2.3 回复约定的 RSA 公钥给锁，给终端的是 AscII 码字符串
            String publicKey = rsaEncrypt.get("publicKey");
            // The reply is the ASCII text "(01,<publicKey>)".
            byte[] responseRsa = ("(" + "01" + "," + publicKey + ")").getBytes(StandardCharsets.UTF_8);
            ctx.writeAndFlush(Unpooled.copiedBuffer(responseRsa));
            // 跳过后续两个字节及分隔符
            index = index + 2;
            int dataEnd = encryptDataBytes.length - 1;
            // Bytes 4 to 6 are skipped and the final byte is excluded, so for a 20-byte message
            // bytes 7 through 18 are forwarded.
            byte[] rest = ArrayUtil.sub(encryptDataBytes, index + 1, dataEnd);
            // 2.4 向通道传递剩余数据
            ctx.fireChannelRead(Unpooled.copiedBuffer(rest));
            return;
        }
        if (StringUtils.equals(commandCodeHexStr, "11")) {
            // 8.1 打印 lockCode 日志
            Attribute<String> lockCodeAttr = channel.attr(AttributeKey.valueOf("lockCode"));
            // Without a bound lockCode the message is consumed with no log and no output; the key
            // and data are never read.
            if (StringUtils.isNotBlank(lockCodeAttr.get())) {
                ch.qos.logback.classic.Logger logger = LoggerCache.getLogger(lockCodeAttr.get());
                logger.info("encryptData={}", HexUtil.encodeHexStr(encryptDataBytes));
                // 8.2 获取 RSA 公私钥对
                Attribute<Map<String, String>> rsaAttr = channel.attr(AttributeKey.valueOf("rsa"));
                Map<String, String> rsa = rsaAttr.get();
                if (Objects.isNull(rsa)) {
                    logger.error("通道中没有 RSA 密钥");
                    return;
                }
                logger.info("rsa-publicKey={}", rsa.get("publicKey"));
                // 用 RSA 私钥解密 AES 密钥，通道中已有则直接使用
                Attribute<byte[]> aesAttr = channel.attr(AttributeKey.valueOf("aes"));
                byte[] aes = aesAttr.get();
                // 跳过后续两个字节及分隔符，指向 RSA 加密后的 AES 密钥
                index = index + 3;
                int dataStart;
                // 8.3 获取 AES 密钥
                if (Objects.isNull(aes) || aes.length == 0) {
                    // 8.3.1 私钥解密 AES
                    String privateKey = rsa.get("privateKey");
                    // The RSA-encrypted AES key occupies bytes 7 to 70 inclusive, starting after
                    // the three bytes skipped above.
                    int aesKeyEnd = index + AES_ENCRYPTED_LENGTH;
                    // 获取 RSA 加密后的 AES 密钥数据
                    byte[] aesEncryptDataBytes = ArrayUtil.sub(encryptDataBytes, index, aesKeyEnd);
                    if (aesEncryptDataBytes.length == 0) {
                        logger.error("RSA 加密后的 AES 不存在");
                        return;
                    }
                    byte[] decryptWithPrivateKey = RsaUtil.decryptWithPrivateKey(privateKey, aesEncryptDataBytes);
                    // Caching the key means later "11" messages on this channel skip RSA
                    // decryption, but they are still read at the same offsets, with the 64-byte
                    // key slot passed over.
                    aesAttr.set(decryptWithPrivateKey);
                    aes = decryptWithPrivateKey;
                    dataStart = aesKeyEnd;
                } else {
                    dataStart = index + AES_ENCRYPTED_LENGTH;
                }
                // 8.5 获取 协议数据
                dataStart = dataStart + 1;
                int dataEnd = encryptDataBytes.length - 1;
                // The payload starts at byte 72, one separator past the key slot, and stops before
                // the final byte; a 100-byte message yields bytes 72 to 98.
                byte[] modbusEncryptDataBytes = ArrayUtil.sub(encryptDataBytes, dataStart, dataEnd);
                if (modbusEncryptDataBytes.length == 0) {
                    logger.error("AES 加密后的协议数据不存在");
                    return;
                }
                // 8.6 AES 解密
                // 8.7 向通道传递解密后的数据
                byte[] decrypt = AesUtil.decryptTrimZeros(modbusEncryptDataBytes, aes);
                logger.info("ase decrypt={}", HexUtil.encodeHexStr(decrypt));
                // The copied buffer is handed to the next inbound handler, which becomes
                // responsible for it.
                ctx.fireChannelRead(Unpooled.copiedBuffer(decrypt));
            }
            return;
        }
    }

}
