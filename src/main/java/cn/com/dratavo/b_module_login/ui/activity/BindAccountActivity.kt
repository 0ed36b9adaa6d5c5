/*
 * Lets a user link a student account to a phone-number or WeChat login, with the mode chosen by
 * how the screen was launched. The companion launchers put the mode and credentials into the
 * intent. initView reads them back, loads the cached school and wires the clicks and text
 * watchers. Tapping login validates the form and sends one of two view-model bind requests.
 * createObserver handles the reply by caching the user and opening the main screen, or by offering
 * a replace-bind dialog when the account is already linked elsewhere, and it listens for LiveBus
 * events that refresh the school or prefill the account.
 */
package cn.com.dratavo.b_module_login.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import androidx.core.content.ContextCompat

import cn.com.dratavo.a_common.app.config.ENV
import cn.com.dratavo.a_common.app.config.HttpConfig
import cn.com.dratavo.a_common.app.event.LiveBus
import cn.com.dratavo.a_common.app.ext.navMainActivity
import cn.com.dratavo.a_common.app.ext.afterTextChange
import cn.com.dratavo.a_common.app.ext.setDrawableRight
import cn.com.dratavo.a_common.app.util.CacheUtil
import cn.com.dratavo.a_common.app.widget.dialog.CommonDialog
import cn.com.dratavo.a_common.data.model.bean.HistoryAccount
import cn.com.dratavo.a_common.data.model.bean.SchoolListBean
import cn.com.dratavo.a_common.data.model.bean.base.UserInfo
import cn.com.dratavo.a_common.ui.base.BaseActivity
import cn.com.dratavo.b_module_login.R
import cn.com.dratavo.b_module_login.viewmodel.VMBindAccount

import com.blankj.utilcode.util.SpanUtils

import kotlinx.android.synthetic.main.fragment_bind_account.*

import me.hgj.jetpackmvvm.ext.util.setOnclickNoRepeat
import me.hgj.jetpackmvvm.ext.util.toStringNotNull
import me.hgj.jetpackmvvm.ext.view.setOnClickListenerNoRepeat
import me.hgj.jetpackmvvm.network.NetworkUtil

class BindAccountActivity : BaseActivity<VMBindAccount>() {

    /**
     * Set only from the intent; true selects the phone bind request and locks the school choice,
     * false selects the WeChat request.
     */
    private var isBindPhone = false
    /**
     * Holds the school whose id is sent with the bind and which is saved as history on success; it
     * is replaced whenever updateSchoolInfo re-reads the cache.
     */
    private var schoolBean = SchoolListBean()
    private var phone = ""

    // 微信登录相关参数
    private var unionId = ""
    private var authCode = ""
    private var wxState = ""

    override fun layoutId() = R.layout.fragment_bind_account

    override fun initView(savedInstanceState: Bundle?) {
        // Each extra falls back to false or an empty string, so a launch without extras behaves as
        // WeChat mode with empty credentials.
        isBindPhone = intent?.getBooleanExtra("isBindPhone", false) ?: false
        phone = intent?.getStringExtra("phone") ?: ""
        unionId = intent?.getStringExtra("unionId") ?: ""
        authCode = intent?.getStringExtra("authCode") ?: ""
        wxState = intent?.getStringExtra("wxState") ?: ""
        if (ENV.DEBUG_TEST_CHANGE) {
            tv_title.text = if (isBindPhone) {
                "绑定学生账号--验证码"
            } else {
                "绑定学生账号--微信"
            }
        }
        // Click handlers are wired before updateSchoolInfo so that, in phone mode, its empty
        // listener replaces the one that opens school search.
        setOnClick()
        // 更新学校信息
        updateSchoolInfo()
        // Runs once at start because the text watchers only fire on later edits.
        checkButtonStatus()
    }

    private fun updateSchoolInfo() {
        // Falls back to an empty bean when no school is cached, which leaves the school label
        // blank so validation blocks login.
        schoolBean = CacheUtil.getHistorySchool() ?: SchoolListBean()
        schoolBean.loginTab = 0
        tv_school_name.text = schoolBean.schoolName
        // 手机号绑定时，锁定当前选中的学校
        if (isBindPhone) {
            // Grey text, no arrow and a no-op click listener together stop the user from changing
            // school in phone mode.
            tv_school_name.setTextColor(ContextCompat.getColor(mActivity, R.color.color_BBBBBB))
            tv_school_name.setDrawableRight(0)
            tv_school_name.setOnClickListenerNoRepeat {}
        }
    }

    private fun setOnClick() {
        setOnclickNoRepeat(tv_school_name, btn_login, btn_cancel) {
            when (it) {
                tv_school_name -> SearchSchoolActivity.launch(mActivity, 0)
                btn_cancel -> finish()
                btn_login -> requestLogin()
            }
        }
        edit_pwd.setPasswordEyeView(iv_password_eye)
        // Any edit to the three fields recomputes the login button state.
        tv_school_name.afterTextChange { checkButtonStatus() }
        edit_teacher.afterTextChange { checkButtonStatus() }
        edit_pwd.afterTextChange { checkButtonStatus() }
    }

    private fun checkButtonStatus() {
        // Selected is true while any of the three fields is empty, and false once all of them hold
        // text.
        btn_login.isSelected =
            TextUtils.isEmpty(tv_school_name.text.toString()) ||
                    TextUtils.isEmpty(edit_teacher.text.toString())
                    || TextUtils.isEmpty(edit_pwd.text.toString())
    }

    private fun requestLogin() {
        // Checks run in this order and stop at the first failure, so only that one message is
        // shown.
        if (!NetworkUtil.isNetworkAvailable(mActivity)) {
            showToast(R.string.network_error)
            return
        }
        if (tv_school_name.text.isNullOrEmpty()) {
            showToast("请选择学校")
            return
        }
        if (TextUtils.isEmpty(edit_teacher.text)) {
            showToast("请输入账号/学号")
            return
        }
        if (TextUtils.isEmpty(edit_pwd.text)) {
            showToast(R.string.login_tip_4)
            return
        }
        bindAccount()
    }

    /**
     * replaceBind is false on a normal submit and true only when the user confirms in the conflict
     * dialog. In phone mode the account and school id are joined, so account 1001 at school 42
     * becomes 1001@42. WeChat mode passes them separately, along with the auth code and state.
     */
    private fun bindAccount(replaceBind: Boolean = false) {
        if (isBindPhone) {
            mViewModel.bindAccount4PhoneLogin(
                "${edit_teacher.text.toString()}@${schoolBean.schoolId}",
                edit_pwd.text.toString(), phone, replaceBind
            )
        } else {
            mViewModel.bindAccount4WxLogin(
                edit_teacher.text.toString(), edit_pwd.text.toString(),
                schoolBean.schoolId, authCode, wxState, replaceBind
            )
        }
    }

    override fun createObserver() {
        mViewModel.loginData.observe(this) {
            // Success needs both a success status and a non-null result; a success without a
            // result takes the error branch.
            if (it.isSuccess() && it.result != null) {
                CacheUtil.setLoginUserInfo(it.result as UserInfo)
                // Saving the school here means the next visit starts with the school that just
                // bound successfully.
                CacheUtil.saveHistorySchool(schoolBean)
                // 保存登录历史账号
                it.result?.apply {
                    CacheUtil.saveHistoryAccount(
                        HistoryAccount(
                            edit_teacher.text.toString(),
                            this.userId.toStringNotNull(),
                            this.user?.loginName.toStringNotNull(),
                            this.user?.name.toStringNotNull()
                        )
                    )
                }
                // Navigation happens only after the user, the school and the history account are
                // cached.
                mActivity.navMainActivity()
            } else {
                // Clears the selected state after a failed attempt.
                btn_login.isSelected = false
                // Both conflict codes open the same dialog, whose text depends on isBindPhone; any
                // other status just shows the server message.
                when (it.status) {
                    HttpConfig.HTTP_CODE_ACCOUNT_BIND_OTHER_PHONE -> {
                        thisAccountHasBoundOtherPhoneOrWx()
                    }
                    HttpConfig.HTTP_CODE_ACCOUNT_BIND_OTHER_WX -> {
                        thisAccountHasBoundOtherPhoneOrWx()
                    }
                    else -> {
                        showToast(it.errorMsg)
                    }
                }
            }
        }
        // The event payload is ignored and the school is re-read from the cache, so only a school
        // already saved there shows up.
        LiveBus.get().subscribe("login_refresh_school", SchoolListBean::class.java)
            .observe(this) {
                updateSchoolInfo()
            }
        // 找回密码页面，同步账号
        LiveBus.get().subscribe("login_forget_pwd_phone", String::class.java)
            .observe(this) {
                // Prefills the account sent from the password recovery screen and clears any typed
                // password.
                this.edit_teacher.setText(it)
                this.edit_pwd.setText("")
            }
    }

    private fun thisAccountHasBoundOtherPhoneOrWx() {
        val title = if (isBindPhone) {
            "该账号已经绑定其他手机号"
        } else {
            "该账号已绑定其他微信"
        }
        val subTitle = if (isBindPhone) {
            "是否继续绑定？绑定后原手机将无法登录该账号"
        } else {
            "是否继续绑定？绑定后原微信将无法登录该账号"
        }
        val rightTitle = SpanUtils()
            .append("继续绑定")
            .setForegroundColor(ContextCompat.getColor(mActivity, R.color.color_38C3A1))
            .create()
        val dialog = CommonDialog.Builder(mActivity)
            .setTitle(title)
            ?.setContent(subTitle)
            ?.setDoubleButton("取消", rightTitle, object : CommonDialog.DoubleClickListener {
                override fun onLeftClick(isChecked: Boolean) {

                }

                // Resends the same request with replaceBind true, using the current field text and
                // school.
                override fun onRightClick(isChecked: Boolean) {
                    bindAccount(true)
                }
            })?.create()
        dialog?.show()
    }

    companion object {

        /**
         * Starts phone mode; the intent carries only the mode flag and the phone number. A null
         * context starts nothing.
         */
        fun launchByPhone(context: Context?, phone: String, code: String) {
            if (context != null) {
                val intent = Intent(context, BindAccountActivity::class.java)
                intent.putExtra("isBindPhone", true)
                intent.putExtra("phone", phone)
                context.startActivity(intent)
            }
        }

        /**
         * Starts WeChat mode by leaving isBindPhone unset, so initView reads it as false. A null
         * context starts nothing.
         */
        fun launchByWx(
            context: Context?, unionId: String, authCode: String, wxState: String
        ) {
            if (context != null) {
                val intent = Intent(context, BindAccountActivity::class.java)
                intent.putExtra("unionId", unionId)
                intent.putExtra("authCode", authCode)
                intent.putExtra("wxState", wxState)
                context.startActivity(intent)
            }
        }
    }

}
