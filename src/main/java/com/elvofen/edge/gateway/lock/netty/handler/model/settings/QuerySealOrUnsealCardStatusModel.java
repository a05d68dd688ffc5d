/*
 * Wraps a single operate-type string in a serializable object with Lombok-generated accessors,
 * equality and toString.
 */
package com.elvofen.edge.gateway.lock.netty.handler.model.settings;

import lombok.Data;

import java.io.Serializable;

@Data
public class QuerySealOrUnsealCardStatusModel implements Serializable {
    private static final long serialVersionUID = -1726834233800797805L;
    private String operateType;
}
