/*
 * Carries the fields of a card seal or unseal command on top of the shared CommandBaseModel, with
 * Lombok generating accessors and an equals that also compares the base fields.
 */
package com.elvofen.edge.gateway.sdk.model.encoder;

import com.elvofen.edge.gateway.lock.netty.handler.model.common.LockCommandEnvelope;
import com.elvofen.edge.gateway.lock.netty.model.base.CommandBaseModel;

import java.io.Serializable;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * 授权卡
 */
@Data
@NoArgsConstructor
@EqualsAndHashCode(callSuper = true)
public class AuthSealOrUnsealCardEncoderModel extends CommandBaseModel implements Serializable {
    private static final long serialVersionUID = -5138547980744935709L;

    private String subCmdType;

    private Boolean binding;

    private String cardType;

    private String cardNo;

    /**
     * The explicit nulls match the default; both stay null unless a setter fills them.
     */
    private String times = null;
    private String expireAt = null;

    public AuthSealOrUnsealCardEncoderModel(LockCommandEnvelope envelope) {
        super(envelope);
    }
}
