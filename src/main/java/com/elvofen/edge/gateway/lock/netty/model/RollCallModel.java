/*
 * Roll-call command model with no fields of its own. The constructor hands the envelope to
 * CommandBaseModel, and Lombok's callSuper equality includes the inherited fields.
 */
package com.elvofen.edge.gateway.lock.netty.model;

import com.elvofen.edge.gateway.lock.netty.handler.model.common.LockCommandEnvelope;
import com.elvofen.edge.gateway.lock.netty.model.base.CommandBaseModel;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

import java.io.Serializable;

/**
 * 点名，帧内不携带模型字段
 */
@Data
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
public class RollCallModel extends CommandBaseModel implements Serializable {

    private static final long serialVersionUID = 2871940365519021877L;

    public RollCallModel(LockCommandEnvelope envelope) {
        super(envelope);
    }

}
