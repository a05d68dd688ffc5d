/*
 * Holds the distance for a crowd-approach setting command; Lombok's equals includes the
 * CommandBaseModel fields, so two instances with the same distance but different base data are not
 * equal.
 */
package com.elvofen.edge.gateway.lock.netty.model;

import com.elvofen.edge.gateway.lock.netty.handler.model.common.LockCommandEnvelope;
import com.elvofen.edge.gateway.lock.netty.model.base.CommandBaseModel;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

import java.io.Serializable;

/**
 * 人群接近至设置距离
 */
@Data
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
public class CrowdApproachDistanceSettingEncoderModel extends CommandBaseModel implements Serializable {

    private static final long serialVersionUID = 7477464276788986879L;

    /**
     * Stored as text and null until it is set.
     */
    private String distance;

    public CrowdApproachDistanceSettingEncoderModel(LockCommandEnvelope envelope) {
        super(envelope);
    }
}
