/*
 * Encrypts and decrypts text with one embedded RSA public key, splitting the data into blocks
 * because a single RSA operation handles a bounded size. Encryption cuts the plaintext into pieces
 * of at most 117 bytes and Base64-encodes the joined cipher blocks. Decryption reverses this by
 * cutting the decoded bytes into 128-byte blocks. Both directions use the public key, so
 * decryptByPublicKey accepts only data encrypted with the matching private key.
 */
package com.dratavo.socket_ebook.util;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA工具类
 */
public class RSAUtils {

    private static final String KEY_ALGORITHM = "RSA/ECB/PKCS1Padding";

    /**
     * RSA最大加密明文大小
     */
    private static final int MAX_ENCRYPT_BLOCK = 117;
    /**
     * RSA最大解密密文大小
     */
    private static final int MAX_DECRYPT_BLOCK = 128;

    //1024
    private static final String PUBLIC_KEY= "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCxOEhBGnY9xYds4b52gKkk0yjG32hSD/PRTP++5xGh42EWERvOcMqSwqK3vmxcmxC/SSolml3FZAF7auxdnnhtXwaXnjdhb1fo61h6ZnaRhgL7vjlVuCAnBy+8JT80T2nyPTqHnTzNjdGgSDsArIOH35RAiTUbUVrLnD4kBmOhwwIDAQAB";


    private static PublicKey getPublicKey() throws Exception {
        // The key text is Base64 of an X.509 encoded public key, the form X509EncodedKeySpec
        // expects.
        byte[] keyBytes = Base64.decodeBase64(PUBLIC_KEY);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        return keyFactory.generatePublic(keySpec);
    }


    /**
     *  公钥加密
     */
    public static String encryptByPublicKey( String input) throws Exception {
        byte[] clearTextBytes =input.getBytes();

        int inputLen = clearTextBytes.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        Cipher cipher = Cipher.getInstance(KEY_ALGORITHM);
        cipher.init(Cipher.ENCRYPT_MODE,getPublicKey());
        int offSet = 0;
        byte[] cache;
        int i = 0;
        // 对数据分段加密
        while (inputLen - offSet > 0) {
            // For example, 250 bytes are cut as 117, 117 and 16, giving three 128-byte blocks, 384
            // bytes in all.
            if (inputLen - offSet > MAX_ENCRYPT_BLOCK) {
                cache = cipher.doFinal(clearTextBytes, offSet, MAX_ENCRYPT_BLOCK);

            } else {
                cache = cipher.doFinal(clearTextBytes, offSet, inputLen - offSet);

            }
            out.write(cache, 0, cache.length);
            i++;
            // offSet is recomputed from the block count, so it moves forward by exactly one block
            // on each pass.
            offSet = i * MAX_ENCRYPT_BLOCK;
        }

        String res = Base64.encodeBase64String(out.toByteArray());
        out.close();
        return res;
    }


    public static String decryptByPublicKey( String cipherText)
            throws Exception {


        byte[] clearTextBytes = Base64.decodeBase64(cipherText);



        Cipher cipher = Cipher.getInstance(KEY_ALGORITHM);
        cipher.init(Cipher.DECRYPT_MODE, getPublicKey());

        int inputLen = clearTextBytes.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        int offSet = 0;
        byte[] cache;
        int i = 0;
        // 对数据分段解密
        while (inputLen - offSet > 0) {

            // The decoded length must be a multiple of 128 so that each chunk is one whole cipher
            // block; 384 bytes give three chunks.
            if (inputLen - offSet > MAX_DECRYPT_BLOCK) {
                cache = cipher.doFinal(clearTextBytes, offSet, MAX_DECRYPT_BLOCK);
            } else {
                cache = cipher.doFinal(clearTextBytes, offSet, inputLen - offSet);
            }
            out.write(cache, 0, cache.length);
            i++;
            offSet = i * MAX_DECRYPT_BLOCK;

        }
        // The joined plaintext blocks are read as UTF-8.
        String res = new String(out.toByteArray(), StandardCharsets.UTF_8);
        out.close();
        return res;
    }

}
