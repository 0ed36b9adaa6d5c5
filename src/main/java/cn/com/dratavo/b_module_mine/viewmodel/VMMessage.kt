/*
 * View model for the message list. reqMessageList fetches one page into messageListLiveData
 * through requestPageList. readMessage sends the given message ids to be marked as read and
 * publishes no result.
 */
package cn.com.dratavo.b_module_mine.viewmodel

import androidx.lifecycle.MutableLiveData
import cn.com.dratavo.a_common.app.network.requestObj
import cn.com.dratavo.a_common.app.network.requestPageList
import cn.com.dratavo.a_common.app.network.stateCallback.HttpResponsePageListT
import cn.com.dratavo.a_common.data.model.bean.MessageInfo
import cn.com.dratavo.a_common.data.model.bean.req.MessageReadReqBean
import cn.com.dratavo.a_common.data.repository.request.HttpRequestManger
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel

/**
 * 消息列表：分页拉取，看到的消息标为已读
 */
class VMMessage : BaseViewModel() {

    var messageListLiveData = MutableLiveData<HttpResponsePageListT<MessageInfo>>()

    fun reqMessageList(pageIndex: Int) {
        // The page number is passed to the API unchanged; each response replaces the LiveData
        // value rather than adding to it.
        requestPageList({ HttpRequestManger.apiService.getMessageList(pageIndex) }, messageListLiveData)
    }

    fun readMessage(messageIdList: ArrayList<String>) {
        requestObj({ HttpRequestManger.apiService.readMessage(MessageReadReqBean(messageIdList)) })
    }
}
