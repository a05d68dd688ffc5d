/*
 * Holds an RFID status and a result, both as text, in a serializable Lombok bean.
 */
package com.elvofen.edge.gateway.lock.netty.handler.model.lockRes;

import lombok.Data;

import java.io.Serializable;

@Data
public class RFIDSettingResModel implements Serializable {
    private static final long serialVersionUID = 2076160352343973709L;

    private String rfidStatus;
    private String result;
}
