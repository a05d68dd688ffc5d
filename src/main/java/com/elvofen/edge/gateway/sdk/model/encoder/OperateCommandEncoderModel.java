package com.elvofen.edge.gateway.sdk.model.encoder;

import com.elvofen.edge.gateway.lock.netty.handler.model.common.LockCommandEnvelope;
import com.elvofen.edge.gateway.lock.netty.model.base.CommandBaseModel;

import java.io.Serializable;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 *开启闭锁控制
 */
@Data
@NoArgsConstructor
@EqualsAndHashCode(callSuper = true)
public class OperateCommandEncoderModel extends CommandBaseModel implements Serializable {
    private static final long serialVersionUID = 2255804409546276950L;

    private String cmdType;

    /**
     * Field initializers run in both constructors, so these codes keep fixed defaults unless a
     * setter replaces them. A blank keyPassword is filled from mvgateway.key-password when the
     * command is sent.
     */
    private String cargoCode = "1234567890123";

    private String routeCode = "1234";

    private String gate;

    private Boolean forTrip;

    private String keyPassword;

    public OperateCommandEncoderModel(LockCommandEnvelope envelope) {
        super(envelope);
    }
}
