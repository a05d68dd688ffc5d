/*
 * Holds the start and end of a sleep period for a lock command; both are free-form strings, so no
 * time format is enforced here.
 */
package com.elvofen.edge.gateway.lock.netty.model;

import com.elvofen.edge.gateway.lock.netty.handler.model.common.LockCommandEnvelope;
import com.elvofen.edge.gateway.lock.netty.model.base.CommandBaseModel;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

import java.io.Serializable;

/**
 * 休眠时段设置
 */
@Data
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
public class SleepPeriodSettingEncoderModel extends CommandBaseModel implements Serializable {

    private static final long serialVersionUID = -4128481986317244769L;

    /**
     * Start and end are independent fields, so an end earlier than the start is not rejected by
     * this class.
     */
    private String startTime;

    private String endTime;

    public SleepPeriodSettingEncoderModel(LockCommandEnvelope envelope) {
        super(envelope);
    }

}
