/*
 * Holds a server address, the TCP and UDP ports as strings, and an APN that starts as CMNET unless
 * set.
 */
package com.elvofen.edge.gateway.lock.netty.handler.model.settings;

import lombok.Data;

import java.io.Serializable;

@Data
public class IpTcpUdpSettingModel implements Serializable {
    private static final long serialVersionUID = -40521125393467724L;
    private String ip;// 服务器地址
    private String tcpPort;// TCP端口号
    private String udpPort;// UDP端口号
    private String apn = "CMNET";
}
