/*
 * Declares the lock configuration commands the SDK can issue: sealing-card authorisation, the GPS
 * reporting interval, SMS VIP notification, multiple IPs, generic operate commands and device mode
 * changes. Each method takes its own encoder model and signals failure only through
 * CustomException.
 */
package com.elvofen.edge.gateway.sdk.setting;

import com.elvofen.edge.gateway.lock.exception.CustomException;
import com.elvofen.edge.gateway.sdk.model.encoder.AuthSealOrUnsealCardEncoderModel;
import com.elvofen.edge.gateway.sdk.model.encoder.ChangeDeviceModeEncoderModel;
import com.elvofen.edge.gateway.sdk.model.encoder.GpsIntervalSettingEncoderModel;
import com.elvofen.edge.gateway.sdk.model.encoder.MultiIpEncoderModel;
import com.elvofen.edge.gateway.sdk.model.encoder.OperateCommandEncoderModel;
import com.elvofen.edge.gateway.sdk.model.encoder.SmsVipSettingEncoderModel;

/**
 * Every method is void, so a caller learns only whether the call threw CustomException, not what
 * the lock replied.
 */
public interface LockSettingService {
    /**
     * 授权封印卡命令下发
     */
    void authSealOrUnsealCard(AuthSealOrUnsealCardEncoderModel param) throws CustomException;

    /**
     * Gps等数据上报周期
     */
    void gpsIntervalSetting(GpsIntervalSettingEncoderModel param) throws CustomException;

    /**
     * 短信VIP通知设置
     */
    void smsVipSetting(SmsVipSettingEncoderModel param) throws CustomException;

    /**
     * 多IP设置
     */
    void multiIpSetting(MultiIpEncoderModel param) throws CustomException;

    /**
     * 命令
     */
    void operateCommand(OperateCommandEncoderModel param) throws CustomException;

    /**
     * 切換模式
     */
    void changeDeviceMode(ChangeDeviceModeEncoderModel param) throws CustomException;
}
