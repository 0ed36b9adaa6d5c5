/*
 * Adapts the sauronsoftware Base64 codec to string-to-bytes decoding and bytes-to-string encoding
 * for the crypto helpers.
 */
package com.dratavo.socketmodule.util;

public class Base64 {

    public static byte[] decodeBase64(String data) throws Exception {
        return it.sauronsoftware.base64.Base64.decode(data.getBytes());
    }

    public static String encodeBase64String(byte[] binaryData) throws Exception {
        return new String(it.sauronsoftware.base64.Base64.encode(binaryData));
    }

}
