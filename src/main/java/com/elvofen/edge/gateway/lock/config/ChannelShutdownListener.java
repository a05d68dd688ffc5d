/*
 * Closes every lock channel when the Spring context shuts down, logging each close through the
 * per-lock logger keyed by lock code.
 */
package com.elvofen.edge.gateway.lock.config;

import com.elvofen.edge.gateway.lock.channel.ChannelRegistry;
import com.elvofen.edge.gateway.lock.utils.LoggerCache;

import io.netty.channel.Channel;

import java.util.Map;

import lombok.extern.slf4j.Slf4j;

import org.springframework.context.ApplicationListener;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.event.ContextClosedEvent;

@Slf4j
@Configuration
public class ChannelShutdownListener implements ApplicationListener<ContextClosedEvent> {

    /**
     * The loop walks the live ConcurrentHashMap, which tolerates concurrent changes without
     * throwing; close is asynchronous, so channels may still be closing when this returns.
     */
    public void closeChannels(ContextClosedEvent contextClosedEvent) {
        for (Map.Entry<String, Channel> entry : ChannelRegistry.channelMap.entrySet()) {
            String key = entry.getKey();
            Channel channel = entry.getValue();
            LoggerCache.getLogger(key).info("通讯模块重启，关闭 {} - {} Channel 通道", key, channel.id().asLongText());
            channel.close();
        }
    }

    @Override
    public void onApplicationEvent(ContextClosedEvent contextClosedEvent) {
        closeChannels(contextClosedEvent);
    }

}
