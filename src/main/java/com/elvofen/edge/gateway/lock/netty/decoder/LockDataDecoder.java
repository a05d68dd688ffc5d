/*
 * Splits the lock's TCP stream into packets and turns each packet into decoder models or direct
 * replies. A packet starting with 0x24 is binary: a 10-byte header whose bytes 8 and 9 hold the
 * body length, carrying a position fix that becomes a GPS model and is acknowledged with P69. A
 * packet starting with 0x28 is ASCII text in parentheses with comma-separated fields (lock code,
 * command, then arguments), and it is dispatched by command. Incomplete trailing data is pushed
 * back into the buffer for the next read, and every packet that names a lock binds that lock to
 * the channel through bindLockChannel.
 */
package com.elvofen.edge.gateway.lock.netty.decoder;

import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.core.date.LocalDateTimeUtil;
import cn.hutool.core.util.HexUtil;

import com.elvofen.edge.gateway.lock.cache.LockCacheService;
import com.elvofen.edge.gateway.lock.netty.decoder.model.AuthSealOrUnsealCardDecoderModel;
import com.elvofen.edge.gateway.lock.netty.decoder.model.BlindSpotUploadDecoderModel;
import com.elvofen.edge.gateway.lock.netty.decoder.model.CommandCallbackDecoderModel;
import com.elvofen.edge.gateway.lock.netty.decoder.model.GpsWithBaseStationDecoderModel;
import com.elvofen.edge.gateway.lock.netty.decoder.model.OperateCommandDecoderModel;
import com.elvofen.edge.gateway.lock.netty.decoder.model.ShakeHandDecoderModel;
import com.elvofen.edge.gateway.lock.netty.decoder.model.base.Gps;
import com.elvofen.edge.gateway.lock.queue.QueueStore;
import com.elvofen.edge.gateway.lock.utils.ByteHexUtil;
import com.elvofen.edge.gateway.lock.utils.LoggerCache;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Description 解析锁的数据
 */
public final class LockDataDecoder extends LockChannelHandler {

    private static final Logger LOG = LoggerFactory.getLogger(LockDataDecoder.class);

    public LockDataDecoder(LockCacheService lockCacheService, QueueStore queueStore) {
        super(lockCacheService, queueStore);
    }

    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) throws Exception {
        Channel channel = ctx.channel();
        byte[] bytes = new byte[in.readableBytes()];
        // All readable bytes are consumed here; an incomplete tail is later returned by moving the
        // reader index back.
        in.readBytes(bytes);
        String hexStr = HexUtil.encodeHexStr(bytes);
        LOG.info("通道【{}】收到 TCP 数据【{}】", channel.id().asLongText(), hexStr);
        // 1.分包，多个数据拼接在一起
        List<byte[]> packets = new ArrayList<>();
        // Only a buffer whose first byte is 0x24 or 0x28 is split; any other buffer yields no
        // packets, and its bytes are discarded.
        if (hexStr.startsWith("24") || hexStr.startsWith("28")) {
            int startIndex = 0;
            while (startIndex < bytes.length) {
                // $：开始标记
                if (bytes[startIndex] == (byte) 0x24) {
                    // 如果包长度不够标记的长度，end 会 > bytes.length，不完整的包留待下次读取拼接
                    int end = startIndex + 10 > bytes.length ? bytes.length + 1 : startIndex + 1 + 2 + 3 + 2 + 2
                            + ByteHexUtil.bytesToShort(new byte[]{bytes[startIndex + 8],
                            bytes[startIndex + 9]});
                    // A packet spans the 10-byte header plus the length value, so a length of 32
                    // gives a 42-byte packet. With fewer than 10 bytes left, end is forced past
                    // the buffer so the header counts as incomplete.
                    if (end > bytes.length) {
                        // Moves the reader index back by the unprocessed tail so
                        // ByteToMessageDecoder keeps those bytes until more data arrives; packets
                        // already cut out are still handled below.
                        in.readerIndex(in.readerIndex() - (bytes.length - startIndex));
                        break;
                    }
                    packets.add(Arrays.copyOfRange(bytes, startIndex, end));
                    startIndex = end;
                } else if (bytes[startIndex] == (byte) 0x28) {
                    // (
                    // 如果找不到结束标记，end 会 ≥ bytes.length，不完整的包留待下次读取拼接
                    int end = startIndex + 1;
                    while (end < bytes.length) {
                        // )
                        if (bytes[end] == (byte) 0x29) {
                            // 包含结束标记
                            end += 1;
                            packets.add(Arrays.copyOfRange(bytes, startIndex, Math.min(end, bytes.length)));
                            break;
                        }
                        end++;
                    }
                    // This also covers '(' as the last byte: end then equals startIndex plus one,
                    // bytes[end - 1] is the '(' itself, and the tail is kept.
                    if (bytes[end - 1] != (byte) 0x29) {
                        in.readerIndex(in.readerIndex() - (bytes.length - startIndex));
                        break;
                    }
                    startIndex = end;
                } else {
                    // 其余数据整体作为一个包
                    int end = bytes.length;
                    // Any other leading byte turns the rest of the buffer into one packet. For
                    // example, "(A,B)xyz" splits into "(A,B)" and "xyz", and the latter matches
                    // neither branch below, so it produces no model and no binding.
                    packets.add(Arrays.copyOfRange(bytes, startIndex, end));
                    startIndex = end;
                }
            }
        }

        LOG.info("分包后的包数量【{}】，分包后的报文", packets.size());
        for (int i = 0; i < packets.size(); i++) {
            LOG.info("包【{}】:{}", i + 1, HexUtil.encodeHexStr(packets.get(i)));
        }

        for (byte[] packet : packets) {
            String packetHexStr = HexUtil.encodeHexStr(packet);
            LOG.info("分包后的、未解析的、未验证的、原始的数据【{}】", packetHexStr);
            // 2.1.关锁唯一标识
            String lockCode = null;
            // 2.2.以 $ 开头的二进制定位数据
            if (packet[0] == 0x24) {
                int index = 1;
                // Bytes 1 to 5 form the lock code as ten hex characters.
                lockCode = HexUtil.encodeHexStr(Arrays.copyOfRange(packet, index, index + 5));
                index = index + 5;
                ch.qos.logback.classic.Logger logger = LoggerCache.getLogger(lockCode);
                logger.info("收到响应 【{}】", packetHexStr);
                // 2.3.定位类型，取低 4 位
                index = index + 1;
                // Byte 6 is skipped; byte 7 holds the position type in its low nibble.
                int positionType = packet[index] & 0x0F;
                // 2.4.定位时间，由 UTC 转为系统时区
                index = index + 3;
                // Bytes 10 to 15 are read as the hex digits of day, month, two-digit year, hour,
                // minute and second in UTC, then shifted to the system zone.
                LocalDateTime time = LocalDateTimeUtil.parse(HexUtil.encodeHexStr(Arrays.copyOfRange(packet, index, index + 6)),
                                DateTimeFormatter.ofPattern("ddMMyyHHmmss"))
                        .atZone(ZoneOffset.UTC)
                        .withZoneSameInstant(ZoneId.systemDefault())
                        .toLocalDateTime();
                index = index + 6;
                // 2.5.纬度
                String locationN = HexUtil.encodeHexStr(Arrays.copyOfRange(packet, index, index + 4));
                index = index + 4;
                // 2.6.经度，4 个字节加第 5 个字节的高 4 位
                String locationEHex = HexUtil.encodeHexStr(new byte[]{packet[index++], packet[index++],
                        packet[index++], packet[index++], (byte) (packet[index++] & 0xF0)});
                // Longitude is bytes 20 to 23 plus the high nibble of byte 24. Masking the fifth
                // byte leaves a trailing zero digit, which is cut off, leaving nine hex digits.
                String locationE = locationEHex.substring(0, locationEHex.length() - 1);
                // The post-increments ran to 25; stepping back to 24 re-reads that shared byte for
                // the status nibble.
                index--;
                // 2.7.定位状态，第 5 个字节的低 4 位
                int locationS = packet[index] & 0x0F;
                index++;
                // 2.8.速度
                int speed = (int) (ByteHexUtil.bytesToShort(new byte[]{0x00, packet[index++]}) * 1.85);
                // 2.9.方向
                int direction = ByteHexUtil.bytesToShort(new byte[]{0x00, packet[index++]}) * 2;
                // Bytes 25 and 26 gave speed (raw value times 1.85, truncated, so 16 becomes 29)
                // and direction (raw value doubled); bytes 27 to 30 are skipped, and height is
                // byte 31.
                index = index + 4;
                // 2.10.高度
                short height = ByteHexUtil.bytesToShort(new byte[]{0x00, packet[index]});
                // Bytes 32 to 35 are skipped; the base-station data is bytes 36 and 37, and byte
                // 38 is the last value passed to Gps.build.
                index = index + 5;
                // 2.11.基站数据
                byte[] baseStation = Arrays.copyOfRange(packet, index, index + 2);
                index = index + 2;
                Gps gps = Gps.build(time, locationN, locationE, locationS, speed, direction, height, baseStation,
                        ByteHexUtil.bytesToShort(new byte[]{0x00, packet[index++]}));
                // 2.12.按定位类型区分报文
                if (positionType == 1 || positionType == 2 || positionType == 4) {
                    // Types 1, 2 and 4 produce a GPS-with-base-station model and type 3 a
                    // blind-spot upload; any other type produces no model, but the packet is still
                    // acknowledged and bound.
                    out.add(new GpsWithBaseStationDecoderModel(lockCode, gps));
                } else if (positionType == 3) {
                    out.add(new BlindSpotUploadDecoderModel(lockCode, gps));
                }
                // 2.13.回复序号
                index = index + 22;
                // After byte 38 the index moves to 39 and then to 61, so the serial number is byte
                // 61, echoed back as "(P69,0,<serial>)".
                short serialNumber = ByteHexUtil.bytesToShort(new byte[]{0x00, packet[index]});
                channel.writeAndFlush(Unpooled.copiedBuffer(buildAsciiCommand("P69",
                        CollectionUtil.newArrayList("0", String.valueOf(serialNumber)))));
            }
            // 3.以下 bytes 为通道传递的 AscII 码数据
            if (packet[0] == 0x28) {
                String ascIIStr = new String(packet);
                // Every parenthesis is removed before splitting, so data[0] is the lock code and
                // data[1] the command; "(ABC,P22,2)" gives the fields ABC, P22 and 2.
                String[] data = ascIIStr.replaceAll("\\(", "").replaceAll("\\)", "").split(",");
                lockCode = data[0];
                ch.qos.logback.classic.Logger logger = LoggerCache.getLogger(lockCode);
                logger.info("收到响应 【{}】", ascIIStr);
                String command = data[1];
                // 3.1.命令回调
                if (StringUtils.equals(command, "P04") || StringUtils.equals(command, "P06")) {
                    // The command checks here are separate if statements, but a command value
                    // matches at most one of them.
                    out.add(new CommandCallbackDecoderModel(lockCode, command));
                }
                // 3.2.回复对时（给 P22）
                if (StringUtils.equals(command, "P22") && StringUtils.equals(data[2], "2")) {
                    // The time reply uses the current UTC time in the same ddMMyyHHmmss layout
                    // that the binary packets use.
                    LocalDateTime time = LocalDateTime.now(ZoneId.of("UTC"));
                    channel.writeAndFlush(Unpooled.copiedBuffer(buildAsciiCommand("P22",
                            CollectionUtil.newArrayList("2", LocalDateTimeUtil.format(time, "ddMMyyHHmmss")))));
                }
                // 3.3.操作应答
                if (StringUtils.equals(command, "P45")) {
                    // 第 12 个字段不是 8 时上报操作应答
                    if (!StringUtils.equals(data[11], "8")) {
                        // data[11] is the twelfth field. The acknowledgement below is sent whether
                        // or not a model is produced, and it echoes data[16] as the serial.
                        out.add(OperateCommandDecoderModel.build(lockCode, data));
                    }
                    channel.writeAndFlush(Unpooled.copiedBuffer(buildAsciiCommand("P69",
                            CollectionUtil.newArrayList("0", String.valueOf(data[16])))));
                }
                // 3.4.卡相关
                if (StringUtils.equals(command, "P41")) {
                    out.add(AuthSealOrUnsealCardDecoderModel.build(lockCode, data));
                }
                // 3.5.回复 P52
                if (StringUtils.equals(command, "P52") && StringUtils.equals(data[2], "2")) {
                    // Echoes the command with "2" and the fourth field, data[3].
                    channel.writeAndFlush(Unpooled.copiedBuffer(buildAsciiCommand(command,
                            CollectionUtil.newArrayList("2", data[3]))));
                }
                // 3.6.握手
                if (StringUtils.equals(command, "@JT")) {
                    out.add(ShakeHandDecoderModel.build(lockCode));
                }

            }

            // 4.通道数据解析完成，绑定锁通道；无开始标记的数据没有锁编号，不绑定
            if (lockCode != null) {
                // Binding runs once per packet, so several packets from the same lock in one
                // buffer rebind the same pair each time; the boolean result is not used.
                bindLockChannel(lockCode, channel);
            }
        }

    }

    /**
     * 拼装 (命令,参数1,参数2...) 格式的 AscII 码报文
     */
    private byte[] buildAsciiCommand(String command, List<String> params) {
        // For "P69" with parameters "0" and "5", the result is the UTF-8 bytes of "(P69,0,5)".
        return ("(" + command + "," + String.join(",", params) + ")").getBytes(StandardCharsets.UTF_8);
    }

}
