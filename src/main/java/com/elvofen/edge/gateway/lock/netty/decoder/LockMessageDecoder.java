/*
 * Turns one complete lock frame into at most one decoded model that is appended to Netty's output
 * list. The frame bytes are parsed into a MaxvisionLockMsgPack, checked for a 0xFE head, a 0xFF
 * tail and a body CRC, and then bound to the channel under the device ID taken from the terminal
 * code. The address and function codes select a command whose action string drives the rest: an
 * optional GPS block with base-station and password extras, an optional serial number, replies
 * sent back to the device, and the model that is built. A frame that fails a check, cannot be
 * bound or maps to no command produces no output.
 */
package com.elvofen.edge.gateway.lock.netty.decoder;

import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.core.util.ArrayUtil;

import com.elvofen.edge.gateway.lock.cache.LockCacheService;
import com.elvofen.edge.gateway.lock.codes.LockUploadCmdTypeConstant;
import com.elvofen.edge.gateway.lock.codes.LockUploadCmdTypeConstant.LockUploadCmd;
import com.elvofen.edge.gateway.lock.codes.NfcCardResType;
import com.elvofen.edge.gateway.lock.netty.decoder.model.ApnInfoDecoderModel;
import com.elvofen.edge.gateway.lock.netty.decoder.model.AuthSealOrUnsealCardDecoderModel;
import com.elvofen.edge.gateway.lock.netty.decoder.model.AwakeLoginDecoderModel;
import com.elvofen.edge.gateway.lock.netty.decoder.model.BlindSpotUploadDecoderModel;
import com.elvofen.edge.gateway.lock.netty.decoder.model.CCIDInfoUploadDecoderModel;
import com.elvofen.edge.gateway.lock.netty.decoder.model.ChangeChannelDecoderModel;
import com.elvofen.edge.gateway.lock.netty.decoder.model.CheckNameCallbackDecoderModel;
import com.elvofen.edge.gateway.lock.netty.decoder.model.CloseStreamDecoderModel;
import com.elvofen.edge.gateway.lock.netty.decoder.model.CommandCallbackDecoderModel;
import com.elvofen.edge.gateway.lock.netty.decoder.model.GpsWithBaseStationAlarmEventDecoderModel;
import com.elvofen.edge.gateway.lock.netty.decoder.model.GpsWithBaseStationDecoderModel;
import com.elvofen.edge.gateway.lock.netty.decoder.model.KeepAliveDecoderModel;
import com.elvofen.edge.gateway.lock.netty.decoder.model.LoginDecoderModel;
import com.elvofen.edge.gateway.lock.netty.decoder.model.MaxvisionLockMsgPack;
import com.elvofen.edge.gateway.lock.netty.decoder.model.MultiIpInfoDecoderModel;
import com.elvofen.edge.gateway.lock.netty.decoder.model.NfcInfoDecoderModel;
import com.elvofen.edge.gateway.lock.netty.decoder.model.OTADecoderModel;
import com.elvofen.edge.gateway.lock.netty.decoder.model.OperateCommandDecoderModel;
import com.elvofen.edge.gateway.lock.netty.decoder.model.QuerySealOrUnsealCardStatusDecoderModel;
import com.elvofen.edge.gateway.lock.netty.decoder.model.RFIDSettingDecoderModel;
import com.elvofen.edge.gateway.lock.netty.decoder.model.ShakeHandDecoderModel;
import com.elvofen.edge.gateway.lock.netty.decoder.model.SmsVipSettingDecoderModel;
import com.elvofen.edge.gateway.lock.netty.decoder.model.base.Gps;
import com.elvofen.edge.gateway.lock.queue.QueueStore;
import com.elvofen.edge.gateway.lock.utils.ByteHexUtil;
import com.elvofen.edge.gateway.lock.utils.Checksum;
import com.elvofen.edge.gateway.lock.utils.LockCommandSender;
import com.elvofen.edge.gateway.lock.utils.LockDataParser;
import com.elvofen.edge.gateway.lock.utils.LoggerCache;

import io.netty.buffer.ByteBuf;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.util.CharsetUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Each call to decode treats every readable byte of the buffer as one frame. The three lists at
 * the end decide, by action string, which frames get GPS parsing, base-station bytes and
 * serial-number parsing.
 */
public final class LockMessageDecoder extends LockChannelHandler {

    private static final Logger log = LoggerFactory.getLogger(LockMessageDecoder.class);
    /**
     * Java bytes are signed, so -2 matches a raw 0xFE head byte and -1 matches a raw 0xFF tail
     * byte.
     */
    private static final byte HEAD_FLAG = -2;
    private static final byte TAIL_FLAG = -1;

    public LockMessageDecoder(LockCacheService lockCacheService, QueueStore queueStore) {
        super(lockCacheService, queueStore);
    }

    /**
     * Returns early, adding nothing, on a bad head or tail, a CRC mismatch, a failed channel
     * binding or an unknown command. Otherwise each switch branch adds at most one object, and the
     * E_LOCK_BUSINESS_UPLOAD branch may add none.
     */
    protected void decode(final ChannelHandlerContext ctx, final ByteBuf msg, final List<Object> out) throws Exception {
        final Channel channel = ctx.channel();

        // The whole frame is copied once. Several branches index this raw array from its end, for
        // the reply bytes, the OTA result and the serial number, so the array must hold the
        // complete frame.
        byte[] sourceMsg = new byte[msg.readableBytes()];
        msg.readBytes(sourceMsg);
        MaxvisionLockMsgPack pack = MaxvisionLockMsgPack.fromBytes(sourceMsg);
        log.info("分包后的、未解析的、未验证的、原始的数据【{}】", ByteHexUtil.bytesToHexString(sourceMsg));

        // 1. 判断头尾
        if (HEAD_FLAG == pack.getHead() && TAIL_FLAG == pack.getTail()) { // 校验头尾
            // 2. 校验CRC
            boolean isCRCPass = Checksum.calculate(pack.getBody()) == pack.getCrc();
            // The CRC is computed over the body only and compared with the CRC field of the frame.
            // A mismatch drops the frame without any reply.
            if (!isCRCPass) {
                log.info("CRC 校验未通过");
                return;
            }
        } else {
            // Reached when either the head or the tail byte is wrong. Nothing is replied and
            // nothing is decoded.
            log.info("包头或包尾校验未通过");
            return;
        }

        String deviceID = LockDataParser.parseDeviceId(pack.getTerminalCode());
        // If the parent handler refuses to bind this device to the channel, processing stops
        // before any reply is sent.
        if (!bindLockChannel(deviceID, channel)) return;

        // From here on, log lines go to the per-device logger.
        ch.qos.logback.classic.Logger logger = LoggerCache.getLogger(deviceID);
        logger.info("设备编号【{}】", deviceID);
        logger.info("有完整的帧头、帧尾，且 CRC 校验成功【{}】", ByteHexUtil.bytesToHexString(sourceMsg));

        // 执行应答动作
        byte funcCode = pack.getFuncCode();
        // Function code 0x04 is confirmed from the frame itself before the command lookup. Such a
        // frame is therefore answered even when no command matches it later.
        if (funcCode == 0x04) {
            LockCommandSender.sendCenterConfirmFromFrame(logger, ctx, sourceMsg);
        }
        // The command is resolved from the pair of address code and function code. With no match,
        // nothing is decoded.
        LockUploadCmd lockUploadCmd = LockUploadCmdTypeConstant.getLockUploadCmd(pack.getAddressCode(), pack.getFuncCode());
        if (Objects.isNull(lockUploadCmd)) {
            return;
        }
        logger.info("指令类型【{}】", lockUploadCmd.getDesc());
        // Stays null for actions outside PARSED_BODY_TYPES. It also stays null for
        // GPS_WITH_BASE_STATION_AND_ALARM when data byte 0 is 0x00, and that null is passed on to
        // the model builders.
        Gps gpsModel = null;
        String msgTypeAction = lockUploadCmd.getAction();
        // GPS parsing applies to every listed action. The alarm action additionally needs a
        // non-zero first data byte.
        if ( // 是否带 GPS 解析
            PARSED_BODY_TYPES.contains(msgTypeAction) &&
                (!StringUtils.equals(msgTypeAction, "GPS_WITH_BASE_STATION_AND_ALARM") || (pack.getData()[0] != 0x00))
        ) {
            // 返回前26个字节元素
            byte[] gpsBytes = ArrayUtil.sub(pack.getData(),0,26);

            // Stays null unless the action also appears in BASE_STATION_TYPES.
            byte[] baseStationBytes = null;
            if (BASE_STATION_TYPES.contains(msgTypeAction)) {
                // The 6 base-station bytes sit right after the GPS block at data offsets 26–31.
                // That is why the alarm payload starts at 26 + 6 = 32.
                baseStationBytes = new byte[6];
                // The copy starts at gpsBytes.length, so the data must hold at least 32 bytes
                // here, or System.arraycopy throws.
                System.arraycopy(pack.getData(),gpsBytes.length,baseStationBytes, 0, 6);
            }
            // 解析密码
            int pwdNum = 0;
            // For actions other than the two password layouts below, Gps.build receives a count of
            // "0", an empty list and a null trailing byte.
            List<String> pwdStr = new ArrayList<>();
            String gpsPwdByte = null;
            byte[] bodyData = pack.getData();
            // Name-check layout: byte 26 is a status bit field and byte 27 is the password count.
            // The passwords follow from byte 28, and one more byte comes after them.
            if(StringUtils.equals(msgTypeAction, "CHECK_NAME_CALLBACK") && (sourceMsg.length) > 42 && bodyData.length > 27){

                // 校名回调
                pwdNum = Math.min(bodyData[27] & 0xff, bodyData.length - 28);
                // 解析密码数量
                for (int i = 1; i <= pwdNum; i++) {
                    // The count is capped by the bytes actually present. For example, with 31 data
                    // bytes and a count byte of 5, pwdNum = min(5, 31 − 28) = 3, so bytes 28 to 30
                    // become the unsigned decimal strings.
                    pwdStr.add(String.valueOf(bodyData[27 + i] & 0xff));
                }

                // The trailing byte is read only if index 28 + pwdNum lies inside the data. In the
                // example above, index 31 is past the end, so gpsPwdByte stays null.
                if(sourceMsg.length > 43+pwdNum && 28 + pwdNum < bodyData.length){
                    int gpsPwdByteInt = bodyData[28 + pwdNum] & 0xff;
                    gpsPwdByte = String.valueOf(Math.abs(gpsPwdByteInt));

                }

            }

            // 解析密码
            if(StringUtils.equals(msgTypeAction, "GPS_WITH_BASE_STATION") && (sourceMsg.length) > 51 && bodyData.length > 36){

                // In this layout the count is at data byte 36 and the passwords start at 37. For
                // example, a count of 2 in 45 data bytes gives min(2, 8) = 2, reading bytes 37 and
                // 38.
                pwdNum = Math.min(bodyData[36] & 0xff, bodyData.length - 37);
                // 解析密码数量
                for (int i = 1; i <= pwdNum; i++) {
                    pwdStr.add(String.valueOf(bodyData[36 + i] & 0xff));
                }

                // Unlike the name-check case, the trailing value is always the last data byte. It
                // does not come from the position right after the passwords.
                if(sourceMsg.length > 52+pwdNum){
                    int gpsPwdByteInt = pack.getData()[pack.getDataLength()-1] & 0xff;
                    gpsPwdByte = String.valueOf(Math.abs(gpsPwdByteInt));

                }

            }

            // 解析Gps数据
            gpsModel = Gps.build(gpsBytes, baseStationBytes, String.valueOf(pwdNum), pwdStr, gpsPwdByte);
        }
        // Serial No
        String serialNo = "";
        // Only the actions in PACKET_HEX_TYPES get a serial number, and it is parsed from the full
        // frame. Every other model receives an empty string.
        if (PACKET_HEX_TYPES.contains(msgTypeAction)) {
            serialNo = LockDataParser.parseSerialNumber(sourceMsg);
        }
        // An action that matches no case falls through without adding output.
        switch (msgTypeAction) {
            case "SHAKE_HAND":
                // The handshake is acknowledged with a 0x81 confirm before the model is emitted.
                LockCommandSender.sendCenterConfirm(logger,ctx,(byte) 0x81, (byte) 0x00, (byte) 0x00);
                out.add(ShakeHandDecoderModel.build(deviceID,pack.getData()));

                break;
            // Data byte 26, the status bit field that follows the GPS block, is passed as a bit
            // string alongside the parsed GPS and password data.
            case "CHECK_NAME_CALLBACK":
                // 校名回调
                out.add(new CheckNameCallbackDecoderModel(deviceID,gpsModel,
                    ByteHexUtil.byteToBitString(pack.getData()[26]),serialNo));
                break;
            case "BLIND_SPOT_UPLOAD":
                // 盲区数据上传
                out.add(BlindSpotUploadDecoderModel.build(deviceID, gpsModel, pack));
                break;
            // Data byte 1, formatted as two lowercase hex digits, is the key into the command's
            // result-type map. For example, byte −2 yields "fe". An unmapped key becomes "" and
            // adds nothing.
            case "E_LOCK_BUSINESS_UPLOAD":
                // 锁具业务上传
                switch (StringUtils.defaultString(lockUploadCmd.getEBusinessOperateResTypeMap().get(String.format("%02x",pack.getData()[1])))) {
                    case "operateCommandResStr":
                        out.add(OperateCommandDecoderModel.build(deviceID, serialNo, lockUploadCmd, pack.getData()));
                        break;
                    case "bindingCommandResStr":
                        // Data byte 2 selects the card result. Codes 02 and 04 build an
                        // authorization model, and codes 03 and 05 build a status-query model. A
                        // null or any other code adds nothing.
                        NfcCardResType nfcCardResType = NfcCardResType.fromCode(String.format("%02x",pack.getData()[2]));
                        switch (Objects.isNull(nfcCardResType) ? "" : nfcCardResType.getHexStr()) {
                            case "02":
                            case "04":
                                out.add(AuthSealOrUnsealCardDecoderModel.build(deviceID, pack.getData(),nfcCardResType, serialNo));
                                break;
                            case "03":
                            case "05":
                                out.add(QuerySealOrUnsealCardStatusDecoderModel.build(deviceID, pack.getData(), nfcCardResType, serialNo));
                                break;
                        }
                        break;
                }
                break;

            case "KEEP_ALIVE":
                out.add(new KeepAliveDecoderModel(deviceID));
                break;
            case "CCID_INFO_UPLOAD":
                // CCID 信息上传
                String ccidData = new String(pack.getData(), CharsetUtil.UTF_8);
                out.add(new CCIDInfoUploadDecoderModel(deviceID, ccidData));
                break;
            case "GPS_WITH_BASE_STATION":
                // GPS 与基站信息上传
                LockCommandSender.sendCenterConfirm(logger,ctx,(byte) 0x81, (byte) 0x00, (byte) 0x00);
                out.add(new GpsWithBaseStationDecoderModel(deviceID, gpsModel));
                break;
            // The alarm payload starts at data offset 32, after the 26 GPS bytes and the 6
            // base-station bytes, and runs to the data length.
            case "GPS_WITH_BASE_STATION_AND_ALARM":
                // GPS 与基站信息及警情同步上传
                out.add(GpsWithBaseStationAlarmEventDecoderModel.build(deviceID, gpsModel,
                    ArrayUtil.sub(pack.getData(), 32, pack.getDataLength())));
                break;
            // The reply echoes the address code, the sub-function code and the frame bytes four
            // and three places from its end. The login model receives the data that follows the
            // 26-byte GPS block.
            case "LOGIN":
                // 登录包
                LockCommandSender.sendReply(logger, ctx, pack.getAddressCode(), pack.getSubFuncCode(), sourceMsg[sourceMsg.length - 4], sourceMsg[sourceMsg.length - 3]);
                out.add(LoginDecoderModel.build(deviceID, gpsModel, ArrayUtil.sub(pack.getData(), 26, pack.getData().length)));
                break;
            // This branch sends the same reply as LOGIN. The model carries the serial number
            // instead of the post-GPS data.
            case "AWAKE_LOGIN":
                // 唤醒登录包
                LockCommandSender.sendReply(logger, ctx, pack.getAddressCode(), pack.getSubFuncCode(), sourceMsg[sourceMsg.length - 4], sourceMsg[sourceMsg.length - 3]);
                out.add(new AwakeLoginDecoderModel(deviceID, serialNo,gpsModel));
                break;
            case "MULTI_IP_INFO":
                // 多 IP 信息上传
                out.add(MultiIpInfoDecoderModel.build(deviceID,pack.getData()));
                break;
            case "APN_INFO":
                // APN信息上传
                out.add(ApnInfoDecoderModel.build(deviceID,pack.getData()));
                break;
            case "UNIVERSAL_NFC_INFO":
                // NFC信息上传
                out.add(NfcInfoDecoderModel.build(deviceID,pack.getData()));
                break;
            // The failure status is data byte 0 as two hex digits, stored as the description of an
            // unsuccessful awake-login model.
            case "AWAKE_LOGIN_FAIL":
                // 唤醒登录失败
                String execStatusHexStrCode = String.format("%02x",pack.getData()[0]);
                AwakeLoginDecoderModel awakeLoginDecoderModel = new AwakeLoginDecoderModel(deviceID, serialNo);
                awakeLoginDecoderModel.setSuccess(false);
                awakeLoginDecoderModel.setDesc(execStatusHexStrCode);
                out.add(awakeLoginDecoderModel);
                break;
            // ota
            case "OTA_RES":
                // The byte five places from the end of the frame is concatenated as a signed
                // decimal, so 0xFE becomes "-2".
                out.add(new OTADecoderModel(deviceID, serialNo, sourceMsg[sourceMsg.length - 5] + ""));
                break;
            case "CLOSE_STREAM_RES":
                out.add(new CloseStreamDecoderModel(deviceID));
                break;
            case "CHANGE_CHANNEL_RES":
                // Masked to an unsigned value, so 0xFF gives camera number 255.
                int cameraNo = pack.getData()[0] & 0xff;
                out.add(new ChangeChannelDecoderModel(deviceID,serialNo, String.valueOf(cameraNo)));
                break;
            // rfid设置
            case "RFID_SETTING_RES":
                out.add(RFIDSettingDecoderModel.build(deviceID, serialNo, pack.getData()));
                break;
            // 短信绑定vip
            case "SMS_VIP_SETTING_RES":
                out.add(SmsVipSettingDecoderModel.build(deviceID, serialNo, pack.getData()));
                break;
            case "COMMAND_CALLBACK":
                out.add(new CommandCallbackDecoderModel(deviceID, serialNo));
                break;
        }
    }

    // 解析数据的消息体为 gps 格式的类型
    private static final List<String> PARSED_BODY_TYPES = CollectionUtil.newArrayList(
        "CHECK_NAME_CALLBACK",
        "BLIND_SPOT_UPLOAD",
        "GPS_WITH_BASE_STATION",
        "GPS_WITH_BASE_STATION_AND_ALARM",
        "LOGIN",
        "AWAKE_LOGIN"
    );

    /**
     * Actions whose data carries 6 base-station bytes after the GPS block. Both also appear in
     * PARSED_BODY_TYPES, which the copy at offset 26 relies on.
     */
    private static final List<String> BASE_STATION_TYPES = CollectionUtil.newArrayList(
        "GPS_WITH_BASE_STATION",
        "GPS_WITH_BASE_STATION_AND_ALARM"
    );

    /**
     * Actions whose models carry a serial number parsed from the raw frame.
     */
    private static final List<String> PACKET_HEX_TYPES = CollectionUtil.newArrayList(
        "CHANGE_CHANNEL_RES",
        "COMMAND_CALLBACK",
        "E_LOCK_BUSINESS_UPLOAD",
        "AWAKE_LOGIN",
        "AWAKE_LOGIN_FAIL",
        "CHECK_NAME_CALLBACK",
        "RFID_SETTING_RES",
        "OTA_RES",
        "SMS_VIP_SETTING_RES"
    );

}
