/*
 * Carries one access point entry from a lock response as strings: index, APN, account and
 * password, with Lombok generating accessors, equals, hashCode and toString.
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
public class ApnInfoResModel implements Serializable {

	private static final long serialVersionUID = -325040541186898740L;

	/**
	 * 索引
	 */
	private String index;
	/**
	 * 接入点
	 */
	private String apn;
	/**
	 * 用户名
	 */
	private String account;
	/**
	 * 密码
	 */
	private String password;
}
