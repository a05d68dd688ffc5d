/*
 * Pairs two MultiIpSettingObj entries, primary and secondary, in a serializable Lombok bean;
 * either field stays null until it is set.
 */
package com.elvofen.edge.gateway.lock.netty.handler.model.lockRes;

import com.elvofen.edge.gateway.sdk.model.encoder.MultiIpSettingObj;
import lombok.Data;

import java.io.Serializable;

/**
 * 锁的返回信息
 **/
@Data
public class MultiIpInfoResModel implements Serializable {
    private static final long serialVersionUID = -325040541186898740L;

    private MultiIpSettingObj primary;
    private MultiIpSettingObj secondary;
}
