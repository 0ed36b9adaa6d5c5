/*
 * Loads the homework-diagnosis wrong-question analysis for the current filters: one overview
 * request and five list requests, each posting into a LiveData field that the UI can observe.
 * Year, term and time type come from the passed WrongReqBeanV2; lesson and period come from
 * CacheUtil. Four list endpoints are paths in analysisApiList, paired by index with
 * analysisLiveDataList, so both lists must keep the same order and length.
 */
package cn.com.dratavo.b_module_wrongquestion.viewmodel

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import cn.com.dratavo.a_common.app.network.requestList
import cn.com.dratavo.a_common.app.network.requestObj
import cn.com.dratavo.a_common.app.network.stateCallback.HttpResponseListT
import cn.com.dratavo.a_common.app.network.stateCallback.HttpResponseObjT
import cn.com.dratavo.a_common.app.util.CacheUtil
import cn.com.dratavo.a_common.data.model.bean.WrongAnalysisItem
import cn.com.dratavo.a_common.data.model.bean.WrongAnalysisItemH5Bean
import cn.com.dratavo.a_common.data.model.bean.WrongAnalysisResult
import cn.com.dratavo.a_common.data.model.bean.req.WrongReqBeanV2
import cn.com.dratavo.a_common.data.repository.request.HttpRequestManger.Companion.apiService
import cn.com.dratavo.b_module_wrongquestion.R
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel

//作业诊断成绩分析
class VmWrongAnalysis : BaseViewModel() {
    /**
     * Four entries, the same count as analysisApiList and analysisLiveDataList.
     */
    var analysisBgDrawable = arrayListOf(
        R.drawable.pb_study_yellow,
        R.drawable.pb_study_green,
        R.drawable.pb_study_gray,
        R.drawable.pb_study_yellow
    )

    /**
     * Relative paths; each is prefixed with the logged-in user's hostUrl before the call. The
     * order fixes which LiveData receives each result.
     */
    var analysisApiList = arrayListOf(
        "/serv-databoard/teach/wrongQuesition/tagDistribution",
            "/serv-databoard/hwApp/student/searchWrongQuestionTopic",
            "/serv-databoard/teach/wrongQuesition/unitTargetDistribution",
            "/serv-databoard/teach/wrongQuesition/questionTypeDistribution")

    //作业诊断成绩分析总览
    var wrongAnalysisOverviewLiveData = MutableLiveData<HttpResponseObjT<WrongAnalysisResult>>()

    //标签
    var wrongAnalysis4TagListLiveData = MutableLiveData<HttpResponseListT<WrongAnalysisItem>>()

    //考点
    var wrongAnalysis4TopicListLiveData = MutableLiveData<HttpResponseListT<WrongAnalysisItem>>()

    //考查目标
    var wrongAnalysis4UnitTargetListLiveData = MutableLiveData<HttpResponseListT<WrongAnalysisItem>>()

    //题型
    var wrongAnalysis4QuestionTypeListLiveData = MutableLiveData<HttpResponseListT<WrongAnalysisItem>>()

    /**
     * Holds the same LiveData objects declared above, which are already initialized because
     * property initializers run top to bottom. Index i receives the response for
     * analysisApiList[i].
     */
    var analysisLiveDataList = arrayListOf(
        wrongAnalysis4TagListLiveData,
        wrongAnalysis4TopicListLiveData,
        wrongAnalysis4UnitTargetListLiveData,
        wrongAnalysis4QuestionTypeListLiveData
    )

    /**
     * Question-type data fetched from a separate endpoint into the H5 bean type, alongside the
     * generic question-type list.
     */
    var wrongAnalysis4QuestionTypeH5ResultLiveData =
        MutableLiveData<HttpResponseListT<WrongAnalysisItemH5Bean>>()



    /**
     * 作业诊断成绩分析总览
     * @param tempStudyFilterBean WrongReqBeanV2 筛选条件
     */
    fun getWrongAnalysisOverview(tempStudyFilterBean: WrongReqBeanV2) {

        // Copied into locals so that clearing year and term below changes only the values these
        // requests use, not the passed bean.
        var timeType = tempStudyFilterBean.timeType
        var schoolYearId = tempStudyFilterBean.schoolYearId
        var termId = tempStudyFilterBean.termId
        var lessonId = CacheUtil.studyLessonBean.lessonId
        var periodId = CacheUtil.studyLessonBean.periodId
        requestObj(
            {
                apiService.getWrongAnalysisOverview(
                    schoolYearId = schoolYearId,
                    termId = termId,
                    timeType = timeType,
                    lessonId = lessonId,
                    periodId = periodId)
            },
            wrongAnalysisOverviewLiveData
        )

        // 选了时间范围时不再按学年学期筛选
        if (!TextUtils.isEmpty(timeType)) {
            // Example: with timeType set and year and term chosen, the list requests below send
            // empty schoolYearId and termId.
            schoolYearId = ""
            termId = ""
        }

        // Example: index 1 calls searchWrongQuestionTopic and posts the result to
        // wrongAnalysis4TopicListLiveData.
        analysisApiList.forEachIndexed { index, it ->
            val url = CacheUtil.getLoginUserInfo()?.hostUrl + it
            requestList(
                {
                    apiService.getWrongAnalysisList(url,
                        lessonId = lessonId,
                        schoolYearId = schoolYearId,
                        termId = termId,
                        timeType = timeType)
                },
                analysisLiveDataList[index]
            )
        }
        //题型
        requestList(
            {
                apiService.getWrongAnalysisList4QuestionType(
                    lessonId = lessonId,
                    schoolYearId = schoolYearId,
                    termId = termId,
                    timeType = timeType)
            },
            wrongAnalysis4QuestionTypeH5ResultLiveData
        )
        }

}
