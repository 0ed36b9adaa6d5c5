/*
 * Loads the bind list for the current class through selectListByClass. The request goes through
 * the shared requestList helper, and bindListLiveData is the only outlet for its result.
 */
package cn.com.dratavo.b_module_mine.viewmodel

import androidx.lifecycle.MutableLiveData
import cn.com.dratavo.a_common.app.network.requestList
import cn.com.dratavo.a_common.app.network.stateCallback.HttpResponseListT
import cn.com.dratavo.a_common.data.model.bean.NoteBookBindInfo
import cn.com.dratavo.a_common.data.repository.request.HttpRequestManger
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel

class VMNoteBookBind : BaseViewModel() {
    /**
     * This field is handed to requestList on every selectBindList call, so observers keep one
     * instance across reloads.
     */
    var bindListLiveData = MutableLiveData<HttpResponseListT<NoteBookBindInfo>>()

    fun selectBindList(){
        requestList(
            httpReqBlock = {
                HttpRequestManger.apiService.selectListByClass()
            },
            liveData = bindListLiveData
        )
    }
}
