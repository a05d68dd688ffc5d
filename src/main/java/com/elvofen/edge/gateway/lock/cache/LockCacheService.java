package com.elvofen.edge.gateway.lock.cache;

import com.github.benmanes.caffeine.cache.Cache;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
public class LockCacheService {

    private final Cache<String, Object> permanentCache;
    private final Cache<String, Object> temporaryCache;

    @Autowired
    public LockCacheService(@Qualifier("permanentCache") Cache<String, Object> permanentCache,
                            @Qualifier("temporaryCache") Cache<String, Object> temporaryCache) {
        this.permanentCache = permanentCache;
        this.temporaryCache = temporaryCache;
    }

    public Object get(String key, boolean permanent) {
        return permanent ? permanentCache.getIfPresent(key) : temporaryCache.getIfPresent(key);
    }

    public void put(String key, Object value, boolean permanent) {
        if (permanent) {
            permanentCache.put(key, value);
        } else {
            temporaryCache.put(key, value);
        }
    }

    public void remove(String key, boolean permanent) {
        if (permanent) {
            permanentCache.invalidate(key);
        } else {
            temporaryCache.invalidate(key);
        }
    }
}
