/*
 * Maps a decoded SMS VIP setting reply to its response model for AbstractLockHandler. It flattens
 * the command source enum to its code and passes the list of VIP entries through, with no
 * filtering or checks.
 */
package com.elvofen.edge.gateway.lock.netty.handler.impl;

import com.elvofen.edge.gateway.lock.cache.LockCacheService;
import com.elvofen.edge.gateway.lock.netty.decoder.model.SmsVipSettingDecoderModel;
import com.elvofen.edge.gateway.lock.netty.handler.AbstractLockHandler;
import com.elvofen.edge.gateway.lock.netty.handler.model.lockRes.SmsVipSettingResModel;
import com.elvofen.edge.gateway.lock.queue.QueueStore;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class SmsVipSettingConverter extends AbstractLockHandler<SmsVipSettingDecoderModel, SmsVipSettingResModel> {

    private static final Logger LOGGER = LoggerFactory.getLogger(SmsVipSettingConverter.class);

    public SmsVipSettingConverter(QueueStore queueStore, LockCacheService lockCacheService) {
        super(queueStore, lockCacheService);
    }

    @Override
    public SmsVipSettingResModel buildResModel(SmsVipSettingDecoderModel model) {

        SmsVipSettingResModel resModel = new SmsVipSettingResModel();
        // cmdSrc is dereferenced without a null check, so a reply decoded without a command source
        // throws NullPointerException here, unlike the null-tolerant handling of cmdSrc in
        // OperateCommandConverter.
        resModel.setCmdSrc(model.getCmdSrc().getCmdSrcCode());
        // The list holds SmsVipSettingObj entries and is set as given from the decoder model.
        resModel.setSmsVipSettingObjList(model.getSmsVipSettingObjList());
        return resModel;
    }
}
