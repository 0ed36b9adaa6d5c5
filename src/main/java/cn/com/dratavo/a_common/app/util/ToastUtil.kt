/*
 * Shows short toasts through the hjq ToastUtils library, styled by AppToastStyle once init has
 * been called with the Application. Empty text and a null or zero string id are dropped without a
 * toast. If the library call throws, the same toast is retried through blankj's ToastUtils.
 */
package cn.com.dratavo.a_common.app.util

import android.app.Application
import android.content.Context
import android.text.TextUtils
import android.util.TypedValue

import androidx.annotation.StringRes

import com.hjq.toast.ToastUtils
import com.hjq.toast.style.BlackToastStyle

/**
 * 吐司工具类
 */
object ToastUtil {
    fun init(application: Application) {
        ToastUtils.init(application, AppToastStyle())
    }

    /**
     * Null or empty text is replaced by defaultText. If defaultText is also empty, showShort drops
     * it and no toast appears.
     */
    fun show(text: CharSequence?, defaultText: String = "") {
        val content = if (text.isNullOrEmpty()) {
            defaultText
        } else {
            text
        }
        showShort(content)
    }

    fun showShort(text: CharSequence?) {
        if (TextUtils.isEmpty(text)) {
            return
        }
        // The catch covers any exception from the primary library, for example when init was never
        // called, and hands the text to the second toast library.
        try {
            ToastUtils.showShort(text)
        } catch (e: Exception) {
            com.blankj.utilcode.util.ToastUtils.showShort(text)
        }
    }

    fun showShort(@StringRes stringId: Int?) {
        if (null == stringId || stringId == 0) {
            return
        }
        try {
            ToastUtils.showShort(stringId)
        } catch (e: Exception) {
            com.blankj.utilcode.util.ToastUtils.showShort(stringId)
        }
    }

    /**
     * 吐司样式
     */
    class AppToastStyle : BlackToastStyle() {

        /**
         * No elevation under the toast. Padding is 16dp on each side, converted to pixels for the
         * current display density.
         */
        override fun getTranslationZ(context: Context): Float {
            return 0f
        }

        override fun getHorizontalPadding(context: Context): Int {
            return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                16f,
                context.resources.displayMetrics
            ).toInt()
        }

        override fun getVerticalPadding(context: Context): Int {
            return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                16f,
                context.resources.displayMetrics
            ).toInt()
        }
    }
}
