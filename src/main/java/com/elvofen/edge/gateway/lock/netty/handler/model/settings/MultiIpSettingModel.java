/*
 * Pairs two MultiIpSettingObj entries, a primary and a backup, in one serializable object with
 * Lombok-generated accessors and equality.
 */
package com.elvofen.edge.gateway.lock.netty.handler.model.settings;

import com.elvofen.edge.gateway.sdk.model.encoder.MultiIpSettingObj;
import lombok.Data;

import java.io.Serializable;

@Data
public class MultiIpSettingModel implements Serializable {
    private static final long serialVersionUID = -670179281382485596L;
    private MultiIpSettingObj primary;
    // 备用IP地址
    private MultiIpSettingObj secondary;
}
