/*
 * Drives session messages on the plain binary port through a TestLock and checks both the frames
 * the gateway sends back and the JSON reports it produces. GPS is a 26-byte position block that
 * the login and awake-login payloads here reuse, as does BinaryPositionTest. The time-sync test
 * changes the JVM's default time zone and puts it back in a finally block, so later tests see the
 * zone they started with.
 */
package com.elvofen.edge.gateway.lock.netty;

import static com.elvofen.edge.gateway.support.GatewayTestSupport.BINARY_PORT;
import static org.assertj.core.api.Assertions.assertThat;

import cn.hutool.core.util.HexUtil;
import cn.hutool.json.JSONObject;

import com.elvofen.edge.gateway.support.GatewayTestSupport;
import com.elvofen.edge.gateway.support.TestLock;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

/**
 * Session messages on the plain binary port: handshake, keep-alive, login, awake login.
 */
class BinarySessionTest extends GatewayTestSupport {

    /**
     * 26-byte GPS block: time, latitude 22°30.1234', longitude 114°30.588', 10 knots, direction
     * north-east 5, 3D fix, voltage 80 %, lock status sealed.
     */
    public static final String GPS = "01000030" + "34123022" + "88054311" + "0A" + "05" + "0C"
            + "000000" + "000000" + "0000" + "50" + "40" + "00";

    @Test
    void handshakeIsConfirmedAndReported() throws Exception {
        try (TestLock lock = new TestLock(BINARY_PORT, "ABCD0000000101")) {
            lock.send(0x05, 0x01, 0x00, "5A10");
            assertThat(lock.received()).startsWith("FE8127000803");
            JSONObject data = report(lock.lockCode).getJSONObject("data");
            // The handshake payload is 5A10: 0x5A = 90 is expected as voltage and 0x10 = 16 as
            // networkValue.
            assertThat(data.getStr("voltage")).isEqualTo("90");
            assertThat(data.getStr("networkValue")).isEqualTo("16");
        }
    }

    @Test
    void keepAliveIsReported() throws Exception {
        try (TestLock lock = new TestLock(BINARY_PORT, "ABCD0000000102")) {
            lock.send(0x05, 0x02, 0x00, "0001");
            assertThat(report(lock.lockCode).getStr("lockCode")).isEqualTo("ABCD0000000102");
        }
    }

    @Test
    void loginIsAnsweredWithTimeSyncAndReported() throws Exception {
        try (TestLock lock = new TestLock(BINARY_PORT, "ABCD0000000103")) {
            // interval 60, version "V1", APN "cmnet", device mode 1
            lock.send(0x07, 0x01, 0x00, GPS + "003C" + "025631" + "05636D6E6574" + "01");
            // Login is answered with a time-sync frame, whose contents are checked in
            // timeSyncCarriesTheOffsetInForceNow.
            assertThat(lock.received()).startsWith("FE211003");
            JSONObject data = report(lock.lockCode).getJSONObject("data");
            assertThat(data.getStr("gpsUploadInterval")).isEqualTo("60");
            assertThat(data.getStr("version")).isEqualTo("V1");
            assertThat(data.getStr("deviceMode")).isEqualTo("1");
            // 22°30.1234' gives 22 + 30.1234 / 60 = 22.502057, so the prefix 22.50205 is checked.
            assertThat(data.getJSONObject("lockGpsResModel").getJSONObject("gps").getStr("lat")).startsWith("22.50205");
        }
    }

    @Test
    void timeSyncCarriesTheOffsetInForceNow() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // a zone that keeps daylight saving time now, so that its offset is not its raw offset
        ZoneId sydney = ZoneId.of("Australia/Sydney");
        // Sydney is used while it is on daylight time, because then its current offset of +11
        // differs from its raw offset of +10. Otherwise Berlin is used.
        TimeZone.setDefault(TimeZone.getTimeZone(sydney.getRules().isDaylightSavings(Instant.now()) ? sydney : ZoneId.of("Europe/Berlin")));
        try (TestLock lock = new TestLock(BINARY_PORT, "ABCD0000000105")) {
            lock.send(0x07, 0x01, 0x00, GPS + "003C" + "025631" + "05636D6E6574" + "01");
            // yy/MM/dd,HH:mm:ss+HH after head, address, function, sub-function and length
            String sync = new String(HexUtil.decodeHex(lock.received().substring(10, 50)), StandardCharsets.US_ASCII);
            Instant sent = LocalDateTime.parse(sync.substring(0, 17), DateTimeFormatter.ofPattern("yy/MM/dd,HH:mm:ss"))
                    .toInstant(ZoneOffset.ofHours(Integer.parseInt(sync.substring(17))));
            assertThat(Duration.between(sent, Instant.now()).abs()).isLessThan(Duration.ofMinutes(1));
        } finally {
            // Restores the zone saved at the start even when the assertions fail.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    void awakeLoginAndItsFailureAreReported() throws Exception {
        try (TestLock lock = new TestLock(BINARY_PORT, "ABCD0000000104")) {
            lock.send(0x07, 0x03, 0x00, GPS + "0007");
            // Awake login is answered with the same frame prefix as a normal login.
            assertThat(lock.received()).startsWith("FE211003");
            JSONObject report = report(lock.lockCode);
            // The two bytes after the GPS block, 0007, come back as commandSerial.
            assertThat(report.getStr("commandSerial")).isEqualTo("0007");
            assertThat(report.getJSONObject("data").getStr("msg")).isEqualTo("awakeSuccess");

            // An awake failure (0x03/0x12) with code 01 and serial 0008 is expected as msg
            // lowPower.
            lock.send(0x03, 0x12, 0x00, "01" + "0008");
            assertThat(report(lock.lockCode).getJSONObject("data").getStr("msg")).isEqualTo("lowPower");
        }
    }
}
