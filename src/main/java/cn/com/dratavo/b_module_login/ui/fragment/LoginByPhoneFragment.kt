/*
 * Runs login by phone number and SMS verification code for a school remembered from an earlier
 * login. initView fills the school label and phone field from CacheUtil, then wires the clicks and
 * keeps the two buttons' selected state in step with the inputs. Both request methods check the
 * network and the fields before calling VMLogin. createObserver handles the replies: a code reply
 * starts a 60-second resend countdown, and a login reply either saves the session and opens the
 * main screen or takes one of the error paths. The countdown timer is cancelled in onDestroy.
 */
package cn.com.dratavo.b_module_login.ui.fragment

import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils

import cn.com.dratavo.a_common.app.config.HttpConfig
import cn.com.dratavo.a_common.app.event.LiveBus
import cn.com.dratavo.a_common.app.ext.afterTextChange
import cn.com.dratavo.a_common.app.ext.navMainActivity
import cn.com.dratavo.a_common.app.util.CacheUtil
import cn.com.dratavo.a_common.app.util.PhoneRegexUtils
import cn.com.dratavo.a_common.app.util.ToastUtil
import cn.com.dratavo.a_common.data.model.bean.SchoolListBean
import cn.com.dratavo.a_common.data.model.bean.base.UserInfo
import cn.com.dratavo.a_common.ui.base.BaseFragment
import cn.com.dratavo.b_module_login.R
import cn.com.dratavo.b_module_login.ui.activity.BindAccountActivity
import cn.com.dratavo.b_module_login.ui.activity.LoginFragmentActivity
import cn.com.dratavo.b_module_login.ui.activity.SearchSchoolActivity
import cn.com.dratavo.b_module_login.viewmodel.VMLogin
import kotlinx.android.synthetic.main.fragment_phone_login.*

import me.hgj.jetpackmvvm.ext.util.setOnclickNoRepeat
import me.hgj.jetpackmvvm.network.NetworkUtil

class LoginByPhoneFragment : BaseFragment<VMLogin>() {
    override fun layoutId() = R.layout.fragment_phone_login
    /**
     * Holds the chosen school, whose schoolId goes with both the code request and the login
     * request.
     */
    var schoolBean = SchoolListBean()
    private var countDownTimer: CountDownTimer? = null
    private val COUNT_TIME: Long = 60 * 1000
    private val INTERVAL: Long = 1000
    override fun initView(savedInstanceState: Bundle?) {
        setOnClick()
        updateSchoolInfo()
        updatePhoneInfo()
        checkButtonStatus()
    }

    /**
     * Reads the school from the cache, or uses an empty SchoolListBean when none is cached.
     * loginTab is set back to 0 on each reload, including after a school-changed event.
     */
    private fun updateSchoolInfo() {
        schoolBean = CacheUtil.getHistorySchool() ?: SchoolListBean()
        schoolBean.loginTab = 0
        tv_school_name.text = schoolBean.schoolName
    }

    /**
     * Fills in only the first phone number from the history, so an empty history leaves the field
     * blank.
     */
    private fun updatePhoneInfo() {
        val ids = CacheUtil.getHistoryPhone()
        if (ids.isNotEmpty()) {
            edit_phone.setText(ids[0])
        }
    }

    private fun setOnClick() {
        // Each view is matched by reference, so the when branch that runs is the one for the
        // clicked view.
        arrayOf(tv_school_name, btn_login, tv_get_identify_code).setOnclickNoRepeat {
            when (it) {
                tv_school_name -> {
                    SearchSchoolActivity.launch(mActivity, 1)
                }
                tv_get_identify_code -> {
                    getIdentifyCode()
                }
                btn_login -> {
                    requestLogin()
                }
            }
        }
        edit_identify.afterTextChange {
            checkButtonStatus()
        }
        edit_phone.afterTextChange {
            checkButtonStatus()
        }
    }

    /**
     * Selected here marks a control as not ready. For example, a trimmed phone of 10 digits marks
     * the get-code button as not ready.
     */
    private fun checkButtonStatus() {
        //验证码输入框和电话号码输入框 只要有一个没输入 登录按钮置为选中态
        tv_get_identify_code.isSelected = edit_phone.text.trim().length != 11
        btn_login.isSelected =
            TextUtils.isEmpty(edit_phone.text.toString()) ||
                    TextUtils.isEmpty(edit_identify.text.toString())
    }

    private fun getIdentifyCode() {
        if (!NetworkUtil.isNetworkAvailable(mActivity)) {
            //网络错误
            ToastUtil.showShort(R.string.network_error)
            return
        }
        // Checks the label's text, not schoolBean. The label shows schoolName, so a school with no
        // name counts as unselected.
        if (tv_school_name.text.isNullOrEmpty()) {
            showToast("请选择学校")
            return
        }
        val phone = edit_phone.text.trim().toString()
        if (!PhoneRegexUtils.isPhoneNumber(phone)) {
            showToast(R.string.identify_tip_input_phone)
            return
        }
        // The reply arrives through identifyCodeData in createObserver, not as a return value.
        mViewModel.getIdentifyCode(schoolBean.schoolId, phone)
    }

    /**
     * The school event observes with the fragment as owner and ignores its SchoolListBean payload,
     * because updateSchoolInfo reads the school from the cache again.
     */
    override fun createObserver() {
        //获取验证码
        mViewModel.identifyCodeData.observe(viewLifecycleOwner) {
            if (it.isSuccess()) {
                showToast(R.string.identify_get_success)
                startCountDown()
            } else {
                showToast(it.errorMsg)
            }
        }
        //登录
        mViewModel.loginData.observe(viewLifecycleOwner) {
            // The login result is cast to UserInfo before it is saved. A school token error that
            // comes from a host other than LoginFragmentActivity is passed on to the later checks
            // and ends in the error toast.
            if (it.isSuccess() && it.result != null) {
                CacheUtil.setLoginUserInfo(it.result as UserInfo)
                CacheUtil.saveHistorySchool(schoolBean)
                CacheUtil.saveHistoryPhone(edit_phone.text.toString())
                //去主页
                mActivity.navMainActivity()
            } else if (it.status == HttpConfig.HTTP_CODE_TOKEN_SCHOOL_ERROR && mActivity is LoginFragmentActivity<*>) {
                (mActivity as LoginFragmentActivity<*>).showOutDialog(HttpConfig.HTTP_CODE_TOKEN_SCHOOL_ERROR)
            } else if (it.status == HttpConfig.HTTP_CODE_PHONE_NOT_BIND) {
                //手机号未绑定 跳绑定页
                BindAccountActivity.launchByPhone(
                    mActivity,
                    edit_phone.text.toString(),
                    edit_identify.text.toString()
                )
            } else {
                showToast(it.errorMsg)
            }
        }

        //选择学校成功返回
        LiveBus.get().subscribe("login_refresh_school", SchoolListBean::class.java)
            .observe(this) { updateSchoolInfo() }
    }

    private fun startCountDown() {
        // The counter runs apart from millisUntilFinished. Since CountDownTimer fires onTick once
        // straight away, the label reads 60s, then 59s, and so on down.
        var count = COUNT_TIME / 1000
        countDownTimer = object : CountDownTimer(COUNT_TIME, INTERVAL) {
            override fun onTick(millisUntilFinished: Long) {
                tv_get_identify_code.text =
                    getString(R.string.identify_has_send) + " (" + count-- + "s)"
                // The button is disabled on every tick, and only onFinish enables it again.
                tv_get_identify_code.isEnabled = false
            }

            override fun onFinish() {
                tv_get_identify_code.text = getString(R.string.identify_re_get)
                tv_get_identify_code.isEnabled = true
            }
        }.start()
    }

    /**
     * Uses the same network and school checks as getIdentifyCode. The phone only has to be
     * non-empty here, with no regex check.
     */
    private fun requestLogin() {
        if (!NetworkUtil.isNetworkAvailable(mActivity)) {
            //网络错误
            ToastUtil.showShort(R.string.network_error)
            return
        }
        if (tv_school_name.text.isNullOrEmpty()) {
            showToast("请选择学校")
            return
        }
        if (TextUtils.isEmpty(edit_phone.text)) {
            showToast(R.string.login_tip_1)
            return
        }
        if (TextUtils.isEmpty(edit_identify.text)) {
            showToast(R.string.login_tip_2)
            return
        }
        mViewModel.loginForIdentifyCode(
            schoolBean.schoolId, edit_phone.text.toString(),
            edit_identify.text.toString()
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the timer stops onTick and onFinish from touching the button's views once the
        // fragment is destroyed.
        if (countDownTimer != null) countDownTimer!!.cancel()
        countDownTimer = null
    }
}
