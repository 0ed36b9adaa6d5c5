package cn.com.dratavo.b_module_mine

import cn.com.dratavo.smarthomeworkforstudent.AppTesting
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.view.View
import androidx.core.content.FileProvider
import com.liulishuo.filedownloader.FileDownloadServiceProxy
import com.liulishuo.filedownloader.FileDownloader
import com.liulishuo.filedownloader.MessageSnapshotGate
import com.liulishuo.filedownloader.message.MessageSnapshotFlow
import com.liulishuo.filedownloader.services.FileDownloadService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows

/** A view of this screen that must be there. */
fun <T : View> Activity.v(id: Int): T = findViewById<T>(id)!!
/**
 * Same as Activity.v, for a view inside another view such as a fragment's root.
 */
fun <T : View> View.v(id: Int): T = findViewById<T>(id)!!

/** The text of the last toast the app showed (Toaster puts it in android.R.id.message of its own view). */
fun lastToast(): String? = AppTesting.lastToast()

/**
 * Android binds FileDownloader's download service for the app; Robolectric needs to be handed that service's binder.
 * A service bound in an earlier test (another application) is gone: FileDownloader is told so, as Android would.
 */
fun bindFileDownloadService() {
    val app = RuntimeEnvironment.getApplication()
    FileDownloader.setup(app)
    FileDownloader.disableAvoidDropFrame()   // callbacks reach the main thread at once, not in delayed batches
    val service = Robolectric.buildService(FileDownloadService.SeparateProcessService::class.java).create().get()
    // here the service shares the app's process: its reports go straight to the app's side, not back to the service
    MessageSnapshotFlow.getImpl().setReceiver(MessageSnapshotGate())
    // Registered before anything binds, so a later bind to this component gets this binder.
    Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
        ComponentName(app, FileDownloadService.SeparateProcessService::class.java), service.onBind(Intent()))
    val proxy = FileDownloadServiceProxy.getImpl()
    // The proxy's private "handler" field is its connection; a proxy still marked connected from
    // an earlier test is told it lost that service, so it binds again to the one above.
    val guard = FileDownloadServiceProxy::class.java.getDeclaredField("handler").apply { isAccessible = true }.get(proxy)
    if (proxy.isConnected && guard is ServiceConnection) guard.onServiceDisconnected(null)
    // each test has its own data folder: FileProvider must not keep the folders of an earlier test
    (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
}
