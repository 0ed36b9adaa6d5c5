package cn.com.dratavo.b_module_wrongquestion

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.com.dratavo.a_common.app.util.CacheUtil
import cn.com.dratavo.a_common.data.model.bean.base.LessonBean
import cn.com.dratavo.a_common.data.model.bean.req.WrongReqBeanV2
import cn.com.dratavo.smarthomeworkforstudent.AppTesting
import com.zhy.view.flowlayout.TagFlowLayout
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * Throws on a missing view instead of returning null, so a wrong id fails the test at the lookup
 * itself.
 */
fun <T : View> Activity.find(id: Int): T = findViewById<T>(id)!!
fun <T : View> Dialog.find(id: Int): T = findViewById<T>(id)!!
fun <T : View> View.find(id: Int): T = findViewById<T>(id)!!
/** starts an activity of the app as the host does (created, started, resumed, visible) */
inline fun <reified A : Activity> start(intent: Intent? = null): A = Robolectric.buildActivity(A::class.java, intent).setup().get()

/** What the wrong-area tests share: a signed-in start with the study tab's subject set and its filters open. */
object WrongTesting {
    val maths get() = LessonBean("les-math", "Maths", "per-jr")
    val english get() = LessonBean("les-eng", "English", "per-jr")

    // The default LessonBean() sets no subject; the no-subject test signs in with it.
    fun signIn(lesson: LessonBean = LessonBean()) {
        AppTesting.signIn()
        CacheUtil.studyLessonBean = lesson
        CacheUtil.studyFilterBean = WrongReqBeanV2().apply { reviseStatus = ""; timeType = "" }   // revised or not, any time
        CacheUtil.studyFilterBean4Star = WrongReqBeanV2(starStatus = "1")
        CacheUtil.justNoReplyModel = false
        // Clears toasts from earlier steps, so a later toast() check sees only what follows.
        ShadowToast.reset()
    }

    /** presses the right-hand button of the CommonDialog on top */
    fun confirm() {
        // Clicks whichever of the two right-hand buttons the dialog shows; first() throws if
        // neither is shown.
        val d = ShadowDialog.getLatestDialog()
        listOf(R.id.btn_right, R.id.tv_right).map { d.find<View>(it) }.first { it.isShown }.performClick()
    }

    /** the rows a RecyclerView shows, after laying out its window (or popup content) */
    fun rows(list: RecyclerView): List<View> {
        val root = list.rootView
        // Measuring and laying out the root makes the RecyclerView create its rows: 1080 px wide
        // exactly and at most 1920 px high, so only rows that fit are returned.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        root.layout(0, 0, root.measuredWidth, root.measuredHeight)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    // Clicks the first child that has a TextView equal to name at any depth; throws if none does.
    fun clickTag(flow: TagFlowLayout, name: String) = (0 until flow.childCount).map { flow.getChildAt(it) }.first { name in texts(it) }.performClick()

    // Collects every TextView's text depth-first, in child order.
    fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    fun toast(): String? = AppTesting.lastToast()
}
