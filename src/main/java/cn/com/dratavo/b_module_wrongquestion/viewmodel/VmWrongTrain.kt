/*
 * Wraps six wrong-question training calls for a screen to observe. Each public method hands one
 * HttpRequestManger.apiService call and one of the MutableLiveData fields below to requestObj or
 * requestList. A caller invokes a method and observes the matching field. The methods share no
 * state here, and no call order is enforced.
 */
package cn.com.dratavo.b_module_wrongquestion.viewmodel

import androidx.lifecycle.MutableLiveData
import cn.com.dratavo.a_common.app.network.requestList
import cn.com.dratavo.a_common.app.network.requestObj
import cn.com.dratavo.a_common.app.network.stateCallback.HttpResponseListT
import cn.com.dratavo.a_common.app.network.stateCallback.HttpResponseObjT
import cn.com.dratavo.a_common.data.model.bean.StudyTrainDetailBean
import cn.com.dratavo.a_common.data.model.bean.StudyTrainDetailReqBean
import cn.com.dratavo.a_common.data.model.bean.StudyTrainReportBean
import cn.com.dratavo.a_common.data.model.bean.WrongTrainReviewReqBean
import cn.com.dratavo.a_common.data.model.bean.WrongTrainSubmitReqBean
import cn.com.dratavo.a_common.data.repository.request.HttpRequestManger
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel

class VmWrongTrain: BaseViewModel() {
    /**
     * Filled by getStudyTrainDetail. checkTrainDetailLiveData holds the same bean type but is
     * filled by checkWrongTrainDetail, so an observer must watch the field that matches the call
     * it made.
     */
    var wrongTrainDetailLiveData= MutableLiveData<HttpResponseObjT<StudyTrainDetailBean>>()
    /**
     * Typed as a list response because submitTrain goes through requestList, unlike the other five
     * calls.
     */
    var submitTrainResultLiveData = MutableLiveData<HttpResponseListT<String>>()
    var checkTrainDetailLiveData= MutableLiveData<HttpResponseObjT<StudyTrainDetailBean>>()
    var reviewQuestionResultLiveData = MutableLiveData<HttpResponseObjT<String>>()
    var addStudyActionLogResultLiveData=MutableLiveData<HttpResponseObjT<String>>()
    var trainReportLiveData=MutableLiveData<HttpResponseObjT<StudyTrainReportBean>>()//训练结果
    /**
     * 通过错题id获取对应的题目的详情
     */
    fun getStudyTrainDetail(hwQuestionId: String="",topicId: String="",diyType:Int){
        requestObj({
            // diyType is sent as its string form, so 3 becomes "3". Both ids default to empty
            // strings, so a caller may pass only one of them.
            HttpRequestManger.apiService.wrongTrainInfo(hwQuestionId,topicId,diyType.toString())
        },wrongTrainDetailLiveData)
    }

    fun submitTrain(reqBean: WrongTrainSubmitReqBean) {
        requestList({
            HttpRequestManger.apiService.submitTrainHomework(reqBean)
        },submitTrainResultLiveData, isShowDialog = true)
    }
    fun checkWrongTrainDetail(reqBean: StudyTrainDetailReqBean) {
        requestObj( {
            HttpRequestManger.apiService.checkTrainInfo(reqBean)
        },checkTrainDetailLiveData)
    }

    fun reviewQuestion(reqBean: WrongTrainReviewReqBean) {
        requestObj( {
            HttpRequestManger.apiService.reviewDiyQuestion(reqBean)
        },reviewQuestionResultLiveData, isShowDialog = true)
    }
    fun addStudyActionLog(diyInfoId: String) {
        requestObj({
            HttpRequestManger.apiService.addStudyActionLog(diyInfoId)
        },addStudyActionLogResultLiveData, isShowDialog = true)
    }
    /**
     * The report for diyHomeworkId arrives in trainReportLiveData.
     */
    fun getTrainReport(diyHomeworkId: String) {
        requestObj({
            HttpRequestManger.apiService.getTrainReport(diyHomeworkId)
        },trainReportLiveData)
    }
}
