/*
 * Base decoder that keeps the shared ChannelRegistry.channelMap, from lock code to channel, in
 * step with connections. Subclasses call bindLockChannel after they identify the lock behind a
 * message. It evicts an older channel for the same lock and refuses a channel that is already
 * bound to a different lock. When a channel unregisters, the mapping, the lock's command queue and
 * its cached sub and data entries are cleared. This happens only if the registry still points at
 * that channel and the channel was not closed as a replaced duplicate.
 */
package com.elvofen.edge.gateway.lock.netty.decoder;

import com.elvofen.edge.gateway.lock.cache.LockCacheService;
import com.elvofen.edge.gateway.lock.channel.ChannelRegistry;
import com.elvofen.edge.gateway.lock.queue.QueueStore;
import com.elvofen.edge.gateway.lock.utils.LoggerCache;
import com.elvofen.edge.gateway.lock.utils.RedisKeys;

import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;
import io.netty.util.Attribute;
import io.netty.util.AttributeKey;

import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Description 锁通道处理器的抽象基类，维护关锁与通道的绑定关系
 */
public abstract class LockChannelHandler extends ByteToMessageDecoder {

    private static final Logger LOG = LoggerFactory.getLogger(LockChannelHandler.class);

    /**
     * Attribute key used as a marker on a replaced channel; only whether its value is non-blank is
     * checked.
     */
    private static final String SAME_LOCK_CHANNEL_ATTR_KEY = "SAME_LOCK_DIFFERENT_CHANNEL_ID";

    private final LockCacheService lockCacheService;

    private final QueueStore queueStore;

    public LockChannelHandler(LockCacheService lockCacheService, QueueStore queueStore) {
        this.lockCacheService = lockCacheService;
        this.queueStore = queueStore;
    }

    @Override
    public void channelRegistered(ChannelHandlerContext ctx) throws Exception {
        Channel channel = ctx.channel();
        LOG.info("通道【{}】在【{}】建立连接", channel.id().asLongText(), channel.localAddress());
        super.channelRegistered(ctx);
    }

    @Override
    public void channelUnregistered(ChannelHandlerContext ctx) throws Exception {
        super.channelUnregistered(ctx);
        // 1.断开连接的通道
        Channel channel = ctx.channel();
        // 2.绑定的锁
        Attribute<String> attr = channel.attr(AttributeKey.valueOf("lockCode"));
        if (StringUtils.isNotBlank(attr.get())) {
            String lockCode = attr.get();
            // 打印 lockCode 日志
            ch.qos.logback.classic.Logger logger = LoggerCache.getLogger(lockCode);
            String channelId = channel.id().asLongText();
            // 判断是否是因为主动关闭旧通道导致的关闭
            Attribute<String> sameLockAttr = channel.attr(AttributeKey.valueOf(SAME_LOCK_CHANNEL_ATTR_KEY));
            // bindLockChannel tags an old channel before closing it, so its unregistration here
            // skips cleanup that would otherwise wipe state now owned by the new channel.
            if (StringUtils.isNotBlank(sameLockAttr.get())) {
                logger.info("关闭关锁 {} 的旧通道 {}，不发布离线消息", lockCode, channelId);
                return;
            }
            Channel boundChannel = ChannelRegistry.channelMap.get(lockCode);
            // A newer channel may already own the lock code; comparing long ids leaves that newer
            // binding untouched and only removes an entry that still points at this channel.
            if (StringUtils.equals(boundChannel.id().asLongText(), channelId)) {
                //  a. 取消关锁连接关联关系
                ChannelRegistry.channelMap.remove(lockCode);
                logger.info("取消关锁 {} - 通道 {} 连接关联关系", lockCode, channelId);
                //  b. 发布离线消息
                queueStore.getOrCreateQueue(RedisKeys.commandToSendKey(lockCode)).clear();
                // Together with the queue clear above, this empties the queue under the lock's
                // command-to-send key and removes its sub and data cache entries by wildcard
                // pattern.
                lockCacheService.remove(RedisKeys.lockSubKey(lockCode, "*"), false);
                lockCacheService.remove(RedisKeys.lockDataKey(lockCode, "*"), false);
                logger.info("发布 {} 离线消息", lockCode);
            }
        }

    }

    /**
     * 客户端和关锁绑定通道
     */
    public boolean bindLockChannel(String lockCode, Channel channel) {
        // 打印 lockCode 日志
        ch.qos.logback.classic.Logger logger = LoggerCache.getLogger(lockCode);
        String channelId = channel.id().asLongText();
        // This is the registry entry for the lock before binding; it may be this same channel,
        // another channel, or absent.
        Channel oldChannel = ChannelRegistry.channelMap.get(lockCode);
        // 1.查找是否存在重复连接 关锁 的其他通道，有重复，关闭旧通道
        if (Objects.nonNull(oldChannel)) {
            String oldChannelId = oldChannel.id().asLongText();
            // Re-binding the same channel does nothing here. Only a different channel for the same
            // lock is tagged and then closed asynchronously, with a listener that only logs, so
            // binding continues without waiting. The tag is set before close() so that the
            // resulting channelUnregistered sees it.
            if (!StringUtils.equals(oldChannelId, channelId)) {
                // 设置属性，通知 channelUnregistered 不要提交离线订阅消息
                Attribute<String> attr = oldChannel.attr(AttributeKey.valueOf(SAME_LOCK_CHANNEL_ATTR_KEY));
                attr.set(SAME_LOCK_CHANNEL_ATTR_KEY);
                // 不在事件循环中阻塞等待关闭，关闭结果由监听器记录
                oldChannel.close().addListener((ChannelFutureListener) future -> {
                    if (future.isSuccess()) {
                        logger.info("关闭 {} Channel 通道 {}", lockCode, oldChannelId);
                    } else {
                        logger.error("关闭 {} 通道 {} 异常 {}", lockCode, oldChannelId, future.cause().getMessage());
                    }
                });
            }
        }
        // 2.其他通道
        for (Map.Entry<String, Channel> entry : ChannelRegistry.channelMap.entrySet()) {
            Channel otherChannel = entry.getValue();
            // Step 2 looks for this channel registered under another lock code; when found,
            // otherChannel is this very channel.
            String otherChannelId = otherChannel.id().asLongText();
            // 2.1.通道是否被占用
            if (!StringUtils.equals(entry.getKey(), lockCode)) {
                // 2.2.占用该通道的关锁是否和当前登录的关锁一致
                if (StringUtils.equals(otherChannelId, channelId)) {
                    // 如果不一致，关闭通道
                    ChannelFuture chFuture = otherChannel.close();
                    ch.qos.logback.classic.Logger otherLogger = LoggerCache.getLogger(lockCode);
                    otherLogger.info("该通道 {} 被其他设备号 {} 占用，与当前设备号 {} 不一致",
                            channelId, entry.getKey(), lockCode);
                    chFuture.addListener((ChannelFutureListener) future -> {
                        if (future.isSuccess()) {
                            otherLogger.info("关闭 {} Channel 通道 {}", lockCode, otherChannelId);
                        } else {
                            logger.error("关闭 {} 通道 {} 异常 {}", lockCode, otherChannelId, future.cause().getMessage());
                        }
                    });
                    // The current channel is being closed, so the method returns false without
                    // binding; by this point step 1 may already have started closing an older
                    // channel of lockCode.
                    return false;
                }
            }
        }
        // 3.绑定
        ChannelRegistry.channelMap.put(lockCode, channel);
        // 在 channel 的 attribute 中记录下当前绑定的 关锁
        Attribute<String> attr = channel.attr(AttributeKey.valueOf("lockCode"));
        // 已经绑定的不再绑定
        if (StringUtils.isBlank(attr.get())) {
            // The attribute keeps the first lock code written; step 2 already rejects a different
            // code, so it matches the registry key.
            attr.set(lockCode);
        }
        logger.info("更新关锁 {} - 通道 {} 连接关联关系", lockCode, channelId);
        // Returns true once the registry maps lockCode to this channel, including when it already
        // did.
        return true;
    }

}
