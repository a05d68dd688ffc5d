/*
 * Holds a response code and a message as plain strings, so the two-digit codes stay text and a
 * value outside the three documented codes is still stored.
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
public class CommonResModel implements Serializable {

	private static final long serialVersionUID = 883594912216856961L;

	/**
	 * 响应码 00: 解析错误 01: 成功 02: 失败
	 */
	private String code;
	/**
	 * 响应
	 */
	private String msg;
}
