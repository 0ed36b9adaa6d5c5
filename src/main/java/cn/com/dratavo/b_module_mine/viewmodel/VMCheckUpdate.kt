/*
 * Sends the version-check and close-account requests through requestObj and passes successful
 * results to observers through LiveData fields; a failure produces at most a toast.
 */
package cn.com.dratavo.b_module_mine.viewmodel

import androidx.lifecycle.MutableLiveData

import cn.com.dratavo.a_common.app.network.requestObj
import cn.com.dratavo.a_common.app.network.stateCallback.HttpResponseObjT
import cn.com.dratavo.a_common.app.network.stateCallback.UpdateUiState
import cn.com.dratavo.a_common.app.util.ToastUtil
import cn.com.dratavo.a_common.data.model.bean.DownApkBean
import cn.com.dratavo.a_common.data.model.bean.UpdateInfo
import cn.com.dratavo.a_common.data.repository.request.HttpRequestManger
import cn.com.dratavo.b_module_mine.R

import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel

class VMCheckUpdate : BaseViewModel() {

    //检测更新结果数据
    var checkUpdateData: MutableLiveData<HttpResponseObjT<UpdateInfo>> = MutableLiveData()

    //下载更新包
    var downloadApkData: MutableLiveData<UpdateUiState<DownApkBean>> = MutableLiveData()

    /**
     * Only ever posted true, after a successful close-account response; a failure leaves it
     * unchanged.
     */
    var closeAccountResult:MutableLiveData<Boolean> = MutableLiveData()

    /**
     * isManual decides failure handling: a failed manual check shows the failure tip, while a
     * failed automatic check stays silent.
     */
    fun checkUpdate(isManual: Boolean) {
        requestObj(
            { HttpRequestManger.apiService.updateVersion() },
            {
                if (it.isSuccess()) {
                    // If result is null the flag write is skipped, yet the response is still
                    // posted.
                    it.result?.isManual = isManual
                    checkUpdateData.postValue(it)
                } else if (isManual) {
                    ToastUtil.showShort(R.string.tip_check_update_fail)
                }
            })
    }

    fun closeAccount() {
        requestObj({ HttpRequestManger.apiService.mockCloseAccount() },
        callback = { if(it.isSuccess()){
            ToastUtil.show("注销成功")
            closeAccountResult.postValue(true)

        }else{
            ToastUtil.show("注销失败")
        } }, isShowDialog = true)
    }

}
