/*
 * Holds the device mode value for a mode-change command, built either empty or from a
 * LockCommandEnvelope handed to the base model.
 */
package com.elvofen.edge.gateway.sdk.model.encoder;

import com.elvofen.edge.gateway.lock.netty.handler.model.common.LockCommandEnvelope;
import com.elvofen.edge.gateway.lock.netty.model.base.CommandBaseModel;

import java.io.Serializable;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@EqualsAndHashCode(callSuper = true, exclude = {})
public class ChangeDeviceModeEncoderModel extends CommandBaseModel implements Serializable {
    private static final long serialVersionUID = 3345799226029942882L;

    // A primitive int, so an unset mode reads as 0.
    private int deviceMode;

    public ChangeDeviceModeEncoderModel(LockCommandEnvelope envelope) {
        super(envelope);
    }
}
