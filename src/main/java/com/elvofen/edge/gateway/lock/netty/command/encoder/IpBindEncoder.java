/*
 * Encodes an IP, port and APN binding command for a device as either a text command or a binary
 * frame, and formats the log line for the send result. In binary form buildIpFrame wraps a
 * settings block with head 0xFE, byte 0x31, a mode byte, 0x03, a length byte, a marker byte 1, two
 * fixed bytes, a checksum and tail 0xFF. buildDomainFrame builds that block when the model is a
 * domain, and buildIpText builds it otherwise. The two builders order their fields differently:
 * buildIpText puts the address first and buildDomainFrame puts it last.
 */
package com.elvofen.edge.gateway.lock.netty.command.encoder;

import com.elvofen.edge.gateway.lock.netty.encoder.BaseCommandEncoder;
import com.elvofen.edge.gateway.lock.netty.model.IpTcpUdpSettingEncoderModel;
import com.elvofen.edge.gateway.lock.utils.Checksum;

import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandlerContext;

import java.nio.charset.StandardCharsets;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * 对设备进行ip和tcp绑定操作
 */
@Component
public class IpBindEncoder extends BaseCommandEncoder<IpTcpUdpSettingEncoderModel> {

    @Override
    public byte[] encodeCommand(ChannelHandlerContext ctx, IpTcpUdpSettingEncoderModel encoderModel, boolean isBinaryFrame) {

        if (isBinaryFrame) {
            return buildIpFrame(encoderModel);
        }

        return ("(P06,1,"
            + encoderModel.getIp()
            + ","
            + encoderModel.getTcpPort()
            + ","
            + encoderModel.getApn()
            + ",,)").getBytes(StandardCharsets.UTF_8);
    }

    /**
     * 构建ip、tcp/udp绑定指令
     *
     * @param encoderModel ip、tcp、apn设置信息
     *
     * @return ip、tcp、apn二进制指令
     */
    private byte[] buildIpFrame(IpTcpUdpSettingEncoderModel encoderModel) {
        byte[] settingBytes = encoderModel.isDomain() ? buildDomainFrame(encoderModel) : buildIpText(encoderModel);

        // The frame size is the settings length plus 10. The length byte below stores the size
        // minus 2, and the (byte) cast keeps only the low 8 bits, so settings longer than 247
        // bytes make it wrap.
        byte[] payload = new byte[1 + 1 + 1 + 1 + 1 + settingBytes.length + 1 + 2 + 1 + 1];
        int pos = 0;
        payload[pos++] = (byte) 0xFE;
        payload[pos++] = 0x31;

        // Mode byte: 2 marks a domain settings block and 1 an IP settings block.
        payload[pos++] = (byte) (encoderModel.isDomain() ? 2 : 1);

        payload[pos++] = 0x03;
        payload[pos++] = (byte) (payload.length - 2);

        System.arraycopy(settingBytes, 0, payload, pos, settingBytes.length);
        pos += settingBytes.length;

        payload[pos++] = 1;

        // Unlike the GPS, upload and OTA frames, these two bytes are fixed at 0 and 2 rather than
        // random, so equal settings always give byte-identical frames.
        byte[] rand = new byte[] {0, 2};
        payload[pos++] = rand[0];
        payload[pos++] = rand[1];

        // 校验位
        byte[] checkArray = new byte[payload.length - 3];
        // The checksum runs over indices 1 to length-3, which is everything after 0xFE up to the
        // two fixed bytes, leaving out the checksum slot and 0xFF.
        System.arraycopy(payload, 1, checkArray, 0, checkArray.length);

        payload[pos++] = Checksum.calculate(checkArray);

        payload[pos++] = (byte) 0xFF;
        return payload;
    }

    @Override
    public String describeResult(ChannelFuture future, IpTcpUdpSettingEncoderModel encoderModel, String channelId, String sendCommand) {

        return String.format(
            "向设备 %s - %s 下发 IP TCP UDP 绑定指令【%s】%s, ip【%s】, tcp【%s】, udp【%s】",
            encoderModel.getLockCode(),
            channelId,
            sendCommand,
            future.isSuccess() ? "成功" : "失败[" + future.cause().getMessage() + "]",
            encoderModel.getIp(),
            encoderModel.getTcpPort(),
            encoderModel.getUdpPort()
        );
    }

    /**
     * 构建域名信息帧
     *
     * @param encoderModel 域名信息
     *
     * @return 域名信息帧
     */
    private byte[] buildDomainFrame(IpTcpUdpSettingEncoderModel encoderModel) {
        String ip = encoderModel.getIp();
        String tcpPort = encoderModel.getTcpPort();
        String udpPort = encoderModel.getUdpPort();
        String apn = encoderModel.getApn();

        // A port field is zero-padded to 4 bytes, or is exactly 5 bytes for a five-character port.
        // A null or empty port leaves 4 zero bytes, and a port longer than five bytes makes
        // arraycopy throw. The bytes use the platform default charset.
        byte[] tcpArray = new byte[4];
        if (tcpPort != null && !"".equals(tcpPort)) {
            if (tcpPort.length() == 5) {
                tcpArray = new byte[5];
            }
            byte[] tcpBytes = tcpPort.getBytes();
            System.arraycopy(tcpBytes, 0, tcpArray, 0, tcpBytes.length);
        }

        byte[] udpArray = new byte[4];
        if (udpPort != null && !"".equals(udpPort)) {
            if (udpPort.length() == 5) {
                udpArray = new byte[5];
            }
            byte[] udpBytes = udpPort.getBytes();
            System.arraycopy(udpBytes, 0, udpArray, 0, udpBytes.length);
        }

        // The APN is a fixed 22-byte zero-padded field, and an APN longer than 22 bytes makes
        // arraycopy throw.
        byte[] apnArray = new byte[22];
        if (apn != null && !"".equals(apn)) {
            byte[] apnBytes = apn.getBytes();
            System.arraycopy(apnBytes, 0, apnArray, 0, apnBytes.length);
        }

        byte[] ipArray;
        // A blank host becomes a single zero byte, so the field is never empty.
        if (StringUtils.isNotBlank(ip)) {
            ipArray = ip.getBytes(StandardCharsets.UTF_8);
        }
        else {
            ipArray = new byte[] {0};
        }

        // Example: tcp 5999, an empty udp, any APN and host a.b give 4+1+4+1+22+1+3 = 36 bytes.
        // The host goes last, with no comma after it.
        byte[] domain = new byte[
            ipArray.length
                + 1
                + tcpArray.length
                + 1
                + udpArray.length
                + 1
                + apnArray.length];

        int pos = 0;
        System.arraycopy(tcpArray, 0, domain, pos, tcpArray.length);
        pos += tcpArray.length;
        domain[pos++] = 44; // 逗号的 ASCII 码是十六进制的 0x2C，十进制的 44
        System.arraycopy(udpArray, 0, domain, pos, udpArray.length);
        pos += udpArray.length;
        domain[pos++] = 44;
        System.arraycopy(apnArray, 0, domain, pos, apnArray.length);
        pos += apnArray.length;
        domain[pos++] = 44;
        System.arraycopy(ipArray, 0, domain, pos, ipArray.length);

        return domain;
    }

    /**
     * Builds the IP-form settings block: a 15-byte dotted address, then the TCP port, the UDP port
     * and the APN, each after a comma. The ports and the APN follow the same padding rules as in
     * buildDomainFrame.
     */
    private byte[] buildIpText(IpTcpUdpSettingEncoderModel encoderModel) {
        String ip = encoderModel.getIp();
        String tcpPort = encoderModel.getTcpPort();
        String udpPort = encoderModel.getUdpPort();
        String apn = encoderModel.getApn();

        // 15个字节, 000.000.000.000
        byte[] ipArray = new byte[15];
        if (StringUtils.isNotBlank(ip)) {
            StringBuffer sbIp = new StringBuffer();
            String[] sIp = ip.split("[.]");
            for (int i = 0; i < sIp.length; i++) {
                String str = sIp[i];
                sbIp.append(("000".substring(0, 3 - str.length()) + str));
                if (i < sIp.length - 1) {
                    sbIp.append(".");
                }
            }
            ipArray = sbIp.toString().getBytes();

        }

        // 4个字节，5999
        byte[] tcpArray = new byte[4];
        if (tcpPort != null && !"".equals(tcpPort)) {
            if (tcpPort.length() == 5) {
                tcpArray = new byte[5];
            }
            byte[] tcpBytes = tcpPort.getBytes();
            System.arraycopy(tcpBytes, 0, tcpArray, 0, tcpBytes.length);
        }

        // 4个字节，5999
        byte[] udpArray = new byte[4];
        if (udpPort != null && !"".equals(udpPort)) {
            if (udpPort.length() == 5) {
                udpArray = new byte[5];
            }
            byte[] udpBytes = udpPort.getBytes();
            System.arraycopy(udpBytes, 0, udpArray, 0, udpBytes.length);
        }

        byte[] apnArray = new byte[22];
        if (apn != null && !"".equals(apn)) {
            byte[] apnBytes = apn.getBytes();
            System.arraycopy(apnBytes, 0, apnArray, 0, apnBytes.length);
        }

        // Fifteen bytes are reserved for the address, but pos advances by the real ipArray length.
        // An address with fewer than four parts therefore moves the later fields forward and
        // leaves zero bytes at the end. With four-digit ports the block is 15+1+4+1+4+1+22 = 48
        // bytes.
        byte[] result = new byte[
            15
                + 1
                + tcpArray.length
                + 1
                + udpArray.length
                + 1
                + apnArray.length];
        int pos = 0;
        System.arraycopy(ipArray, 0, result, pos, ipArray.length);
        pos += ipArray.length;
        result[pos++] = 44;
        System.arraycopy(tcpArray, 0, result, pos, tcpArray.length);
        pos += tcpArray.length;
        result[pos++] = 44;
        System.arraycopy(udpArray, 0, result, pos, udpArray.length);
        pos += udpArray.length;

        result[pos++] = 44;
        System.arraycopy(apnArray, 0, result, pos, apnArray.length);
        return result;
    }
}
