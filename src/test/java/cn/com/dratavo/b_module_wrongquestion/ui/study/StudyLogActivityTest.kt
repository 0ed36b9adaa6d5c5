/*
 * Checks the study log against a question asked just before it opens. The ask is sent through
 * VmAsk directly, not through the UI. The test then counts the signed-in student's asks in the
 * server store that have no del field and opens StudyLogActivity. It expects the first adapter
 * entry to be today's date header, the ask to follow it, and the header's ask counter to equal the
 * stored count.
 */
package cn.com.dratavo.b_module_wrongquestion.ui.study

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.com.dratavo.a_common.data.model.bean.AskReqBean
import cn.com.dratavo.b_module_wrongquestion.R
import cn.com.dratavo.b_module_wrongquestion.WrongTesting
import cn.com.dratavo.b_module_wrongquestion.adapter.WeakTrainListAdapterV2
import cn.com.dratavo.b_module_wrongquestion.find
import cn.com.dratavo.b_module_wrongquestion.start
import cn.com.dratavo.b_module_wrongquestion.viewmodel.VmAsk
import cn.com.dratavo.smarthomeworkforstudent.AppTesting
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 13: the study log shows the subject's overview and what the student did, newest first under a date. */
@RunWith(RobolectricTestRunner::class)
class StudyLogActivityTest {

    @Test
    fun showsTheQuestionJustAskedAndTheOverview() {
        WrongTesting.signIn(WrongTesting.maths)
        val text = "Log me: what is 2/4?"
        val vm = VmAsk()
        vm.sendAsk(AskReqBean(content = text, lessonId = "les-math"))
        AppTesting.waitUntil { vm.sendAskResultLiveData.value != null }
        // The count runs after the send, so the expected total includes the new ask and leaves out
        // entries marked del.
        val asked = AppTesting.server.store.list("asks").count { it.get("userId").asString == "stu-1" && it.get("del") == null }

        val log = start<StudyLogActivity>()
        val adapter = log.find<RecyclerView>(R.id.recyclerView).adapter as WeakTrainListAdapterV2
        AppTesting.waitUntil { adapter.data.any { it.askActionBean?.content == text } }
        // take(10) keeps the first ten characters of the store's time, the date part that the
        // header is compared with.
        assertEquals(AppTesting.server.store.now().take(10), adapter.data[0].headerTime)   // newest first, under today's date
        assertEquals(text, adapter.data[1].askActionBean?.content)
        val head = adapter.headerLayout!!
        // The counter fills apart from the list, so it gets its own wait before the text is
        // compared.
        AppTesting.waitUntil { head.find<TextView>(R.id.tv_ask_count).text.isNotEmpty() }
        assertEquals("$asked 次", head.find<TextView>(R.id.tv_ask_count).text.toString())
    }
}
