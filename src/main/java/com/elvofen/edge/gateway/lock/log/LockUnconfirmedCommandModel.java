/*
 * Serializable record of a command sent to a lock that the device has not yet confirmed, built by
 * create from the command model plus the serial, log id and encoded command text; Lombok's @Data
 * supplies the accessors, equals, hashCode and toString.
 */
package com.elvofen.edge.gateway.lock.log;

import com.elvofen.edge.gateway.lock.netty.model.base.CommandBaseModel;

import java.io.Serializable;

import lombok.Data;

@Data
public class LockUnconfirmedCommandModel implements Serializable {
    /**
     * Fixed so that serialized copies stay readable after compatible field changes.
     */
    private static final long serialVersionUID = -309196494235817365L;

    private String lockCode;

    private String commandSerial;

    private String commandLogId;

    private String commandType;

    private Boolean deviceReceive;

    private String commandStr;

    public static LockUnconfirmedCommandModel create(String commandSerial,
                                                     CommandBaseModel commandModel,
                                                     String commandLogId,
                                                     String commandStr){
        String lockCode = commandModel.getLockCode();
        LockUnconfirmedCommandModel unconfirmedCommandModel = new LockUnconfirmedCommandModel();
        unconfirmedCommandModel.setCommandLogId(commandLogId);
        unconfirmedCommandModel.setCommandSerial(commandSerial);
        unconfirmedCommandModel.setCommandType(commandModel.getCommandType());
        unconfirmedCommandModel.setLockCode(lockCode);
        // Starts false for every new record; create never sets it to true.
        unconfirmedCommandModel.setDeviceReceive(false);
        unconfirmedCommandModel.setCommandStr(commandStr);
        return unconfirmedCommandModel;
    }
}
