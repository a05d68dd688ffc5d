/*
 * Holds the channel state shared across the gateway: a group of active Netty channels and a
 * concurrent map from each lock code to that lock's channel.
 */
package com.elvofen.edge.gateway.lock.channel;

import io.netty.channel.Channel;
import io.netty.channel.group.ChannelGroup;
import io.netty.channel.group.DefaultChannelGroup;
import io.netty.util.concurrent.GlobalEventExecutor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ChannelRegistry {

    /**
     * 存放所有活动的 Channel
     */
    public static final ChannelGroup channelGroup = new DefaultChannelGroup(GlobalEventExecutor.INSTANCE);

    /**
     * 存放锁编号与活动的 Channel 的映射关系
     */
    public static final Map<String, Channel> channelMap = new ConcurrentHashMap<>();

}
