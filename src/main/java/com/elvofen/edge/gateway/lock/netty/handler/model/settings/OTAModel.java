/*
 * Carries an over-the-air upgrade request: a one-byte upgrade type and the package address as
 * text.
 */
package com.elvofen.edge.gateway.lock.netty.handler.model.settings;

import lombok.Data;

import java.io.Serializable;

@Data
public class OTAModel implements Serializable {
    private static final long serialVersionUID = -587511569735013911L;
    // 升级类型
    private byte type;
    // 升级包地址
    private String packageUrl;
}
