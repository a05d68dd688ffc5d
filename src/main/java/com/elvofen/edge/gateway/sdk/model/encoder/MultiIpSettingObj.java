/*
 * Serializable holder for one server endpoint's address, TCP and UDP ports, APN account and
 * password, and whether the address is a domain; Lombok generates every accessor.
 */
package com.elvofen.edge.gateway.sdk.model.encoder;

import java.io.Serializable;
import java.util.UUID;

import lombok.Data;

/**
 * 绑定设备主备IP的配置信息
 */
@Data
public class MultiIpSettingObj implements Serializable {
    private static final long serialVersionUID = -6896397748032325613L;

    /**
     * IP或域名
     */
    private String ip;
    /**
     * TCP 端口
     */
    private String tcpPort;
    /**
     * UDP 端口
     */
    private String udpPort;
    /**
     * APN
     */
    private String apn;
    /**
     * APN帐号
     */
    private String account;
    /**
     * APN密码
     */
    private String password;
    /**
     * 是否域名
     */
    private boolean domain;

    /**
     * Prints one random UUID to standard output and uses none of the fields.
     */
    public static void main(String[] args) {
        UUID uuid = UUID.randomUUID();
        System.out.println(uuid);
    }
}
