/*
 * Loads images into an ImageView with Glide; every loader except loadPath resolves its url through
 * HttpConfig.fullUrl. loadUrlByCombine fetches each url as a bitmap on the IO dispatcher inside
 * the given lifecycle scope, stacks them vertically on one white canvas and sets the result on the
 * main thread.
 */
package cn.com.dratavo.a_common.app.ext

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.text.TextUtils
import android.widget.ImageView
import androidx.lifecycle.LifecycleCoroutineScope
import cn.com.dratavo.a_common.app.config.HttpConfig
import cn.com.dratavo.a_common.app.util.CropResizeGlideTransform
import cn.com.dratavo.a_common.app.util.CropTopGlideTransform
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun ImageView.loadUrl(url: String, drawableRes: Int = 0) {
    // An empty url with a placeholder still goes to Glide; only both missing returns early.
    if (TextUtils.isEmpty(url) && drawableRes == 0) {
        return
    }
    if (url.endsWith(".gif")) {
        Glide.with(this.context)
            .asGif()
            .load(HttpConfig.fullUrl(url))
            .placeholder(drawableRes)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(this)
    } else {
        Glide.with(this.context)
            .load(HttpConfig.fullUrl(url))
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .placeholder(drawableRes)
            .dontAnimate()
            .into(this)
    }
}

fun ImageView.loadPath(path: String, drawableRes: Int = 0) {
    Glide.with(this.context)
        .load(path)
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .placeholder(drawableRes)
        .dontAnimate()
        .into(this)
}

fun ImageView.loadUrlByCropTop(url: String) {
    Glide.with(this.context)
        .load(HttpConfig.fullUrl(url))
        .diskCacheStrategy(DiskCacheStrategy.DATA)
        .transform(CropTopGlideTransform())
        .dontAnimate()
        .into(this)
}

@SuppressLint("CheckResult")
fun ImageView.loadUrlByCombine(lifecycleCoroutineScope: LifecycleCoroutineScope, urls: ArrayList<String>) {
    val imageView = this@loadUrlByCombine
    lifecycleCoroutineScope.launch {
        // Any failure from a load or from bitmap creation is swallowed, leaving the ImageView
        // unchanged.
        runCatching {
            withContext(Dispatchers.IO) {
                var width = 0
                var height = 0
                val bitmaps = ArrayList<Bitmap>()
                urls.forEach {
                    // submit().get() blocks this IO thread until the resized bitmap is ready, so
                    // bitmaps load one after another in url order.
                    val bitmap = Glide.with(imageView.context)
                        .asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .load(HttpConfig.fullUrl(it))
                        .transform(CropResizeGlideTransform(2000, 2000))
                        .submit().get()
                    // The canvas is as wide as the widest bitmap and as tall as all heights
                    // summed, e.g. 800x600 and 1000x400 give 1000x1000.
                    if (bitmap.width > width) {
                        width = bitmap.width
                    }
                    height += bitmap.height
                    bitmaps.add(bitmap)
                    // True only on the last url, so the canvas is built once every bitmap is in.
                    if (bitmaps.size >= urls.size) {
                        // RGB_565 has no alpha, so transparent parts show the white fill.
                        val result = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
                        val canvas = Canvas(result)
                        canvas.drawColor(Color.WHITE)  //设置背景色为白色
                        var add = 0f
                        bitmaps.forEach {
                            canvas.drawBitmap(it, 0f, add, null)
                            add += it.height.toFloat()
                            canvas.save()
                            canvas.restore()
                        }
                        // setImageBitmap must run on the main thread, hence the switch back from
                        // IO.
                        withContext(Dispatchers.Main) {
                            imageView.setImageBitmap(result)
                        }
                    }
                }
            }
        }
    }
}
