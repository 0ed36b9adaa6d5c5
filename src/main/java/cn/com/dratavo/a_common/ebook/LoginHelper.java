/*
 * Only holds a constant log tag; the class defines no behaviour.
 */
package cn.com.dratavo.a_common.ebook;

public class LoginHelper {
    public static final String TAG = "LoginHelper";
}
