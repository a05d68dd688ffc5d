/*
 * Decodes a lock's report that a seal or unseal operation took place into the operation result,
 * the lock state, the command source and the receive time. There are two ways to build it. One
 * reads a binary frame at fixed byte offsets. The other takes a split text message, where fields
 * 11 and 12 choose a fixed set of values. printLog writes the fields to a logger chosen by lock
 * code.
 */
package com.elvofen.edge.gateway.lock.netty.decoder.model;

import ch.qos.logback.classic.Logger;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.date.LocalDateTimeUtil;
import cn.hutool.core.util.ArrayUtil;
import cn.hutool.core.util.HexUtil;

import com.alibaba.fastjson.annotation.JSONField;
import com.elvofen.edge.gateway.lock.codes.CmdSource;
import com.elvofen.edge.gateway.lock.codes.LockCommandCode;
import com.elvofen.edge.gateway.lock.codes.LockStatus;
import com.elvofen.edge.gateway.lock.codes.LockUploadCmdTypeConstant;
import com.elvofen.edge.gateway.lock.netty.decoder.model.base.BaseDecoderModel;
import com.elvofen.edge.gateway.lock.utils.LockDataParser;
import com.elvofen.edge.gateway.lock.utils.LoggerCache;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Objects;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import org.apache.commons.lang3.StringUtils;

/**
 * 解析上行指令（开关锁通知平台）数据的实体类
 *
 */
@Getter
@Setter
@ToString
@EqualsAndHashCode(callSuper=true)
@NoArgsConstructor
public class OperateCommandDecoderModel extends BaseDecoderModel implements Serializable {

    private static final long serialVersionUID = 9183648898233782104L;

    /**
     * 操作结果
     */
    private LockCommandCode cmdResult;
    
    /**
     * 锁状态
     */
    private LockStatus lockStatus;    
    
    /**
     * 命令来源
     */
    private CmdSource cmdSrc;    
    
    /**
     * 接收时间
     */
    @JSONField(format = "yyyy-MM-dd HH:mm:ss")
	private LocalDateTime receiveTime;

    /**
     * 全参构造函数
     * 入参：设备编码，指令序列号，操作结果，锁当前状态，操作方式，接收时间
     * @param lockCode
     * @param commandSerial
     * @param cmdResult
     * @param lockStatus
     * @param cmdSrc
     * @param receiveTime
     */
    public OperateCommandDecoderModel(String lockCode, String commandSerial,LockCommandCode cmdResult,LockStatus lockStatus,CmdSource cmdSrc,LocalDateTime receiveTime) {
    	// The parent class keeps the lock code and command serial, and printLog reads them back
    	// through getLockCode and getCommandSerial.
    	super(lockCode, commandSerial);
        this.cmdResult = cmdResult;
        this.lockStatus = lockStatus;
        this.cmdSrc = cmdSrc;
        this.receiveTime = receiveTime;
    }
    
    /**
     * 打印日志
     *
     */
    @Override
    public void printLog() {        
        // cmdResult, lockStatus and cmdSrc are null for a result or type pair that is not known.
        Logger logger = LoggerCache.getLogger(getLockCode());
        logger.info("设备编号：【{}】", getLockCode());
        logger.info("操作结果：【{}】", Objects.isNull(cmdResult) ? null : cmdResult.getName());
        logger.info("关锁状态: 【{}】", Objects.isNull(lockStatus) ? null : lockStatus.getName());
        logger.info("操作源: 【{}】", Objects.isNull(cmdSrc) ? null : cmdSrc.getCmdSrcName());
        logger.info("收到响应时间: 【{}】", DateUtil.format(receiveTime, "yyyy-MM-dd HH:mm:ss"));
        logger.info("指令序列号: 【{}】", getCommandSerial());
    }

    /**
     * 构建一个上行指令实体
     *
     * @param lockCode
     * @param commandSerial
     * @param lockUploadCmdType
     * @param bytesData
     */
    public static OperateCommandDecoderModel build(String lockCode, String commandSerial, LockUploadCmdTypeConstant.LockUploadCmd lockUploadCmdType, byte[] bytesData) {
    	OperateCommandDecoderModel model = new OperateCommandDecoderModel();
        model.setLockCode(lockCode);
        model.setCommandSerial(commandSerial);

        // Bytes 0 and 1 are skipped. The result byte is at offset 2, and index++ leaves index at 3
        // for the steps below.
        int index = 2;
        //操作结果
        final String resultHex= HexUtil.encodeHexStr(new byte[]{bytesData[index++]});
        // Each upload command type has its own result map. A hex key that is not in the map gives
        // a null cmdResult.
        final LockCommandCode cmdResult = lockUploadCmdType.getSealUnsealResMap().get(resultHex);

        //锁状态
        index+= 8 + 10;
        // index went from 3 to 21 by skipping 18 bytes, so the lock status comes from offset 21.
        // Adding 2 then puts the command source at offset 23 and the six time bytes at offsets 24
        // to 29. A frame shorter than 24 bytes throws ArrayIndexOutOfBoundsException.
        final LockStatus lockStatus = LockDataParser.parseMessageType(bytesData[index]);
        index+= 2;
        
        //操作指令来源
        final CmdSource cmdSrc= CmdSource.fromCode(bytesData[index++]);

        //收到应答时间
        final LocalDateTime time = LockDataParser.parseDateTime(ArrayUtil.sub(bytesData, index, index + 6));
        index+=6;

        // The result is a new instance made by the full constructor from the decoded values, so
        // the setter calls on model above do not appear in what is returned.
        return new OperateCommandDecoderModel(lockCode,commandSerial,cmdResult,lockStatus,cmdSrc,time);
    }

    /**
     * 构建一个上行指令实体
     *
     * @param lockCode
     * @param dataArr
     */
    public static OperateCommandDecoderModel build(String lockCode, String[] dataArr) {
    	// dataArr needs at least 13 elements, because index 12 is read. Fields 2 and 3 are joined
    	// so their 12 digits match the ddMMyyHHmmss pattern below, with six date digits first and
    	// then six time digits.
    	String dateStr=dataArr[2]+dataArr[3];
    	String type=dataArr[11];
    	String code=dataArr[12];
    	OperateCommandDecoderModel model = new OperateCommandDecoderModel();
    	model.setLockCode(lockCode);
    	
    	//收到应答时间
    	final LocalDateTime time = LocalDateTimeUtil.parse(dateStr, DateTimeFormatter.ofPattern("ddMMyyHHmmss"));
    	// The parsed time is read as UTC and turned into wall-clock time in the JVM's default
    	// zone. With a default zone of UTC+8, a parsed 08:00:00 is stored as 16:00:00.
    	final ZonedDateTime utcZoned = time.atZone(ZoneOffset.UTC);
    	final ZonedDateTime macZoned =	utcZoned.withZoneSameInstant(ZoneId.systemDefault());
    	final LocalDateTime macTime=macZoned.toLocalDateTime();
    	model.setReceiveTime(macTime);
    	// Any type and code pair that no branch matches leaves all four values null. printLog
    	// allows for that.
    	CmdSource cmdSrc = null;
    	LockStatus lockStatus = null;
    	LockCommandCode cmdResult = null;
    	String commandSerial = null; 
    	// StringUtils.equals is null-safe, so a null type or code matches no branch and does not
    	// throw.
    	if(StringUtils.equals(type, "1") && StringUtils.equals(code, "98")) {
    		cmdSrc = CmdSource.NFC;
    		lockStatus = LockStatus.UNSEAL;
    		cmdResult = LockCommandCode.RES_UNSEAL_SUCCESS;
    	}else if(StringUtils.equals(type, "4") && StringUtils.equals(code, "1")) {
    		// Only this branch sets a command serial. The other branches leave it null.
    		cmdSrc = CmdSource.PLATFORM;
    		commandSerial = "P43";
    		lockStatus = LockStatus.UNSEAL;
    		cmdResult = LockCommandCode.RES_UNSEAL_SUCCESS;
    	}else if(StringUtils.equals(type, "5")) {
    		// Type "5" is matched whatever the code field holds.
    		cmdSrc = CmdSource.AUTO;
    		lockStatus = LockStatus.SEAL_4;
    		cmdResult = LockCommandCode.RES_SEAL_SUCCESS;
    	}
    	model.setCommandSerial(commandSerial);
    	model.setCmdSrc(cmdSrc);
    	model.setLockStatus(lockStatus);
    	model.setCmdResult(cmdResult);
        return model;
    }
}
