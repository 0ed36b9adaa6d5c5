/*
 * Inflates a footer layout that holds previous and next text views and exposes them, so callers
 * can set their text and click handlers.
 */
package cn.com.dratavo.b_module_home.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView

import cn.com.dratavo.b_module_home.R

/**
 * 二级页下一步or上一步tab
 */
class DotFooterView : RelativeLayout {

    @JvmOverloads
    constructor(
        context: Context,
        attributeSet: AttributeSet? = null,
        defStyleAttr: Int? = 0
    ) : super(context, attributeSet, defStyleAttr!!) {
        LayoutInflater.from(context)
            .inflate(R.layout.view_dot_switch_btn, this, true)
    }

    /**
     * Each call runs a new findViewById lookup, because the views are not cached in fields.
     */
    fun getPreTv(): TextView {
        return findViewById<TextView>(R.id.tv_pre)
    }

    fun getNextTv(): TextView {
        return findViewById<TextView>(R.id.tv_next)
    }
}
