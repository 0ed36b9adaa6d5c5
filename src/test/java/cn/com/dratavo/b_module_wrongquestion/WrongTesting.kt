package cn.com.dratavo.b_module_wrongquestion

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cn.com.dratavo.a_common.app.util.CacheUtil
import cn.com.dratavo.a_common.data.model.bean.base.LessonBean
import cn.com.dratavo.a_common.data.model.bean.req.WrongReqBeanV2
import cn.com.dratavo.smarthomeworkforstudent.AppTesting
import com.zhy.view.flowlayout.TagFlowLayout
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

fun <T : View> Activity.find(id: Int): T = findViewById<T>(id)!!
fun <T : View> android.app.Dialog.find(id: Int): T = findViewById<T>(id)!!
fun <T : View> View.find(id: Int): T = findViewById<T>(id)!!

/** What the wrong-area tests share: a signed-in start with the study tab's subject and filters cleared. */
object WrongTesting {
    fun signIn(lesson: LessonBean = LessonBean()) {
        AppTesting.signIn()
        CacheUtil.studyLessonBean = lesson
        CacheUtil.studyFilterBean = WrongReqBeanV2().apply { reviseStatus = ""; timeType = "" }   // all, revised or not, of any time
        CacheUtil.studyFilterBean4Star = WrongReqBeanV2(starStatus = "1")
        CacheUtil.justNoReplyModel = false
        ShadowToast.reset()
    }

    /** confirms the CommonDialog on top (its right-hand button) */
    fun confirm() {
        val d = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        listOf(R.id.btn_right, R.id.tv_right).map { d.find<View>(it) }.first { it.isShown }.performClick()
    }

    val maths get() = LessonBean("les-math", "Maths", "per-jr")
    val english get() = LessonBean("les-eng", "English", "per-jr")

    /** lays out a view tree that is not attached to a window (a popup's content) so its lists make their rows */
    fun layOut(v: View) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        v.layout(0, 0, v.measuredWidth, v.measuredHeight)
    }

    /** the rows a RecyclerView shows, laid out */
    fun rows(list: RecyclerView): List<View> { layOut(list.rootView); return (0 until list.childCount).map { list.getChildAt(it) } }

    /** clicks the tag named [name] in a TagFlowLayout */
    fun clickTag(flow: TagFlowLayout, name: String) {
        val tag = (0 until flow.childCount).map { flow.getChildAt(it) }.first { texts(it).contains(name) }
        tag.performClick()
    }

    fun texts(v: View): List<String> = when (v) {
        is android.widget.TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    fun nextStarted(a: Activity): String? = shadowOf(a).nextStartedActivity?.component?.className
    fun toast(): String? = ShadowToast.getLatestToast()?.view?.findViewById<android.widget.TextView>(android.R.id.message)?.text?.toString() ?: ShadowToast.getTextOfLatestToast()
}
