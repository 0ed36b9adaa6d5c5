/*
 * Serves the shared micro-lecture list and records reads. Paged list results go to
 * shareListLiveData through requestPageList. readWeiKe sends its request but ignores the response.
 */
package cn.com.dratavo.b_module_mine.viewmodel

import androidx.lifecycle.MutableLiveData
import cn.com.dratavo.a_common.app.network.requestObj
import cn.com.dratavo.a_common.app.network.requestPageList
import cn.com.dratavo.a_common.app.network.stateCallback.HttpResponsePageListT
import cn.com.dratavo.a_common.data.model.bean.ShareFileBean
import cn.com.dratavo.a_common.data.repository.request.HttpRequestManger
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel

class VMWeiKeShare : BaseViewModel() {

    var shareListLiveData = MutableLiveData<HttpResponsePageListT<ShareFileBean>>()

    /**
     * searchKey and pageIndex are passed to getShareFileList unchanged, so each page needs its own
     * call.
     */
    fun rewShareList(searchKey: String, pageIndex: Int) {
        requestPageList(
            httpReqBlock = { HttpRequestManger.apiService.getShareFileList(searchKey, pageIndex) },
            liveData = shareListLiveData
        )
    }

    fun readWeiKe(microLectureShareId: String) {
        // The callback is empty, so neither success nor failure of this call reaches the UI.
        requestObj(
            httpReqBlock = { HttpRequestManger.apiService.readShareFile(microLectureShareId) },
            callback = {}
        )
    }

}
