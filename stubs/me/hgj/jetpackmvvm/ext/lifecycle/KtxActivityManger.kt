// Stand-in for JetpackMvvm (me.hgj.jetpackmvvm): the stack of live activities, kept by BaseApp.
package me.hgj.jetpackmvvm.ext.lifecycle

import android.app.Activity

object KtxActivityManger {

    private val activities = mutableListOf<Activity>()

    /** The activity created last that is still alive. */
    val currentActivity: Activity?
        get() = activities.lastOrNull()

    fun pushActivity(activity: Activity) {
        activities.remove(activity)
        activities.add(activity)
    }

    fun popActivity(activity: Activity) {
        activities.remove(activity)
    }

    /** Finishes every live activity except [keep]. */
    fun finishAllActivityExclude(keep: Activity) {
        activities.filter { it !== keep }.forEach { it.finish() }
    }
}
