package cn.com.dratavo.a_common.data.model.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class AnswerSheet : Serializable {
    /**
     *     "answerSheetId": "f63ed23bd7ae4b6f9e2bca9a1e8b1b34_61258162dc974641945567bf7f2834a2_ae99490d167f4b24b9ef8f68d22c0810",
     *     "answerSheetSets": [
     *       {
     *         "answerSheetSetId": "849eb10a9cd44ed69afc16a52c48c3c1",
     *         "setCode": "A",
     *         "downloadPrintId": "O"
     *       },
     *       {
     *         "answerSheetSetId": "576cc4b705c24875a4142376c46b0619",
     *         "setCode": "B",
     *         "downloadPrintId": "P"
     *       }
     *     ],
     */
    var answerSheetId: String = "" // 答题卡ID

    var answerSheetName: String = "" // 答题卡名称

    /**
     * The JSON key spells answersheet in lower case, so renaming this property must keep the
     * annotation.
     */
    @SerializedName("answersheetStatus")
    var answerSheetStatus: Int = 0 // 答题卡状态

    @SerializedName("useAnswersheet")
    var useAnswerSheet: Int = 0 // 是否使用答题卡

    var homeworkId: String = ""// 作业ID

    var gradeId: String = "" // 年级ID

    var gradeName: String = "" // 年级名

    var lessonId: String = "" // 课程ID

    var lessonName: String = "" // 课程名称

    var schoolYearId: String = "" // 学年id

    var schoolYearName: String = "" // 学年

    /**
     * Joins every set's setCode with commas and no trailing comma, so sets A and B give "A,B"; an
     * empty answerSheetSets gives an empty string.
     */
    val setCodeName: String
        get() {
            var codeContent = ""
            answerSheetSets.forEachIndexed { position, it ->
                run {
                    if (position == answerSheetSets.size - 1) {
                        codeContent = "$codeContent${it.setCode}"
                    } else {
                        codeContent = "$codeContent${it.setCode},"
                    }
                }
            }
            return codeContent
        } // 如 A,B,C

    /**
     * setCodeName is rebuilt from this list on every read, so edits here show up there at once.
     */
    var answerSheetSets: ArrayList<AnswerSheetSet> = ArrayList()

    class AnswerSheetSet : Serializable {
        @SerializedName("answerSheetSetId")
        var answersheetSetId = "" // 答题卡ID

        var setCode = "" // 卷子类型 A B C D

        var downloadPrintId = "" // 答题卡下载(或打印)ID O P
    }
}
