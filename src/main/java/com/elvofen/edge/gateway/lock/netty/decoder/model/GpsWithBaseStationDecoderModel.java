/*
 * Plain position report that keeps the lock code and a GPS fix, with no command serial. printLog
 * writes the lock code and then lets Gps.printLog add its lines through the same per-lock logger.
 */
package com.elvofen.edge.gateway.lock.netty.decoder.model;

import ch.qos.logback.classic.Logger;

import com.elvofen.edge.gateway.lock.netty.decoder.model.base.BaseDecoderModel;
import com.elvofen.edge.gateway.lock.netty.decoder.model.base.Gps;
import com.elvofen.edge.gateway.lock.utils.LoggerCache;

import java.io.Serializable;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@EqualsAndHashCode(callSuper = true)
public class GpsWithBaseStationDecoderModel extends BaseDecoderModel implements Serializable {

    private static final long serialVersionUID = -1871843947794602185L;

    private Gps gps;

    public GpsWithBaseStationDecoderModel(final String lockCode, final Gps gps) {
        super(lockCode, null);
        this.gps = gps;
    }

    @Override
    public void printLog() {
        Logger log = LoggerCache.getLogger(getLockCode());
        log.info("设备编号：【{}】", getLockCode());
        // Unlike the alarm model, gps is not null-checked here, so it must be set before printLog
        // is called.
        gps.printLog(log);
    }
}
