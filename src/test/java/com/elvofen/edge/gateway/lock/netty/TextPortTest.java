/*
 * Covers the text-protocol port, where locks send ASCII messages in parentheses and binary "$"
 * position packets, and the gateway answers in ASCII. Most tests open a TestLock and send either
 * with sendText or as raw bytes. They then compare the reply read by answer and the JSON report
 * for the lock code. One test runs LockDataDecoder directly on an EmbeddedChannel, and the last
 * one sends a command out to the lock through lockSettingService.
 */
package com.elvofen.edge.gateway.lock.netty;

import static com.elvofen.edge.gateway.support.GatewayTestSupport.TEXT_PORT;
import static org.assertj.core.api.Assertions.assertThat;

import cn.hutool.core.util.HexUtil;
import cn.hutool.json.JSONObject;

import com.elvofen.edge.gateway.lock.cache.LockCacheService;
import com.elvofen.edge.gateway.lock.netty.decoder.LockDataDecoder;
import com.elvofen.edge.gateway.lock.netty.decoder.model.ShakeHandDecoderModel;
import com.elvofen.edge.gateway.lock.netty.handler.model.common.LockCommandEnvelope;
import com.elvofen.edge.gateway.lock.queue.QueueStore;
import com.elvofen.edge.gateway.sdk.model.encoder.OperateCommandEncoderModel;
import com.elvofen.edge.gateway.sdk.setting.LockSettingService;
import com.elvofen.edge.gateway.support.GatewayTestSupport;
import com.elvofen.edge.gateway.support.TestLock;

import io.netty.buffer.Unpooled;
import io.netty.channel.embedded.EmbeddedChannel;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;

/**
 * The text-protocol port: "(LOCKCODE,COMMAND,...)" messages and "$" position packets.
 */
class TextPortTest extends GatewayTestSupport {

    /**
     * Looked up by the bean name lockSettingService. operateCommandGoesOutInTextForm uses it to
     * push an unseal command to a connected lock.
     */
    @Resource(name = "lockSettingService")
    private LockSettingService lockSettingService;

    /**
     * These two beans are passed straight into the LockDataDecoder that
     * bytesAfterTheLastMessageBindNoLock builds by hand.
     */
    @Resource
    private LockCacheService lockCacheService;

    @Resource
    private QueueStore queueStore;

    static TestLock sendText(TestLock lock, String text) throws Exception {
        return lock.send(text.getBytes(StandardCharsets.US_ASCII));
    }

    static String answer(TestLock lock) throws Exception {
        // Reads what the lock has received and turns it into ASCII text, so that replies can be
        // compared as strings.
        return new String(lock.readBytes(3000), StandardCharsets.US_ASCII);
    }

    /**
     * "$", lock code in BCD, position type, length of the rest, time ddMMyyHHmmss, latitude
     * 22°30', longitude 113°30' with status F (fix, north-east), speed 10, direction 45, satellites
     * 8, status bytes (sealed, lock cut alarm), power 80, serial 7.
     */
    static byte[] position(String lockCode, int type) {
        // The length field 0034 counts the 52 bytes that follow it, from the time through the
        // serial byte 07, so changing any field's size means changing that count too. The type is
        // written as two hex digits, so 1 becomes 01.
        return HexUtil.decodeHex("24" + lockCode + "00" + String.format("%02X", type) + "0034" + "171226101500"
                + "22300000" + "113300000F" + "0A" + "2D" + "00000000" + "08" + "00000000" + "00C8" + "50"
                + "00".repeat(22) + "07");
    }

    @Test
    void handshakeIsReported() throws Exception {
        try (TestLock lock = new TestLock(TEXT_PORT, "0000000701")) {
            sendText(lock, "(0000000701,@JT)");
            // The @JT handshake is reported under the lock code taken from the message.
            assertThat(report(lock.lockCode).getStr("lockCode")).isEqualTo("0000000701");
        }
    }

    @Test
    void timeRequestIsAnsweredWithTheTime() throws Exception {
        try (TestLock lock = new TestLock(TEXT_PORT, "0000000702")) {
            sendText(lock, "(0000000702,P22,2)");
            // The reply repeats P22,2 and adds a 12-digit time value.
            assertThat(answer(lock)).matches("\\(P22,2,\\d{12}\\)");
        }
    }

    @Test
    void operateAnswerIsReportedAndAnsweredWithP69() throws Exception {
        try (TestLock lock = new TestLock(TEXT_PORT, "0000000703")) {
            sendText(lock, "(0000000703,P45,171226,101500,0,0,0,0,0,0,0,4,1,0,0,0,9)");
            // The last field, 9, is the serial that the P69 reply carries back.
            assertThat(answer(lock)).isEqualTo("(P69,0,9)");
            JSONObject report = report(lock.lockCode);
            // Type 4 with code 1 is reported as an answer to P43, with cmdResult unsealSuccess and
            // lockStatus 01.
            assertThat(report.getStr("commandSerial")).isEqualTo("P43");
            assertThat(report.getJSONObject("data").getStr("cmdResult")).isEqualTo("unsealSuccess");
            assertThat(report.getJSONObject("data").getStr("lockStatus")).isEqualTo("01");

            // a type and code pair that is not known is reported without result
            sendText(lock, "(0000000703,P45,171226,101500,0,0,0,0,0,0,0,2,0,0,0,0,10)");
            assertThat(answer(lock)).isEqualTo("(P69,0,10)");
            assertThat(report(lock.lockCode).getJSONObject("data").get("cmdResult")).isNull();
        }
    }

    @Test
    void cardMessageAndCommandCallbacksAreReported() throws Exception {
        try (TestLock lock = new TestLock(TEXT_PORT, "0000000704")) {
            sendText(lock, "(0000000704,P41,1)");
            // P41 with 1 is reported as authUnsealCardRes, while P41 with 0 sets no
            // operateResultType.
            assertThat(report(lock.lockCode).getJSONObject("data").getStr("operateResultType")).isEqualTo("authUnsealCardRes");
            sendText(lock, "(0000000704,P41,0)");
            assertThat(report(lock.lockCode).getJSONObject("data").get("operateResultType")).isNull();
            sendText(lock, "(0000000704,P04,1)");
            // The P04 and P06 callbacks each carry their own command name as commandSerial.
            assertThat(report(lock.lockCode).getStr("commandSerial")).isEqualTo("P04");
            sendText(lock, "(0000000704,P06,1)");
            assertThat(report(lock.lockCode).getStr("commandSerial")).isEqualTo("P06");
        }
    }

    @Test
    void p52IsAnswered() throws Exception {
        try (TestLock lock = new TestLock(TEXT_PORT, "0000000705")) {
            sendText(lock, "(0000000705,P52,2,123)");
            // P52 is sent back exactly as received.
            assertThat(answer(lock)).isEqualTo("(P52,2,123)");
        }
    }

    @Test
    void positionPacketIsReportedAsGpsOrBlindSpotAndAnswered() throws Exception {
        try (TestLock lock = new TestLock(TEXT_PORT, "0000000706")) {
            lock.send(position(lock.lockCode, 1));
            // A type 1 packet is answered with its serial 7 and reported as gps. 22°30' and
            // 113°30' become 22.500000 and 113.500000, and the power byte 0x50 becomes voltage 80.
            assertThat(answer(lock)).isEqualTo("(P69,0,7)");
            JSONObject data = report(lock.lockCode).getJSONObject("data");
            assertThat(data.getStr("type")).isEqualTo("gps");
            assertThat(data.getJSONObject("gps").getStr("lat")).isEqualTo("22.500000");
            assertThat(data.getJSONObject("gps").getStr("lng")).isEqualTo("113.500000");
            assertThat(data.getStr("lockStatus")).isEqualTo("00");
            assertThat(data.getStr("voltage")).isEqualTo("80");
            assertThat(data.getJSONArray("warningMessageList")).containsExactly("lockCutAlarm");

            // Type 3 is reported as a blind-spot position but gets the same answer.
            lock.send(position(lock.lockCode, 3));
            assertThat(answer(lock)).isEqualTo("(P69,0,7)");
            assertThat(report(lock.lockCode).getJSONObject("data").getStr("type")).isEqualTo("blind");

            // a packet that arrives in two reads is joined before it is parsed
            byte[] packet = position(lock.lockCode, 1);
            lock.send(Arrays.copyOfRange(packet, 0, 20));
            // The pause makes it likely that the first 20 bytes arrive in a read of their own, so
            // the port has to hold them until the rest arrives.
            Thread.sleep(300);
            lock.send(Arrays.copyOfRange(packet, 20, packet.length));
            assertThat(answer(lock)).isEqualTo("(P69,0,7)");
            assertThat(report(lock.lockCode).getJSONObject("data").getStr("type")).isEqualTo("gps");
        }
    }

    @Test
    void bytesAfterTheLastMessageBindNoLock() {
        EmbeddedChannel channel = new EmbeddedChannel(new LockDataDecoder(lockCacheService, queueStore));
        // The message is followed by CRLF. Only the first decoded object is checked, and it must
        // be the handshake model.
        channel.writeInbound(Unpooled.copiedBuffer("(0000000708,@JT)\r\n", StandardCharsets.US_ASCII));
        // The cast to Object picks AssertJ's plain object assertion, since readInbound is generic.
        assertThat((Object) channel.readInbound()).isInstanceOf(ShakeHandDecoderModel.class);
    }

    @Test
    void operateCommandGoesOutInTextForm() throws Exception {
        try (TestLock lock = new TestLock(TEXT_PORT, "JTLK0000000707")) {
            // The handshake and its report come first, so the lock has already identified itself
            // on this connection before the command is sent.
            sendText(lock, "(JTLK0000000707,@JT)");
            report(lock.lockCode);
            LockCommandEnvelope<Object> envelope = new LockCommandEnvelope<>();
            envelope.setCommandLogId("log-707");
            envelope.setLockCode(lock.lockCode);
            envelope.setCommandType("unseal");
            OperateCommandEncoderModel model = new OperateCommandEncoderModel(envelope);
            model.setCmdType("unseal");
            lockSettingService.operateCommand(model);
            // The unseal command reaches the lock as the ASCII message (P43,888888), not as a
            // binary frame.
            assertThat(answer(lock)).isEqualTo("(P43,888888)");
        }
    }
}
