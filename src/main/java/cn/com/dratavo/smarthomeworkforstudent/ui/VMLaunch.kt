/*
 * Runs auto-login for the splash screen and publishes the outcome through loginData. Nothing
 * happens unless a login is cached. On success the returned user info is stored. On failure, or on
 * any exception while handling the response, the user is logged out. An exception is posted as an
 * HTTP_EX_EXCEPTION response.
 */
package cn.com.dratavo.smarthomeworkforstudent.ui

import androidx.lifecycle.MutableLiveData
import cn.com.dratavo.a_common.app.config.HttpConfig
import cn.com.dratavo.a_common.app.network.requestObj
import cn.com.dratavo.a_common.app.network.stateCallback.HttpResponseObjT
import cn.com.dratavo.a_common.app.util.CacheUtil
import cn.com.dratavo.a_common.data.model.bean.base.UserInfo
import cn.com.dratavo.a_common.data.repository.request.HttpRequestManger
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel

class VMLaunch : BaseViewModel() {
    /**
     * Updated with postValue, which may be called from any thread; LaunchActivity observes it.
     */
    var loginData: MutableLiveData<HttpResponseObjT<UserInfo>> = MutableLiveData()

    fun autoLogin() {
        if (CacheUtil.isLogin()) {
            requestObj({
                HttpRequestManger.apiService4AutoLogo.autoLogin()
            }, {
                try {
                    if (it.isSuccess()) {
                        CacheUtil.setLoginUserInfo(it.result)
                        loginData.postValue(it)
                    } else {
                        //自动登录失败, 清除登录状态.
                        CacheUtil.logout()
                        loginData.postValue(it)
                    }
                } catch (e: Throwable) {
                    // 异常捕捉兜底
                    CacheUtil.logout()
                    loginData.postValue(HttpResponseObjT(HttpConfig.HTTP_EX_EXCEPTION, ""))
                }
            })
        }
    }
}
