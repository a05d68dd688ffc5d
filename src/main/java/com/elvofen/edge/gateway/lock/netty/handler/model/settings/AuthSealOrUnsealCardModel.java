/*
 * Serializable settings payload for binding or unbinding seal/unseal cards. It holds an operate
 * type, the card type and three parallel string lists of card numbers, times and expiry dates.
 */
package com.elvofen.edge.gateway.lock.netty.handler.model.settings;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class AuthSealOrUnsealCardModel implements Serializable {

    private static final long serialVersionUID = -1726834233800797805L;

    /**
     * 操作类型
     */
    private String operateType;

    /**
     * 绑定 true，解绑 false
     */
    private Boolean binding;

    /**
     * 卡类型
     */
    private String cardType;

    /**
     * 卡号列表
     */
    private List<String> cardNoList;

    /**
     * 次数列表
     */
    private List<String> timesList;

    /**
     * 到期时间列表
     */
    private List<String> expireAtList;
}
