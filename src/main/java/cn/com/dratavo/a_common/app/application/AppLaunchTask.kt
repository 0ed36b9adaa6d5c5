/*
 * Runs the app's startup setup in two stages. The first is a TaskDispatcher batch covering
 * key-value storage, routing, toasts, logging, crash handling, page-state callbacks and clearing
 * the cache directory, which init() starts and then awaits. The second is a DelayInitDispatcher
 * holding the Baidu statistics setup. The helpers below are the bodies of these tasks and keep no
 * state of their own, but initBaiduMtj reads KvUtils, which initMMKV prepares in the first stage.
 * init() takes the application and is called from BaseApplication.onCreate.
 */
package cn.com.dratavo.a_common.app.application

import android.util.Log

import cn.com.dratavo.a_common.app.config.ENV
import cn.com.dratavo.a_common.app.config.FilePathUtils
import cn.com.dratavo.a_common.app.util.CacheUtil
import cn.com.dratavo.a_common.app.util.HttpLogUtil
import cn.com.dratavo.a_common.app.util.KvUtils
import cn.com.dratavo.a_common.app.util.ToastUtil
import cn.com.dratavo.a_common.app.widget.page.loadCallBack.EmptyCallback
import cn.com.dratavo.a_common.app.widget.page.loadCallBack.ErrorCallback
import cn.com.dratavo.a_common.app.widget.page.loadCallBack.LoadingCallback

import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.facade.template.IRouteGroup
import com.alibaba.android.arouter.facade.template.IRouteRoot
import com.alibaba.android.arouter.launcher.ARouter
import com.baidu.mobstat.StatService
import com.blankj.utilcode.util.LogUtils
import com.elroren.launch.starter.DelayInitDispatcher
import com.elroren.launch.starter.TaskDispatcher
import com.elroren.launch.starter.task.MainTask
import com.elroren.launch.starter.task.Task
import com.kingja.loadsir.callback.SuccessCallback
import com.kingja.loadsir.core.LoadSir

/**
 * 描述　: 启动器
 */
class AppLaunchTask {
    companion object{
        /**
         * Single shared launcher, created on first access; the synchronized lazy keeps two
         * concurrent first calls from building two instances.
         */
        val INSTANCE: AppLaunchTask by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED){ AppLaunchTask() }
    }


    fun init(baseApp: BaseApplication) {

        val startTime = System.currentTimeMillis()
        //初始化启动器
        TaskDispatcher.init(baseApp)
        // Every task below is added to this one dispatcher, and none is started until start() is
        // called.
        val dispatcher = TaskDispatcher.createInstance()

        //初始化存储库
        dispatcher.addTask(object : MainTask() {
            override fun run() {
                initMMKV(baseApp)
            }
        })
        //初始化路由器
        dispatcher.addTask(object : MainTask() {
            override fun run() {
                initARouter(baseApp)
            }
        })
        //初始化吐司工具类
        dispatcher.addTask(object : MainTask() {
            override fun run() {
                ToastUtil.init(baseApp)
            }
        })
        dispatcher.addTask(object : MainTask() {
            override fun run() {
                initLogUtil(baseApp)
            }
        })
        dispatcher.addTask(object : Task() {
            override fun run() {
                initCrashHandler(baseApp)
            }
        })
        dispatcher.addTask(object : Task() {
            override fun run() {
                initLoadSir()
            }
        })
        dispatcher.addTask(object : Task() {
            override fun run() {
                //清理缓存目录
                FilePathUtils.clearFileDir()
            }
        })
        // await() runs before the delayed stage is built, so the Baidu task is queued only after
        // await returns; that task reads KvUtils, which initMMKV sets up in this stage.
        dispatcher.start()
        dispatcher.await()

        val dispatcher8 = DelayInitDispatcher()
        dispatcher8.addTask(object : Task() {
            override fun run() {
                initBaiduMtj(baseApp)
            }
        })
        dispatcher8.start()


        // Logs the elapsed milliseconds from the start of init to this point, which includes the
        // wait on the first stage.
        Log.e("BaseApplication", "onCreate  " + (System.currentTimeMillis() - startTime))

    }

    /**
     * 初始化存储库
     */
    private fun initMMKV(baseApp: BaseApplication) {
        KvUtils.init(baseApp)
        //缓存常用数据到内存
        CacheUtil.cacheToMemory()
    }

    /**
     * 初始化路由器
     */
    private fun initARouter(baseApp: BaseApplication) {
        if (ENV.DEBUG) {   // 这两行必须写在init之前，否则这些配置在init过程中将无效
            ARouter.openLog()     // 打印日志
            ARouter.openDebug()   // 开启调试模式(如果在InstantRun模式下运行，必须开启调试模式！线上版本需要关闭,否则有安全风险)
        }
        registerRoutes()
        ARouter.init(baseApp)
    }

    /**
     * 登记编译生成的路由表。ARouter.init 靠扫描 apk 的 dex 找路由类，没有 dex 可扫的宿主（如 Robolectric）里找不到，
     * 这里直接按生成的路由根类登记（重复登记无影响）
     */
    private fun registerRoutes() {
        // Each module name completes a root class name, so "app" gives ARouter$$Root$$app;
        // runCatching drops any failure for one module, so the other module is still tried.
        for (module in arrayOf("arouterapi", "app")) {
            runCatching {
                val groups = HashMap<String, Class<out IRouteGroup>>()
                (Class.forName("com.alibaba.android.arouter.routes.ARouter\$\$Root\$\$$module").newInstance() as IRouteRoot).loadInto(groups)
                // Each group class that the root filled into the map is instantiated and added
                // under its group name.
                groups.forEach { (name, group) -> LogisticsCenter.addRouteGroupDynamic(name, group.newInstance()) }
            }
        }
    }

    /**
     * 初始化错误收集框架
     */
    private fun initCrashHandler(baseApp: BaseApplication) {
        // The first activity is looked up by its full name; if that class does not exist,
        // Class.forName throws inside this task.
        CrashHandler.getInstance()
            .init(baseApp, Class.forName("cn.com.dratavo.smarthomeworkforstudent.ui.LaunchActivity"))
    }

    /**
     * 初始化日志打印工具
     */
    private fun initLogUtil(baseApp: BaseApplication) {
        val logConfig = LogUtils.getConfig()
        logConfig.dir = FilePathUtils.getLogPath(baseApp)
        // Log files are kept for 10 days.
        logConfig.saveDays = 10
        logConfig.setGlobalTag("SmartHomeworkTag")
            .setLogSwitch(true)// 设置 log 总开关，包括输出到控制台和文件
            .setLogHeadSwitch(false)// 设置 log 头信息开关
            .setConsoleSwitch(true)// 设置是否输出到控制台开关
            .setLog2FileSwitch(true)// 打印 log 时是否存到文件的开关
        HttpLogUtil.init(ENV.DEBUG)

    }

    /**
     * 初始化百度移动统计 ，initBaiduMtj
     */
    fun initBaiduMtj(baseApp:BaseApplication) {
        try {
            // The stored flag defaults to true, so statistics stay off until false is stored for
            // first_install; app-store builds are skipped as well.
            if (KvUtils.getValueBool("first_install", true)) return //第一次启动不统计
            if (ENV.isAppStore) {
                return
            }

            // The flag is set before StatService starts, so it stays true even if a later call
            // throws.
            ENV.baiduStatService = true
            StatService.setAppChannel(baseApp, ENV.FLAVOR, true)
            StatService.setDebugOn(ENV.DEBUG)
            StatService.start(baseApp)
        } catch (e: Exception) {
            // Any failure is printed and swallowed, so it does not stop startup.
            e.printStackTrace()

        }

    }

    /**
     * 初始化页面管理框架
     */
    private fun initLoadSir() {
        // SuccessCallback is the default, so a page that uses LoadSir shows its content until it
        // is switched to loading, error or empty.
        LoadSir.beginBuilder()
            .addCallback(LoadingCallback())
            .addCallback(ErrorCallback())
            .addCallback(EmptyCallback())
            .setDefaultCallback(SuccessCallback::class.java)
            .commit()
    }

}
