package cn.com.dratavo.smarthomeworkforstudent

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import cn.com.dratavo.a_common.app.widget.dialog.ProtocolDialog
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The app's start in its host (README: `mvn -B test -Dtest=AppStart`): Robolectric creates AppApplication, this starts
 * the manifest's launcher activity and then, doing the host's part, each activity the app asks for, in turn; it prints
 * each screen and dialog and saves a PNG of it under target/start/. The app talks to the school-server stand-in.
 * On a first run the protocol dialog is agreed to, as the user does there; the start ends on the first screen that
 * waits for the user.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    private val out = File("target/start").apply { mkdirs() }
    private var shots = 0

    @Test
    fun start() {
        // Touching the lazy server starts it and sets its RSA key property before the app's first
        // request.
        AppTesting.server
        val app: Application = RuntimeEnvironment.getApplication()
        println("start: ${app.javaClass.name}, server ${AppTesting.server.baseUrl}")
        // Each pass opens one activity and then watches for up to 5 seconds for the next one; a
        // pass that starts none ends the loop on the screen that waits for the user.
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var seenDialog: Dialog? = null
        while (intent != null) {
            @Suppress("UNCHECKED_CAST")
            val activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
            show(activity.javaClass.name, activity.window.decorView)
            intent = null
            val end = System.currentTimeMillis() + 5_000
            while (intent == null && System.currentTimeMillis() < end) {
                // The condition is always true, so this only idles the main looper once to run the
                // work already posted.
                AppTesting.waitUntil { true }
                Thread.sleep(50)
                intent = shadowOf(app).nextStartedActivity
                val dialog = ShadowDialog.getLatestDialog()
                // An identity check, since the latest dialog keeps being returned after it has
                // been saved; each dialog is shown only once.
                if (dialog != null && dialog !== seenDialog && dialog.isShowing) {
                    seenDialog = dialog
                    show(dialog.javaClass.name, dialog.window!!.decorView)
                    if (dialog is ProtocolDialog) dialog.findViewById<View>(R.id.btn_agree)!!.performClick()
                }
            }
        }
        println("start: waiting for the user on the last screen above")
    }

    private fun show(name: String, view: View) {
        // The counter orders the files as shown, e.g. "1-LaunchActivity.png".
        val file = File(out, "${++shots}-${name.substringAfterLast('.')}.png")
        // Bitmap.createBitmap throws on a zero width or height, which a view that has not been
        // laid out has.
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("start: screen $name -> $file")
    }
}
