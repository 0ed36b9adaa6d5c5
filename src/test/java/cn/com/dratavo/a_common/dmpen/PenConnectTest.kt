/*
 * Drives the pen check screen end to end under Robolectric. openPenDialog signs in, resets pen
 * state, switches a StandInPen on and starts the main and check screens. It then taps the pen row
 * and waits until the pen dialog lists the pen. Tests tap that row and then poll the check screen
 * text, the global PenInfoHelper state and the pen record in the server store. quit tears both
 * screens down after each test, so the next test starts without a connected pen.
 */
package cn.com.dratavo.a_common.dmpen

import android.bluetooth.BluetoothAdapter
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
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import schoolserver.s

/** Job 21: from the pen check, the pen dialog finds the pen and connects it; the server binds it to the student; its battery shows. */
@RunWith(RobolectricTestRunner::class)
class PenConnectTest {

    private var main: ActivityController<MainActivity>? = null
    /**
     * Kept as controllers so quit can run each screen's lifecycle to destroy; check is the started
     * instance that penState reads.
     */
    private var checkScreen: ActivityController<HelpCheckActivity>? = null
    private lateinit var check: HelpCheckActivity

    /** the screens close as when the app quits: the main screen drops the pen and the socket */
    @After
    fun quit() {
        // The check screen is destroyed before the main screen, the reverse of the order they were
        // started in.
        checkScreen?.pause()?.stop()?.destroy()
        main?.pause()?.stop()?.destroy()
        AppTesting.waitUntil { true }
    }
    private lateinit var list: RecyclerView

    /** the app started with [pen] on, the pen check open and its pen dialog shown */
    private fun openPenDialog(pen: StandInPen) {
        PenTesting.signIn()
        PenTesting.reset()
        PenTesting.switchOn(pen)
        main = Robolectric.buildActivity(MainActivity::class.java).setup()
        check = Robolectric.buildActivity(HelpCheckActivity::class.java).also { checkScreen = it }.setup().get()
        check.findViewById<View>(R.id.rl_pen_connect)!!.performClick()
        var dialog: PenDialogFragment? = null
        // The dialog appears asynchronously, so its fragment is polled by tag and captured once it
        // exists.
        AppTesting.waitUntil { (check.supportFragmentManager.findFragmentByTag("penListDialog") as PenDialogFragment?).also { dialog = it } != null }
        list = dialog!!.requireView().findViewById(R.id.recyclerView)!!
        // Returns only after the pen's row is listed, so tests can tap it straight away.
        AppTesting.waitUntil { row(pen.mac) != null }
    }

    private fun row(mac: String): View? {
        // The list is measured and laid out by hand so its rows exist as children; only rows
        // currently laid out can be found.
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        return (0 until list.childCount).map { list.getChildAt(it)!! }.firstOrNull { it.findViewById<TextView>(R.id.tv_name)!!.text == mac }
    }

    private fun penState() = check.findViewById<TextView>(R.id.tv_pen_connect)!!.text.toString()
    private fun penOnServer(mac: String) = AppTesting.server.store.find("pens", "dzbNo", mac)

    @Test
    fun penCheckDialogFindsConnectsAndBindsThePen() {
        val pen = StandInPen("18:11:71:01:00:07", battery = 76)
        openPenDialog(pen)
        // Before any tap, the check screen shows the abnormal state.
        assertEquals("异常", penState())
        row(pen.mac)!!.findViewById<View>(R.id.ll_content)!!.performClick()

        AppTesting.waitUntil { penState() == "正常" }
        // The server record turns online and carries the user id stu-3.
        AppTesting.waitUntil { penOnServer(pen.mac)?.s("online") == "true" }
        assertEquals("stu-3", penOnServer(pen.mac)!!.s("userId"))
        // The battery level of 76 given to the pen appears in its row as "电量 76%".
        AppTesting.waitUntil { row(pen.mac)!!.findViewById<TextView>(R.id.tv_power)!!.text.toString() == "电量 76%" }
        assertEquals("2.1.0", penOnServer(pen.mac)!!.s("firmwareVersion"))
    }

    @Test
    fun disconnectingFromTheDialogTakesThePenOffline() {
        val pen = StandInPen("18:11:71:01:00:08")
        openPenDialog(pen)
        row(pen.mac)!!.findViewById<View>(R.id.ll_content)!!.performClick()
        AppTesting.waitUntil { penOnServer(pen.mac)?.s("online") == "true" }

        PenTesting.letTimePass(1_000)
        // A second tap on the connected row opens a confirmation dialog.
        row(pen.mac)!!.findViewById<View>(R.id.ll_content)!!.performClick()
        val confirm = ShadowDialog.getLatestDialog()
        // The confirm button is looked up under either id and picked by its disconnect text.
        listOf(R.id.tv_right, R.id.btn_right).mapNotNull { confirm.findViewById<TextView>(it) }.first { it.text == "断开连接" }.performClick()
        AppTesting.waitUntil { penOnServer(pen.mac)?.s("online") == "false" }
        assertEquals("异常", penState())
        assertTrue(!PenInfoHelper.getPenInfo().isConnected())
    }

    @Test
    fun proPenIsRefusedWithoutTheSdkLicence() {
        // QL Pro pens go through the pen maker's BLE SDK, which checks its licence (an empty placeholder here)
        val pen = StandInPen("A8:90:42:00:00:09")
        openPenDialog(pen)
        row(pen.mac)!!.findViewById<View>(R.id.ll_content)!!.performClick()
        // Waits until the connection attempt ends in the fail status.
        PenTesting.waitWithClock { PenInfoHelper.getPenInfo().connectStatus == PenInfoHelper.STATUS_CONNECT_FAIL }
        // No GATT connection was opened to the pen, the check stays abnormal, and the server holds
        // no record for it.
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(pen.mac)).bluetoothGatts.isEmpty())
        assertEquals("异常", penState())
        assertEquals(null, penOnServer(pen.mac))
    }
}
