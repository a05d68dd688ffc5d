/*
 * Wraps a list of NfcInfoObj entries in a serializable Lombok bean; the list is null until a
 * setter assigns one.
 */
package com.elvofen.edge.gateway.lock.netty.handler.model.lockRes;

import com.elvofen.edge.gateway.lock.netty.decoder.model.NfcInfoObj;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class NfcInfoResModel implements Serializable {
    private static final long serialVersionUID = 4382917893536499119L;

    private List<NfcInfoObj> universalNfcList;
}
