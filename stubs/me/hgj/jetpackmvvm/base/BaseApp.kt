// Stand-in for JetpackMvvm (me.hgj.jetpackmvvm): the Application base; keeps KtxActivityManger's activity stack.
package me.hgj.jetpackmvvm.base

import android.app.Activity
import android.app.Application
import android.os.Bundle
import me.hgj.jetpackmvvm.ext.lifecycle.KtxActivityManger

/**
 * Unlike the library's BaseApp, this one is no ViewModelStoreOwner, so it holds no app-wide view
 * models.
 */
open class BaseApp : Application() {

    override fun onCreate() {
        super.onCreate()
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = KtxActivityManger.pushActivity(activity)
            override fun onActivityDestroyed(activity: Activity) = KtxActivityManger.popActivity(activity)
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        })
    }
}
