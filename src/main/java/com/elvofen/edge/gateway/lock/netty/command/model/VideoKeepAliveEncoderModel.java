/*
 * Command model for renewing a video stream. It adds no fields and only passes the envelope to
 * CommandBaseModel, so the command carries just the base data, and Lombok's callSuper equality
 * compares those inherited fields.
 */
package com.elvofen.edge.gateway.lock.netty.command.model;

import com.elvofen.edge.gateway.lock.netty.handler.model.common.LockCommandEnvelope;
import com.elvofen.edge.gateway.lock.netty.model.base.CommandBaseModel;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

import java.io.Serializable;

/**
 * 视频流续期，帧内不携带模型字段
 */
@Data
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
public class VideoKeepAliveEncoderModel extends CommandBaseModel implements Serializable {

    private static final long serialVersionUID = 6158203947712639041L;

    public VideoKeepAliveEncoderModel(LockCommandEnvelope envelope) {
        super(envelope);
    }

}
