/*
 * Holds the WeChat auth code, school id, state and school URL, and sends them through
 * loginByWeChat2 only when invoke is called, once per invocation.
 */
package cn.com.dratavo.b_module_login.viewmodel

import cn.com.dratavo.a_common.app.network.stateCallback.HttpResponseObjT
import cn.com.dratavo.a_common.data.model.bean.base.UserInfo
import cn.com.dratavo.a_common.data.repository.request.HttpRequestManger

internal class VMLoginLoginForWechatBySchoolIdClosure(
    private val wechatAuthCode: String,
    private val schoolId: String,
    private val state: String,
    private val schoolUrl: String
) : suspend () -> HttpResponseObjT<UserInfo> {
    /**
     * schoolUrl is passed by name as schoolHost, while the other three values go by position.
     */
    override suspend fun invoke(): HttpResponseObjT<UserInfo> =
        HttpRequestManger.apiService.loginByWeChat2(wechatAuthCode, schoolId, state, schoolHost = schoolUrl)
}
