/*
 * One SMS VIP entry, holding an index, phone numbers and an alarm push flag that starts as false
 * rather than null.
 */
package com.elvofen.edge.gateway.sdk.model.model;

import lombok.Data;

import java.io.Serializable;

@Data
public class SmsVipSettingObj implements Serializable {
    private static final long serialVersionUID = -6896397748032325613L;
    private String index;
    private String phone;
    private Boolean pushAlarm = false;
    private String fromPhone;
}
