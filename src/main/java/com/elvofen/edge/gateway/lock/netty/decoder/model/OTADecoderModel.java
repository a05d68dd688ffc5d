/*
 * Holds the outcome of a lock's over-the-air upgrade together with the serial of the command it
 * answers, and writes both to the lock's log.
 */
package com.elvofen.edge.gateway.lock.netty.decoder.model;

import ch.qos.logback.classic.Logger;

import com.elvofen.edge.gateway.lock.codes.OtaResultType;
import com.elvofen.edge.gateway.lock.netty.decoder.model.base.BaseDecoderModel;
import com.elvofen.edge.gateway.lock.utils.LoggerCache;

import java.io.Serializable;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
@Data
public class OTADecoderModel extends BaseDecoderModel implements Serializable {

    private static final long serialVersionUID = 1027354772435541813L;

    private String result;

    /**
     * The result text is stored as given and is later used in printLog as the key into
     * OtaResultType.DATA_MAP.
     */
    public OTADecoderModel(String lockCode, String commandSerial, String resultByte) {
        super(lockCode, commandSerial);
        this.result = resultByte;
    }

    @Override
    public void printLog() {
        Logger logger = LoggerCache.getLogger(getLockCode());

        logger.info("设备编号：【{}】", getLockCode());
        // The readable result comes from the map entry whose key is the stored result text.
        logger.info("OTA 升级结果：【{}】", OtaResultType.DATA_MAP.get(result).getResult());
        logger.info("指令序列号：【{}】", getCommandSerial());
    }
}
