/*
 * Maps a decoded handshake from a lock into the response model used by AbstractLockHandler. Only
 * the battery voltage and network value are carried over, and the decoder's other data is not
 * copied.
 */
package com.elvofen.edge.gateway.lock.netty.handler.impl;

import com.elvofen.edge.gateway.lock.cache.LockCacheService;
import com.elvofen.edge.gateway.lock.netty.decoder.model.ShakeHandDecoderModel;
import com.elvofen.edge.gateway.lock.netty.handler.AbstractLockHandler;
import com.elvofen.edge.gateway.lock.netty.handler.model.lockRes.ShakeHandResModel;
import com.elvofen.edge.gateway.lock.queue.QueueStore;

import org.springframework.stereotype.Component;

@Component
public class ShakeHandConverter extends AbstractLockHandler<ShakeHandDecoderModel, ShakeHandResModel> {

    public ShakeHandConverter(QueueStore queueStore, LockCacheService lockCacheService) {
        super(queueStore, lockCacheService);
    }

    @Override
    public ShakeHandResModel buildResModel(ShakeHandDecoderModel model) {

        ShakeHandResModel resModel = new ShakeHandResModel();
        // Both values are copied without checks, so a null on the decoder model stays null in the
        // response.
        resModel.setVoltage(model.getVoltage());
        resModel.setNetworkValue(model.getNetworkValue());
        return resModel;
    }
}
