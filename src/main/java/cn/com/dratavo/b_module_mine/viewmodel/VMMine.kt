/*
 * Adds unread-count and pen-count requests on top of the inherited profile view model. Each
 * requestObj call runs one apiService request and posts its HttpResponseObjT into the matching
 * LiveData for screens to observe.
 */
package cn.com.dratavo.b_module_mine.viewmodel

import androidx.lifecycle.MutableLiveData
import cn.com.dratavo.a_common.app.network.requestObj
import cn.com.dratavo.a_common.app.network.stateCallback.HttpResponseObjT
import cn.com.dratavo.a_common.data.repository.request.HttpRequestManger

/**
 * 我的：个人信息（继承自 VMModifyPswAndPhone）、消息与微课未读数、绑定的笔数量
 */
class VMMine : VMModifyPswAndPhone() {

    var messageNumLiveData = MutableLiveData<HttpResponseObjT<String>>()
    var weiKeNumLiveData = MutableLiveData<HttpResponseObjT<String>>()
    var penListSizeLiveData = MutableLiveData<HttpResponseObjT<String>>()

    /**
     * Starts two independent requests, so the message and micro-lesson results may arrive in
     * either order.
     */
    fun unreadNum() {
        requestObj({ HttpRequestManger.apiService.getMessageUnreadNum() }, messageNumLiveData)
        requestObj({ HttpRequestManger.apiService.getWeiKeUnreadNum() }, weiKeNumLiveData)
    }

    fun updatePenListSize() {
        requestObj({ HttpRequestManger.apiService.getTeacherPenListSize() }, penListSizeLiveData)
    }
}
