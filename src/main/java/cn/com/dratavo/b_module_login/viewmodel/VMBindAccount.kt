/*
 * Binds an account for phone or WeChat login, encrypting the password with RSAUtils inside the
 * request block and passing the response to loginData through requestObj with a dialog shown. Both
 * methods post to the same loginData.
 */
package cn.com.dratavo.b_module_login.viewmodel

import androidx.lifecycle.MutableLiveData
import cn.com.dratavo.a_common.app.network.requestObj
import cn.com.dratavo.a_common.app.network.stateCallback.HttpResponseObjT
import cn.com.dratavo.a_common.data.model.bean.base.UserInfo
import cn.com.dratavo.a_common.data.repository.request.HttpRequestManger
import com.dratavo.socketmodule.util.RSAUtils
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel

class VMBindAccount : BaseViewModel(){
    /**
     * Holds results from both bind methods, so an observer cannot tell which call produced a
     * value.
     */
    var loginData  = MutableLiveData<HttpResponseObjT<UserInfo>>()
    fun bindAccount4PhoneLogin(username:String,password:String,mobile:String,replaceBind:Boolean){
        requestObj({
            val rsaPwd = RSAUtils.encryptByPublicKey(password)
            // For example, replaceBind = true sends "1" and false sends "2".
            HttpRequestManger.apiService.bindAccount(username,rsaPwd,mobile,if(replaceBind) "1" else "2")
        },loginData,isShowDialog = true)
    }
    //绑定教师用户1.换绑2.同账号绑定
    fun bindAccount4WxLogin(username:String,password:String,schoolId:String,wechatAuthCode:String, state: String,replaceBind:Boolean){
        requestObj({
            val rsaPwd = RSAUtils.encryptByPublicKey(password)
            // The replaceBind flag maps to "1" or "2" the same way as in the phone bind.
            HttpRequestManger.apiService.wechatBindUser4Login(wechatAuthCode,username,rsaPwd,schoolId,
                state = state, replaceBind = if(replaceBind) "1" else "2")
        },loginData,isShowDialog = true)
    }
}
