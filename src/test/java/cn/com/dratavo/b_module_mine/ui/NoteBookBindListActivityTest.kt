/*
 * Opens the notebook bind list after sign-in and reads each row's three text fields in id order.
 * The text under tv_stu_number is the subject, tv_stu_name holds the notebook and tv_homework_name
 * the workbook. rows measures and lays out the list on each call, so rows appear once the data
 * arrives. Views without tv_stu_name are skipped, and the class has a single notebook row.
 */
package cn.com.dratavo.b_module_mine.ui

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.com.dratavo.b_module_mine.R
import cn.com.dratavo.smarthomeworkforstudent.AppTesting
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Job 21: the notebook bind list shows the class's notebooks and what each is bound to. */
@RunWith(RobolectricTestRunner::class)
class NoteBookBindListActivityTest {

    @Test
    fun listsTheClassNotebooksWithTheirBinding() {
        AppTesting.signIn()
        val screen = Robolectric.buildActivity(NoteBookBindListActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rv_student)!!
        fun rows(): List<List<String>> {
            list.measure(0, 0); list.layout(0, 0, 1000, 2000)
            return (0 until list.childCount).map { list.getChildAt(it)!! }.filter { it.findViewById<TextView>(R.id.tv_stu_name) != null }
                .map { row -> listOf(R.id.tv_stu_number, R.id.tv_stu_name, R.id.tv_homework_name).map { row.findViewById<TextView>(it)!!.text.toString() } }
        }
        AppTesting.waitUntil { rows().isNotEmpty() }
        assertEquals(listOf(listOf("Junior Maths", "NB-M7", "Maths workbook 7A")), rows())
    }
}
