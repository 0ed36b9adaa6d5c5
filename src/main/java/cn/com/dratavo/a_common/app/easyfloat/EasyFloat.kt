/*
 * Keeps one floating ball on the resumed page and skips pages whose class is on the blacklist.
 * show registers an application-wide lifecycle callback once, then attaches the ball. After that,
 * each resumed activity pulls the same view into its own content layout, so the ball moves from
 * page to page. The view is built on the application context and kept in floatView until its
 * onRemove listener clears it. dismiss unregisters the callback and removes the view, and a tap on
 * the ball posts an event through LiveBus.
 */
package cn.com.dratavo.a_common.app.easyfloat

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import cn.com.dratavo.a_common.app.easyfloat.floatingview.FloatingMagnetView
import cn.com.dratavo.a_common.app.easyfloat.floatingview.FloatingMagnetViewListener
import cn.com.dratavo.a_common.app.easyfloat.floatingview.PenFloatingMagnetView
import cn.com.dratavo.a_common.app.event.LiveBus

/**
 * 应用内悬浮球（笔迹上传状态）：跟随当前页面显示，黑名单中的页面不显示
 */
object EasyFloat {
    /**
     * Matched with isInstance, so subclasses of a listed page are hidden too; each call appends,
     * duplicates included.
     */
    private val blackList = mutableListOf<Class<*>>()
    private var floatView: FloatingMagnetView? = null
    /**
     * Non-null exactly while the lifecycle callback is registered, so repeated show calls register
     * it only once.
     */
    private var callbacks: Application.ActivityLifecycleCallbacks? = null

    fun blackList(list: List<Class<out Activity>>): EasyFloat {
        blackList.addAll(list)
        return this
    }

    fun show(activity: Activity) {
        if (callbacks == null) {
            callbacks = object : Application.ActivityLifecycleCallbacks {
                // Only resume moves the ball; the other callbacks do nothing.
                override fun onActivityResumed(activity: Activity) = attach(activity)
                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
                override fun onActivityStarted(activity: Activity) {}
                override fun onActivityPaused(activity: Activity) {}
                override fun onActivityStopped(activity: Activity) {}
                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
                override fun onActivityDestroyed(activity: Activity) {}
            }
            activity.application.registerActivityLifecycleCallbacks(callbacks)
        }
        attach(activity)
    }

    fun dismiss(activity: Activity) {
        callbacks?.let { activity.application.unregisterActivityLifecycleCallbacks(it) }
        callbacks = null
        // remove fires onRemove, which nulls floatView, so the next show builds a new view.
        floatView?.remove()
    }

    /**
     * 把悬浮球移到该页面的内容布局上
     */
    private fun attach(activity: Activity) {
        val view = floatView ?: PenFloatingMagnetView(activity.applicationContext).apply {
            setMagnetViewListener(object : FloatingMagnetViewListener {
                override fun onRemove(view: FloatingMagnetView) {
                    floatView = null
                }

                override fun onClick(view: FloatingMagnetView) {
                    LiveBus.get().postEvent("common_pen_dialog_show", true)
                }
            })
            floatView = this
        }
        val content = activity.findViewById<FrameLayout>(android.R.id.content) ?: return
        if (view.parent === content) return
        (view.parent as? ViewGroup)?.removeView(view)
        // This runs after the ball has left its old page, so a blacklisted page shows no ball and
        // the previous page loses it too.
        if (blackList.any { it.isInstance(activity) }) return
        content.addView(view, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
            Gravity.END or Gravity.CENTER_VERTICAL
        ))
    }
}
