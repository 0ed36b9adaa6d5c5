/*
 * Parses a trimmed string to int; null, non-numbers, decimals like "1.5" and values outside int
 * range give 0.
 */
package cn.com.dratavo.a_common.ebook.util;

/**
 * 字符串转 int，空或格式错误时为 0
 */
public class SafeInteger {

    public static int valueOf(String value) {
        if (value == null) return 0;
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
