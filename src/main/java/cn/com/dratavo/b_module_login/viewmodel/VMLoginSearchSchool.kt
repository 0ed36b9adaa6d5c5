/*
 * Searches schools by name and key for the login flow. searchSchool checks connectivity first,
 * then runs the apiService call through requestList and posts the list response into
 * searchSchoolData, where observers pick it up.
 */
package cn.com.dratavo.b_module_login.viewmodel

import androidx.lifecycle.MutableLiveData
import cn.com.dratavo.a_common.app.network.requestList
import cn.com.dratavo.a_common.app.network.stateCallback.HttpResponseListT
import cn.com.dratavo.a_common.app.util.NetUtils
import cn.com.dratavo.a_common.app.util.ToastUtil
import cn.com.dratavo.a_common.data.model.bean.SchoolListBean
import cn.com.dratavo.a_common.data.repository.request.HttpRequestManger
import cn.com.dratavo.b_module_login.R
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel

class VMLoginSearchSchool:BaseViewModel() {

    var searchSchoolData = MutableLiveData<HttpResponseListT<SchoolListBean>>()

    fun searchSchool(searchSchoolName: String,schoolKey:String){

        //是否有网络
        if (!NetUtils.isNetworkAvailable()){
            ToastUtil.showShort(R.string.network_error)
            // Returning here means no request is made and searchSchoolData keeps its previous
            // value, so observers receive no update.
            return
        }

        requestList(
            httpReqBlock = {

                HttpRequestManger.apiService.searchSchool(searchSchoolName,schoolKey)
            },
            callback = {
                searchSchoolData.postValue(it)
            }
        )
    }
}
