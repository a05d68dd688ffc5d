/*
 * Writes encoder models directly to a bound lock's channel and checks the start, size and FF
 * ending of the hex frame the lock receives. frameFor binds a new lock code for each model, so
 * every test gets its own channel. The last test instead keeps one lock open. It reads the serial
 * of the outgoing OTA frame and sends progress and result answers back with that serial.
 */
package com.elvofen.edge.gateway.lock.netty.command.encoder;

import static org.assertj.core.api.Assertions.assertThat;

import cn.hutool.core.util.HexUtil;
import cn.hutool.json.JSONObject;

import com.elvofen.edge.gateway.lock.channel.ChannelRegistry;
import com.elvofen.edge.gateway.lock.netty.command.model.VideoKeepAliveEncoderModel;
import com.elvofen.edge.gateway.lock.netty.model.AwakeEncoderModel;
import com.elvofen.edge.gateway.lock.netty.model.ChangeChannelEncoderModel;
import com.elvofen.edge.gateway.lock.netty.model.CrowdApproachDistanceSettingEncoderModel;
import com.elvofen.edge.gateway.lock.netty.model.FileUploadConfigEncoderModel;
import com.elvofen.edge.gateway.lock.netty.model.IpTcpUdpSettingEncoderModel;
import com.elvofen.edge.gateway.lock.netty.model.OTAEncoderModel;
import com.elvofen.edge.gateway.lock.netty.model.QuerySealOrUnsealCardStatusEncoderModel;
import com.elvofen.edge.gateway.lock.netty.model.RFIDSettingEncoderModel;
import com.elvofen.edge.gateway.lock.netty.model.RollCallModel;
import com.elvofen.edge.gateway.lock.netty.model.SleepPeriodSettingEncoderModel;
import com.elvofen.edge.gateway.lock.netty.model.StreamMediaConfigEncoderModel;
import com.elvofen.edge.gateway.lock.netty.model.base.CommandBaseModel;
import com.elvofen.edge.gateway.support.GatewayTestSupport;
import com.elvofen.edge.gateway.support.TestLock;

import org.junit.jupiter.api.Test;

/**
 * Command models written to a lock's channel, as sendToDevice does, and the frames the lock gets.
 */
class CommandModelEncodersTest extends GatewayTestSupport {

    /**
     * Counter for generated lock codes, so the first frameFor call uses ABCD0000001000. It is
     * static and not synchronized, so frameFor calls must not overlap.
     */
    private static int next = 1000;

    private static String hex(String text) {
        // Upper-case hex of the text's bytes in the platform charset, which matches the case of
        // the received frames. Every input here is ASCII.
        return HexUtil.encodeHexStr(text.getBytes(), false);
    }

    /** Writes the model to a freshly bound lock's channel and returns what the lock receives. */
    private static String frameFor(CommandBaseModel model) throws Exception {
        // %010d pads to ten digits, so each code has 14 characters like the other tests' lock
        // codes.
        String lockCode = String.format("ABCD%010d", next++);
        try (TestLock lock = TestLock.bound(lockCode)) {
            model.setLockCode(lockCode);
            model.setCommandLogId("log-" + lockCode);
            // Writes the model to the channel registered under this code, so the channel's
            // outbound pipeline encodes it.
            ChannelRegistry.channelMap.get(lockCode).writeAndFlush(model);
            String frame = lock.received();
            assertThat(frame).endsWith("FF");
            return frame;
        }
    }

    @Test
    void ipTcpUdpSetting() throws Exception {
        IpTcpUdpSettingEncoderModel model = new IpTcpUdpSettingEncoderModel();
        model.setIp("10.0.0.1");
        model.setTcpPort("9002");
        // Each octet of the IP is padded to three digits. The part checked then continues with
        // four zero bytes, a comma and the text CMNET, none of which this test sets.
        assertThat(frameFor(model)).startsWith("FE310103")
                .contains(hex("010.000.000.001,9002,") + "00000000" + "2C" + hex("CMNET"));
    }

    @Test
    void fileUploadConfig() throws Exception {
        FileUploadConfigEncoderModel model = new FileUploadConfigEncoderModel();
        model.setUrl("http://m/u");
        // The URL follows the header as text and is followed by the byte 01.
        assertThat(frameFor(model)).startsWith("FE31040312" + hex("http://m/u") + "01");
    }

    @Test
    void ota() throws Exception {
        OTAEncoderModel model = new OTAEncoderModel();
        model.setType((byte) 1);
        model.setPackageUrl("http://o/p");
        // Type 1 takes two bytes, 0001, in front of the package URL.
        assertThat(frameFor(model)).startsWith("FE41020314" + "0001" + hex("http://o/p") + "02");
    }

    @Test
    void querySealOrUnsealCardStatus() throws Exception {
        QuerySealOrUnsealCardStatusEncoderModel model = new QuerySealOrUnsealCardStatusEncoderModel();
        model.setSubCmdType("queryUnsealCardStatus");
        // hasSize counts hex characters, so 40 means a 20-byte frame.
        assertThat(frameFor(model)).startsWith("FE812D03122A1203").hasSize(40);
    }

    @Test
    void awake() throws Exception {
        AwakeEncoderModel model = new AwakeEncoderModel();
        model.setDuration("300");
        // Duration 300 is 0x012C, written low byte first as 2C01.
        assertThat(frameFor(model)).startsWith("FE2102030A" + "2C01" + "02");
    }

    @Test
    void rfidSetting() throws Exception {
        RFIDSettingEncoderModel model = new RFIDSettingEncoderModel();
        model.setRfid(true);
        // true is written as the single byte 01.
        assertThat(frameFor(model)).startsWith("FE210A03090102");
    }

    @Test
    void rollCall() throws Exception {
        // The expected start is FE2101030802, split across two literals, and the whole frame is 10
        // bytes.
        assertThat(frameFor(new RollCallModel())).startsWith("FE210103080" + "2").hasSize(20);
    }

    @Test
    void sleepPeriodSetting() throws Exception {
        SleepPeriodSettingEncoderModel model = new SleepPeriodSettingEncoderModel();
        model.setStartTime("22:00");
        model.setEndTime("06:00");
        // Start and end times go out as one text field, joined by a comma.
        assertThat(frameFor(model)).startsWith("FE210D0313" + hex("22:00,06:00") + "02");
    }

    @Test
    void crowdApproachDistanceSetting() throws Exception {
        CrowdApproachDistanceSettingEncoderModel model = new CrowdApproachDistanceSettingEncoderModel();
        model.setDistance("5");
        // Distance 5 takes two bytes, low byte first: 0500.
        assertThat(frameFor(model)).startsWith("FE2107030A" + "0500" + "02");
    }

    @Test
    void streamMediaConfig() throws Exception {
        StreamMediaConfigEncoderModel model = new StreamMediaConfigEncoderModel();
        model.setIp("10.0.0.9");
        model.setPort("554");
        // The IP is padded as in the TCP setting, followed by a comma and the port as text, and
        // then the bytes 00 and 01.
        assertThat(frameFor(model)).startsWith("FE3103031C" + hex("010.000.000.009,554") + "00" + "01");
    }

    @Test
    void changeChannel() throws Exception {
        ChangeChannelEncoderModel model = new ChangeChannelEncoderModel();
        model.setChannelNo("2");
        // Channel number "2" becomes the single byte 02.
        assertThat(frameFor(model)).startsWith("FE21040309" + "02" + "02");
    }

    @Test
    void videoKeepAlive() throws Exception {
        assertThat(frameFor(new VideoKeepAliveEncoderModel())).startsWith("FE2109030802").hasSize(20);
    }

    @Test
    void otaProgressIsHeldBackAndTheFinalResultIsReported() throws Exception {
        String lockCode = "ABCD0000001999";
        try (TestLock lock = TestLock.bound(lockCode)) {
            OTAEncoderModel model = new OTAEncoderModel();
            model.setLockCode(lockCode);
            model.setCommandLogId("log-ota");
            model.setCommandType("OTA");
            model.setType((byte) 1);
            model.setPackageUrl("http://o/p");
            ChannelRegistry.channelMap.get(lockCode).writeAndFlush(model);
            // The serial of the outgoing OTA frame is read back so that the lock's answers can
            // refer to it.
            String serial = TestLock.serial(lock.received());
            // command callback and progress result "1" are held back
            lock.send(0x03, 0x16, 0x00, serial);
            lock.send(0x03, 0x33, 0x00, "01" + serial);
            // Neither the command callback nor progress value 01 produces a report.
            assertNoReport(lockCode);
            lock.send(0x03, 0x33, 0x00, "0C" + serial);
            JSONObject report = report(lockCode);
            assertThat(report.getStr("commandLogId")).isEqualTo("log-ota");
            // Result byte 0x0C is reported as 12, under the commandLogId set on the model.
            assertThat(report.getJSONObject("data").getStr("result")).isEqualTo("12");
        }
    }
}
