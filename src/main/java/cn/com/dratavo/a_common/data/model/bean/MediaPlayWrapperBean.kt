/*
 * Index, default 0, plus a nullable ImageItem list starting empty.
 */
package cn.com.dratavo.a_common.data.model.bean

import cn.com.dratavo.a_common.data.ebook.ImageItem

class MediaPlayWrapperBean(var index:Int = 0, var list:ArrayList<ImageItem>? = ArrayList()) {
}
