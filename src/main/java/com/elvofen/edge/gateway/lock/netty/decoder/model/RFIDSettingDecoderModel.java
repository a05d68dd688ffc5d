/*
 * Decodes a lock's reply to a remote command that switches its RFID antenna module on or off.
 * build turns the first two bytes into RfidStatus codes, one for the current switch state and one
 * for the result of the setting. printLog turns those codes back into names through
 * RfidStatus.fromCode.
 */
package com.elvofen.edge.gateway.lock.netty.decoder.model;

import ch.qos.logback.classic.Logger;

import com.elvofen.edge.gateway.lock.codes.RfidStatus;
import com.elvofen.edge.gateway.lock.netty.decoder.model.base.BaseDecoderModel;
import com.elvofen.edge.gateway.lock.utils.LoggerCache;

import java.io.Serializable;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * 解析上行指令（远程开关RFID 天线模块模块返回的设置请求）数据的实体类
 *
 */
@Getter
@Setter
@ToString
@EqualsAndHashCode(callSuper=true)
@NoArgsConstructor
public class RFIDSettingDecoderModel extends BaseDecoderModel implements Serializable {

    private static final long serialVersionUID = 1027354772435541813L;

    /**
     * RFID 天线模块状态
     */
    private String rfid;
    
    /**
     * RFID 天线模块远程开关结果
     */
    private String result;
    
    /**
     * The parent class keeps the lock code and command serial. rfid and result are expected to be
     * RfidStatus codes so that printLog can look them up.
     */
    public RFIDSettingDecoderModel(String lockCode,String commandSerial,String rfid,String result) {
    	super(lockCode, commandSerial);
        this.rfid = rfid;
        this.result = result;
    }

    /**
     * 打印日志
     *
     */
    @Override
    public void printLog() {        
        Logger logger = LoggerCache.getLogger(getLockCode());
        // rfid and result are both stored as codes from the same RfidStatus type, so the same
        // fromCode lookup serves both.
        logger.info("RFID 开关状态：【{}】", RfidStatus.fromCode(rfid).getName());
        logger.info("RFID 开关配置结果：【{}】", RfidStatus.fromCode(result).getName());
        logger.info("指令序列号：【{}】", getCommandSerial());
    }

    /**
     * 构建一个 解析数据的实体类
     *
     * @param lockCode
     * @param commandSerial
     * @param dataByte
     */
    public static RFIDSettingDecoderModel build(String lockCode, String commandSerial, byte[] dataByte) {
    	RFIDSettingDecoderModel model = new RFIDSettingDecoderModel();
        model.setLockCode(lockCode);
        model.setCommandSerial(commandSerial);
        // The state byte is at offset 0 and the result byte at offset 1.
        int index = 0;
        
        //RFID模块设置状态
        byte statusByte =dataByte[index++];
        // 0x01 maps to the open code and 0x00 to the closed code. Any other value maps to the
        // abnormal code.
        model.setRfid(
        		statusByte ==(byte)0x01?
        				RfidStatus.STATUS_OPEN.getCode():
        					statusByte == (byte)0x00?RfidStatus.STATUS_CLOSED.getCode():RfidStatus.STATUS_ABNORMAL.getCode());
                        					
        //设置结果
        byte resultByte =dataByte[index++];
        // 0x00 maps to the close-success code and 0x10 to the open-success code. Any other value,
        // including 0x01, maps to the abnormal result code.
        model.setResult(
        		resultByte ==(byte)0x00?
        				RfidStatus.RES_CLOSE_SUCCESSFULLY.getCode():
        					resultByte == (byte)0x10?RfidStatus.RES_OPEN_SUCCESSFULLY.getCode():RfidStatus.RES_ABNORMAL.getCode());
        return model;
    }
}
