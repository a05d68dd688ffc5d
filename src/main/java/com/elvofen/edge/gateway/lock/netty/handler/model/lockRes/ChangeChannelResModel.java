/*
 * Wraps one channel number string; keeping it as text preserves two-digit codes such as 01, which
 * an integer field would turn into 1.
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
public class ChangeChannelResModel implements Serializable {

	private static final long serialVersionUID = 2076160352343973709L;

	/**
	 * 设备当前位置0x03指令来源的信道编号01:主信道 02:补报信道 03:盲区信道
	 */
	private String channelNo;
}
