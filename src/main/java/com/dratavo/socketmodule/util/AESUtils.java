/*
 * Encrypts and decrypts UTF-8 strings with AES in ECB mode, carrying ciphertext as Base64 text
 * through the local Base64 wrapper. The key sits in one static field shared by every caller.
 * setAesKeyByLogin must store a Base64-encoded key before encrypt or decrypt runs, because each
 * call decodes that field afresh.
 */
package com.dratavo.socketmodule.util;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * @Description: AES加解密工具类
 */
public class AESUtils {
    /**
     * AES方式加解密串的密钥
     */
    private static String AES_KEY_BY_LOGIN = "";
    /**
     * 密钥算法名称
     */
    private static final String KEY_ALGORITHM = "AES/ECB/PKCS7Padding";

    /**
     * 加密
     *
     * @param data : 明文
     */
    public static String encrypt(String data) throws Exception {
        // 生成密钥
        SecretKey key = getSecretKey();
        // 对数据加密
        Cipher cipher = Cipher.getInstance(KEY_ALGORITHM);
        // 使用密钥初始化，设置为加密模式
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // 执行操作
        byte[] encrypted = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));

        // With block padding the ciphertext is always a multiple of 16 bytes, so a 5-byte
        // plaintext becomes 16 bytes and then 24 Base64 characters.
        return Base64.encodeBase64String(encrypted);
    }

    /**
     * 解密
     *
     * @param data : 密文
     */
    public static String decrypt(String data) throws Exception {
        // 生成密钥
        SecretKey key = getSecretKey();

        Cipher cipher = Cipher.getInstance(KEY_ALGORITHM);
        // 使用密钥初始化，设置为解密模式
        cipher.init(Cipher.DECRYPT_MODE, key);
        // 执行操作
        byte[] result = cipher.doFinal(Base64.decodeBase64(data));
        return new String(result, StandardCharsets.UTF_8);
    }

    private static SecretKey getSecretKey() throws Exception {
        // base64编码的密钥
        byte[] decoded = Base64.decodeBase64(AES_KEY_BY_LOGIN);

        // The decoded bytes are used directly as the key, so they must be 16, 24 or 32 bytes long
        // or cipher initialisation throws.
        SecretKeySpec keySpec = new SecretKeySpec(decoded, KEY_ALGORITHM);
        return keySpec;
    }

    public static void setAesKeyByLogin(String aesKey) {
        AES_KEY_BY_LOGIN = aesKey;
    }

}
