/*
 * Opens homework questions in HomeworkSingleDetailActivity and the subject report in
 * HomeworkReportActivity, using the homework data on AppTesting.server. openQuestion first opens
 * the homework detail and waits for its bean, because the single detail's launch takes that bean.
 * It then starts the single detail from the intent the detail screen recorded. Each test signs in,
 * and MainScreen.closeAll ends the screens afterwards.
 */
package cn.com.dratavo.b_module_home.ui

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.com.dratavo.a_common.app.util.CacheUtil
import cn.com.dratavo.a_common.app.widget.dialog.AiReviewDialog
import cn.com.dratavo.a_common.app.widget.webview.MyWebView
import cn.com.dratavo.a_common.data.model.bean.base.LessonBean
import cn.com.dratavo.a_common.ui.base.AiReportView
import cn.com.dratavo.b_module_home.R
import cn.com.dratavo.b_module_main.ui.activity.MainScreen
import cn.com.dratavo.smarthomeworkforstudent.AppTesting
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Jobs 8/9/7: a question of a homework opens in its single detail; a composition shows the AI report, a published question offers the AI review;
 *  the homework report opens on a subject. */
@RunWith(RobolectricTestRunner::class)
class HomeworkSingleDetailActivityTest {

    @Before
    fun setUp() = AppTesting.signIn()

    @After
    fun close() = MainScreen.closeAll()

    /** opens the homework, then one of its questions as the question sheet (BottomSeqDialog) does */
    private fun openQuestion(homeworkId: String, ids: List<String>, types: List<String>, position: Int): HomeworkSingleDetailActivity {
        val detail = HomeTesting.openDetail(homeworkId)
        AppTesting.waitUntil { detail.homeworkDetailBean != null }
        // Every question id gets an empty entry in the second list, and position picks the
        // question that opens.
        HomeworkSingleDetailActivity.launch(detail, detail.homeworkDetailBean!!, ArrayList(ids), ArrayList(ids.map { "" }), ArrayList(types), position)
        return MainScreen.start(HomeworkSingleDetailActivity::class.java, shadowOf(detail).nextStartedActivity)
    }

    @Test
    fun compositionShowsTheAiReport() {
        // Position 1 opens q-2-2, of type "12", the question this test expects an AI report for.
        val single = openQuestion("hw-2", listOf("q-2-1", "q-2-2"), listOf("1", "12"), 1)
        val report = single.findViewById<AiReportView>(R.id.aiReportView)!!
        val comment = report.findViewById<TextView>(R.id.tv_composition_ai_comment)!!
        // The comment fills in once the report has loaded, so the score and word-count texts are
        // checked only after that.
        AppTesting.waitUntil { comment.text.isNotEmpty() }
        assertEquals(View.VISIBLE, report.visibility)
        assertEquals("Good details", comment.text.toString())
        assertEquals("15分/20分", report.findViewById<TextView>(R.id.tv_score)!!.text.toString())
        assertEquals("全文17字", report.findViewById<TextView>(R.id.tv_number)!!.text.toString())
    }

    @Test
    fun publishedQuestionOffersTheAiReviewButAnUnpublishedOneDoesNot() {
        val single = openQuestion("hw-1", listOf("q-1-1", "q-1-2"), listOf("1", "2"), 0)
        val button = single.findViewById<View>(R.id.iv_ai_review)!!
        // The button becomes visible once hw-1's question has loaded.
        AppTesting.waitUntil { button.visibility == View.VISIBLE }
        button.performClick()
        // The dialog is shown as a fragment tagged iaReviewDialog. Its web view's URL must name
        // the solver report, homework hw-1 and question q-1-1.
        val dialog = single.supportFragmentManager.findFragmentByTag("iaReviewDialog") as AiReviewDialog
        val url = shadowOf(dialog.requireView().findViewById<MyWebView>(R.id.webView)!!).lastLoadedUrl
        assertTrue(url, url.contains("/report/ai-solver") && url.contains("homeworkId=hw-1") && url.contains("questionId=q-1-1"))

        // hw-3 is the unpublished case: once its question detail arrives, the button is still
        // GONE.
        val unpublished = openQuestion("hw-3", listOf("q-3-1"), listOf("1"), 0)
        AppTesting.waitUntil { unpublished.mViewModel.singleQuestionDetailLiveData.value != null }
        assertEquals(View.GONE, unpublished.findViewById<View>(R.id.iv_ai_review)!!.visibility)
    }

    @Test
    fun reportWithNoCachedSubjectsOpensTheFirstSubjectTheServerLists() {
        // An empty lesson list and a blank saved lesson leave no cached subject, so the report
        // must take les-math from the server's list.
        CacheUtil.lessonList = arrayListOf()
        CacheUtil.saveLesson(LessonBean())
        val report = MainScreen.start(HomeworkReportActivity::class.java)
        // The web view is added to webContainer at runtime as its first child.
        val web = report.findViewById<ViewGroup>(R.id.webContainer)!!.getChildAt(0) as MyWebView
        AppTesting.waitUntil { shadowOf(web).lastLoadedUrl.contains("lessonId=les-math") }
    }
}
