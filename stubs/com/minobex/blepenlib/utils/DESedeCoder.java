// Stand-in for the pen maker's BLE SDK (com.minobex.blepenlib): 3DES (ECB, zero-padded to 8-byte blocks) for the pen's
// password commands. An 8- or 16-byte key is repeated to 24 bytes (K1K1K1 / K1K2K1).
package com.minobex.blepenlib.utils;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class DESedeCoder {
    public static byte[] encrypt(byte[] data, byte[] key) {
        return run(Cipher.ENCRYPT_MODE, data, key);
    }

    public static byte[] decrypt(byte[] data, byte[] key) {
        return run(Cipher.DECRYPT_MODE, data, key);
    }

    private static byte[] run(int mode, byte[] data, byte[] key) {
        byte[] k = new byte[24];
        for (int i = 0; i < k.length; i++) k[i] = key[i % key.length];
        try {
            Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
            cipher.init(mode, new SecretKeySpec(k, "DESede"));
            return cipher.doFinal(Arrays.copyOf(data, (data.length + 7) / 8 * 8));
        } catch (Exception e) {
            throw new IllegalStateException("3DES failed", e);
        }
    }
}
