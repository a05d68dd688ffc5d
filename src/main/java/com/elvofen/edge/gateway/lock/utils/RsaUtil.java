package com.elvofen.edge.gateway.lock.utils;

import cn.hutool.core.codec.Base64Decoder;
import cn.hutool.core.codec.Base64Encoder;

import com.google.common.primitives.Bytes;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.crypto.Cipher;

public class RsaUtil {

    /**
     * 生成密钥
     *
     * @param keyBit 密钥位数
     * @return 含Base64编码的publicKey和privateKey，生成失败时为null
     */
    public static Map<String, String> generateKeyMap(int keyBit) {
        // A generation failure returns null rather than an empty map.
        Map<String, String> keyMap = new HashMap<String, String>();

        KeyPair keyPair = generateKeyPair(keyBit);
        if (Objects.isNull(keyPair)) {
            return null;
        }
        // The public key is X.509-encoded and the private key PKCS#8-encoded, the forms the
        // encrypt and decrypt methods read back.
        byte[] publicKeyBytes = keyPair.getPublic().getEncoded();
        byte[] privateKeyBytes = keyPair.getPrivate().getEncoded();

        keyMap.put("publicKey", Base64Encoder.encode(publicKeyBytes));
        keyMap.put("privateKey", Base64Encoder.encode(privateKeyBytes));

        return keyMap;
    }

    /**
     * 生成公私钥对象，默认RSA
     *
     * @param keyBit 可以为，512、1024、2048、4096等
     * @return 密钥对，生成失败时为null
     */
    public static KeyPair generateKeyPair(int keyBit) {
        try {
            KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("RSA");
            keyPairGenerator.initialize(keyBit);
            return keyPairGenerator.generateKeyPair();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 用公钥加密
     *
     * @param publicKey Base64编码的公钥
     * @param data      要加密的数据
     */
    public static byte[] encryptWithPublicKey(String publicKey, byte[] data) {
        try {
            byte[] pkBytes = Base64.getDecoder().decode(publicKey);

            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PublicKey key = keyFactory.generatePublic(new X509EncodedKeySpec(pkBytes));

            // Plain "RSA" leaves mode and padding to the provider default. A single doFinal means
            // the data must fit in one block for this key, or the call fails and null is returned.
            Cipher cipher = Cipher.getInstance(keyFactory.getAlgorithm());
            cipher.init(Cipher.ENCRYPT_MODE, key);

            return cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 用私钥进行解密
     * 传入的加密字符串必须是Base64编码的，解密失败时返回null
     *
     * @param privateKey 解密的私钥
     * @param data       解密的Base64编码的密文字符串
     */
    public static String decryptWithPrivateKey(String privateKey, String data) {
        try {
            PrivateKey key = KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64Decoder.decode(privateKey)));
            // Any failure, including bad Base64 or a key of the wrong form, is printed and turned
            // into null.
            return decryptString(key, data);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * decrypts the encrypted bytes using the private key passed.
     *
     * @param privateKey     解密的私钥
     * @param encryptedBytes 要解密的加密字节
     * @return 解密后的字节，失败时为null
     */
    public static byte[] decryptWithPrivateKey(String privateKey, byte[] encryptedBytes) {
        try {
            PrivateKey key = KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64Decoder.decode(privateKey)));
            return decryptBytes(key, encryptedBytes);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 使用privateKey解密加密的字节,采用RSA算法
     *
     * @param privateKey     解密的私钥
     * @param encryptedBytes 要解密的加密字节
     * @return 解密的字节序列
     * @throws Exception 解密失败时抛出异常
     */
    public static byte[] decryptBytes(PrivateKey privateKey, byte[] encryptedBytes) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA");
        cipher.init(Cipher.DECRYPT_MODE, privateKey);

        // Each ciphertext block is exactly the modulus length, so a 2048-bit key gives 256-byte
        // blocks. The cast requires a private key in CRT form.
        int decryptBlockSize = ((RSAPrivateCrtKey) privateKey).getModulus().bitLength() / 8;
        List<byte[]> encryptedBlocks = splitIntoBlocks(encryptedBytes, decryptBlockSize);

        List<byte[]> decryptedBlocks = new ArrayList<>();
        for (byte[] encryptedBlock : encryptedBlocks) {
            decryptedBlocks.add(cipher.doFinal(encryptedBlock));
        }

        // Plaintext blocks are concatenated in ciphertext order.
        List<Byte> decryptedBytes = decryptedBlocks.stream()
                .map(Bytes::asList)
                .flatMap(List::stream)
                .collect(Collectors.toList());
        return Bytes.toArray(decryptedBytes);

    }

    /**
     * 使用 privateKey 解密提供的加密字节,采用RSA算法
     *
     * @param privateKey     解密的私钥
     * @param encryptedBase64 Base64编码的密文字符串
     * @return 解密后的字符串
     */
    public static String decryptString(PrivateKey privateKey, String encryptedBase64) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA");
        cipher.init(Cipher.DECRYPT_MODE, privateKey);

        int decryptBlockSize = ((RSAPrivateCrtKey) privateKey).getModulus().bitLength() / 8;
        List<byte[]> encryptedBlocks = splitIntoBlocks(Base64Decoder.decode(encryptedBase64), decryptBlockSize);

        ByteArrayOutputStream plaintext = new ByteArrayOutputStream();
        for (byte[] encryptedBlock : encryptedBlocks) {
            byte[] allBytes = cipher.doFinal(encryptedBlock);
            plaintext.writeBytes(allBytes);
        }

        // The blocks are joined before decoding with the platform default charset, so a character
        // split across two blocks stays whole.
        return plaintext.toString();
    }

    /**
     * 将输入的字节拆分为给定大小的拆分。
     *
     * @param input 要拆分的字节。
     * @param size  拆分的块大小。
     * @return 包含拆分字节的字节列表。
     */
    private static List<byte[]> splitIntoBlocks(byte[] input, int size) {
        // Initialize an empty list to store the split byte arrays
        List<byte[]> result = new ArrayList<>();
        // Calculate the total length of the input byte array
        int length = input.length;
        // Calculate the number of byte arrays after splitting
        final int arraysCount = (int) Math.ceil((double) length / size);
        // Iterate over each block
        for (int i = 0; i < arraysCount; i++) {
            // Calculate the starting and ending indices for the current split
            int start = i * size;
            // The last block may be shorter: 600 bytes at size 256 give blocks of 256, 256 and 88.
            // Empty input gives no blocks, so decryption returns empty output.
            int end = Math.min(start + size, length);
            // Create a new byte array for the current split
            byte[] subArray = new byte[end - start];
            // Copy the relevant portion of the input array to the new byte array
            System.arraycopy(input, start, subArray, 0, end - start);
            // Add the new byte array to the result list
            result.add(subArray);
        }

        return result;
    }
}
