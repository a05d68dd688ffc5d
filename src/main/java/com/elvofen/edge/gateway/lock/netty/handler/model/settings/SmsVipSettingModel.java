/*
 * Wraps a list of SmsVipSettingObj entries; the list starts null, and Lombok's setter stores the
 * given reference.
 */
package com.elvofen.edge.gateway.lock.netty.handler.model.settings;

import com.elvofen.edge.gateway.lock.netty.handler.model.common.SmsVipSettingObj;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class SmsVipSettingModel implements Serializable {

    private static final long serialVersionUID = 7643858505139999364L;

    private List<SmsVipSettingObj> smsVipList;
}
