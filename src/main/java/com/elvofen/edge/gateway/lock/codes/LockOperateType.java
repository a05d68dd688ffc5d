/*
 * Gathers lock operation types, NFC card types, an offline result and trip modes, each with a code
 * and Chinese and English labels. A static block sorts the constants by their Java name prefix
 * into two read-only code lookups, one for LOCK_OPERATE_TYPE constants and one for LOCK_TRIP_MODE
 * constants, so the card types and the offline result appear in neither. Three fixed lists name
 * subsets of the codes. All lookups use the exact, case-sensitive code string.
 */
package com.elvofen.edge.gateway.lock.codes;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 贴封设备操作枚举
 */
public enum LockOperateType {
    LOCK_OPERATE_TYPE_SEAL("seal", "施封", "seal"),
    LOCK_OPERATE_TYPE_UNSEAL("unseal", "解封", "unseal"),
    LOCK_OPERATE_TYPE_MONITOR("monitor", "视频监控", "video monitor"),
    LOCK_OPERATE_TYPE_RELOCATE("relocate", "重定位", "relocate"),
    LOCK_OPERATE_TYPE_IP_TCP_UDP_SETTING("ipTcpUdpSetting", "智慧锁绑定云平台设置", "lock bind with cloud platform"),
    LOCK_OPERATE_TYPE_STREAM_MEDIA_CONFIG("streamMediaConfig", "流媒体配置", "stream media config"),
    LOCK_OPERATE_TYPE_FILE_UPLOAD_CONFIG("fileUploadConfig", "文件上传配置", "file upload config"),
    LOCK_OPERATE_TYPE_GPS_INTERVAL_SETTING("gpsIntervalSetting", "GPS 上传时间间隔设置", "gps upload interval setting"),
    LOCK_OPERATE_TYPE_SLEEP_PERIOD_SETTING("sleepPeriodSetting", "休眠时段设置", "sleep period setting"),
    LOCK_OPERATE_TYPE_CROWD_APPROACH_DISTANCE_SETTING("crowdApproachDistanceSetting", "人员异常靠近距离设置", "crowd approach distance setting"),
    LOCK_OPERATE_TYPE_KEY_PASSWORD("setKeyPassword", "设置关锁操作秘钥", "set lock key password"),
    LOCK_OPERATE_TYPE_CHANGE_CHANNEL("changeChannel", "切换视频通道", "change video channel"),
    LOCK_OPERATE_TYPE_VIDEO_STREAM_REFRESH("videoStreamRefresh", "视频流续期", "video stream refresh"),
    LOCK_OPERATE_TYPE_AUTH_SEAL_CARD("authSealCard", "施封卡授权", "authorize seal card"),
    LOCK_OPERATE_TYPE_AUTH_UNSEAL_CARD("authUnsealCard", "解封卡授权", "authorize unseal card"),
    LOCK_OPERATE_TYPE_QUERY_SEAL_CARD_STATUS("querySealCardStatus", "临时施封卡状态查询", "query seal card status"),
    LOCK_OPERATE_TYPE_QUERY_UNSEAL_CARD_STATUS("queryUnsealCardStatus", "临时解封卡状态查询", "query unseal card status"),
    LOCK_OPERATE_TYPE_OTA("OTA", "OTA 升级", "ota"),
    LOCK_OPERATE_TYPE_CHANGE_DEVICE_MODE("changeDeviceMode", "工作模式切换", "change device mode"),
    LOCK_OPERATE_TYPE_RFID_SETTING("rfidSetting", "启用/禁用 RFID", "enable/disable rfid"),
    LOCK_OPERATE_TYPE_MULTI_IP_SETTING("multiIpSetting", "多 IP 设置", "Multiply ip setting"),
    LOCK_OPERATE_TYPE_SMS_VIP_SETTING("smsVipSetting", "短信 VIP 设置", "sms vip setting"),
    LOCK_NFC_CARD_TYPE_PERMANENT("permanent", "永久", "permanent"),
    LOCK_NFC_CARD_TYPE_TEMPORARY("temporary", "临时", "temporary"),
    LOCK_NFC_CARD_TYPE_UNIVERSAL("universal", "万能", "universal"),
    LOCK_OPERATE_RESULT_OFFLINE("offline", "设备不在线", "The lock is offline, please try again later"),
    LOCK_TRIP_MODE_END("0", "行程结束", "end"),
    LOCK_TRIP_MODE_ACTIVATED("1", "行程激活", "activate"),
    LOCK_TRIP_MODE_ARRIVE_SOON("2", "即将抵达终点", "arrive soon");
    /**
     * These equal the codes of LOCK_OPERATE_TYPE_MONITOR and LOCK_OPERATE_TYPE_OTA. OTA stays
     * upper case, so any comparison against it must match that case.
     */
    public static final String LOCK_OPERATE_TYPE_MONITOR_STR = "monitor";
    public static final String LOCK_OPERATE_TYPE_OTA_STR = "OTA";

    /**
     * Both maps are assigned in the static block below because one loop over values() fills them
     * both. get returns null for a code with no entry, such as "ota" in lower case or "permanent".
     */
    public final static Map<String, LockOperateType> LOCK_OPERATE_TYPE_MAP;
    public final static Map<String, LockOperateType> LOCK_TRIP_MODE_MAP;
    /**
     * Built with List.of, so it is immutable and rejects null. Enum constants are created before
     * any other static field, so getCode() already returns their codes here.
     */
    public final static List<String> LOCK_OPERATE_TYPE_LIST = List.of(
        //施封卡授权
        LOCK_OPERATE_TYPE_AUTH_SEAL_CARD.getCode(),
        //解封卡授权
        LOCK_OPERATE_TYPE_AUTH_UNSEAL_CARD.getCode(),
        //智慧锁GPS 上传时间间隔设置
        LOCK_OPERATE_TYPE_GPS_INTERVAL_SETTING.getCode(),
        //智慧锁绑定云平台设置
        LOCK_OPERATE_TYPE_IP_TCP_UDP_SETTING.getCode(),
        LOCK_OPERATE_TYPE_SMS_VIP_SETTING.getCode(),
        LOCK_OPERATE_TYPE_MULTI_IP_SETTING.getCode(),
        // 施封
        LOCK_OPERATE_TYPE_SEAL.getCode(),
        // 解封
        LOCK_OPERATE_TYPE_UNSEAL.getCode(),
        //切换工作模式
        LOCK_OPERATE_TYPE_CHANGE_DEVICE_MODE.getCode()
    );
    public static final List<String> SEAL_UNSEAL_CMD_LIST = List.of(
        LOCK_OPERATE_TYPE_SEAL.getCode(),
        LOCK_OPERATE_TYPE_UNSEAL.getCode()
    );
    /**
     * Holds only "0" and "1". LOCK_TRIP_MODE_ARRIVE_SOON ("2") is in LOCK_TRIP_MODE_MAP but not in
     * this list.
     */
    public static final List<String> LOCK_MODE_LIST = List.of(
        LOCK_TRIP_MODE_END.getCode(),
        LOCK_TRIP_MODE_ACTIVATED.getCode()
    );

    static {
        Map<String, LockOperateType> operateTypeMap = new HashMap<>();
        Map<String, LockOperateType> tripModeMap = new HashMap<>();
        for (LockOperateType type : LockOperateType.values()) {
            // Selection is by the constant's Java name, not its code. LOCK_OPERATE_RESULT_OFFLINE
            // lacks this prefix and is skipped, and any new constant must use one of these
            // prefixes to reach a map. Codes are unique within each group, so no put overwrites
            // another.
            if (type.name().startsWith("LOCK_OPERATE_TYPE")) {
                operateTypeMap.put(type.getCode(), type);
            }
            if (type.name().startsWith("LOCK_TRIP_MODE")) {
                tripModeMap.put(type.getCode(), type);
            }
        }
        // These are unmodifiable views of maps that nothing else holds, so callers cannot add or
        // remove entries.
        LOCK_OPERATE_TYPE_MAP = Collections.unmodifiableMap(operateTypeMap);
        LOCK_TRIP_MODE_MAP = Collections.unmodifiableMap(tripModeMap);
    }

    private final String code;
    private final String zh;
    private final String en;

    LockOperateType(String code, String zh, String en) {
        this.code = code;
        this.zh = zh;
        this.en = en;
    }

    public String getCode() {
        return code;
    }

    public String getZh() {
        return zh;
    }

    public String getEn() {
        return en;
    }
}
