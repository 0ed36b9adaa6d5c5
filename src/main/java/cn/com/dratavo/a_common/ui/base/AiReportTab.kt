/*
 * A two-tab header view that inflates its own layout. Tapping a tab label first passes that tab's
 * index to the registered callback, then shows that tab's indicator and hides the other one.
 * updateTab can also be called directly to set the selected tab without notifying the callback.
 */
package cn.com.dratavo.a_common.ui.base

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.com.dratavo.a_common.R
import me.hgj.jetpackmvvm.ext.view.setOnClickListenerNoRepeat

class AiReportTab @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null,
    defStyleAttr: Int? = 0
) : ConstraintLayout(context, attributeSet, defStyleAttr!!) {
    /**
     * Stays null until initCallback is called, so earlier taps still switch the indicator but
     * notify no one.
     */
    private var tabCallback: TabCallback? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_ai_report_tab, this, true)
        findViewById<TextView>(R.id.tv_tab0).setOnClickListenerNoRepeat {
            tabCallback?.onSelect(0)
            updateTab(0)
        }
        findViewById<TextView>(R.id.tv_tab1).setOnClickListenerNoRepeat {
            tabCallback?.onSelect(1)
            updateTab(1)
        }
    }

    /**
     * Any index other than 0 selects the second tab, so 1, 2 or -1 all show tv_tab1_show.
     */
    fun updateTab(index: Int) {
        if (index == 0) {
            findViewById<TextView>(R.id.tv_tab0_show).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_tab1_show).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_tab0_show).visibility = View.GONE
            findViewById<TextView>(R.id.tv_tab1_show).visibility = View.VISIBLE
        }
    }

    fun initCallback(callback: TabCallback) {
        tabCallback = callback
    }


    /**
     * Receives 0 for the first tab and 1 for the second.
     */
    interface TabCallback {
        fun onSelect(index: Int)
    }


}
