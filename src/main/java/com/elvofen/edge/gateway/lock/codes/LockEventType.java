/*
 * Pairs each lock event with the module id and event id strings it is published under, plus a
 * description. Module ids are shared (three constants use "lock"), so only the pair of ids tells
 * events apart.
 */
package com.elvofen.edge.gateway.lock.codes;

public enum LockEventType {

    OPERATE_COMMAND_RES("lock", "commandRes", "操作指令响应"),
    CCID_INFO_UPLOAD("lock", "ccidInforUpload", "ccid信息上传"),
    LOCK_LOGIN_RES("lock", "loginRes", "锁登录响应"),
    GPS_WITH_STATION_ALARM("gps", "gpsWithStationAndAlarm", "gps定位告警"),
    GPS_INTERVAL_SETTING("gps", "gpsWithStation", "gps上传时间间隔设置"),
    OTA_UPGRADE("upgrade", "otaUpgrade", "ota升级"),
    LOCK_INFO_SEAL_CARD_RES("lockInfo", "authSealCard", "封卡响应"),
    SMS_VIP_SETTING("lockInfo", "smsVipSetting", "SMS VIP 配置");

    /**
     * No lookup by id exists here; callers read these values through the getters.
     */
    private final String moduleId;
    private final String eventId;
    private final String desc;

    LockEventType(String moduleId, String eventId, String desc) {
        this.moduleId = moduleId;
        this.eventId = eventId;
        this.desc = desc;
    }

    public String getModuleId() {
        return moduleId;
    }

    public String getEventId() {
        return eventId;
    }

    public String getDesc() {
        return desc;
    }
}
