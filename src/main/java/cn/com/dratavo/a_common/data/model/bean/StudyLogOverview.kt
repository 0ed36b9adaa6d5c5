package cn.com.dratavo.a_common.data.model.bean

import java.io.Serializable

/**
 * Counts are nullable, so a null value is possible despite the 0 default; callers must handle
 * null.
 */
data class StudyLogOverview(
    val questionNum: Int? = 0,//学习题目数
    val variantQuestionNum: Int? = 0,//变式练习题目数
    val weakQuestionNum: Int? = 0,//薄弱练习题目数
    val studyCount: Int? = 0,//讲解次数
    val variantStudyCount: Int? = 0,//变式讲解次数
    val weakStudyCount: Int? = 0,//薄弱讲解次数
    val studyTime: Int? = 0,//学习时长（分钟）
    val scoreRate: String = "", //作业得分率
    val onlineQuestionNum: Int? = 0,//在线题库题目数
    val viewSharesNum: Int? = 0,//查看分享数
    val viewFilesNum: Int? = 0//查看资料数
) : Serializable
