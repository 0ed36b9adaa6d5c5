/*
 * Static helpers for file names: the extension of a URL, and a lower-case MD5 hex name for a key.
 */
package cn.com.dratavo.a_common.ebook.util;

import com.blankj.utilcode.util.EncryptUtils;

/**
 * 资源文件名工具
 */
public class FileUtils {

    /**
     * 地址的文件后缀（不含"."，无后缀时为空串）
     */
    public static String getPrefix(String url) {
        if (url == null) return "";
        // The query and fragment are dropped first, so a.jpg?v=2 yields jpg.
        String path = url.split("[?#]")[0];
        int dot = path.lastIndexOf('.');
        // A dot before the last slash belongs to a folder, so /a.b/c yields an empty string.
        return dot < 0 || dot < path.lastIndexOf('/') ? "" : path.substring(dot + 1);
    }

    /**
     * 由字符串生成本地文件名（MD5）
     */
    public static String generate(String key) {
        // A null key is hashed as an empty string.
        return EncryptUtils.encryptMD5ToString(key == null ? "" : key).toLowerCase();
    }
}
