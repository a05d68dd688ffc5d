/*
 * Holds the CCID and IMEI strings from a lock response; the generated equals and hashCode cover
 * both fields, so two objects match only when both values match.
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
public class CCIDInfoResModel implements Serializable {

	private static final long serialVersionUID = 2076160352343973709L;

	/**
	 * CCID
	 */
	private String ccid;
	/**
	 * IMEI
	 */
	private String imei;
}
