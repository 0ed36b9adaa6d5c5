/*
 * Groups two lists of key/value settings. Both are public fields that stay null when not supplied.
 */
package cn.com.dratavo.a_common.data.ebook;

import java.io.Serializable;
import java.util.ArrayList;

public class SettingBean implements Serializable {
    //模式设置
    public ArrayList<SettingFunBean> bizSchCustomConfigs;

    //答题拍照设置
    public ArrayList<SettingFunBean> bizUserCustomConfigs;
}
