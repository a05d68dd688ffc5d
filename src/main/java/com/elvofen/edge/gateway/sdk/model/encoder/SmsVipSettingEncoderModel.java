/*
 * Holds the parameters for an SMS VIP notification setting command: the command fields inherited
 * from CommandBaseModel plus a list of VIP entries.
 */
package com.elvofen.edge.gateway.sdk.model.encoder;

import com.elvofen.edge.gateway.lock.netty.handler.model.common.LockCommandEnvelope;
import com.elvofen.edge.gateway.lock.netty.handler.model.common.SmsVipSettingObj;
import com.elvofen.edge.gateway.lock.netty.model.base.CommandBaseModel;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.io.Serializable;
import java.util.List;

/**
 * Because of callSuper = true, the generated equals and hashCode also compare the inherited
 * CommandBaseModel fields, not only smsVipList.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class SmsVipSettingEncoderModel extends CommandBaseModel implements Serializable {
    private static final long serialVersionUID = 4054340859190103391L;
    /**
     * The element type is the SmsVipSettingObj from the lock common package, not the one in
     * sdk.model.model.
     */
    private List<SmsVipSettingObj> smsVipList;
    
    /**
     * Leaves all handling of the envelope to the CommandBaseModel constructor, and smsVipList
     * stays null until it is set.
     */
    public SmsVipSettingEncoderModel(LockCommandEnvelope envelope) {
        super(envelope);
    }
    
    public SmsVipSettingEncoderModel() {
        super();
    }
}
