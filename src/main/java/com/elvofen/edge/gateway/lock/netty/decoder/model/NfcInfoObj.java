/*
 * Holds one NFC card number and whether it is a seal card.
 */
package com.elvofen.edge.gateway.lock.netty.decoder.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class NfcInfoObj implements Serializable {

    private static final long serialVersionUID = 1353491054978343273L;

    private String  cardNo;
    private Boolean sealCard;
}
