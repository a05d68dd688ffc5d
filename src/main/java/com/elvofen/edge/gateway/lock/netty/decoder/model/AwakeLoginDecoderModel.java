/*
 * Carries a lock's reply to a video-stream wake-up (success flag, failure reason code and optional
 * GPS) and writes it to that lock's logger.
 */
package com.elvofen.edge.gateway.lock.netty.decoder.model;

import ch.qos.logback.classic.Logger;

import com.elvofen.edge.gateway.lock.codes.OfflineReason;
import com.elvofen.edge.gateway.lock.netty.decoder.model.base.BaseDecoderModel;
import com.elvofen.edge.gateway.lock.netty.decoder.model.base.Gps;
import com.elvofen.edge.gateway.lock.utils.LoggerCache;

import java.io.Serializable;
import java.util.Objects;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * 视频流唤醒应答
 *
 */
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
@Setter
@Getter
@ToString
public class AwakeLoginDecoderModel extends BaseDecoderModel implements Serializable {

	private static final long serialVersionUID = -99693540040402227L;

	/**
	 * 视频流唤醒成功标识
	 */
	private Boolean success;

	/**
	 * 视频流唤醒失败原因
	 */
	private String desc;

	/**
	 * GPS
	 */
	private Gps gps;

	/**
	 * Success constructor: it stores the GPS and marks the wake-up as successful.
	 */
	public AwakeLoginDecoderModel(String terminalCode,String commandSerial,Gps gps) {
		super(terminalCode,commandSerial);
		this.gps = gps;
		this.success = true;
	}

	/**
	 * Leaves success and desc null. They must be set before printLog, which unboxes success.
	 */
	public AwakeLoginDecoderModel(String terminalCode,String commandSerial) {
		super(terminalCode,commandSerial);
	}

	@Override
	public void printLog() {
		Logger logger = LoggerCache.getLogger(this.getLockCode());

		logger.info("设备编号：【{}】", this.getLockCode());
		logger.info("指令序列号：【{}】",this.getCommandSerial());

		// On success the GPS is logged only when present; on failure desc is treated as a reason
		// code.
		if(success){
			if(Objects.nonNull(gps)) {
				gps.printLog(logger);
			}
		}else{
			// desc holds a reason code that OfflineReason translates into its display name.
			logger.info("视频流唤醒失败，原因【{}】",OfflineReason.fromCode(this.desc).getName());
		}
	}

}
