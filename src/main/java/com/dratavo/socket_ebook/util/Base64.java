/*
 * Adapts the sauronsoftware Base64 codec to strings, reading input text in the platform default
 * charset.
 */
package com.dratavo.socket_ebook.util;

public class Base64 {
    public static byte[] decodeBase64(String base64) throws Exception
    {
        return it.sauronsoftware.base64.Base64.decode(base64.getBytes());
    }
    public static String encodeBase64String(byte[] bytes) throws Exception
    {
        return  new String(it.sauronsoftware.base64.Base64.encode(bytes));
    }
}
