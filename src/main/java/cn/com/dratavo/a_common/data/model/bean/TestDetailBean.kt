/*
 * Pairs a quiz report's info with its lesson score list; everything is Serializable, so the report
 * serializes as one object.
 */
package cn.com.dratavo.a_common.data.model.bean

import java.io.Serializable
import java.util.ArrayList

data class TestDetailBean(
    var quizReportPublic: TestInfo?,
    var lessonScoreList: ArrayList<TestLessonBean> = arrayListOf(),
) : Serializable {

    /**
     * Must stay Serializable because quizReportPublic is serialized with its parent.
     */
    class TestInfo(
        var quizId: String = "",
        var scoreTypes: ArrayList<String>?,
    ) : Serializable

}
