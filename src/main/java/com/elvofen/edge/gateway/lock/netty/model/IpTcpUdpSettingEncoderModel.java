/*
 * Holds the network settings for a command that sets an IP address with TCP and UDP ports; ip and
 * both ports start null, while apn and domain get their defaults in either constructor.
 */
package com.elvofen.edge.gateway.lock.netty.model;

import com.elvofen.edge.gateway.lock.netty.handler.model.common.LockCommandEnvelope;
import com.elvofen.edge.gateway.lock.netty.model.base.CommandBaseModel;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

import java.io.Serializable;

/**
 * 设置ip、tcp、udp端口
 */
@Data
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
public class IpTcpUdpSettingEncoderModel extends CommandBaseModel implements Serializable {

    private static final long serialVersionUID = -4128481986317244769L;

    private String ip;

    private String tcpPort;

    private String udpPort;

    /**
     * Defaults to the fixed value shown unless a setter replaces it.
     */
    private String apn = "CMNET";

    /**
     * A primitive boolean, so Lombok names its getter isDomain rather than getDomain.
     */
    private boolean domain = false;

    public IpTcpUdpSettingEncoderModel(LockCommandEnvelope envelope) {
        super(envelope);
    }

}
