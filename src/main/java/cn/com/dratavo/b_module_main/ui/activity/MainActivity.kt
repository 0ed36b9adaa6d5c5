/*
 * Hosts the main screen: a bottom tab bar that swaps fragments into one container, plus the
 * app-wide wiring for the socket, pen, pad connection, update check and system broadcasts.
 * initView restores or lazily creates tab fragments and posts initSomething to run after the first
 * layout pass, which registers the receivers and starts logging, settings and update requests.
 * createObserver subscribes to bus events that show the pen dialog, switch tabs, log out or open
 * the dot preview. onResume retries every connection each time the screen returns, and onDestroy
 * disconnects them and removes the forever-observer and receivers. The fields penDialog,
 * tabFragments, the three receivers and observeForever are the state these callbacks share.
 */
package cn.com.dratavo.b_module_main.ui.activity

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import cn.com.dratavo.a_common.app.config.ENV
import cn.com.dratavo.a_common.app.config.FilePathUtils
import cn.com.dratavo.a_common.app.config.SettingConfig
import cn.com.dratavo.a_common.app.easyfloat.EasyFloat
import cn.com.dratavo.a_common.app.event.LiveBus
import cn.com.dratavo.a_common.app.ext.navLoginActivity
import cn.com.dratavo.a_common.app.help.SendPackageHelper
import cn.com.dratavo.a_common.app.pocket.PocketHelper
import cn.com.dratavo.a_common.app.util.AppUpdateService
import cn.com.dratavo.a_common.app.util.AppUtils
import cn.com.dratavo.a_common.app.util.CacheUtil
import cn.com.dratavo.a_common.app.util.KvUtils
import cn.com.dratavo.a_common.app.util.NetUtils
import cn.com.dratavo.a_common.app.widget.dialog.CommonDialog
import cn.com.dratavo.a_common.data.model.bean.UpdateInfo
import cn.com.dratavo.a_common.dmpen.PenHelper
import cn.com.dratavo.a_common.dmpen.PenInfoHelper
import cn.com.dratavo.a_common.dmpen.dialog.PenDialogFragment
import cn.com.dratavo.a_common.dmpen.dialog.PenDialogHelper
import cn.com.dratavo.a_common.ebook.PadConnectCore
import cn.com.dratavo.a_common.log.LogActionHelper
import cn.com.dratavo.a_common.socket.SocketHelper
import cn.com.dratavo.a_common.ui.base.BaseActivity
import cn.com.dratavo.b_module_home.ui.HomeworkReportActivity
import cn.com.dratavo.b_module_home.ui.detail.HomeworkDetailDotPreActivity
import cn.com.dratavo.b_module_home.ui.main.HomeworkMainFragment
import cn.com.dratavo.b_module_mine.ui.main.MineFragmentV2
import cn.com.dratavo.b_module_statistics.ui.StatisticsReportFragment
import cn.com.dratavo.b_module_wrongquestion.ui.StudyMainFragment
import cn.com.dratavo.b_module_login.ui.activity.LoginFragmentActivity
import cn.com.dratavo.b_module_main.R
import cn.com.dratavo.b_module_main.viewmodel.VMMainFragment
import cn.com.dratavo.b_module_main.widget.BottomTabView
import cn.com.dratavo.b_module_mine.view.UpdateDialog
import com.jaeger.library.StatusBarUtil
import com.jeremyliao.liveeventbus.LiveEventBus
import com.dratavo.socketmodule.util.SocketLogUtils
import me.hgj.jetpackmvvm.ext.lifecycle.KtxActivityManger

/**
 * 主界面
 */
@Route(path = "/main/MainActivity")
class MainActivity : BaseActivity<VMMainFragment>() {

    /**
     * Time of the last back press that showed the exit toast; a second press within 2000 ms of it
     * finishes the activity.
     */
    var exitTime: Long = 0
    private var wifiReceiver: BroadcastReceiver? = null
    private var timeReceiver: BroadcastReceiver? = null
    private var launchReceiver: BroadcastReceiver? = null
    /**
     * Keeps the shown pen dialog so repeated show events don't stack dialogs and so it can be
     * dismissed before the dot preview opens and on destroy.
     */
    private var penDialog: PenDialogFragment? = null

    override fun layoutId() = R.layout.activity_main

    override fun onCreate(savedInstanceState: Bundle?) {
        SocketLogUtils.log("---MainActivity启动---")
        super.onCreate(savedInstanceState)
        StatusBarUtil.setTranslucentForImageViewInFragment(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun initView(savedInstanceState: Bundle?) {
        val mFakeStatusBarView = findViewById<View>(R.id.fake_status_bar)
        initFakeStatusView(mFakeStatusBarView)
        obClassLive(findViewById(R.id.ll_class_live))
        // 页面重建时，取回系统已恢复的tab页面
        for (i in tabFragments.indices) tabFragments[i] = supportFragmentManager.findFragmentByTag("main_tab_$i")
        findViewById<BottomTabView>(R.id.tab_main_bottom).init(false) { showTab(it) }
        // Posting to the decor view's queue delays SDK logging, settings, update check and
        // receiver registration until after the first layout pass.
        window.decorView.post { initSomething() }
    }

    /**
     * One slot per tab index; slot 0 is never filled because tab 0 has no page. Fragments are
     * added with tag "main_tab_i", the same tag initView looks up, so restored fragments are
     * reused instead of added twice.
     */
    private val tabFragments = arrayOfNulls<Fragment>(5)

    /** 底部tab切换：首次点击时创建对应页面（0课堂无页面） */
    private fun showTab(index: Int) {
        val ft = supportFragmentManager.beginTransaction()
        // Every existing fragment is hidden first, so only the selected one stays visible.
        tabFragments.forEach { it?.let { f -> ft.hide(f) } }
        // Example: the first click on tab 2 finds slot 2 empty, builds StatisticsReportFragment,
        // stores it and adds it tagged "main_tab_2"; later clicks reuse it. For index 0 the result
        // is null, so all pages stay hidden.
        val fragment = tabFragments[index] ?: when (index) {
            1 -> HomeworkMainFragment()
            2 -> StatisticsReportFragment()
            3 -> StudyMainFragment()
            4 -> MineFragmentV2()
            else -> null
        }?.also { tabFragments[index] = it; ft.add(R.id.fl_main_content, it, "main_tab_$index") }
        fragment?.let { ft.show(it) }
        // Allowing state loss lets tab switches driven by broadcasts or bus events commit even
        // after state is saved, at the cost that such a switch may not survive recreation.
        ft.commitAllowingStateLoss()
    }

    private fun initSomething() {
        mViewModel.initSDKLog(FilePathUtils.getLogPath(mActivity))
        mViewModel.getSettingInfo()
        mViewModel.checkUpdate()
        //        触发网络变化、持续链接
        initWifiStatusReceiver()
        //        记录APP启动
        LogActionHelper.actionAppLaunch()
        //        禁止EasyFloat的悬浮窗口出现在登录页中
        EasyFloat.blackList(mutableListOf(LoginFragmentActivity::class.java)).show(this)
        //点阵笔初始化
        PenHelper.initPenSomething()
    }

    override fun createObserver() {
        // Sticky subscription delivers a value posted before this observer existed; posting false
        // right away consumes it so a redelivery on recreation does not reopen the dialog.
        LiveBus.get().subscribe("common_pen_dialog_show", Boolean::class.java)
            .observeSticky(this) {
                if (it == true) {
                    LiveBus.get().postEvent("common_pen_dialog_show", false)
                    // True when there is no dialog yet or it is no longer visible, which avoids
                    // opening a second one.
                    if (penDialog?.isVisible != true) {
                        penDialog = PenDialogHelper.showDialog(supportFragmentManager)
                    }
                }
            }
        LiveBus.get().subscribe("common_egg_launch_type", Int::class.java)
            .observeSticky(this) {
                // Negative values mean no tab to select and are ignored.
                if (it >= 0) {
                    findViewById<BottomTabView>(R.id.tab_main_bottom)?.mockClick(it)
                }
            }

        PenInfoHelper.penInfoLiveData.observe(this) {
            // The battery tip goes to whichever activity is on top, falling back to this one when
            // the manager reports none.
            val mActivity = KtxActivityManger.currentActivity ?: mActivity
            if (mActivity is BaseActivity<*>) {
                mActivity.tipBattery4TopActivity(it)
            }
        }

        registerObserveForever("class_live_status_click") {
            if (it == true) {
                // Closes every other activity, then selects tab 0, which shows no fragment.
                KtxActivityManger.finishAllActivityExclude(mActivity)
                findViewById<BottomTabView>(R.id.tab_main_bottom)?.mockClick(0)
            }
        }
        registerObserveForever("common_token_out_offline", Observer<Int> {
            // Null or any non-zero value logs out. The observer is removed first so repeated posts
            // don't repeat the sequence; pen and socket are disconnected before the cache is
            // cleared and login opens with the received value.
            if (it == null || it != 0) {
                unregisterObserveForever("common_token_out_offline")
                PenHelper.disConnect("登录token过期断开连接")
                SocketHelper.INSTANCE.disConnect()
                CacheUtil.logout()
                mActivity.navLoginActivity(it)
            }
        })

        registerObserveForever("common_destroy_main") {
            // Unlike the token case, this only drops the socket and clears the cache, without
            // navigating.
            if (it == true) {
                unregisterObserveForever("common_destroy_main")
                SocketHelper.INSTANCE.disConnect()
                CacheUtil.logout()
            }
        }

        registerObserveForever("common_socket_send_all") {
            if (it == true) {
                // Starts sending queued packages when already connected; otherwise only a
                // connection attempt is made.
                if (SocketHelper.INSTANCE.isConnected()) {
                    SendPackageHelper.INSTANCE.start()
                } else {
                    SocketHelper.INSTANCE.tryConnectSocket()
                }
            }
        }

        // Empty values are ignored, and so is every value while ENV.pagePlayUrl is set; otherwise
        // the pen dialog is dismissed before the preview opens with the received string.
        observeForever = Observer {
            if (it.isNullOrEmpty()) return@Observer
            if (!ENV.pagePlayUrl.isNullOrEmpty()) return@Observer
            penDialog?.dismissAllowingStateLoss()
            penDialog = null
            HomeworkDetailDotPreActivity.launch(mActivity, it)
        }
        // observeForever is not tied to the lifecycle, so onDestroy must remove it explicitly.
        LiveBus.get().subscribe("homework_dot_resource_page", String::class.java)
            .observeForever(observeForever)

        mViewModel.checkUpdateData.observe(this) {
            if (it.isSuccess()) {
                updateSuccess(it.result)
            }
        }
    }

    /**
     * Assigned in createObserver and read in onDestroy, so createObserver must run before
     * onDestroy or reading it throws.
     */
    private lateinit var observeForever: Observer<String>

    override fun onBackPressed() {
        // On pocket phones back sends the user to the home screen and the activity keeps running.
        if (ENV.isPocketPhone) {
            goHome()
            return
        }
        // Example: exitTime 0, press at 10000 ms shows the toast and stores 10000; a press at
        // 11500 (1500 apart) finishes; a press at 13000 instead (3000 apart) shows the toast
        // again.
        if (System.currentTimeMillis() - exitTime > 2000) {
            showToast(R.string.tip_exit_app)
            exitTime = System.currentTimeMillis()
            return
        }
        finish()
    }

    private fun goHome() {
        val intent = Intent(Intent.ACTION_MAIN)
        intent.addCategory(Intent.CATEGORY_HOME)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }

    override fun onDestroy() {
        SocketLogUtils.log("---MainActivity.onDestroy()---")
        // Pen, socket and sender are stopped and the receivers removed before super.onDestroy.
        PenHelper.disConnect("MainActivity.onDestroy主动断开连接")
        ENV.pagePlayUrl = null
        LiveBus.get().subscribe("homework_dot_resource_page", String::class.java)
            .removeObserver(observeForever)
        SocketHelper.INSTANCE.disConnect()
        SendPackageHelper.INSTANCE.stop()
        penDialog?.dismissAllowingStateLoss()
        penDialog = null
        removeWifiStatusReceiver()
        EasyFloat.dismiss(this)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Each return to this screen clears the class live group id and play url, then retries
        // socket, pad and pen connections.
        ENV.classLiveSocketGroupId = ""
        ENV.pagePlayUrl = null
        SocketHelper.INSTANCE.tryConnectSocket()
        PadConnectCore.tryConnect()
        PenHelper.tryAutoConnectPen()
        if (ENV.isPocketPhone) {
            // A small state machine: 0 sets 1 and opens the report; the next resume sees 1, sets
            // -1 and goes home; -1 or other values do nothing.
            if (PocketHelper.INSTANCE.isReport4Pocket == 0) {
                PocketHelper.INSTANCE.isReport4Pocket = 1
                HomeworkReportActivity.launch(mActivity)
            } else if (PocketHelper.INSTANCE.isReport4Pocket == 1) {
                PocketHelper.INSTANCE.isReport4Pocket = -1
                goHome()
            }
        }
        // Settings are fetched again only when SettingConfig reports they need refreshing.
        if (SettingConfig.needRefer()) {
            mViewModel.getSettingInfo()
        }
    }

    /**
     * 网络状态发生变化，连接通道
     */
    private fun initWifiStatusReceiver() {
        //监听网络状态发生变化的通知
        val mFilter = IntentFilter()
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        // Every connectivity change posts "common_net_change" and retries the socket and pad
        // connections.
        wifiReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                SocketLogUtils.log("--->wifi变化【${NetUtils.isNetworkAvailable()}】，wifi名称--->${NetUtils.getWifiSSIDName(mActivity)}")
                LiveBus.get().postEvent("common_net_change", true)
                SocketHelper.INSTANCE.tryConnectSocket()
                PadConnectCore.tryConnect()
            }
        }
        registerReceiver(wifiReceiver, mFilter)
        timeReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
            }
        }
        val eggFilter = IntentFilter()
        eggFilter.addAction(Intent.ACTION_TIME_TICK) //广播：系统时间改变
        registerReceiver(timeReceiver, eggFilter)
        launchReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if ("com.dratavo.launcher.action.launch" == intent.action) {
                    // A missing extra yields -1, which is ignored below.
                    var type = intent.getIntExtra("type", -1)
                    // Type 10 schedules the pen dialog event 500 ms later and selects tab 1; type
                    // 5 selects tab 2; any other non-negative type is used as the tab index
                    // directly.
                    if (type == 10) {
                        LiveEventBus.get<Boolean>("common_pen_dialog_show").postDelay(true, 500)
                        type = 1
                    }
                    if (type == 5) {
                        type = 2
                    }
                    if (type >= 0) {
                        findViewById<BottomTabView>(R.id.tab_main_bottom)?.mockClick(type)
                    }
                }
            }
        }
        val launchFilter = IntentFilter().apply {
            addAction("com.dratavo.launcher.action.launch")
        }
        registerReceiver(launchReceiver, launchFilter)
    }

    /**
     * 删除监听网络状态变化
     */
    private fun removeWifiStatusReceiver() {
        // Exceptions from unregistering are swallowed; receivers are still null if initSomething
        // never ran, and the null-safe calls skip them.
        kotlin.runCatching {
            wifiReceiver?.apply {
                unregisterReceiver(this)
            }
            timeReceiver?.apply {
                unregisterReceiver(this)
            }
            launchReceiver?.apply {
                unregisterReceiver(this)
            }
        }
    }

    private fun updateSuccess(updateInfo: UpdateInfo?) {
        updateInfo?.apply {
            // "0" compares versions; "1" and "2" show the low and high dialogs; any other value
            // does nothing.
            when (upgrade) {
                "0" -> {
                    // Example: server versionCode "120" with installed 118 posts
                    // "common_version_upgrade" and, if "show_version_update_120" is not yet true,
                    // shows the update dialog.
                    if (!TextUtils.isEmpty(versionCode) && versionCode.toInt() > AppUtils.getAppVersionCode(
                            mActivity
                        )
                    ) {
                        //检查到新版本，发送消息"common_version_upgrade"
                        LiveBus.get().postEvent("common_version_upgrade", true)
                        //升级弹框提示
                        //弹窗标记，同版本弹窗只弹一次，避免多次弹窗
                        //true:为版本提示过了
                        if (!KvUtils.getValueBool("show_version_update_${updateInfo.versionCode}")) {
                            // The flag is stored before showing, so the dialog appears once per
                            // version even if dismissed without updating.
                            KvUtils.setValue("show_version_update_${updateInfo.versionCode}", true)
                            UpdateDialog(mActivity, updateInfo) {
                                downloadApp(saveAddress)
                            }.show()
                        }
                    }
                }
                // 版本过低
                "1" -> updateLower(updateInfo)
                // 版本过高
                "2" -> updateHigher(updateInfo)
            }
        }
    }

    /**
     * 版本过低提示弹框
     */
    private fun updateLower(updateInfo: UpdateInfo) {
        //发送消息"common_version_upgrade"
        LiveBus.get().postEvent("common_version_upgrade", true)
        // The dialog cannot be cancelled with back or an outside touch, so one of its two buttons
        // must be used; the right one starts the download.
        CommonDialog.Builder(this)
            .setTitle("当前版本过低，请更新至" + updateInfo.versionName)
            ?.setContent("当前版本：V${AppUtils.getAppVersionName(mActivity)}")
            ?.setCancelable(false)
            ?.setCanceledOnTouchOutside(false)
            ?.setDoubleButton("取消", "更新", object : CommonDialog.DoubleClickListener {
                override fun onRightClick(selected: Boolean) {
                    downloadApp(updateInfo.saveAddress)
                }
            })?.create()?.show()
    }

    /**
     * 版本过高提示弹框
     */
    private fun updateHigher(updateInfo: UpdateInfo) {
        CommonDialog.Builder(this)
            .setTitle("当前版本过高，请联系星河客服热线" + SettingConfig.getServicePhone() + "升级服务器")
            ?.setContent("当前版本：V${AppUtils.getAppVersionName(mActivity)}")
            ?.setCancelable(false)
            ?.setCanceledOnTouchOutside(false)
            ?.setDoubleButton("取消", "拨打客服热线", object : CommonDialog.DoubleClickListener {
                override fun onRightClick(selected: Boolean) {
                    // On pocket phones and the pad type, the dial button only closes the dialog
                    // without dialing.
                    if (!ENV.isPocketPhone && !ENV.isLinspirerPad) {
                        val uri = Uri.parse("tel:" + SettingConfig.getServicePhone())
                        val intent = Intent(Intent.ACTION_DIAL, uri)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        startActivity(intent)
                    }
                }
            })?.create()?.show()

    }

    /**
     * 下载最新版应用
     */
    private fun downloadApp(downloadUrl: String?) {
        // A null or empty address shows a toast instead of starting the download service.
        if (TextUtils.isEmpty(downloadUrl)) {
            showToast(R.string.tip_cannot_download_apk)
        } else {
            AppUpdateService.start(mActivity, downloadUrl, null)
        }
    }

    override fun allowReconstruction(): Boolean {
        return true
    }
}
