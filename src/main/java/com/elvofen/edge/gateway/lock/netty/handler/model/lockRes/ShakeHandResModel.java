/*
 * Stores voltage and network value as unparsed strings in a serializable Lombok bean.
 */
package com.elvofen.edge.gateway.lock.netty.handler.model.lockRes;

import lombok.Data;

import java.io.Serializable;

@Data
public class ShakeHandResModel implements Serializable {
    private static final long serialVersionUID = 2076160352343973709L;

    private String voltage;
    private String networkValue;
}
