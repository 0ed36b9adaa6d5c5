/*
 * Fills the shared ENV settings before the base application's onCreate runs. The project code
 * starts as a fixed string and gets a suffix for each of the style, pocket-phone and pad checks
 * that holds, in that order.
 */
package cn.com.dratavo.smarthomeworkforstudent

import android.text.TextUtils
import cn.com.dratavo.a_common.app.application.BaseApplication
import cn.com.dratavo.a_common.app.config.ENV
import cn.com.dratavo.a_common.app.help.DeviceControlHelper
import cn.com.dratavo.a_common.app.network.ApiService
import com.blankj.utilcode.util.AppUtils

class AppApplication: BaseApplication() {
    override fun onCreate() {
        // Runs before super.onCreate so ENV is already filled when the base class's onCreate
        // starts.
        setGlobalConfig()
        super.onCreate()
    }

    /**
     * 设置全局配置信息,在此可以修改全局参数的配置
     * 不了解的不要操作此方法内的参数，很容易出现bug
     */
    private fun setGlobalConfig() {
        ENV.STYLE = 2
        ENV.PROJECT_CODE = "qlschool_android_zhzystu"
        ENV.APPSTORE_TYPE = 10
        ENV.BUILD_TIME = "20251230_1425"
        // A JVM system property can override the server address; without it, the given default URL
        // is used.
        ApiService.SERVER_URL_CLOUD = System.getProperty("homework.server.url", "https://cloud.homework-platform.example/")
        ENV.VERSION_CODE = "${AppUtils.getAppVersionCode()}"
        ENV.FLAVOR = "channel_official_storeStyle2"
        ENV.DEBUG = false  //是否调试模式
        //是否有动态替换服务器地址的功能
        ENV.DEBUG_TEST_CHANGE = !TextUtils.isEmpty(ENV.FLAVOR) && ENV.FLAVOR.contains("channel_test")
        // With APPSTORE_TYPE at 10 this is true; only values below 2 would clear it.
        ENV.isAppStore = ENV.APPSTORE_TYPE >= 2
        ENV.isPocketPhone = DeviceControlHelper.isPocketPhone()
        ENV.isLinspirerPad = DeviceControlHelper.isLinspirerPad(this)

        // STYLE is set to 2 above, so this is always true here. For a pocket phone the project
        // code becomes qlschool_android_zhzystu_dzai_pocketlearning.
        ENV.isDzAiStyle = ENV.STYLE == 2
        if(ENV.isDzAiStyle) {
            ENV.PROJECT_CODE = "${ENV.PROJECT_CODE}_dzai"
            ENV.appName = "得正AI学"
        }
        if (ENV.isPocketPhone) {
            ENV.PROJECT_CODE = "${ENV.PROJECT_CODE}_pocketlearning"
        }
        if (ENV.isLinspirerPad) {
            ENV.PROJECT_CODE = "${ENV.PROJECT_CODE}_linspirer"
        }
        if (ENV.DEBUG) {
        }
    }
}
