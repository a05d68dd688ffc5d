/*
 * Holds a lock's reply to an APN query: the slot number, APN, account and password are parsed from
 * a comma-separated text payload and written to the per-lock logger, with a non-empty password
 * masked.
 */
package com.elvofen.edge.gateway.lock.netty.decoder.model;

import ch.qos.logback.classic.Logger;

import com.elvofen.edge.gateway.lock.netty.decoder.model.base.BaseDecoderModel;
import com.elvofen.edge.gateway.lock.utils.LoggerCache;

import java.io.Serializable;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.apache.commons.lang3.StringUtils;

/**
 * APN 信息查询应答
 *
 */
@EqualsAndHashCode(callSuper = true)
@Setter
@Getter
@ToString
public class ApnInfoDecoderModel extends BaseDecoderModel implements Serializable {

	private static final long serialVersionUID = -7156643031726193072L;

	/**
	 * 槽位号
	 */
	private String index;

	/**
	 * APN
	 */
	private String apn;

	/**
	 * 账号
	 */
	private String account;

	/**
	 * 密码
	 */
	private String password;

	@Override
	public void printLog() {
		Logger logger = LoggerCache.getLogger(getLockCode());
		logger.info("设备编号：【{}】", getLockCode());
		logger.info("APN 槽位号：【{}】", getIndex());
		logger.info("APN：【{}】", getApn());
		logger.info("APN 账号：【{}】", getAccount());
		// 密码不写入日志
		logger.info("APN 密码：【{}】", StringUtils.isEmpty(getPassword()) ? getPassword() : "******");
	}

	/**
	 * Builds the model from the raw payload. For example, "2,cmnet" gives index "2", apn "cmnet",
	 * and an empty account and password.
	 */
	public static ApnInfoDecoderModel build(String lockCode, byte[] packBytes) {

		ApnInfoDecoderModel model = new ApnInfoDecoderModel();
		model.setLockCode(lockCode);

		// Decodes with the platform default charset. A blank payload skips parsing, which leaves
		// all four fields null rather than empty.
		String str = new String(packBytes);
		if (StringUtils.isNotBlank(str)) {
			// Empty fields keep their position, so "1,cmnet,,pwd" yields an empty account.
			String[] arr = StringUtils.splitPreserveAllTokens(str, ",");

			// 槽位号 apn, 账号, 密码
			String index="";
			String apn="";
			String account="";
			String password="";

			// Fields past the end of the array stay as empty strings, and tokens after the fourth
			// are ignored.
			int size = arr.length;
			if (size > 0) {
				index = arr[0];
			}
			if (size > 1) {
				apn = arr[1];
			}
			if (size > 2) {
				account = arr[2];
			}
			if (size > 3) {
				password = arr[3];
			}
			model.setIndex(index);
			model.setApn(apn);
			model.setAccount(account);
			model.setPassword(password);
		}

		return model;
	}

}
