// Stand-in for Matisse (com.zhihu.matisse), the media picker: it starts the system picker
// (ACTION_GET_CONTENT for the chosen mime types, for result) and reads the chosen items back from the result.
// The system picker draws its own grid, so the album-only options (counting badge, thumbnail scale, preview,
// orientation, image engine) have nothing to set.
package com.zhihu.matisse

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.blankj.utilcode.util.UriUtils
import com.zhihu.matisse.engine.impl.GlideEngine
import com.zhihu.matisse.internal.entity.SelectionSpec

enum class MimeType(val type: String) {
    JPEG("image/jpeg"), PNG("image/png"), GIF("image/gif"), BMP("image/bmp"), WEBP("image/webp");

    companion object {
        @JvmStatic
        fun ofImage(): Set<MimeType> = values().toSet()
    }
}

class Matisse private constructor(private val activity: Activity) {
    fun choose(mimeTypes: Set<MimeType>) = SelectionCreator(activity, mimeTypes)

    companion object {
        @JvmStatic
        fun from(activity: Activity) = Matisse(activity)

        /** The chosen items, at most as many as asked for. */
        @JvmStatic
        fun obtainResult(data: Intent?): List<Uri> {
            data ?: return emptyList()
            val clip = data.clipData
            val uris = if (clip != null) (0 until clip.itemCount).mapNotNull { clip.getItemAt(it).uri } else listOfNotNull(data.data)
            // The system picker sets no limit, so items past maxSelectable are dropped here;
            // Matisse's own grid stops the choice at the limit.
            return uris.take(SelectionSpec.getInstance().maxSelectable)
        }

        /** The chosen items as files: their own path, or a copy in the app's cache when the provider gives none. */
        @JvmStatic
        fun obtainPathResult(data: Intent?): List<String> = obtainResult(data).mapNotNull { UriUtils.uri2File(it)?.absolutePath }
    }
}

class SelectionCreator internal constructor(private val activity: Activity, mimeTypes: Set<MimeType>) {
    private val spec = SelectionSpec.getInstance().also { it.mimeTypes = mimeTypes; it.maxSelectable = 1 }

    fun countable(countable: Boolean) = this
    fun maxSelectable(max: Int) = apply { spec.maxSelectable = max.coerceAtLeast(1) }
    fun restrictOrientation(orientation: Int) = this
    fun thumbnailScale(scale: Float) = this
    fun imageEngine(engine: GlideEngine) = this
    fun showPreview(show: Boolean) = this

    fun forResult(requestCode: Int) {
        val types = spec.mimeTypes.map { it.type }
        val intent = Intent(Intent.ACTION_GET_CONTENT)
            .setType(if (types.size == 1) types[0] else "image/*")
            .addCategory(Intent.CATEGORY_OPENABLE)
            .putExtra(Intent.EXTRA_MIME_TYPES, types.toTypedArray())
            .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, spec.maxSelectable > 1)
        activity.startActivityForResult(intent, requestCode)
    }
}
