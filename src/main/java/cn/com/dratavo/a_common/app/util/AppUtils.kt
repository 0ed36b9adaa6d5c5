/*
 * Reads version code and name from the package info and restarts the app. reStartSystem schedules
 * the launch activity through an alarm held by the system. exitSystem finishes tracked activities
 * and kills the process, so calling them in that order brings the app back after the delay.
 */
package cn.com.dratavo.a_common.app.util

import android.app.AlarmManager
import android.app.Application
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Process

import me.hgj.jetpackmvvm.ext.lifecycle.KtxActivityManger


/**
 * App工具：版本信息、崩溃后重启
 */
object AppUtils {
    fun getAppVersionCode(context: Context): Long {
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        // From API 28 longVersionCode is used; older versions widen the int versionCode.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) info.longVersionCode else info.versionCode.toLong()
    }

    fun getAppVersionName(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

    /** 在delayMillis后重新打开启动页 */
    fun reStartSystem(app: Application, firstActivity: Class<*>, delayMillis: Long) {
        // NEW_TASK is needed to start from the application context; CLEAR_TASK drops any old task.
        val intent = Intent(app, firstActivity).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        val pending = PendingIntent.getActivity(app, 0, intent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE)
        val alarm = app.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // RTC uses wall-clock time and does not wake a sleeping device.
        alarm.set(AlarmManager.RTC, System.currentTimeMillis() + delayMillis, pending)
    }

    /** 关闭所有页面并结束进程 */
    fun exitSystem() {
        KtxActivityManger.currentActivity?.let {
            KtxActivityManger.finishAllActivityExclude(it)
            it.finish()
        }
        // The process is killed even when no current activity is tracked.
        Process.killProcess(Process.myPid())
    }
}
