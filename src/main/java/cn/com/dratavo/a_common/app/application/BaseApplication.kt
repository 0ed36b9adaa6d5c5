/*
 * Base application that stores itself in the static app field, then runs the startup tasks and the
 * pen BLE manager setup in onCreate, and releases the BLE manager in onTerminate.
 */
package cn.com.dratavo.a_common.app.application

import androidx.multidex.MultiDex

import cn.com.melvonex.dmpenengine.AvaBleManager

import me.hgj.jetpackmvvm.base.BaseApp

abstract class BaseApplication : BaseApp() {
    companion object{
        lateinit var app: BaseApplication
    }

    override fun onCreate() {
        super.onCreate()
        app=this

        MultiDex.install(this)
        AppLaunchTask.INSTANCE.init(this)
        AvaBleManager.init(this, false)
    }

    override fun onTerminate() {
        super.onTerminate()
        AvaBleManager.deInit()
    }


}
