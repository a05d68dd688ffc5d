/*
 * Serializable settings payload holding a single lock sleep duration, kept as a string.
 */
package com.elvofen.edge.gateway.lock.netty.handler.model.settings;

import java.io.Serializable;

import lombok.Data;

/**
 * 锁设置-锁休眠时长
 */
@Data
public class AwakeModel implements Serializable {

    private static final long serialVersionUID = -859607740391046699L;

    /** 设置时长 */
    private String duration;

}
