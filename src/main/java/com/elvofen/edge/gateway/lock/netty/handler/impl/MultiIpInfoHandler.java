/*
 * Reports the primary and secondary values of a lock's multi-IP info, copied into
 * MultiIpInfoResModel for the base handler to send upstream.
 */
package com.elvofen.edge.gateway.lock.netty.handler.impl;

import com.elvofen.edge.gateway.lock.netty.decoder.model.MultiIpInfoDecoderModel;
import com.elvofen.edge.gateway.lock.netty.handler.AbstractLockHandler;
import com.elvofen.edge.gateway.lock.netty.handler.model.lockRes.MultiIpInfoResModel;
import com.elvofen.edge.gateway.lock.cache.LockCacheService;
import com.elvofen.edge.gateway.lock.queue.QueueStore;

import org.springframework.stereotype.Component;

@Component
public class MultiIpInfoHandler extends AbstractLockHandler<MultiIpInfoDecoderModel, MultiIpInfoResModel> {
    public MultiIpInfoHandler(QueueStore queueService, LockCacheService caffeineService) {
        super(queueService, caffeineService);
    }

    /**
     * Both values are copied unchecked; the base handler adds the lock code, serial and command
     * log id around them.
     */
    @Override
    public MultiIpInfoResModel buildResModel(MultiIpInfoDecoderModel model) {
        MultiIpInfoResModel resModel = new MultiIpInfoResModel();
        resModel.setPrimary(model.getPrimary());
        resModel.setSecondary(model.getSecondary());
        return resModel;
    }
}
