/*
 * Checks that messages are marked read. setUp removes stu-1's readMessages, so both messages start
 * unread. rows opens a new screen on each call and returns the rows that have a message text.
 * After the first screen shows both messages as unread, the screen reports them read and the
 * server stores two ids. A second screen then shows neither as unread.
 */
package cn.com.dratavo.b_module_mine.ui.message

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.com.dratavo.b_module_mine.R
import cn.com.dratavo.b_module_mine.v
import cn.com.dratavo.smarthomeworkforstudent.AppTesting
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.*

/** Job 18: the messages list; messages seen on screen are marked read and show as read afterwards. */
@RunWith(RobolectricTestRunner::class)
class MessageListActivityTest {
    @Before
    fun setUp() {
        AppTesting.signIn()
        synchronized(AppTesting.server.store) { AppTesting.server.store.find("students", "userId", "stu-1")!!.remove("readMessages") }
    }

    private fun rows(): List<View> {
        val a = Robolectric.buildActivity(MessageListActivity::class.java).setup().get()
        val rv = a.v<RecyclerView>(R.id.rv_student)
        // Waits for adapter items and for attached rows, since data can arrive before layout.
        AppTesting.waitUntil { rv.adapter!!.itemCount > 0 && rv.childCount > 0 }
        return (0 until rv.childCount).map { rv.getChildAt(it) }.filter { it.findViewById<TextView>(R.id.tv_message) != null }
    }

    @Test
    fun seenMessagesAreMarkedReadAndShowAsRead() {
        val first = rows()
        assertEquals(listOf("Past tense worksheet is due on Friday", "Fractions practice has been reviewed"),
            first.map { it.findViewById<TextView>(R.id.tv_message)!!.text.toString() })
        assertEquals(listOf(View.VISIBLE, View.VISIBLE), first.map { it.findViewById<View>(R.id.iv_unread)!!.visibility })
        AppTesting.waitUntil { AppTesting.server.submissions("readMessage").any { it.get("userId").asString == "stu-1" } }
        // Reopening before the server has stored both ids could show them unread again.
        AppTesting.waitUntil { synchronized(AppTesting.server.store) { AppTesting.server.store.find("students", "userId", "stu-1")!!.getAsJsonArray("readMessages")?.size() == 2 } }

        val again = rows()
        assertEquals(listOf(View.GONE, View.GONE), again.map { it.findViewById<View>(R.id.iv_unread)!!.visibility })
    }
}
