/*
 * Base for decoded lock messages that carries the lock code and command serial each subclass's
 * build sets.
 */
package com.elvofen.edge.gateway.lock.netty.decoder.model.base;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Data
@ToString
@NoArgsConstructor
@AllArgsConstructor
public abstract class BaseDecoderModel implements Serializable {

    private static final long serialVersionUID = -2834303954476080674L;

    /**  锁编码 */
    private String lockCode;

    /**  指令序列号 */
    private String commandSerial;

    /**
     * Does nothing here. Subclasses override it to log their fields.
     */
    public void printLog(){

    }
}
