/*
 * Serializable settings payload holding the GPS positioning interval for a lock, kept as a string.
 */
package com.elvofen.edge.gateway.lock.netty.handler.model.settings;

import java.io.Serializable;

import lombok.Data;

/**
 * 锁设置-GPS定位间隔修改
 */
@Data
public class GpsIntervalSettingModel implements Serializable {

    private static final long serialVersionUID = -3612530675964249607L;

    /** gps间隔 */
    private String gpsInterval;

}
