/*
 * Wraps one nested LockGpsResModel position report as its own serializable response type; equality
 * and hashing depend only on that nested report.
 */
package com.elvofen.edge.gateway.lock.netty.handler.model.lockRes;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.io.Serializable;

@Getter
@Setter
@EqualsAndHashCode
@ToString
public class CheckNameCallBackResModel implements Serializable {

	private static final long serialVersionUID = 5865318407536642229L;

	private LockGpsResModel lockGpsResModel;
}
