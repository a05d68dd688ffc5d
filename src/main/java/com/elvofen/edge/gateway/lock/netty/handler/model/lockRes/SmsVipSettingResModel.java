/*
 * Holds a response that carries a source field and a list of SMS VIP settings. Lombok's @Data
 * generates its accessors, equals, hashCode and toString.
 */
package com.elvofen.edge.gateway.lock.netty.handler.model.lockRes;

import com.elvofen.edge.gateway.lock.netty.handler.model.common.SmsVipSettingObj;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class SmsVipSettingResModel implements Serializable {

    private static final long serialVersionUID = 2076160352343973709L;

    private String cmdSrc;
    /**
     * 短信VIP设置
     */
    private List<SmsVipSettingObj> smsVipSettingObjList;

}
