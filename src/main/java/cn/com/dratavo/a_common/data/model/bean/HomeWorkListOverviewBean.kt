/*
 * Holds summary figures for a homework list, all as strings defaulting to empty.
 */
package cn.com.dratavo.a_common.data.model.bean

import java.io.Serializable

class HomeWorkListOverviewBean : Serializable{
    var homeworkNum: String = ""
    var homeworkSubmitNum: String = ""
    var averageScoreRate: String = ""
    var averageAnswerTime: String = ""


}
