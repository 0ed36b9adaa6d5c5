/*
 * Each method makes one API call through requestObj and delivers the HttpResponseObjT outcome to
 * its own LiveData field. The two fetches run without a loading dialog, while remove, grasp and
 * revise pass isShowDialog = true. Apart from these fields, the calls share no state.
 */
package cn.com.dratavo.b_module_wrongquestion.viewmodel

import androidx.lifecycle.MutableLiveData

import cn.com.dratavo.a_common.app.network.requestObj
import cn.com.dratavo.a_common.app.network.stateCallback.HttpResponseObjT
import cn.com.dratavo.a_common.data.model.bean.WrongDetailBean
import cn.com.dratavo.a_common.data.model.bean.WrongReviseDetailBean
import cn.com.dratavo.a_common.data.model.bean.req.FixWrongReqBean
import cn.com.dratavo.a_common.data.repository.request.HttpRequestManger

import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel

class VMWrongDetail : BaseViewModel() {

    /**
     * These fields are var, so assigning a new instance leaves any observers attached to the old
     * one.
     */
    var wrongDetailLiveData = MutableLiveData<HttpResponseObjT<WrongDetailBean>>()
    var removeWrongResultLiveData = MutableLiveData<HttpResponseObjT<String>>()
    var graspWrongResultLiveData = MutableLiveData<HttpResponseObjT<String>>()
    var reviseDetailResultLiveData = MutableLiveData<HttpResponseObjT<WrongReviseDetailBean>>()
    var reviseWrongResultLiveData = MutableLiveData<HttpResponseObjT<String>>()

    fun getWrongDetail(homeworkId: String, questionId: String) {
        requestObj(
            { HttpRequestManger.apiService.getWrongDetail(homeworkId, questionId) },
            wrongDetailLiveData
        )
    }

    /**
     * removeWrong and setWrongGrasp are keyed by wrongQuestionId, whereas getWrongDetail needs
     * both homeworkId and questionId.
     */
    fun removeWrong(wrongQuestionId: String) {
        requestObj(
            { HttpRequestManger.apiService.removeWrong(wrongQuestionId) },
            removeWrongResultLiveData, isShowDialog = true
        )
    }

    fun setWrongGrasp(wrongQuestionId: String, graspStatus: String) {
        requestObj(
            { HttpRequestManger.apiService.setWrongGrasp(wrongQuestionId, graspStatus) },
            {
                // On success the result is overwritten with the graspStatus that was sent, so
                // observers get the new state without a refetch.
                if (it.isSuccess()) { // 成功时以掌握状态作为结果回传
                    it.result = graspStatus
                    graspWrongResultLiveData.postValue(it)
                } else { // 异常也回传
                    graspWrongResultLiveData.postValue(it)
                }
            }, isShowDialog = true
        )
    }

    fun getReviseDetail(wrongQuestionId: String) {
        requestObj(
            { HttpRequestManger.apiService.getReviseDetail(wrongQuestionId) },
            reviseDetailResultLiveData
        )
    }

    fun reviseWrong(fixWrongReqBean: FixWrongReqBean) {
        requestObj(
            { HttpRequestManger.apiService.reviseWrong(fixWrongReqBean) },
            reviseWrongResultLiveData, isShowDialog = true
        )
    }

}
