/*
 * Encrypts and decrypts text with AES in ECB mode under a key kept in a static field, and passes
 * ciphertext around as Base64 text. setAesKeyByLogin must be called with a Base64 key before
 * either method, since each call rebuilds the key from that field.
 */
package com.dratavo.socket_ebook.util;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密工具类
 */
public class AESUtils {

    private static final String KEY_ALGORITHM = "AES/ECB/PKCS7Padding";

    private static String AES_KEY_BY_LOGIN="";

    public static String encrypt(String input) throws Exception {
        Cipher cipher = Cipher.getInstance(KEY_ALGORITHM);

        cipher.init(Cipher.ENCRYPT_MODE, getSecretKey());
        byte[] cipherBytes = cipher.doFinal(input.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeBase64String(cipherBytes);
    }
    public static String decrypt(String input) throws Exception {
        Cipher cipher = Cipher.getInstance(KEY_ALGORITHM);
        cipher.init(Cipher.DECRYPT_MODE, getSecretKey());
        // The input is Base64 ciphertext, and the decrypted bytes are read as UTF-8.
        byte[] output = cipher.doFinal(Base64.decodeBase64(input));
        return new String(output, StandardCharsets.UTF_8);
    }
    private static SecretKey getSecretKey() throws Exception {

        // The decoded key must be 16, 24 or 32 bytes long, or cipher init throws.
        byte[] decode = Base64.decodeBase64(AES_KEY_BY_LOGIN);

        return new SecretKeySpec(decode, KEY_ALGORITHM);
    }

    public static void setAesKeyByLogin(String mAesKeyByLogin){
        AES_KEY_BY_LOGIN=mAesKeyByLogin;
    }




}
