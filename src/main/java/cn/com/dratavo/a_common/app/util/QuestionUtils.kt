/*
 * Formats quiz answers for display and styles TextViews with a bundled icon font. Choice answers
 * arrive as comma-separated numbers and become letters. Judgment answers become the app's
 * localized right or wrong strings. The icon typeface is loaded from assets once and cached in a
 * field that all callers share.
 */
package cn.com.dratavo.a_common.app.util

import android.content.Context
import android.content.res.Resources
import android.graphics.Typeface
import android.text.TextUtils
import android.widget.TextView
import androidx.annotation.StringRes
import cn.com.dratavo.a_common.R
import cn.com.dratavo.a_common.app.application.BaseApplication
import com.blankj.utilcode.util.SizeUtils

object QuestionUtils {

    /**
     * Stays null if loading fails, so the next call tries the asset again.
     */
    private var iconFont: Typeface? = null

    private fun getIconFontTypeface(context: Context): Typeface? {
        if (iconFont == null) {
            try {
                iconFont = Typeface.createFromAsset(context.assets, "iconfont/iconfont.ttf")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return iconFont
    }

    fun supportIconFont(
        context: Context,
        textView: TextView,
        textSize: Float = SizeUtils.dp2px(2.5f).toFloat()
    ) {
        textView.typeface = getIconFontTypeface(context)
        textView.textSize = textSize
        textView.paint.isFakeBoldText = true
    }

    fun switchAnswerName(answer: String?, isJudge: Boolean): String {
        return if (isJudge) {
            num2CharByJudge(answer)
        } else {
            // Maps each comma-separated part on its own and joins the results with no separator,
            // so "1,3" gives "AC". A null answer gives an empty string.
            val stringBuilder = StringBuilder()
            answer?.split(",")?.forEach {
                stringBuilder.append(num2Char(it))
            }
            return stringBuilder.toString()
        }
    }

    // 1 -> A, 2 -> B ...
    private fun num2Char(input: String): String {
        if (TextUtils.isEmpty(input)) {
            return input
        }
        var result: String = input
        try {
            // Shifts onto character codes so that 1 becomes 65 ('A'). Only results from 65 to 95
            // are converted, so "0", negatives, values above 31 and non-numbers come back
            // unchanged.
            val tmp = input.toInt() + 64
            if (tmp in 65 until 96) {
                result = tmp.toChar().toString()
            }
        } catch (e: Exception) {
        }
        return result
    }


    fun num2CharByJudge(input: String?): String {
        if (TextUtils.isEmpty(input)) {
            return input ?: ""
        }
        var result: String = input ?: ""
        try {
            // Only "1" means right, and any other non-empty value shows the wrong label.
            result = getString(if ("1" == input) R.string.answer_judge_right else R.string.answer_judge_error)
        } catch (e: Exception) {
        }
        return result
    }

    fun getString(@StringRes id: Int): String {
        return try {
            // A missing resource yields an empty string instead of throwing.
            BaseApplication.app.resources.getString(id)
        } catch (e: Resources.NotFoundException) {
            ""
        }
    }

    fun debug(debug: String) {

    }

}
