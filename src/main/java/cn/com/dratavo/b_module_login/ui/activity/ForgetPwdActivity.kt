/*
 * Runs a password-reset screen. It reads a school from the launching intent, lets the user pick
 * another school through a search screen, requests a verification code for a phone number, and
 * submits a new password through the view model. Text watchers on the three inputs re-run
 * checkButtonStatus, so the selected state of both buttons follows the input. View-model LiveData
 * results start a 60-second resend countdown, or, after a successful reset, post the school and
 * phone on LiveBus and close the screen. A school chosen elsewhere comes back on the
 * "login_refresh_school" key and replaces schoolBean.
 */
package cn.com.dratavo.b_module_login.ui.activity

import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import androidx.lifecycle.Observer

import cn.com.dratavo.a_common.app.event.LiveBus
import cn.com.dratavo.a_common.app.ext.afterTextChange
import cn.com.dratavo.a_common.app.util.PhoneRegexUtils
import cn.com.dratavo.a_common.app.util.StringUtils
import cn.com.dratavo.a_common.app.util.ToastUtil
import cn.com.dratavo.a_common.data.model.bean.SchoolListBean
import cn.com.dratavo.a_common.ui.base.BaseActivity
import cn.com.dratavo.b_module_login.R
import cn.com.dratavo.b_module_login.viewmodel.VMLoginForgetPwd
import kotlinx.android.synthetic.main.fragment_forget_pwd.*

import me.hgj.jetpackmvvm.ext.util.setOnclickNoRepeat
import me.hgj.jetpackmvvm.network.NetworkUtil

/**
 * desc   :忘记密码
 */
class ForgetPwdActivity: BaseActivity<VMLoginForgetPwd>() {

    /**
     * Set from the intent and later from LiveBus; getCode and submit read its schoolId with !!, so
     * it must be non-null by then.
     */
    private var schoolBean: SchoolListBean? = null
    /**
     * The countdown lasts 60000 ms and ticks every 1000 ms, which gives about 60 one-second steps.
     */
    private val COUNT_TIME = 60000L
    private val INTERVAL = 1000L
    /**
     * Kept in a field so onDestroy can cancel a countdown that is still running.
     */
    private var countDownTimer: CountDownTimer? = null

    override fun layoutId(): Int {
        return R.layout.fragment_forget_pwd
    }

    override fun initView(savedInstanceState: Bundle?) {
        initTitleBar(getString(R.string.reset_password))
        // The cast is non-nullable, so the launching intent must carry a SchoolListBean under
        // "schoolBean", or this line fails.
        schoolBean =  intent?.getSerializableExtra("schoolBean") as SchoolListBean
        tv_school_name.text = schoolBean?.schoolName
        setOnClick()
        //检查按钮状态
        checkButtonStatus()
    }

    private fun setOnClick() {

        setOnclickNoRepeat(tv_school_name, btn_commit, tv_get_identify_code) {
            when (it) {
                tv_school_name -> {
                    val bundle = Bundle()
                    // The string "1" is passed as a Serializable extra under "type" to the search
                    // screen.
                    bundle.putSerializable("type", "1")
                    navActivity(SearchSchoolActivity::class.java, bundle)
                }
                tv_get_identify_code -> {
                    getCode()
                }
                btn_commit -> {
                    submit()
                }
            }
        }

        //设置密码明文密码可切换
        edit_new_password.setPasswordEyeView(iv_password_eye)

        edit_identify.afterTextChange {
            checkButtonStatus()
        }
        edit_phone.afterTextChange {
            checkButtonStatus()
        }
        edit_new_password.afterTextChange {
            checkButtonStatus()
        }
    }

    private fun checkButtonStatus() {
        // Selected whenever the trimmed phone text is not exactly 11 characters; for example, 10
        // digits gives true and 11 gives false.
        tv_get_identify_code.isSelected =(edit_phone.text.trim().length !=11)

        // Selected when any of the school name, phone, code or new password text is empty; it
        // turns false only when all four have content.
        btn_commit.isSelected = (TextUtils.isEmpty(tv_school_name.text.toString()) || TextUtils.isEmpty(edit_phone.text.toString()) ||
                TextUtils.isEmpty(edit_identify.text.toString()) ||
                TextUtils.isEmpty(edit_new_password.text.toString()))
    }

    private fun getCode() {
        //没有网络时提示
        if (!NetworkUtil.isNetworkAvailable(mActivity)) {
            ToastUtil.showShort(R.string.network_error)
            return
        }
        // Checks the displayed school text, not schoolBean itself, before the !! use below.
        if ((tv_school_name.text == null) || (tv_school_name.text.isEmpty())) {
            ToastUtil.showShort(getString(R.string.select_school))
            return
        }
        val phone = edit_phone.text.trim().toString()
        if (!PhoneRegexUtils.isPhoneNumber(phone)) {
            showToast(R.string.identify_tip_input_phone)
            return
        }
        mViewModel.getIdentifyCode(schoolBean!!.schoolId, phone)
    }

    private fun submit() {

        val phone = edit_phone.text.trim().toString()
        val code = edit_identify.text.trim().toString()
        val password = edit_new_password.text.trim().toString()

        //没有网络时提示
        if (!NetworkUtil.isNetworkAvailable(mActivity)) {
            ToastUtil.showShort(getString(R.string.network_error))
            return
        }
        if ((tv_school_name.text == null) || (tv_school_name.text.isEmpty())) {
            ToastUtil.showShort(getString(R.string.select_school))
            return
        }
        if (!PhoneRegexUtils.isPhoneNumber(phone)) {
            ToastUtil.showShort(getString(R.string.identify_tip_input_phone))
            return
        }
        if (code.isEmpty()) {
            ToastUtil.showShort(getString(R.string.enter_identify))
            return
        }
        if (password.isEmpty()) {
            ToastUtil.showShort(getString(R.string.enter_newpsw))
            return
        }
        // HTML-like passwords are rejected before the length and character-type checks run.
        if (StringUtils.isHtml(password)) {
            ToastUtil.showShort(R.string.tip_input_psw_no_html)
            return
        }
        //密码长度需在8到24位之间，且必须包含两种以上字符类型
        if (password.length < 8 || password.length > 24) {
            ToastUtil.showShort(R.string.tip_input_psw_less_eight)
            return
        }
        if (!StringUtils.isHasTwoType(password)) {
            showToast(R.string.tip_input_psw_only_one_type)
            return
        }

        // Phone, code and password were all trimmed above, so leading or trailing spaces never
        // reach the request.
        mViewModel.forgetPassword(schoolBean!!.schoolId, phone, code, password)
    }



    override fun createObserver() {
        //通过LiveBus,接收事件通知，收到消息后更新学校名称
        LiveBus.get().subscribe("login_refresh_school", SchoolListBean::class.java).observe(this, Observer{
            // Null events are ignored; a valid event updates the label and schoolBean together, so
            // the text and the id stay consistent.
            if(it != null){
                tv_school_name.text = it.schoolName
                schoolBean = it
                //检查按钮状态
                checkButtonStatus()
            }
        })

        mViewModel.identifyCodeData.observe(mActivity, Observer {  resultBean ->
            if (resultBean.isSuccess()) {
                showToast(R.string.identify_get_success)
                //发送验证码成功，进入倒计时
                startCountDown()
            } else {
                showToast(resultBean.errorMsg)
            }
        })

        mViewModel.updatePasswordData.observe(mActivity, Observer {  resultBean ->
            if (resultBean.isSuccess()) {
                ToastUtil.showShort(getString(R.string.reset_psw))
                //通过LiveBus消息总线，发送学校和手机号的变化
                LiveBus.get().postEvent("login_refresh_school", schoolBean)
                LiveBus.get().postEvent("login_forget_pwd_phone", edit_phone.text.trim().toString())
                finish()
            } else {
                showToast(resultBean.errorMsg)
            }
        })

    }


    /**
     * 开始验证验证码倒计时
     */
    private fun startCountDown() {
        // The count starts at 60 and drops after each tick, so the first tick shows 60s.
        var count = COUNT_TIME / 1000

        countDownTimer = object : CountDownTimer(COUNT_TIME, INTERVAL) {
            override fun onTick(millisUntilFinished: Long) {
                // onTick can still fire while the view is gone, so this guard skips the UI update.
                if(tv_get_identify_code == null){
                    return
                }
                tv_get_identify_code.text = getString(R.string.identify_has_send) + " (" + count + "s)"
                // Disabling the button on every tick blocks repeat requests until onFinish enables
                // it again.
                tv_get_identify_code.isEnabled = false
                count--
            }
            override fun onFinish() {
                if(tv_get_identify_code == null){
                    return
                }
                tv_get_identify_code.text = getString(R.string.identify_re_get)
                tv_get_identify_code.isEnabled = true
            }
        }.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops further onTick and onFinish callbacks after the activity is destroyed.
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
            countDownTimer = null
        }
    }
}
