/*
 * Bundles training-mode flags and a homework id, all defaulted to false or empty, into a
 * Serializable request object.
 */
package cn.com.dratavo.a_common.data.model.bean

import java.io.Serializable

data class StudyTrainReportReqBean(
    var isWrongTrain:Boolean = false,
    var isWrongTrainLog:Boolean = false,
    var isWeakTrain:Boolean = false,
    var fromStudyLogModule:Boolean = false,
    var diyHomeworkId:String = ""
):Serializable
