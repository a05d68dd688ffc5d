/*
 * Subclass of Jackson2JsonRedisSerializer that only sets the target type through its constructor
 * and inherits all conversion.
 */
package com.elvofen.edge.gateway.lock.storage.redis;

import org.springframework.data.redis.serializer.Jackson2JsonRedisSerializer;

/**
 * @description Redis 值的 Jackson JSON 序列化器
 */
public class JsonRedisSerializer<T> extends Jackson2JsonRedisSerializer<T> {

    public JsonRedisSerializer(Class<T> type) {
        super(type);
    }
}
