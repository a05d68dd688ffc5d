/*
 * Handles a close-stream message only for the base handler's side effects. These are matching the
 * pending command, sending the next queued one and reporting the lock code and serial upstream
 * without a payload of its own.
 */
package com.elvofen.edge.gateway.lock.netty.handler.impl;

import com.elvofen.edge.gateway.lock.netty.decoder.model.CloseStreamDecoderModel;
import com.elvofen.edge.gateway.lock.netty.handler.AbstractLockHandler;
import com.elvofen.edge.gateway.lock.cache.LockCacheService;
import com.elvofen.edge.gateway.lock.queue.QueueStore;

import org.springframework.stereotype.Component;

@Component
public class CloseStreamHandler extends AbstractLockHandler<CloseStreamDecoderModel, Object> {
    public CloseStreamHandler(QueueStore queueService, LockCacheService caffeineService) {
        super(queueService, caffeineService);
    }

    @Override
    public Object buildResModel(CloseStreamDecoderModel model) {
        return null;
    }
}
