/*
 * Forwards a lock's authorised seal or unseal card report upstream. The card number, times and
 * expire-at lists, the receive time and the NFC result code go into one response model, and the
 * base handler sends it.
 */
package com.elvofen.edge.gateway.lock.netty.handler.impl;

import com.elvofen.edge.gateway.lock.netty.decoder.model.AuthSealOrUnsealCardDecoderModel;
import com.elvofen.edge.gateway.lock.netty.handler.AbstractLockHandler;
import com.elvofen.edge.gateway.lock.netty.handler.model.lockRes.ELockBusinessAuthSealOrUnsealCardResModel;
import com.elvofen.edge.gateway.lock.cache.LockCacheService;
import com.elvofen.edge.gateway.lock.queue.QueueStore;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class AuthSealOrUnsealCardHandler extends AbstractLockHandler<AuthSealOrUnsealCardDecoderModel, ELockBusinessAuthSealOrUnsealCardResModel> {
    private static final Logger logger = LoggerFactory.getLogger(AuthSealOrUnsealCardHandler.class);

    public AuthSealOrUnsealCardHandler(QueueStore queueService, LockCacheService caffeineService) {
        super(queueService, caffeineService);
    }

    /**
     * Only the NFC result is null-checked. The lists and the receive time are set from the
     * decoder's getters as they stand, nulls included.
     */
    @Override
    public ELockBusinessAuthSealOrUnsealCardResModel buildResModel(AuthSealOrUnsealCardDecoderModel model) {
        ELockBusinessAuthSealOrUnsealCardResModel resModel = new ELockBusinessAuthSealOrUnsealCardResModel();
        resModel.setCardNoList(model.getCardNoList());
        resModel.setTimesList(model.getTimesList());
        resModel.setExpireAtList(model.getExpireAtList());
        resModel.setReceiveTime(model.getReceiveTime());
        // Upstream receives the code, not the enum; a text result other than 1 or 2 has none.
        resModel.setOperateResultType(Objects.isNull(model.getNfcResEnum()) ? null : model.getNfcResEnum().getCode());
        return resModel;
    }
}
