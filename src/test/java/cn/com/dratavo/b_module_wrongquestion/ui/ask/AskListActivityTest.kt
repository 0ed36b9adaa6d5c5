/*
 * Exercises the ask-the-teacher screens: asking from AskActivity, deleting from AskListActivity,
 * reading and answering a teacher reply in AskDetailActivity, refusing bad input, and searching.
 * Each test signs in through WrongTesting and starts activities itself with start(). Screens that
 * another screen launches are opened from the intent read with shadowOf(...).nextStartedActivity.
 * Loads finish asynchronously, so every check polls with AppTesting.waitUntil. Results are checked
 * in the adapters' data and in the requests that AppTesting.server recorded through
 * submissions(name).
 */
package cn.com.dratavo.b_module_wrongquestion.ui.ask

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.com.dratavo.a_common.app.widget.media.InputTextView
import cn.com.dratavo.a_common.data.model.bean.AskReqBean
import cn.com.dratavo.b_module_wrongquestion.R
import cn.com.dratavo.b_module_wrongquestion.WrongTesting
import cn.com.dratavo.b_module_wrongquestion.adapter.AskListAdapter
import cn.com.dratavo.b_module_wrongquestion.find
import cn.com.dratavo.b_module_wrongquestion.start
import cn.com.dratavo.smarthomeworkforstudent.AppTesting
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Job 14: asking the teacher: ask, list, search, detail with the teacher's reply, reply, delete. */
@RunWith(RobolectricTestRunner::class)
class AskListActivityTest {

    /**
     * The bound A : AskListActivity<*> lets the search test use this too, so AskSearchActivity
     * must share that base and show an AskListAdapter, or the cast fails.
     */
    private fun <A : AskListActivity<*>> A.asks() = (find<RecyclerView>(R.id.recyclerView).adapter as AskListAdapter).data

    @Test
    fun askedQuestionIsListedAndCanBeDeleted() {
        WrongTesting.signIn(WrongTesting.maths)
        val list = start<AskListActivity<*>>()
        AppTesting.waitUntil { list.asks().isNotEmpty() }
        list.find<View>(R.id.iv_ask).performClick()
        // Robolectric does not launch the intent the ask button fires, so the test starts
        // AskActivity from it and keeps any extras the list passed.
        val ask = start<AskActivity>(shadowOf(list).nextStartedActivity)
        val text = "How do I add 1/3 and 1/6?"
        ask.find<InputTextView>(R.id.inputTextView).setText(text)
        ask.find<TextView>(R.id.tv_submit).performClick()
        AppTesting.waitUntil { ask.isFinishing }
        // No subject was picked on the ask screen, so the lesson id must come from the subject
        // that WrongTesting.maths cached.
        assertEquals("les-math", AppTesting.server.submissions("ask").last().get("lessonId").asString)

        AppTesting.waitUntil { list.asks().any { it.content == text } }
        // This is an index into the adapter data, not into the RecyclerView rows.
        val at = list.asks().indexOfFirst { it.content == text }
        // The id is kept so the deletion can be checked both in the list and in the request sent.
        val id = list.asks()[at].id
        WrongTesting.rows(list.find(R.id.recyclerView))[at + 1].find<View>(R.id.iv_del).performClick()   // row 0 is the header
        // The delete icon opens a CommonDialog, and confirm() presses its right-hand button.
        WrongTesting.confirm()
        AppTesting.waitUntil { list.asks().none { it.id == id } }
        assertEquals(id, AppTesting.server.submissions("deleteAsk").last().get("id").asString)
    }

    @Test
    fun detailShowsTheTeachersReplyAndTakesTheStudentsReply() {
        WrongTesting.signIn(WrongTesting.maths)
        // The reply is placed on the server before the list opens, so the detail screen finds it
        // on its first load.
        AppTesting.server.teacherReply("ask-1", "Use a common denominator.")
        val list = start<AskListActivity<*>>()
        AppTesting.waitUntil { list.asks().any { it.id == "ask-1" } }
        // The same header offset of one row applies as in the delete test.
        WrongTesting.rows(list.find(R.id.recyclerView))[list.asks().indexOfFirst { it.id == "ask-1" } + 1].performClick()
        val detail = start<AskDetailActivity>(shadowOf(list).nextStartedActivity)
        val replies = detail.find<LinearLayout>(R.id.ll_reply)
        AppTesting.waitUntil { "Use a common denominator." in WrongTesting.texts(replies) }

        detail.find<View>(R.id.tv_reply_dialog).performClick()
        // The reply button opens a dialog rather than a screen, so it is reached as the latest
        // dialog.
        val dialog = ShadowDialog.getLatestDialog()
        dialog.find<InputTextView>(R.id.inputTextView).setText("Thank you!")
        dialog.find<View>(R.id.tv_confirm).performClick()
        AppTesting.waitUntil { !dialog.isShowing }
        assertEquals("Thank you!", AppTesting.server.submissions("reply").last().get("content").asString)
        // Runs the main looper's delayed work for one second before the reply list is checked
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        AppTesting.waitUntil { "Thank you!" in WrongTesting.texts(replies) }
    }

    @Test
    fun emptyQuestionOrNoSubjectIsRefused() {
        WrongTesting.signIn()
        // WrongTesting.signIn() caches an empty LessonBean, and the extra is an empty AskReqBean,
        // so no subject is chosen.
        val ask = start<AskActivity>(Intent().putExtra("askReqBean", AskReqBean()))
        ask.find<InputTextView>(R.id.inputTextView).setText("A question without a subject")
        ask.find<TextView>(R.id.tv_submit).performClick()
        // Text without a subject is refused with this toast.
        assertEquals("请先选择学段学科", WrongTesting.toast())
        ask.onBackPressed()   // the typed question is not dropped without asking
        assertFalse(ask.isFinishing)
        // The back press put up a dialog; it is dismissed so the same screen can be used for the
        // second case.
        ShadowDialog.getLatestDialog().apply { assertTrue(isShowing) }.dismiss()

        // Setting the field directly gives a subject, so the next refusal can only come from the
        // text.
        ask.selectLessonId = "les-math"
        ask.find<InputTextView>(R.id.inputTextView).setText("   ")
        // Lets any delayed work from setText run before the submit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        ask.find<TextView>(R.id.tv_submit).performClick()
        assertEquals("请输入问题内容", WrongTesting.toast())
        // Whitespace-only text counts as empty: a toast appears and the screen stays open.
        assertFalse(ask.isFinishing)
    }

    @Test
    fun searchFindsByWordsAndUnansweredHidesAnsweredOnes() {
        WrongTesting.signIn(WrongTesting.maths)
        val search = start<AskSearchActivity>()
        search.find<EditText>(R.id.et_search).setText("answer B")
        // There is no submit click, so typing alone must run the search and settle on exactly
        // ask-1.
        AppTesting.waitUntil { search.asks().map { it.id } == listOf("ask-1") }
        search.find<EditText>(R.id.et_search).setText("no such words")
        AppTesting.waitUntil { search.asks().isEmpty() }

        val list = start<AskListActivity<*>>()
        AppTesting.waitUntil { list.asks().any { it.id == "ask-1" } }
        // After tv_review is pressed, ask-1 must leave the list and every remaining entry must
        // have replyNum 0.
        list.find<View>(R.id.tv_review).performClick()
        AppTesting.waitUntil { list.asks().none { it.id == "ask-1" } }
        assertTrue(list.asks().all { it.replyNum == 0 })
    }
}
