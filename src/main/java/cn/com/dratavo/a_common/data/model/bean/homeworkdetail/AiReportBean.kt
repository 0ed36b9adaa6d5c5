/*
 * Holds an AI review of one student's answer to one question as plain Kotlin data classes with no
 * behavior. Every property has a default, so an instance can be built with no arguments. The top
 * level carries student and question identity, the answer split into Content pieces, and an
 * AnalysisResult that nests scores, sentence lists and dimension ratings.
 */
package cn.com.dratavo.a_common.data.model.bean.homeworkdetail

/**
 * Ai评语
 */
data class AiReportBean(
    var questionId: String = "", // 题目ID
    var studentId: String = "",
    var studentName: String = "",
    var gradeName: String = "",
    var categoryType: Int = 0,
    var categoryName: String = "",
    var totalWordNum: String = "",
    var reviewScore: String = "",
    var submitStatus: String = "",
    var autoAIReview: String = "",
    var alarmStatus: String = "",
    var status: String = "",
    var aiScore: String = "",
    var questionScore: String = "",
    var contentList: List<Content>? = listOf(),
    var analysisResult: AnalysisResult? = AnalysisResult(),
) {

    /**
     * One segment of the answer text; isTitle and isFirstLine are separate flags that nothing
     * keeps consistent with each other.
     */
    data class Content(
        var text: String = "",
        var standByTitle: String = "",
        var isTitle: Boolean = false,
        var isFirstLine: Boolean = false
    )

    /**
     * The nullable lists and objects default to empty or new instances, so null appears only when
     * set explicitly; the Any-typed fields default to bare Any() objects and need casting before
     * use.
     */
    data class AnalysisResult(
        var score: Score? = Score(),
        var goodSentence: List<SentenceItem>? = listOf(),
        var optimized: List<SentenceItem>? = listOf(),
        var frontNum: Int = 0,
        var evaluateData: EvaluateData? = EvaluateData(),
        var guWen: Any = Any(),
        var vocabularyComment: Any = Any(),
        var errorCorrect: Any = Any(),
        var wordComment: Any = Any(),
        var idiom: Any = Any(),
        var themeWord: Any = Any()
    ) {

        /**
         * Every score here is a String, so any arithmetic must parse it first.
         */
        data class Score(
            var standardName: String = "",
            var totalScore: String = "",
            var comment: String = "",
            var suggestions: String = "",
            var pluses: String = "",
            var deduction: String = "",
            var languageScore: ScoreItem = ScoreItem(),
            var contentScore: ScoreItem = ScoreItem(),
            var expressScore: ScoreItem = ScoreItem()
        ) {

            /**
             * Pairs a named score with its per-item Detail breakdown.
             */
            data class ScoreItem(
                var score: String = "",
                var name: String = "",
                var detail: List<Detail> = listOf()
            ) {

                data class Detail(
                    var score: String = "",
                    var skill: String = "",
                    var name: String = "",
                    var comment: String = "",
                    var knowledge: String = ""
                )
            }
        }

        /**
         * Shared by goodSentence and optimized; no rule ties the lengths of startLoc and index.
         */
        data class SentenceItem(
            var localStart: Int = 0,
            var isOptimized: Boolean = false,
            var isSelected: Boolean = false,
            var commentPoint: String = "",
            var startLoc: List<Int> = listOf(),
            var index: List<Int> = listOf(),
            var type: String = "",
            var comment: String = "",
            var text: String = "",
            var suggestions: String = ""
        )

        data class EvaluateData(
            var basicDimensions: List<DimensionItem> = listOf(),
            var developmentDimension: List<DimensionItem> = listOf()
        ) {

            /**
             * Unlike Score, this score is an Int.
             */
            data class DimensionItem(
                var labelName: String = "",
                var level: String = "",
                var reason: String = "",
                var score: Int = 0
            )
        }
    }
}
