/*
 * Holds a single text result for an OTA reply, with Lombok accessors.
 */
package com.elvofen.edge.gateway.lock.netty.handler.model.lockRes;

import lombok.Data;

import java.io.Serializable;

@Data
public class OTAResModel implements Serializable {
    private static final long serialVersionUID = 2076160352343973709L;

    private String result;
}
