/*
 * Deletes a list of local file paths as a suspend function object that runs on the IO dispatcher.
 */
package cn.com.dratavo.a_common.app.widget.media

import android.text.TextUtils

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SelectMediaViewCleanupLocalFilesClosure(
    private val filesToDelete: ArrayList<String>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        withContext(Dispatchers.IO){
            filesToDelete.forEach {
                try {
                    // Blank paths are skipped, and only existing regular files are deleted, so
                    // directories stay.
                    if (!TextUtils.isEmpty(it)) {
                        val file = File(it)
                        if (file.exists() && file.isFile) {
                            file.delete()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}
