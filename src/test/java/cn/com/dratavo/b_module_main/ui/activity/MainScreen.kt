package cn.com.dratavo.b_module_main.ui.activity

import android.app.Activity
import android.content.Intent
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController

/** Screens a test opens (the main screen as after sign-in, or any other); closed after each test so their bus observers do not outlive it. */
object MainScreen {
    private val opened = ArrayList<ActivityController<*>>()

    fun open(): MainActivity = start(MainActivity::class.java)

    fun <T : Activity> start(type: Class<T>, intent: Intent? = null): T = Robolectric.buildActivity(type, intent).setup().also { opened.add(it) }.get()

    fun closeAll() {
        // The last opened screen closes first; runCatching lets a failing teardown leave the rest
        // to close.
        opened.asReversed().forEach { runCatching { it.pause().stop().destroy() } }
        opened.clear()
    }
}
