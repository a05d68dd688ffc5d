/*
 * Generic response wrapper that pairs a lock code, command serial and command log id with a
 * payload of any type.
 */
package com.elvofen.edge.gateway.sdk.model.model;

import lombok.Data;

import java.io.Serializable;

@Data
public class BaseLockResModel<T> implements Serializable {
    private static final long serialVersionUID = -6428422940454623233L;
    private String lockCode;
    private String commandLogId;
    private String commandSerial;
    private T data;
    
    /**
     * The parameter order puts commandSerial before commandLogId, the reverse of the field order,
     * so swapping the two ids still compiles without error.
     */
    public static <A> BaseLockResModel<A> buildLockResModel(String lockCode, String commandSerial, String commandLogId, A data) {
        BaseLockResModel<A> res = new BaseLockResModel<>();
        res.setLockCode(lockCode);
        res.setCommandSerial(commandSerial);
        res.setCommandLogId(commandLogId);
        res.setData(data);
        return res;
    }
}
