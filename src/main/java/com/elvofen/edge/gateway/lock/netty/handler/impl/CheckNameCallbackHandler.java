/*
 * Forwards a lock's check-name callback upstream, carrying only the position it reports.
 */
package com.elvofen.edge.gateway.lock.netty.handler.impl;

import com.elvofen.edge.gateway.lock.netty.decoder.model.CheckNameCallbackDecoderModel;
import com.elvofen.edge.gateway.lock.netty.handler.AbstractLockHandler;
import com.elvofen.edge.gateway.lock.netty.handler.model.lockRes.CheckNameCallBackResModel;
import com.elvofen.edge.gateway.lock.cache.LockCacheService;
import com.elvofen.edge.gateway.lock.queue.QueueStore;

import org.springframework.stereotype.Component;

@Component
public class CheckNameCallbackHandler extends AbstractLockHandler<CheckNameCallbackDecoderModel, CheckNameCallBackResModel> {
    public CheckNameCallbackHandler(QueueStore queueService, LockCacheService caffeineService) {
        super(queueService, caffeineService);
    }

    /**
     * getGps() is dereferenced directly, so a callback decoded without a position throws here. By
     * then the base handler has already cleared any matching pending command and sent the next
     * queued one.
     */
    @Override
    public CheckNameCallBackResModel buildResModel(CheckNameCallbackDecoderModel model) {
        CheckNameCallBackResModel resModel = new CheckNameCallBackResModel();
        resModel.setLockGpsResModel(model.getGps().buildLockGpsResModel());
        return resModel;
    }
}
