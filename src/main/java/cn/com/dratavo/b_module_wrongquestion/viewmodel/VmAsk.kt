/*
 * A view model that fetches, posts and deletes questions and replies through
 * HttpRequestManger.apiService. Each request goes to requestPageList or requestObj, which deliver
 * the outcome into a matching LiveData field for the UI to observe. askList and searchAskList both
 * write to askListLiveData, so an observer cannot tell a plain listing from a search result. Only
 * searchAskList keeps its Job, so a new search can cancel the one still running.
 */
package cn.com.dratavo.b_module_wrongquestion.viewmodel

import androidx.lifecycle.MutableLiveData
import cn.com.dratavo.a_common.app.network.requestObj
import cn.com.dratavo.a_common.app.network.requestPageList
import cn.com.dratavo.a_common.app.network.stateCallback.HttpResponseObjT
import cn.com.dratavo.a_common.app.network.stateCallback.HttpResponsePageListT
import cn.com.dratavo.a_common.data.model.bean.AskItemBean
import cn.com.dratavo.a_common.data.model.bean.AskReplyReqBean
import cn.com.dratavo.a_common.data.model.bean.AskReqBean
import cn.com.dratavo.a_common.data.repository.request.HttpRequestManger
import kotlinx.coroutines.Job
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel

class VmAsk : BaseViewModel() {
    var askListLiveData: MutableLiveData<HttpResponsePageListT<AskItemBean>> = MutableLiveData()
    var askDetailLiveData: MutableLiveData<HttpResponseObjT<AskItemBean>> = MutableLiveData()
    var sendAskResultLiveData: MutableLiveData<HttpResponseObjT<String>> = MutableLiveData()
    var sendAskReplyResultLiveData: MutableLiveData<HttpResponseObjT<String>> = MutableLiveData()
    var delAskResultLiveData: MutableLiveData<HttpResponseObjT<String>> = MutableLiveData()
    var delAskReplyResultLiveData: MutableLiveData<HttpResponseObjT<String>> = MutableLiveData()

    /**
     * When justNoReply is true the reply filter is sent as "1"; otherwise it is an empty string.
     */
    fun askList(pageIndex: Int, keyword: String = "", justNoReply: Boolean = false) {
        requestPageList({
            HttpRequestManger.apiService.getAskList(
                keyword, if (justNoReply) "1" else "", pageIndex = pageIndex
            )
        }, askListLiveData)
    }

    /**
     * Holds the Job of the latest search and stays null until the first search runs.
     */
    var job: Job? = null
    fun searchAskList(pageIndex: Int, keyword: String = "") {
        // Drop the previous search so only the latest keyword's result arrives
        job?.cancel()
        job = requestPageList({
            // Passes no reply filter, so getAskList falls back to its own default for that
            // parameter.
            HttpRequestManger.apiService.getAskList(
                keyword, pageIndex = pageIndex
            )
        }, askListLiveData)
    }

    fun getAskDetail(askId: String) {
        requestObj({
            HttpRequestManger.apiService.getAskDetail(askId)
        }, askDetailLiveData)
    }

    /**
     * The send and delete calls pass true as requestObj's third argument, while getAskDetail
     * leaves it at its default.
     */
    fun sendAsk(reqBean: AskReqBean) {
        requestObj({
            HttpRequestManger.apiService.sendAsk(reqBean)
        }, sendAskResultLiveData, true)
    }

    fun sendAskReply(reqBean: AskReplyReqBean) {
        requestObj({
            HttpRequestManger.apiService.sendAskReply(reqBean)
        }, sendAskReplyResultLiveData, true)
    }

    fun delAsk(onlineQuestionId: String) {
        requestObj({
            HttpRequestManger.apiService.delAsk(onlineQuestionId)
        }, delAskResultLiveData, true)
    }

    fun delAskReply(onlineQuestionId: String) {
        requestObj({
            HttpRequestManger.apiService.delAskReply(onlineQuestionId)
        }, delAskReplyResultLiveData, true)
    }

}
