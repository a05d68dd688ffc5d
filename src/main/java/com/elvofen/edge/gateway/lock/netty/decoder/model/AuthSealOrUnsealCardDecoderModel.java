/*
 * Carries a lock's reply to an NFC card authorization: the result type, the card count, each
 * card's number, use count and expiry, and the receive time. One build method decodes a binary
 * payload and another a comma-split text reply. printLog then classifies each card as universal or
 * temporary from its use count and expiry. The per-card lists are parallel and indexed together,
 * so timesList must be at least as long as cardNoList, and so must expireAtList unless it is
 * empty.
 */
package com.elvofen.edge.gateway.lock.netty.decoder.model;

import ch.qos.logback.classic.Logger;

import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.date.LocalDateTimeUtil;
import cn.hutool.core.util.ArrayUtil;
import cn.hutool.core.util.HexUtil;

import com.alibaba.fastjson.annotation.JSONField;
import com.elvofen.edge.gateway.lock.codes.NfcCardResType;
import com.elvofen.edge.gateway.lock.netty.decoder.model.base.BaseDecoderModel;
import com.elvofen.edge.gateway.lock.utils.ByteHexUtil;
import com.elvofen.edge.gateway.lock.utils.LockCommandSender;
import com.elvofen.edge.gateway.lock.utils.LoggerCache;
import com.elvofen.edge.gateway.lock.utils.LockDataParser;

import io.netty.util.CharsetUtil;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import org.apache.commons.lang3.StringUtils;

/**
 * 授权NFC卡响应/授权开锁卡应答
 *
 */
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
@Setter
@Getter
@ToString
public class AuthSealOrUnsealCardDecoderModel extends BaseDecoderModel implements Serializable {

	private static final long serialVersionUID = 9183648898233782104L;

	/**
	 * 授权结果
	 */
	private NfcCardResType nfcResEnum;

	/**
	 * 卡数量
	 */
	private String cardCount;

	/**
	 * 卡号
	 */
	private List<String> cardNoList;

	/**
	 * 次数
	 */
	private List<String> timesList;

	/**
	 * 有效期
	 */
	@JSONField(format = "yyyy-MM-dd HH:mm:ss")
	private List<LocalDateTime> expireAtList;

	/**
	 * 接收时间
	 */
	@JSONField(format = "yyyy-MM-dd HH:mm:ss")
	private LocalDateTime receiveTime;

	public AuthSealOrUnsealCardDecoderModel(String lockCode, String cardCount, List<String> cardNoList,
			List<String> timesList, List<LocalDateTime> expireAtList, LocalDateTime receiveTime,
			NfcCardResType nfcResEnum,String commandSerial) {
		super(lockCode,commandSerial);
		this.cardCount = cardCount;
		this.cardNoList = cardNoList;
		this.timesList = timesList;
		this.expireAtList = expireAtList;
		this.receiveTime = receiveTime;
		this.nfcResEnum = nfcResEnum;
	}

	@Override
	public void printLog() {
		Logger logger = LoggerCache.getLogger(this.getLockCode());

		logger.info("设备编号：【{}】", this.getLockCode());
		// A missing result type is logged as null instead of being dereferenced.
		logger.info("操作结果：【{}】", Objects.isNull(nfcResEnum) ? null : nfcResEnum.getName());
		logger.info("指令序列号: 【{}】",this.getCommandSerial());
		if (StringUtils.isNotBlank(this.cardCount)) {
			logger.info("NFC 卡数量: 【{}】", this.cardCount);
		}

		if (CollectionUtil.isNotEmpty(cardNoList)) {
			for (int i = 0; i < cardNoList.size(); i++) {
				// With no expiry for the card, a use count of "255" marks a universal card and any
				// other count marks a temporary card.
				LocalDateTime expireAt = CollectionUtil.isEmpty(this.expireAtList) ? null : this.expireAtList.get(i);
				if (Objects.isNull(expireAt) && StringUtils.equals(this.timesList.get(i), "255")) {
					logger.info("NFC 万能卡，卡号：【{}】", this.cardNoList.get(i));
				}

				// 临时卡
				else if (Objects.isNull(expireAt) && !StringUtils.equals(this.timesList.get(i), "255")) {
					logger.info("NFC 临时卡，卡号: 【{}】,使用次数：【{}】", this.cardNoList.get(i), this.timesList.get(i));
				} else {
					logger.info("NFC 临时卡，卡号: 【{}】,使用次数：【{}】,有效期：【{}】", this.cardNoList.get(i),
							this.timesList.get(i),
							LocalDateTimeUtil.format(expireAt, "yyyy-MM-dd HH:mm:ss"));
				}
			}

		}
		logger.info("收到响应时间: 【{}】", DateUtil.format(this.receiveTime, "yyyy-MM-dd HH:mm:ss"));
	}

	/**
	 * Decodes the binary reply. Bytes 0 to 2 are skipped and byte 3 is the card count. After it
	 * come all card numbers, then all use counts, then all expiries, each as one block, followed
	 * by a 6-byte receive time.
	 */
	public static AuthSealOrUnsealCardDecoderModel build(String lockCode, byte[] authNFCResBytes,
			NfcCardResType nfcResEnum,String commandSerial) {
		AuthSealOrUnsealCardDecoderModel model = new AuthSealOrUnsealCardDecoderModel();

		// 卡数量
		int start = 3;
		// A payload of 3 bytes or fewer gives a count of 0, so no cards are read.
		byte[] cardCountBytes = new byte[] { 0, 0, 0, authNFCResBytes.length > start ? authNFCResBytes[start] : 0 };
		start++;
		String cardCount = String.valueOf(ByteHexUtil.bytesToInt(cardCountBytes));
		int cardNum = Integer.parseInt(cardCount);
		model.setCardCount(cardCount);

		// 按报文实际长度限定可解析的卡数量（卡号 + 次数 + 有效期）
		int cardNoLength = 4;
		int expireAtLength = 20;
		// Each card takes 4 + 1 + 20 = 25 bytes, so the declared count is capped by what fits. A
		// 54-byte payload gives (54 - 4) / 25 = 2 cards even if byte 3 says more.
		int maxCardNum = Math.max(0, (authNFCResBytes.length - start) / (cardNoLength + 1 + expireAtLength));
		cardNum = Math.min(cardNum, maxCardNum);

		// 卡号
		List<String> cardNoList = new ArrayList<>();
		for (int num = 0; num < cardNum; num++) {
			// Arguments are evaluated left to right, so this slices from the old start to start +
			// 4 and advances start in the same expression. Four bytes become 8 upper-case hex
			// characters.
			byte[] cardNoBytes = ArrayUtil.sub(authNFCResBytes, start, start = start + cardNoLength);
			cardNoList.add(HexUtil.encodeHexStr(cardNoBytes, false));
		}
		model.setCardNoList(cardNoList);

		// 使用次数
		List<String> timesList = new ArrayList<>();
		for (int times = 0; times < cardNum; times++) {
			// Each card's count is one byte, read in card order straight after the last card
			// number.
			byte[] timesBytes = new byte[] { 0, 0, 0, authNFCResBytes[start++] };
			timesList.add(String.valueOf(ByteHexUtil.bytesToInt(timesBytes)));
		}
		model.setTimesList(timesList);

		// 有效期
		List<LocalDateTime> expireAtList = new ArrayList<>();
		for (int expireAtNum = 0; expireAtNum < cardNum; expireAtNum++) {
			byte[] expireAtBytes = ArrayUtil.sub(authNFCResBytes, start, start = start + expireAtLength);
			// An expiry whose first byte is 0 is kept as null, so expireAtList lines up with
			// cardNoList.
			if (expireAtBytes[0] != 0) {
				String expireAtStr = new String(expireAtBytes, CharsetUtil.UTF_8);
				// The 20 bytes are decoded as UTF-8 text and parsed with the sender's time format.
				expireAtList.add(LocalDateTimeUtil.parse(expireAtStr, LockCommandSender.TIME_FORMAT));
			} else {
				expireAtList.add(null);
			}
		}

		model.setExpireAtList(expireAtList);

		// 接收时间
		int receiveTimeLength = 6;
		// start is not advanced because the receive time is the last field read.
		byte[] receiveTimeBytes = ArrayUtil.sub(authNFCResBytes, start, start + receiveTimeLength);
		LocalDateTime receiveTime = LockDataParser.parseDateTime(receiveTimeBytes);

		model.setReceiveTime(receiveTime);
		model.setLockCode(lockCode);
		model.setNfcResEnum(nfcResEnum);
		model.setCommandSerial(commandSerial);

		return model;
	}


	/**
	 * Decodes a text reply that is already split on commas. Only element 2, the result code, is
	 * read, and the command serial is fixed to "P41". Codes "1" and "2" both stamp the current
	 * time and the same result type; any other code leaves both fields null.
	 */
	public static AuthSealOrUnsealCardDecoderModel build(String lockCode, String[] strArr) {
		AuthSealOrUnsealCardDecoderModel model = new AuthSealOrUnsealCardDecoderModel();
		model.setLockCode(lockCode);
		model.setCommandSerial("P41");
		String resCode = strArr[2];

		if (StringUtils.equals(resCode, "1")) {
			// 接收时间
			model.setReceiveTime(LocalDateTime.now());
			model.setNfcResEnum(NfcCardResType.RES_AUTH_UNSEAL_CARD);
		}

		if (StringUtils.equals(resCode, "2")) {
			// 接收时间
			model.setReceiveTime(LocalDateTime.now());
			model.setNfcResEnum(NfcCardResType.RES_AUTH_UNSEAL_CARD);
		}

		return model;
	}
}
