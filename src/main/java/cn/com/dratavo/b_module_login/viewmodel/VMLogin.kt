/*
 * Runs each login-related HTTP request through the shared requestObj and requestList helpers and
 * publishes the responses on LiveData for the screen to observe. Every login route, whether by
 * password, SMS code, WeChat, auth URL or third-party ticket, ends in the single loginData stream.
 * The helper calls are asynchronous, so results arrive only through the LiveData fields.
 */
package cn.com.dratavo.b_module_login.viewmodel

import androidx.lifecycle.MutableLiveData
import cn.com.dratavo.a_common.app.config.HttpConfig
import cn.com.dratavo.a_common.app.network.requestList
import cn.com.dratavo.a_common.app.network.requestObj
import cn.com.dratavo.a_common.app.network.stateCallback.HttpResponseListT
import cn.com.dratavo.a_common.app.network.stateCallback.HttpResponseObjT
import cn.com.dratavo.a_common.data.model.bean.AuthBean
import cn.com.dratavo.a_common.data.model.bean.SchoolListBean
import cn.com.dratavo.a_common.data.model.bean.base.UserInfo
import cn.com.dratavo.a_common.data.repository.request.HttpRequestManger
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel

open class VMLogin : BaseViewModel() {

    /**
     * Six login methods write here, so an observer cannot tell from a value which route produced
     * it.
     */
    var loginData = MutableLiveData<HttpResponseObjT<UserInfo>>()

    var identifyCodeData = MutableLiveData<HttpResponseObjT<String>>()

    var wxBindSchoolListLiveData = MutableLiveData<HttpResponseListT<SchoolListBean>>()

    var blackUrlListLiveData = MutableLiveData<HttpResponseListT<String>>()

    var authListLiveData = MutableLiveData<HttpResponseListT<AuthBean>>()


    fun loginForPwd(mobile: String, password: String) {
        // The closure takes password before mobile, the reverse of this method's parameter order,
        // so keep them aligned if either signature changes.
        requestObj(
            httpReqBlock = VMLoginLoginForPwdClosure(password, mobile),
            loginData,
            true
        )
    }

    fun loginForIdentifyCode(schoolId: String, mobile: String, code: String) {
        requestObj(
            httpReqBlock = VMLoginLoginForIdentifyCodeClosure(schoolId, mobile, code),
            loginData,
            true
        )
    }

    fun getIdentifyCode(schoolId: String, mobile: String) {
        // HttpConfig.CODE_LOGIN is passed as the third argument of getIdentifyCode, alongside the
        // school id and mobile number.
        requestObj(
            httpReqBlock = {
                HttpRequestManger.apiService.getIdentifyCode(
                    schoolId,
                    mobile,
                    HttpConfig.CODE_LOGIN
                )
            }, identifyCodeData, true
        )
    }

    fun loginForWechat(
        schoolId: String,
        wechatAuthCode: String,
        state: String
    ) {
        // This uses a callback rather than passing loginData. postValue hands the value to the
        // main thread later, and several posts made before it runs keep only the last.
        requestObj(
            httpReqBlock = VMLoginLoginForWechatClosure(wechatAuthCode, schoolId, state),
            callback = { loginData.postValue(it) },
            isShowDialog = true
        )
    }

    fun getWxBindSchoolList(unionId: String) {
        requestList(
            httpReqBlock = {
                HttpRequestManger.apiService.getWxBindSchoolList(
                    unionId
                )
            },
            wxBindSchoolListLiveData
        )
    }

    fun loginForWechatBySchoolId(
        schoolId: String,
        schoolUrl: String,
        wechatAuthCode: String,
        state: String
    ) {
        // The closure's argument order differs from this method's: the auth code comes first and
        // schoolUrl comes last.
        requestObj(
            httpReqBlock = VMLoginLoginForWechatBySchoolIdClosure(wechatAuthCode, schoolId, state, schoolUrl),
            callback = { loginData.postValue(it) },
            isShowDialog = true
        )
    }


    fun getAuthList(isDzAiLoginPage: Boolean) {
        requestList(
            httpReqBlock = {
                HttpRequestManger.apiService.authList(
                    if (isDzAiLoginPage) "1" else ""
                )
            },
            callback = { authListLiveData.postValue(it) }
        )
    }

    fun login4AuthUrl(loginUrl: String) {
        requestObj(
            httpReqBlock = VMLoginLogin4AuthUrlClosure(loginUrl),
            callback = { loginData.postValue(it) },
            isShowDialog = true
        )
    }

    fun login4Auth(host: String, appId: String, ticket: String) {
        // The host is joined by plain string concatenation, so a host with a trailing slash
        // produces a double slash in the path.
        val url = "$host/serv-manager/thirdParty/oauth2/getUserInfoForSdEduApp"
        requestObj(
            httpReqBlock = {
                HttpRequestManger.apiService.authLogin4SdEduApp(
                    url,
                    appId,
                    ticket
                )
            },
            callback = { loginData.postValue(it) },
            isShowDialog = true
        )
    }


    fun getBlackList() {
        // No dialog flag is passed here or in the school-list and auth-list requests.
        requestList(
            httpReqBlock = {
                HttpRequestManger.apiService.getBlackUrlList()
            }, blackUrlListLiveData
        )
    }


}
