/*
 * Splash screen that decides where the app goes at startup. On first install it shows a protocol
 * dialog. Afterwards it first reads a launch type on pocket phones. Then it either goes straight
 * on when cancelLogin returns true, runs auto-login through VMLaunch and waits for loginData, or
 * waits one second. launch picks the main screen or login from the cached login state and passes
 * any HTTP status on to login.
 */
package cn.com.dratavo.smarthomeworkforstudent.ui

import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.lifecycle.Observer
import cn.com.dratavo.a_common.app.config.ENV
import cn.com.dratavo.a_common.app.pocket.PocketHelper
import cn.com.dratavo.a_common.app.util.CacheUtil
import cn.com.dratavo.a_common.app.util.KvUtils
import cn.com.dratavo.a_common.app.widget.dialog.ProtocolDialog
import cn.com.dratavo.a_common.ui.base.BaseActivity
import cn.com.dratavo.b_module_login.ui.activity.LoginFragmentActivity
import cn.com.dratavo.b_module_main.ui.activity.MainActivity
import cn.com.dratavo.smarthomeworkforstudent.R
import com.jeremyliao.liveeventbus.LiveEventBus
import com.dratavo.socketmodule.util.SocketLogUtils
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel

/**
 * Open so that subclasses can override cancelLogin and skip the auto-login step.
 */
open class LaunchActivity<VM : BaseViewModel> : BaseActivity<VMLaunch>() {

    override fun layoutId(): Int {
        return R.layout.activity_launch
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // On API 28 and up the layout extends into the display cutout on short edges. Older
        // versions instead drop the title bar and go fullscreen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val lp = window.attributes
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = lp
        } else {
            // requestFeature has to run before the window content is set, so these window changes
            // come before super.onCreate.
            window.requestFeature(Window.FEATURE_NO_TITLE)
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }

        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION

        super.onCreate(savedInstanceState)
    }

    override fun initView(savedInstanceState: Bundle?) {
        SocketLogUtils.log(if (ENV.isPocketPhone) "---App启动(学习机)---" else "---App启动---")
        // The flag defaults to true, so a fresh install shows the dialog. The first callback only
        // finishes and leaves the flag set. The second callback clears the flag and opens login
        // directly, skipping auto-login.
        if (KvUtils.getValueBool("first_install", true)) {
            ProtocolDialog(this, {
                finish()
            }, {
                KvUtils.setValue("first_install", false)
                navActivity(LoginFragmentActivity::class.java)
                finish()
            }).show()
        } else {
            startCountDown()
        }
    }

    private fun startCountDown() {
        if (ENV.isPocketPhone) {
            handlerEggParam()
        }

        // When this returns true, both auto-login and the one-second delay are skipped.
        if (cancelLogin()) {
            launch()
        } else {
            if (CacheUtil.isLogin()) {
                mViewModel.loginData.observe(this, Observer    // 监听自动登录结果, 决定进入主界面或登录界面.
                {
                    if (it.isSuccess()) {
                        launch()
                    } else {
                        // On failure, the response status goes to login under the token_out key.
                        launch(it.status)
                    }
                })
                // The observer is attached before the request starts, so the posted result reaches
                // it.
                mViewModel.autoLogin()
            } else {
                // If not logged in, waits 1000 ms (500 * 2) before routing.
                Handler(Looper.getMainLooper()).postDelayed({
                    launch()
                }, 500 * 2)
            }
        }
    }

    /**
     * 跳过自动登录, 直接跳转
     */
    protected open fun cancelLogin(): Boolean {
        return false
    }

    private fun launch(httpStatus: Int = 0) {
        // Rechecks the login state, because a failed auto-login has already called
        // CacheUtil.logout in VMLaunch.
        if (CacheUtil.isLogin()) {
            navActivity(MainActivity::class.java)
        } else {
            val bundle: Bundle = Bundle()
            bundle.putInt("token_out", httpStatus)
            navActivity(LoginFragmentActivity::class.java, bundle)
        }
        finish()
    }

    override fun finish() {
        super.finish()
        // After finishing, forces the window out of fullscreen mode.
        window.setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
    }

    override fun allowReconstruction(): Boolean {
        return true
    }

    // 根据启动参数type决定首页默认页签
    private fun handlerEggParam() {
        // Reads type from the intent data's query. A missing URI throws at !!, and a missing
        // parameter becomes "null". Both of these cases, like any non-numeric value, end as 0.
        var type = try {
            intent.data!!.getQueryParameter("type").toString().toIntOrNull() ?: 0// 隐式跳转
        } catch (e: Throwable) {
            e.printStackTrace()
            0 //error!!
        }

        if (type ==0 ) {
            // Falls back to the int extra, then resets it to 0 so the same intent is not reused
            // later.
            type = intent?.getIntExtra("type", 0) ?: 0 // 显式跳转
            intent?.putExtra("type", 0) // 取到后，清空。保证不会每次走到都有type
        }
        if (type > 0) {
            // Types 1, 2 and 10 map to tab 1, type 5 maps to tab 2, and any other positive value
            // passes through unchanged. For example, type 10 also posts a pen-dialog event after
            // 500 ms.
            var homePageType = when (type) {
                1 -> 1
                2 -> {
                    PocketHelper.INSTANCE.isReport4Pocket = 0
                    1
                }
                5 -> 2
               10 -> {
                   LiveEventBus.get<Boolean>("common_pen_dialog_show").postDelay(true, 500)
                   1
                }
                else -> {
                    type
                }
            }

            // Posts the tab after 200 ms and also stores it in ENV.defaultMainIndex.
            LiveEventBus.get<Int>("common_egg_launch_type").postDelay(homePageType, 200)
            ENV.defaultMainIndex = homePageType
        }

    }
}
