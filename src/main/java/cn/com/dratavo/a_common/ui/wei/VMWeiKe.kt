/*
 * Requests a WeiKeDetailBean by question id or, when that id is empty, by topic id, and passes the
 * call and weiKeDetailLiveData together to requestObj.
 */
package cn.com.dratavo.a_common.ui.wei

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import cn.com.dratavo.a_common.app.network.requestObj
import cn.com.dratavo.a_common.app.network.stateCallback.HttpResponseObjT
import cn.com.dratavo.a_common.data.model.bean.WeiKeDetailBean
import cn.com.dratavo.a_common.data.repository.request.HttpRequestManger
import cn.com.dratavo.a_common.ui.video.VMVideoPlay

class VMWeiKe : VMVideoPlay() {

    var weiKeDetailLiveData: MutableLiveData<HttpResponseObjT<WeiKeDetailBean>> = MutableLiveData()

    fun reqWeiDetail(questionId: String,topicId: String) {
        requestObj(
            {
                // A non-empty questionId always wins, even when topicId is also set; only an empty
                // questionId falls back to the topic lookup, so with questionId "" and topicId
                // "t1" the topic endpoint is called.
                if(!TextUtils.isEmpty(questionId)){
                    HttpRequestManger.apiService.getWeiKeDetail(questionId)
                }else{
                    HttpRequestManger.apiService.getWeiKeDetail4Topic(topicId)
                }
            },
            weiKeDetailLiveData,
        )
    }
}
