/*
 * Serializable holder for one editing session: whiteboard flag, current page index, student and
 * homework ids, a page list and three bitmap lists, all optional.
 */
package cn.com.dratavo.a_common.ui.imageedit

import android.graphics.Bitmap

import java.io.Serializable

class ImageEditBean(
    val isWhiteBoard: Boolean = false,//是否是白板
    var pageIndex: Int = 0,
    val bitmapList: ArrayList<Bitmap>? = null,
    val studentId: String = "",
    val homeworkId: String = "",
    val pageList: ArrayList<String>? = null,
    val backgroundBitmapList: ArrayList<Bitmap>? = null,//批注最底层背景的
    val dotBitmapList: ArrayList<Bitmap>? = null
) : Serializable
