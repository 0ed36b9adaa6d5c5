/*
 * Loads images referenced by HTML into a TextView without holding up the text. Html calls
 * getDrawable for each image source, and it returns an empty placeholder at once. A coroutine in
 * the lifecycle scope then fetches the bitmap through Glide on the IO dispatcher and puts a scaled
 * copy inside the placeholder. It then reassigns the text on the main thread so the layout uses
 * the new size.
 */
package cn.com.dratavo.a_common.app.util

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.Html
import android.widget.TextView
import androidx.lifecycle.LifecycleCoroutineScope
import com.bumptech.glide.RequestManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.roundToInt

class HtmlImageGetter(
    private val scope: LifecycleCoroutineScope,
    private val res: Resources,
    private val glideRequestManager: RequestManager,
    private var textView: TextView
) : Html.ImageGetter {

    /**
     * Wraps a drawable that arrives later: it draws nothing until setDrawable is called, and its
     * own bounds decide how much space the text reserves for it.
     */
    class BitmapDrawablePlaceHolder(res: Resources, bitmap: Bitmap?) :
        BitmapDrawable(res, bitmap) {
        private var drawable: Drawable? = null
        override fun draw(canvas: Canvas) {
            drawable?.draw(canvas)
        }

        fun setDrawable(drawable: Drawable) {
            this.drawable = drawable
        }
    }

    override fun getDrawable(source: String?): Drawable {

        val holder = BitmapDrawablePlaceHolder(res, null)

        // The load runs in the lifecycle scope, so it stops with that scope. runCatching swallows
        // any load failure, which leaves the placeholder empty at zero size.
        scope.launch(Dispatchers.IO) {
            runCatching {
                val bitmap: Bitmap? = glideRequestManager
                    .asBitmap()
                    .load(source)
                    .submit()
                    .get()

                val drawable = BitmapDrawable(res, bitmap)
                // Scales the intrinsic size by 1.25, so a 100x40 bitmap gets 125x50 bounds, and
                // the inner drawable and the holder share them.
                val w = (drawable.intrinsicWidth * 1.25).roundToInt()
                val h = (drawable.intrinsicHeight * 1.25).roundToInt()
                drawable.setBounds(0, 0, w, h)
                holder.setDrawable(drawable)
                holder.setBounds(0, 0, w, h)
                // Re-set the text so the TextView picks up the loaded image
                withContext(Dispatchers.Main) {
                    // Runs on the main thread because views may only be changed there.
                    textView.text = textView.text
                }
            }
        }

        return holder
    }

}
