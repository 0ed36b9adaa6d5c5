package cn.com.dratavo.b_module_main.ui.activity

import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController

/** The main screen as the app opens it after sign-in; closed after each test so its bus observers do not outlive it. */
object MainScreen {
    private val opened = ArrayList<ActivityController<MainActivity>>()

    fun open(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().also { opened.add(it) }.get()

    fun closeAll() {
        opened.forEach { it.pause().stop().destroy() }
        opened.clear()
    }
}
