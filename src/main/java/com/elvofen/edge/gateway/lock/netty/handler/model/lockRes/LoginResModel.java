/*
 * Carries a lock's login reply: a nested GPS reading plus version, GPS upload interval and device
 * mode, each held as text.
 */
package com.elvofen.edge.gateway.lock.netty.handler.model.lockRes;

import lombok.Data;

import java.io.Serializable;

@Data
public class LoginResModel implements Serializable {
    private static final long serialVersionUID = 2076160352343973709L;

    private LockGpsResModel lockGpsResModel;
    private String version;
    private String gpsUploadInterval;
    private String deviceMode;
}
