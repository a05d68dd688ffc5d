/*
 * Serializable settings payload holding the file upload server URL sent to a lock.
 */
package com.elvofen.edge.gateway.lock.netty.handler.model.settings;

import java.io.Serializable;

import lombok.Data;

/**
 * 锁设置-链接设置
 */
@Data
public class FileUploadConfigModel implements Serializable {

    private static final long serialVersionUID = -40521125393467724L;

    /** 文件上传服务器地址 */
    private String url;

}
