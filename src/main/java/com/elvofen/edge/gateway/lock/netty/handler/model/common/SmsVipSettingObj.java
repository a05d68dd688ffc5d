/*
 * One SMS VIP entry with its index, phone, alarm-push flag and sending phone. pushAlarm starts as
 * false, not null, when no value is set.
 */
package com.elvofen.edge.gateway.lock.netty.handler.model.common;

import java.io.Serializable;

import lombok.Data;

/**
 * 短信vip设置，实体类
 */
@Data
public class SmsVipSettingObj implements Serializable {

    private static final long serialVersionUID = -6896397748032325613L;
    /** 序号 */
    private String index;
    /** vip号码 */
    private String phone;

    /**  是否推送报警  true推送 、 false不推送 */
    private Boolean pushAlarm = false;
    /** 推送号码 */
    private String fromPhone;
}
