/*
 * Fetches the wrong-question and study-log overviews and the weak topic and weak practice lists,
 * and posts each response to a LiveData field for observers. Each method wraps one apiService call
 * in a lambda and hands it, with its target LiveData, to requestObj for single objects or
 * requestPageList for paged lists. The two getWeakTrainList overloads post to the same
 * weakTrainListLiveData, so whichever response arrives last is the value observers see.
 */
package cn.com.dratavo.b_module_wrongquestion.viewmodel

import androidx.lifecycle.MutableLiveData
import cn.com.dratavo.a_common.app.network.requestObj
import cn.com.dratavo.a_common.app.network.requestPageList
import cn.com.dratavo.a_common.app.network.stateCallback.HttpResponseObjT
import cn.com.dratavo.a_common.app.network.stateCallback.HttpResponsePageListT
import cn.com.dratavo.a_common.data.model.bean.StudyLogOverview
import cn.com.dratavo.a_common.data.model.bean.StudyTrainLogBean
import cn.com.dratavo.a_common.data.model.bean.WeakTopicResult
import cn.com.dratavo.a_common.data.model.bean.WrongOverview
import cn.com.dratavo.a_common.data.repository.request.HttpRequestManger
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel

class VmStudyLog : BaseViewModel() {
    //获取错题本总览
    var wrongOverviewLiveData: MutableLiveData<HttpResponseObjT<WrongOverview>> = MutableLiveData()
    //学习日志总览
    var studyLogOverviewLiveData: MutableLiveData<HttpResponseObjT<StudyLogOverview>> = MutableLiveData()
    //薄弱练习列表
    var weakTrainListLiveData: MutableLiveData<HttpResponsePageListT<StudyTrainLogBean>> = MutableLiveData()
    //薄弱专题总览
    var weakTopicOverviewLiveData: MutableLiveData<HttpResponseObjT<WeakTopicResult>> = MutableLiveData()
    //获取错题信息总览
    fun getWrongOverview() {
        requestObj({ HttpRequestManger.apiService.getWrongOverview() }, wrongOverviewLiveData )
    }
    //学习日志总览
    fun getStudyLogOverview() {
        requestObj({ HttpRequestManger.apiService.getStudyLogOverview() }, studyLogOverviewLiveData )
    }
    //薄弱专题列表
    /**
     * pageIndex 页码
     * masteryValue 掌握程度
     */
    fun getWeakTopicList(pageIndex : Int, masteryValue: ArrayList<Int> =arrayListOf() ) {
        // Page size is fixed at 20 here, and an empty masteryValue list is sent as is when the
        // caller gives none.
        requestObj({ HttpRequestManger.apiService.getWeakTopicList(pageIndex =pageIndex, pageSize = 20, masteryValue =masteryValue) }, weakTopicOverviewLiveData )
    }
    //获取薄弱练习/测评
    /**
     * pageIndex 页码
     */
    fun getWeakTrainList(pageIndex: Int ) {
        // topicId and diyType are left out, so the apiService defaults for those parameters apply.
        requestPageList ( { HttpRequestManger.apiService.getWeakTrainList(pageIndex =pageIndex) }, weakTrainListLiveData )
    }
    /**
     * 获取薄弱练习/测评
     * diyType 自定义类型
     * topicId 专题id
     * pageIndex 页码
     */
    fun getWeakTrainList(diyType: Int, topicId: String ,pageIndex: Int ) {
        // diyType is turned into text for the call, so 3 is sent as "3".
        requestPageList ({ HttpRequestManger.apiService.getWeakTrainList( topicId = topicId, diyType = diyType.toString(), pageIndex = pageIndex) }, weakTrainListLiveData )
    }
}
