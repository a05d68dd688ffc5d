/*
 * Forwards a routine position report as a LockGpsResModel; the base handler then tags its data
 * with type "gps".
 */
package com.elvofen.edge.gateway.lock.netty.handler.impl;

import com.elvofen.edge.gateway.lock.netty.decoder.model.GpsWithBaseStationDecoderModel;
import com.elvofen.edge.gateway.lock.netty.handler.AbstractLockHandler;
import com.elvofen.edge.gateway.lock.netty.handler.model.lockRes.LockGpsResModel;
import com.elvofen.edge.gateway.lock.cache.LockCacheService;
import com.elvofen.edge.gateway.lock.queue.QueueStore;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class GpsWithBaseStationHandler extends AbstractLockHandler<GpsWithBaseStationDecoderModel, LockGpsResModel> {
    private static final Logger logger = LoggerFactory.getLogger(GpsWithBaseStationHandler.class);

    public GpsWithBaseStationHandler(QueueStore queueService, LockCacheService caffeineService) {
        super(queueService, caffeineService);
    }


    /**
     * A Gps must be present in the decoded model. There is no fallback, so a null one throws a
     * NullPointerException before the report is built.
     */
    @Override
    public LockGpsResModel buildResModel(GpsWithBaseStationDecoderModel model) {
        return model.getGps().buildLockGpsResModel();
    }
}
