package com.elvofen.edge.gateway.lock.netty.handler.model.lockRes;

import com.elvofen.edge.gateway.lock.netty.decoder.model.base.MapPoint;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

/**
 * Numeric readings are held as strings, so equality compares text: "0100" and "100" differ.
 * gpsValid is a Boolean wrapper, so null means unset, distinct from false. List fields compare in
 * order, so the same entries reordered are unequal.
 */
@Getter
@Setter
@EqualsAndHashCode
@ToString
public class LockGpsResModel implements Serializable {

	private static final long serialVersionUID = 193381987802167729L;

	/**
	 * GPS时间
	 * yyMMddHHmmss
	 */
	private LocalDateTime gpsTime;
	/**
	 * 坐标
	 */
	private MapPoint gps;
	/**
	 * 位置区域码
	 */
	private String lac;
	/**
	 * cell_id
	 */
	private String ci;
	/**
	 * 速度，单位：公里/小时
	 */
	private String speed;
	/**
	 * 方向
	 * 通信模块当前点方向1-360度
	 * 0度表示正北方向
	 * 顺时针方向依次为：
	 * 0-360度
	 */
	private String direction;
	/**
	 * GPS信号是否有效
	 * 00:有效
	 * 01:无效
	 */
	private Boolean gpsValid;
	/**
	 * 终端状态列表
	 */
	private List<String> terminalStatusList;
	/**
	 * 告警信息列表
	 */
	private List<String> warningMessageList;
	/**
	 * 电压
	 * 取值范围0~10000 mv，unsigned int字节序先高后低
	 */
	private String voltage;

	/**
	 * 锁状态
	 * 00 表示关锁，01 表示开锁
	 */
	private String lockStatus;

	/**
	 * 卫星颗数
	 * 取值范围：0~255
	 */
	private String satelliteNum;
	/**
	 * 前六颗卫星信号强度列表 取值范围：0~255
	 */
	private List<String> satelliteSignalValueList;

	/**
	 * 基站信号强度信号
	 * 取值范围：-120dBm~-51dBm
	 */
	private String networkValue;

}
