/*
 * Checks the static field decoders against hand-built bytes: time, coordinates, speed, lock
 * status, and status and alarm flags.
 */
package com.elvofen.edge.gateway.lock.utils;

import static org.assertj.core.api.Assertions.assertThat;

import com.elvofen.edge.gateway.lock.codes.AlarmType;
import com.elvofen.edge.gateway.lock.codes.LockStatus;
import com.elvofen.edge.gateway.lock.codes.LockStatusType;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

import org.junit.jupiter.api.Test;

class LockDataParserTest {

    @Test
    void timeIsLittleEndianSecondsSince2000() {
        // The expected text is built in the system time zone, so the test passes on any machine;
        // the reversed bytes give 0x01020304 seconds.
        String expected = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").format(
                LocalDateTime.ofInstant(Instant.parse("2000-01-01T00:00:00Z").plusSeconds(0x01020304), ZoneId.systemDefault()));
        assertThat(LockDataParser.parseTimestamp(new byte[]{0x04, 0x03, 0x02, 0x01})).isEqualTo(expected);
    }

    @Test
    void latitudeAndLongitudeAreDegreesAndMinutesInHexDigits() {
        // Only leading digits are compared, so rounding in later decimal places cannot fail the
        // test.
        assertThat(LockDataParser.parseLatitude(new byte[]{0x34, 0x12, 0x30, 0x22})).startsWith("22.50205");
        assertThat(LockDataParser.parseLongitude(new byte[]{(byte) 0x88, 0x05, 0x43, 0x11})).startsWith("114.5098");
        // a nibble above 9 is no decimal digit
        assertThat(LockDataParser.parseLatitude(new byte[]{0x34, 0x12, 0x30, 0x2A})).isEqualTo("0");
    }

    @Test
    void speedAndDirectionComeFromTheirBits() {
        // 10 knots
        assertThat(LockDataParser.parseSpeedKmh(ByteHexUtil.byteToBitString((byte) 0x0A))).isEqualTo("18");
        // the two high bits are the hemisphere, the rest the value
        assertThat(LockDataParser.parseSpeed(ByteHexUtil.byteToBitString((byte) 0xC5))).isEqualTo("50");
    }

    @Test
    void lockStatusIsTheHighNibble() {
        assertThat(LockDataParser.parseMessageType((byte) 0x40)).isEqualTo(LockStatus.SEAL_4);
        // 0x0F has high nibble 0, so it gives UNSEAL; 0x50 matches no status and gives null.
        assertThat(LockDataParser.parseMessageType((byte) 0x0F)).isEqualTo(LockStatus.UNSEAL);
        assertThat(LockDataParser.parseMessageType((byte) 0x50)).isNull();
    }

    @Test
    void statusAndAlarmBitsMapToTheirTypes() {
        // status: byte 1 and 2 counted from the low bit
        assertThat(LockDataParser.parseStatusFlags(new byte[]{(byte) 0xFF, 0x20, 0x10}))
                .containsExactlyInAnyOrder(LockStatusType.S1_5, LockStatusType.S2_4);
        // alarms: counted from the high bit
        assertThat(LockDataParser.parseAlarms(new byte[]{0x40, (byte) 0x80, 0, 0, 0x01}))
                .containsExactlyInAnyOrder(AlarmType.S0_1, AlarmType.S1_0);
        // 0x08 is bit 4 and 0x20 is bit 2, each counted from the high bit.
        assertThat(LockDataParser.parseExtraAlarms(new byte[]{0x08, 0x20})).containsExactlyInAnyOrder(AlarmType.A0_4, AlarmType.A1_2);
    }
}
