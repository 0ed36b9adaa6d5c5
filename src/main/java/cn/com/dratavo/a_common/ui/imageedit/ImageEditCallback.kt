/*
 * Editor result hooks with empty default bodies, so implementers override only those they need.
 */
package cn.com.dratavo.a_common.ui.imageedit

import android.graphics.Bitmap

interface ImageEditCallback {
    fun onCancel() {}
    fun onComplete(bitmap: Bitmap?, pageIndex: Int) {}
    fun onComplete4TextImage(bitmap: Bitmap?, text: String) {}
}
