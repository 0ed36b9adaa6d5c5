/*
 * Exposes account-settings actions (password change, phone-code request, phone change, WeChat bind
 * and unbind, personal-centre refresh) as fire-and-forget calls for a screen to observe. Each
 * method builds a call on HttpRequestManger.apiService and hands it to requestObj. All but the
 * personal-centre refresh pass a LiveData that receives the HttpResponseObjT result. Methods share
 * no state besides these LiveData fields, so they can be called in any order.
 */
package cn.com.dratavo.b_module_mine.viewmodel

import androidx.lifecycle.MutableLiveData
import cn.com.dratavo.a_common.app.config.HttpConfig
import cn.com.dratavo.a_common.app.network.requestObj
import cn.com.dratavo.a_common.app.network.stateCallback.HttpResponseObjT
import cn.com.dratavo.a_common.app.util.CacheUtil
import cn.com.dratavo.a_common.data.model.bean.PersonalCenter
import cn.com.dratavo.a_common.data.model.bean.base.UserInfo
import cn.com.dratavo.a_common.data.repository.request.HttpRequestManger
import com.dratavo.socketmodule.util.RSAUtils
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel

open class VMModifyPswAndPhone:BaseViewModel() {

    /**
     * Each HttpResponseObjT LiveData is filled only by the one request method that passes it to
     * requestObj.
     */
    var updateMobileData = MutableLiveData<HttpResponseObjT<String>>()
    var identifyCodeData = MutableLiveData<HttpResponseObjT<String>>()
    var updatePasswordData = MutableLiveData<HttpResponseObjT<String>>()
    var bindWeChatData = MutableLiveData<HttpResponseObjT<UserInfo>>()
    /**
     * Holds the bare PersonalCenter rather than a response wrapper, and changes only when a
     * refresh succeeds.
     */
    var personalCenterInfoLiveData= MutableLiveData<PersonalCenter>()

    var unbindWeChatData = MutableLiveData<HttpResponseObjT<String>>()

    /**
     * 更新密码
     */
    fun updatePassword(oldPsw: String, newPsw: String, newPswConfirm: String) {
        // Old, new and confirmation passwords are each encrypted separately with
        // RSAUtils.encryptByPublicKey, and nothing here checks that the new two match.
        requestObj({
            HttpRequestManger.apiService.updatePassword2(
                RSAUtils.encryptByPublicKey(oldPsw), RSAUtils.encryptByPublicKey(newPsw),
                RSAUtils.encryptByPublicKey(
                    newPswConfirm
                )
            )
        }, updatePasswordData)
    }
    /**
     * 获取验证码
     */
    fun getIdentifyCode(mobile: String) {
        requestObj({
            // The code type is fixed to HttpConfig.CODE_MODIFY_PHONE, and the school id is read
            // from CacheUtil at call time.
            HttpRequestManger.apiService.getIdentifyCode(
                CacheUtil.getSchoolId(), mobile,
                HttpConfig.CODE_MODIFY_PHONE
            )
        }, identifyCodeData,true)
    }

    /**
     * 修改手机号码
     */

    fun updateMobile(mobile: String, captcha: String) {
        requestObj({ HttpRequestManger.apiService.updateMobile(mobile, captcha) }, updateMobileData)
    }

    /**
     * 微信绑定
     * @param replaceBind 是否替换绑定，true 传 "1"，否则传 "2"
     */
    fun bindWeChat(wechatAuthCode: String, state: String, replaceBind: Boolean = false) {
        requestObj({
            HttpRequestManger.apiService.wechatBindUser(
                wechatAuthCode,
                replaceBind = if(replaceBind) "1" else "2",
                state = state
            )
        }, bindWeChatData, true )
    }

    /**
     * 刷新个人中心信息
     */
    fun updatePersonalCenter() {
        requestObj(
            {
                HttpRequestManger.apiService.getLogonInfoForPersonalCenter()
            },
            {
                // A failed response or null result is dropped silently, so observers keep the last
                // posted value. postValue lets this run off the main thread.
                if (it.isSuccess() && it.result != null) {
                    personalCenterInfoLiveData.postValue(it.result)
                }
            }
        )
    }

    /**
     * 微信解绑
     */
    fun unbindWeChat() {
        requestObj({ HttpRequestManger.apiService.wechatUnbindUser() }, unbindWeChatData, true)
    }


}
