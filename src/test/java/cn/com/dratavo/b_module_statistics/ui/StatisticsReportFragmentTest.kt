/*
 * Signs in, opens the main screen and clicks the statistics entry. It then waits for a single
 * StatisticsReportFragment and for its MyWebView to load a URL. It checks the class label and that
 * the URL carries the statistics path and the lesson, period and student ids of the signed-in
 * account.
 */
package cn.com.dratavo.b_module_statistics.ui

import android.view.View
import android.widget.TextView
import cn.com.dratavo.a_common.app.widget.webview.MyWebView
import cn.com.dratavo.b_module_main.ui.activity.MainScreen
import cn.com.dratavo.b_module_statistics.R
import cn.com.dratavo.smarthomeworkforstudent.AppTesting
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 9: the statistics tab picks the first lesson of the school and opens the H5 report for it and the student. */
@RunWith(RobolectricTestRunner::class)
class StatisticsReportFragmentTest {

    /**
     * JUnit runs this after every test, failing ones included, so each test starts from a fresh
     * main screen.
     */
    @After
    fun closeMain() = MainScreen.closeAll()

    @Test
    fun statisticsTabLoadsTheLessonReport() {
        AppTesting.signIn()
        val main = MainScreen.open()
        main.findViewById<View>(cn.com.dratavo.b_module_main.R.id.root_statistics)!!.performClick()
        AppTesting.waitUntil { main.supportFragmentManager.fragments.any { it is StatisticsReportFragment } }
        // single() fails if the fragment was attached twice, not only when it is missing.
        val tab = main.supportFragmentManager.fragments.filterIsInstance<StatisticsReportFragment>().single()
        val web = tab.requireView().findViewById<MyWebView>(R.id.webView)!!
        // The label is read only after a URL has loaded, so both checks see the fragment after it
        // has chosen its lesson.
        AppTesting.waitUntil { shadowOf(web).lastLoadedUrl != null }
        assertEquals("Junior Maths", tab.requireView().findViewById<TextView>(R.id.tv_class_name)!!.text.toString())
        val url = shadowOf(web).lastLoadedUrl
        // The URL is the failure message, so a mismatch shows which parameter is wrong.
        assertTrue(url, url.contains("/statistics") && url.contains("lessonId=les-math") && url.contains("periodId=per-jr") && url.contains("studentId=stu-1"))
    }
}
