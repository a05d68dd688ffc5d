/*
 * Reports the APN settings a lock sends back: the index, APN, account and password are copied one
 * to one into ApnInfoResModel, which the base handler wraps and forwards upstream.
 */
package com.elvofen.edge.gateway.lock.netty.handler.impl;

import com.elvofen.edge.gateway.lock.netty.decoder.model.ApnInfoDecoderModel;
import com.elvofen.edge.gateway.lock.netty.handler.AbstractLockHandler;
import com.elvofen.edge.gateway.lock.netty.handler.model.lockRes.ApnInfoResModel;
import com.elvofen.edge.gateway.lock.cache.LockCacheService;
import com.elvofen.edge.gateway.lock.queue.QueueStore;

import org.springframework.stereotype.Component;

@Component
public class ApnInfoHandler extends AbstractLockHandler<ApnInfoDecoderModel, ApnInfoResModel> {
    public ApnInfoHandler(QueueStore queueService, LockCacheService caffeineService) {
        super(queueService, caffeineService);
    }

    /**
     * Copies each field without checks, so any null the decoder leaves passes straight through.
     */
    @Override
    public ApnInfoResModel buildResModel(ApnInfoDecoderModel model) {
        ApnInfoResModel resModel = new ApnInfoResModel();
        resModel.setIndex(model.getIndex());
        resModel.setApn(model.getApn());
        resModel.setAccount(model.getAccount());
        resModel.setPassword(model.getPassword());
        return resModel;
    }
}
