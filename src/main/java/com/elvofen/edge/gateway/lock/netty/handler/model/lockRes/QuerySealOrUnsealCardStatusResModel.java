/*
 * Holds an operation result type, card numbers, times and a receive time with no zone, as a
 * serializable Lombok bean.
 */
package com.elvofen.edge.gateway.lock.netty.handler.model.lockRes;

import lombok.Data;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

@Data
public class QuerySealOrUnsealCardStatusResModel implements Serializable {
    private static final long serialVersionUID = 8177852991848373940L;

    private String operateResultType;
    /**
     * Nothing here ties cardNoList to timesList, so their lengths and order are not kept in step.
     */
    private List<String> cardNoList;
    private List<String> timesList;
    private LocalDateTime receiveTime;
}
