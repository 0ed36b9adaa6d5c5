/*
 * Covers teachers' shared lessons: the list, marking one read, playing it and searching. setUp
 * removes stu-1's readShares, so every lesson starts unread. titles reads tv_title from the
 * attached rows and skips rows without one. texts walks a view tree depth-first and collects the
 * text of every TextView. Views that are neither TextViews nor groups add nothing. The player and
 * the search screen are built from Robolectric controllers, the player from the intent the list
 * screen started.
 */
package cn.com.dratavo.b_module_mine.ui.wei

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.com.dratavo.a_common.data.model.bean.VideoPlayWrapperBean
import cn.com.dratavo.a_common.ui.video.VideoPlayActivity
import cn.com.dratavo.b_module_mine.R
import cn.com.dratavo.b_module_mine.v
import cn.com.dratavo.smarthomeworkforstudent.AppTesting
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Job 19: teachers' shared micro-lessons — list, search, open one to play it. */
@RunWith(RobolectricTestRunner::class)
class WeiKeShareActivityTest {
    @Before
    fun setUp() {
        AppTesting.signIn()
        synchronized(AppTesting.server.store) { AppTesting.server.store.find("students", "userId", "stu-1")!!.remove("readShares") }
    }

    private fun titles(rv: RecyclerView) = (0 until rv.childCount).mapNotNull { rv.getChildAt(it).findViewById<TextView>(R.id.tv_title)?.text?.toString() }

    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun openingASharedLessonMarksItReadAndPlaysIt() {
        val a = Robolectric.buildActivity(WeiKeShareActivity::class.java).setup().get()
        val rv = a.v<RecyclerView>(R.id.rv_student)
        AppTesting.waitUntil { titles(rv).size == 2 }
        assertEquals(listOf("Irregular verbs video", "Fractions summary"), titles(rv))
        assertEquals(View.VISIBLE, rv.getChildAt(0).findViewById<View>(R.id.iv_unread)!!.visibility)
        // The first row is "Irregular verbs video", whose record is sf-2 in the submission below.
        rv.getChildAt(0).performClick()
        AppTesting.waitUntil { AppTesting.server.submissions("readShare").any { it.get("shareRecordId").asString == "sf-2" } }
        // Idling the main looper for 20 ms on each check lets delayed updates to the row run.
        AppTesting.waitUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); rv.getChildAt(0).findViewById<View>(R.id.iv_unread)!!.visibility == View.GONE }

        val play = shadowOf(a).nextStartedActivity
        assertEquals(VideoPlayActivity::class.java.name, play.component?.className)
        // The lesson travels as a serializable VideoPlayWrapperBean under "listBean"; its address
        // is the server's host followed by the file path.
        val item = (play.getSerializableExtra("listBean") as VideoPlayWrapperBean).list!![0]
        assertEquals(AppTesting.server.hostUrl + "/files/seed/verbs.mp4", item.fileUrl)
        // Robolectric does not start the recorded activity, so the player is built from that
        // intent.
        val player = Robolectric.buildActivity(VideoPlayActivity::class.java, play).setup().get()
        AppTesting.waitUntil { player.findViewById<View>(R.id.detailPlayer) != null }
        assertTrue("Irregular verbs video" in texts(player.v<View>(R.id.detailPlayer)))
    }

    @Test
    fun searchListsOnlyMatchingLessonsAndAnEmptyKeyClearsTheList() {
        val a = Robolectric.buildActivity(WeiKeShareSearchActivity::class.java).setup().get()
        val rv = a.v<RecyclerView>(R.id.rv_student)
        // Typing starts the search; no button is pressed.
        a.v<EditText>(R.id.et_search).setText("fraction")
        AppTesting.waitUntil { titles(rv).isNotEmpty() }
        assertEquals(listOf("Fractions summary"), titles(rv))
        a.v<EditText>(R.id.et_search).setText("")
        // Allows one item to remain, and the next line shows that the lesson data itself is empty.
        AppTesting.waitUntil { rv.adapter!!.itemCount <= 1 }
        assertEquals(0, (rv.adapter as WeiKeShareActivity.WeiKeAdapter).data.size)
    }
}
