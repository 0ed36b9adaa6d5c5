/*
 * Process-wide uncaught-exception handler kept as a single instance. init() saves the current
 * default handler and installs this one in its place. On a crash, uncaughtException writes the
 * stack trace to LogUtils, then handleException shows a toast and compares the crash time with the
 * stored last crash time. The crash is then passed to the saved handler, or the app waits,
 * schedules a restart of the given first activity and exits.
 */
package cn.com.dratavo.a_common.app.application

import android.app.Application
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.widget.Toast

import cn.com.dratavo.a_common.app.util.AppUtils
import cn.com.dratavo.a_common.app.util.KvUtils

import com.blankj.utilcode.util.LogUtils

import java.io.PrintWriter
import java.io.StringWriter

/**
 * 描述: 错误收集框架
 */

class CrashHandler : Thread.UncaughtExceptionHandler {
    private val TAG = "CrashHandler"

    /**
     * Delay in milliseconds that is passed to AppUtils.reStartSystem.
     */
    private var mRestartTime = (500/*毫秒*/).toLong()

    private var mCrashTip = "很抱歉,程序出现异常,即将为您重启应用!"

    var mApplication: Application? = null

    /**
     * When this is null, no restart is scheduled and the process only exits.
     */
    private var mClassOfFirstActivity: Class<*>? = null

    private var mDefaultHandler: Thread.UncaughtExceptionHandler? = null

    private var hasToast:Boolean = false

    companion object {
        private val instance = CrashHandler()
        fun getInstance(): CrashHandler {
            return instance
        }
    }

    fun init(application: Application, classOfFirstActivity: Class<*>?) {

        mApplication = application
        mClassOfFirstActivity = classOfFirstActivity
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    /**
     * Returns true to ask for a restart, which happens only when ex is non-null and more than 5000
     * ms have passed since the stored last crash; for example, a last crash at 10000 and a current
     * time of 13000 differ by 3000 and give false. The current time is stored either way.
     */
    private fun handleException(ex: Throwable?): Boolean {

        if (!hasToast){
            // Toast needs a Looper, so a new thread prepares one and runs its loop so that the
            // toast can be shown.
            val thread = object : Thread(){
                override fun run() {
                    try {
                        Looper.prepare()
                        val toast = Toast.makeText(mApplication, mCrashTip, Toast.LENGTH_LONG)
                        toast.setGravity(Gravity.CENTER, 0, 0)
                        toast.show()
                        Looper.loop()
                        hasToast=true
                    }catch (ee:Exception){
                        Log.e(TAG,"handleException Toast error"+ ee)
                    }

                }
            }
            thread.start()
        }
        if (ex == null) {
            return false
        }
        val lastCrashTime = KvUtils.getValueLong("last_crash_time")
        val currentTimeMillis = System.currentTimeMillis()
        KvUtils.setValue("last_crash_time", currentTimeMillis)
        Log.e(TAG, "lastCrashTime=" + lastCrashTime + ", CrashTime=" + currentTimeMillis+ ", 相差"+(currentTimeMillis - lastCrashTime));
        return if (currentTimeMillis - lastCrashTime > 5000) {
            true
        } else {
            false
        }
    }

    override fun uncaughtException(thread: Thread?, ex: Throwable?) {

        if (ex != null) {
            saveCatchInfo2File(ex)
        }
        // A false result with no saved handler falls through to the restart path below.
        if (!handleException(ex) && mDefaultHandler != null) {
            mDefaultHandler!!.uncaughtException(thread, ex)
            return
        }
        try {
            // The 2 s sleep gives the toast thread time to run before the process exits.
            Thread.sleep(2000)
        } catch (e: InterruptedException) {
            Log.e(TAG, "uncaughtException() InterruptedException:" + e)
        }
        if (mClassOfFirstActivity != null) {
            AppUtils.reStartSystem(mApplication!!, mClassOfFirstActivity!!, mRestartTime)
        }

        AppUtils.exitSystem()
    }

    private fun saveCatchInfo2File(ex: Throwable)  {

        try {
            val clsStart = "------------------------start------------------------------\n"
            val crashInfo =getCrashInfo(ex)
            val clsEnd = "\n------------------------end------------------------------"
            val sb=StringBuffer(clsStart).append(crashInfo).append(clsEnd)
            LogUtils.eTag(TAG,sb.toString())
        } catch (e: Exception) {
            Log.e(TAG, "saveCatchInfo2File() an error occured while writing file... Exception:")
        }

    }

    /**
     * Prints the full stack trace, including any causes, into a string.
     */
    private fun getCrashInfo(ex: Throwable):String{
        val writerResult = StringWriter()
        val printWriter = PrintWriter(writerResult)
        ex.stackTrace = ex.getStackTrace()
        ex.printStackTrace(printWriter)
        printWriter.close()
        return writerResult.toString()
    }
}
