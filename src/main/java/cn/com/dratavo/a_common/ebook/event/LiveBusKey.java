/*
 * Defines the string keys that name event-bus channels for login, session, launcher, PDF,
 * download, personal-page and message events, so that senders and observers share one constant.
 * Each value is its constant name in lower case, except COMMON_RESOURCE_DOWN_SUCCESS, which adds
 * "_file_name".
 */
package cn.com.dratavo.a_common.ebook.event;

/**
 * LiveEventBus
 *
 */
public class LiveBusKey {

    /**
     * 定义跳转到未知界面常量,需要统一回到主页
     */
    public static final String WRONG_REFER_MAIN = "wrong_refer_main";
    /**
     * 定义登录成功常量
     */
    public static final String HTTP_LOGIN_SUCCESS = "http_login_success";

    /**
     * 定义Token过期或被顶下线常量
     */
    public static final String COMMON_TOKEN_OUT_OR_OFFLINE = "common_token_out_or_offline";

    /**
     * 定义关闭其他Activity 只保留Launcher的界面
     */
    public static final String COMMON_CLOSE_LAUNCHER_ACTIVITY = "common_close_launcher_activity";
    /**
     * 定义PDF 播放进度
     */
    public static final String COMMON_PDF_PROGRESS = "common_pdf_progress";
    /**
     * 下载完成后通知刷新
     */
    public static final String COMMON_RESOURCE_DOWN_SUCCESS = "common_resource_down_success_file_name";

    /**
     * 我的界面修改学年
     */
    public static final String PERSONAL_CHANGE_YEAR = "personal_change_year";

    /**
     * 首页切换点击底部的时候尝试连接, 我的界面切换头像的时候
     */
    public static final String MAIN_ON_RESUME_TRY_CONNECT = "main_on_resume_try_connect";
    /**
     * Observers are matched by the string value, so each new key here needs a value that no other
     * constant uses.
     */
    public static final String PERSONAL_CHANGE_AVATAR = "personal_change_avatar";

    public static final String PERSONAL_CHANGE_UPDATE_BEAN = "personal_change_update_bean";



    public static final String MESSAGE_LIST_NEED_REFRESH = "message_list_need_refresh";


    /**
     * Log-out and person-center are separate channels; a post on one does not reach observers of
     * the other.
     */
    public static final String PERSONAL_CLICK_LOGIN_OUT = "personal_click_login_out";
    public static final String PERSONAL_UPDATE_PERSON_CENTER = "personal_update_person_center";

    //消息未读数
    public static final String MESSAGE_UNREAD_COUNT = "message_unread_count";


}
