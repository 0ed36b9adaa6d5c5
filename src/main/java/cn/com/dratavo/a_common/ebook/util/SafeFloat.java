/*
 * Parses a trimmed string to float, giving 0 for null or unparsable text; " 1.5 " gives 1.5.
 */
package cn.com.dratavo.a_common.ebook.util;

/**
 * 字符串转 float，空或格式错误时为 0
 */
public class SafeFloat {

    public static float valueOf(String value) {
        if (value == null) return 0f;
        try {
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }
}
