/*
 * Encodes the media server address the device pushes its stream to: the IP and port as fixed-width
 * text inside a frame sized to that text. buildFrame calls encodeIpAndPort first because the port
 * field can be four or five bytes and the frame length follows it. describeResult logs the IP and
 * port after sending.
 */
package com.elvofen.edge.gateway.lock.netty.command.encoder;

import com.elvofen.edge.gateway.lock.netty.encoder.BaseCommandEncoder;
import com.elvofen.edge.gateway.lock.netty.model.StreamMediaConfigEncoderModel;
import com.elvofen.edge.gateway.lock.utils.ByteHexUtil;
import com.elvofen.edge.gateway.lock.utils.Checksum;

import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandlerContext;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component
public class StreamPushEncoder extends BaseCommandEncoder<StreamMediaConfigEncoderModel> {
    @Override
    public byte[] encodeCommand(ChannelHandlerContext ctx, StreamMediaConfigEncoderModel encoderModel, boolean isBinaryFrame) {
        return buildFrame(encoderModel);
    }

    private byte[] buildFrame(StreamMediaConfigEncoderModel encoderModel) {
        byte[] ipAndPortBytes = encodeIpAndPort(encoderModel);
        byte[] buff = new byte[ipAndPortBytes.length + 10];

        int index = 0;

        // frame head
        buff[index++] = (byte)0xfe;

        // frist type
        buff[index++] = 0x31;

        // second type
        buff[index++] = 0x03;

        // third type
        buff[index++] = 0x03;

        // section length
        buff[index++] = (byte)(buff.length - 2);

        // ip and port
        System.arraycopy(ipAndPortBytes, 0, buff, index, ipAndPortBytes.length);
        index += ipAndPortBytes.length;

        // checksum code
        buff[index++] = 0x01;
        // This frame puts 0x01 before the random bytes, where the other encoders here put 0x02.
        byte[] randomBytes = ByteHexUtil.randomHexBytes();
        buff[index++] = randomBytes[0];
        buff[index++]=randomBytes[1];

        byte[] bytes = new byte[buff.length - 3];
        System.arraycopy(buff, 1, bytes, 0, bytes.length);
        buff[index++] = Checksum.calculate(bytes);

        // frame tail
        buff[index++] = (byte)0xff;

        return buff;
    }

    @Override
    public String describeResult(ChannelFuture future, StreamMediaConfigEncoderModel encoderModel, String channelId, String sendCommand) {
        return String.format("向设备 %s - %s 下发流媒体推流设置指令【%s】%s, ip【%s】, port【%s】",
                encoderModel.getLockCode(),
                channelId,
                sendCommand,
                future.isSuccess() ? "成功" : ("失败[" + future.cause().getMessage() + "]"),
                encoderModel.getIp(),
                encoderModel.getPort()
        );

    }


    /**
     * 编码服务 ip 与端口：ip 各段补零到 3 位，端口写入 4 或 5 字节，中间以逗号分隔
     * @param encoderModel  指令
     */
    private byte[] encodeIpAndPort(StreamMediaConfigEncoderModel encoderModel){
        String ip = encoderModel.getIp();
        String port = encoderModel.getPort();

        // A blank ip leaves 15 zero bytes, the same width as a padded four-segment address.
        byte[] ipBytes = new byte[15];

        if (StringUtils.isNotBlank(ip)){
            StringBuffer ipSb = new StringBuffer();
            String[] s = ip.split("[.]");
            for (int i = 0; i < s.length; i++) {
                String val = s[i];
                ipSb.append("000".substring(0, 3-val.length())+val);
                if(i < s.length - 1)
                    ipSb.append(".");
            }


            // getBytes() uses the platform default charset; digits and dots are one byte each in
            // ASCII-compatible charsets.
            ipBytes = ipSb.toString().getBytes();
        }

        byte[] portBytes = new byte[4];
        if (port != null && !"".equals(port)){
            // A five-character port gets five bytes; otherwise the field is four bytes. So "80" is
            // followed by two zero bytes, and a six-character port fails the array copy.
            if (port.length() == 5){
                portBytes = new byte[5];
            }
            byte[] bytes = port.getBytes();
            System.arraycopy(bytes, 0, portBytes, 0, bytes.length);
        }

        // 16 reserves 15 bytes for the padded address and one for the comma. A shorter address
        // moves the comma left and leaves zero bytes at the end.
        byte[] buf = new byte[16 + portBytes.length];

        int index = 0;

        System.arraycopy(ipBytes, 0, buf, index, ipBytes.length);
        index += ipBytes.length;

        buf[index++] = 0x2c;

        System.arraycopy(portBytes, 0, buf, index, portBytes.length);
        index += portBytes.length;

        return buf;
    }
}
