/*
 * Identifies a homework to view or search; Gson maps homeworkId and homeworkName to the JSON keys
 * id and name.
 */
package cn.com.dratavo.a_common.data.model.bean.homeworkdetail

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Implements Serializable, and every field defaults to an empty string.
 */
data class HomeworkDetailReqBean(
    /**
     * 要查看的作业id
     */
    @SerializedName("id")
    var homeworkId: String = "",

    /**
     * 要查看的作业名称
     */
    @SerializedName("name")
    var homeworkName: String = "",

    /**
     * 如果是中心校的课时作业班集,这个字段代表了那个班集
     */
    var lessonId: String = "",

    /**
     * 搜索作业的关键字
     */
    var searchKey: String = "",
) : Serializable
