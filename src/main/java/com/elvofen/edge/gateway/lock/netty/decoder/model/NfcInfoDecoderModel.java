/*
 * Parses a lock's list of universal NFC cards from semicolon-separated text into NfcInfoObj
 * entries, then logs them numbered from one.
 */
package com.elvofen.edge.gateway.lock.netty.decoder.model;

import ch.qos.logback.classic.Logger;

import cn.hutool.core.collection.CollectionUtil;

import com.elvofen.edge.gateway.lock.netty.decoder.model.base.BaseDecoderModel;
import com.elvofen.edge.gateway.lock.utils.LoggerCache;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.apache.commons.lang3.StringUtils;

@EqualsAndHashCode(callSuper = true)
@Data
public class NfcInfoDecoderModel extends BaseDecoderModel implements Serializable {

    private static final long serialVersionUID = -7156643031726193072L;

    private List<NfcInfoObj> universalNfcList;

    public static NfcInfoDecoderModel build(String lockCode, final byte[] packBytes) {
        NfcInfoDecoderModel result = new NfcInfoDecoderModel();

        result.setLockCode(lockCode);

        // The bytes are decoded with the platform default charset; blank text leaves the list null
        // rather than empty.
        String allInfo = new String(packBytes);

        if (StringUtils.isNotBlank(allInfo)) {
            // Commons StringUtils.split merges adjacent separators and yields no empty tokens,
            // unlike String.split.
            String[] infoArr = StringUtils.split(allInfo, ";");

            result.setUniversalNfcList(Arrays
                .stream(infoArr)
                .map(each -> {
                    String[] split = each.split(",");

                    NfcInfoObj nfc = new NfcInfoObj();
                    nfc.setCardNo(split[0]);
                    // Only the flag "1" marks a seal card and any other value gives false, so
                    // "A1B2,1;C3D4,0" gives a seal card and then an unseal card.
                    nfc.setSealCard(StringUtils.equals(split[1], "1"));

                    return nfc;
                })
                .collect(Collectors.toList()));
        }

        return result;
    }

    @Override
    public void printLog() {
        Logger logger = LoggerCache.getLogger(getLockCode());

        logger.info("设备编号：【{}】", getLockCode());

        if (CollectionUtil.isNotEmpty(universalNfcList)) {
            for (int i = 0; i < universalNfcList.size(); i++) {
                // For entries made by build the flag is never null, because StringUtils.equals
                // returns a primitive.
                String sealCardInfo = universalNfcList.get(i).getSealCard() ? "施封卡" : "解封卡";

                logger.info("万能卡{}：【卡号={}, 卡类型={}】", i + 1, universalNfcList.get(i).getCardNo(), sealCardInfo);
            }
        }
    }
}
