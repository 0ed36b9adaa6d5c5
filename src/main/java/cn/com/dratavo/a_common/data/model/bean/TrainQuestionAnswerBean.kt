/*
 * Carries one question's answer as free text plus an optional list of images.
 */
package cn.com.dratavo.a_common.data.model.bean

import cn.com.dratavo.a_common.data.ebook.ImageItem

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * Gson reads and writes answerString as submitAnswer and answerImageList as submitContents; both
 * default to null.
 */
data class TrainQuestionAnswerBean(
    var questionId: String = "",
    var seqNumName: String = "",
    @SerializedName("submitAnswer")
    var answerString: String? = null,
    @SerializedName("submitContents")
    var answerImageList: ArrayList<ImageItem>? = null
)
