/*
 * Provides the shared sending path for lock command encoders. Netty hands each outbound model to
 * encode, which delegates to sendCommand. That method picks text or binary framing from the local
 * port's configured name and holds binary commands in a queue while the lock has an unconfirmed
 * one. It then asks the subclass for bytes, writes them with a listener that logs describeResult,
 * and records the command as unconfirmed under a code taken from the frame. Subclasses supply
 * encodeCommand and describeResult, and may change the acknowledgement fields in their
 * constructors.
 */
package com.elvofen.edge.gateway.lock.netty.encoder;

import ch.qos.logback.classic.Logger;

import cn.hutool.core.util.HexUtil;

import com.elvofen.edge.gateway.lock.log.LockUnconfirmedCommandModel;
import com.elvofen.edge.gateway.lock.netty.model.base.CommandBaseModel;
import com.elvofen.edge.gateway.lock.cache.LockCacheService;
import com.elvofen.edge.gateway.lock.queue.QueueStore;
import com.elvofen.edge.gateway.lock.utils.LoggerCache;
import com.elvofen.edge.gateway.lock.utils.RedisKeys;
import com.elvofen.edge.gateway.sdk.config.yml.PortDefinition;
import com.elvofen.edge.gateway.sdk.config.yml.PortDefinitionProperty;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @Description 编码基类
 */
@ChannelHandler.Sharable
public abstract class BaseCommandEncoder<T extends CommandBaseModel> extends MessageToByteEncoder<T> {

    @Resource
    private QueueStore queueService;
    @Resource
    LockCacheService caffeineService;

    @Autowired
    private PortDefinition portDefinition;

    protected boolean ackRequired = true;
    protected long ackTimeout = 42L;
    protected long retryInterval = 10L;
    /**
     * Fixed at 42 when fields initialize; it does not follow later constructor changes to
     * ackTimeout.
     */
    protected int expireSeconds = Math.toIntExact(ackTimeout);

    protected void sendCommand(ChannelHandlerContext ctx, T encoderModel, ByteBuf buf)
            throws Exception {
        String lockCode = encoderModel.getLockCode();
        String commandLogId = encoderModel.getCommandLogId();
        Logger logger = LoggerCache.getLogger(lockCode);

        InetSocketAddress inetSocketAddress = (InetSocketAddress) ctx.channel().localAddress();
        Integer port = inetSocketAddress.getPort();
        // The map is rebuilt on every send. Collectors.toMap throws IllegalStateException if two
        // servers share a port, and the local port must be listed or get(port) yields null.
        Map<Integer, PortDefinitionProperty> portPropertyMap = portDefinition.getServers().stream()
                .collect(Collectors.toMap(PortDefinitionProperty::getPort,
                        property -> property));
        // Only a port named joinTech gets text frames; every other configured port is binary.
        boolean isBinaryFrame = !StringUtils.equals(portPropertyMap.get(port).getName(), "joinTech");
        if (isBinaryFrame) {
            // On binary ports, anything returned for the lock's wildcard unconfirmed key diverts
            // the model to the lock's to-send queue. The method then returns without writing or
            // recording.
            Object unconfirmedCommands = caffeineService.get(
                    RedisKeys.unconfirmedCommandKey(lockCode, "*"), false);
            if (Objects.nonNull(unconfirmedCommands)) {
                queueService.offer(RedisKeys.commandToSendKey(lockCode), encoderModel);
                logger.info("\u5b58\u5728\u672a\u786e\u8ba4\u7684\u6307\u4ee4\uff0c\u5f53\u524d\u8bf7\u6c42\u7684\u6307\u4ee4\u64cd\u4f5c\u5165\u961f\u3010{}\u3011\u5ef6\u8fdf\u4e0b\u53d1", encoderModel);
                return;
            }
        }
        byte[] bytes = encodeCommand(ctx, encoderModel, isBinaryFrame);
        // Binary frames are logged as hex, and text frames as a string decoded with the platform
        // charset.
        String sendCommand = isBinaryFrame
                ? HexUtil.encodeHexStr(bytes)
                : new String(bytes);
        ctx.writeAndFlush(Unpooled.copiedBuffer(bytes)).addListener(new ChannelFutureListener() {
            @Override
            public void operationComplete(ChannelFuture future) throws Exception {
                String channelId = ctx.channel().id().asLongText();
                logger.info(
                        describeResult(future, encoderModel, channelId, sendCommand));
            }
        });

        // The record is stored right after writeAndFlush is called, without waiting for the
        // listener. It holds a counter starting at 0 and goes in with an empty-string expiry entry
        // under the same command code.
        String commandCode = extractCommandCode(bytes, isBinaryFrame);
        LockUnconfirmedCommandModel unconfirmedModel = LockUnconfirmedCommandModel
                .create(commandCode, encoderModel, commandLogId, sendCommand);
        Map<String, Object> value = new HashMap<>();
        value.put(LockUnconfirmedCommandModel.class.getSimpleName(), unconfirmedModel);
        value.put("counter", 0);
        caffeineService.put(RedisKeys.unconfirmedCommandKey(lockCode, commandCode),
                value, false);
        caffeineService.put(RedisKeys.expiredKey(lockCode, commandCode), "", false);
    }

    abstract public byte[] encodeCommand(ChannelHandlerContext context, T encoderModel,
                                         boolean isBinaryFrame);

    abstract public String describeResult(ChannelFuture future, T encoderModel, String channelId,
                                          String sendCommand);

    /**
     * Binary frames use the two bytes before the checksum and end byte, so random bytes 0x3A,0x7F
     * give "3A7F". A text frame "(P41,1,1,1,A1B2)" loses its brackets and yields its first field,
     * "P41".
     */
    private String extractCommandCode(byte[] bytes, boolean isBinaryFrame) {
        int len = bytes.length;
        return isBinaryFrame
                ? HexUtil.encodeHexStr(new byte[]{bytes[len - 4], bytes[len - 3]}).toUpperCase()
                : new String(bytes).replaceAll("\\(", "").replaceAll("\\)", "").split(",")[0];
    }

    @Override
    protected void encode(ChannelHandlerContext ctx, T encoderModel, ByteBuf out)
            throws Exception {
        // The out buffer is left untouched; the frame goes out through ctx.writeAndFlush inside
        // sendCommand.
        this.sendCommand(ctx, encoderModel, out);
    }
}
