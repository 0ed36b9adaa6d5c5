/*
 * Serializable lesson record whose lessonName getter reshapes the constructor value by putting
 * periodName in front.
 */
package cn.com.dratavo.a_common.data.model.bean.base

import android.text.TextUtils
import java.io.Serializable

class LessonBean(
    var lessonId: String = "",
    lessonName: String = "",
    periodId: String = "",
    var periodName: String = "",
    var whetherToTeach: Boolean = false,
    var isAll4Ask: Boolean = false,
    var lessonDefId: String = "",
) : Serializable {
    var isSelect = false
    var lessonName: String = lessonName
        get() {
            // The prefix is joined with no separator, e.g. periodName "P1" and stored name "Math"
            // read as "P1Math"; the setter keeps the bare name.
            return if (!TextUtils.isEmpty(periodName)) periodName + field else field
        }
    var periodId: String = periodId
        get() {
            return if (TextUtils.isEmpty(field)) ""
            else field
        }
    var noteId: String = ""
    var noteName: String = ""

    override fun toString(): String {
        return "LessonBean(lessonId='$lessonId', lessonName='$lessonName')"
    }


}
