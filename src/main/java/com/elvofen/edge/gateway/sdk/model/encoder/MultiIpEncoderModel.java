/*
 * Pairs a primary and a secondary MultiIpSettingObj with the shared command fields; equality
 * compares both objects plus the base model fields.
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
@EqualsAndHashCode(callSuper = true)
public class MultiIpEncoderModel extends CommandBaseModel implements Serializable {
    private static final long serialVersionUID = 4054340859190103391L;

    /**
     * Either side may be null until set, since neither constructor fills them.
     */
    private MultiIpSettingObj primary;

    private MultiIpSettingObj secondary;

    public MultiIpEncoderModel(LockCommandEnvelope envelope) {
        super(envelope);
    }
}
