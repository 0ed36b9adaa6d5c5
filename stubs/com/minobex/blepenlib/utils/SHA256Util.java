// Stand-in for the pen maker's BLE SDK (com.minobex.blepenlib): digests and random masks for the pen's password
// commands. The maker's key derivation is not available: here the password key is SHA-256 based (stated per method),
// and the maker's built-in default key is not shipped, so getDefaultTDESKey refuses.
package com.minobex.blepenlib.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

public class SHA256Util {
    private static final SecureRandom RANDOM = new SecureRandom();

    /** SHA-256 的十六进制串 */
    public static String getSHA256StrJava(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            return HexUtil.formatHexString(md.digest((str == null ? "" : str).getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** 密码的保存形式：密码的 SHA-256 */
    public static String getTDESData(String password) {
        return getSHA256StrJava(password);
    }

    /** 验证密码时解密笔端随机数的 3DES 密钥：SHA-256(保存的密码 + 同步号) 的前 24 字节 */
    public static String getTDESKey(String savedPassword, String syncNum) {
        return getSHA256StrJava(savedPassword + syncNum).substring(0, 48);
    }

    public static String getDefaultTDESKey() {
        throw new UnsupportedOperationException("笔厂默认密钥未随 SDK 提供");
    }

    /** 32 位随机掩码（每位一个字节 0/1，恰好 16 个 1），用来从 32 字节摘要中挑出 16 字节作密钥 */
    public static byte[] randomBinary() {
        byte[] bits = new byte[32];
        Arrays.fill(bits, 0, 16, (byte) 1);
        for (int i = bits.length - 1; i > 0; i--) {
            int j = RANDOM.nextInt(i + 1);
            byte t = bits[i];
            bits[i] = bits[j];
            bits[j] = t;
        }
        return bits;
    }

    /** 把 0/1 位序列（高位在前）压成字节 */
    public static byte[] randomBinaryToHex(byte[] bits) {
        byte[] out = new byte[bits.length / 8];
        for (int i = 0; i < out.length * 8; i++) {
            if (bits[i] == 1) out[i / 8] |= (byte) (0x80 >> (i % 8));
        }
        return out;
    }
}
