/*
 * Packages a password login as a suspend function value that returns the UserInfo response. The
 * plain password is held until invoke and is RSA-encrypted again on every call.
 */
package cn.com.dratavo.b_module_login.viewmodel

import cn.com.dratavo.a_common.app.network.stateCallback.HttpResponseObjT
import cn.com.dratavo.a_common.data.model.bean.base.UserInfo
import cn.com.dratavo.a_common.data.repository.request.HttpRequestManger

import com.dratavo.socketmodule.util.RSAUtils

internal class VMLoginLoginForPwdClosure(
    private val password: String,
    private val mobile: String
) : suspend () -> HttpResponseObjT<UserInfo> {
    override suspend fun invoke(): HttpResponseObjT<UserInfo> {
        // RSA加密
        val rsaPwd = RSAUtils.encryptByPublicKey(password)
        // The argument order differs here: mobile comes first, although the constructor takes the
        // password first.
        return HttpRequestManger.apiService.loginForPwd(mobile, rsaPwd)
    }
}
