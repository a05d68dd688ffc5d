/*
 * Carries an operation result code, lists of card numbers, remaining counts and expiry times, and
 * a receive time for a seal or unseal card authorization response.
 */
package com.elvofen.edge.gateway.lock.netty.handler.model.lockRes;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

@Getter
@Setter
@EqualsAndHashCode
@ToString
public class ELockBusinessAuthSealOrUnsealCardResModel implements Serializable {

	private static final long serialVersionUID = 8177852991848373940L;

	/**
	 * 操作结果
	 * 00: 解析错误
	 * 01: 成功
	 * 02: 失败
	 * 03: 不支持 
	 */
	private String operateResultType;
	
	/**
	 * 卡编号列表
	 */
	private List<String> cardNoList;
	/**
	 * 剩余次数列表
	 */
	private List<String> timesList;
	/**
	 * 到期时间列表
	 */
	private List<LocalDateTime> expireAtList;

	/**
	 * A LocalDateTime holds no zone or offset, so this value reads relative to the clock that set
	 * it.
	 */
	private LocalDateTime receiveTime;
}
