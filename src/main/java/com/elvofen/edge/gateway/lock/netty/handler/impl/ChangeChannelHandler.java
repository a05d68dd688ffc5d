/*
 * Reports the channel number a lock gives back for a channel change, as the only field of
 * ChangeChannelResModel.
 */
package com.elvofen.edge.gateway.lock.netty.handler.impl;

import com.elvofen.edge.gateway.lock.netty.decoder.model.ChangeChannelDecoderModel;
import com.elvofen.edge.gateway.lock.netty.handler.AbstractLockHandler;
import com.elvofen.edge.gateway.lock.netty.handler.model.lockRes.ChangeChannelResModel;
import com.elvofen.edge.gateway.lock.cache.LockCacheService;
import com.elvofen.edge.gateway.lock.queue.QueueStore;

import org.springframework.stereotype.Component;

@Component
public class ChangeChannelHandler extends AbstractLockHandler<ChangeChannelDecoderModel, ChangeChannelResModel> {
    public ChangeChannelHandler(QueueStore queueService, LockCacheService caffeineService) {
        super(queueService, caffeineService);
    }

    /**
     * The number is copied as decoded; the base handler adds the lock code, serial and command log
     * id around it.
     */
    @Override
    public ChangeChannelResModel buildResModel(ChangeChannelDecoderModel model) {
        ChangeChannelResModel resModel = new ChangeChannelResModel();
        resModel.setChannelNo(model.getChannelNo());
        return resModel;

    }
}
