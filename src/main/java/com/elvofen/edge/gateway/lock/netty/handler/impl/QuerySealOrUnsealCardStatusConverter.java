/*
 * Maps a decoded seal/unseal card status query reply to its response model for
 * AbstractLockHandler. The card numbers, per-card times and receive time pass through unchanged,
 * and the operate result enum is reduced to its code.
 */
package com.elvofen.edge.gateway.lock.netty.handler.impl;

import com.elvofen.edge.gateway.lock.cache.LockCacheService;
import com.elvofen.edge.gateway.lock.netty.decoder.model.QuerySealOrUnsealCardStatusDecoderModel;
import com.elvofen.edge.gateway.lock.netty.handler.AbstractLockHandler;
import com.elvofen.edge.gateway.lock.netty.handler.model.lockRes.QuerySealOrUnsealCardStatusResModel;
import com.elvofen.edge.gateway.lock.queue.QueueStore;

import org.springframework.stereotype.Component;

@Component
public class QuerySealOrUnsealCardStatusConverter extends AbstractLockHandler<QuerySealOrUnsealCardStatusDecoderModel, QuerySealOrUnsealCardStatusResModel> {

    public QuerySealOrUnsealCardStatusConverter(QueueStore queueStore, LockCacheService lockCacheService) {
        super(queueStore, lockCacheService);
    }

    @Override
    public QuerySealOrUnsealCardStatusResModel buildResModel(QuerySealOrUnsealCardStatusDecoderModel model) {

        QuerySealOrUnsealCardStatusResModel resModel = new QuerySealOrUnsealCardStatusResModel();
        // The card number and times lists are set from the decoder model as given, with no size or
        // null checks.
        resModel.setCardNoList(model.getCardNoList());
        resModel.setTimesList(model.getTimesList());
        resModel.setReceiveTime(model.getReceiveTime());
        // The result enum is dereferenced directly, so a decoder model without it throws
        // NullPointerException here instead of leaving the field null.
        resModel.setOperateResultType(model.getNfcResEnum().getCode());
        return resModel;
    }
}
