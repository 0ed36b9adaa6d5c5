/*
 * Tips response for wrong answers: a list of topics, each with an id and a name, plus an int
 * isExistQuestion flag.
 */
package cn.com.dratavo.a_common.data.ebook;

import java.io.Serializable;
import java.util.ArrayList;

public class ExerciseWrongTipsRespBean implements Serializable {

    private ArrayList<WrongTopicBean> topicList;
    private int isExistQuestion;

    /**
     * Replaces a null list with a new empty list and stores it, so callers can iterate without a
     * null check.
     */
    public ArrayList<WrongTopicBean> getTopicList() {
        if (topicList == null) {
            topicList = new ArrayList<>();
        }
        return topicList;
    }

    public int getIsExistQuestion() {
        return isExistQuestion;
    }

    /**
     * As a non-static inner class, each topic keeps a reference to its enclosing response. Java
     * serialization writes that enclosing object along with the topic.
     */
    public class WrongTopicBean implements Serializable {

        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

}
