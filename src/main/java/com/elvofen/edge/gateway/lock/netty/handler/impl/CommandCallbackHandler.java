/*
 * Handles command callbacks through the base handler alone, with no payload of its own.
 */
package com.elvofen.edge.gateway.lock.netty.handler.impl;

import com.elvofen.edge.gateway.lock.netty.decoder.model.CommandCallbackDecoderModel;
import com.elvofen.edge.gateway.lock.netty.handler.AbstractLockHandler;
import com.elvofen.edge.gateway.lock.cache.LockCacheService;
import com.elvofen.edge.gateway.lock.queue.QueueStore;

import org.springframework.stereotype.Component;

@Component
public class CommandCallbackHandler extends AbstractLockHandler<CommandCallbackDecoderModel, Object> {
    public CommandCallbackHandler(QueueStore queueService, LockCacheService caffeineService) {
        super(queueService, caffeineService);
    }


    /**
     * Never reached while an OTA command is pending, because the base handler returns early for
     * this model type in that case.
     */
    @Override
    public Object buildResModel(CommandCallbackDecoderModel model) {
        return null;
    }
}
