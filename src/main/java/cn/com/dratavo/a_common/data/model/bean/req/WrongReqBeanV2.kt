package cn.com.dratavo.a_common.data.model.bean.req

import cn.com.dratavo.a_common.app.util.CacheUtil
import cn.com.dratavo.a_common.data.model.bean.TopicBean
import java.io.Serializable

/**
 * Defaults for lessonId and periodId are read from CacheUtil each time an instance is built.
 */
class WrongReqBeanV2(
    var pageIndex: Int = 1, var pageSize: Int = 20,
    var lessonId: String = CacheUtil.studyLessonBean.lessonId,
    var periodId: String = CacheUtil.studyLessonBean.periodId,
    //星标
    var starStatus: String = "",//null 全部 0 未星标 1 已星标
    var reviseStatus: String = "",//纠错状态（null 全部，0 未纠错）
    //搜索 本月 下面加载全部作业
    var homeworkType: String = "",//null 全部 1 计时作业 2购物车
    var homeworkTypeName: String = "",//对应的tab上的名字
    //- 一级tab=纠错率统计，已星标
    var reasonIds: ArrayList<String> = arrayListOf(),
    var reasonList: ArrayList<String> = arrayListOf(),//选中的原因的文字
    //- 一级tab=纠错率统计，未星标
    var timeType: String = "",       //requestTop多条数据时  自动取 本月
    //非本月时
    var schoolYearId: String = "",   //非本月时  切换年份和学期    null、""时表示选择了本月
    var termId: String = "",         //多个时用逗号拼接 “aa,bb”
    //标记状态同步本服务器
    var graspStatus: String = "",    //null 全部 0 未标记 1 已标记
    //本月 tab=已星标
    var starType: String = "",       //错题类型 null：全部 1：金星错题 2：普通错题
    //根据 知识点 筛选
    var topicType: String = "",      //null：全部，1：被标记的知识点
    var topicIds: ArrayList<String> = arrayListOf(),      //知识点id列表
    var topicList: ArrayList<TopicBean> = arrayListOf(),
    //好题
    var beginNum: Int = 0,
    var endNum: Int = 0,
    var containsAnswer: Boolean = false,
    var hasVariantExercise: Boolean = false,
    var needAiComment: Int = 0,
) : Serializable {
    /**
     * Runs after the constructor, so values passed for the filters reset below are overwritten;
     * only starStatus survives and steers the reset.
     */
    init {
        resetMoreFilter()
    }

    /**
     * Clears only the topic selection; topicType keeps its value.
     */
    fun resetFilterTopic() {
        topicList.clear()
        topicIds.clear()
    }

    fun resetMoreFilter() {
        reviseStatus = "0"
        homeworkType = ""
        homeworkTypeName = ""
        reasonIds.clear()
        reasonList.clear()
        timeType = "1"
        schoolYearId = ""
        termId = ""
        graspStatus = ""
        starType = ""
        topicType = ""
        topicIds.clear()
        topicList.clear()

        // Starred requests cover every revise state and use the cached school year and term
        // instead of timeType "1".
        if (starStatus=="1"){
            reviseStatus="" //纠错状态（null 全部，0 未纠错）
            timeType=""
            schoolYearId=CacheUtil.schoolYearId
            termId=CacheUtil.schoolTermId
        }

    }
}
