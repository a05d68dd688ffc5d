/*
 * Turns an uplink frame's address code and function code into a LockUploadCmd, which holds an
 * action string and a description. There is one private table per address code, keyed by function
 * code: 0x03 for uploads, 0x05 for handshake and keep-alive, and 0x07 for login. getLockUploadCmd
 * picks the table from the address code and then looks up the function code. Only the 0x2D upload
 * entry carries extra maps, which turn response hex strings into LockCommandCode, NfcCardResType
 * or a deviceAction string. All tables are built once, at class initialisation.
 */
package com.elvofen.edge.gateway.lock.codes;

import cn.hutool.core.collection.CollectionUtil;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

public class LockUploadCmdTypeConstant {

    /**
     * CHECK_NAME_CALLBACK 点名回复
     */
    public static final String CHECK_NAME_CALLBACK = "CHECK_NAME_CALLBACK";

    /**
     * BLIND_SPOT_UPLOAD 盲区补偿单点上传
     */
    public static final String BLIND_SPOT_UPLOAD = "BLIND_SPOT_UPLOAD";

    /**
     * CCID_INFO_UPLOAD CCID 信息上传
     */
    public static final String CCID_INFO_UPLOAD = "CCID_INFO_UPLOAD";

    /**
     * RFID_SETTING_RES RFID 配置响应回复
     */
    public static final String RFID_SETTING_RES = "RFID_SETTING_RES";

    /**
     * SMS_VIP_SETTING_RES SMS VIP 设置响应
     */
    public static final String SMS_VIP_SETTING_RES = "SMS_VIP_SETTING_RES";

    /**
     * CLOSE_STREAM_RES 关流响应
     */
    public static final String CLOSE_STREAM_RES = "CLOSE_STREAM_RES";

    /**
     * GPS_WITH_BASE_STATION 带基站信息和累计时间的 GPS 数据上传
     */
    public static final String GPS_WITH_BASE_STATION = "GPS_WITH_BASE_STATION";

    /**
     * GPS_WITH_BASE_STATION_AND_ALARM 带基站信息和告警标识的 GPS 数据上传
     */
    public static final String GPS_WITH_BASE_STATION_AND_ALARM = "GPS_WITH_BASE_STATION_AND_ALARM";

    /**
     * CHANGE_CHANNEL_RES 切换通道响应
     */
    public static final String CHANGE_CHANNEL_RES = "CHANGE_CHANNEL_RES";

    /**
     * Resolved from function code 0x16 under address 0x03.
     */
    public static final String COMMAND_CALLBACK = "COMMAND_CALLBACK";

    public static final String E_LOCK_BUSINESS_UPLOAD = "E_LOCK_BUSINESS_UPLOAD";

    /**
     * These action strings and AWAKE_LOGIN come from LOGIN_CMD_MAP under address 0x07, except
     * UNIVERSAL_NFC_INFO, which is function 0x35 under address 0x03.
     */
    public static final String LOGIN = "LOGIN";
    public static final String AWAKE_LOGIN = "AWAKE_LOGIN";
    public static final String MULTI_IP_INFO = "MULTI_IP_INFO";
    public static final String APN_INFO = "APN_INFO";
    public static final String UNIVERSAL_NFC_INFO = "UNIVERSAL_NFC_INFO";

    /**
     * Although its name suggests login, this action sits in the 0x03 upload table under function
     * 0x12, not in the 0x07 login table.
     */
    public static final String AWAKE_LOGIN_FAIL = "AWAKE_LOGIN_FAIL";

    /**
     * SHAKE_HAND and KEEP_ALIVE come from address 0x05, while OTA_RES is function 0x33 under
     * address 0x03.
     */
    public static final String SHAKE_HAND = "SHAKE_HAND";
    public static final String KEEP_ALIVE = "KEEP_ALIVE";
    public static final String OTA_RES = "OTA_RES";

    /**
     * 电子锁业务流程结果响应deviceAction标识
     */
    public static final String OPERATE_COMMAND_RES_STR = "operateCommandResStr";
    /**
     * 电子锁业务流程结果响应deviceAction标识
     */
    public static final String BINDING_COMMAND_RES_STR = "bindingCommandResStr";

    /**
     * The key is only the function code, so the addressCode stored in each entry is not used for
     * lookup here. A second entry that reuses a function code makes toConcurrentMap throw
     * IllegalStateException and fail class initialisation. The same applies if two LockCommandCode
     * or NfcCardResType values share a hex string. The resulting ConcurrentHashMap rejects null
     * keys, so get(null) throws NullPointerException.
     */
    private static final Map<Byte, LockUploadCmd> UPLOAD_CMD_MAP = CollectionUtil.newArrayList(
        LockUploadCmd.builder().addressCode((byte) 0x03).functionCode((byte) 0x01)
            .action(CHECK_NAME_CALLBACK).desc("点名回复").build(),
        LockUploadCmd.builder().addressCode((byte) 0x03).functionCode((byte) 0x06)
            .action(BLIND_SPOT_UPLOAD).desc("盲区补偿单点上传").build(),
        LockUploadCmd.builder().addressCode((byte) 0x03).functionCode((byte) 0x08)
            .action(CLOSE_STREAM_RES).desc("关流响应").build(),
        LockUploadCmd.builder().addressCode((byte) 0x03).functionCode((byte) 0x09)
            .action(GPS_WITH_BASE_STATION).desc("带基站信息和累计时间的 GPS 数据上传").build(),
        LockUploadCmd.builder().addressCode((byte) 0x03).functionCode((byte) 0x0A)
            .action(GPS_WITH_BASE_STATION_AND_ALARM).desc("带基站信息和告警标识的 GPS 数据上传").build(),
        LockUploadCmd.builder().addressCode((byte) 0x03).functionCode((byte) 0x11)
            .action(CHANGE_CHANNEL_RES).desc("切换通道响应").build(),
        LockUploadCmd.builder().addressCode((byte) 0x03).functionCode((byte) 0x12)
            .action(AWAKE_LOGIN_FAIL).desc("唤醒视频推流失败响应").build(),
        LockUploadCmd.builder().addressCode((byte) 0x03).functionCode((byte) 0x16)
            .action(COMMAND_CALLBACK).desc("指令回码").build(),
        LockUploadCmd.builder().addressCode((byte) 0x03).functionCode((byte) 0x31)
            .action(CCID_INFO_UPLOAD).desc("CCID 信息上传").build(),
        LockUploadCmd.builder().addressCode((byte) 0x03).functionCode((byte) 0x32)
            .action(RFID_SETTING_RES).desc("RFID 开关配置响应回复").build(),
        LockUploadCmd.builder().addressCode((byte) 0x03).functionCode((byte) 0x33)
            .action(OTA_RES).desc("OTA 结果回复").build(),
        LockUploadCmd.builder().addressCode((byte) 0x03).functionCode((byte) 0x34)
            .action(SMS_VIP_SETTING_RES).desc("SMS VIP 设置响应").build(),
        LockUploadCmd.builder().addressCode((byte) 0x03).functionCode((byte) 0x35)
            .action(UNIVERSAL_NFC_INFO).desc("万能卡配置信息上报").build(),
        LockUploadCmd.builder().addressCode((byte) 0x03).functionCode((byte) 0x2D)
            .action(E_LOCK_BUSINESS_UPLOAD).desc("电子锁业务-终端上行")
            //解封锁命令与响应CODE转换
            .sealUnsealResMap(Arrays.stream(LockCommandCode.values()).collect(Collectors.toMap(LockCommandCode::getHexStr, item -> item)))
            //nfc卡响应与响应CODE转换
            .nfcResMap(Arrays.stream(NfcCardResType.values()).collect(Collectors.toMap(NfcCardResType::getHexStr, item -> item)))
            //电子锁业务结果响应类型deviceAction转换
            .eBusinessOperateResTypeMap(Collections.unmodifiableMap(new HashMap() {
                {
                    // The response type hex string "55" maps to OPERATE_COMMAND_RES_STR and "52"
                    // to BINDING_COMMAND_RES_STR. The unmodifiable wrapper makes any later put
                    // throw UnsupportedOperationException.
                    put("55", OPERATE_COMMAND_RES_STR);
                    put("52", BINDING_COMMAND_RES_STR);
                }
            }))
            .build()
    ).stream().collect(Collectors.toConcurrentMap(LockUploadCmd::getFunctionCode, cmd -> cmd));

    /**
     * Kept as a separate table because function codes repeat across address codes. For example,
     * 0x01 means CHECK_NAME_CALLBACK under 0x03 but SHAKE_HAND here.
     */
    private static final Map<Byte, LockUploadCmd> SHAKE_HAND_CMD_MAP = CollectionUtil.newArrayList(
        LockUploadCmd.builder().addressCode((byte) 0x05).functionCode((byte) 0x01)
            .action(SHAKE_HAND).desc("握手信息").build(),
        LockUploadCmd.builder().addressCode((byte) 0x05).functionCode((byte) 0x02)
            .action(KEEP_ALIVE).desc("保活信息").build()
    ).stream().collect(Collectors.toConcurrentMap(LockUploadCmd::getFunctionCode, cmd -> cmd));

    /**
     * Function 0x02 is absent, so a (0x07, 0x02) lookup returns null.
     */
    private static final Map<Byte, LockUploadCmd> LOGIN_CMD_MAP = CollectionUtil.newArrayList(
        LockUploadCmd.builder().addressCode((byte) 0x07).functionCode((byte) 0x01)
            .action(LOGIN).desc("普通登录").build(),
        LockUploadCmd.builder().addressCode((byte) 0x07).functionCode((byte) 0x03)
            .action(AWAKE_LOGIN).desc("唤醒登录").build(),
        LockUploadCmd.builder().addressCode((byte) 0x07).functionCode((byte) 0x04)
            .action(MULTI_IP_INFO).desc("多IP配置信息上报").build(),
        LockUploadCmd.builder().addressCode((byte) 0x07).functionCode((byte) 0x05)
            .action(APN_INFO).desc("APN配置信息上报").build()
    ).stream().collect(Collectors.toConcurrentMap(LockUploadCmd::getFunctionCode, cmd -> cmd));

    /**
     * For example, (0x07, 0x03) selects LOGIN_CMD_MAP and returns the AWAKE_LOGIN entry, while
     * (0x03, 0x03) returns null because the upload table has no 0x03. Any address code other than
     * 0x03, 0x05 or 0x07 returns null. A null addressCode throws NullPointerException when the
     * switch unboxes it. The returned object is the shared table entry.
     */
    public static LockUploadCmd getLockUploadCmd(Byte addressCode, Byte functionCode) {
        switch (addressCode) {
            case 0x03:
                return UPLOAD_CMD_MAP.get(functionCode);
            case 0x05:
                return SHAKE_HAND_CMD_MAP.get(functionCode);
            case 0x07:
                return LOGIN_CMD_MAP.get(functionCode);
            default:
                return null;
        }
    }

    @Builder
    @AllArgsConstructor
    @NoArgsConstructor
    @Data
    public static class LockUploadCmd implements Serializable {
        private static final long serialVersionUID = 7091982018610932283L;
        private Byte addressCode;
        private Byte functionCode;
        /**
         * Keyed by LockCommandCode hex string. It is set only on the 0x2D entry and is null on
         * every other entry, as are nfcResMap and eBusinessOperateResTypeMap.
         */
        private Map<String, LockCommandCode> sealUnsealResMap;
        /**
         * nfc卡响应类型与code映射
         */
        private Map<String, NfcCardResType> nfcResMap;
        /**
         * 电子锁业务响应类型映射
         */
        private Map<String, String> eBusinessOperateResTypeMap;
        /**
         * Holds one of the action constants above, which callers use to tell frame types apart.
         */
        private String action;
        private String desc;
    }
}
