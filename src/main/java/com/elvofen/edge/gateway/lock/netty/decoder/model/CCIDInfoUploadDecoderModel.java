/*
 * Decoded model for a lock's CCID upload. The constructor splits the raw text into a CCID and an
 * optional IMEI, and printLog writes both, with the lock code, to the logger LoggerCache returns
 * for that lock. No command serial is carried, so the base class gets null.
 */
package com.elvofen.edge.gateway.lock.netty.decoder.model;

import ch.qos.logback.classic.Logger;

import com.elvofen.edge.gateway.lock.netty.decoder.model.base.BaseDecoderModel;
import com.elvofen.edge.gateway.lock.utils.LoggerCache;

import java.io.Serializable;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@EqualsAndHashCode(callSuper = true)
public class CCIDInfoUploadDecoderModel extends BaseDecoderModel implements Serializable {


    private static final long serialVersionUID = 1027354772435541813L;

    private String ccid;
    private String imei;

    /**
     * Parses "ccid;imei", where the IMEI part is optional.
     */
    public CCIDInfoUploadDecoderModel(final String lockCode, final String ccidInfo) {
        super(lockCode, null);
        String[] ccidInfoArray = ccidInfo.split(";");
        this.ccid = ccidInfoArray[0];
        // String.split drops trailing empty parts, so "abc;" and "abc" both leave imei null. For
        // "abc;123;x", imei is 123 and the rest is ignored; a null ccidInfo throws before any
        // field is set.
        if (ccidInfoArray.length > 1) {
            this.imei = ccidInfoArray[1];
        }
    }

    @Override
    public void printLog() {
        Logger log = LoggerCache.getLogger(getLockCode());
        log.info("设备编号：【{}】", getLockCode());
        log.info("CCID：【{}】", this.ccid);
        log.info("IMEI：【{}】", this.imei);
    }
}
