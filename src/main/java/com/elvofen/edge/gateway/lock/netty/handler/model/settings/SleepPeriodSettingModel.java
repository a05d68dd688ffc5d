/*
 * Holds a sleep period as start and end times kept as strings, with no parsing or range checks.
 */
package com.elvofen.edge.gateway.lock.netty.handler.model.settings;

import lombok.Data;

import java.io.Serializable;

@Data
public class SleepPeriodSettingModel implements Serializable {
    private static final long serialVersionUID = -40521125393467724L;
    private String startTime;// 休眠开始时间
    private String endTime;// 休眠结束时间
}
