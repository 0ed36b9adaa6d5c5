/*
 * Checks that action, study and dot-error logs from LogActionHelper, StudyLogHelper and
 * LogDotErrorHelper reach AppTesting.server, and that CrashHandler schedules a relaunch of
 * LaunchActivity after a first crash. Each test signs in and resets LogActionHelper's time. Server
 * submissions are read by kind, and action logs are filtered by eventId. Uploads arrive
 * asynchronously, so tests count submissions before acting, wait for the count to grow, then sleep
 * briefly before asserting an exact count.
 */
package cn.com.dratavo.a_common.log

import android.app.AlarmManager
import android.content.Context
import cn.com.dratavo.a_common.app.application.CrashHandler
import cn.com.dratavo.a_common.app.util.KvUtils
import cn.com.dratavo.smarthomeworkforstudent.AppTesting
import cn.com.dratavo.smarthomeworkforstudent.ui.LaunchActivity
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Job 25: action, study and dot-error logs reach the server; a crash restarts the app. */
@RunWith(RobolectricTestRunner::class)
class LogActionHelperTest {
    private val server get() = AppTesting.server
    /**
     * Reads the server's list anew on each call, so a count taken before an action can be compared
     * with one taken after it.
     */
    private fun actionLogs(eventId: String) = server.submissions("actionLog").filter { it.get("eventId")?.asString == eventId }

    @Before
    fun setUp() {
        AppTesting.signIn()
        // Reset before every test so that time held from one test's logging does not carry into
        // the next.
        LogActionHelper.resetTime()
    }

    @Test
    fun theAppLaunchAndAStudyEventReachTheServer() {
        // Counted first, because earlier tests on the same server may already have logged
        // appStart.
        val launches = actionLogs("appStart").size
        LogActionHelper.actionAppLaunch()   // as MainActivity does once it is up
        StudyLogHelper.studyLaunchShare()   // as the shared micro-lesson list does
        AppTesting.waitUntil { actionLogs("appStart").size > launches && server.submissions("studyLog").any { it.get("uid").asString == "stu-1" } }
        val launch = actionLogs("appStart").last()
        assertEquals("stu-1", launch.get("uid").asString)
        // An app launch reports eventRetStat 1.
        assertEquals(1, launch.get("eventRetStat").asInt)
        assertEquals("DIY_TEACHER_SHARE_VIEW", server.submissions("studyLog").last().get("eventId").asString)
    }

    @Test
    fun dotErrorsAreSummedPerPageAndReportedOnce() {
        // The two records for p1 sum to totalNum 150 and strokeNum 3. The record with an empty
        // page id does not appear in the report, which has a single entry.
        LogDotErrorHelper.record("p1", 100, 2)
        LogDotErrorHelper.record("p1", 50, 1)
        LogDotErrorHelper.record("", 9, 9)
        val before = actionLogs("dzbStroke").size
        LogDotErrorHelper.reportData()
        // Reporting twice sends only one dzbStroke log: the second call finds nothing left to
        // send.
        LogDotErrorHelper.reportData()
        AppTesting.waitUntil { actionLogs("dzbStroke").size > before }
        // Gives a second upload time to arrive before the test asserts exactly one.
        Thread.sleep(300)
        assertEquals(before + 1, actionLogs("dzbStroke").size)
        // args is a JSON string holding an array; its first object has strokeInfos, with one entry
        // per page.
        val info = JsonParser().parse(actionLogs("dzbStroke").last().get("args").asString).asJsonArray[0].asJsonObject["strokeInfos"].asJsonArray
        assertEquals(1, info.size())
        assertEquals(150, info[0].asJsonObject["totalNum"].asInt)
        assertEquals(3, info[0].asJsonObject["strokeNum"].asInt)
    }

    @Test
    fun theThirdFailedManualPenConnectionFilesAFeedback() {
        val before = server.submissions("feedback").size
        // The automatic attempt does not count toward the feedback. With the two manual failures
        // it makes three dzbConnect logs, and still no feedback is filed.
        LogActionHelper.actionPenConnectResult("AB:CD:EF:00:11:22", false, auto = true)
        repeat(2) { LogActionHelper.actionPenConnectResult("AB:CD:EF:00:11:22", false) }
        AppTesting.waitUntil { actionLogs("dzbConnect").size >= 3 }
        Thread.sleep(300)
        assertEquals(before, server.submissions("feedback").size)
        // The third manual failure files feedback of type "2" whose opinion names three failed
        // manual connections.
        LogActionHelper.actionPenConnectResult("AB:CD:EF:00:11:22", false)
        AppTesting.waitUntil { server.submissions("feedback").size > before }
        val feedback = server.submissions("feedback").last()
        assertEquals("2", feedback.get("type").asString)
        assertEquals("手动连接笔失败3次", feedback.get("opinion").asString)
    }

    @Test
    fun aCrashRestartsTheAppButARepeatedCrashIsLeftToTheSystem() {
        val app = RuntimeEnvironment.getApplication()
        val passedOn = ArrayList<Throwable>()
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        // Records whatever CrashHandler passes on to the handler that was the default before init.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> passedOn.add(e) }
        try {
            // After init, the default handler is CrashHandler, and the recorder above is what it
            // passes crashes on to.
            CrashHandler.getInstance().init(app, LaunchActivity::class.java)   // as AppLaunchTask does
            // A last crash time of 0 means the first crash is not treated as a repeat.
            KvUtils.setValue("last_crash_time", 0L)
            // First crash: an alarm is set that starts LaunchActivity, and nothing is passed on.
            Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), RuntimeException("boom"))
            val alarm = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager).nextScheduledAlarm!!
            assertEquals(LaunchActivity::class.java.name, shadowOf(alarm.operation).savedIntent.component?.className)
            assertEquals(0, passedOn.size)

            val again = RuntimeException("boom again")
            // A second crash right after is passed on unchanged, and no alarm is scheduled
            // afterwards.
            Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), again)
            assertEquals(listOf(again), passedOn)
            assertNull(shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager).nextScheduledAlarm)
        } finally {
            // Restores the earlier handler so that later tests in the same JVM are not affected.
            Thread.setDefaultUncaughtExceptionHandler(previous)
        }
    }
}
