/*
 * Carries a lock's reply to a channel-switch command: the lock code, the command serial it
 * answers, and the video channel number now playing. printLog writes all three to the lock's own
 * cached logger.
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
public class ChangeChannelDecoderModel extends BaseDecoderModel implements Serializable {

    private static final long serialVersionUID = -7641646671669623461L;

    private String channelNo;

    /**
     * All three values are stored exactly as given; channelNo stays a string and is never parsed
     * or checked here.
     */
    public ChangeChannelDecoderModel(final String lockCode, final String commandSerial, final String channelNo) {
        super(lockCode, commandSerial);
        this.channelNo = channelNo;
    }

    @Override
    public void printLog() {
        Logger log = LoggerCache.getLogger(getLockCode());
        log.info("设备编号：【{}】", getLockCode());
        log.info("指令序列号: 【{}】", getCommandSerial());
        log.info("当前播放的视频通道号：【{}】", channelNo);
    }
}
