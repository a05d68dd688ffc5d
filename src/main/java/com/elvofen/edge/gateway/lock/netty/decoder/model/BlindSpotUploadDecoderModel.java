/*
 * Carries a blind-spot upload from a lock: the GPS fix and the number of stored blind-spot records
 * still to come. The count is read from the message pack and logged per lock.
 */
package com.elvofen.edge.gateway.lock.netty.decoder.model;

import ch.qos.logback.classic.Logger;

import com.elvofen.edge.gateway.lock.utils.ByteHexUtil;

import com.elvofen.edge.gateway.lock.netty.decoder.model.base.BaseDecoderModel;
import com.elvofen.edge.gateway.lock.netty.decoder.model.base.Gps;
import com.elvofen.edge.gateway.lock.utils.LoggerCache;

import java.io.Serializable;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * 盲点上传
 *
 */
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
@Setter
@Getter
@ToString
public class BlindSpotUploadDecoderModel extends BaseDecoderModel implements Serializable {

	private static final long serialVersionUID = -3704206180681860346L;

	/**
	 * GPS信息
	 */
	private Gps gps;

	/**
	 * 剩余盲点数量
	 */
	private Integer restBlindSpotCount;

	/**
	 * Leaves the command serial and restBlindSpotCount null. build sets the count explicitly
	 * instead.
	 */
	public BlindSpotUploadDecoderModel(String lockCode, Gps gps) {
		super(lockCode, null);
		this.gps = gps;
	}

	@Override
	public void printLog() {
		Logger logger = LoggerCache.getLogger(this.getLockCode());

		logger.info("设备编号：【{}】", this.getLockCode());
		// gps is dereferenced without a check, so the model must carry a GPS fix before it is
		// logged.
		gps.printLog(logger);
		logger.info("剩余盲点数量：【{}】", this.restBlindSpotCount);

	}

	/**
	 * The caller parses the GPS. This method reads only the optional count that follows it in the
	 * data, with 0 as the default.
	 */
	public static BlindSpotUploadDecoderModel build(String lockCode, Gps gps, MaxvisionLockMsgPack maxvisionLockMsgPack) {
		BlindSpotUploadDecoderModel blindSpotUploadDecoderModel = new BlindSpotUploadDecoderModel();
		blindSpotUploadDecoderModel.setLockCode(lockCode);
		blindSpotUploadDecoderModel.setGps(gps);
		blindSpotUploadDecoderModel.setRestBlindSpotCount(0);

		byte[] bytes = maxvisionLockMsgPack.getData();
		int dataLength = maxvisionLockMsgPack.getDataLength();

		int readIndex = 36;

		// The count occupies bytes 36 and 37, so it is read only when dataLength is at least 38.
		// With 38, 37 > 36 passes; with 37, the default of 0 is kept.
		if ((dataLength - 1) > readIndex) {

			// 剩余盲点数量（低字节在前）
			byte countLowByte = bytes[readIndex++];
			byte countHighByte = bytes[readIndex++];
			// The low-byte-first pair is reordered as high byte then low byte in the last two of
			// four positions before conversion.
			Integer restCount = ByteHexUtil.bytesToInt(new byte[] { 0, 0, countHighByte, countLowByte });

			blindSpotUploadDecoderModel.setRestBlindSpotCount(restCount);
		}

		return blindSpotUploadDecoderModel;
	}
}
