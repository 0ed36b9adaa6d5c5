/*
 * Groups a title with a nullable list of URL strings, empty by default.
 */
package cn.com.dratavo.a_common.data.model.bean

import java.io.Serializable
import java.util.ArrayList

class PdfImageWrapperBean(var title:String = "", var url:ArrayList<String>? = ArrayList()) :Serializable
