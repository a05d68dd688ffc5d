/*
 * Reports a lock's login with its position, version, GPS upload interval and device mode in one
 * LoginResModel.
 */
package com.elvofen.edge.gateway.lock.netty.handler.impl;

import com.elvofen.edge.gateway.lock.netty.decoder.model.LoginDecoderModel;
import com.elvofen.edge.gateway.lock.netty.handler.AbstractLockHandler;
import com.elvofen.edge.gateway.lock.netty.handler.model.lockRes.LoginResModel;
import com.elvofen.edge.gateway.lock.cache.LockCacheService;
import com.elvofen.edge.gateway.lock.queue.QueueStore;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class LoginHandler extends AbstractLockHandler<LoginDecoderModel, LoginResModel> {
    private static final Logger logger = LoggerFactory.getLogger(LoginHandler.class);

    public LoginHandler(QueueStore queueService, LockCacheService caffeineService) {
        super(queueService, caffeineService);
    }


    /**
     * The Gps must be present, because it is converted without a null check. The other three
     * values are copied as decoded, so the interval keeps whatever unit the decoder produced.
     */
    @Override
    public LoginResModel buildResModel(LoginDecoderModel model) {
        LoginResModel res = new LoginResModel();
        res.setLockGpsResModel(model.getGps().buildLockGpsResModel());
        res.setVersion(model.getVersion());
        res.setGpsUploadInterval(model.getGpsUploadInterval());
        res.setDeviceMode(model.getDeviceMode());
        return res;
    }
}
