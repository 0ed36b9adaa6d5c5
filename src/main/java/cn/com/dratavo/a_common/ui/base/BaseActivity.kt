/*
 * Provides a common base for the app's activities. onCreate finishes the page early if it is being
 * rebuilt from saved state, sets a white or black status bar, and subscribes forever-observers on
 * LiveBus keys for pen upload status and mock ebook events. Forever-observers are kept in
 * observerMap by key so onDestroy can remove each one and clear the map, while lifecycle-bound
 * observers such as the class-live one are not tracked. The class also owns a loading dialog and a
 * single battery warning dialog with its sound player, all of which are dismissed or stopped on
 * destroy.
 */
package cn.com.dratavo.a_common.ui.base

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Rect
import android.media.AsyncPlayer
import android.media.AudioManager
import android.os.Bundle
import android.os.Vibrator
import android.view.MotionEvent
import android.view.View
import android.widget.EditText

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer

import cn.com.dratavo.a_common.R
import cn.com.dratavo.a_common.app.config.ENV
import cn.com.dratavo.a_common.app.easyfloat.floatingview.PenUploadView
import cn.com.dratavo.a_common.app.event.LiveBus
import cn.com.dratavo.a_common.app.util.CacheUtil
import cn.com.dratavo.a_common.app.util.SoftInputUtils
import cn.com.dratavo.a_common.app.util.ToastUtil
import cn.com.dratavo.a_common.app.widget.TitleBar
import cn.com.dratavo.a_common.app.widget.dialog.CommonDialog
import cn.com.dratavo.a_common.app.widget.dialog.LoadingDialog
import cn.com.dratavo.a_common.app.widget.page.loadCallBack.EmptyCallback
import cn.com.dratavo.a_common.app.widget.page.loadCallBack.ErrorCallback
import cn.com.dratavo.a_common.app.widget.page.loadCallBack.LoadingCallback
import cn.com.dratavo.a_common.dmpen.data.PenInfo
import cn.com.dratavo.a_common.ebook.EventBusUtils
import cn.com.dratavo.a_common.ebook.eventbus.CommonFactoryEvent

import com.baidu.mobstat.StatService
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.UriUtils
import com.jaeger.library.StatusBarUtil
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.dratavo.socketmodule.util.SocketLogUtils

import me.hgj.jetpackmvvm.base.activity.BaseVmActivity
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import me.hgj.jetpackmvvm.ext.view.setOnClickListenerNoRepeat

abstract class BaseActivity<VM : BaseViewModel> : BaseVmActivity<VM>() {

    /**
     * Created lazily on the first showLoading call, reused afterwards, and cleared only in
     * onDestroy.
     */
    private var dialog: LoadingDialog? = null
    /**
     * Assigned only by initLoadSir; reading it before that call throws because it is lateinit.
     */
    protected lateinit var loadservice: LoadService<Any>
    /**
     * Non-null while a battery warning is showing, which stops showBatteryDialog from stacking a
     * second dialog. It is cleared by the confirm button, onPause and onDestroy.
     */
    private var batteryDialog: CommonDialog? = null
    /**
     * Subclasses return true to keep running when recreated with saved state; otherwise
     * checkAppHasRecycled finishes them in onCreate.
     */
    open fun allowReconstruction() =false
    /**
     * A single player is shared across warnings, so each new sound replaces the previous one; it
     * is stopped in onDestroy.
     */
    private var batteryAsyncPlay: AsyncPlayer? = null

    /**
     * 存储LiveEventBus
     */
    private var observerMap: MutableMap<String, Observer<*>>? = null

    /**
     * finish() only marks the activity to close, so super.onCreate, the status bar setup and the
     * observers below still run after a recycled page is finished.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        //app是否被系统回收
        checkAppHasRecycled(savedInstanceState)
        super.onCreate(savedInstanceState)
        //初始化状态栏
        initStatusBar()

        obPenUpload()

        // Registered through registerObserveForever so it is tracked in observerMap and removed in
        // onDestroy; null events are ignored.
        registerObserveForever(EventBusUtils.KEY_MOCK_EBOOK_BUS, Observer<CommonFactoryEvent?> { obj ->
                obj?.let {
                    handleEvent(it)
                }

        })

    }

    /**
     * No-op hook that subclasses override to react to non-null events posted under
     * KEY_MOCK_EBOOK_BUS.
     */
    open fun handleEvent(commonFactoryEvent: CommonFactoryEvent){}


    /**
     * 页面左上角返回按钮，统一顶部导航
     */
    fun initTitleBar(titleStr: String? = "",darkColor: Boolean=false): TitleBar {

        // Expects the layout to include a TitleBar with id include_top; without it findViewById
        // returns null and the calls below throw.
        val titleBar = findViewById<TitleBar>(R.id.include_top)
        // A null or empty title leaves the title bar's existing title unchanged.
        if (titleStr != null && titleStr.isNotEmpty()) {
            titleBar.setTitle(titleStr)
        }
        titleBar.ivReturn.setOnClickListenerNoRepeat {
            finish()
        }
        if (darkColor){
            titleBar.setColorMode(darkColor)
        }
        // Wires the class-live indicator inside the title bar, which is shown or hidden from the
        // current class state.
        obClassLive(titleBar.findViewById<View>(R.id.ll_class_live))
        return titleBar
    }

    /**
     * 沉浸式状态栏反色处理
     */
    fun initStatusBar(darkColor:Boolean=false) {
        // A white bar with light status icons is applied first. darkColor then overrides the
        // colour and theme, and replaces the light flag with LAYOUT_STABLE alone.
        StatusBarUtil.setColor(this, resources.getColor(R.color.white), 0)

        setTheme(R.style.whiteTheme)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        if (darkColor){
            StatusBarUtil.setColor(this, resources.getColor(R.color.black), 0)
            setTheme(R.style.blackTheme)
            StatusBarUtil.setDarkMode(this)
            window.decorView.systemUiVisibility = (
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
        }
    }

    /**
     * 更新虚拟状态栏的高度
     */
    open fun initFakeStatusView(fakeStatusBar: View) {
        try {
            // Looks up the system status bar height by resource name; if the resource is missing,
            // getDimensionPixelSize throws and the catch swallows it.
            val resourceId: Int = mActivity.resources.getIdentifier("status_bar_height", "dimen", "android")
            var statusBarHeight = mActivity.resources.getDimensionPixelSize(resourceId)
            // Falls back to 2dp when the system reports a height of zero.
            if (statusBarHeight == 0) {
                statusBarHeight = SizeUtils.dp2px(2f)
            }
            val param = fakeStatusBar.layoutParams
            // Only fixed positive heights are replaced, because wrap_content and match_parent are
            // negative. For example, a 1px placeholder with a 72px bar becomes 72px.
            if (param.height > 0 && param.height != statusBarHeight) {
                param.height = statusBarHeight
                fakeStatusBar.layoutParams = param
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }





    abstract override fun layoutId(): Int

    abstract override fun initView(savedInstanceState: Bundle?)

    /**
     * Empty by default; subclasses add their own observers here.
     */
    override fun createObserver() {

    }

    override fun showLoading(message: String) {
        // The constructor message matters only on creation; later calls pass the new message
        // through show.
        if (dialog == null) dialog = LoadingDialog(mActivity, message)
        if (dialog != null) dialog?.show(message)
    }

    override fun dismissLoading() {
        if (dialog != null) dialog!!.dismiss()
    }

    fun showToast(msg: String) {
        // Empty messages are dropped, so no blank toast appears.
        if (msg =="")return
       ToastUtil.showShort(msg)
    }
    fun showToast(stringIdRes: Int) {
        showToast(getString(stringIdRes))
    }
    override fun onResume() {
        super.onResume()
        // Baidu page statistics are paired across onResume and onPause, and both calls are gated
        // by the same flag.
        if (ENV.baiduStatService){
            StatService.onResume(this)
        }
    }
    override fun onPause() {
        super.onPause()
        if (ENV.baiduStatService) {
            StatService.onPause(this)
        }
        // Closing any warning here means a later showBatteryDialog call can build a fresh dialog.
        batteryDialog?.dismiss()
        batteryDialog = null
        // When a pocket-phone build is finishing, the keyboard is hidden and the exit window
        // animation is turned off.
        if (isFinishing && ENV.isPocketPhone) {
            KeyboardUtils.hideSoftInputByToggle(this)
            window.setWindowAnimations(0)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        dialog?.dismiss()
        dialog = null
        batteryDialog?.dismiss()
        batteryDialog = null
        batteryAsyncPlay?.stop()

        // Removes each forever-observer registered through registerObserveForever; otherwise they
        // would keep receiving events and keep the activity reachable. Entries are removed through
        // the iterator so the map can be emptied while looping.
        observerMap?.let {
            if (it.isNotEmpty()) {
                val iterator = it.entries.iterator()
                while (iterator.hasNext()) {
                    val entry = iterator.next()
                    LiveBus.get().subscribe(entry.key, Any::class.java)
                            .removeObserver(entry.value as Observer<Any>)
                    iterator.remove()
                }
            }
        }
    }

    /**
     * Updates the view once now, then again on each true value of class_live_status_refer.
     * observe(this, …) ties this subscription to the activity lifecycle, so it is not stored in
     * observerMap.
     */
    fun obClassLive(classLiveView: View?){
        updateClassLive(classLiveView)
        LiveBus.get().subscribe("class_live_status_refer",Boolean::class.java).observe(this, Observer {
            if (it == true){
                updateClassLive(classLiveView)
            }
        })
    }

    private fun updateClassLive(classLiveView: View?) {
        if (classLiveView == null) {
            return
        }
        try {
            // The indicator is shown only when a class record exists and the current page is not
            // the class-live room; tapping it posts true on class_live_status_click.
            if (ENV.classRecord != null && !ENV.isClassLiveRoom()) {
                classLiveView.visibility = View.VISIBLE

                classLiveView.setOnClickListenerNoRepeat {
                    LiveBus.get().postEvent("class_live_status_click", true)
                }

            } else {
                classLiveView.visibility = View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun obPenUpload(){
        // Each non-null status goes to a PenUploadView with id penUploadView if the current layout
        // has one; layouts without it ignore the update.
        registerObserveForever("class_live_pen_upload_status", Observer<Int?> {
            if (it!=null){
                updateFloatBall(it)
            }
        })
    }
    @SuppressLint("ClickableViewAccessibility", "ResourceType")
    private fun updateFloatBall(type:Int){
        val find = findViewById<PenUploadView>(R.id.penUploadView)
        if (find!=null){
            find.updateStatus(type)
        }
    }
    /**
     * 点击输入框以外区域时是否自动隐藏软键盘
     */
    protected open fun autoHideSoftInput(): Boolean {
        return false
    }


    /**
     * Wraps target with empty, loading and error states, and passes emptyStr to EmptyCallback.
     * This must run before loadservice is used.
     */
    protected fun initLoadSir(target: Any, emptyStr: String = "") {
        loadservice = LoadSir.Builder()
            .addCallback(EmptyCallback(emptyStr))
            .addCallback(LoadingCallback())
            .addCallback(ErrorCallback())
            .build()
            .register(target) as LoadService<Any>

    }

    open fun navActivity(toActivity: Class<out AppCompatActivity>,bundle: Bundle? = null){
        val intent = Intent(this, toActivity)
        bundle?.let {
            intent.putExtras(it)
        }
        startActivity(intent)
    }
    fun navUp(){
        finish()
    }
    /**
     * 添加LiveEventBus观察
     */
    protected open fun registerObserveForever(liveBusKey: String, observer: Observer<*>) {
        // The map is created on the first registration. Registering the same key again replaces
        // the stored observer, so only the latest one is tracked for removal in onDestroy.
        if (observerMap == null) {
            observerMap = HashMap()
        }
        LiveBus.get().subscribe(liveBusKey, Any::class.java)
            .observeForever(observer as Observer<Any>)
        observerMap?.set(liveBusKey, observer)
    }

    /**
     * 添加LiveEventBus观察,用来销毁act
     */
    protected open fun registerCloseObserver(liveBusKey: String) {
        // Finishes this activity when true is posted on the key.
        registerObserveForever(liveBusKey, Observer<Boolean> {
            if (it) this.finish()
        })
    }

    /**
     * 注销LiveEventBus观察
     */
    protected open fun unregisterObserveForever(liveBusKey: String) {
        // Removes the observer from LiveBus but keeps its entry in observerMap, so onDestroy
        // removes it once more.
        if (!observerMap.isNullOrEmpty()) {
            val observer = observerMap!![liveBusKey]
            if (observer != null) {
                LiveBus.get().subscribe(liveBusKey, Any::class.java)
                    .removeObserver(observer as Observer<Any>)
            }
        }
    }

    /**
     * 根据笔的电量弹出低电量提示
     */
    fun tipBattery4TopActivity(penInfo: PenInfo?){
        // Null pen info does nothing. Branches are tried in order, so a level of 1 matches the
        // first range, and the second range in effect covers 2 to 5. Values outside 0 to 100 match
        // no branch.
        penInfo?.apply {
            when {
                battery in 0..1 -> {
                    showBatteryDialog(battery, getString(R.string.tip_battery_shut_down_title))
                    // At critical levels the 20% flag is reset, so the next time the level is in
                    // 6..20 a warning shows again.
                    CacheUtil.saveBatteryTip20(false)
                }

                battery in 1..5 -> {
                    showBatteryDialog(battery, getString(R.string.tip_battery_low_title))
                    CacheUtil.saveBatteryTip20(false)
                }

                battery in 6..20 -> {
                    // In 6..20 the warning shows once, then the cached flag suppresses repeats
                    // until the level rises above 20 or falls to 5 or lower. For example, 18 warns
                    // and a later 15 stays silent.
                    if (!CacheUtil.getBatteryTip20()) {
                        showBatteryDialog(battery, getString(R.string.tip_battery_low_title))
                        CacheUtil.saveBatteryTip20(true)
                    }
                }

                battery in 21..100 -> {
                    CacheUtil.saveBatteryTip20(false)
                }
            }
        }
    }

    private fun showBatteryDialog(battery:Int,textTitle:CharSequence){
        //电量过低提示音
        try {
            // Sound and vibration happen on every call, even while a dialog is already showing.
            // Each has its own catch, so a failure in one does not block the other or the dialog.
            if (batteryAsyncPlay == null) {
                batteryAsyncPlay = AsyncPlayer("Homework")
            }
            batteryAsyncPlay?.play(mActivity, UriUtils.res2Uri("raw/battery"), false, AudioManager.STREAM_MUSIC)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            val vibrator: Vibrator = this.getSystemService(VIBRATOR_SERVICE) as Vibrator
            vibrator.vibrate(500)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Only one warning dialog exists at a time, so a later call with a new level leaves the
        // shown text unchanged.
        if(batteryDialog!=null){
            return
        }
        val title = SpanUtils().append(textTitle)
            .setForegroundColor(ContextCompat.getColor(mActivity, R.color.color_red_f26363))
            .create()
        // Builds text such as content1 + "15%" + content2, with the percentage in red and the
        // surrounding text in grey.
        val content = SpanUtils().append(getString(R.string.tip_battery_content1))
            .setForegroundColor(ContextCompat.getColor(mActivity, R.color.color_808080))
            .append("$battery%")
            .setForegroundColor(ContextCompat.getColor(mActivity, R.color.color_red_f26363))
            .append(getString(R.string.tip_battery_content2))
            .setForegroundColor(ContextCompat.getColor(mActivity, R.color.color_808080))
            .create()

        val builder = CommonDialog.Builder(mActivity)
        builder.setIcon(R.mipmap.ic_low_power)
        builder.setTitle(title)
        builder.setContent(content)
        // The dialog cannot be dismissed with back or an outside touch, so the confirm button is
        // what clears batteryDialog and allows a new warning.
        builder.setCancelable(false)
        builder.setCanceledOnTouchOutside(false)
        builder.setSingleButton(getString(R.string.confirm),object : CommonDialog.SingleClickListener {
            override fun onClick(isSelector: Boolean) {
               batteryDialog = null
            }
        })
        batteryDialog = builder.create()
        batteryDialog?.show()
    }

    /**
     * 当App长时间没操作，被系统回收该App所有页面时，重启App，此时被回收的App残留在栈中的页面的onCreate携带了之前生成的未初始化savedInstanceState数据，
     * 会继续启动fragment执行replace()，因为fm.beginTransaction之前没有调用fm.saveFragmentInstanceState()，会报错，故此处如果App进程回收后其他页面启动，直接结束，不再继续执行
     */
    private fun checkAppHasRecycled(savedInstanceState: Bundle?) {
        try {
            // Any non-null saved state counts as a rebuild after the process was recycled, unless
            // the subclass allows reconstruction. The class name is logged before finishing.
            if (savedInstanceState != null && !allowReconstruction()) {
                SocketLogUtils.log(
                    "App被系统回收后【${componentName.className}】"
                )
                finish()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        //获取当前的焦点
        //判断当前的焦点是否是EditText，
        //如果是且触摸点不在该EditText范围内，则清除焦点并隐藏键盘
        runCatching {
            // Only ACTION_DOWN is checked, and only when the subclass opts in. Raw screen
            // coordinates are compared with the EditText's global visible rect, so a tap inside
            // the field keeps focus. runCatching swallows failures so the event is still
            // dispatched.
            if (autoHideSoftInput() && ev.action == MotionEvent.ACTION_DOWN) {
                val currentFocus = currentFocus
                if (currentFocus is EditText) {
                    val outRect = Rect()
                    currentFocus.getGlobalVisibleRect(outRect)
                    if (!outRect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                        currentFocus.clearFocus()
                        SoftInputUtils.hideSoftInput(mActivity, currentFocus)
                    }
                }
            }
        }

        return super.dispatchTouchEvent(ev)
    }
}
