/*
 * Answers each keep-alive with a new, empty ShakeHandResModel. The base handler does the real
 * work: it clears a pending command with the same serial and sends the next queued one.
 */
package com.elvofen.edge.gateway.lock.netty.handler.impl;

import com.elvofen.edge.gateway.lock.netty.decoder.model.KeepAliveDecoderModel;
import com.elvofen.edge.gateway.lock.netty.handler.AbstractLockHandler;
import com.elvofen.edge.gateway.lock.netty.handler.model.lockRes.ShakeHandResModel;
import com.elvofen.edge.gateway.lock.cache.LockCacheService;
import com.elvofen.edge.gateway.lock.queue.QueueStore;

import org.springframework.stereotype.Component;

@Component
public class KeepAliveHandler extends AbstractLockHandler<KeepAliveDecoderModel, ShakeHandResModel> {
    public KeepAliveHandler(QueueStore queueStore, LockCacheService lockCacheService) {
        super(queueStore, lockCacheService);
    }

    @Override
    public ShakeHandResModel buildResModel(KeepAliveDecoderModel model) {
        return new ShakeHandResModel();
    }
}
