/*
 * Changes the account password: three fields feed a submit handler that checks connectivity,
 * emptiness, content rules and the confirmation before calling VMModifyPswAndPhone.updatePassword.
 * The result arrives through updatePasswordData. On success the cached session is cleared and the
 * user is sent to the login screen.
 */
package cn.com.dratavo.b_module_mine.ui

import android.os.Bundle
import android.text.TextUtils

import cn.com.dratavo.a_common.app.ext.afterTextChange
import cn.com.dratavo.a_common.app.ext.navLoginActivity
import cn.com.dratavo.a_common.app.util.CacheUtil
import cn.com.dratavo.a_common.app.util.StringUtils
import cn.com.dratavo.a_common.ui.base.BaseActivity
import cn.com.dratavo.b_module_mine.R
import cn.com.dratavo.b_module_mine.viewmodel.VMModifyPswAndPhone
import kotlinx.android.synthetic.main.fragment_modify_psw.*

import me.hgj.jetpackmvvm.ext.view.setOnClickListenerNoRepeat
import me.hgj.jetpackmvvm.network.NetworkUtil

class ChangePswActivity : BaseActivity<VMModifyPswAndPhone>() {

    override fun layoutId() = R.layout.fragment_modify_psw

    override fun initView(savedInstanceState: Bundle?) {
        initTitleBar(getString(R.string.mine_modify_psw))
        // Each password field is paired with its own eye icon view.
        et_old_psw.setPasswordEyeView(iv_password_eye)
        et_new_psw.setPasswordEyeView(iv_password_eye1)
        et_new_psw_confirm.setPasswordEyeView(iv_password_eye2)

        et_old_psw.afterTextChange {
            checkButtonStatus()
        }
        et_new_psw.afterTextChange {
            checkButtonStatus()
        }
        et_new_psw_confirm.afterTextChange {
            checkButtonStatus()
        }

        checkButtonStatus()

        btn_submit.setOnClickListenerNoRepeat {
            updatePassword()
        }

    }

    private fun checkButtonStatus() {
        // Selected while any of the three fields is empty; updatePassword still checks each field
        // itself.
        btn_submit.isSelected =
            TextUtils.isEmpty(et_old_psw.text.toString()) || TextUtils.isEmpty(et_new_psw.text.toString()) || TextUtils.isEmpty(
                et_new_psw_confirm.text.toString()
            )
    }

    private fun updatePassword() {
        if (!NetworkUtil.isNetworkAvailable(mActivity)) {
            showToast(R.string.network_error)
            return
        }
        val oldPsw = et_old_psw.text.toString()
        val newPsw = et_new_psw.text.toString()
        val newPswConfirm = et_new_psw_confirm.text.toString()

        if (TextUtils.isEmpty(oldPsw)) {
            showToast(R.string.tip_input_old_psw)
            return
        }

        if (TextUtils.isEmpty(newPsw)) {
            showToast(R.string.tip_input_new_password)
            return
        }

        if (TextUtils.isEmpty(newPswConfirm)) {
            showToast(R.string.tip_input_new_password_confirm)
            return
        }

        // Content rules run in this order: the markup check, then length, then character variety
        // via StringUtils.isHasTwoType.
        if (StringUtils.isHtml(newPsw)) {
            showToast(R.string.tip_input_psw_no_html)
            return
        }

        // Accepts 8 to 24 characters inclusive: 7 is rejected, 8 and 24 pass, 25 is rejected, and
        // one message covers both ends.
        if (newPsw.length < 8 || newPsw.length > 24) {
            showToast(R.string.tip_input_psw_less_eight)
            return
        }

        if (!StringUtils.isHasTwoType(newPsw)) {
            showToast(R.string.tip_input_psw_only_one_type)
            return
        }

        // The confirmation is compared last, so a mismatch is reported only once the new password
        // passes every content rule.
        if (!TextUtils.equals(newPsw, newPswConfirm)) {// 两次不一致
            showToast(R.string.tip_input_psw_different)
            return
        }

        // All three values are sent, including the confirmation already checked as equal.
        mViewModel.updatePassword(oldPsw, newPsw, newPswConfirm)

    }

    override fun createObserver() {
        mViewModel.updatePasswordData.observe(mActivity, {
            if (it.isSuccess()) {
                showToast(R.string.tip_modify_password_success)
                // The cached session is cleared before navigating to login.
                CacheUtil.logout()
                mActivity.navLoginActivity()
            } else {
                showToast(it.errorMsg)
            }
        })
    }
}
