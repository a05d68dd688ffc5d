/*
 * Heartbeat from a lock. The model carries only the lock code, passes null as the command serial,
 * and printLog logs that code to the logger cached for it.
 */
package com.elvofen.edge.gateway.lock.netty.decoder.model;

import com.elvofen.edge.gateway.lock.netty.decoder.model.base.BaseDecoderModel;
import com.elvofen.edge.gateway.lock.utils.LoggerCache;

import java.io.Serializable;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@EqualsAndHashCode(callSuper = true)
public class KeepAliveDecoderModel extends BaseDecoderModel implements Serializable {
    private static final long serialVersionUID = -8597967557674099170L;

    public KeepAliveDecoderModel(final String lockCode) {
        super(lockCode, null);
    }

    @Override
    public void printLog() {
        LoggerCache.getLogger(getLockCode()).info("设备编号：【{}】", getLockCode());
    }
}
