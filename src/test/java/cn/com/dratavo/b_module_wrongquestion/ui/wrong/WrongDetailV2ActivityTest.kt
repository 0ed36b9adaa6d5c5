/*
 * Covers one wrong question's detail screen and the book's analysis. The detail test loads school
 * settings through VMMainFragment and waits until SettingConfig allows variant practice. It opens
 * WrongDetailV2Activity for an English question and checks that the practice entry starts
 * TrainActivity. It marks the question mastered, removes it after confirming, then lists the book
 * through VmWrong to see it gone. The analysis test expects three Maths wrong questions and named
 * reasons and topics in the built lists.
 */
package cn.com.dratavo.b_module_wrongquestion.ui.wrong

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cn.com.dratavo.a_common.app.config.SettingConfig
import cn.com.dratavo.a_common.data.model.bean.WrongListBean
import cn.com.dratavo.b_module_main.viewmodel.VMMainFragment
import cn.com.dratavo.b_module_wrongquestion.R
import cn.com.dratavo.b_module_wrongquestion.WrongTesting
import cn.com.dratavo.b_module_wrongquestion.find
import cn.com.dratavo.b_module_wrongquestion.start
import cn.com.dratavo.b_module_wrongquestion.ui.train.TrainActivity
import cn.com.dratavo.b_module_wrongquestion.ui.wrong.analysis.WrongAnalysisActivity
import cn.com.dratavo.b_module_wrongquestion.viewmodel.VmWrong
import cn.com.dratavo.smarthomeworkforstudent.AppTesting
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 11: one wrong question's detail (variant practice, mastered mark, removal) and the book's analysis. */
@RunWith(RobolectricTestRunner::class)
class WrongDetailV2ActivityTest {

    @Test
    fun marksMasteredAndRemovesTheQuestion() {
        WrongTesting.signIn(WrongTesting.english)
        VMMainFragment().getSettingInfo()   // the school's settings, as the main screen fetches them
        // Waiting here makes sure the setting has loaded before the detail screen opens, since the
        // practice label checked below depends on it.
        AppTesting.waitUntil { SettingConfig.hasVariantExercise() }
        // Only these three fields are set; the wrongQuestionId joins the homework, question and
        // student ids.
        val item = WrongListBean().apply { wrongQuestionId = "wq_hw-2_q-2-2_stu-1"; homeworkId = "hw-2"; questionId = "q-2-2" }
        val detail = start<WrongDetailV2Activity>(Intent().putExtra("wrongItem", item))
        // tv_remove_wrong turning visible is taken as the sign that the detail has loaded.
        AppTesting.waitUntil { detail.find<View>(R.id.tv_remove_wrong).visibility == View.VISIBLE }
        // the school allows variant practice: the question offers it
        assertEquals("变式训练", detail.find<TextView>(R.id.tv_train).text.toString())
        detail.find<LinearLayout>(R.id.ll_train).performClick()
        // Only the intent is checked; TrainActivity itself is not started.
        assertEquals(TrainActivity::class.java.name, shadowOf(detail).nextStartedActivity.component?.className)

        detail.find<LinearLayout>(R.id.ll_grasp_status).performClick()
        // The request is matched by this question's id, so requests left from earlier actions do
        // not count.
        AppTesting.waitUntil { AppTesting.server.submissions("grasp").any { it.get("wrongQuestionId").asString == item.wrongQuestionId } }
        assertEquals("1", AppTesting.server.submissions("grasp").last().get("graspStatus").asString)

        detail.find<TextView>(R.id.tv_remove_wrong).performClick()
        WrongTesting.confirm()
        AppTesting.waitUntil { detail.isFinishing }
        // A fresh VmWrong fetches page 1 of the book, so the check covers only the first page.
        val vm = VmWrong()
        vm.wrongList(1)
        AppTesting.waitUntil { vm.wrongListResultLiveData.value != null }
        assertTrue(vm.wrongListResultLiveData.value!!.result!!.page.data.none { it.wrongQuestionId == item.wrongQuestionId })
    }

    @Test
    fun analysisCountsTheSubjectsWrongQuestionsByReason() {
        WrongTesting.signIn(WrongTesting.maths)
        val analysis = start<WrongAnalysisActivity>()
        val reasons = analysis.find<LinearLayout>(R.id.ll_tag_list)
        // Both conditions share one wait because the count text and the reason rows fill
        // separately.
        AppTesting.waitUntil { analysis.find<TextView>(R.id.tv_wrong_num).text.toString() == "3" && reasons.childCount > 0 }
        assertTrue(WrongTesting.texts(reasons).containsAll(listOf("Careless", "Concept unclear")))
        assertTrue(WrongTesting.texts(analysis.find(R.id.ll_topic_list)).containsAll(listOf("Fractions", "Linear equations")))
    }
}
