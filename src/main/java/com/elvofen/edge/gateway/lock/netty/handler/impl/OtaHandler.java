/*
 * Reports the result of an OTA upgrade as the only field of OTAResModel.
 */
package com.elvofen.edge.gateway.lock.netty.handler.impl;

import com.elvofen.edge.gateway.lock.netty.decoder.model.OTADecoderModel;
import com.elvofen.edge.gateway.lock.netty.handler.AbstractLockHandler;
import com.elvofen.edge.gateway.lock.netty.handler.model.lockRes.OTAResModel;
import com.elvofen.edge.gateway.lock.cache.LockCacheService;
import com.elvofen.edge.gateway.lock.queue.QueueStore;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class OtaHandler extends AbstractLockHandler<OTADecoderModel, OTAResModel> {
    private static final Logger logger = LoggerFactory.getLogger(OtaHandler.class);

    public OtaHandler(QueueStore queueService, LockCacheService caffeineService) {
        super(queueService, caffeineService);
    }

    /**
     * While an OTA command is pending, results equal to OtaResultType.OTA_RESULT_1's code return
     * early in the base handler. In that state only other result codes reach this method, and
     * those also clear the pending command and release the next queued one.
     */
    @Override
    public OTAResModel buildResModel(OTADecoderModel model) {
        OTAResModel resModel = new OTAResModel();
        resModel.setResult(model.getResult());
        return resModel;
    }
}
