/*
 * Fetches wrong-question data and publishes each response through its own LiveData field for
 * observers. Every method passes a request block and a target LiveData to requestObj or
 * requestList, so results are delivered through that LiveData instead of being returned. Filters
 * are read from CacheUtil inside the request block when it runs, so cached filters should be set
 * before a call. wrongList and wrongList4Analysis write to the same LiveData.
 */
package cn.com.dratavo.b_module_wrongquestion.viewmodel

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import cn.com.dratavo.a_common.app.network.requestList
import cn.com.dratavo.a_common.app.network.requestObj
import cn.com.dratavo.a_common.app.network.stateCallback.HttpResponseListT
import cn.com.dratavo.a_common.app.network.stateCallback.HttpResponseObjT
import cn.com.dratavo.a_common.app.util.CacheUtil
import cn.com.dratavo.a_common.data.model.bean.TopicBean
import cn.com.dratavo.a_common.data.model.bean.WrongListResultV2
import cn.com.dratavo.a_common.data.model.bean.WrongOverview
import cn.com.dratavo.a_common.data.model.bean.WrongReasonTypeResult
import cn.com.dratavo.a_common.data.model.bean.req.WrongReqBeanV2
import cn.com.dratavo.a_common.data.repository.request.HttpRequestManger
import cn.com.dratavo.b_module_wrongquestion.StudyHelper
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel

class VmWrong : BaseViewModel() {

    var wrongOverviewLiveData = MutableLiveData<HttpResponseObjT<WrongOverview>>()
    fun getWrongOverview() {
        requestObj<WrongOverview>(
            {
                HttpRequestManger.apiService.getWrongOverview()
            },
            wrongOverviewLiveData
        )
    }

    /**
     * Holds list-shaped results in HttpResponseListT, while the other endpoints use
     * HttpResponseObjT.
     */
    var wrongTopicListLiveData: MutableLiveData<HttpResponseListT<TopicBean>> = MutableLiveData()
    fun wrongTopicList() {
        requestList<TopicBean>(
            {
                // School year, term and time type come from the shared study filter, and the
                // lesson comes from the cached lesson bean.
                var schoolYearId = CacheUtil.studyFilterBean.schoolYearId
                var termId = CacheUtil.studyFilterBean.termId
                val timeType = CacheUtil.studyFilterBean.timeType
                // Without a time type, school year and term are not sent
                if (TextUtils.isEmpty(timeType)) {
                    schoolYearId = ""
                    termId = ""
                }
                // TextUtils.isEmpty is true for null or "", so a filter with timeType null sends
                // schoolYearId "" and termId "" alongside lessonId.
                HttpRequestManger.apiService.getWrongTopicList(
                    lessonId = CacheUtil.studyLessonBean.lessonId,
                    schoolYearId = schoolYearId,
                    termId = termId,
                    timeType = timeType
                )
            },
            wrongTopicListLiveData
        )
    }

    var wrongReasonTypeLiveData = MutableLiveData<HttpResponseObjT<WrongReasonTypeResult>>()
    fun wrongReasonAndTypeList() {
        requestObj<WrongReasonTypeResult>(
            {
                HttpRequestManger.apiService.wrongReasonAndTypeList()
            },
            wrongReasonTypeLiveData
        )
    }

    /**
     * Both wrongList and wrongList4Analysis post here, so an observer cannot tell which call
     * produced a given value.
     */
    var wrongListResultLiveData =
        MutableLiveData<HttpResponseObjT<WrongListResultV2>>()

    fun wrongList(pageIndex: Int, isStar: Boolean = false) {
        requestObj<WrongListResultV2>(
            {
                // Star mode builds the request from studyFilterBean4Star, which is kept apart from
                // studyFilterBean, so the two modes page with their own filters.
                val wrongReqBeanV2 = if (isStar) {
                    StudyHelper.createWrongReq(pageIndex, CacheUtil.studyFilterBean4Star)
                } else {
                    StudyHelper.createWrongReq(pageIndex, CacheUtil.studyFilterBean)
                }

                HttpRequestManger.apiService.wrongListV2(wrongReqBeanV2)
            },
            wrongListResultLiveData
        )
    }

    /**
     * Reloads the wrong-question list with the given request, page and revise status.
     */
    fun wrongList4Analysis(reqBean: WrongReqBeanV2, pageIndex: Int, reviseStatus: Int) {
        requestObj<WrongListResultV2>(
            {
                // Mutates the caller's reqBean in place, so it keeps the new pageIndex and the
                // revise status as text afterwards, e.g. 2 becomes "2".
                reqBean.pageIndex = pageIndex
                reqBean.reviseStatus = reviseStatus.toString()
                HttpRequestManger.apiService.wrongListV2(reqBean)
            },
            wrongListResultLiveData
        )
    }


}
