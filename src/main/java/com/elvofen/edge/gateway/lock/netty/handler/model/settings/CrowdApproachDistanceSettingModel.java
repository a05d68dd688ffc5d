/*
 * Serializable settings payload holding the approach distance for a lock, kept as a string.
 */
package com.elvofen.edge.gateway.lock.netty.handler.model.settings;

import java.io.Serializable;

import lombok.Data;

/**
 * 锁设置-设置靠近距离
 */
@Data
public class CrowdApproachDistanceSettingModel implements Serializable {

    private static final long serialVersionUID = -6745061821710434420L;

    /** 设置距离 */
    private String distance;

}
