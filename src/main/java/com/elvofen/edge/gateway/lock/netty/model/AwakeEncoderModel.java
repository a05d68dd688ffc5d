/*
 * Carries the parameters of a wake-up command as a bean; Lombok generates the accessors, and
 * equals and hashCode also compare the fields held by CommandBaseModel.
 */
package com.elvofen.edge.gateway.lock.netty.model;

import com.elvofen.edge.gateway.lock.netty.handler.model.common.LockCommandEnvelope;
import com.elvofen.edge.gateway.lock.netty.model.base.CommandBaseModel;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

import java.io.Serializable;

/**
 * 唤醒
 */
@Data
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
public class AwakeEncoderModel extends CommandBaseModel implements Serializable {

    private static final long serialVersionUID = 3345799226029942882L;

    /**
     * The wake-up duration is kept as text, and no unit or format is checked here.
     */
    private String duration;

    public AwakeEncoderModel(LockCommandEnvelope envelope) {
        super(envelope);
    }

}
