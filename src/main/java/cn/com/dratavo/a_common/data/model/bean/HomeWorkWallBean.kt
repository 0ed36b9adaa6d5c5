/*
 * Models a homework wall as nested Serializable objects: the wall lists question entries, and each
 * entry lists users with their wall image link.
 */
package cn.com.dratavo.a_common.data.model.bean

import java.io.Serializable
import java.util.ArrayList

class HomeWorkWallBean : Serializable{
    var bizType: String = ""
    var answerSheetType: String = ""
    var typicalMistakeNumber :String = ""
    var goodAnswerNumber :String = ""
    /**
     * These lists start empty but are nullable, so readers must still handle null.
     */
    var homeworkWallQuestionList: ArrayList<WallSeqBean>? = ArrayList()



    class WallSeqBean : Serializable{
        var typicalMistakeNumber :String = ""
        var goodAnswerNumber :String = ""
        //序号
        var seqNum :String = ""
        var seqNumName :String = ""
        var questionId :String = ""

        var questionUrls: ArrayList<String>? = ArrayList()
        var homeworkWallUserList: ArrayList<WallSeqUserBean>? = ArrayList()
    }



    /**
     * A data class, so two users are equal only when all four fields match.
     */
    data class WallSeqUserBean(
        var userId :String ="",
        var userName :String ="",
        var reviewTag :String ="",
        var homeworkWallUrl :String =""
    ) :Serializable

}
