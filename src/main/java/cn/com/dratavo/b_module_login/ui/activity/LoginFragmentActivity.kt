/*
 * Shows the login screen as a pager of login fragments and adds WeChat authorization and
 * forced-logout dialogs; which fragments appear depends on ENV flags. initView builds the tabs,
 * wires the clicks, shows any logout dialog passed in the intent, then registers the WeChat API.
 * createObserver listens for the WeChat auth code on LiveBus and for the view model's login
 * result. A WeChat login stores a state string in authByWx and the code that arrives in authCode,
 * and both go to loginForWechat and again to the binding screens if the result says the account
 * needs binding.
 */
package cn.com.dratavo.b_module_login.ui.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment

import cn.com.dratavo.a_common.app.config.ENV
import cn.com.dratavo.a_common.app.config.HttpConfig
import cn.com.dratavo.a_common.app.event.LiveBus
import cn.com.dratavo.a_common.app.ext.init
import cn.com.dratavo.a_common.app.ext.navMainActivity
import cn.com.dratavo.a_common.app.help.DeviceControlHelper
import cn.com.dratavo.a_common.app.util.CacheUtil
import cn.com.dratavo.a_common.app.util.ToastUtil
import cn.com.dratavo.a_common.app.widget.dialog.CommonDialog
import cn.com.dratavo.a_common.data.model.bean.base.UserInfo
import cn.com.dratavo.a_common.ui.base.BaseActivity
import cn.com.dratavo.b_module_login.R
import cn.com.dratavo.b_module_login.ui.fragment.LoginByDzAiFragment
import cn.com.dratavo.b_module_login.ui.fragment.LoginByPhoneFragment
import cn.com.dratavo.b_module_login.ui.fragment.LoginByPwdFragment
import cn.com.dratavo.b_module_login.ui.widget.AuthListDialog
import cn.com.dratavo.b_module_login.viewmodel.VMLogin

import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.SizeUtils
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import kotlinx.android.synthetic.main.fragment_login.*

import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import me.hgj.jetpackmvvm.ext.util.toStringNotNull
import me.hgj.jetpackmvvm.ext.view.setOnClickListenerNoRepeat

/**
 * Registered with ARouter under this path, so it can be opened by route string instead of by
 * class.
 */
@Route(path = "/login/LoginActivity")
open class LoginFragmentActivity<VM : BaseViewModel> : BaseActivity<VMLogin>() {

    /**
     * Page index last reported by the pager callback; in debug DzAi builds it decides whether
     * ll_third is shown.
     */
    var currentIndex = 0

    /**
     * titles and fragments are parallel lists: titles[i] labels fragments[i], and initTab always
     * adds to both in the same order.
     */
    var titles: ArrayList<String> = ArrayList()
    var fragments = ArrayList<Fragment>()

    /**
     * Non-null while a logout dialog is on screen and cleared by that dialog's button, so
     * showOutDialog can refuse to stack a second one.
     */
    private var tokenOutDialog: CommonDialog.Builder? = null

    override fun layoutId() = R.layout.fragment_login

    //AuthList弹窗
    private var authDialog: AuthListDialog? = null

    /**
     * Tabs and authDialog are built before the click handlers are set; the WeChat API is
     * registered last and is only used once ll_wechat is tapped.
     */
    override fun initView(savedInstanceState: Bundle?) {
        initTab()
        setOnClick()
        checkTokenOut()
        regToWx()
    }

    private fun initTab() {
        // DzAi style puts quick login first and adds the code and password tabs only in DEBUG, so
        // a release DzAi build has a single page.
        if (ENV.isDzAiStyle) {
            titles.add("快速登录")
            fragments.add(LoginByDzAiFragment())
            ll_third.visibility = View.GONE
            if (ENV.DEBUG) {
                titles.add(getString(R.string.login_identifying_code))
                titles.add(getString(R.string.login_pwd))
                fragments.add(LoginByPhoneFragment())
                fragments.add(LoginByPwdFragment())
            }
        } else {
            titles.add(getString(R.string.login_identifying_code))
            titles.add(getString(R.string.login_pwd))
            fragments.add(LoginByPhoneFragment())
            fragments.add(LoginByPwdFragment())
        }

        // Pocket-phone layout is applied after either branch, so it also hides ll_third in
        // non-DzAi builds.
        if (ENV.isPocketPhone) {
            val layoutParams =
                imageView_login.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.topMargin = SizeUtils.dp2px(38f)
            imageView_login.layoutParams = layoutParams
            ll_third.visibility = View.GONE
        }

        //领悟者智慧屏 移除其他登录方式
        if (ENV.isLinspirerPad || DeviceControlHelper.isSeeWoPad()) {
            ll_third.visibility = View.GONE
        }

        // On each page change, debug DzAi builds show the third-party row on every tab except
        // quick login: index 1 gives VISIBLE, returning to 0 gives GONE.
        view_pager_login.init(mActivity, fragments, magic_indicator, titles, false) {
            currentIndex = it
            if (ENV.DEBUG) {
                if (ENV.isDzAiStyle) {
                    ll_third.visibility =
                        if (currentIndex != 0) View.VISIBLE else View.GONE
                }
            }
        }

        // Start tab: the saved school's loginTab, or 0 if none is saved; a "currentItem" extra
        // overrides it, and DzAi style forces 0. For example, saved tab 1 with an extra of 0 in a
        // non-DzAi build opens tab 0.
        var initCurrentItem = CacheUtil.getHistorySchool()?.loginTab ?: 0
        if (intent.hasExtra("currentItem")) {
            initCurrentItem = intent.getIntExtra("currentItem", 0)
        }
        if (ENV.isDzAiStyle) {
            initCurrentItem = 0
        }
        // false jumps straight to the page without the scroll animation.
        view_pager_login.setCurrentItem(initCurrentItem, false)

        // Created up front; the tv_third_dialog handler recreates it if it is null.
        authDialog = AuthListDialog(mActivity)
    }

    private fun setOnClick() {
        ll_wechat.setOnClickListenerNoRepeat {
            authByWx()
        }
        // Lazily recreates the dialog if it is missing, then shows it.
        tv_third_dialog.setOnClickListenerNoRepeat {
            if (authDialog != null) {
                authDialog?.show()
            } else {
                authDialog = AuthListDialog(mActivity)
                authDialog?.show()
            }
        }
    }

    override fun createObserver() {
        super.createObserver()

        registerCloseObserver("login_success_close_page")

        // The auth code arrives from outside this class under this key; empty codes are ignored,
        // so no login request is sent.
        LiveBus.get()
            .subscribe("login_wechat_auth_code", String::class.java)
            .observe(this) {
                if (!TextUtils.isEmpty(it)) {
                    loginByWx(it)
                }
            }

        // On success the result is cast to UserInfo, cached, and the main activity opened. The two
        // WeChat binding codes forward the unionId along with the authCode and wxState kept from
        // this attempt. A school-token error reuses the logout dialog, and any other failure is
        // shown as a toast.
        mViewModel.loginData.observe(this) {
            if (it.isSuccess() && it.result != null) {
                CacheUtil.setLoginUserInfo(it.result as UserInfo)
                mActivity.navMainActivity()
            } else {
                //判断微信未绑定 的错误码
                if (it.status == HttpConfig.HTTP_CODE_WX_NOT_BIND) {
                    BindAccountActivity.launchByWx(
                        mActivity,
                        it.result?.unionId.toStringNotNull(),
                        authCode,
                        wxState
                    )
                } else if (it.status == HttpConfig.HTTP_CODE_WX_BIND_MORE_SCHOOL_ACCOUNT) {
                    BindSchoolListActivity.launch(
                        mActivity,
                        it.result?.unionId.toStringNotNull(),
                        authCode,
                        wxState
                    )

                } else if (it.status == HttpConfig.HTTP_CODE_TOKEN_SCHOOL_ERROR) {
                    showOutDialog(HttpConfig.HTTP_CODE_TOKEN_SCHOOL_ERROR)
                } else {
                    showToast(it.errorMsg)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // With the debug flag on, tv_debug is shown and opens ChangeIpActivity.
        if (ENV.DEBUG_TEST_CHANGE) {
            tv_debug.visibility = View.VISIBLE
            tv_debug.setOnClickListener {
                navActivity(ChangeIpActivity::class.java)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // On pocket phones any loading indicator is dismissed when the screen leaves the
        // foreground.
        if (ENV.isPocketPhone) {
            dismissLoading()
        }
    }

    /**
     * 检查 账号异地登录或者token过期，弹出弹窗提示用户
     */
    private fun checkTokenOut() {
        // A positive extra is reset to 0 before the dialog is shown, so a later check on the same
        // intent finds 0 and shows nothing.
        val tokenOut = intent.getIntExtra("token_out", 0)
        if (tokenOut > 0) {
            intent.putExtra("token_out", 0)
            showOutDialog(tokenOut)
        }
    }

    /**
     * Only the three known codes produce a dialog, and other values are ignored. Each branch
     * stores its builder after showing it, so while one dialog is up, further calls return at the
     * guard.
     */
    fun showOutDialog(outCode: Int) {
        if (tokenOutDialog != null) {
            return
        }
        if (outCode == HttpConfig.HTTP_CODE_TOKEN_PUSH_OFFLINE) {
            CommonDialog.Builder(this).apply {
                setTitle("下线通知")
                setContent("您的账号在另一台设备登录。如非本人操作，则密码可能已泄露，建议前往【我的-修改密码】修改密码。")
                setCancelable(false)
                setCanceledOnTouchOutside(false)
                setSingleButton("确定", object : CommonDialog.SingleClickListener {
                    override fun onClick(isSelector: Boolean) {
                        tokenOutDialog = null
                    }
                })
                create().show()
                tokenOutDialog = this
            }
        } else if (outCode == HttpConfig.HTTP_CODE_TOKEN_TIMEOUT) {
            CommonDialog.Builder(this).apply {
                setTitle("登录状态过期")
                setContent("出于安全考虑，请重新登录")
                setCancelable(false)
                setCanceledOnTouchOutside(false)
                setSingleButton("确定", object : CommonDialog.SingleClickListener {
                    override fun onClick(isSelector: Boolean) {
                        tokenOutDialog = null
                    }
                })
                create().show()
                tokenOutDialog = this
            }
        } else if (outCode == HttpConfig.HTTP_CODE_TOKEN_SCHOOL_ERROR) {
            CommonDialog.Builder(this).apply {
                setTitle("学校授权过期")
                setContent("请联系白杨工作人员更新授权")
                setCancelable(false)
                setCanceledOnTouchOutside(false)
                setSingleButton("确定", object : CommonDialog.SingleClickListener {
                    override fun onClick(isSelector: Boolean) {
                        tokenOutDialog = null
                    }
                })
                create().show()
                tokenOutDialog = this
            }
        }
    }

    //微信相关
    private var wxApi: IWXAPI? = null
    /**
     * State sent with the current WeChat request; it is passed back with the auth code to
     * loginForWechat and the binding screens.
     */
    private var wxState = ""
    /**
     * Last auth code received from the bus, kept for the binding screens opened from the login
     * result.
     */
    private var authCode = ""

    private fun regToWx() {
        // The third argument turns on the SDK's app-signature check; registerApp must run before
        // sendReq can reach WeChat.
        wxApi = WXAPIFactory.createWXAPI(this, ENV.wxAppId, true)
        wxApi?.registerApp(ENV.wxAppId)
    }

    private fun authByWx() {
        try {
            // A missing app, a false return from sendReq, or any exception each end in a short
            // toast and no request.
            if (wxApi != null && wxApi!!.isWXAppInstalled) {
                //首选微信方式
                wxState = "qljy" + System.currentTimeMillis()
                val req = SendAuth.Req()
                req.scope = "snsapi_userinfo" // 用于获取用户信息，所以设置这个
                req.state = wxState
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
        // Saved in the field before the request, because the result observer reads authCode rather
        // than this parameter.
        this.authCode = authCode
        mViewModel.loginForWechat(
            "",
            authCode, wxState
        )
    }

    override fun allowReconstruction(): Boolean {
        return true
    }

}
