/*
 * Calls LockSettingServiceImpl directly, created with new and so outside Spring, and expects each
 * malformed field to raise a CustomException whose code matches the expected LockErrorCode. The
 * builders start from a valid command and change one field, so each assertion tests a single rule.
 * No lock is connected, so a command that passes every field check ends in DEVICE_NOT_CONNECTED;
 * commonFieldsAreChecked uses this to show that the baseline is valid.
 */
package com.elvofen.edge.gateway.lock;

import static com.elvofen.edge.gateway.lock.LockSettingServiceTest.envelope;
import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.catchThrowableOfType;

import com.elvofen.edge.gateway.lock.exception.CustomException;
import com.elvofen.edge.gateway.lock.exception.LockErrorCode;
import com.elvofen.edge.gateway.lock.netty.handler.model.common.SmsVipSettingObj;
import com.elvofen.edge.gateway.sdk.model.encoder.AuthSealOrUnsealCardEncoderModel;
import com.elvofen.edge.gateway.sdk.model.encoder.ChangeDeviceModeEncoderModel;
import com.elvofen.edge.gateway.sdk.model.encoder.GpsIntervalSettingEncoderModel;
import com.elvofen.edge.gateway.sdk.model.encoder.MultiIpEncoderModel;
import com.elvofen.edge.gateway.sdk.model.encoder.MultiIpSettingObj;
import com.elvofen.edge.gateway.sdk.model.encoder.OperateCommandEncoderModel;
import com.elvofen.edge.gateway.sdk.model.encoder.SmsVipSettingEncoderModel;

import java.util.List;
import java.util.function.Consumer;

import org.assertj.core.api.ThrowableAssert.ThrowingCallable;
import org.junit.jupiter.api.Test;

/**
 * One case per rule that LockSettingServiceImpl checks before it sends; no lock is connected.
 */
class LockSettingServiceValidationTest {

    /**
     * An uppercase lock code that passes the check; the same code in lowercase is rejected below.
     */
    private static final String LOCK = "ABCD0000000901";

    /**
     * A bare instance is enough because the checks run before anything is sent, and the failing
     * cases never reach a channel.
     */
    private final LockSettingServiceImpl service = new LockSettingServiceImpl();

    /**
     * catchThrowableOfType gives null when nothing is thrown or the type differs, so the first
     * assertion catches a missing check and the second compares codes, each labelled with the
     * constant's name.
     */
    private static void assertFails(LockErrorCode errorCode, ThrowingCallable call) {
        CustomException e = catchThrowableOfType(call, CustomException.class);
        assertThat(e).as(errorCode.name()).isNotNull();
        assertThat(e.getCode()).as(errorCode.name()).isEqualTo(errorCode.getCode());
    }

    private static GpsIntervalSettingEncoderModel gps(String lockCode, String commandType, String interval) {
        GpsIntervalSettingEncoderModel model = new GpsIntervalSettingEncoderModel(envelope(lockCode, commandType));
        model.setGpsInterval(interval);
        return model;
    }

    private static AuthSealOrUnsealCardEncoderModel card(String subCmdType, String cardType, String cardNo) {
        AuthSealOrUnsealCardEncoderModel model = new AuthSealOrUnsealCardEncoderModel(envelope(LOCK, "authUnsealCard"));
        model.setSubCmdType(subCmdType);
        model.setCardType(cardType);
        model.setCardNo(cardNo);
        return model;
    }

    private static SmsVipSettingEncoderModel sms(String index, String phone) {
        SmsVipSettingEncoderModel model = new SmsVipSettingEncoderModel(envelope(LOCK, "smsVipSetting"));
        SmsVipSettingObj vip = new SmsVipSettingObj();
        vip.setIndex(index);
        vip.setPhone(phone);
        // A null index stands for an empty list, which must trigger SMS_VIP_LIST_CANNOT_BE_EMPTY;
        // otherwise the list holds a single entry.
        model.setSmsVipList(index == null ? List.of() : List.of(vip));
        return model;
    }

    /**
     * A null consumer leaves that address unset. A primary starts from a valid IP and port before
     * the consumer changes one field, while a secondary starts empty.
     */
    private static MultiIpEncoderModel ip(Consumer<MultiIpSettingObj> primary, Consumer<MultiIpSettingObj> secondary) {
        MultiIpEncoderModel model = new MultiIpEncoderModel(envelope(LOCK, "multiIpSetting"));
        if (primary != null) {
            model.setPrimary(new MultiIpSettingObj());
            model.getPrimary().setIp("10.0.0.1");
            model.getPrimary().setTcpPort("9002");
            primary.accept(model.getPrimary());
        }
        if (secondary != null) {
            model.setSecondary(new MultiIpSettingObj());
            secondary.accept(model.getSecondary());
        }
        return model;
    }

    @Test
    void commonFieldsAreChecked() {
        GpsIntervalSettingEncoderModel noLogId = gps(LOCK, "gpsIntervalSetting", "60");
        // Every other field is valid, so only the missing log id can cause the failure.
        noLogId.setCommandLogId(null);
        assertFails(LockErrorCode.COMMAND_LOG_ID_IS_ERROR, () -> service.gpsIntervalSetting(noLogId));
        assertFails(LockErrorCode.LOCK_CODE_IS_ERROR, () -> service.gpsIntervalSetting(gps("abcd0000000901", "gpsIntervalSetting", "60")));
        // The envelope's type must match the method called: an smsVipSetting type sent through
        // gpsIntervalSetting is refused.
        assertFails(LockErrorCode.COMMAND_TYPE_IS_ERROR, () -> service.gpsIntervalSetting(gps(LOCK, "smsVipSetting", "60")));
        // Every field check passes here, so the failure comes from there being no connected lock.
        assertFails(LockErrorCode.DEVICE_NOT_CONNECTED, () -> service.gpsIntervalSetting(gps(LOCK, "gpsIntervalSetting", "60")));
    }

    @Test
    void commandFieldsAreChecked() {
        // An interval of "9" is refused, while "60" passes elsewhere.
        assertFails(LockErrorCode.GPS_INTERVAL_SETTING_IS_ERROR, () -> service.gpsIntervalSetting(gps(LOCK, "gpsIntervalSetting", "9")));
        // The sub-type authSealCard is refused in an envelope of type authUnsealCard.
        assertFails(LockErrorCode.SUB_CMD_TYPE_IS_ERROR, () -> service.authSealOrUnsealCard(card("authSealCard", "universal", "1A2B3C4D")));
        assertFails(LockErrorCode.CARD_TYPE_IS_ERROR, () -> service.authSealOrUnsealCard(card("authUnsealCard", "temporary", "1A2B3C4D")));
        // Card numbers must be uppercase: 1a2b3c4d fails where 1A2B3C4D passes.
        assertFails(LockErrorCode.CARD_NUMBER_IS_ERROR, () -> service.authSealOrUnsealCard(card("authUnsealCard", "universal", "1a2b3c4d")));
        assertFails(LockErrorCode.SMS_VIP_LIST_CANNOT_BE_EMPTY, () -> service.smsVipSetting(sms(null, null)));
        // Index 6 is refused while index 1 passes, and a phone containing letters is refused.
        assertFails(LockErrorCode.INDEX_IS_ERROR, () -> service.smsVipSetting(sms("6", "13800000000")));
        assertFails(LockErrorCode.PHONE_IS_ERROR, () -> service.smsVipSetting(sms("1", "1380abc")));

        OperateCommandEncoderModel operate = new OperateCommandEncoderModel(envelope(LOCK, "seal"));
        operate.setCmdType("unseal");
        // The envelope's type is seal but cmdType is unseal, and the mismatch is refused.
        assertFails(LockErrorCode.CMD_TYPE_IS_ERROR, () -> service.operateCommand(operate));
        ChangeDeviceModeEncoderModel mode = new ChangeDeviceModeEncoderModel(envelope(LOCK, "changeDeviceMode"));
        // Mode 2 is refused; modes 0 and 1 go through in LockSettingServiceTest.
        mode.setDeviceMode(2);
        assertFails(LockErrorCode.DEVICE_MODE_IS_ERROR, () -> service.changeDeviceMode(mode));
    }

    @Test
    void networkSettingsAreChecked() {
        // With no primary address at all, the call fails before any other network field is looked
        // at.
        assertFails(LockErrorCode.PRIMARY_CANNOT_BE_NULL, () -> service.multiIpSetting(ip(null, null)));
        // 300 lies outside an octet's 0–255 range.
        assertFails(LockErrorCode.IP_IS_ERROR, () -> service.multiIpSetting(ip(p -> p.setIp("300.1.1.1"), null)));
        // The primary is valid, but the secondary has an IP and no port, which shows the secondary
        // is validated too.
        assertFails(LockErrorCode.TCP_PORT_IS_ERROR, () -> service.multiIpSetting(ip(p -> { }, s -> s.setIp("10.0.0.2"))));
        // A '!' in the APN, account or password is refused; each case changes only that one field
        // of an otherwise valid primary.
        assertFails(LockErrorCode.APN_IS_ERROR, () -> service.multiIpSetting(ip(p -> p.setApn("bad!"), null)));
        assertFails(LockErrorCode.ACCOUNT_IS_ERROR, () -> service.multiIpSetting(ip(p -> p.setAccount("bad!"), null)));
        assertFails(LockErrorCode.PASSWORD_IS_ERROR, () -> service.multiIpSetting(ip(p -> p.setPassword("bad!"), null)));
    }
}
