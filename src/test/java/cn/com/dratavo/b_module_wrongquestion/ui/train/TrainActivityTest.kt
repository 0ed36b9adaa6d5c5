/*
 * Runs variant practice from start to report, then checks the weak-knowledge-point summary. The
 * practice test opens the practice log first so it can watch that log refresh. It starts
 * TrainActivity for q-1-1, answers both H5 pages through the web view bridge and submits. It then
 * follows the started intents through TrainAfterActivity to TrainReportActivity. It expects the
 * submitted hwQuestionId, one right and one wrong at a 50 rate, changed log summaries, and a tab
 * listing the new diyHomeworkId.
 */
package cn.com.dratavo.b_module_wrongquestion.ui.train

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.com.dratavo.a_common.app.widget.webview.MyWebView
import cn.com.dratavo.b_module_wrongquestion.R
import cn.com.dratavo.b_module_wrongquestion.WrongTesting
import cn.com.dratavo.a_common.data.model.bean.StudyTrainDetailReqBean
import cn.com.dratavo.b_module_wrongquestion.adapter.WeakTopicListAdapter
import cn.com.dratavo.b_module_wrongquestion.adapter.WeakTrainListAdapterV2
import cn.com.dratavo.b_module_wrongquestion.ui.log.TrainListFragment
import cn.com.dratavo.b_module_wrongquestion.ui.log.TrainLogTabActivity
import cn.com.dratavo.b_module_wrongquestion.find
import cn.com.dratavo.b_module_wrongquestion.start
import cn.com.dratavo.b_module_wrongquestion.ui.weak.WeakMainActivity
import cn.com.dratavo.smarthomeworkforstudent.AppTesting
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 12: variant practice of a wrong question, its after-practice view and report; weak knowledge points. */
@RunWith(RobolectricTestRunner::class)
class TrainActivityTest {

    @Test
    fun practiceIsMarkedAndReported() {
        WrongTesting.signIn(WrongTesting.maths)
        // the practice log, open behind the practice: its summaries refresh when a practice is submitted
        val logs = start<TrainLogTabActivity>(Intent().putExtra("fromTopic", false))
        // These are lambdas, not values, so each call reads the fragments and their texts as they
        // are at that moment.
        val tabs = { logs.supportFragmentManager.fragments.filterIsInstance<TrainListFragment>() }
        val summaries = { tabs().map { it.requireView().find<TextView>(R.id.tv_train_question_num).text.toString() } }
        // Every tab's summary must be filled before the snapshot, or a blank snapshot could make
        // the later change check pass early.
        AppTesting.waitUntil { summaries().let { it.isNotEmpty() && it.all { t -> t.isNotEmpty() } } }
        val before = summaries()
        // The extras pick the question the practice is built from; the submission check below
        // expects this same hwQuestionId.
        val train = start<TrainActivity>(Intent().putExtra("diyType", 0).putExtra("hwQuestionId", "q-1-1"))
        val pages = { train.supportFragmentManager.fragments.filterIsInstance<TrainFragment>() }
        // Two pages are expected, one per practice question; fewer would leave a question
        // unanswered.
        AppTesting.waitUntil { pages().size == 2 }
        pages().forEach {   // each question's H5 page hands the chosen option to the app through its AndroidJs bridge
            // Question 0 gets option 2 and the other gets option 1, and the report below expects
            // one of these to be right and the other wrong.
            val answer = if (it.requireArguments().getInt("questionIndex") == 0) "2" else "1"
            it.requireView().find<MyWebView>(R.id.webView).postAnswer(answer)
        }
        train.find<TextView>(R.id.tv_submit).performClick()
        AppTesting.waitUntil { train.isFinishing }
        // Submitting finishes TrainActivity, and Robolectric does not launch the next screen, so
        // its intent is read from the shadow.
        val after = shadowOf(train).nextStartedActivity
        assertEquals(TrainAfterActivity::class.java.name, after.component?.className)
        assertEquals("q-1-1", AppTesting.server.submissions("practice").last().get("hwQuestionId").asString)

        val check = start<TrainAfterActivity>(after)
        AppTesting.waitUntil { check.find<TextView>(R.id.tv_train_stop).isShown }
        // tv_train_stop ends the after-practice view, which leads to the report.
        check.find<TextView>(R.id.tv_train_stop).performClick()
        AppTesting.waitUntil { check.isFinishing }
        val report = start<TrainReportActivity>(shadowOf(check).nextStartedActivity)
        AppTesting.waitUntil { report.find<TextView>(R.id.tv_right_num).text.isNotEmpty() }
        assertEquals("答对：1题", report.find<TextView>(R.id.tv_right_num).text.toString())
        assertEquals("答错：1题", report.find<TextView>(R.id.tv_wrong_num).text.toString())
        // One right out of two gives a rate starting with 50; startsWith leaves the suffix open.
        assertTrue(report.find<TextView>(R.id.tv_score_rate).text.startsWith("50"))

        // the practice log's variant tab lists it
        val id = (after.getSerializableExtra("reqBean") as StudyTrainDetailReqBean).diyHomeworkId
        // The summaries are compared with the snapshot taken before the practice.
        AppTesting.waitUntil { summaries() != before }
        // The entry may sit in any tab, so every TrainListFragment is searched for the
        // diyHomeworkId that was passed to TrainAfterActivity in reqBean.
        AppTesting.waitUntil {
            tabs().any { f ->
                (f.requireView().find<RecyclerView>(R.id.recyclerView).adapter as WeakTrainListAdapterV2).data.any { it.trainActionBean?.diyHomeworkId == id }
            }
        }
    }

    @Test
    fun weakPointsAreCountedByMastery() {
        WrongTesting.signIn(WrongTesting.maths)
        val weak = start<WeakMainActivity>()
        val topics = (weak.find<RecyclerView>(R.id.recyclerView).adapter as WeakTopicListAdapter).data
        // topics was taken once, so this wait only ends if the adapter fills that same list object
        // instead of swapping in a new one.
        AppTesting.waitUntil { topics.size == 2 }
        assertEquals("知识点：2个", weak.find<TextView>(R.id.tv_topic_num).text.toString())
        // The expected mastery_4 count of 2 equals the topic total, so both topics must fall in
        // that bucket.
        assertEquals("很差 2", weak.find<TextView>(R.id.tv_mastery_4).text.toString())
        assertEquals(setOf("Fractions", "Linear equations"), topics.map { it.topicName }.toSet())
    }
}
