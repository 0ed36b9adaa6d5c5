package cn.com.dratavo.b_module_login

import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import cn.com.dratavo.a_common.app.config.ENV
import cn.com.dratavo.smarthomeworkforstudent.AppTesting
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowDialog
import cn.com.dratavo.a_common.data.model.bean.SchoolListBean

/** What the login tests share: the screens as the user works them. */
object LoginTesting {
    /** freshStart, with the seed students kept to restore */
    fun freshStart() {
        AppTesting.freshStart()
        // Reading it forces the lazy copy right after the fresh start, before any test changes a
        // student.
        seedStudents
    }

    /**
     * Taken once; deepCopy keeps later edits to the store out of it.
     */
    private val seedStudents by lazy { synchronized(AppTesting.server.store) { AppTesting.server.store.db.getAsJsonArray("students").deepCopy() } }

    /** the server outlives a test: students' passwords and phones go back to the seed's */
    fun restoreStudents() = synchronized(AppTesting.server.store) {
        // Copied again so the kept seed stays untouched for the next restore; add replaces the
        // whole "students" array.
        AppTesting.server.store.db.add("students", seedStudents.deepCopy())
    }

    /** This build is the DzAi style (quick sign-in only); the other flavours show the code/password tabs and WeChat. */
    fun standardStyle() { ENV.isDzAiStyle = false }

    fun <T : Activity> open(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent ?: Intent(RuntimeEnvironment.getApplication(), cls)).setup().get()

    /** the activity the app started last (from any screen), opened as the system would */
    fun <T : Activity> openStarted(cls: Class<T>): T {
        val intent = nextStarted()
        check(intent.component?.className == cls.name) { "started ${intent.component?.className}, not ${cls.name}" }
        return open(cls, intent)
    }

    fun nextStarted(): Intent {
        var started: Intent? = null
        // The application's shadow sees starts from every activity; also keeps the intent, because
        // reading it removes it from the queue.
        AppTesting.waitUntil { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.also { started = it } != null }
        return started!!
    }

    inline fun <reified F : Fragment> FragmentActivity.fragment(): F = supportFragmentManager.fragments.filterIsInstance<F>().first()

    /**
     * later() first so the screen's no-repeat interval does not drop the click; idling after runs
     * what the click posted.
     */
    fun View.click(id: Int) { later(); findViewById<View>(id)!!.performClick(); ShadowLooper.idleMainLooper() }
    /**
     * Setting text runs nothing on the looper; callers idle through click.
     */
    fun View.type(id: Int, text: String) = findViewById<TextView>(id)!!.setText(text)
    /** on the phone sign-in page: asks for a code for [phone], types the one the server sent and signs in */
    fun View.signInWithSmsCode(phone: String) {
        type(R.id.edit_phone, phone)
        click(R.id.tv_get_identify_code)
        // The code exists only once the server has answered the request.
        AppTesting.waitUntil { AppTesting.server.lastSmsCode(phone) != null }
        type(R.id.edit_identify, AppTesting.server.lastSmsCode(phone)!!)
        click(R.id.btn_login)
    }
    fun View.text(id: Int): String = findViewById<TextView>(id)!!.text.toString()
    /** the text of view [child] in row [position] of list [id] */
    fun View.text(id: Int, position: Int, child: Int): String {
        val list = findViewById<RecyclerView>(id)!!
        AppTesting.waitUntil { (list.adapter?.itemCount ?: 0) > position }
        // Without a measure and layout the list has no view holders, and
        // findViewHolderForAdapterPosition gives null.
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        return list.findViewHolderForAdapterPosition(position)!!.itemView.text(child)
    }
    fun Activity.root(): View = window.decorView

    /** clicks row [position] of the list [id] once it shows at least that many rows */
    fun View.clickRow(id: Int, position: Int) {
        val list = findViewById<RecyclerView>(id)!!
        AppTesting.waitUntil { (list.adapter?.itemCount ?: 0) > position }
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        later()
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        ShadowLooper.idleMainLooper()
    }

    /** the text of the last toast (the app's toasts carry their text in a styled view) */
    fun toast(): String? = AppTesting.lastToast()

    /** title and content of the dialog shown last */
    fun dialog(): String {
        val d = ShadowDialog.getLatestDialog()
        check(d != null && d.isShowing) { "no dialog showing" }
        // Views the dialog lacks are skipped; title and content are joined by one space, as the
        // tests expect.
        return listOf(R.id.tv_title, R.id.tv_content).mapNotNull { d.findViewById<TextView>(it)?.text }.joinToString(" ")
    }

    /** taps the right-hand button of the dialog shown last */
    fun dialogRight() { ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_right)!!.performClick(); ShadowLooper.idleMainLooper() }

    fun school(id: String = "sch-a", name: String = "Riverside Middle School") = SchoolListBean(id, name)

    /** past the screens' no-repeat click interval */
    fun later() = ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS)
}
