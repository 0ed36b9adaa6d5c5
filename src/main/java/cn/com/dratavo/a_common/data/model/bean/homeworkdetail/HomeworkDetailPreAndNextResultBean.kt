/*
 * Pairs the neighbouring homework references, both nullable; Gson fills the previous one from the
 * JSON key lastHomework.
 */
package cn.com.dratavo.a_common.data.model.bean.homeworkdetail

import com.google.gson.annotations.SerializedName

data class HomeworkDetailPreAndNextResultBean(
    /**
     * 前一个作业id信息
     */
    @SerializedName("lastHomework")
    var preHomework: HomeworkDetailReqBean?,

    /**
     * 后一个作业id信息
     */
    var nextHomework: HomeworkDetailReqBean?
)
