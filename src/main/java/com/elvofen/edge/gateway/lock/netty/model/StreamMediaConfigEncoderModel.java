/*
 * Holds the address of a streaming media server for a command, with host and port as strings added
 * to the data carried by CommandBaseModel.
 */
package com.elvofen.edge.gateway.lock.netty.model;

import com.elvofen.edge.gateway.lock.netty.handler.model.common.LockCommandEnvelope;
import com.elvofen.edge.gateway.lock.netty.model.base.CommandBaseModel;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

import java.io.Serializable;

/**
 * 流媒体地址配置
 */
@Data
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
public class StreamMediaConfigEncoderModel extends CommandBaseModel implements Serializable {

    private static final long serialVersionUID = 634085494802025016L;

    private String ip;

    /**
     * The port is kept as text, so a value like 8080 is stored as the string "8080" and no range
     * check applies.
     */
    private String port;

    public StreamMediaConfigEncoderModel(LockCommandEnvelope envelope) {
        super(envelope);
    }
}
