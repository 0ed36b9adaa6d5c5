/*
 * Lets the user enter up to 200 characters and returns them as both a string and a bitmap snapshot
 * of the input field. initView prefills the field from ImageEditHelper.text4Image and keeps a
 * count/limit label current as the text changes. The done button runs feedbackLog, which validates
 * the text, snapshots the EditText, hands both to ImageEditHelper.text4ImageCallback and closes
 * the screen.
 */
package cn.com.dratavo.a_common.ui.imageedit

import android.graphics.Bitmap
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.com.dratavo.a_common.R
import cn.com.dratavo.a_common.app.util.ToastUtil
import cn.com.dratavo.a_common.ui.base.BaseActivity

import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SpanUtils

import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import me.hgj.jetpackmvvm.ext.view.textStringTrim

class TextImageActivity : BaseActivity<BaseViewModel>() {

    /**
     * Typing past this limit is not blocked; instead the counter turns red and feedbackLog refuses
     * to submit.
     */
    private val MAX_SIZE_CONTENT = 200;

    override fun layoutId(): Int {
        return R.layout.activity_text_image
    }

    override fun initView(savedInstanceState: Bundle?) {
        initTitleBar("输入文本")

        findViewById<EditText>(R.id.et_text).setText(ImageEditHelper.text4Image)
        val length = ImageEditHelper.text4Image.length
        if (length > 0) {
            // Puts the cursor after the prefilled text.
            findViewById<EditText>(R.id.et_text).setSelection(length)
        }
        updateFeedbackNum(length)
        findViewById<EditText>(R.id.et_text).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                updateFeedbackNum(s.toString().length)
            }
        })
        findViewById<TextView>(R.id.tv_done).setOnClickListener { feedbackLog() }
        KeyboardUtils.showSoftInput(findViewById<EditText>(R.id.et_text))
    }

    /**
     * Shows e.g. "150/200", coloring only the count: red above 200, grey at 0, green otherwise.
     */
    private fun updateFeedbackNum(num: Int) {
        SpanUtils.with(findViewById(R.id.tv_feedback_num))
            .append(num.toString())
            .setForegroundColor(
                ContextCompat.getColor(
                    mActivity,
                    if (num > MAX_SIZE_CONTENT) R.color.color_red_f26363 else if (num == 0) R.color.color_808080 else R.color.color_38C3A1
                )
            )
            .append("/" + MAX_SIZE_CONTENT)
            .setForegroundColor(ContextCompat.getColor(mActivity, R.color.color_808080)).create()
        // Dims the done button for empty text without disabling it; feedbackLog still rejects
        // empty input.
        findViewById<TextView>(R.id.tv_done).alpha = if (num <= 0) 0.4f else 1f
    }

    /**
     * Copies the drawing cache into a new bitmap before the cache is turned off; the !! throws if
     * no cache could be built.
     */
    private fun viewSnapshot(view: View): Bitmap {
        view.setDrawingCacheEnabled(true);
        val b = Bitmap.createBitmap(view.getDrawingCache()!!)
        view.setDrawingCacheEnabled(false);
        return b
    }

    private fun feedbackLog() {
        val et_content = findViewById<EditText>(R.id.et_text)
        // Both checks use textStringTrim's result, which can be shorter than the raw length the
        // counter shows.
        val content = et_content.textStringTrim()
        if (TextUtils.isEmpty(content)) {
            ToastUtil.show("请输入文本")
            return
        }
        if (content.length > MAX_SIZE_CONTENT) {
            ToastUtil.showShort("不可超过" + MAX_SIZE_CONTENT + "个字")
            return
        }
        ImageEditHelper.text4ImageCallback?.onComplete4TextImage(
            viewSnapshot(findViewById<EditText>(R.id.et_text)),
            content
        )
        finish()
    }

    override fun autoHideSoftInput(): Boolean {
        return true;
    }

}
