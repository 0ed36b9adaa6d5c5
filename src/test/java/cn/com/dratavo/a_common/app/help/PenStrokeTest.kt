package cn.com.dratavo.a_common.app.help

import cn.com.dratavo.a_common.data.room.database.AppDatabase
import cn.com.dratavo.a_common.dmpen.PenInfoHelper
import cn.com.dratavo.a_common.dmpen.PenTesting
import cn.com.dratavo.a_common.dmpen.utils.DotRepository
import cn.com.dratavo.a_common.socket.SocketHelper
import cn.com.dratavo.b_module_home.R
import cn.com.dratavo.b_module_home.ui.HomeTesting
import cn.com.dratavo.b_module_home.ui.detail.HomeworkDetailDotPreActivity
import cn.com.dratavo.b_module_home.ui.widget.DotScrollView
import cn.com.dratavo.b_module_main.ui.activity.MainActivity
import cn.com.dratavo.smarthomeworkforstudent.AppTesting
import cn.com.melvonex.pendevice.StandInPen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import kotlin.math.abs
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import schoolserver.jo
import schoolserver.s

/** Job 22: a stroke written with the student's pen is drawn on its page as it is written, is kept in the local database and reaches the server,
 *  at once or, with the socket down, when it is back. */
@RunWith(RobolectricTestRunner::class)
class PenStrokeTest {

    private val screens = ArrayList<ActivityController<*>>()

    /** the main screen closes as when the app quits: it drops the pen, the socket and its page observer */
    @After
    fun quit() {
        // Screens close newest first, because each one was opened on top of the one before.
        screens.reversed().forEach { it.pause().stop().destroy() }
        AppTesting.waitUntil { true }
    }

    /**
     * Counts stored packages plus stored points. 0 means nothing is left waiting to be sent.
     */
    private fun db() = AppDatabase.instance.packageDao().selectCount() + AppDatabase.instance.daoPoint().selectCount()

    /** the app started with the student's own pen on: it connects the pen and puts it online on the socket */
    private fun startWithPen(mac: String, userId: String = "stu-3", signIn: () -> Unit = PenTesting::signIn): Pair<StandInPen, MainActivity> {
        signIn()
        PenTesting.reset()
        val pen = StandInPen(mac).also { PenTesting.switchOn(it) }
        // The pen is bound to the user on the server before the app starts, so it can be put
        // online for that user.
        synchronized(AppTesting.server.store) { AppTesting.server.store.add("pens", jo("dzbNo" to pen.mac, "userId" to userId)) }
        val main = Robolectric.buildActivity(MainActivity::class.java).also { screens.add(it) }.setup().get()
        // Waits until the pen is connected and the server has received a 50001 message carrying
        // this mac.
        AppTesting.waitUntil { PenInfoHelper.getPenInfo().isConnected() && AppTesting.server.received(50001).any { it.s("dzbNo") == pen.mac } }
        return pen to main
    }

    @Test
    fun strokeIsDrawnOnItsPageStoredAndSent() {
        // 0.9.9.3 is an answer sheet of the seed (paper type 0, as this pen's page addresses are)
        val (pen, main) = startWithPen("18:11:71:02:00:22")
        val points = PenTesting.stroke(12)
        pen.write("0.9.9.3", points)
        AppTesting.waitUntil { shadowOf(main).peekNextStartedActivity() != null }
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(HomeworkDetailDotPreActivity::class.java.name, intent.component?.className)
        assertEquals("0.9.9.3", intent.getStringExtra("page"))
        val page = Robolectric.buildActivity(HomeworkDetailDotPreActivity::class.java, intent).also { screens.add(it) }.setup().get()
        fun drawn() = page.findViewById<DotScrollView>(R.id.dotScrollView)!!.dotPageViewHashMap.values.firstOrNull()?.dotView?.dotPreHandlerHelper?.tempLine
        PenTesting.waitWithClock { drawn()?.size == points.size }
        val line = drawn()!!
        // Drawn points are the pen points times one factor. The factor is taken from the first
        // point, and every point must keep that ratio within 0.01.
        val scale = line[0].x / points[0][0]
        assertTrue(line.zip(points).all { (d, p) -> abs(d.x - p[0] * scale) < 0.01f && abs(d.y - p[1] * scale) < 0.01f })

        PenTesting.waitWithClock { AppTesting.server.strokes("stu-3", "0.9.9.3").isNotEmpty() }
        val sent = AppTesting.server.strokes("stu-3", "0.9.9.3")
        assertEquals(points.map { it.toList() }, sent.map { listOf(it[0], it[1]) })
        // For 12 points the third value is 2 on the first point, 1 on the ten middle points and 3
        // on the last.
        assertEquals(listOf(2) + List(10) { 1 } + 3, sent.map { it[2] })
        // The database drains once the stroke has been sent.
        PenTesting.waitWithClock { db() == 0L }
    }

    @Test
    fun strokeOnAPaperBoundToAHomeworkPageIsDrawnOnThatPage() {
        // hanmeimei binds the answer sheet 0.9.9.3 to page 2 of hw-2 (number 10010202) and writes on it again: drawn on page 2
        val (pen, main) = startWithPen("18:11:71:02:00:25", "stu-2") { AppTesting.signIn("hanmeimei", "Pass5678"); HomeTesting.hostDownloadService() }
        pen.write("0.9.9.3", PenTesting.stroke(3))
        AppTesting.waitUntil { shadowOf(main).peekNextStartedActivity() != null }
        val page = Robolectric.buildActivity(HomeworkDetailDotPreActivity::class.java, shadowOf(main).nextStartedActivity).also { screens.add(it) }.setup().get()
        // The page must first report that it is not bound before it is bound to the homework.
        PenTesting.waitWithClock { page.homeworkDetailBean?.isOpNotBind == true }
        page.mViewModel.bindHomeworkNo("10010202", "0.9.9.3")
        PenTesting.waitWithClock { page.homeworkDetailBean?.base?.id == "hw-2" }
        val points = PenTesting.stroke(12)
        pen.write("0.9.9.3", points)
        // Key "2" is page 2 of hw-2, the page the sheet was bound to.
        PenTesting.waitWithClock { page.findViewById<DotScrollView>(R.id.dotScrollView)!!.dotPageViewHashMap["2"]?.dotView?.dotPreHandlerHelper?.tempLine?.size == points.size }
        PenTesting.waitWithClock { db() == 0L }
    }

    @Test
    fun strokeWrittenWhileTheSocketIsDownWaitsInTheDatabaseAndGoesWhenItIsBack() {
        val (pen, _) = startWithPen("18:11:71:02:00:23")
        AppTesting.server.socketDown(true)
        try {
            AppTesting.waitUntil { !SocketHelper.INSTANCE.isConnected() }
            pen.write("0.1.1.4", PenTesting.stroke(6))
            // While the socket is down, the stroke is kept as a single stored row.
            PenTesting.waitWithClock { db() == 1L }
            // After three seconds of pen clock, the row is still there and the server has received
            // nothing.
            PenTesting.letTimePass(3_000)
            assertEquals(1L, db())
            assertTrue(AppTesting.server.strokes("stu-3", "0.1.1.4").isEmpty())
        } finally {
            // This runs in finally, so a failed check still brings the socket back up.
            AppTesting.server.socketDown(false)
        }
        // Allows up to 30 seconds after reconnection, and all 6 points must arrive.
        PenTesting.waitWithClock(30_000) { AppTesting.server.strokes("stu-3", "0.1.1.4").size == 6 }
        PenTesting.waitWithClock { db() == 0L }
    }

    @Test
    fun aBurstOfStoredPointsIsSentWithoutOpeningThePage() {
        // a first batch of 20 points or more is what the pen had stored offline: sent, but no page is opened for it
        val (pen, main) = startWithPen("18:11:71:02:00:24")
        // 30 points is above the threshold of 20, so the batch counts as stored offline.
        pen.write("0.1.1.5", PenTesting.stroke(30))
        PenTesting.waitWithClock { AppTesting.server.strokes("stu-3", "0.1.1.5").size == 30 }
        assertEquals(null, shadowOf(main).nextStartedActivity)
        // No points are kept in the drawing repository for that page.
        assertTrue(DotRepository.INSTANCE.isEmpty("0.1.1.5"))
    }
}
