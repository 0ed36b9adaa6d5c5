/*
 * Holds integer codes for task scenarios and for result pages, plus the bundle key under which
 * such an id is passed.
 */
package cn.com.dratavo.a_common.ebook.config;

/**
 * 描述 提供任务场景类型
 */

public class WorkType {

    /**
     * 预习
     */
    public static final int TYPE_ID_PREVIEW = 21;
    /**
     * 作业
     */
    public static final int TYPE_ID_HOMEWORK = 22;
    /**
     * 辅导
     */
    public static final int TYPE_ID_TUTOR = 23;

    /**
     * 结果回显页面类型 -随堂练习
     */
    public static final int TYPE_EXERCISE_CHAPTER = 101;
    /**
     * 结果回显页面类型 -随堂练习错题
     */
    public static final int TYPE_EXERCISE_WRONG = 102;

    /**
     * 携带题目id参数
     */
    public static final String KEY_BUNDLE = "type_id";

    /**
     * Returns 0 for every workType, because strId is never reassigned.
     */
    public static int getTypeNameResId(int workType) {
        int strId = 0;
        return strId;
    }
}
