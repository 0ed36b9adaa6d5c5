/*
 * Encrypts and decrypts strings with one RSA public key, read from the homework.server.rsa.key
 * system property or a built-in default and parsed again on every call. With PKCS#1 padding RSA
 * handles one block per operation. Encryption therefore cuts the plaintext bytes into 117-byte
 * pieces and joins the 128-byte results before Base64 encoding, and decryption cuts the decoded
 * bytes into 128-byte blocks. These sizes fit a 128-byte (1024-bit) modulus, where padding takes
 * 11 bytes.
 */
package com.dratavo.socketmodule.util;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * @Description: RSA加解密工具类
 */
public class RSAUtils {

    /**
     * RSA最大解密大小
     */
    private static final int MAX_DECRYPT_BLOCK = 128;

    /**
     * RSA最大加密大小
     */
    private static final int MAX_ENCRYPT_BLOCK = 117;

    /**
     * 密钥算法名称
     */
    private static final String KEY_ALGORITHM = "RSA/ECB/PKCS1Padding";
    /**
     * base64编码的公钥
     */
    private static final String PUBLIC_KEY = System.getProperty("homework.server.rsa.key", "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCxOEhBGnY9xYds4b52gKkk0yjG32hSD/PRTP++5xGh42EWERvOcMqSwqK3vmxcmxC/SSolml3FZAF7auxdnnhtXwaXnjdhb1fo61h6ZnaRhgL7vjlVuCAnBy+8JT80T2nyPTqHnTzNjdGgSDsArIOH35RAiTUbUVrLnD4kBmOhwwIDAQAB");

    private static PublicKey getPublicKey() throws Exception {

        // base64编码的公钥
        byte[] decoded = Base64.decodeBase64(PUBLIC_KEY);
        // The decoded key must be an X.509 SubjectPublicKeyInfo structure, the form
        // X509EncodedKeySpec parses.
        X509EncodedKeySpec pkcs8KeySpec = new X509EncodedKeySpec(decoded);
        KeyFactory factory = KeyFactory.getInstance("RSA");
        PublicKey publicKey = factory.generatePublic(pkcs8KeySpec);
        return publicKey;
    }

    /**
     * 公钥加密
     *
     * @param data 未加密字符串
     */
    public static String encryptByPublicKey(String data) throws Exception {
        byte[] bytes = data.getBytes();
        int inputLen = bytes.length;
        int offSet = 0;
        int i = 0;
        // 对数据分段加密
        byte[] cache;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Cipher cipher = Cipher.getInstance(KEY_ALGORITHM);
        cipher.init(Cipher.ENCRYPT_MODE, getPublicKey());

        while (inputLen - offSet > 0) {
            if (inputLen - offSet > MAX_ENCRYPT_BLOCK) {
                cache = cipher.doFinal(bytes, offSet, MAX_ENCRYPT_BLOCK);
            } else {
                cache = cipher.doFinal(bytes, offSet, inputLen - offSet);
            }
            out.write(cache, 0, cache.length);
            // For 300 input bytes the pieces start at 0, 117 and 234 (66 bytes). The offset then
            // reaches 351 and the loop ends, giving 3 × 128 = 384 output bytes.
            offSet = ++i * MAX_ENCRYPT_BLOCK;
        }
        String s = Base64.encodeBase64String(out.toByteArray());
        out.close();
        return s;
    }

    /**
     * 公钥解密
     *
     * @param encryptedData 密文
     */
    public static String decryptByPublicKey(String encryptedData) throws Exception {
        byte[] bytes = Base64.decodeBase64(encryptedData);
        int inputLen = bytes.length;
        int offSet = 0;
        int i = 0;
        // 对数据分段解密
        byte[] cache;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Cipher cipher = Cipher.getInstance(KEY_ALGORITHM);
        // Decrypting with the public key undoes encryption made with the matching private key.
        cipher.init(Cipher.DECRYPT_MODE, getPublicKey());
        while (inputLen - offSet > 0) {
            if (inputLen - offSet > MAX_DECRYPT_BLOCK) {
                cache = cipher.doFinal(bytes, offSet, MAX_DECRYPT_BLOCK);
            } else {
                cache = cipher.doFinal(bytes, offSet, inputLen - offSet);
            }
            out.write(cache, 0, cache.length);
            offSet = ++i * MAX_DECRYPT_BLOCK;
        }
        // The pieces are joined before UTF-8 decoding, so a character split across two blocks
        // still decodes correctly.
        String s = new String(out.toByteArray(), StandardCharsets.UTF_8);
        out.close();
        return s;
    }

}
