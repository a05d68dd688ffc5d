/*
 * Builds the upstream message for a lock's wake-up login: either a success marker with an optional
 * position, or an offline reason code.
 */
package com.elvofen.edge.gateway.lock.netty.handler.impl;

import com.elvofen.edge.gateway.lock.codes.OfflineReason;
import com.elvofen.edge.gateway.lock.netty.decoder.model.AwakeLoginDecoderModel;
import com.elvofen.edge.gateway.lock.netty.decoder.model.base.Gps;
import com.elvofen.edge.gateway.lock.netty.handler.AbstractLockHandler;
import com.elvofen.edge.gateway.lock.netty.handler.model.lockRes.AwakeLoginResModel;
import com.elvofen.edge.gateway.lock.netty.handler.model.lockRes.LockGpsResModel;
import com.elvofen.edge.gateway.lock.cache.LockCacheService;
import com.elvofen.edge.gateway.lock.queue.QueueStore;

import java.util.Objects;

import org.springframework.stereotype.Component;

@Component
public class AwakeLoginHandler extends AbstractLockHandler<AwakeLoginDecoderModel, AwakeLoginResModel> {
    public AwakeLoginHandler(QueueStore queueService, LockCacheService caffeineService) {
        super(queueService, caffeineService);
    }

    @Override
    public AwakeLoginResModel buildResModel(AwakeLoginDecoderModel model) {
        AwakeLoginResModel resModel = new AwakeLoginResModel();
        Boolean success = model.getSuccess();
        Gps gps = model.getGps();
        // success is unboxed here, so the decoder must set it. When it is true, the message is
        // "awakeSuccess" and the GPS block is added only if a position was decoded.
        if(success){
            resModel.setMsg("awakeSuccess");
            if(Objects.nonNull(gps)){
                LockGpsResModel lockGpsResModel = gps.buildLockGpsResModel();
                resModel.setLockGpsResModel(lockGpsResModel);
            }
        }else{
            String desc = model.getDesc();
            // On failure any decoded GPS is dropped. The description text is mapped to an
            // OfflineReason, and that reason's code becomes the message.
            OfflineReason reason = OfflineReason.fromCode(desc);
            resModel.setMsg(reason.getCode());
        }
        return resModel;
    }
}
