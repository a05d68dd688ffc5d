/*
 * Holds the position report interval for a command on top of CommandBaseModel; Lombok supplies
 * accessors and an equality check that includes the base fields.
 */
package com.elvofen.edge.gateway.sdk.model.encoder;

import com.elvofen.edge.gateway.lock.netty.handler.model.common.LockCommandEnvelope;
import com.elvofen.edge.gateway.lock.netty.model.base.CommandBaseModel;

import java.io.Serializable;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * 位置汇报间隔
 */
@Data
@NoArgsConstructor
@EqualsAndHashCode(callSuper = true)
public class GpsIntervalSettingEncoderModel extends CommandBaseModel implements Serializable {
    private static final long serialVersionUID = 5696826727010019408L;

    /**
     * Kept as text; this class neither parses nor range-checks it.
     */
    private String gpsInterval;

    public GpsIntervalSettingEncoderModel(LockCommandEnvelope envelope) {
        super(envelope);
    }
}
