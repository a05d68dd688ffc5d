/*
 * Holds the RFID setting for a lock command, with Lombok accessors and an equality check that
 * includes the CommandBaseModel fields.
 */
package com.elvofen.edge.gateway.lock.netty.model;

import com.elvofen.edge.gateway.lock.netty.handler.model.common.LockCommandEnvelope;
import com.elvofen.edge.gateway.lock.netty.model.base.CommandBaseModel;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

import java.io.Serializable;

/**
 * RFID设置
 */
@Data
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
public class RFIDSettingEncoderModel extends CommandBaseModel implements Serializable {

    private static final long serialVersionUID = 5696826727010019408L;

    /**
     * A boxed Boolean, so it can be null as well as true or false, and Lombok names its getter
     * getRfid rather than isRfid.
     */
    private Boolean rfid;

    public RFIDSettingEncoderModel(LockCommandEnvelope envelope) {
        super(envelope);
    }

}
