/*
 * Collects the keys under which login, agreement, display, bluetooth and permission settings are
 * saved in SharedPreferences, so every reader and writer of a setting names it the same way.
 */
package cn.com.dratavo.a_common.ebook.config;

public class SpConfig {
    /**
     * SharedPreferences Key 规定:变量全部大写，字符串内容全部小写，中间用下划线连接
     */
    public static String SP_LOGIN_SCHOOL_ = "sp_login_school_data_";
    public static String SP_LOGIN_USERNAME_ = "sp_login_username_";
    public static String SP_DOTMATRIX_ENABLE = "sp_dotmatrix_enable";
    public static String SP_PROTECT_EYE = "sp_protect_eye";
    public static String SP_BARRAGE_TEXT = "sp_barrage_text";

    public static String SP_BLUETOOTH_CONNECTED = "sp_bluetooth_connected";

    /**
     * The stored value, not the constant name, is what the preferences are saved under, so editing
     * any of these strings leaves earlier saved data unreachable.
     */
    public static String SP_LAUNCH_REQUEST_PERMISSION = "sp_lauch_request_permission";

    public static String SP_LOGIN_AGREEMENT_SHOW = "sp_login_agreement_show";
    public static String SP_LOGIN_AGREEMENT_CHECK = "sp_login_agreement_check";

    public static String SP_LOGIN_ACCOUNT = "sp_login_account_new";//账号历史记录(示例::历史记录A###历史记录B###历史记录C)
    public static String SP_LOGIN_INFO = "sp_login_info";//登录信息

    public static String SP_SERVER_TOO_LOW_PREFIX = "sp_service_too_low_";
    public static String SP_MICRO_LESSON_PREFIX = "SP_MICRO_LESSON_";
    public static String SP_USER_WIFI_URL = "SP_USER_WIFI_";


}
