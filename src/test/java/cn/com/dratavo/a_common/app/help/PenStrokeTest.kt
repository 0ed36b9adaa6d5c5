package cn.com.dratavo.a_common.app.help

import cn.com.dratavo.a_common.data.room.database.AppDatabase
import cn.com.dratavo.a_common.dmpen.PenInfoHelper
import cn.com.dratavo.a_common.dmpen.PenTesting
import cn.com.dratavo.a_common.dmpen.utils.DotRepository
import cn.com.dratavo.b_module_home.ui.detail.HomeworkDetailDotPreActivity
import cn.com.dratavo.b_module_main.ui.activity.MainActivity
import cn.com.dratavo.smarthomeworkforstudent.AppTesting
import cn.com.melvonex.pendevice.StandInPen
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import schoolserver.jo
import schoolserver.s

/** Job 22: a stroke written with the student's pen opens its page, is kept in the local database and reaches the server. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PenTesting.ShadowPenNative::class])
class PenStrokeTest {

    @Test
    fun strokeOpensItsPageIsStoredAndSent() {
        AppTesting.signIn()
        PenTesting.reset()
        val pen = StandInPen("18:11:71:02:00:22").also { PenTesting.switchOn(it) }
        synchronized(AppTesting.server.store) { AppTesting.server.store.add("pens", jo("dzbNo" to pen.mac, "userId" to "stu-1")) }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // the app's start connects the student's own pen and puts it online on the socket
        AppTesting.waitUntil { PenInfoHelper.getPenInfo().isConnected() && AppTesting.server.received(50001).any { it.s("dzbNo") == pen.mac } }

        val points = PenTesting.stroke(12)
        pen.write("0.1.1.3", points)
        AppTesting.waitUntil { shadowOf(main).peekNextStartedActivity() != null }
        val page = shadowOf(main).nextStartedActivity
        assertEquals(HomeworkDetailDotPreActivity::class.java.name, page.component?.className)
        assertEquals("0.1.1.3", page.getStringExtra("page"))
        assertEquals(points.map { it.toList() }, DotRepository.INSTANCE.getPointList("0.1.1.3").map { listOf(it.x, it.y) })

        PenTesting.waitWithClock { AppTesting.server.strokes("stu-1", "0.1.1.3").isNotEmpty() }
        val sent = AppTesting.server.strokes("stu-1", "0.1.1.3")
        assertEquals(points.map { it.toList() }, sent.map { listOf(it[0], it[1]) })
        assertEquals(listOf(2) + List(10) { 1 } + 3, sent.map { it[2] })
        AppTesting.waitUntil { AppDatabase.instance.packageDao().selectCount() + AppDatabase.instance.daoPoint().selectCount() == 0L }
    }
}
