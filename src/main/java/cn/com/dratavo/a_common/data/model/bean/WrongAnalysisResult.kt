package cn.com.dratavo.a_common.data.model.bean

import java.io.Serializable

/**
 * 错题记录分析结果实体类
 *
 * @property wrongQuestionNum 错题数量
 * @property reviseRate 订正率
 */
data class WrongAnalysisResult(
    val wrongQuestionNum: Int = 0,
    val reviseRate: Float = 0f
): Serializable
