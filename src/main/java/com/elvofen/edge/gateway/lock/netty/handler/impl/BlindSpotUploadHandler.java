/*
 * Forwards a blind-spot position upload as a LockGpsResModel; the base handler then tags its data
 * with type "blind".
 */
package com.elvofen.edge.gateway.lock.netty.handler.impl;

import com.elvofen.edge.gateway.lock.netty.decoder.model.BlindSpotUploadDecoderModel;
import com.elvofen.edge.gateway.lock.netty.handler.AbstractLockHandler;
import com.elvofen.edge.gateway.lock.netty.handler.model.lockRes.LockGpsResModel;
import com.elvofen.edge.gateway.lock.cache.LockCacheService;
import com.elvofen.edge.gateway.lock.queue.QueueStore;

import org.springframework.stereotype.Component;

@Component
public class BlindSpotUploadHandler extends AbstractLockHandler<BlindSpotUploadDecoderModel, LockGpsResModel> {
    public BlindSpotUploadHandler(QueueStore queueService, LockCacheService caffeineService) {
        super(queueService, caffeineService);
    }

    @Override
    public LockGpsResModel buildResModel(BlindSpotUploadDecoderModel model) {
        // There is no null check, so the decoder must supply a Gps; otherwise this throws before
        // any report is sent.
        return model.getGps().buildLockGpsResModel();
    }
}
