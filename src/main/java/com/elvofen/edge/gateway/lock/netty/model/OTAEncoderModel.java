/*
 * Holds the parameters of an over-the-air update command, a one-byte type and the package address,
 * with Lombok-generated accessors.
 */
package com.elvofen.edge.gateway.lock.netty.model;

import com.elvofen.edge.gateway.lock.netty.handler.model.common.LockCommandEnvelope;
import com.elvofen.edge.gateway.lock.netty.model.base.CommandBaseModel;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

import java.io.Serializable;

/**
 * OTA
 */
@Data
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
public class OTAEncoderModel extends CommandBaseModel implements Serializable {

    private static final long serialVersionUID = -7405389346115161568L;

    /**
     * A signed Java byte, so values above 127 read back as negative numbers; for example, 0xFF is
     * stored as -1.
     */
    private byte type;

    private String packageUrl;

    public OTAEncoderModel(LockCommandEnvelope envelope) {
        super(envelope);
    }

}
