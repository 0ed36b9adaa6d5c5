/*
 * Tips response for a homework chapter: a CatalogMapBean (correct rate, id, name) plus an int
 * isExistQuestion flag. Neither class has setters or constructors with arguments, so their private
 * fields can only be filled by reflection or deserialization.
 */
package cn.com.dratavo.a_common.data.ebook;

import java.io.Serializable;

/**
 * 课后作业：作业列表提示 返回数据
 */
public class ExerciseChapterTipsRespBean implements Serializable {

    private CatalogMapBean catalogMap;
    private int isExistQuestion;

    public CatalogMapBean getCatalogMap() {
        return catalogMap;
    }

    public int getIsExistQuestion() {
        return isExistQuestion;
    }

    public static class CatalogMapBean implements Serializable {

        /**
         * Kept as a String and returned as is; callers must parse it if they need a number.
         */
        private String correctRate;
        private int id;
        private String name;

        public String getCorrectRate() {
            return correctRate;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
