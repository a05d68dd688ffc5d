/*
 * Turns a lock's login payload into a model and writes it to that lock's log. The caller supplies
 * the lock code and GPS. build reads the bytes with one running index in a fixed order: GPS upload
 * interval, version, APN, then device mode. Each step runs only while bytes remain, so a short
 * payload leaves the later fields null.
 */
package com.elvofen.edge.gateway.lock.netty.decoder.model;

import ch.qos.logback.classic.Logger;

import cn.hutool.core.util.ArrayUtil;

import com.elvofen.edge.gateway.lock.codes.LockOperateType;
import com.elvofen.edge.gateway.lock.netty.decoder.model.base.BaseDecoderModel;
import com.elvofen.edge.gateway.lock.netty.decoder.model.base.Gps;
import com.elvofen.edge.gateway.lock.utils.ByteHexUtil;
import com.elvofen.edge.gateway.lock.utils.LoggerCache;

import io.netty.util.CharsetUtil;

import java.io.Serializable;
import java.util.Objects;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.apache.commons.lang3.StringUtils;

@EqualsAndHashCode(callSuper = true)
@Data
public class LoginDecoderModel extends BaseDecoderModel implements Serializable {

    private static final long serialVersionUID = -6623924378545409351L;

    /** GPS 信息 */
    private Gps gps;

    /** 版本号 */
    private String version;

    /** APN */
    private String apn;

    /** GPS 上传时间间隔 */
    private String gpsUploadInterval;

    /** 设备模式 */
    private String deviceMode;

    public static LoginDecoderModel build(String lockCode, Gps gps, byte[] loginBytes) {
        LoginDecoderModel result              = new LoginDecoderModel();
        int               index               = 0;

        result.setLockCode(lockCode);
        result.setGps(gps);

        // The two interval bytes go under two zero bytes so ByteHexUtil.bytesToInt sees a
        // four-byte value; index then points at 2.
        if (loginBytes.length > index) {
            byte[] gpsUploadIntervalBytes = { 0, 0, loginBytes[index++], loginBytes[index++] };
            result.setGpsUploadInterval(String.valueOf(ByteHexUtil.bytesToInt(gpsUploadIntervalBytes)));
        }

        if (loginBytes.length > index) {
            // Version is one length byte followed by that many UTF-8 bytes; with length 5 the text
            // spans bytes 3 to 7 and index ends at 8, where the APN length byte sits.
            byte[] versionLengthBytes = { 0, 0, 0, loginBytes[index++] };
            int    versionLength      = ByteHexUtil.bytesToInt(versionLengthBytes);
            result.setVersion(new String(ArrayUtil.sub(loginBytes, index, index + versionLength), CharsetUtil.UTF_8));
            index += versionLength;
        }

        if (loginBytes.length > index) {
            // APN uses the same layout as version: one length byte, then the text, then index
            // moves past it.
            byte[] apnLengthBytes = { 0, 0, 0, loginBytes[index++] };
            int    apnLength      = ByteHexUtil.bytesToInt(apnLengthBytes);
            result.setApn(new String(ArrayUtil.sub(loginBytes, index, index + apnLength), CharsetUtil.UTF_8));
            index += apnLength;
        }

        if (loginBytes.length > index) {
            // String.valueOf on a byte gives its signed decimal form, so 0x02 becomes "2";
            // printLog uses this text as the key into LOCK_TRIP_MODE_MAP.
            result.setDeviceMode(String.valueOf(loginBytes[index++]));
        }

        return result;
    }

    @Override
    public void printLog() {
        Logger logger = LoggerCache.getLogger(getLockCode());

        logger.info("设备编号：【{}】", getLockCode());
        logger.info("GPS 上传时间间隔：【{}】", this.gpsUploadInterval);
        logger.info("版本号：【{}】", this.version);
        logger.info("APN：【{}】", this.apn);

        // The mode is looked up only when set, since build leaves it null when the payload ends
        // early.
        if (StringUtils.isNotBlank(this.deviceMode)) {
            logger.info("设备模式：【{}】", LockOperateType.LOCK_TRIP_MODE_MAP.get(this.deviceMode).getZh());
        }

        if (Objects.nonNull(this.gps)) {
            this.gps.printLog(logger);
        }
    }
}
