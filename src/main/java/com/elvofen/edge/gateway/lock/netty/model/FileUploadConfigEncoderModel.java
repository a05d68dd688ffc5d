/*
 * Holds the upload address for a file-upload configuration command, built either empty or from a
 * LockCommandEnvelope that is passed on to CommandBaseModel.
 */
package com.elvofen.edge.gateway.lock.netty.model;

import com.elvofen.edge.gateway.lock.netty.handler.model.common.LockCommandEnvelope;
import com.elvofen.edge.gateway.lock.netty.model.base.CommandBaseModel;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

import java.io.Serializable;

/**
 * 文件上传配置
 */
@Data
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
public class FileUploadConfigEncoderModel extends CommandBaseModel implements Serializable {

    private static final long serialVersionUID = -1575566373260491285L;

    /**
     * Kept as a plain string; nothing here checks that it is a well-formed URL.
     */
    private String url;

    public FileUploadConfigEncoderModel(LockCommandEnvelope envelope) {
        super(envelope);
    }
}
