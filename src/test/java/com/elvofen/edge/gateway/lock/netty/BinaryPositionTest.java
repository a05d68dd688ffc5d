/*
 * Sends position frames on the plain binary port and checks the gateway's confirmation frame and
 * the JSON report for the lock. The 26-byte GPS block is shared from BinarySessionTest.
 * BASE_STATION and ALARM_BODY are appended to it to build the payloads for the GPS, alarm,
 * blind-spot and roll-call sub-functions. Each test uses its own lock code, so reports from
 * different tests are kept apart.
 */
package com.elvofen.edge.gateway.lock.netty;

import static com.elvofen.edge.gateway.lock.netty.BinarySessionTest.GPS;
import static com.elvofen.edge.gateway.support.GatewayTestSupport.BINARY_PORT;
import static org.assertj.core.api.Assertions.assertThat;

import cn.hutool.json.JSONObject;

import com.elvofen.edge.gateway.support.GatewayTestSupport;
import com.elvofen.edge.gateway.support.TestLock;

import org.junit.jupiter.api.Test;

/**
 * Position reports on the plain binary port.
 */
class BinaryPositionTest extends GatewayTestSupport {

    /** LAC 0x1234, CI 0x00005678 */
    private static final String BASE_STATION = "1234" + "00005678";

    /** alarm flags (lock cut in S0), file flag photo, 19-byte event id, file URL */
    private static final String ALARM_BODY = "4000000000" + "01" + "4556454E54" + "30".repeat(14) + "687474703A2F2F782F31";

    @Test
    void gpsWithBaseStationIsConfirmedAndReportedAsGps() throws Exception {
        try (TestLock lock = new TestLock(BINARY_PORT, "ABCD0000000201")) {
            lock.send(0x03, 0x09, 0x00, GPS + BASE_STATION);
            // A GPS frame that carries base-station data gets a confirmation frame back before its
            // report is read. The confirmation starts with the same bytes as the handshake answer
            // in BinarySessionTest.
            assertThat(lock.received()).startsWith("FE8127000803");
            JSONObject data = report(lock.lockCode).getJSONObject("data");
            assertThat(data.getStr("type")).isEqualTo("gps");
            // LAC and CI are reported in decimal: 0x1234 is 4660 and 0x5678 is 22136.
            assertThat(data.getStr("lac")).isEqualTo("4660");
            assertThat(data.getStr("ci")).isEqualTo("22136");
            assertThat(data.getStr("speed")).isEqualTo("18");
            assertThat(data.getStr("lockStatus")).isEqualTo("00");
            // The block's longitude of 114°30.588' becomes 114 + 30.588 / 60 = 114.5098 degrees.
            assertThat(data.getJSONObject("gps").getStr("lng")).startsWith("114.5098");
        }
    }

    @Test
    void gpsWithAlarmIsReportedWithAndWithoutGpsBlock() throws Exception {
        try (TestLock lock = new TestLock(BINARY_PORT, "ABCD0000000202")) {
            lock.send(0x03, 0x0A, 0x00, GPS + BASE_STATION + ALARM_BODY);
            JSONObject data = report(lock.lockCode).getJSONObject("data");
            assertThat(data.getJSONObject("lockGpsResModel").getStr("lac")).isEqualTo("4660");
            assertThat(data.getJSONArray("alarmEvent")).containsExactly("lockCutAlarm");
            assertThat(data.getStr("fileFlag")).isEqualTo("photo");
            assertThat(data.getStr("fileUrl")).isEqualTo("http://x/1");

            // All 32 bytes of GPS and base station (26 + 6) are zero here, so lockGpsResModel is
            // left out of the report. The alarm fields that follow are still parsed and give
            // lockCutAlarm again.
            lock.send(0x03, 0x0A, 0x00, "00".repeat(32) + ALARM_BODY);
            data = report(lock.lockCode).getJSONObject("data");
            assertThat(data.get("lockGpsResModel")).isNull();
            assertThat(data.getJSONArray("alarmEvent")).containsExactly("lockCutAlarm");
        }
    }

    @Test
    void blindSpotIsReportedAsBlind() throws Exception {
        try (TestLock lock = new TestLock(BINARY_PORT, "ABCD0000000203")) {
            // Ten zero bytes follow the GPS block, and then two more bytes. The voltage expected
            // is the GPS block's 0x50, which is 80.
            lock.send(0x03, 0x06, 0x00, GPS + "00".repeat(10) + "0501");
            JSONObject data = report(lock.lockCode).getJSONObject("data");
            assertThat(data.getStr("type")).isEqualTo("blind");
            assertThat(data.getStr("voltage")).isEqualTo("80");
        }
    }

    @Test
    void rollCallReplyIsReportedWithItsSerial() throws Exception {
        try (TestLock lock = new TestLock(BINARY_PORT, "ABCD0000000204")) {
            // A roll-call reply is the GPS block, one byte, and then the two-byte serial 0009,
            // which the report carries as commandSerial.
            lock.send(0x03, 0x01, 0x00, GPS + "00" + "0009");
            JSONObject report = report(lock.lockCode);
            assertThat(report.getStr("commandSerial")).isEqualTo("0009");
            assertThat(report.getJSONObject("data").getJSONObject("lockGpsResModel").getStr("direction")).isEqualTo("50");
        }
    }
}
