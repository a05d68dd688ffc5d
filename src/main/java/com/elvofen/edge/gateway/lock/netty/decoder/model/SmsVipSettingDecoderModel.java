/*
 * Decodes one lock's SMS VIP settings reply into a model and logs it. build stores the lock code
 * and command serial, reads the first byte as the command source, and parses the text between that
 * byte and the last two bytes into semicolon-separated records of comma-separated fields. printLog
 * then writes the source and each record to the lock's logger.
 */
package com.elvofen.edge.gateway.lock.netty.decoder.model;

import ch.qos.logback.classic.Logger;

import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.core.util.ArrayUtil;

import com.elvofen.edge.gateway.lock.codes.CmdSource;
import com.elvofen.edge.gateway.lock.netty.decoder.model.base.BaseDecoderModel;
import com.elvofen.edge.gateway.lock.netty.handler.model.common.SmsVipSettingObj;
import com.elvofen.edge.gateway.lock.utils.LoggerCache;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import org.apache.commons.lang3.StringUtils;

@Data
@EqualsAndHashCode(callSuper = true)
@ToString
public class SmsVipSettingDecoderModel extends BaseDecoderModel implements Serializable {

    private static final long serialVersionUID = 1027354772435541813L;

    private CmdSource cmdSrc;

    private List<SmsVipSettingObj> smsVipSettingObjList;

    @Override
    public void printLog() {
        // The logger is looked up by lock code, so each lock's output stays together.
        Logger logger = LoggerCache.getLogger(this.getLockCode());
        logger.info("指令序列号：【{}】", this.getCommandSerial());
        logger.info("操作源：【{}】", this.cmdSrc.getCmdSrcName());
        // build leaves the list null when the payload is empty, and this check covers both null
        // and empty.
        if(CollectionUtil.isNotEmpty(this.smsVipSettingObjList)) {
            this.smsVipSettingObjList.forEach(item -> {
                logger.info("SMS 槽位号：【{}】", item.getIndex());
                logger.info("SMS VIP：【{}】", item.getPhone());
                logger.info("推送告警：【{}】", item.getPushAlarm() ? "是" : "否");
                if(StringUtils.isNotBlank(item.getFromPhone())) {
                    logger.info("设置 SMS VIP 的手机号：【{}】", item.getFromPhone());
                }
            });
        }
    }

    public static SmsVipSettingDecoderModel build(String lockCode, String commandSerial, byte[] dataByte) {
        int index = 0;
        SmsVipSettingDecoderModel smsVipSettingDecoderModel = new SmsVipSettingDecoderModel();

        smsVipSettingDecoderModel.setLockCode(lockCode);
        smsVipSettingDecoderModel.setCommandSerial(commandSerial);
        //操作源
        smsVipSettingDecoderModel.setCmdSrc(CmdSource.fromCode(dataByte[index++]));
        //数据
        byte[] data = ArrayUtil.sub(dataByte, index, dataByte.length - 2);
        if(data.length > 0) {
            smsVipSettingDecoderModel.setSmsVipSettingObjList(
                    Arrays.stream(new String(data).split(";")).
                            map(item -> {
                                String[] attrs = new String[4];
                                String[] fields = item.split(",");
                                // A four-slot array lets missing trailing fields read as null, and
                                // a record with more than four fields throws here. Because split
                                // drops trailing empty strings, "3,555,," gives only two fields.
                                System.arraycopy(fields, 0, attrs, 0, fields.length);
                                SmsVipSettingObj smsVipSettingObj = new SmsVipSettingObj();
                                smsVipSettingObj.setIndex(attrs[0]);
                                smsVipSettingObj.setPhone(attrs[1]);
                                // Only the exact text "1" turns on alarm pushing. Null or any
                                // other value gives false.
                                smsVipSettingObj.setPushAlarm(StringUtils.equals(attrs[2], "1"));
                                smsVipSettingObj.setFromPhone(attrs[3]);
                                return smsVipSettingObj;
                            }).collect(Collectors.toList()));
        }

        return smsVipSettingDecoderModel;
    }
}
