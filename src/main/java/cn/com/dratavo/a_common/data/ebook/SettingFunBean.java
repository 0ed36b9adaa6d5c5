/*
 * Holds a single setting as a key and a string value. The value is compared as text, not as a
 * number.
 */
package cn.com.dratavo.a_common.data.ebook;

import java.io.Serializable;

public class SettingFunBean implements Serializable{
    public String configKey;
    public String configValue;//0关闭  1开启
}
