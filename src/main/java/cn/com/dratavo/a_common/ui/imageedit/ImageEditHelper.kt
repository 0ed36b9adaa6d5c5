/*
 * Hands input and result callbacks to the editing screens through fields of a singleton object
 * rather than intent extras. Each launch method first stores its arguments, then starts its
 * activity; TextImageActivity reads text4Image and text4ImageCallback back. A newer launch
 * overwrites what an earlier one stored.
 */
package cn.com.dratavo.a_common.ui.imageedit

import android.content.Context
import android.content.Intent

/**
 * 跳转到ImageEdit
 */
object ImageEditHelper {

    var imageEditBean: ImageEditBean? = null
    var imageEditCallback: ImageEditCallback? = null

    fun launch(context: Context, imageEditBean: ImageEditBean, editListener: ImageEditCallback) {
        this.imageEditBean = imageEditBean
        imageEditCallback = editListener
        context.startActivity(Intent(context, ImageEditActivity::class.java))
    }

    var text4ImageCallback: ImageEditCallback? = null
    var text4Image: String = ""

    fun launchText(
        context: Context,
        text4Image: String,
        editListener: ImageEditCallback,
    ) {
        this.text4Image = text4Image
        text4ImageCallback = editListener
        context.startActivity(Intent(context, TextImageActivity::class.java))
    }

}
