/*
 * Holds a lock's battery percentage and network signal value, or just its lock code for a
 * handshake reply. One build reads the two values from the first two bytes of an array. The other
 * sets only the lock code, which leaves voltage and networkValue null. printLog logs whatever
 * fields are set.
 */
package com.elvofen.edge.gateway.lock.netty.decoder.model;

import ch.qos.logback.classic.Logger;

import com.elvofen.edge.gateway.lock.netty.decoder.model.base.BaseDecoderModel;
import com.elvofen.edge.gateway.lock.utils.ByteHexUtil;
import com.elvofen.edge.gateway.lock.utils.LoggerCache;

import java.io.Serializable;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * 对应的上行指令：设备上报电量信息  数据的实体类
 *
 */
@Getter
@Setter
@ToString
@EqualsAndHashCode(callSuper=true)
@NoArgsConstructor
public class ShakeHandDecoderModel extends BaseDecoderModel implements Serializable {
  
    private static final long serialVersionUID = -8597967557674099170L;
    
    /**
     * 电池电量百分比
     */
    private String voltage;

    /**
     * 网络信号值
     */
    private String networkValue;

    
    /**
     * This kind of message carries no command serial, so null is passed for it.
     */
    public ShakeHandDecoderModel(String lockCode) {
    	super(lockCode, null);
    }

    /**
     * 打印日志
     *
     */
    @Override
    public void printLog() {

        Logger logger = LoggerCache.getLogger(getLockCode());
        logger.info("设备编号：【{}】", getLockCode());
        // voltage holds a battery percentage, not a voltage, which is why the log line adds a
        // percent sign.
        logger.info("电量百分比：【{}%】", voltage);
        logger.info("网络信号值：【{}】", networkValue);
    }

    /**
     * 构建一个 解析数据的实体类
     *
     * @param lockCode
     * @param shakeHandBytes
     */
    public static ShakeHandDecoderModel build(String lockCode, byte[] shakeHandBytes) {
        ShakeHandDecoderModel model = new ShakeHandDecoderModel();
        model.setLockCode(lockCode);

        int index = 0;
        //电池电量百分比
        final String voltage = String.valueOf(ByteHexUtil.bytesToInt(new byte[]{0x00, 0x00, 0x00,shakeHandBytes[index++]}));
        model.setVoltage(voltage);
        //取绝对值
        //网络信号值
        final String net = String.valueOf(Math.abs(ByteHexUtil.bytesToInt(new byte[]{0x00, 0x00, 0x00, shakeHandBytes[index++]})));
        model.setNetworkValue(net);
        return model;
    }
    
    /**
     * 构建一个 握手应答的实体类
     *
     * @param lockCode
     */
    public static ShakeHandDecoderModel build(String lockCode) {
        // voltage and networkValue stay null here, so printLog writes null for both.
        ShakeHandDecoderModel model = new ShakeHandDecoderModel();
        model.setLockCode(lockCode);
        return model;
    }
}
