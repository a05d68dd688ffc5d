/*
 * Wraps the two qualified Caffeine caches behind get, put and remove, with a boolean that picks
 * the permanent or temporary cache on each call. Keys ending in "*" are treated as prefixes for
 * get and remove, while put always stores the key literally.
 */
package com.elvofen.edge.gateway.lock.cache;

import com.github.benmanes.caffeine.cache.Cache;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
public class LockCacheService {

    private static final String WILDCARD = "*";

    private final Cache<String, Object> permanentCache;
    private final Cache<String, Object> temporaryCache;

    @Autowired
    public LockCacheService(@Qualifier("permanentCache") Cache<String, Object> permanentCache,
                            @Qualifier("temporaryCache") Cache<String, Object> temporaryCache) {
        this.permanentCache = permanentCache;
        this.temporaryCache = temporaryCache;
    }

    /**
     * A key that ends in "*" matches every key with that prefix; the first match is returned.
     */
    public Object get(String key, boolean permanent) {
        // With several prefix matches, the iteration order of asMap is not defined, so which value
        // comes back is arbitrary; a bare "*" gives an empty prefix and matches any entry.
        Cache<String, Object> cache = permanent ? permanentCache : temporaryCache;
        // A null key throws NullPointerException here, before either cache is touched.
        if (key.endsWith(WILDCARD)) {
            String prefix = StringUtils.removeEnd(key, WILDCARD);
            return cache.asMap().entrySet().stream().filter(entry -> entry.getKey().startsWith(prefix))
                    .map(Map.Entry::getValue).findFirst().orElse(null);
        }
        return cache.getIfPresent(key);
    }

    /**
     * Caffeine rejects null keys and values with NullPointerException, so a null value cannot be
     * cached to mark absence.
     */
    public void put(String key, Object value, boolean permanent) {
        if (permanent) {
            permanentCache.put(key, value);
        } else {
            temporaryCache.put(key, value);
        }
    }

    /**
     * A key that ends in "*" removes every key with that prefix.
     */
    public void remove(String key, boolean permanent) {
        if (key.endsWith(WILDCARD)) {
            String prefix = StringUtils.removeEnd(key, WILDCARD);
            Cache<String, Object> cache = permanent ? permanentCache : temporaryCache;
            // removeIf on the asMap key view removes entries from the cache itself; with key
            // "lock:*", the keys "lock:1" and "lock:abc" both go, and "lockX" stays.
            cache.asMap().keySet().removeIf(cached -> cached.startsWith(prefix));
        } else if (permanent) {
            permanentCache.invalidate(key);
        } else {
            temporaryCache.invalidate(key);
        }
    }
}
