/*
 * Serializable settings payload for a lock work-mode change. deviceMode is a primitive int, so it
 * defaults to 0.
 */
package com.elvofen.edge.gateway.lock.netty.handler.model.settings;

import java.io.Serializable;

import lombok.Data;

/**
 * 锁设置-切换工作模式
 */
@Data
public class ChangeDeviceModeModel implements Serializable {

    private static final long serialVersionUID = -3612530675964249607L;

    /** 设备模式 */
    private int deviceMode;

}
