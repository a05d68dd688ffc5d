/*
 * Records that a lock closed its stream. Only the lock code is kept, with a null command serial,
 * and printLog writes that code to the logger cached for the same lock.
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
public class CloseStreamDecoderModel extends BaseDecoderModel implements Serializable {
    private static final long serialVersionUID = 679492397036667974L;

    public CloseStreamDecoderModel(final String lockCode) {
        super(lockCode, null);
    }

    @Override
    public void printLog() {
        LoggerCache.getLogger(getLockCode()).info("设备编号：【{}】", getLockCode());
    }
}
