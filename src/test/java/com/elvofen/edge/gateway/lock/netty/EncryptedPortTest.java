/*
 * Covers the encrypted port's two steps: a key request wrapped as code 00, answered with the
 * public key, and then frames sent under code 11. Inner frames come from TestLock.frame, as on the
 * plain port. wrap adds the outer envelope and encrypted adds the two encryption layers. The
 * second test sends an encrypted frame with no key request before it and expects no answer and no
 * report.
 */
package com.elvofen.edge.gateway.lock.netty;

import static com.elvofen.edge.gateway.support.GatewayTestSupport.ENCRYPTED_PORT;
import static org.assertj.core.api.Assertions.assertThat;

import cn.hutool.core.util.HexUtil;

import com.elvofen.edge.gateway.lock.utils.AesUtil;
import com.elvofen.edge.gateway.lock.utils.RsaUtil;
import com.elvofen.edge.gateway.support.GatewayTestSupport;
import com.elvofen.edge.gateway.support.TestLock;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * The encrypted binary port: "(00,LEN,frame)" gets the RSA public key, then frames come as
 * "(11,LEN,RSA-encrypted AES key,AES-encrypted frame)".
 */
class EncryptedPortTest extends GatewayTestSupport {

    /**
     * The length is written as two raw bytes, high byte first: a 300-byte payload gives 0x01 0x2C,
     * and sizes above 65535 do not fit. The commas between parts count toward that length.
     */
    private static byte[] wrap(String code, byte[]... parts) {
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        for (int i = 0; i < parts.length; i++) {
            payload.writeBytes(i == 0 ? new byte[0] : new byte[]{','});
            payload.writeBytes(parts[i]);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(("(" + code + ",").getBytes(StandardCharsets.US_ASCII));
        out.write(payload.size() >> 8);
        out.write(payload.size());
        out.write(',');
        out.writeBytes(payload.toByteArray());
        out.write(')');
        return out.toByteArray();
    }

    private static byte[] encrypted(String publicKey, byte[] aesKey, byte[] frame) {
        // Arrays.copyOf fills the frame with zero bytes up to the next multiple of 16, the AES
        // block size: 21 bytes become (21 + 15) / 16 * 16 = 32, and 32 stay 32.
        byte[] padded = Arrays.copyOf(frame, (frame.length + 15) / 16 * 16);
        // The AES key is sent RSA-encrypted with the given public key, followed by the
        // AES-encrypted padded frame.
        return wrap("11", RsaUtil.encryptWithPublicKey(publicKey, aesKey), AesUtil.encrypt(padded, aesKey));
    }

    @Test
    void keyExchangeThenEncryptedFrameIsReported() throws Exception {
        try (TestLock lock = new TestLock(ENCRYPTED_PORT, "ABCD0000000601")) {
            lock.send(wrap("00", TestLock.frame(lock.lockCode, 0x05, 0x02, 0x00, "0001")));
            // The reply is read as ASCII and must have the form "(01,...)".
            String answer = new String(lock.readBytes(3000), StandardCharsets.US_ASCII);
            assertThat(answer).startsWith("(01,").endsWith(")");
            // The keep-alive frame inside the key request produces a report of its own, which is
            // read here before the encrypted frame is sent.
            report(lock.lockCode);

            // Strips the leading "(01," and the closing ")" to leave only the key text.
            String publicKey = answer.substring(4, answer.length() - 1);
            // Sixteen ASCII bytes make a 128-bit AES key.
            byte[] aesKey = "0123456789abcdef".getBytes(StandardCharsets.US_ASCII);
            lock.send(encrypted(publicKey, aesKey,
                    TestLock.frame(lock.lockCode, 0x03, 0x31, 0x00, HexUtil.encodeHexStr("898600;864000"))));
            assertThat(report(lock.lockCode).getJSONObject("data").getStr("ccid")).isEqualTo("898600");
        }
    }

    @Test
    void encryptedFrameBeforeAnyKeyExchangeIsDropped() throws Exception {
        try (TestLock lock = new TestLock(ENCRYPTED_PORT, "ABCD0000000602")) {
            // A new 512-bit key pair that has nothing to do with the gateway's key is used, and no
            // "00" request comes before the frame.
            String publicKey = RsaUtil.generateKeyMap(512).get("publicKey");
            byte[] aesKey = "0123456789abcdef".getBytes(StandardCharsets.US_ASCII);
            lock.send(encrypted(publicKey, aesKey, TestLock.frame(lock.lockCode, 0x05, 0x02, 0x00, "0001")));
            assertThat(lock.received()).isEmpty();
            assertNoReport(lock.lockCode);
        }
    }
}
