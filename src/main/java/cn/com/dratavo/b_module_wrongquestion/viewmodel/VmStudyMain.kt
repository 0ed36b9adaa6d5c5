/*
 * Backs a study-statistics screen with four LiveData fields that observers read for results. Each
 * method passes requestObj a lambda calling one apiService endpoint, plus the LiveData that should
 * receive the HttpResponseObjT-wrapped response. No method depends on another having run first.
 */
package cn.com.dratavo.b_module_wrongquestion.viewmodel

import androidx.lifecycle.MutableLiveData

import cn.com.dratavo.a_common.app.network.requestObj
import cn.com.dratavo.a_common.app.network.stateCallback.HttpResponseObjT
import cn.com.dratavo.a_common.data.model.bean.WeakTopicResult
import cn.com.dratavo.a_common.data.model.bean.WrongOverview
import cn.com.dratavo.a_common.data.repository.request.HttpRequestManger

import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel

class VmStudyMain:BaseViewModel() {


    var updateTimeLiveData:MutableLiveData<HttpResponseObjT<String>>  = MutableLiveData()
    var wrongOverviewLiveData:MutableLiveData<HttpResponseObjT<WrongOverview>>  = MutableLiveData()
    var weakTopicResultLiveData:MutableLiveData<HttpResponseObjT<WeakTopicResult>>  = MutableLiveData()
    /**
     * Shared by readMsg4Question and readMsg4Share, so its observer cannot tell from this field
     * alone which call produced a result.
     */
    var readMsgResultLiveData:MutableLiveData<HttpResponseObjT<String>>  = MutableLiveData()

    /**
     * 获取学习统计更新时间
     */
    fun getStudyUpdateTime() {
        requestObj({HttpRequestManger.apiService.getStudyUpdateTime()}, updateTimeLiveData)
    }

    /**
     * 获取学习统计错题概括
     */
    fun getWrongOverview() {
        requestObj({HttpRequestManger.apiService.getWrongOverview()}, wrongOverviewLiveData)
    }

    /**
     * 获取薄弱点概括
     */
    fun getWeakTopOverview() {
        requestObj({HttpRequestManger.apiService.getWeakTopicList()}, weakTopicResultLiveData)
    }

    /**
     * 更新互动消息 已读 题目类型
     */
    fun readMsg4Question(){
        // The argument "1" selects the question message type; readMsg4Share sends "2" instead.
        requestObj({HttpRequestManger.apiService.readMsg("1")},readMsgResultLiveData)
    }

    /**
     * 更新互动消息 已读 分享类型
     */
    fun readMsg4Share(){
        requestObj({HttpRequestManger.apiService.readMsg("2")},readMsgResultLiveData)
    }

    /**
     * 获取错题概括，结果写入 wrongOverviewLiveData
     */
    fun getStudyLogOverview(){
        // Same endpoint and target as getWrongOverview, so observers of wrongOverviewLiveData
        // receive results from either method.
        requestObj({HttpRequestManger.apiService.getWrongOverview()},wrongOverviewLiveData)
    }

}
