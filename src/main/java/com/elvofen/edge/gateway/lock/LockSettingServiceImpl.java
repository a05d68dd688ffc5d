/*
 * Validates lock configuration and operation requests and pushes each accepted one to the lock's
 * Netty channel. Every public method runs the shared validateRequest checks, then its own field
 * checks, then sendToDevice, and logs only after the send returns without throwing. The channel is
 * looked up in the static ChannelRegistry.channelMap by lock code, so a lock with no registered
 * channel gets DEVICE_NOT_CONNECTED. Only operateCommand changes the request before sending.
 */
package com.elvofen.edge.gateway.lock;

import cn.hutool.core.collection.CollectionUtil;

import com.elvofen.edge.gateway.lock.channel.ChannelRegistry;
import com.elvofen.edge.gateway.lock.codes.LockOperateType;
import com.elvofen.edge.gateway.lock.exception.CustomException;
import com.elvofen.edge.gateway.lock.exception.LockErrorCode;
import com.elvofen.edge.gateway.lock.netty.model.base.CommandBaseModel;
import com.elvofen.edge.gateway.lock.utils.Asserts;
import com.elvofen.edge.gateway.sdk.model.encoder.AuthSealOrUnsealCardEncoderModel;
import com.elvofen.edge.gateway.sdk.model.encoder.ChangeDeviceModeEncoderModel;
import com.elvofen.edge.gateway.sdk.model.encoder.GpsIntervalSettingEncoderModel;
import com.elvofen.edge.gateway.sdk.model.encoder.MultiIpEncoderModel;
import com.elvofen.edge.gateway.sdk.model.encoder.MultiIpSettingObj;
import com.elvofen.edge.gateway.sdk.model.encoder.OperateCommandEncoderModel;
import com.elvofen.edge.gateway.sdk.model.encoder.SmsVipSettingEncoderModel;
import com.elvofen.edge.gateway.sdk.setting.LockSettingService;

import io.netty.channel.Channel;

import java.util.Objects;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Slf4j
@Service
public class LockSettingServiceImpl implements LockSettingService {

    /**
     * 未指定操作秘钥时使用的秘钥
     */
    @Value("${mvgateway.key-password}")
    private String keyPassword;

    /**
     * 解封印授权下发
     */
    @Override
    public void authSealOrUnsealCard(AuthSealOrUnsealCardEncoderModel req) throws CustomException {
        // 1. 校验
        this.validateRequest(req);
        Asserts.assertTrue(() -> StringUtils.equals(LockOperateType.LOCK_OPERATE_TYPE_AUTH_UNSEAL_CARD.getCode(), req.getCommandType()), LockErrorCode.COMMAND_TYPE_IS_ERROR);
        // The sub-command type must be present and identical to the command type, so a request
        // whose two type fields disagree is rejected.
        Asserts.assertTrue(() -> StringUtils.isNotBlank(req.getSubCmdType()) && StringUtils.equals(req.getCommandType(), req.getSubCmdType()), LockErrorCode.SUB_CMD_TYPE_IS_ERROR);
        Asserts.assertTrue(() -> StringUtils.equals(LockOperateType.LOCK_NFC_CARD_TYPE_UNIVERSAL.getCode(), req.getCardType()), LockErrorCode.CARD_TYPE_IS_ERROR);
        // matches tests the whole string, so the card number must be exactly eight uppercase hex
        // characters: "1A2B3C4D" passes, while "1a2b3c4d" and "1A2B3C4" fail.
        Asserts.assertTrue(() -> StringUtils.isNotBlank(req.getCardNo()) && req.getCardNo().matches("[0-9A-F]{8}"), LockErrorCode.CARD_NUMBER_IS_ERROR);
        // 2. 发送
        this.sendToDevice(req);
        // Reached only after sendToDevice returns, so a lock without a channel leaves no line
        // here, though the write itself may still be pending.
        log.info("authSealOrUnsealCard, param: {}", req);
    }

    /**
     * GPS上传周期设置
     */
    @Override
    public void gpsIntervalSetting(GpsIntervalSettingEncoderModel req) throws CustomException {
        // 1. 校验
        this.validateRequest(req);
        Asserts.assertEquals(LockOperateType.LOCK_OPERATE_TYPE_GPS_INTERVAL_SETTING.getCode(), req.getCommandType(), LockErrorCode.COMMAND_TYPE_IS_ERROR);
        // Accepted range is 10 to 65535 inclusive, e.g. "9", "65536" and digits past the int range fail.
        Asserts.assertTrue(() -> StringUtils.isNumeric(req.getGpsInterval()) && NumberUtils.toInt(req.getGpsInterval()) >= 10 && NumberUtils.toInt(req.getGpsInterval()) <= 65535, LockErrorCode.GPS_INTERVAL_SETTING_IS_ERROR);
        // 2. 发送
        this.sendToDevice(req);
        log.info("gpsIntervalSetting, param: {}", req);
    }

    /**
     * 设置短信白名单
     */
    @Override
    public void smsVipSetting(SmsVipSettingEncoderModel req) throws CustomException {
        this.validateRequest(req);
        Asserts.assertEquals(LockOperateType.LOCK_OPERATE_TYPE_SMS_VIP_SETTING.getCode(), req.getCommandType(), LockErrorCode.COMMAND_TYPE_IS_ERROR);
        Asserts.assertTrue(() -> CollectionUtil.isNotEmpty(req.getSmsVipList()), LockErrorCode.SMS_VIP_LIST_CANNOT_BE_EMPTY);
        req.getSmsVipList().forEach(smsVip -> {
            // Entries are checked in list order; the index must be a numeric string from 1 to 5,
            // e.g. "3" passes, while "0", "6" and " 3" fail.
            Asserts.assertTrue(() -> StringUtils.isNumeric(smsVip.getIndex()) && NumberUtils.toInt(smsVip.getIndex()) >= 1 && NumberUtils.toInt(smsVip.getIndex()) <= 5, LockErrorCode.INDEX_IS_ERROR);
            // The phone must be 4 to 20 characters of digits, plus or hyphen only, e.g.
            // "+86-12345" passes and "123" fails on length.
            Asserts.assertTrue(() -> StringUtils.isNotBlank(smsVip.getPhone()) && smsVip.getPhone().matches("[0-9+-]{4,20}"), LockErrorCode.PHONE_IS_ERROR);
        });
        // 3. 发送
        this.sendToDevice(req);
        log.info("smsVipSetting, param: {}", req);
    }

    /**
     * 多IP参数配置
     */
    @Override
    public void multiIpSetting(MultiIpEncoderModel req) throws CustomException {
        this.validateRequest(req);
        Asserts.assertEquals(LockOperateType.LOCK_OPERATE_TYPE_MULTI_IP_SETTING.getCode(), req.getCommandType(), LockErrorCode.COMMAND_TYPE_IS_ERROR);
        // The primary endpoint is mandatory and is validated with required set, so it must carry
        // both an address and a port.
        Asserts.assertNotNull(req.getPrimary(), LockErrorCode.PRIMARY_CANNOT_BE_NULL);
        this.validateEndpointConfig(req.getPrimary(), true);
        if (Objects.nonNull(req.getSecondary())) {
            this.validateEndpointConfig(req.getSecondary(), false);
        }
        // 3. 发送
        this.sendToDevice(req);
        log.info("multiIpSetting, param: {}", req);
    }

    private void validateEndpointConfig(MultiIpSettingObj endpoint, boolean required) {
        if (required) {
            this.validateAddress(endpoint);
        } else {
            if (StringUtils.isBlank(endpoint.getIp()) && StringUtils.isNotBlank(endpoint.getTcpPort())) {
                Asserts.fail(LockErrorCode.IP_IS_ERROR);
            }
            if (StringUtils.isNotBlank(endpoint.getIp()) && StringUtils.isBlank(endpoint.getTcpPort())) {
                Asserts.fail(LockErrorCode.TCP_PORT_IS_ERROR);
            }
            if (StringUtils.isNotBlank(endpoint.getIp()) && StringUtils.isNotBlank(endpoint.getTcpPort())) {
                this.validateAddress(endpoint);
            }
        }
        // APN, account and password may each be blank or up to 50 letters, digits, underscores,
        // spaces or hyphens, for required and optional endpoints alike.
        Asserts.assertTrue(() -> StringUtils.isBlank(endpoint.getApn()) || endpoint.getApn().matches("[0-9a-zA-Z_ -]{0,50}"), LockErrorCode.APN_IS_ERROR);
        Asserts.assertTrue(() -> StringUtils.isBlank(endpoint.getAccount()) || endpoint.getAccount().matches("[0-9a-zA-Z_ -]{0,50}"), LockErrorCode.ACCOUNT_IS_ERROR);
        Asserts.assertTrue(() -> StringUtils.isBlank(endpoint.getPassword()) || endpoint.getPassword().matches("[0-9a-zA-Z_ -]{0,50}"), LockErrorCode.PASSWORD_IS_ERROR);
    }

    /**
     * A domain only needs a non-blank name of at most 50 characters; any other address must pass
     * isIpAddress.
     */
    private void validateAddress(MultiIpSettingObj endpoint) {
        Asserts.assertTrue(() -> Objects.nonNull(endpoint), LockErrorCode.IP_IS_ERROR);
        if (endpoint.isDomain()) {
            Asserts.assertTrue(() -> StringUtils.isNotBlank(endpoint.getIp()) && endpoint.getIp().length() <= 50, LockErrorCode.IP_IS_ERROR);
        } else {
            Asserts.assertTrue(() -> StringUtils.isNotBlank(endpoint.getIp()) && isIpAddress(endpoint.getIp()), LockErrorCode.IP_IS_ERROR);
        }
        // The port is one to four digits with no leading zero, giving 1 to 9999: "8080" passes,
        // while "0", "080" and "10000" fail.
        Asserts.assertTrue(() -> StringUtils.isNotBlank(endpoint.getTcpPort()) && endpoint.getTcpPort().matches("[1-9][0-9]{0,3}"), LockErrorCode.TCP_PORT_IS_ERROR);
    }

    /**
     * 通用的指令操作命令
     */
    @Override
    public void operateCommand(OperateCommandEncoderModel req) throws CustomException {
        // 1. 校验
        this.validateRequest(req);
        // Only seal and unseal commands are accepted here, a subset of the types validateRequest
        // allows.
        Asserts.assertTrue(() -> LockOperateType.SEAL_UNSEAL_CMD_LIST.contains(req.getCommandType()), LockErrorCode.COMMAND_TYPE_IS_ERROR);
        Asserts.assertTrue(() -> StringUtils.isNotBlank(req.getCmdType()) && StringUtils.equals(req.getCmdType(), req.getCommandType()), LockErrorCode.CMD_TYPE_IS_ERROR);
        // A blank key password is replaced on the request object itself with the configured
        // mvgateway.key-password, so the sent and logged request carries that value.
        if (StringUtils.isBlank(req.getKeyPassword())) {
            req.setKeyPassword(keyPassword);
        }
        // 2. 发送
        this.sendToDevice(req);
        log.info("operateCommand, param: {}", req);
    }

    /**
     * 设备模式切换
     */
    @Override
    public void changeDeviceMode(ChangeDeviceModeEncoderModel req) throws CustomException {
        // 1. 校验
        this.validateRequest(req);
        Asserts.assertEquals(LockOperateType.LOCK_OPERATE_TYPE_CHANGE_DEVICE_MODE.getCode(), req.getCommandType(), LockErrorCode.COMMAND_TYPE_IS_ERROR);
        // The mode is compared as text through String.valueOf, so mode 2 matches only if the list
        // holds "2", and a null mode becomes "null".
        Asserts.assertTrue(() -> LockOperateType.LOCK_MODE_LIST.contains(String.valueOf(req.getDeviceMode())), LockErrorCode.DEVICE_MODE_IS_ERROR);
        // 2. 发送
        this.sendToDevice(req);
        log.info("changeDeviceMode param: {}", req);
    }

    /**
     * writeAndFlush is asynchronous and its returned future is not inspected, so a normal return
     * means the write was queued, not that the lock received it.
     */
    private void sendToDevice(CommandBaseModel req) throws CustomException {
        String lockCode = req.getLockCode();
        Channel channel = ChannelRegistry.channelMap.get(lockCode);
        if (Objects.nonNull(channel)) {
            channel.writeAndFlush(req);
        } else {
            log.error("设备未连接:{}", lockCode);
            throw new CustomException(LockErrorCode.DEVICE_NOT_CONNECTED);
        }
    }


    /**
     * 统一的发送校验
     */
    private void validateRequest(CommandBaseModel req) throws CustomException {
        // Every public method runs these checks first: a log id must be present and the lock code
        // must be four uppercase letters and then ten digits, e.g. "ABCD0123456789".
        Asserts.assertNotNull(req.getCommandLogId(), LockErrorCode.COMMAND_LOG_ID_IS_ERROR);
        Asserts.assertTrue(() -> StringUtils.isNotBlank(req.getLockCode()) && req.getLockCode().matches("[A-Z]{4}[0-9]{10}"), LockErrorCode.LOCK_CODE_IS_ERROR);
        Asserts.assertTrue(() -> LockOperateType.LOCK_OPERATE_TYPE_LIST.contains(req.getCommandType()), LockErrorCode.COMMAND_TYPE_IS_ERROR);
    }

    /**
     * 验证IP
     */
    public boolean isIpAddress(String input) {
        // 长度必须在7到15之间
        if (input.length() < 7 || input.length() > 15) {
            return false;
        }
        // 按点分割，必须为四段
        String[] parts = input.split("\\.");
        if (parts.length != 4) {
            return false;
        }
        for (String part : parts) {
            try {
                // parseInt throws on an empty or non-numeric part, as in "1..2.34", and the catch
                // turns that into false; "-1" parses but fails the range check.
                int num = Integer.parseInt(part);
                if (num < 0 || num > 255) {
                    return false;
                }
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }

}
