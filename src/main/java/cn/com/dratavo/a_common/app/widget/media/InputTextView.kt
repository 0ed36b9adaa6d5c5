/*
 * A layout that wraps an edit box with a live character counter and passes trimmed text changes to
 * an optional callback. The layout is inflated on construction. The hint, length limit, watcher
 * and initial counter are set up only when init is called, so init must run before use. Each
 * further call adds another watcher.
 */
package cn.com.dratavo.a_common.app.widget.media

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import cn.com.dratavo.a_common.R
import cn.com.dratavo.a_common.app.util.ToastUtil

import com.blankj.utilcode.util.SpanUtils

class InputTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Nothing here stops typing past this limit; it only colours the counter and drives
     * checkMaxLength.
     */
    private var mMaxLength = 1000
    /**
     * This text also appears as the toast in checkEmptyTips, so init overwrites this default with
     * its hintText argument.
     */
    private var mHintTips = "请勾选问题项或填写具体问题描述"
    private var callback: Callback? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_input_text, this, true)
    }


    fun init(maxLength: Int = 1000, hintText: String = "") {
        mMaxLength = maxLength
        mHintTips = hintText
        findViewById<EditText>(R.id.et_input).hint = mHintTips
        findViewById<EditText>(R.id.et_input).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // The counter uses the untrimmed length, while the callback and getText see
                // trimmed text.
                updateFeedbackNum(s.toString().length)
                callback?.afterTextChanged(s.toString().trim())
            }

        })
        updateFeedbackNum(0)
    }


    private fun updateFeedbackNum(num: Int) {
        // The count is red above the limit, grey when empty and green otherwise; for example, 1001
        // of 1000 shows red.
        val color = when {
            num > mMaxLength -> R.color.color_red_f26363
            num == 0 -> R.color.color_808080
            else -> R.color.color_38C3A1
        }
        SpanUtils
            .with(findViewById<TextView>(R.id.tv_input_num))
            .append("$num")
            .setForegroundColor(ContextCompat.getColor(context, color))
            .append("/$mMaxLength")
            .setForegroundColor(ContextCompat.getColor(context, R.color.color_808080))
            .create()
    }


    fun clearText() {
        findViewById<EditText>(R.id.et_input).setText("")
    }

    fun setText(text: String) {
        findViewById<EditText>(R.id.et_input).setText(text)
    }

    fun getText(): String {
        return findViewById<EditText>(R.id.et_input).text.toString().trim()
    }

    fun checkEmptyTips(): Boolean {
        if (getText().isEmpty()) {
            ToastUtil.showShort(mHintTips)
            return true
        }
        return false
    }

    /**
     * Returns true and shows a toast made of the prefix, the limit and a unit when the trimmed
     * text is over the limit, so callers should treat true as blocking.
     */
    fun checkMaxLength(tipPrefix: String = "不可超过"): Boolean {
        if (getText().length > mMaxLength) {
            ToastUtil.showShort("$tipPrefix$mMaxLength" + "个字")
            return true
        }
        return false
    }

    /**
     * 设置回调
     */
    fun setTextChangedCallback(callback: Callback?) {
        this.callback = callback
    }

    interface Callback {
        fun afterTextChanged(text: String)
    }

}
