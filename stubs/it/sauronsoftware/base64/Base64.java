// Stand-in for javabase64 (it.sauronsoftware.base64): the byte[] encode/decode the socket modules' Base64 wrappers call.
package it.sauronsoftware.base64;

public class Base64 {

    public static byte[] encode(byte[] bytes) {
        return java.util.Base64.getEncoder().encode(bytes);
    }

    // 容许换行等 MIME 分隔
    public static byte[] decode(byte[] bytes) {
        return java.util.Base64.getMimeDecoder().decode(bytes);
    }
}
