package cn.com.dratavo.b_module_wrongquestion.ui.ask

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.com.dratavo.a_common.app.widget.media.InputTextView
import cn.com.dratavo.b_module_wrongquestion.R
import cn.com.dratavo.b_module_wrongquestion.WrongTesting
import cn.com.dratavo.b_module_wrongquestion.adapter.AskListAdapter
import cn.com.dratavo.b_module_wrongquestion.find
import cn.com.dratavo.smarthomeworkforstudent.AppTesting
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Job 14: asking the teacher: ask, list, search, detail with the teacher's reply, reply, delete. */
@RunWith(RobolectricTestRunner::class)
class AskListActivityTest {

    private fun <A : AskListActivity<*>> A.asks() = (find<RecyclerView>(R.id.recyclerView).adapter as AskListAdapter).data

    @Test
    fun askedQuestionIsListedAndCanBeDeleted() {
        WrongTesting.signIn(WrongTesting.maths)
        val list = Robolectric.buildActivity(AskListActivity::class.java).setup().get()
        AppTesting.waitUntil { list.asks().isNotEmpty() }
        list.find<View>(R.id.iv_ask).performClick()
        val ask = Robolectric.buildActivity(AskActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        ask.find<InputTextView>(R.id.inputTextView).setText("How do I add 1/3 and 1/6?")
        ask.find<TextView>(R.id.tv_submit).performClick()
        AppTesting.waitUntil { ask.isFinishing }
        assertEquals("les-math", AppTesting.server.submissions("ask").last().get("lessonId").asString)

        AppTesting.waitUntil { list.asks().any { it.content == "How do I add 1/3 and 1/6?" } }
        val asked = list.asks().indexOfFirst { it.content == "How do I add 1/3 and 1/6?" }
        val id = list.asks()[asked].id
        val adapter = list.find<RecyclerView>(R.id.recyclerView).adapter as AskListAdapter
        WrongTesting.rows(list.find(R.id.recyclerView))[asked + adapter.headerLayoutCount].find<View>(R.id.iv_del).performClick()
        WrongTesting.confirm()
        AppTesting.waitUntil { list.asks().none { it.id == id } }
        assertEquals(id, AppTesting.server.submissions("deleteAsk").last().get("id").asString)
    }

    @Test
    fun detailShowsTheTeachersReplyAndTakesTheStudentsReply() {
        WrongTesting.signIn(WrongTesting.maths)
        AppTesting.server.teacherReply("ask-1", "Use a common denominator.")
        val list = Robolectric.buildActivity(AskListActivity::class.java).setup().get()
        AppTesting.waitUntil { list.asks().any { it.id == "ask-1" } }
        val rv = list.find<RecyclerView>(R.id.recyclerView)
        WrongTesting.rows(rv)[list.asks().indexOfFirst { it.id == "ask-1" } + 1].performClick()
        val detail = Robolectric.buildActivity(AskDetailActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        val replies = detail.find<LinearLayout>(R.id.ll_reply)
        AppTesting.waitUntil { "Use a common denominator." in WrongTesting.texts(replies) }

        detail.find<View>(R.id.tv_reply_dialog).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.find<InputTextView>(R.id.inputTextView).setText("Thank you!")
        dialog.find<View>(R.id.tv_confirm).performClick()
        AppTesting.waitUntil { !dialog.isShowing }
        assertEquals("Thank you!", AppTesting.server.submissions("reply").last().get("content").asString)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        AppTesting.waitUntil { "Thank you!" in WrongTesting.texts(replies) }
    }

    @Test
    fun emptyQuestionOrNoSubjectIsRefused() {
        WrongTesting.signIn()
        val ask = Robolectric.buildActivity(AskActivity::class.java, android.content.Intent().putExtra("askReqBean",
            cn.com.dratavo.a_common.data.model.bean.AskReqBean())).setup().get()
        ask.find<InputTextView>(R.id.inputTextView).setText("A question without a subject")
        ask.find<TextView>(R.id.tv_submit).performClick()
        assertEquals("请先选择学段学科", WrongTesting.toast())

        ask.selectLessonId = "les-math"
        ask.find<InputTextView>(R.id.inputTextView).setText("   ")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        ask.find<TextView>(R.id.tv_submit).performClick()
        assertEquals("请输入问题内容", WrongTesting.toast())
        assertFalse(ask.isFinishing)
        val before = AppTesting.server.submissions("ask").size
        AppTesting.waitUntil { true }
        assertEquals(before, AppTesting.server.submissions("ask").size)
    }

    @Test
    fun searchFindsByWordsAndUnansweredHidesAnsweredOnes() {
        WrongTesting.signIn(WrongTesting.maths)
        val search = Robolectric.buildActivity(AskSearchActivity::class.java).setup().get()
        search.find<EditText>(R.id.et_search).setText("answer B")
        AppTesting.waitUntil { search.asks().map { it.id } == listOf("ask-1") }
        search.find<EditText>(R.id.et_search).setText("no such words")
        AppTesting.waitUntil { search.asks().isEmpty() }

        val list = Robolectric.buildActivity(AskListActivity::class.java).setup().get()
        AppTesting.waitUntil { list.asks().any { it.id == "ask-1" } }
        list.find<View>(R.id.tv_review).performClick()
        AppTesting.waitUntil { list.asks().none { it.id == "ask-1" } }
        assertTrue(list.asks().all { it.replyNum == 0 })
    }
}
