/*
 * Holds two nullable flags for a student's pen binding and publish state, each defaulting to
 * false.
 */
package cn.com.dratavo.a_common.data.model.bean.homeworkdetail

data class HomeworkBindResultBean(
    /**
     * 学生绿笔端绑定状态
     */
    var checkStuBind: Boolean? = false,

    /**
     * 学生发布状态
     */
    var checkStuPublish: Boolean? = false,
)
