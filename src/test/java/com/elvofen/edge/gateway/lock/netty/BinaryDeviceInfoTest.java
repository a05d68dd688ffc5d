/*
 * Sends device-information frames to a lock on the plain binary port and checks the JSON report
 * the gateway produces for each. Each test opens its own TestLock under a distinct lock code and
 * sends one frame, given as function, sub-function and a hex payload. It then reads the report for
 * that code and compares fields of its data object. All payloads here are ASCII text, hex-encoded
 * by text before sending.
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
 * Device information on the plain binary port.
 */
class BinaryDeviceInfoTest extends GatewayTestSupport {

    /**
     * Turns the text into the hex form that send expects; "cmnet", for example, becomes
     * 636D6E6574, the same bytes that the login payload in BinarySessionTest spells out.
     */
    private static String text(String value) {
        return HexUtil.encodeHexStr(value);
    }

    @Test
    void ccidAndImeiAreReported() throws Exception {
        try (TestLock lock = new TestLock(BINARY_PORT, "ABCD0000000301")) {
            // The payload is split on ';': the first part is expected back as ccid and the second
            // as imei.
            lock.send(0x03, 0x31, 0x00, text("898600;864000"));
            JSONObject data = report(lock.lockCode).getJSONObject("data");
            assertThat(data.getStr("ccid")).isEqualTo("898600");
            assertThat(data.getStr("imei")).isEqualTo("864000");
        }
    }

    @Test
    void multiIpIsReported() throws Exception {
        try (TestLock lock = new TestLock(BINARY_PORT, "ABCD0000000302")) {
            // Entries are separated by ';' and each holds ip and port separated by ','. The first
            // entry is expected under primary and the second under secondary.
            lock.send(0x07, 0x04, 0x00, text("10.0.0.1,9002;10.0.0.2,9003"));
            JSONObject data = report(lock.lockCode).getJSONObject("data");
            assertThat(data.getJSONObject("primary").getStr("tcpPort")).isEqualTo("9002");
            assertThat(data.getJSONObject("secondary").getStr("ip")).isEqualTo("10.0.0.2");
        }
    }

    @Test
    void apnIsReported() throws Exception {
        try (TestLock lock = new TestLock(BINARY_PORT, "ABCD0000000303")) {
            lock.send(0x07, 0x05, 0x00, text("1,cmnet,user,pwd"));
            JSONObject data = report(lock.lockCode).getJSONObject("data");
            assertThat(data.getStr("apn")).isEqualTo("cmnet");
            assertThat(data.getStr("account")).isEqualTo("user");

            // An empty field between two commas still keeps its place: the account comes back
            // empty, while the password after it is still read as pwd.
            lock.send(0x07, 0x05, 0x00, text("1,cmnet,,pwd"));
            data = report(lock.lockCode).getJSONObject("data");
            assertThat(data.getStr("account")).isEmpty();
            assertThat(data.getStr("password")).isEqualTo("pwd");
        }
    }

    @Test
    void universalNfcCardsAreReported() throws Exception {
        try (TestLock lock = new TestLock(BINARY_PORT, "ABCD0000000304")) {
            // Each card entry is cardNo,flag. Flag 1 is expected as sealCard true, and the list
            // keeps the order of the payload.
            lock.send(0x03, 0x35, 0x00, text("1001,1;1002,0"));
            JSONObject data = report(lock.lockCode).getJSONObject("data");
            assertThat(data.getJSONArray("universalNfcList").getJSONObject(0).getBool("sealCard")).isTrue();
            assertThat(data.getJSONArray("universalNfcList").getJSONObject(1).getStr("cardNo")).isEqualTo("1002");
        }
    }
}
