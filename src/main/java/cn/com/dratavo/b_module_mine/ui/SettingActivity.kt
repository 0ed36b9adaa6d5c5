/*
 * Settings screen for changing the phone number or password, binding or unbinding WeChat, and
 * logging out. The WeChat API is registered in initView. A tap on the WeChat row starts an
 * authorization request when no unionId is cached, and otherwise asks to unbind. The authorization
 * code comes back through LiveBus and is sent to the view model with the request state. View model
 * results update CacheUtil.personalCenter, and updateUI redraws the phone and WeChat rows from
 * that cache. authCode and wxState are kept in fields so the rebind dialog can send the same pair
 * again.
 */
package cn.com.dratavo.b_module_mine.ui

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.com.dratavo.a_common.app.config.ENV
import cn.com.dratavo.a_common.app.config.HttpConfig
import cn.com.dratavo.a_common.app.event.LiveBus
import cn.com.dratavo.a_common.app.ext.navLoginActivity
import cn.com.dratavo.a_common.app.util.CacheUtil
import cn.com.dratavo.a_common.app.util.ToastUtil
import cn.com.dratavo.a_common.app.widget.dialog.CommonDialog
import cn.com.dratavo.a_common.ui.base.BaseActivity
import cn.com.dratavo.b_module_mine.R
import cn.com.dratavo.b_module_mine.viewmodel.VMModifyPswAndPhone

import com.blankj.utilcode.util.SpanUtils
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import me.hgj.jetpackmvvm.ext.util.toStringNotNull
import me.hgj.jetpackmvvm.ext.view.setOnClickListenerNoRepeat

/**
 * 设置
 */
class SettingActivity : BaseActivity<VMModifyPswAndPhone>() {

    /**
     * Created in regToWx during initView; authByWx still checks it for null before use.
     */
    private var wxApi: IWXAPI? = null
    /**
     * Set anew each time authByWx starts a request, then reused by loginByWx and the rebind
     * dialog, so both send the state of the latest request; empty until the first request.
     */
    private var wxState: String = ""
    /**
     * Last code received from LiveBus, kept so a rebind can resend it without a new authorization.
     */
    private var authCode: String = ""

    override fun layoutId() =
        R.layout.fragment_setting

    override fun initView(savedInstanceState: Bundle?) {
        initTitleBar("设置")
        findViewById<RelativeLayout>(R.id.ll_phone).setOnClickListenerNoRepeat {
            startActivity(Intent(mActivity, ChangePhoneActivity::class.java))
        }
        findViewById<RelativeLayout>(R.id.ll_pwd).setOnClickListenerNoRepeat {
            startActivity(Intent(mActivity, ChangePswActivity::class.java))
        }
        // The cached unionId decides the action: null or empty starts authorization, anything else
        // opens the unbind confirmation.
        findViewById<RelativeLayout>(R.id.ll_wechat).setOnClickListenerNoRepeat {
            val personalCenter = CacheUtil.personalCenter
            if (personalCenter?.unionId.isNullOrEmpty()) {
                authByWx()
            } else {
                unbindWechat()
            }
        }
        findViewById<TextView>(R.id.tv_exit).setOnClickListenerNoRepeat {
            showExitDialog()
        }
        // Registers the API before any tap can reach authByWx.
        regToWx()

        // In this style the phone and WeChat rows lose their arrows and are registered again with
        // empty click handlers, after the handlers set above.
        if(ENV.isDzAiStyle){
            findViewById<ImageView>(R.id.iv_arrow_phone).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_arrow_wechat).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.ll_phone).setOnClickListenerNoRepeat {

            }

            findViewById<RelativeLayout>(R.id.ll_wechat).setOnClickListenerNoRepeat {

            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Redraws on every resume, so cached values that changed while another screen was open are
        // shown on return.
        updateUI()
    }

    /**
     * Each row shows "未绑定" when its field is null or empty. The WeChat row is keyed on unionId but
     * displays wechatNickName.
     */
    private fun updateUI() {
        findViewById<TextView>(R.id.tv_phone).text =
            if (CacheUtil.personalCenter?.mobileNo.isNullOrEmpty()) {
                "未绑定"
            } else {
                CacheUtil.personalCenter?.mobileNo.toStringNotNull()
            }
        findViewById<TextView>(R.id.tv_wechat).text =
            if (CacheUtil.personalCenter?.unionId.isNullOrEmpty()) {
                "未绑定"
            } else {
                CacheUtil.personalCenter?.wechatNickName.toStringNotNull()
            }
    }

    override fun createObserver() {
        super.createObserver()
        //微信授权码
        LiveBus.get().subscribe(
            "login_wechat_auth_code",
            String::class.java
        )
            .observe(this) {
                // Empty codes are ignored, so no bind request is sent for them.
                if (!TextUtils.isEmpty(it)) {
                    loginByWx(it)
                }
            }

        // Success refetches the personal center, and the observer below then stores it and
        // redraws. HTTP_CODE_WX_BIND_OTHER_ACCOUNT opens the rebind dialog using the nickname from
        // the result. Any other status shows the server's error message.
        mViewModel.bindWeChatData.observe(this) {
            when {
                it.isSuccess() -> {
                    mViewModel.updatePersonalCenter()
                    showToast("绑定成功")
                }

                it.status == HttpConfig.HTTP_CODE_WX_BIND_OTHER_ACCOUNT -> {
                    thisWxHasBoundOtherAccount(it.result?.wechatNickName.toStringNotNull())
                }

                else -> {
                    showToast(it.errorMsg)
                }
            }
        }

        // Null results are skipped, so the existing cache is kept.
        mViewModel.personalCenterInfoLiveData.observe(this) { personalCenter ->
            if (personalCenter != null) {
                CacheUtil.personalCenter = personalCenter
                updateUI()
            }
        }

        mViewModel.unbindWeChatData.observe(this) {
            if (it.isSuccess()) {
                // Clears the fields locally instead of refetching; with unionId empty, the next
                // tap on the WeChat row starts authorization again.
                CacheUtil.personalCenter?.apply {
                    wechatNickName = ""
                    unionId = ""
                }
                updateUI()
                showToast("解绑成功")
            } else {
                showToast(it.errorMsg)
            }
        }
    }

    /**
     * 微信昵称
     *换绑 取消
     */
    private fun thisWxHasBoundOtherAccount(wechatNickName: String) {
        // Cancel does nothing. The right button repeats bindWeChat with the stored authCode and
        // wxState and a third argument of true.
        CommonDialog.Builder(mActivity)
            .setTitle("绑定失败")
            ?.setContent("你的微信账号已被\"$wechatNickName\"绑定，是否换绑至当前登录账号？")
            ?.setDoubleButton(
                "取消", SpanUtils().append("换绑")
                    .setForegroundColor(ContextCompat.getColor(mActivity, R.color.color_38C3A1))
                    .create(),
                object : CommonDialog.DoubleClickListener {
                    override fun onLeftClick(isChecked: Boolean) {

                    }

                    override fun onRightClick(isChecked: Boolean) {
                        mViewModel.bindWeChat(authCode, wxState, true)
                    }
                })
            ?.create()
            ?.show()
    }

    /**
     * 是否解绑微信
     * 是  否
     */
    private fun unbindWechat() {
        // Confirming calls unbindWeChat; the result arrives in the unbindWeChatData observer.
        CommonDialog.Builder(mActivity)
            .setTitle("解绑")
            ?.setContent("解绑微信账号后将无法继续使用它登录该青鹿作业账号")
            ?.setDoubleButton(
                "取消", SpanUtils().append("确定")
                    .setForegroundColor(ContextCompat.getColor(mActivity, R.color.color_red_f26363))
                    .create(),
                object : CommonDialog.DoubleClickListener {
                    override fun onLeftClick(isChecked: Boolean) {

                    }

                    override fun onRightClick(isChecked: Boolean) {
                        mViewModel.unbindWeChat()
                    }
                })
            ?.create()
            ?.show()
    }

    /**
     * 是否退出登录
     * 是  否
     */
    private fun showExitDialog() {
        CommonDialog.Builder(mActivity)
            .setTitle("退出登录")
            ?.setContent("确定要退出登录吗")
            ?.setDoubleButton(
                "取消", SpanUtils().append("退出登录")
                    .setForegroundColor(ContextCompat.getColor(mActivity, R.color.color_red_f26363))
                    .create(),
                object : CommonDialog.DoubleClickListener {
                    override fun onLeftClick(isChecked: Boolean) {

                    }

                    // Navigation to login is started before the cached session is cleared.
                    override fun onRightClick(isChecked: Boolean) {
                        mActivity.navLoginActivity()
                        CacheUtil.logout()
                    }
                })
            ?.create()
            ?.show()
    }

    /***
     * 注册微信
     */
    private fun regToWx() {
        wxApi = WXAPIFactory.createWXAPI(this, ENV.wxAppId, true) //初始化Api接口
        wxApi!!.registerApp(ENV.wxAppId) //将app注册到微信中
    }

    /**
     * 通过微信授权
     */
    private fun authByWx() {
        try {
            if (wxApi != null && wxApi!!.isWXAppInstalled) {            //发起登录请求
                // The state is a prefix plus the current milliseconds; for example, 1000 gives
                // "qljy1000".
                wxState = "qljy" + System.currentTimeMillis()
                val req = SendAuth.Req()
                req.scope = "snsapi_userinfo"
                req.state = wxState
                // A false return and any exception thrown above both lead to the same "打开微信失败"
                // toast.
                if (wxApi?.sendReq(req) == false) {
                    ToastUtil.showShort("打开微信失败")
                }
            } else {
                ToastUtil.showShort("手机未安装微信")
            }
        } catch (e: Exception) {
            ToastUtil.showShort("打开微信失败")
        }
    }

    private fun loginByWx(authCode: String) {
        // Stored before the request so that a later rebind can reuse this code.
        this.authCode = authCode
        mViewModel.bindWeChat(authCode, wxState)
    }
}
