/*
 * Defines the event-bus keys for homework, exercise, question paging, class resources, voting,
 * barrage and micro-lesson events. Senders and observers must use the same constant; each value is
 * its name in lower case, except WORK_KEY_QUESTION_ITEM_POST_ANSWER.
 */
package cn.com.dratavo.a_common.ebook.event;

/**
 * LiveEventBus
 *
 */
public class WorkBusKey {

    //下载资源
    public static final String WORK_KEY_DOWNLOAD_RESOURCE = "work_key_download_resource";
    //刷新作业资源
    public static final String WORK_KEY_REFRESH_WORK_LIST = "work_key_refresh_work_list";
    public static final String WORK_KEY_REFRESH_EXERCISE_LIST = "work_key_refresh_exercise_list";

    public static final String WORK_KEY_QUESTION_ITEM_SWITCH_POSITION = "work_key_question_item_switch_position";
    public static final String WORK_KEY_QUESTION_ITEM_SWITCH_NEXT_PAGER = "work_key_question_item_switch_next_pager";
    public static final String WORK_KEY_QUESTION_ITEM_MOCK_CLICK_SUBMIT = "work_key_question_item_mock_click_submit";

    /**
     * The value lacks "item_" and reads work_key_question_post_answer, so code must use this
     * constant rather than rebuild the string from the name.
     */
    public static final String WORK_KEY_QUESTION_ITEM_POST_ANSWER = "work_key_question_post_answer";

    public static final String WORK_KEY_SWITCH_WORK_SUBJECT = "work_key_switch_work_subject";

    public static final String WORK_KEY_QUESTION_TEMP_RELEASE_LOCK_SCREEN = "work_key_question_temp_release_lock_screen";
    /**
     * This value differs from ClassBusKey.CLASS_KEY_REFRESH_RESOURCE_LIST, so a post on one key
     * never reaches observers of the other.
     */
    public static final String WORK_KEY_REFRESH_CLASS_RESOURCE_LIST = "work_key_refresh_class_resource_list";

    public static final String WORK_KEY_REFRESH_FILE_DOWN_STATUS = "work_key_refresh_file_down_status";
    public static final String WORK_KEY_REFRESH_CLASS_RESOURCE_MAIN = "work_key_refresh_class_resource_main";
    /**
     * Check-delete and action-delete are two distinct keys; an observer of one does not receive
     * posts on the other.
     */
    public static final String WORK_KEY_CHECK_DEL_FILE = "work_key_check_del_file";
    public static final String WORK_KEY_ACTION_DELETE_FILE = "work_key_action_delete_file";
    public static final String WORK_KEY_CLASS_VOTE_RESULT = "work_key_class_vote_result";
    public static final String WORK_KEY_CLASS_BARRAGE_SWITCH = "work_key_class_barrage_switch";


    public static final String WORK_KEY_EXERCISE_SHOW_PROGRESS = "work_key_exercise_show_progress";

    //微课
    public static final String WORK_KEY_SAVE_MICRO_LESSON = "work_key_save_micro_lesson";


}
