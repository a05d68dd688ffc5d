/*
 * Turns a decoded operate-command reply from a lock into the response model used by
 * AbstractLockHandler. It is a Spring component built with the queue store and lock cache service,
 * which it passes to the base class. The only override is buildResModel, which pairs the flattened
 * enum codes with the decoder's receive time.
 */
package com.elvofen.edge.gateway.lock.netty.handler.impl;

import com.elvofen.edge.gateway.lock.cache.LockCacheService;
import com.elvofen.edge.gateway.lock.netty.decoder.model.OperateCommandDecoderModel;
import com.elvofen.edge.gateway.lock.netty.handler.AbstractLockHandler;
import com.elvofen.edge.gateway.lock.netty.handler.model.lockRes.OperateCommandResModel;
import com.elvofen.edge.gateway.lock.queue.QueueStore;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class OperateCommandConverter extends AbstractLockHandler<OperateCommandDecoderModel, OperateCommandResModel> {

    private static final Logger LOGGER = LoggerFactory.getLogger(OperateCommandConverter.class);

    /**
     * Both collaborators go straight to the base class, and this class keeps no state of its own
     * beyond the logger.
     */
    public OperateCommandConverter(QueueStore queueStore, LockCacheService lockCacheService) {
        super(queueStore, lockCacheService);
    }

    @Override
    public OperateCommandResModel buildResModel(OperateCommandDecoderModel model) {
        OperateCommandResModel resModel = new OperateCommandResModel();
        // Enums are flattened to their codes here. A null cmdResult, lockStatus or cmdSrc stays null.
        resModel.setCmdResult(Objects.isNull(model.getCmdResult()) ? null : model.getCmdResult().getCode());
        resModel.setLockStatus(Objects.isNull(model.getLockStatus()) ? null : model.getLockStatus().getCode());
        resModel.setCmdSrc(Objects.isNull(model.getCmdSrc()) ? null : model.getCmdSrc().getCmdSrcCode());
        // The receive time is copied as it stands, with no null check, so the response carries
        // whatever value the decoder set.
        resModel.setReceiveTime(model.getReceiveTime());
        return resModel;
    }
}
