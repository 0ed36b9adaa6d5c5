/*
 * Holds one school-year option and its terms for the grade, term and year filters, each with its
 * own isSelect flag for the filter's selected state. Gson fills termList from the JSON key
 * basicSchTerms, and both classes are Serializable so they can be passed whole.
 */
package cn.com.dratavo.a_common.data.model.bean.base

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * @description 年级、学期、年份帅选bean
 **/
class SchoolYearBean(
    val schoolYearId: String = "",
    val schoolYearName: String = "",
    val schoolYearType: String = ""
) : Serializable {
    /**
     * Selection state defaults to false, so a freshly parsed year starts unselected.
     */
    var isSelect: Boolean = false
    //根据年份获取学期
    @SerializedName("basicSchTerms")
    var termList: ArrayList<TermBean> = arrayListOf()
        get() {
            // Gson writes fields reflectively, so a JSON null for basicSchTerms can leave this
            // non-null property null; the getter swaps null (or an empty list) for a new
            // ArrayList, so callers never get null.
            if (field.isNullOrEmpty()) {
                field = ArrayList()
            }
            return field
        }

    /**
     * One term within the year; it repeats the school year id and name beside its own term id and
     * name.
     */
    class TermBean(
        var schoolYearId: String = "",
        var schoolYearName: String = "",
        var termId: String = "",
        var termName: String = ""
    ) : Serializable {
        var isSelect: Boolean = false
    }
}
