/*
 * Reports the universal NFC list a lock sends back, as the only field of NfcInfoResModel.
 */
package com.elvofen.edge.gateway.lock.netty.handler.impl;

import com.elvofen.edge.gateway.lock.netty.decoder.model.NfcInfoDecoderModel;
import com.elvofen.edge.gateway.lock.netty.handler.AbstractLockHandler;
import com.elvofen.edge.gateway.lock.netty.handler.model.lockRes.NfcInfoResModel;
import com.elvofen.edge.gateway.lock.cache.LockCacheService;
import com.elvofen.edge.gateway.lock.queue.QueueStore;

import org.springframework.stereotype.Component;

@Component
public class NfcInfoHandler extends AbstractLockHandler<NfcInfoDecoderModel, NfcInfoResModel> {
    public NfcInfoHandler(QueueStore queueService, LockCacheService caffeineService) {
        super(queueService, caffeineService);
    }

    /**
     * The list is handed over without a null or size check, so an empty list goes upstream as
     * empty.
     */
    @Override
    public NfcInfoResModel buildResModel(NfcInfoDecoderModel model) {
        NfcInfoResModel resModel = new NfcInfoResModel();
        resModel.setUniversalNfcList(model.getUniversalNfcList());
        return resModel;
    }
}
