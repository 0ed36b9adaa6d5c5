/*
 * Lets the user bind or change the account phone number by requesting a verification code for a
 * new number, then submitting the number and the code together. Both actions check their input
 * locally and then call VMModifyPswAndPhone. Results come back through identifyCodeData and
 * updateMobileData, which createObserver watches. A successful code request starts a 60-second
 * countdown that disables the code button until it ends. A successful update writes the new number
 * into CacheUtil.personalCenter, posts a refresh event on LiveBus and closes the screen.
 */
package cn.com.dratavo.b_module_mine.ui

import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils

import cn.com.dratavo.a_common.app.event.LiveBus
import cn.com.dratavo.a_common.app.ext.afterTextChange
import cn.com.dratavo.a_common.app.util.CacheUtil
import cn.com.dratavo.a_common.app.util.PhoneRegexUtils
import cn.com.dratavo.a_common.app.util.ToastUtil
import cn.com.dratavo.a_common.ui.base.BaseActivity
import cn.com.dratavo.b_module_mine.R
import cn.com.dratavo.b_module_mine.viewmodel.VMModifyPswAndPhone
import kotlinx.android.synthetic.main.fragment_change_phone.*

import me.hgj.jetpackmvvm.ext.util.setOnclickNoRepeat
import me.hgj.jetpackmvvm.network.NetworkUtil

class ChangePhoneActivity : BaseActivity<VMModifyPswAndPhone>() {

    private var countDownTimer: CountDownTimer? = null
    /**
     * Countdown length in milliseconds; startCountDown divides it by 1000 to get the 60 seconds
     * shown on the label.
     */
    private val COUNT_TIME = 60 * 1000L
    private val INTERVAL = 1000L
    /**
     * Set once in initView, from whether a mobileNo is cached, so the success toast in
     * createObserver reuses the same bind-or-change wording.
     */
    private var title = ""

    override fun layoutId() = R.layout.fragment_change_phone

    override fun initView(savedInstanceState: Bundle?) {
        title =
            if (CacheUtil.personalCenter?.mobileNo.isNullOrEmpty()) getString(R.string.bind_phone_number) else getString(
                R.string.title_change_phone
            )
        initTitleBar(title)
        setOnclickNoRepeat(tv_get_identify_code, btn_submit) {
            if (it == tv_get_identify_code) {//获取验证码
                getIdentifyCode()
            } else if (it == btn_submit) {
                changePhone()
            }
        }


        et_phone.afterTextChange {
            checkButtonStatus()
        }

        et_code.afterTextChange {
            checkButtonStatus()
        }

        checkButtonStatus()
    }

    private fun checkButtonStatus() {
        // Selected whenever the trimmed phone text is not exactly 11 characters, so 10 or 12
        // digits give true. Clicks are not blocked by this, which is why getIdentifyCode checks
        // the format again.
        tv_get_identify_code.isSelected = et_phone.text.trim().length != 11
        btn_submit.isSelected =
            TextUtils.isEmpty(et_phone.text.toString()) || TextUtils.isEmpty(et_code.text.toString())
    }

    private fun getIdentifyCode() {
        if (!NetworkUtil.isNetworkAvailable(mActivity)) {
            ToastUtil.showShort(R.string.network_error)
            return
        }
        val phone = et_phone.text.toString()
        val currentPhone = CacheUtil.personalCenter?.mobileNo ?: ""

        if (!PhoneRegexUtils.isPhoneNumber(phone)) {
            showToast(R.string.tip_input_right_phone)
            return
        }
        // A code is refused for the number already on file; with no cached number the comparison
        // falls back to an empty string.
        if (currentPhone == phone) {
            showToast(R.string.tip_input_phone_same)
            return
        }
        mViewModel.getIdentifyCode(phone)

    }

    private fun changePhone() {
        if (!NetworkUtil.isNetworkAvailable(mActivity)) {
            showToast(R.string.network_error)
            return
        }
        val phone = et_phone.text.toString()
        val currentPhone = CacheUtil.personalCenter?.mobileNo ?: ""
        val identifyCode = et_code.text.toString()

        if (!PhoneRegexUtils.isPhoneNumber(phone)) {
            showToast(R.string.tip_input_right_phone)
            return
        }

        if (currentPhone == phone) {
            showToast(R.string.tip_input_phone_same)
            return
        }

        // Format and same-number checks run before this, so an empty code is reported only for an
        // otherwise acceptable number.
        if (TextUtils.isEmpty(identifyCode)) {
            showToast(R.string.tip_input_right_identify_code)
            return
        }

        mViewModel.updateMobile(phone, identifyCode)
    }

    override fun createObserver() {
        mViewModel.identifyCodeData.observe(mActivity, {
            if (it.isSuccess()) {
                showToast(R.string.identify_get_success)
                startCountDown()
            } else {
                showToast(it.errorMsg)
            }
        })
        mViewModel.updateMobileData.observe(mActivity, {
            if (it.isSuccess()) {
                showToast(title + "成功")
                // The cache is updated and the refresh event posted only when personalCenter is
                // loaded; finish runs either way.
                CacheUtil.personalCenter?.apply {
                    mobileNo = et_phone.text.toString()
                    LiveBus.get().postEvent("mine_refer_user_info", true)
                }
                finish()
            } else {
                showToast(it.errorMsg)
            }
        })
    }

    private fun startCountDown() {
        // Starts at 60. The first onTick fires right after start, so the label reads 60s, then
        // 59s, dropping by one each second.
        var count = COUNT_TIME / 1000
        countDownTimer = object : CountDownTimer(COUNT_TIME, INTERVAL) {

            override fun onFinish() {
                // Skips the update when the synthetic view lookup yields null.
                tv_get_identify_code ?: return
                tv_get_identify_code.text = getString(R.string.identify_re_get)
                tv_get_identify_code.isEnabled = true
            }

            override fun onTick(millisUntilFinished: Long) {
                tv_get_identify_code ?: return
                tv_get_identify_code.text = "${getString(R.string.identify_has_send)} (${count}s)"
                // Disabling the view stops repeat code requests during the countdown; onFinish
                // enables it again.
                tv_get_identify_code.isEnabled = false
                count--
            }
        }.apply { start() }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops pending ticks from touching the views after the activity is destroyed.
        countDownTimer?.cancel()
        countDownTimer = null
    }

}
