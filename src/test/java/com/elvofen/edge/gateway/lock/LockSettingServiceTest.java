/*
 * Drives each LockSettingService call against a simulated lock on the binary port. Each test
 * checks the hex frame the lock receives and, for commands that get an answer, the report produced
 * once the lock replies. The static envelope helper builds the shared command header and is reused
 * by other test classes. received() returns what was written to the lock as hex, send() replies
 * from the lock, and report() fetches the report for a lock code. The last test shows that
 * commands to one lock go out one at a time.
 */
package com.elvofen.edge.gateway.lock;

import static com.elvofen.edge.gateway.lock.netty.BinaryCommandResultTest.operateResult;
import static org.assertj.core.api.Assertions.assertThat;

import cn.hutool.json.JSONObject;

import com.elvofen.edge.gateway.lock.netty.handler.model.common.LockCommandEnvelope;
import com.elvofen.edge.gateway.lock.netty.handler.model.common.SmsVipSettingObj;
import com.elvofen.edge.gateway.sdk.model.encoder.AuthSealOrUnsealCardEncoderModel;
import com.elvofen.edge.gateway.sdk.model.encoder.ChangeDeviceModeEncoderModel;
import com.elvofen.edge.gateway.sdk.model.encoder.GpsIntervalSettingEncoderModel;
import com.elvofen.edge.gateway.sdk.model.encoder.MultiIpEncoderModel;
import com.elvofen.edge.gateway.sdk.model.encoder.MultiIpSettingObj;
import com.elvofen.edge.gateway.sdk.model.encoder.OperateCommandEncoderModel;
import com.elvofen.edge.gateway.sdk.model.encoder.SmsVipSettingEncoderModel;
import com.elvofen.edge.gateway.sdk.setting.LockSettingService;
import com.elvofen.edge.gateway.support.GatewayTestSupport;
import com.elvofen.edge.gateway.support.TestLock;

import java.util.List;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;

/**
 * The six LockSettingService calls, each to a lock bound to its channel on the plain binary port.
 */
public class LockSettingServiceTest extends GatewayTestSupport {

    @Resource(name = "lockSettingService")
    private LockSettingService lockSettingService;

    /**
     * commandLogId is built as "log-" plus the lock code, so tests can assert it back from
     * reports; for example, ABCD0000000802 gives log-ABCD0000000802. The data payload stays null.
     */
    public static LockCommandEnvelope<Object> envelope(String lockCode, String commandType) {
        LockCommandEnvelope<Object> envelope = new LockCommandEnvelope<>();
        envelope.setCommandLogId("log-" + lockCode);
        envelope.setLockCode(lockCode);
        envelope.setCommandType(commandType);
        return envelope;
    }

    /**
     * Interval "60" passes validation, whereas "9" is rejected in the validation test.
     */
    private GpsIntervalSettingEncoderModel gpsInterval(String lockCode) {
        GpsIntervalSettingEncoderModel model = new GpsIntervalSettingEncoderModel(envelope(lockCode, "gpsIntervalSetting"));
        model.setGpsInterval("60");
        return model;
    }

    @Test
    void authSealOrUnsealCardReachesTheLock() throws Exception {
        try (TestLock lock = TestLock.bound("ABCD0000000801")) {
            AuthSealOrUnsealCardEncoderModel model = new AuthSealOrUnsealCardEncoderModel(envelope(lock.lockCode, "authUnsealCard"));
            model.setSubCmdType("authUnsealCard");
            model.setCardType("universal");
            model.setCardNo("1A2B3C4D");
            model.setBinding(true);
            // The call returns without waiting for an answer; the frame is then read on the lock
            // side.
            lockSettingService.authSealOrUnsealCard(model);
            String frame = lock.received();
            // Only the fixed leading bytes, the card number in plain hex and the trailing FF are
            // checked; the bytes in between are not asserted.
            assertThat(frame).startsWith("FE812D03192A1202").contains("1A2B3C4D").endsWith("FF");
        }
    }

    @Test
    void gpsIntervalReachesTheLockAndItsCallbackIsReportedWithTheCommandLogId() throws Exception {
        try (TestLock lock = TestLock.bound("ABCD0000000802")) {
            lockSettingService.gpsIntervalSetting(gpsInterval(lock.lockCode));
            String frame = lock.received();
            assertThat(frame).startsWith("FE2103030A3C0002");
            // The lock answers with the serial read out of the frame it received, and the gateway
            // uses that serial to find the command again and put its commandLogId back into the
            // report.
            lock.send(0x03, 0x16, 0x00, TestLock.serial(frame));
            JSONObject report = report(lock.lockCode);
            assertThat(report.getStr("commandLogId")).isEqualTo("log-" + lock.lockCode);
            // The report echoes the same serial the lock answered with.
            assertThat(report.getStr("commandSerial")).isEqualTo(TestLock.serial(frame));
        }
    }

    @Test
    void smsVipSettingReachesTheLock() throws Exception {
        try (TestLock lock = TestLock.bound("ABCD0000000803")) {
            SmsVipSettingEncoderModel model = new SmsVipSettingEncoderModel(envelope(lock.lockCode, "smsVipSetting"));
            SmsVipSettingObj vip = new SmsVipSettingObj();
            vip.setIndex("1");
            vip.setPhone("13800000000");
            // A single VIP entry at index 1 with an 11-digit phone, inside the bounds the
            // validation test probes (index 6 fails).
            model.setSmsVipList(List.of(vip));
            lockSettingService.smsVipSetting(model);
            assertThat(lock.received()).startsWith("FE211E03").endsWith("FF");
        }
    }

    @Test
    void multiIpSettingSendsOneFrameForPrimaryAndTwoWithSecondary() throws Exception {
        MultiIpSettingObj primary = new MultiIpSettingObj();
        primary.setIp("10.0.0.1");
        primary.setTcpPort("9002");
        try (TestLock lock = TestLock.bound("ABCD0000000804")) {
            MultiIpEncoderModel model = new MultiIpEncoderModel(envelope(lock.lockCode, "multiIpSetting"));
            model.setPrimary(primary);
            lockSettingService.multiIpSetting(model);
            String frames = lock.received();
            // With only a primary, one FE3108 frame goes out and no FE3109 frame does; a secondary
            // adds the second frame.
            assertThat(frames).startsWith("FE3108").doesNotContain("FE3109");
        }
        // The second case uses a new lock code on a new connection, so frames from the first case
        // cannot show up here.
        try (TestLock lock = TestLock.bound("ABCD0000000805")) {
            MultiIpSettingObj secondary = new MultiIpSettingObj();
            secondary.setIp("10.0.0.2");
            secondary.setTcpPort("9003");
            MultiIpEncoderModel model = new MultiIpEncoderModel(envelope(lock.lockCode, "multiIpSetting"));
            model.setPrimary(primary);
            model.setSecondary(secondary);
            lockSettingService.multiIpSetting(model);
            assertThat(lock.received()).startsWith("FE3108").contains("FE3109");
        }
    }

    @Test
    void sealAndUnsealAnswersAreReportedWithTheCommandLogIdAndResult() throws Exception {
        try (TestLock lock = TestLock.bound("ABCD0000000806")) {
            // Seal and then unseal on the same channel; each is answered before the next call,
            // because a lock's next command waits for the previous answer (see the last test).
            for (String cmdType : List.of("seal", "unseal")) {
                OperateCommandEncoderModel model = new OperateCommandEncoderModel(envelope(lock.lockCode, cmdType));
                model.setCmdType(cmdType);
                model.setForTrip(false);
                lockSettingService.operateCommand(model);
                String frame = lock.received();
                // The two frames differ in the byte after the fixed prefix: 32 for seal, 38 for
                // unseal.
                assertThat(frame).startsWith("FE812D03302A15" + ("seal".equals(cmdType) ? "32" : "38"));
                // The lock answers result code 80 for seal and 90 for unseal, echoing the serial
                // of the frame just received.
                lock.send(0x03, 0x2D, 0x00, operateResult("seal".equals(cmdType) ? "80" : "90", TestLock.serial(frame)));
                JSONObject report = report(lock.lockCode);
                assertThat(report.getStr("commandLogId")).isEqualTo("log-" + lock.lockCode);
                // cmdResult is the command type with "Success" appended, so seal gives sealSuccess
                // and unseal gives unsealSuccess.
                assertThat(report.getJSONObject("data").getStr("cmdResult")).isEqualTo(cmdType + "Success");
            }
        }
    }

    @Test
    void changeDeviceModeReachesTheLock() throws Exception {
        try (TestLock lock = TestLock.bound("ABCD0000000807")) {
            ChangeDeviceModeEncoderModel model = new ChangeDeviceModeEncoderModel(envelope(lock.lockCode, "changeDeviceMode"));
            // Device mode 1 is accepted; the validation test shows that 2 is refused.
            model.setDeviceMode(1);
            lockSettingService.changeDeviceMode(model);
            assertThat(lock.received()).startsWith("FE2108030901").endsWith("FF");
        }
    }

    @Test
    void secondCommandWaitsUntilTheLockAnswersTheFirst() throws Exception {
        try (TestLock lock = TestLock.bound("ABCD0000000808")) {
            lockSettingService.gpsIntervalSetting(gpsInterval(lock.lockCode));
            String first = lock.received();
            ChangeDeviceModeEncoderModel second = new ChangeDeviceModeEncoderModel(envelope(lock.lockCode, "changeDeviceMode"));
            second.setDeviceMode(0);
            lockSettingService.changeDeviceMode(second);
            assertThat(lock.received()).isEmpty();
            lock.send(0x03, 0x16, 0x00, TestLock.serial(first));
            // Device mode 0 shows up as the 00 right after FE21080309.
            assertThat(lock.received()).startsWith("FE2108030900");
        }
    }
}
