/*
 * Generic wrapper that pairs a lock command's log id, lock code and command type with its typed
 * payload data.
 */
package com.elvofen.edge.gateway.lock.netty.handler.model.common;

import java.io.Serializable;

import lombok.Data;

/**
 * 锁指令通用实体类
 */
@Data
public class LockCommandEnvelope<T> implements Serializable {
    private static final long serialVersionUID = -7590681279722514973L;

    /** 服务网关指令日志id */
    private String commandLogId;
    /** 锁锁code */
    private String lockCode;
    /** 锁指令类型 */
    private String commandType;
    /** 锁的业务实体数据 */
    private T data;
}
