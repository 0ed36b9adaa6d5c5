/*
 * Loads a URL into an ImageView through Glide, tied to the view's lifecycle, caching both fetched
 * data and decoded images on disk; the two overloads differ only in whether an error drawable is
 * set.
 */
package cn.com.dratavo.a_common.app.util

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy

object GlideUtil {

    /**
     * 加载网络图片，带占位图和错误图
     */
    fun loadUrl(imageView: ImageView, url: String, drawableRes: Int = 0, errorRes: Int = 0) {
        Glide.with(imageView)
            .load(url)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .placeholder(drawableRes)
            .error(errorRes)
            .into(imageView)
    }

    /**
     * 加载网络图片，带占位图
     */
    fun loadUrl(imageView: ImageView, url: String, drawableRes: Int = 0) {
        Glide.with(imageView)
            .load(url)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .placeholder(drawableRes)
            .into(imageView)
    }
}
