/*
 * Section-list entry whose isHeader flag comes from SectionEntity; lessonName reads with
 * periodName prepended.
 */
package cn.com.dratavo.a_common.data.model.bean

import android.text.TextUtils
import com.chad.library.adapter.base.entity.SectionEntity

class NoteBookBindInfo constructor(
    lessonName: String = "",
    var periodName: String = "",
    val bookCode: String = "",
    var noteBookName: String = "",
    val userPrintBookBindId: String = "",
    override val isHeader: Boolean = false
) : SectionEntity {

    // Prefixed with the period name when one is set
    var lessonName = lessonName

    get() = if (!TextUtils.isEmpty(periodName)) periodName + field else  field
}
