package cn.com.dratavo.a_common.data.model.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every parameter has a default, so Kotlin generates a no-argument constructor; Gson then uses it,
 * and fields missing from the JSON keep these defaults. Rates, ratios and status codes are
 * strings, so parse them before numeric comparison. The answer list is read from the JSON key
 * questionAnswerDetailDTOS, not questionAnswerList.
 */
data class StudyTrainReportBean(
    //待判题目单独传
    var diyHomeworkId: String = "",//当按照小节布置作业时，补充作业的id,不传topicId字段
    var diyInfoId: String = "",//作业布置详情ID
    var diyType: String = "",//是否已补布置作业：0未布置，1已布置 （当按照小节布置作业时）
    var questionId: String = "",//主观题问题id
    var questionHomeworkId: String = "",//作业布置作业id
    var questionNumber: String = "",//习题布置ID topichomeworkid
    var questionDel: String = "",// 错过的研习作业题目是否可继续研习： 0 可继续研习，1不可继续研习

    //题目信息
    var topicId: String = "",//主题ID 当 不按照主题布置作业时
    var topicName: String = "",//主题名称 不按照主题布置作业时
    var nextTopicId: String = "",//下一个主题ID 不按照主题布置作业时
    var nextTopicName: String = "",//下一个主题名称  不按照主题布置作业时
    var nextPracticeQuestionId: String = "",//下一道题ID
    var periodId: String = "",//所属学段id
    var periodName: String = "",//所属学段name
    var lessonId: String = "",//所属课程id
    var lessonName: String = "",//所属课程name

    //答题结果
    var avgDifficultyRatio: String? = "",//平均难度系数
    var avgScoreRate: String = "",//平均得分率
    var changeScoreRate: String = "",//得分率变化幅度 (得分率= 总得分/考试卷满分)

    var masteryValue: String = "", //掌握程度
    var practiceAgainStatus: String = "",//是否已经再练一次：0 没有，  1已经再练一次
    var studyTime: String = "",// 完成研习所用时间
    var studyCount: Int = 0,//不按照主题布置作业时：研习作业批次编号	  按照主题布置作业时：研习轮次
    var topicMaxStudyCount: Int = 0,//不按照主题布置作业时：主题研习轮次	  按照主题布置作业时：最大研习轮次
    var rightQuestionNumber: Int = 0,//练习第一次做对的题目数量
    var wrongQuestionNumber: Int = 0,//练习第一次做错的题目数量
    var reviewQuestionNumber: Int = 0,

    @SerializedName("questionAnswerDetailDTOS")
    var questionAnswerList: List<QuestionAnswerItem> = listOf(),

    var relatedTopics: ArrayList<TopicBean>? = arrayListOf(),//相关主题ID和name集合 	  按照主题布置作业时：同一高频考点下的主题ID集合 /同一教材内容下的主题ID集合
) : Serializable {
    // Must stay Serializable because the Serializable report holds a list of these. Otherwise,
    // serializing the whole report fails.
    data class QuestionAnswerItem(
        var questionId: String = "",//问题ID
        var questionSeqNum: String = "",//当前题号
        var parentQuestionId: String = "",//大题ID
        var parentQuestionSeqNum: String = "",// 大题题号
        var difficultyRatio: String = "",//难度系数
        var reviewStatus: String = "",//复习状态：0未复习，1复习中，2复习完成
        var reviewRightWrong: String = "",//主观题复习对错
        var reviewScore: String = "",//主观题复习得分率
    ) : Serializable
}
