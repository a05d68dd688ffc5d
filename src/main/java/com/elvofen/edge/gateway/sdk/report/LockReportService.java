package com.elvofen.edge.gateway.sdk.report;

/**
 * The message is passed as one string; this interface fixes no format for it.
 */
public interface LockReportService {
    /**
     * 上报智能锁消息
     *
     * @param data 消息内容
     */
    void reportLockMsg(String data);
}
