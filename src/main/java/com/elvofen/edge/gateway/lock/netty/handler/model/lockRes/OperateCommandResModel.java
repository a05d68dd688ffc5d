/*
 * Records a command's result, lock status and source as text, plus a receive time as a
 * LocalDateTime, which has no time zone.
 */
package com.elvofen.edge.gateway.lock.netty.handler.model.lockRes;

import lombok.Data;

import java.io.Serializable;
import java.time.LocalDateTime;

@Data
public class OperateCommandResModel implements Serializable {
    private static final long serialVersionUID = 8177852991848373940L;

    private String cmdResult;
    private String lockStatus;
    private String cmdSrc;
    private LocalDateTime receiveTime;
}
