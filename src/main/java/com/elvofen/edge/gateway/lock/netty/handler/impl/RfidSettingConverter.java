/*
 * Maps a decoded RFID setting reply from a lock to the response model handled by
 * AbstractLockHandler. It copies the reported RFID state and the command result, and holds no
 * state of its own.
 */
package com.elvofen.edge.gateway.lock.netty.handler.impl;

import com.elvofen.edge.gateway.lock.cache.LockCacheService;
import com.elvofen.edge.gateway.lock.netty.decoder.model.RFIDSettingDecoderModel;
import com.elvofen.edge.gateway.lock.netty.handler.AbstractLockHandler;
import com.elvofen.edge.gateway.lock.netty.handler.model.lockRes.RFIDSettingResModel;
import com.elvofen.edge.gateway.lock.queue.QueueStore;

import org.springframework.stereotype.Component;

@Component
public class RfidSettingConverter extends AbstractLockHandler<RFIDSettingDecoderModel, RFIDSettingResModel> {


    public RfidSettingConverter(QueueStore queueStore, LockCacheService lockCacheService) {
        super(queueStore, lockCacheService);
    }

    @Override
    public RFIDSettingResModel buildResModel(RFIDSettingDecoderModel model) {

        RFIDSettingResModel resModel = new RFIDSettingResModel();
        // The decoder's rfid value is stored in the response's rfidStatus field, so the two models
        // use different names for the same value.
        resModel.setRfidStatus(model.getRfid());
        resModel.setResult(model.getResult());
        return resModel;
    }
}
