/*
 * Pairs a response message with a nested LockGpsResModel position report; both types are
 * serializable, so the whole response serializes together.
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
public class AwakeLoginResModel implements Serializable {

	private static final long serialVersionUID = 2677864488876574024L;

	private String msg;
	private LockGpsResModel lockGpsResModel;
}
