package cn.com.dratavo.a_common.data.model.bean

import java.io.Serializable

/**
 * 考试记录
 */
data class TestListBean(
    var id: String = "", //试卷id
    var quizName: String = "",//考试名称
    var quizType: Int = 0,//考试类型
    var gradeId: String = "",//年级ID
    var gradeName: String = "",//年级名称
    var quizTime: String = "",//考试时间
    var topNum: String = "",//Top排名
    var status: Int = 0,//是否发布
    var del: Int = 0,//是否删除
    var createTime: String = "",//创建时间
    var createUserId: String = "",//创建人用户ID
    var createUserName: String = "",//创建人姓名
    var updateTime: String = "",//修改时间
    var updateUserId: String = "",//修改人用户id
    var quizLessonInfos: List<TestLessonBean> = listOf(),//课程和出题老师信息
    var quizRoleId: Int = 0,
    var quizReviewStart: Int = 0,//关联的规则审核开关
    var quizPublicStatus: Int = 0,//是否发布成绩单
    var publicLessonsJson: String = "",//已发布试卷针对的课程集合[]
    var isSelect: Boolean = false
) : Serializable
