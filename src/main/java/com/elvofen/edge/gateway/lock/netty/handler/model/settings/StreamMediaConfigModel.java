/*
 * Holds a stream media server address and port, both as strings, with Lombok-generated accessors.
 */
package com.elvofen.edge.gateway.lock.netty.handler.model.settings;

import lombok.Data;

import java.io.Serializable;

@Data
public class StreamMediaConfigModel implements Serializable {
    private static final long serialVersionUID = -40521125393467724L;
    private String ip;
    private String port;
}
