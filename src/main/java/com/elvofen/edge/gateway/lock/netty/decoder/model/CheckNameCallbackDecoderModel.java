/*
 * Holds a lock's callback to a name-check command, pairing its GPS fix and device task status with
 * the command serial it answers. printLog writes these to the lock's cached logger and passes the
 * same logger to Gps.printLog, so the position lines land in that lock's log too.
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

import org.apache.commons.lang3.StringUtils;

@Data
@NoArgsConstructor
@EqualsAndHashCode(callSuper = true)
public class CheckNameCallbackDecoderModel extends BaseDecoderModel implements Serializable {
    private static final long serialVersionUID = 6660096272111339577L;
    private Gps gps;

    private String deviceTaskStatus;

    public CheckNameCallbackDecoderModel(final String lockCode, final Gps gps, final String deviceTaskStatus, final String commandSerial) {
        super(lockCode, commandSerial);
        this.gps = gps;
        this.deviceTaskStatus = deviceTaskStatus;
    }

    @Override
    public void printLog() {
        Logger log = LoggerCache.getLogger(getLockCode());
        log.info("设备编号：【{}】", getLockCode());
        // A status of exactly eight zero characters is logged as a fixed label instead of the raw
        // code; any other value, including null, is printed as it is.
        log.info("设备任务状态:【{}】", StringUtils.equals("00000000", deviceTaskStatus) ? "正常" : deviceTaskStatus);
        log.info("指令序列号：【{}】", getCommandSerial());
        gps.printLog(log);
    }
}
