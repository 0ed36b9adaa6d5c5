package cn.com.dratavo.a_common.dmpen

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.com.dratavo.a_common.R
import cn.com.dratavo.a_common.dmpen.dialog.PenDialogFragment
import cn.com.dratavo.b_module_main.ui.activity.MainActivity
import cn.com.dratavo.b_module_mine.ui.HelpCheckActivity
import cn.com.dratavo.smarthomeworkforstudent.AppTesting
import cn.com.melvonex.pendevice.StandInPen
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job 21: from the pen check, the pen dialog finds the pen and connects it; the server binds it to the student; its battery shows. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PenTesting.ShadowPenNative::class])
class PenConnectTest {

    @Test
    fun penCheckDialogFindsConnectsAndBindsThePen() {
        AppTesting.signIn()
        val pen = StandInPen("18:11:71:01:00:07", battery = 76).also { PenTesting.switchOn(it) }
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val check = Robolectric.buildActivity(HelpCheckActivity::class.java).setup().get()
        val penState = check.findViewById<TextView>(R.id.tv_pen_connect)!!
        assertEquals("异常", penState.text.toString())
        check.findViewById<View>(R.id.rl_pen_connect)!!.performClick()

        var dialog: PenDialogFragment? = null
        AppTesting.waitUntil { (check.supportFragmentManager.findFragmentByTag("penListDialog") as PenDialogFragment?).also { dialog = it } != null }
        val list = dialog!!.requireView().findViewById<RecyclerView>(R.id.recyclerView)!!
        fun row(): View? {
            list.measure(0, 0); list.layout(0, 0, 1000, 2000)
            return (0 until list.childCount).map { list.getChildAt(it)!! }.firstOrNull { it.findViewById<TextView>(R.id.tv_name)!!.text == pen.mac }
        }
        AppTesting.waitUntil { row() != null }
        row()!!.findViewById<View>(R.id.ll_content)!!.performClick()

        AppTesting.waitUntil { penState.text.toString() == "正常" }
        AppTesting.waitUntil { AppTesting.server.store.find("pens", "dzbNo", pen.mac)?.get("online")?.asBoolean == true }
        assertEquals("stu-1", AppTesting.server.store.find("pens", "dzbNo", pen.mac)!!.get("userId").asString)
        AppTesting.waitUntil { row()!!.findViewById<TextView>(R.id.tv_power)!!.text.toString() == "电量 76%" }
    }
}
