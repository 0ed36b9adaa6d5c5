package cn.com.dratavo.a_common.data.ebook;

import android.text.TextUtils;

import cn.com.dratavo.a_common.ebook.config.EBookENV;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 提交作业详情的答案实体
 */
public class HomeworkDetailAnswerBean implements Serializable {
    public String homeworkId;
    public String taskId;
    public ArrayList<HomeworkTestAnswerBean> questionDetailList;
    public String groupId;
    /**
     * Both counters start at 0; the constructor does not set them.
     */
    public int todoNum;
    public int todoFinishNum;

    public HomeworkDetailAnswerBean(String homeworkId, String taskId, ArrayList<HomeworkTestAnswerBean> questionDetailList) {
        this.homeworkId = homeworkId;
        this.taskId = taskId;
        this.questionDetailList = questionDetailList;
        // Reads the group discussion id once, at construction. A null or empty value leaves
        // groupId null, and later changes in EBookENV do not reach an existing instance.
        if (!TextUtils.isEmpty(EBookENV.getGroupDiscussId())){
            this.groupId = EBookENV.getGroupDiscussId();
        }
    }
}
