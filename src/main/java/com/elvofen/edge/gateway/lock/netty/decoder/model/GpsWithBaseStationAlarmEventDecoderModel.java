/*
 * Alarm event report from a lock, arriving with a GPS fix. The static build method reads the raw
 * message body at fixed offsets into alarm types, a file flag, an event id and an optional file
 * URL, and fills a fresh instance through its setters. printLog then writes what was set to the
 * lock's cached logger, skipping the GPS, alarm and URL lines when those values are absent, empty
 * or blank.
 */
package com.elvofen.edge.gateway.lock.netty.decoder.model;

import ch.qos.logback.classic.Logger;

import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.core.util.ArrayUtil;

import com.elvofen.edge.gateway.lock.codes.AlarmType;
import com.elvofen.edge.gateway.lock.netty.decoder.model.base.BaseDecoderModel;
import com.elvofen.edge.gateway.lock.netty.decoder.model.base.Gps;
import com.elvofen.edge.gateway.lock.utils.LockDataParser;
import com.elvofen.edge.gateway.lock.utils.LoggerCache;

import io.netty.util.CharsetUtil;

import java.io.Serializable;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.apache.commons.lang3.StringUtils;

@Data
@EqualsAndHashCode(callSuper = true)
public class GpsWithBaseStationAlarmEventDecoderModel extends BaseDecoderModel implements Serializable {

    private static final long serialVersionUID = -9158396514408045759L;

    private Gps gps;

    private Set<AlarmType> alarmEvent;
    private String eventId;
    private String fileFlag;
    private String fileUrl;

    @Override
    public void printLog() {
        Logger log = LoggerCache.getLogger(getLockCode());
        log.info("设备编号：【{}】", getLockCode());
        if (Objects.nonNull(this.gps)) {
            gps.printLog(log);

        }
        log.info("告警事件 ID：【{}】", this.eventId);
        if (CollectionUtil.isNotEmpty(alarmEvent)) {
            log.info("告警事件：【{}】",
                    alarmEvent.stream()
                            .map(AlarmType::getName)
                            .collect(Collectors.joining(","))
            );
        }
        log.info("文件类型：【{}】", this.fileFlag);
        if (StringUtils.isNoneBlank(fileUrl)) {
            log.info("文件地址【{}】", fileUrl);
        }
    }

    /**
     * Body layout: 5 bytes alarm flags, 1 byte file flag, 19 bytes event id, then the file URL.
     */
    public static GpsWithBaseStationAlarmEventDecoderModel build(String lockCode, Gps gps, byte[] msgBodyBytes) {
        GpsWithBaseStationAlarmEventDecoderModel model = new GpsWithBaseStationAlarmEventDecoderModel();
        model.setLockCode(lockCode);
        model.setGps(gps);

        int startIndex = 0;
        // The increment inside the call passes the range 0 to 5 and then leaves startIndex at 5,
        // so the next read takes byte 5 and moves the index on to 6.
        model.setAlarmEvent(LockDataParser.parseAlarms(ArrayUtil.sub(msgBodyBytes, startIndex, startIndex += 5)));
        byte fileFlag = msgBodyBytes[startIndex++];
        // A flag of 0 maps to an empty string, 1 maps to photo, and every other value maps to
        // video.
        model.setFileFlag(fileFlag == 0 ? "" : fileFlag == 1 ? "photo" : "video");

        // Indices 6 up to, but not including, 25 (19 bytes) hold the event id; afterwards
        // startIndex is 25, and the URL runs from there to the end of the body.
        byte[] eventIdBytes = ArrayUtil.sub(msgBodyBytes, startIndex, startIndex += 19);
        model.setEventId(new String(eventIdBytes, CharsetUtil.UTF_8));

        String fileUrl = null;

        byte[] fileUrlBytes = ArrayUtil.sub(msgBodyBytes, startIndex, msgBodyBytes.length);
        // A URL part of zero or one byte leaves fileUrl null, so printLog skips the URL line.
        if (fileUrlBytes.length > 1) {
            fileUrl = new String(fileUrlBytes, CharsetUtil.UTF_8);
        }
        model.setFileUrl(fileUrl);

        return model;
    }
}
