/*
 * Sends command-result frames from a lock on the binary port and checks the JSON report the
 * gateway produces for each. The cases are operate results, card authorisation and status queries,
 * RFID, the SMS VIP list, OTA, channel change, stream closed and command callbacks. Payloads are
 * written as hex strings, and most end with a four-digit serial that comes back as commandSerial.
 */
package com.elvofen.edge.gateway.lock.netty;

import static com.elvofen.edge.gateway.support.GatewayTestSupport.BINARY_PORT;
import static org.assertj.core.api.Assertions.assertThat;

import cn.hutool.core.util.HexUtil;
import cn.hutool.json.JSONObject;

import com.elvofen.edge.gateway.support.GatewayTestSupport;
import com.elvofen.edge.gateway.support.TestLock;

import org.junit.jupiter.api.Test;

/**
 * Command results a lock sends on the plain binary port.
 */
public class BinaryCommandResultTest extends GatewayTestSupport {

    /** 2026-12-17 10:15:00 as yyMMddHHmmss hex digits */
    static final String TIME = "261217101500";

    /** business upload 55 with the result code (80 seal success), sealed, from the platform */
    public static String operateResult(String result, String serial) {
        // Joins the result code, 18 zero bytes and fixed status bytes, then TIME and the serial;
        // for example, operateResult("80", "0010") ends with TIME followed by 0010.
        return "00" + "55" + result + "00".repeat(18) + "40" + "00" + "04" + TIME + serial;
    }

    @Test
    void operateResultIsReported() throws Exception {
        try (TestLock lock = new TestLock(BINARY_PORT, "ABCD0000000401")) {
            lock.send(0x03, 0x2D, 0x00, operateResult("80", "0010"));
            JSONObject report = report(lock.lockCode);
            assertThat(report.getStr("commandSerial")).isEqualTo("0010");
            JSONObject data = report.getJSONObject("data");
            assertThat(data.getStr("cmdResult")).isEqualTo("sealSuccess");
            assertThat(data.getStr("lockStatus")).isEqualTo("00");
            assertThat(data.getStr("cmdSrc")).isEqualTo("platform");

            // refused after an emergency unlock, told apart from an illegal unpack (84)
            lock.send(0x03, 0x2D, 0x00, operateResult("85", "0018"));
            // Result code 85 maps to sealFailEmergencyUnlock.
            assertThat(report(lock.lockCode).getJSONObject("data").getStr("cmdResult")).isEqualTo("sealFailEmergencyUnlock");
        }
    }

    @Test
    void cardAuthorisationAndStatusQueryResultsAreReported() throws Exception {
        try (TestLock lock = new TestLock(BINARY_PORT, "ABCD0000000402")) {
            // The expiry is sent as ASCII text encoded to hex, not as packed binary.
            String expireAt = HexUtil.encodeHexStr("26/12/31,23:59:59+00");
            lock.send(0x03, 0x2D, 0x00, "00" + "52" + "04" + "01" + "A1B2C3D4" + "03" + expireAt + TIME + "0011");
            JSONObject data = report(lock.lockCode).getJSONObject("data");
            assertThat(data.getStr("operateResultType")).isEqualTo("authSealCardRes");
            // One card gives one-element lists, and the times byte 03 is reported as "3".
            assertThat(data.getJSONArray("cardNoList")).containsExactly("A1B2C3D4");
            assertThat(data.getJSONArray("timesList")).containsExactly("3");

            // two cards, the first without expiry
            lock.send(0x03, 0x2D, 0x00, "00" + "52" + "04" + "02" + "A1B2C3D4" + "0000000A" + "03" + "07"
                    + "00".repeat(20) + expireAt + TIME + "0013");
            // With two cards, cardNoList keeps both numbers in the order sent.
            data = report(lock.lockCode).getJSONObject("data");
            assertThat(data.getJSONArray("cardNoList")).containsExactly("A1B2C3D4", "0000000A");

            lock.send(0x03, 0x2D, 0x00, "00" + "52" + "05" + "02" + "A1B2C3D4" + "0000000A" + "03" + "07" + TIME + "0012");
            data = report(lock.lockCode).getJSONObject("data");
            assertThat(data.getStr("operateResultType")).isEqualTo("querySealCardStatusRes");
            // The status-query report gives card numbers in lowercase, while the authorisation
            // report above keeps A1B2C3D4 uppercase.
            assertThat(data.getJSONArray("cardNoList")).containsExactly("a1b2c3d4", "0000000a");
            assertThat(data.getJSONArray("timesList")).containsExactly("3", "7");
        }
    }

    @Test
    void rfidSmsVipAndOtaResultsAreReported() throws Exception {
        try (TestLock lock = new TestLock(BINARY_PORT, "ABCD0000000403")) {
            // RFID result frame: the report gives rfidStatus open and result openSuccessfully.
            lock.send(0x03, 0x32, 0x00, "01" + "10" + "0013");
            JSONObject data = report(lock.lockCode).getJSONObject("data");
            assertThat(data.getStr("rfidStatus")).isEqualTo("open");
            assertThat(data.getStr("result")).isEqualTo("openSuccessfully");

            // The VIP entry travels as comma-separated ASCII in hex, and the phone is parsed back
            // out of that text.
            lock.send(0x03, 0x34, 0x00, "04" + HexUtil.encodeHexStr("1,13800000000,1,10086") + "0014");
            data = report(lock.lockCode).getJSONObject("data");
            assertThat(data.getStr("cmdSrc")).isEqualTo("platform");
            assertThat(data.getJSONArray("smsVipSettingObjList").getJSONObject(0).getStr("phone")).isEqualTo("13800000000");

            lock.send(0x03, 0x33, 0x00, "0C" + "0015");
            // The 0x33 result byte 0C is reported as the decimal text "12".
            assertThat(report(lock.lockCode).getJSONObject("data").getStr("result")).isEqualTo("12");
        }
    }

    @Test
    void channelChangeStreamClosedAndCommandCallbackAreReported() throws Exception {
        try (TestLock lock = new TestLock(BINARY_PORT, "ABCD0000000404")) {
            lock.send(0x03, 0x11, 0x00, "02" + "0016");
            JSONObject report = report(lock.lockCode);
            assertThat(report.getStr("commandSerial")).isEqualTo("0016");
            // Channel byte 02 is reported as "2".
            assertThat(report.getJSONObject("data").getStr("channelNo")).isEqualTo("2");

            lock.send(0x03, 0x08, 0x00, "00");
            // The 0x08 frame carries no serial, and its report has no data object.
            assertThat(report(lock.lockCode).get("data")).isNull();

            lock.send(0x03, 0x16, 0x00, "0017");
            // A bare command callback still reports the serial it carries.
            assertThat(report(lock.lockCode).getStr("commandSerial")).isEqualTo("0017");
        }
    }
}
