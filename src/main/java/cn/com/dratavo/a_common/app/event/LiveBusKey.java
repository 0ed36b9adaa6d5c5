/*
 * Holds the string keys that LiveBus routes events by, grouped by screen area such as mine, class
 * live, homework, wrong questions, login and common. A poster and its subscribers meet only when
 * they pass the same string, so each constant's value, not its name, is the channel. The type
 * carried on a key is agreed by convention; for example, COMMON_SOCKET_SEND_ALL carries a Boolean
 * from PenUploadView's retry tap. Two constants with equal values would share one channel, so a
 * new key needs a value not used here.
 */
package cn.com.dratavo.a_common.app.event;

public class LiveBusKey {
    public static final String NOTIFY_CHECK_ANSWER_AFTER = "notify_check_answer_after";
    public static final String NOTIFY_CHECK_ANSWER_AFTER_RESULT = "notify_check_answer_after_result";

    //界面刷新
    public static final String MINE_CLOSE_HELP = "mine_close_help";
    public static final String MINE_REFER_USER_INFO = "mine_refer_user_info";
    public static final String MINE_CLOSE_PEN_DETAIL = "mine_close_pen_detail";
    public static final String MINE_HELP_POST_RESULT_SUCCESS = "mine_help_post_result_success";
    public static final String MINE_HELP_POST_RESULT_FAIL = "mine_help_post_result_fail";
    public static final String MINE_REFER_SCHOOL_YEAR = "mine_refer_school_year";

    public static final String CLASS_LIVE_PAGE_DETAIL = "class_live_page_detail";
    public static final String CLASS_LIVE_SHOW_TOAST = "class_live_show_toast";
    public static final String CLASS_LIVE_SHOW_DIALOG = "class_live_show_dialog";
    public static final String CLASS_LIVE_SHOW_LIKE = "class_live_show_like";
    public static final String CLASS_LIVE_CLOSED = "class_live_closed";
    public static final String CLASS_LIVE_SINGLE_TAP = "class_live_single_tap";
    public static final String CLASS_LIVE_DOT_PREVIEW = "class_live_dot_preview";
    public static final String CLASS_LIVE_PEN_UPLOAD_STATUS = "class_live_pen_upload_status";
    public static final String CLASS_LIVE_PEN_UPLOAD_RE = "class_live_pen_upload_re";
    public static final String CLASS_LIVE_STATUS_CLICK="class_live_status_click";
    public static final String CLASS_LIVE_STATUS_REFER="class_live_status_refer";

    public static final String HOMEWORK_CLOSE_DETAIL = "homework_close_detail";
    public static final String HOMEWORK_DETAIL_CLICK_SEQ = "homework_detail_click_seq";
    public static final String HOMEWORK_DETAIL_REQ_WALL = "homework_detail_req_wall";
    public static final String HOMEWORK_DETAIL_WALL_DETAIL = "homework_detail_wall_detail";
    /**
     * The value ends in header_seq with no scroll part, so code matching the raw string must use
     * that text rather than the constant's full name.
     */
    public static final String HOMEWORK_DETAIL_CLICK_HEADER_SEQ_SCROLL = "homework_detail_click_header_seq";
    /**
     * Its value is just homework_list_refresh; the when-dot-pre part of the name is not in the
     * key.
     */
    public static final String HOMEWORK_LIST_REFRESH_WHEN_DOT_PRE = "homework_list_refresh";
    public static final String HOMEWORK_DETAIL_REFRESH_H5 = "homework_detail_refresh_h5";
    public static final String HOMEWORK_DOT_RESOURCE_PAGE = "homework_dot_resource_page";
    /**
     * Sits in the homework group, but its value starts with live_, not homework_.
     */
    public static final String LIVE_DOT_RESOURCE_PAGE = "live_dot_resource_page";

    public static final String HOMEWORK_DETAIL_CROP_TEACHER_FRAME = "homework_detail_crop_teacher_frame";
    public static final String HOMEWORK_DETAIL_LOADING_PAGE_ITEM = "homework_detail_loading_page_item";
    public static final String HOMEWORK_DETAIL_LOADING_SUCCESS = "homework_detail_loading_success";

    public static final String TOP_SUBJECT_TEST = "top_subject_test";
    public static final String TOP_SUBJECT_HOME = "top_subject_home";
    public static final String TOP_SUBJECT_STATIST = "top_subject_statist";
    public static final String TOP_SUBJECT_REFRESH_WHEN_YEAR_CHANGE = "top_subject_refresh_when_year_change";

//    错题界面刷新，tab刷新
    public static final String WRONG_TAB_LIST_REFER="wrong_tab_list_refer";
    /**
     * These two values differ only in their last character, so mixing up 0 and 1 silently lands on
     * the other channel.
     */
    public static final String WRONG_TAB_UNREAD_0="wrong_tab_unread_0";
    public static final String WRONG_TAB_UNREAD_1="wrong_tab_unread_1";
    public static final String WRONG_REPORT_REFER="wrong_report_refer";
    public static final String WRONG_STAR_REFER="wrong_star_refer";
    public static final String WRONG_DETAIL_REFER="wrong_detail_refer";

    public static final String ASK_LIST_REFER="ask_list_refer";

    public static final String VIDEO_PLAY_URL="video_play_url";
    public static final String VIDEO_PLAY_CLOSE="video_play_close";

    //学习界面Refer
    public static final String STUDY_ALL_REFER ="study_all_refer";
    public static final String LOGIN_WECHAT_AUTH_CODE = "login_wechat_auth_code";
    public static final String LOGIN_REFRESH_SCHOOL = "login_refresh_school";
    public static final String LOGIN_FORGET_PWD_PHONE = "login_forget_pwd_phone";
    public static final String LOGIN_SUCCESS_CLOSE_PAGE = "login_success_close_page";

    /**
     * The value leaves out the "or" in the name: common_token_out_offline.
     */
    public static final String COMMON_TOKEN_OUT_OR_OFFLINE = "common_token_out_offline";


    public static final String COMMON_GUIDE_NEXT_PAGE="common_guide_next_page";

    /**
     * The value is the shorter common_destroy_main, without the activity part of the name.
     */
    public static final String COMMON_DESTROY_MAIN_ACTIVITY="common_destroy_main";

    public static final String COMMON_PEN_INFO="common_pen_info";

    /**
     * Posted with true when a failed pen upload is tapped for retry in PenUploadView, so
     * subscribers should expect a Boolean.
     */
    public static final String COMMON_SOCKET_SEND_ALL="common_socket_send_all";
    public static final String COMMON_EGG_LAUNCH_TYPE = "common_egg_launch_type";
    public static final  String COMMON_PEN_DIALOG_SHOW="common_pen_dialog_show";

    public static final String COMMON_NET_CHANGE="common_net_change";
    public static final String COMMON_VERSION_UPGRADE="common_version_upgrade";
}
