/*
 * Decodes a lock's reply to a query for its card list. The reply is laid out as a count byte, then
 * four bytes per card number, then one byte per use count, then six time bytes. build walks the
 * array with a single running index, so every field's offset depends on the card count. printLog
 * then logs each card number next to its use count, pairing them by position.
 */
package com.elvofen.edge.gateway.lock.netty.decoder.model;

import ch.qos.logback.classic.Logger;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.ArrayUtil;
import cn.hutool.core.util.HexUtil;

import com.alibaba.fastjson.annotation.JSONField;
import com.elvofen.edge.gateway.lock.codes.NfcCardResType;
import com.elvofen.edge.gateway.lock.netty.decoder.model.base.BaseDecoderModel;
import com.elvofen.edge.gateway.lock.utils.ByteHexUtil;
import com.elvofen.edge.gateway.lock.utils.LockDataParser;
import com.elvofen.edge.gateway.lock.utils.LoggerCache;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * 解析下行指令（平台下发查询开锁与关锁卡号列表的命令结果）数据的实体类
 *
 */
@Getter
@Setter
@ToString
@EqualsAndHashCode(callSuper=true)
@NoArgsConstructor
public class QuerySealOrUnsealCardStatusDecoderModel extends BaseDecoderModel implements Serializable {

    private static final long serialVersionUID = 9183648898233782104L;

    /**
     * NFC卡操作结果状态
     */
    private NfcCardResType nfcResEnum;
    
    /**
     * NFC卡数量
     */
    private String cardCount;
    
    /**
     * NFC卡号列表
     */
    private List<String> cardNoList;    
    
    /**
     * 使用次数列表
     */
    private List<String> timesList;    
    
    /**
     * 接收时间
     */
    @JSONField(format = "yyyy-MM-dd HH:mm:ss")
	private LocalDateTime receiveTime;

    /**
     * 全参构造函数
     * @param lockCode
     * @param cardCount
     * @param cardNoList
     * @param timesList
     * @param receiveTime
     * @param nfcResEnum
     * @param commandSerial
     */
    public QuerySealOrUnsealCardStatusDecoderModel(String lockCode, String cardCount,List<String> cardNoList,List<String> timesList,LocalDateTime receiveTime,NfcCardResType nfcResEnum, String commandSerial) {
    	// The parent class keeps the lock code and command serial.
    	super(lockCode, commandSerial);
    	this.cardCount = cardCount;
        this.cardNoList = cardNoList;
        this.timesList = timesList;
        this.receiveTime = receiveTime;
        this.nfcResEnum= nfcResEnum;
    }
    
    /**
     * 打印日志
     *
     */
    @Override
    public void printLog() {

        Logger logger = LoggerCache.getLogger(getLockCode());
        logger.info("设备编号：【{}】", getLockCode());
        logger.info("操作结果：【{}】", nfcResEnum.getName());
        logger.info("指令序列号: 【{}】", getCommandSerial());
        logger.info("NFC 卡数量: 【{}】", cardCount);
        // The loop runs as many times as the parsed cardCount, and each pass reads both lists at
        // that position. It relies on both lists holding at least cardCount items, which build
        // guarantees because it fills each list exactly cardCount times.
        for(int i=0;i<Integer.parseInt(cardCount);i++) {
        	logger.info("NFC 卡卡号: 【{}】,使用次数：【{}】",cardNoList.get(i),timesList.get(i));
        }
        logger.info("收到响应时间: 【{}】", DateUtil.format(receiveTime, "yyyy-MM-dd HH:mm:ss"));
    }

    /**
     * 构建一个 解析数据的实体类
     *
     * @param lockCode
     * @param queryNFCResBytes
     * @param nfcResEnum
     * @param commandSerial
     */
    public static QuerySealOrUnsealCardStatusDecoderModel build(String lockCode, byte[] queryNFCResBytes,NfcCardResType nfcResEnum, String commandSerial) {
    	QuerySealOrUnsealCardStatusDecoderModel model = new QuerySealOrUnsealCardStatusDecoderModel();

        // Bytes 0 to 2 are skipped, and the card count is read from offset 3.
        int index = 3;
        //卡数量
        String cardCount= String.valueOf(ByteHexUtil.bytesToInt(new byte[]{0x00, 0x00, 0x00,queryNFCResBytes[index++]}));
        final int cardNum = Integer.parseInt(cardCount); 
        model.setCardCount(cardCount);
        //卡号
        List<String>cardNoList=new ArrayList<String>();
        for(int i=0;i<cardNum;i++) {
        	// Java evaluates arguments left to right, so the start of the slice is the old index
        	// and index += 4 both gives the end and moves index forward. Each card number becomes
        	// eight hex characters.
        	final String nfcNumHex= HexUtil.encodeHexStr(ArrayUtil.sub(queryNFCResBytes, index, (index+= 4)));
        	cardNoList.add(nfcNumHex);
        }
        model.setCardNoList(cardNoList);
       //卡使用次数
        List<String>timesList=new ArrayList<String>();
        for(int i=0;i<cardNum;i++) {
        	// Each use count is one byte, padded the same way as the card count.
        	String time=String.valueOf(ByteHexUtil.bytesToInt(new byte[]{0x00, 0x00,0x00,queryNFCResBytes[index++]}));
        	timesList.add(time);
        }
        model.setTimesList(timesList);
        //收到应答时间
        final LocalDateTime time = LockDataParser.parseDateTime(ArrayUtil.sub(queryNFCResBytes, index, (index+= 6)));
        // The time follows the use counts. With two cards, the card numbers take offsets 4 to 11,
        // the use counts 12 and 13, and the time 14 to 19.
        model.setReceiveTime(time);  
        model.setLockCode(lockCode);   
        model.setNfcResEnum(nfcResEnum);
        model.setCommandSerial(commandSerial);

        return model;
    }
}
