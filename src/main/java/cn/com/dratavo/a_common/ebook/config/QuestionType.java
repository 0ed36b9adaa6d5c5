/*
 * Maps integer question-type codes to display names and reports whether a code is one of the five
 * handled types.
 */
package cn.com.dratavo.a_common.ebook.config;

public class QuestionType {
    /**
     * 单选题
     */
    public final static int TYPE_ITEM_SC = 1;
    /**
     * 多选题
     */
    public final static int TYPE_ITEM_MC = 2;
    /**
     * 判断题
     */
    public final static int TYPE_ITEM_JUDGE = 3;
    /**
     * 解答题
     */
    public final static int TYPE_ITEM_SB = 4;

    /**
     * 填空题
     */
    public final static int TYPE_ITEM_BLANK = 14;


    /**
     * 获取 题型名称
     *
     * @param type 题型
     * @return 题型名称
     */
    public static String getTypeName(int type) {
        // Codes are checked in order, and anything outside 1, 2, 3, 4 and 14, such as 5, falls
        // through to the generic name.
        if (TYPE_ITEM_SC == type) {
            return "单选题";
        } else if (TYPE_ITEM_MC == type) {
            return "多选题";
        } else if (TYPE_ITEM_JUDGE == type) {
            return "判断题";
        } else if (TYPE_ITEM_SB == type) {
            return "解答题";
        } else if (TYPE_ITEM_BLANK == type) {
            return "填空题";
        }
        return "其他题型";
    }

    /**
     * Accepts exactly the five codes getTypeName names, so a new type has to be added to both
     * methods to keep them in step; isSupport(5) is false.
     */
    public static boolean isSupport(int type) {
        return type == QuestionType.TYPE_ITEM_SC ||
                type == QuestionType.TYPE_ITEM_MC ||
                type == QuestionType.TYPE_ITEM_JUDGE ||
                type == QuestionType.TYPE_ITEM_SB ||
                type == QuestionType.TYPE_ITEM_BLANK;
    }
}
