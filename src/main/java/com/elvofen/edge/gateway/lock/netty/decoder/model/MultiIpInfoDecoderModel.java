/*
 * Parses a lock's reply naming its primary server and an optional secondary one, then logs the
 * result. The payload is text of the form ip,port;ip,port. Entries are split on semicolons and
 * each entry on its comma, with the port kept as a string.
 */
package com.elvofen.edge.gateway.lock.netty.decoder.model;

import ch.qos.logback.classic.Logger;

import com.elvofen.edge.gateway.lock.netty.decoder.model.base.BaseDecoderModel;
import com.elvofen.edge.gateway.lock.utils.LoggerCache;
import com.elvofen.edge.gateway.sdk.model.encoder.MultiIpSettingObj;

import java.io.Serializable;
import java.util.Objects;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.apache.commons.lang3.StringUtils;

@EqualsAndHashCode(callSuper = true)
@Data
public class MultiIpInfoDecoderModel extends BaseDecoderModel implements Serializable {

    private static final long   serialVersionUID = -7156643031726193072L;

    private MultiIpSettingObj   primary;

    private MultiIpSettingObj   secondary;

    public static MultiIpInfoDecoderModel build(String lockCode, final byte[] packBytes) {
        MultiIpInfoDecoderModel result = new MultiIpInfoDecoderModel();

        result.setLockCode(lockCode);

        // The bytes are decoded with the platform default charset.
        String allInfo = new String(packBytes);

        // A blank payload leaves primary and secondary both null, which printLog checks before
        // logging.
        if (StringUtils.isNotBlank(allInfo)) {
            String[]          infoArr = allInfo.split(";");
            String primaryStr = infoArr[0];
            String secondaryStr = "";
            if (infoArr.length == 2) {
                secondaryStr = infoArr[1];
            }

            MultiIpSettingObj primary = new MultiIpSettingObj();
            String[]          primaryArr = primaryStr.split(",");
            primary.setIp(primaryArr[0]);
            primary.setTcpPort(primaryArr[1]);
            result.setPrimary(primary);

            if (StringUtils.isNotBlank(secondaryStr)) {
                MultiIpSettingObj secondary = new MultiIpSettingObj();
                String[]          secondaryArr = secondaryStr.split(",");
                secondary.setIp(secondaryArr[0]);
                secondary.setTcpPort(secondaryArr[1]);
                result.setSecondary(secondary);
            }
        }

        return result;
    }

    @Override
    public void printLog() {
        Logger logger = LoggerCache.getLogger(getLockCode());

        logger.info("设备编号：【{}】", getLockCode());

        if (Objects.nonNull(this.primary)) {
            logger.info("主IP：【{}】", this.primary.getIp());
            logger.info("主端口：【{}】", this.primary.getTcpPort());
        }

        // Secondary is null whenever the payload held a single entry, so it is logged only when
        // present.
        if (Objects.nonNull(this.secondary)) {
            logger.info("副IP：【{}】", this.secondary.getIp());
            logger.info("副端口：【{}】", this.secondary.getTcpPort());
        }
    }
}
