/*
 * Forwards an alarm event as one LockGpsWithAlarmEventResModel, carrying its optional position,
 * event id, alarm codes, file flag and file URL.
 */
package com.elvofen.edge.gateway.lock.netty.handler.impl;

import com.elvofen.edge.gateway.lock.codes.AlarmType;
import com.elvofen.edge.gateway.lock.netty.decoder.model.GpsWithBaseStationAlarmEventDecoderModel;
import com.elvofen.edge.gateway.lock.netty.handler.AbstractLockHandler;
import com.elvofen.edge.gateway.lock.netty.handler.model.lockRes.LockGpsWithAlarmEventResModel;
import com.elvofen.edge.gateway.lock.cache.LockCacheService;
import com.elvofen.edge.gateway.lock.queue.QueueStore;

import java.util.Objects;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class GpsWithBaseStationAlarmEventHandler extends AbstractLockHandler<GpsWithBaseStationAlarmEventDecoderModel, LockGpsWithAlarmEventResModel> {

    private static final Logger logger = LoggerFactory.getLogger(GpsWithBaseStationAlarmEventHandler.class);

    public GpsWithBaseStationAlarmEventHandler(QueueStore queueService, LockCacheService caffeineService) {
        super(queueService, caffeineService);
    }


    @Override
    public LockGpsWithAlarmEventResModel buildResModel(GpsWithBaseStationAlarmEventDecoderModel model) {
        LockGpsWithAlarmEventResModel res = new LockGpsWithAlarmEventResModel();
        // Unlike the plain GPS handlers, this one accepts a missing position and sets a null GPS
        // block.
        res.setLockGpsResModel(Objects.nonNull(model.getGps()) ? model.getGps().buildLockGpsResModel() : null);
        res.setEventId(model.getEventId());
        // Each AlarmType is reduced to its code in list order, so two alarms become a two-code
        // list. The alarm list itself must not be null, or stream() throws.
        res.setAlarmEvent(model.getAlarmEvent().stream().map(AlarmType::getCode).collect(Collectors.toList()));
        res.setFileFlag(model.getFileFlag());
        res.setFileUrl(model.getFileUrl());
        return res;
    }
}
