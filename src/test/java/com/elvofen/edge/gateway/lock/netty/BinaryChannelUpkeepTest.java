/*
 * Shows how the binary port ties a lock code to one channel in ChannelRegistry.channelMap. The
 * cases are a bad check byte, a second connection for the same code, a channel switching codes,
 * reader idleness, and reconnection after going offline. Each test connects a TestLock, sends
 * frames, and then checks what the lock received, what was reported and what the registry holds.
 */
package com.elvofen.edge.gateway.lock.netty;

import static com.elvofen.edge.gateway.lock.LockSettingServiceTest.envelope;
import static com.elvofen.edge.gateway.support.GatewayTestSupport.BINARY_PORT;
import static org.assertj.core.api.Assertions.assertThat;

import com.elvofen.edge.gateway.lock.channel.ChannelRegistry;
import com.elvofen.edge.gateway.sdk.model.encoder.GpsIntervalSettingEncoderModel;
import com.elvofen.edge.gateway.sdk.setting.LockSettingService;
import com.elvofen.edge.gateway.support.GatewayTestSupport;
import com.elvofen.edge.gateway.support.TestLock;

import io.netty.handler.timeout.IdleStateEvent;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;

/**
 * How the plain binary port keeps each lock bound to one channel.
 */
class BinaryChannelUpkeepTest extends GatewayTestSupport {

    @Resource(name = "lockSettingService")
    private LockSettingService lockSettingService;

    @Test
    void frameWithWrongCheckByteIsDroppedUnreported() throws Exception {
        try (TestLock lock = new TestLock(BINARY_PORT, "ABCD0000000501")) {
            byte[] frame = TestLock.frame(lock.lockCode, 0x05, 0x01, 0x00, "5A10");
            // Flips the lowest bit of the byte before the last, so the XOR check fails: nothing is
            // answered, reported or registered.
            frame[frame.length - 2] ^= 0x01;
            lock.send(frame);
            assertThat(lock.received()).isEmpty();
            assertNoReport(lock.lockCode);
            assertThat(ChannelRegistry.channelMap).doesNotContainKey(lock.lockCode);
        }
    }

    @Test
    void sameLockOnSecondConnectionClosesTheFirstWithoutOfflineCleanUp() throws Exception {
        // a code of its own each run, as the lock's log file outlives the run
        String lockCode = String.format("ABCE%010d", System.currentTimeMillis() % 1_000_000_000);
        // Both connections use the same code; the second one to send must take over the binding.
        try (TestLock first = new TestLock(BINARY_PORT, lockCode); TestLock second = new TestLock(BINARY_PORT, lockCode)) {
            first.send(0x05, 0x02, 0x00, "0001");
            report(lockCode);
            second.send(0x05, 0x02, 0x00, "0002");
            report(lockCode);
            // The gateway closes only the first channel, and the second stays registered and
            // active.
            assertThat(first.closedByGateway()).isTrue();
            assertThat(second.closedByGateway()).isFalse();
            assertThat(ChannelRegistry.channelMap.get(lockCode).isActive()).isTrue();
            String log = Files.readString(Path.of("logs", lockCode, "INFO.log"), StandardCharsets.UTF_8);
            // The lock's own log records the old channel being replaced, with no offline message
            // for it.
            assertThat(log).contains("旧通道").doesNotContain("发布 " + lockCode + " 离线消息").contains("设备编号【" + lockCode + "】");
        }
    }

    @Test
    void channelBoundToOneLockThatSendsAnotherLocksCodeIsClosed() throws Exception {
        try (TestLock lock = new TestLock(BINARY_PORT, "ABCD0000000503")) {
            lock.send(0x05, 0x02, 0x00, "0001");
            report(lock.lockCode);
            // A frame carrying another lock's code on an already bound channel closes the channel,
            // and nothing is reported for that other code.
            lock.send(TestLock.frame("ABCD0000000504", 0x05, 0x02, 0x00, "0001"));
            assertThat(lock.closedByGateway()).isTrue();
            assertNoReport("ABCD0000000504");
        }
    }

    @Test
    void readerIdleChannelIsClosed() throws Exception {
        try (TestLock lock = new TestLock(BINARY_PORT, "ABCD0000000505")) {
            lock.send(0x05, 0x02, 0x00, "0001");
            report(lock.lockCode);
            // Fires the reader-idle event straight into the registered pipeline instead of waiting
            // for the real timeout.
            ChannelRegistry.channelMap.get(lock.lockCode).pipeline().fireUserEventTriggered(IdleStateEvent.READER_IDLE_STATE_EVENT);
            assertThat(lock.closedByGateway()).isTrue();
        }
    }

    @Test
    void commandsQueuedBeforeTheLockWentOfflineAreDropped() throws Exception {
        String lockCode = "OFFL0000000001";
        String first;
        try (TestLock lock = TestLock.bound(lockCode)) {
            // Two GPS commands are queued; only the first (interval 60, 3C) goes out while the
            // second (70, 46) waits for an answer.
            for (String interval : new String[]{"60", "70"}) {
                GpsIntervalSettingEncoderModel model = new GpsIntervalSettingEncoderModel(envelope(lockCode, "gpsIntervalSetting"));
                model.setGpsInterval(interval);
                lockSettingService.gpsIntervalSetting(model);
            }
            first = lock.received();
            assertThat(first).startsWith("FE2103030A3C").doesNotContain("FE2103030A46");
        }
        // Polls up to 60 × 50 ms = 3 s for the closed channel to leave the registry before
        // reconnecting.
        for (int i = 0; i < 60 && ChannelRegistry.channelMap.containsKey(lockCode); i++) {
            Thread.sleep(50);
        }
        try (TestLock lock = TestLock.bound(lockCode)) {
            // On the new connection, answering the first command's serial still gives a report
            // with its log id, but the second command queued before going offline is never sent.
            lock.send(0x03, 0x16, 0x00, TestLock.serial(first));
            assertThat(report(lockCode).getStr("commandLogId")).isEqualTo("log-" + lockCode);
            assertThat(lock.received()).isEmpty();
        }
    }
}
