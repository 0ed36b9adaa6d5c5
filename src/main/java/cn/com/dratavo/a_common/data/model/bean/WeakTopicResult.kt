package cn.com.dratavo.a_common.data.model.bean

import java.io.Serializable

/**
 * 薄弱知识点列表结果
 */
data class WeakTopicResult(
    val topicNumber: Int? = 0,
    val goodTopicNumber: Int? = 0,
    val preferablyTopicNumber: Int? = 0,
    val normalTopicNumber: Int? = 0,
    val badTopicNumber: Int? = 0,

    val goodMinValue: Int? = 0,
    val preferablyMinValue: Int? = 0,
    val normalMinValue: Int? = 0,

    val pageHolder: WeakTopicPageInfo?
) : Serializable
