/*
 * Builds Redis key strings for lock commands, subscriptions, data and RSA keys by joining fixed
 * prefixes with a lock code and an optional second part, and holds shared TTL and retry constants.
 */
package com.elvofen.edge.gateway.lock.utils;

public class RedisKeys {

    /*** 没锁确认的指令 */
    public static final String UNCONFIRMED_COMMAND_PREFIX = "LOCK_UNCONFIRMED_COMMAND:";

    /*** 过期key前缀 */
    public static final String EXPIRED_KEY_PREFIX = "LOCK_EXPIRED_KEY:";

    /*** 要发送指令前缀 */
    public static final String COMMAND_TO_SEND_PREFIX = "LOCK_COMMAND_TO_BE_SENT:";

    /*** 锁订阅前缀 */
    public static final String LOCK_SUB_PREFIX = "LOCK_SUB:";

    /*** 锁数据前缀 */
    public static final String LOCK_DATA_PREFIX = "LOCK_DATA:";

    /*** rsa前缀 */
    public static final String RSA_KEY_PREFIX = "LOCK-RSA:";

    /*** 固定过期时间 */
    public static final long SHORT_TTL = 10;

    /*** 固定过期时间 */
    public static final long MEDIUM_TTL = 15;

    /*** 固定过期时间 */
    public static final long LONG_TTL = 300;

    /*** 最大重试次数 */
    public static final int MAX_RETRIES = 3;

    /*** 缓存时间 */
    public static final long CACHE_DURATION = 2 * 7 * 3;

    /*** rsa密钥的key */
    public static String rsaKey(String clientId) {
        // This prefix uses a hyphen, "LOCK-RSA:", unlike the underscored LOCK_ prefixes.
        return RSA_KEY_PREFIX + clientId;
    }

    /*** 没有确认的指令锁 */
    public static String unconfirmedCommandKey(String lockCode, String commandSerial) {
        // Lock code comes first, so one lock's entries share a key prefix.
        return UNCONFIRMED_COMMAND_PREFIX + lockCode + ":" + commandSerial;
    }

    /*** 过期key */
    public static String expiredKey(String lockCode, String commandSerial) {
        // Joins the lock code and serial with "_" instead of ":", so expiredKey("L1", "0A") gives
        // "LOCK_EXPIRED_KEY:L1_0A".
        return EXPIRED_KEY_PREFIX + lockCode + "_" + commandSerial;
    }

    /*** 指令发送锁 */
    public static String commandToSendKey(String lockCode) {
        // One key per lock, with no serial part.
        return COMMAND_TO_SEND_PREFIX + lockCode;
    }

    /*** 锁订阅key */
    public static String lockSubKey(String lockCode, String sub) {
        // Uses the same lockCode:sub layout as lockDataKey; only the prefix tells the two apart.
        return LOCK_SUB_PREFIX + lockCode + ":" + sub;
    }

    /*** 锁数据key */
    public static String lockDataKey(String lockCode, String sub) {
        return LOCK_DATA_PREFIX + lockCode + ":" + sub;
    }
}
