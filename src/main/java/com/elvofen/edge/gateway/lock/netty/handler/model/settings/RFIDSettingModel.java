/*
 * Holds one Boolean RFID flag, which may be null as well as true or false.
 */
package com.elvofen.edge.gateway.lock.netty.handler.model.settings;

import lombok.Data;

import java.io.Serializable;

@Data
public class RFIDSettingModel implements Serializable {
    private static final long serialVersionUID = -3612530675964249607L;
    /**
     * 是否采集rfid
     */
    private Boolean rfid;
}
