/*
 * Generic acknowledgement from a lock to a command. It keeps only the lock code and the serial of
 * the command being answered, and printLog writes both to the logger that LoggerCache returns for
 * that lock code.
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
public class CommandCallbackDecoderModel extends BaseDecoderModel implements Serializable {


    private static final long serialVersionUID = 1027354772435541813L;

    public CommandCallbackDecoderModel(final String lockCode, final String commandSerial) {
        super(lockCode, commandSerial);
    }

    @Override
    public void printLog() {
        Logger log = LoggerCache.getLogger(getLockCode());
        log.info("设备编号：【{}】", getLockCode());
        log.info("指令序列号：【{}】", getCommandSerial());
    }
}
