/*
 * Builds two named Caffeine caches of String keys to Object values for injection by qualifier. The
 * permanent one has no expiry or size bound; the temporary one drops entries ten minutes after
 * their last write and holds about 100 entries.
 */
package com.elvofen.edge.gateway.lock.cache;

import com.github.benmanes.caffeine.cache.Cache;
import com.github.benmanes.caffeine.cache.Caffeine;

import java.util.concurrent.TimeUnit;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class CacheConfig {

    /**
     * 永久缓存 - 手动删除
     */
    @Bean("permanentCache")
    public Cache<String, Object> permanentCache() {
        return Caffeine.newBuilder().build();
    }

    /**
     * 临时缓存 - 设置过期时长
     */
    @Bean("temporaryCache")
    public Cache<String, Object> temporaryCache() {
        // Caffeine may evict entries before the ten-minute expiry once the entry count goes above
        // 100, and which entries go is Caffeine's choice, not strictly the oldest.
        return Caffeine.newBuilder()
                .expireAfterWrite(10, TimeUnit.MINUTES) // 写入10分钟后过期
                .maximumSize(100) // 最大缓存项数
                .build();
    }

}
