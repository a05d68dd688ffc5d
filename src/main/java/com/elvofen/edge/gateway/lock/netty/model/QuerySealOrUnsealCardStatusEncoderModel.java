/*
 * Holds a query for the status of a seal or unseal card, carrying a sub-command type as a string
 * alongside the base command data.
 */
package com.elvofen.edge.gateway.lock.netty.model;

import com.elvofen.edge.gateway.lock.netty.handler.model.common.LockCommandEnvelope;
import com.elvofen.edge.gateway.lock.netty.model.base.CommandBaseModel;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

import java.io.Serializable;

/**
 * 查询施封/解封卡状态
 */
@Data
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
public class QuerySealOrUnsealCardStatusEncoderModel extends CommandBaseModel implements Serializable {

    private static final long serialVersionUID = -5138547980744935709L;

    /**
     * Null until it is set, and its accepted values are not checked here.
     */
    private String subCmdType;

    public QuerySealOrUnsealCardStatusEncoderModel(LockCommandEnvelope envelope) {
        super(envelope);
    }

}
