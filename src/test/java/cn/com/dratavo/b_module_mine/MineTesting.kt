package cn.com.dratavo.b_module_mine

import android.content.ComponentName
import android.content.Intent
import android.widget.TextView
import com.liulishuo.filedownloader.services.FileDownloadService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows
import org.robolectric.shadows.ShadowToast

/** The text of the last toast the app showed (Toaster puts it in android.R.id.message of its own view). */
fun lastToast(): String? = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message)?.text?.toString()

/** Android binds FileDownloader's download service for the app; Robolectric needs to be handed that service's binder. */
fun bindFileDownloadService() {
    val app = RuntimeEnvironment.getApplication()
    val service = Robolectric.buildService(FileDownloadService.SeparateProcessService::class.java).create().get()
    Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
        ComponentName(app, FileDownloadService.SeparateProcessService::class.java), service.onBind(Intent()))
}
