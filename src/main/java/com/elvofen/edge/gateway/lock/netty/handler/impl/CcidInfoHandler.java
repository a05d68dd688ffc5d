/*
 * Reports the CCID and IMEI values a lock sends, copying both into CCIDInfoResModel for the base
 * handler to wrap and forward upstream.
 */
package com.elvofen.edge.gateway.lock.netty.handler.impl;

import com.elvofen.edge.gateway.lock.netty.decoder.model.CCIDInfoUploadDecoderModel;
import com.elvofen.edge.gateway.lock.netty.handler.AbstractLockHandler;
import com.elvofen.edge.gateway.lock.netty.handler.model.lockRes.CCIDInfoResModel;
import com.elvofen.edge.gateway.lock.cache.LockCacheService;
import com.elvofen.edge.gateway.lock.queue.QueueStore;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class CcidInfoHandler extends AbstractLockHandler<CCIDInfoUploadDecoderModel, CCIDInfoResModel> {
    private static final Logger logger = LoggerFactory.getLogger(CcidInfoHandler.class);

    public CcidInfoHandler(QueueStore queueService, LockCacheService caffeineService) {
        super(queueService, caffeineService);
    }


    /**
     * Both values pass through as decoded. If the message answers a pending command, the base
     * handler has already cleared it and released the next queued command before this runs.
     */
    @Override
    public CCIDInfoResModel buildResModel(CCIDInfoUploadDecoderModel model) {
        CCIDInfoResModel resModel = new CCIDInfoResModel();
        resModel.setCcid(model.getCcid());
        resModel.setImei(model.getImei());
        return resModel;
    }
}
