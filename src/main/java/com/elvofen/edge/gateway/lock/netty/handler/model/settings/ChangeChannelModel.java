/*
 * Serializable settings payload holding the channel number to switch a lock to.
 */
package com.elvofen.edge.gateway.lock.netty.handler.model.settings;

import java.io.Serializable;

import lombok.Data;

/**
 * 锁设置-切换渠道
 */
@Data
public class ChangeChannelModel implements Serializable {

    private static final long serialVersionUID = 1251552272865047954L;

    /** 渠道号 */
    private String channelNo;

}
