// Stand-in for Matisse's GlideEngine (com.zhihu.matisse.engine.impl): loads picked images through Glide.
package com.zhihu.matisse.engine.impl

import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.Glide

class GlideEngine {
    fun loadImage(imageView: ImageView, uri: Uri) {
        Glide.with(imageView).load(uri).fitCenter().into(imageView)
    }
}
