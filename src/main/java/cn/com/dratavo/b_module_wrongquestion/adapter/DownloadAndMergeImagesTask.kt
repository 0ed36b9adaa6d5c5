/*
 * Downloads a list of images on a background thread, stacks them top to bottom into one bitmap,
 * and crops that bitmap to a height derived from the layout's width. The result then goes to the
 * ImageView on the main thread. The caller passes the URL list to execute, and linearLayout must
 * already be laid out so that its width can be read.
 */
package cn.com.dratavo.b_module_wrongquestion.adapter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.AsyncTask
import android.widget.ImageView
import android.widget.LinearLayout

import cn.com.dratavo.a_common.app.config.HttpConfig

import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy

class DownloadAndMergeImagesTask(
    private val context: Context,
    private val imageView: ImageView,
    private val linearLayout: LinearLayout
) : AsyncTask<List<String>, Void, Bitmap?>() {

    override fun doInBackground(vararg urls: List<String>): Bitmap? {
        // Only the first list passed to execute is read.
        val imageUrls = urls[0]
        var mergedBitmap: Bitmap? = null
        try {
            val bitmaps = mutableListOf<Bitmap>()
            var totalHeight = 0
            var maxWidth = 0
            for (url in imageUrls) {
                // submit().get() blocks this worker thread until each image is loaded. A failed
                // load throws, which the catch turns into a null result.
                val bitmap = Glide.with(context).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL)
                    .load(HttpConfig.fullUrl(url)).submit().get()
                if (bitmap.width > maxWidth) {
                    maxWidth = bitmap.width
                }
                totalHeight += bitmap.height
                bitmaps.add(bitmap)
                // The merge runs once, inside the loop, after the last bitmap is collected. With
                // an empty URL list the loop never runs and null is returned.
                if (bitmaps.size >= imageUrls.size) {
                    mergedBitmap =
                        Bitmap.createBitmap(maxWidth, totalHeight, Bitmap.Config.RGB_565)
                    var beginTopMargin = 0f
                    val canvas = Canvas(mergedBitmap)
                    canvas.drawColor(Color.WHITE)
                    for (bitmap in bitmaps) {
                        // 从上往下逐个绘制Bitmap
                        canvas.drawBitmap(bitmap, 0f, beginTopMargin, null)
                        beginTopMargin += bitmap.height
                        canvas.save()
                        canvas.restore()
                    }
                    val width = mergedBitmap.width
                    val height = mergedBitmap.height
                    val w = linearLayout.width
                    // Integer math. For example, merged width 1080, layout width 540 and
                    // dp2px(396) = 1188 give h = 1188 * 1080 / 540 = 2376.
                    val h =
                        SizeUtils.dp2px(396f) * width / w//初步计算高度（按比例计算到刚好到给定的 396dp宽位置时的放大倍率后的最终图片高度）

                    return if (height > h)//如果最终图片数据的高度大于初步计算的高度，则进行裁剪（截取左上角矩形）
                        Bitmap.createBitmap(mergedBitmap, 0, 0, width, h) else mergedBitmap
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    override fun onPostExecute(result: Bitmap?) {
        // Display the merged Bitmap in the ImageView
        result?.let {
            imageView.setImageBitmap(it)
        }
    }
}
