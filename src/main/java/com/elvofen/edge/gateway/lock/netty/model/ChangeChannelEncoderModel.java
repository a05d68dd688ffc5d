/*
 * Holds the parameters of a switch-channel command; the envelope constructor passes its argument
 * to CommandBaseModel, and the no-argument constructor leaves channelNo null.
 */
package com.elvofen.edge.gateway.lock.netty.model;

import com.elvofen.edge.gateway.lock.netty.handler.model.common.LockCommandEnvelope;
import com.elvofen.edge.gateway.lock.netty.model.base.CommandBaseModel;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

import java.io.Serializable;

/**
 * 切换通道
 */
@Data
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
public class ChangeChannelEncoderModel extends CommandBaseModel implements Serializable {

    private static final long serialVersionUID = 3345799226029942882L;

    /**
     * The target channel number is a string, so leading zeros or non-numeric text pass through
     * unchanged.
     */
    private String channelNo;

    public ChangeChannelEncoderModel(LockCommandEnvelope envelope) {
        super(envelope);
    }

}
