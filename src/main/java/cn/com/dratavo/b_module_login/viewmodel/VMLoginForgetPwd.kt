/*
 * Runs the forgot-password flow: one method requests a verification code by SMS and the other
 * resets the password with that code. Each method hands a suspend request block and its own
 * LiveData to requestObj, so observers watch updatePasswordData and identifyCodeData separately.
 */
package cn.com.dratavo.b_module_login.viewmodel

import androidx.lifecycle.MutableLiveData

import cn.com.dratavo.a_common.app.config.HttpConfig
import cn.com.dratavo.a_common.app.network.requestObj
import cn.com.dratavo.a_common.app.network.stateCallback.HttpResponseObjT
import cn.com.dratavo.a_common.data.repository.request.HttpRequestManger

import com.dratavo.socketmodule.util.RSAUtils

import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel

class VMLoginForgetPwd : BaseViewModel() {

    // 忘记密码 重置
    var updatePasswordData = MutableLiveData<HttpResponseObjT<String>>()

    // 获取验证码
    var identifyCodeData = MutableLiveData<HttpResponseObjT<String>>()

    /**
     * 忘记密码 重置密码
     */
    fun forgetPassword(schoolKey: String, mobile: String, captcha: String, password:String) {

        requestObj(
            {
                // The password is RSA-encrypted inside the block, so the encryption happens when
                // requestObj runs the block, not when forgetPassword is called.
                val rsaPwd = RSAUtils.encryptByPublicKey(password)
                HttpRequestManger.apiService.forgetPassword(schoolKey, mobile, captcha, rsaPwd)
            },
            updatePasswordData,
            true
        )
    }


    /**
     *
     * 发送短信验证码
     */
    fun getIdentifyCode(schoolId:String, mobile:String) {

        requestObj(
            {
                //获取验证码
                HttpRequestManger.apiService.getIdentifyCode(schoolId, mobile, HttpConfig.CODE_FORGET_PWD)
            },
            identifyCodeData,
            true
        )
    }
}
