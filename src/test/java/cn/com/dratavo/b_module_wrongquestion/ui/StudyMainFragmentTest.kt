package cn.com.dratavo.b_module_wrongquestion.ui

import android.os.Looper
import android.view.View
import android.widget.TextView
import cn.com.dratavo.a_common.app.util.CacheUtil
import cn.com.dratavo.a_common.data.model.bean.base.LessonBean
import cn.com.dratavo.b_module_main.ui.activity.MainScreen
import cn.com.dratavo.b_module_wrongquestion.R
import cn.com.dratavo.b_module_wrongquestion.ui.ask.AskListActivity
import cn.com.dratavo.smarthomeworkforstudent.AppTesting
import me.hgj.jetpackmvvm.ext.util.toIntOrZero
import me.hgj.jetpackmvvm.ext.util.toStringOrZero
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Job 10: the study tab of the main screen shows the lesson's wrong-question overview and unread replies; reading them clears the badge. */
@RunWith(RobolectricTestRunner::class)
class StudyMainFragmentTest {

    @After
    fun closeMain() = MainScreen.closeAll()

    @Test
    fun studyTabShowsOverviewAndUnreadReplies() {
        AppTesting.signIn()
        // Starts with an empty study lesson; the tab is then expected to pick "Junior Maths" by
        // itself.
        CacheUtil.saveStudyLessonBean(LessonBean())
        val main = MainScreen.open()
        main.findViewById<View>(cn.com.dratavo.b_module_main.R.id.root_wrongquestion)!!.performClick()
        AppTesting.waitUntil { main.supportFragmentManager.fragments.any { it is StudyMainFragment } }
        val study = main.supportFragmentManager.fragments.filterIsInstance<StudyMainFragment>().single()
        val view = study.requireView()
        AppTesting.waitUntil { view.findViewById<TextView>(R.id.tv_lesson)!!.text.toString() == "Junior Maths" }
        // Waiting on qaSupPeriodIds makes sure the overview response has arrived before its counts
        // are compared.
        AppTesting.waitUntil { study.mViewModel.wrongOverviewLiveData.value?.result?.qaSupPeriodIds?.isNotEmpty() == true }
        val overview = study.mViewModel.wrongOverviewLiveData.value!!.result!!   // the lesson's overview as the server counts it
        assertEquals(overview.wrongNum.toStringOrZero(), view.findViewById<TextView>(R.id.tv_number_wrong)!!.text.toString())
        val unread = view.findViewById<TextView>(R.id.tv_unread_question)!!
        assertEquals(if (overview.answerMsgNum.toIntOrZero() > 0) View.VISIBLE else View.GONE, unread.visibility)

        // Counts the earlier readMsg submissions, so only those sent after the click below are
        // checked.
        val reads = AppTesting.server.submissions("readMsg").size
        view.findViewById<View>(R.id.ll_question)!!.performClick()
        assertEquals(AskListActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
        AppTesting.waitUntil { AppTesting.server.submissions("readMsg").drop(reads).any { it.get("bizType").asString == "1" } }
        // Runs 1.1 s of delayed main-looper work, so the badge is checked after any delayed
        // update.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        assertEquals(View.GONE, unread.visibility)
    }
}
