/*
 * Sends homework-related HTTP requests through requestObj and publishes each response to a
 * LiveData field that the UI observes. Each method builds one apiService call, often adding the
 * cached user id or the connected pen's MAC, and sends the response to its own LiveData.
 * getHomeworkDetailStudent and getHomeworkDetail both post to homeworkDetailInfoLiveData, so an
 * observer cannot tell which request produced a value. Only getHomeworkDetail handles the response
 * itself, to rewrite a not-found status and to filter results while polling.
 */
package cn.com.dratavo.b_module_home.viewmodel

import androidx.lifecycle.MutableLiveData
import cn.com.dratavo.a_common.app.config.HttpConfig
import cn.com.dratavo.a_common.app.network.requestObj
import cn.com.dratavo.a_common.app.network.stateCallback.HttpResponseObjT
import cn.com.dratavo.a_common.app.util.CacheUtil
import cn.com.dratavo.a_common.app.util.NetUtils
import cn.com.dratavo.a_common.app.util.ToastUtil
import cn.com.dratavo.a_common.data.model.bean.SingleQuestionBean
import cn.com.dratavo.a_common.data.model.bean.WrongTrainReviewReqBean
import cn.com.dratavo.a_common.data.model.bean.homeworkdetail.HomeworkBindResultBean
import cn.com.dratavo.a_common.data.model.bean.homeworkdetail.HomeworkDetailBean
import cn.com.dratavo.a_common.data.model.bean.homeworkdetail.HomeworkDetailPreAndNextResultBean
import cn.com.dratavo.a_common.data.model.bean.homeworkdetail.HomeworkDetailReqBean
import cn.com.dratavo.a_common.data.model.bean.req.HomeworkBindReqBean
import cn.com.dratavo.a_common.data.repository.request.HttpRequestManger
import cn.com.dratavo.a_common.dmpen.PenInfoHelper
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel

class VmHomeworkDetail : BaseViewModel() {


    // 作业详情信息
    var homeworkDetailInfoLiveData: MutableLiveData<HttpResponseObjT<HomeworkDetailBean>> =
        MutableLiveData()

    // 作业详情 上一个 or 下一个
    var preAndNextLiveData: MutableLiveData<HttpResponseObjT<HomeworkDetailPreAndNextResultBean>> =
        MutableLiveData()

    // 作业绑定结果
    var homeworkBindResult: MutableLiveData<HttpResponseObjT<HomeworkBindResultBean>> =
        MutableLiveData()

    // 单题详情
    var singleQuestionDetailLiveData: MutableLiveData<HttpResponseObjT<SingleQuestionBean>> =
        MutableLiveData()

    // 题目讲解结果
    var reviewQuestionResultLiveData: MutableLiveData<HttpResponseObjT<String>> = MutableLiveData()


    fun getHomeworkDetailStudent(reqBean: HomeworkDetailReqBean) {

        // The response goes straight into homeworkDetailInfoLiveData with no status handling;
        // reqBean.homeworkId fills both the first and third arguments.
        requestObj({
            HttpRequestManger.apiService.getStudentHomeworkDetail(
                reqBean.homeworkId,
                CacheUtil.getUserId(),
                reqBean.homeworkId
            )
        }, homeworkDetailInfoLiveData)

    }


    /**
     * Pass loop = true for repeated polling calls, so that failures caused by a lost connection do
     * not reach observers.
     */
    fun getHomeworkDetail(resourcePage: String, loop: Boolean = false) {

        requestObj({
            HttpRequestManger.apiService.getStudentHomeworkDetailByPage(
                resourcePage,
                PenInfoHelper.getConnectMac(),
                CacheUtil.getUserId()
            )
        }, {
            // A not-found status is turned into success after its errorMsg is toasted, so
            // observers get a success status while errorMsg still holds the message.
            if (it.status == HttpConfig.HTTP_CODE_NOT_FIND_HOMEWORK) {
                it.status = HttpConfig.HTTP_CODE_SUCCESS
                ToastUtil.show(it.errorMsg)
            }
            // while polling, drop failed results when the network is unavailable
            if (!loop || loop && (it.isSuccess() || NetUtils.isNetworkAvailable())) {
                // For example, loop = false always posts; loop = true with a failed result posts
                // only while the network is available, and with a successful result it always
                // posts.
                homeworkDetailInfoLiveData.postValue(it)
            }
        })

    }

    // 绑定作业
    fun bindHomeworkNo(homeworkNo: String, resourcePage: String) {

        requestObj({
            // The request body pairs the homework number and page with whichever pen is connected
            // now, so its MAC is read at the moment of sending.
            HttpRequestManger.apiService.bindHomeworkNo(
                HomeworkBindReqBean(
                    homeworkNo, resourcePage, PenInfoHelper.getConnectMac()
                )
            )
        }, homeworkBindResult, true)
    }


    fun reqPreAndNextStatus(preOrNextHomework: HomeworkDetailReqBean) {

        requestObj({
            HttpRequestManger.apiService.getPreAndNextHomework(
                preOrNextHomework.homeworkId,
                preOrNextHomework.searchKey,
                preOrNextHomework.lessonId
            )
        }, preAndNextLiveData)

    }

    fun getSingleQuestionDetail(homeworkId: String, questionId: String) {

        requestObj({
            HttpRequestManger.apiService.getSingleQuestionDetail(
                homeworkId,
                questionId
            )
        }, singleQuestionDetailLiveData, true)
    }

    fun reviewQuestion(reqBean: WrongTrainReviewReqBean) {
        // The request comes from a VmHomeworkDetailReviewQuestionClosure built from reqBean rather
        // than an inline lambda, and its plain string result goes to reviewQuestionResultLiveData.
        requestObj(VmHomeworkDetailReviewQuestionClosure(reqBean), reviewQuestionResultLiveData, true)
    }


}
