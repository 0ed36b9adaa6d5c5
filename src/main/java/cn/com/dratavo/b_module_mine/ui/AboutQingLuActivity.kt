/*
 * Builds the about screen: app version, service phone, agreement and privacy links, a report
 * entry, update status and, for one school, account closing. initView fills the views, wires the
 * click handlers and starts a check through VMCheckUpdate with false. createObserver then renders
 * the check result and reacts to the close-account outcome. A click on the update row repeats the
 * check with true, and the result's isManual flag decides whether a dialog or a failure toast
 * appears. Closing an account runs from the dialog to the view model call, then to login
 * navigation and cache logout.
 */
package cn.com.dratavo.b_module_mine.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import cn.com.dratavo.a_common.app.config.ENV
import cn.com.dratavo.a_common.app.config.SettingConfig
import cn.com.dratavo.a_common.app.ext.nav
import cn.com.dratavo.a_common.app.ext.navLoginActivity
import cn.com.dratavo.a_common.app.util.AppUpdateService
import cn.com.dratavo.a_common.app.util.CacheUtil
import cn.com.dratavo.a_common.app.util.ToastUtil
import cn.com.dratavo.a_common.app.widget.dialog.CommonDialog
import cn.com.dratavo.a_common.ui.base.BaseActivity
import cn.com.dratavo.a_common.ui.base.WebViewActivity
import cn.com.dratavo.b_module_mine.R
import cn.com.dratavo.b_module_mine.view.UpdateDialog
import cn.com.dratavo.b_module_mine.viewmodel.VMCheckUpdate

import com.blankj.utilcode.util.AppUtils

import de.hdodenhof.circleimageview.CircleImageView

import me.hgj.jetpackmvvm.ext.view.setOnClickListenerNoRepeat
import me.hgj.jetpackmvvm.network.NetworkUtil

class AboutQingLuActivity : BaseActivity<VMCheckUpdate>() {

    override fun layoutId() = R.layout.fragment_about_qinglu

    override fun initView(savedInstanceState: Bundle?) {
        initTitleBar(getString(R.string.title_about))
        // The version label may be written up to three times, and each later branch overwrites the
        // text before it. The build time and device tag show only when the debug flag is set.
        findViewById<TextView>(R.id.tv_app_version).text = "V" + AppUtils.getAppVersionName()
        if (ENV.DEBUG_TEST_CHANGE) {
            findViewById<TextView>(R.id.tv_app_version).text = "V" + AppUtils.getAppVersionName() + "(" + ENV.BUILD_TIME + ")"
            if (ENV.isPocketPhone || ENV.isLinspirerPad) {
                findViewById<TextView>(R.id.tv_app_version).text = "V" + AppUtils.getAppVersionName() + "(学习机" + ENV.BUILD_TIME + ")"
            }
        }
        findViewById<TextView>(R.id.tv_tel).text = SettingConfig.getServicePhone()
        findViewById<TextView>(R.id.tv_tel).setOnClickListenerNoRepeat {
            callTel(SettingConfig.getServicePhone())
        }
        // The account-closing row is visible only when the cached school id equals this fixed id.
        // For any other id the row is gone, so its click handler cannot fire.
        findViewById<ConstraintLayout>(R.id.ll_account).visibility = if("440112002405290003"==CacheUtil.getSchoolId()) View.VISIBLE else View.GONE
        findViewById<ConstraintLayout>(R.id.ll_account).setOnClickListenerNoRepeat {
            showCloseAccountDialog()
        }
        findViewById<RelativeLayout>(R.id.rl_report).setOnClickListenerNoRepeat {
            startActivity(Intent(mActivity, HelpFeedbackActivity::class.java).apply {
                putExtra("report", true)
            })
        }
        findViewById<TextView>(R.id.tv_protocol01).setOnClickListenerNoRepeat {
            WebViewActivity.launch(
                this@AboutQingLuActivity,
                "用户协议",
                "https://h5.app.example/student/userAgreement.html"
            )
        }
        findViewById<TextView>(R.id.tv_protocol02).setOnClickListenerNoRepeat {
            WebViewActivity.launch(
                this@AboutQingLuActivity,
                "隐私政策",
                "https://h5.app.example/student/privacyPolicy.html"
            )
        }
        findViewById<LinearLayout>(R.id.rl_update).setOnClickListenerNoRepeat {
            // Without a network only a toast appears and no check starts. Otherwise the check runs
            // with true, unlike the automatic check below, which passes false.
            if (!NetworkUtil.isNetworkAvailable(mActivity)) ToastUtil.showShort(R.string.network_error) else
                mViewModel.checkUpdate(true)
        }
        mViewModel.checkUpdate(false)
        if (ENV.DEBUG_TEST_CHANGE) {
            // This is a debug-only shortcut: a long press on the image opens the guide route.
            // Returning false leaves the long click unconsumed.
            findViewById<ImageView>(R.id.imageView).setOnLongClickListener {
                nav("/main/GuideActivity", null, false)
                false
            }
        }
    }

    override fun createObserver() {
        mViewModel.checkUpdateData.observe(mActivity) {
            // Only a successful result whose upgrade is "0" or "1" updates the UI. Any other
            // upgrade value leaves the label and the dot as they were.
            if (it.isSuccess() && (it.result?.upgrade == "0" || it.result?.upgrade == "1")) it.result?.apply {
                // A versionCode of "0" shows the newest state, with grey text and no red dot. Any
                // other value shows the update state in red with the dot.
                if (versionCode == "0") {
                    findViewById<TextView>(R.id.tv_update_status).setTextColor(ContextCompat.getColor(this@AboutQingLuActivity, R.color.color_808080))
                    findViewById<TextView>(R.id.tv_update_status).text = getString(R.string.tip_status_newest)
                    findViewById<CircleImageView>(R.id.iv_tip).visibility = View.GONE
                } else {
                    findViewById<TextView>(R.id.tv_update_status).setTextColor(ContextCompat.getColor(this@AboutQingLuActivity, R.color.color_red_f26363))
                    findViewById<TextView>(R.id.tv_update_status).text = getString(R.string.tip_status_update)
                    findViewById<CircleImageView>(R.id.iv_tip).visibility = View.VISIBLE
                    // The update dialog appears only when isManual is set. Its callback starts
                    // AppUpdateService with saveAddress, or shows a toast when saveAddress is null
                    // or empty.
                    if (isManual)
                        UpdateDialog(
                            this@AboutQingLuActivity,
                            this
                        ) {
                            if (TextUtils.isEmpty(saveAddress)) {
                                ToastUtil.showShort(getString(R.string.tip_cannot_download_apk))
                            } else {
                                AppUpdateService.start(mActivity, saveAddress, null)
                            }
                        }.show()
                }
            }
            // A failure toast needs both an unsuccessful result and a non-null result whose
            // isManual is true. Failed checks without that flag stay silent.
            if (!it.isSuccess() && it.result?.isManual == true) {
                showToast(getString(R.string.tip_check_update_fail))
            }
        }

        mViewModel.closeAccountResult.observe(mActivity) {
            // Only a true result navigates to login and then clears the cached login state. False
            // does nothing.
            if (it) {
                mActivity.navLoginActivity()
                CacheUtil.logout()
            }
        }
    }

    /**
     * 显示注销账号弹窗
     */
    private fun showCloseAccountDialog() {
        // Back and outside touches cannot cancel the dialog, so a button press is needed. The left
        // button agrees and calls closeAccount, and the right one runs no code.
        CommonDialog.Builder(mActivity)
            .setTitle("注销账号")
            ?.setContent("注销后，将无法再登录使用，请谨慎操作")
            ?.setCancelable(false)
            ?.setCanceledOnTouchOutside(false)
            ?.setDoubleButton("同意注销", "取消", object : CommonDialog.DoubleClickListener {
                override fun onLeftClick(selected: Boolean) {
                    mViewModel.closeAccount()
                }

                override fun onRightClick(selected: Boolean) {

                }
            })?.create()?.show()
    }

    private fun callTel(phone: String) {
        // On the two learning-device types no dialog is built, so tapping the number does nothing
        // there.
        if (!ENV.isPocketPhone && !ENV.isLinspirerPad) {
            CommonDialog.Builder(this).setContent("呼叫 $phone")?.setCancelable(false)?.setCanceledOnTouchOutside(false)
                ?.setDoubleButton("取消", "确定", object : CommonDialog.DoubleClickListener {
                    override fun onLeftClick(selected: Boolean) {
                    }

                    // The buttons here are the reverse of the close-account dialog: the right one
                    // confirms. ACTION_DIAL opens the dialer with the number filled in but does
                    // not place the call.
                    override fun onRightClick(selected: Boolean) {
                        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone))
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        startActivity(intent)
                    }

                })?.create()?.show()
        }
    }
}
