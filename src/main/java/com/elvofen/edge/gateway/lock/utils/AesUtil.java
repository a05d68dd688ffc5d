/*
 * Encrypts and decrypts raw byte arrays with AES in ECB mode without padding, using a key given as
 * bytes. Each public method builds a fresh Cipher through getCipher and runs doFinal once. Any
 * failure is wrapped in a RuntimeException, so callers handle no checked exceptions. Because no
 * padding is added, every input length must already be a multiple of the 16-byte block, and the
 * key must be a valid AES length of 16, 24 or 32 bytes.
 */
package com.elvofen.edge.gateway.lock.utils;

import cn.hutool.core.util.ArrayUtil;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密工具类
 */
public class AesUtil {

    private static final String ALGORITHM = "AES";
    /**
     * With ECB and NoPadding, doFinal rejects any input whose length is not a multiple of 16: a
     * 20-byte input fails, while a 32-byte input passes.
     */
    private static final String TRANSFORMATION = "AES/ECB/NoPadding";
    private static final int KEY_SIZE = 256;

    public static byte[] encrypt(byte[] src, byte[] key) {
        try {
            Cipher cipher = getCipher(key, Cipher.ENCRYPT_MODE);
            return cipher.doFinal(src);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The text is Base64-decoded before decryption, so the decoded length must be a multiple of
     * 16. Invalid Base64 raises IllegalArgumentException, which is wrapped like every other
     * failure.
     */
    public static byte[] decryptBase64(String encodedSrc, byte[] key) {
        try {
            Cipher cipher = getCipher(key, Cipher.DECRYPT_MODE);
            return cipher.doFinal(Base64.getDecoder().decode(encodedSrc));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static byte[] decryptTrimZeros(byte[] src, byte[] key) {
        try {
            Cipher cipher = getCipher(key, Cipher.DECRYPT_MODE);
            byte[] decrypted = cipher.doFinal(src);
            // 去除末尾补齐的0
            int end = decrypted.length - 1;
            // The loop scans backwards to the last non-zero byte. For example, a 16-byte block
            // that decrypts to 41 42 followed by 14 zero bytes stops at end 1 and returns 2 bytes.
            // Trailing 0x00 bytes that belong to the plaintext itself are removed too, and an
            // all-zero block yields an empty array.
            while (end >= 0 && decrypted[end] == 0) {
                end--;
            }
            return ArrayUtil.sub(decrypted, 0, end + 1);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static Cipher getCipher(byte[] key, int opMode) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(opMode, toSecretKey(key));
            return cipher;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * This overload derives the key from a password string through generateKey instead of using
     * the key bytes directly.
     */
    private static Cipher getCipher(String key, int opMode) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(opMode, generateKey(key));
            return cipher;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Produces a 256-bit AES key from a KeyGenerator seeded with the password's bytes in the
     * platform default charset.
     */
    private static SecretKeySpec generateKey(String password) {
        try {
            KeyGenerator keyGen = KeyGenerator.getInstance(ALGORITHM);
            keyGen.init(KEY_SIZE, new SecureRandom(password.getBytes()));
            SecretKey secretKey = keyGen.generateKey();
            byte[] encoded = secretKey.getEncoded();
            return new SecretKeySpec(encoded, ALGORITHM);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Wraps the bytes as they are. Their length is checked only later, when cipher.init runs.
     */
    private static SecretKeySpec toSecretKey(byte[] keyBytes) {
        return new SecretKeySpec(keyBytes, ALGORITHM);
    }
}
