/*
 * Holds the tally of a vote question: the options students submitted, each with the students who
 * chose it, the student count and the question itself. The option list and the per-option count
 * turn null into empty values.
 */
package cn.com.dratavo.a_common.data.ebook;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeworkVoteResultBean implements Serializable {
    public String questionId;
    public String homeworkId;
    public int typeId;
    public int studentNum;
    public ArrayList<VoteItem> studentSubmitOptions;
    public BankQuestionBean questionBean;

    /**
     * Inner non-static class, so each instance is tied to an enclosing HomeworkVoteResultBean.
     */
    public class VoteItem implements Serializable {
        public String value;
        public String name;
        public ArrayList<VoteStudent> users;

        /**
         * Counts the voters for this option, giving 0 when users was never set.
         */
        public int getStudentSize() {
            if (users == null) {
                return 0;
            } else {
                return users.size();
            }
        }
    }

    public class VoteStudent implements Serializable {
        public String userId;
        public String userName;
        public String groupId;
        public String groupName;
    }

    /**
     * Creates and keeps an empty list when none was parsed.
     */
    public ArrayList<VoteItem> getStudentSubmitOptions() {
        if (studentSubmitOptions == null) {
            studentSubmitOptions = new ArrayList<>();
        }
        return studentSubmitOptions;
    }

    public BankQuestionBean getQuestionBean() {
        return questionBean;
    }

    public void setQuestionBean(BankQuestionBean questionBean) {
        this.questionBean = questionBean;
    }
}
