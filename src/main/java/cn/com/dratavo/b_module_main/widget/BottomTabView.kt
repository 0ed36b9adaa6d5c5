/*
 * Builds a five-tab bottom bar from tab_main, in which each tab root holds a Lottie animation as
 * child 0 and a label as child 1. init must run first because it fills lottieList, which
 * clickRootView and mockClick both read. Its click listeners highlight the tapped tab and forward
 * the index to the callback. The indexes are class 0, home 1, statistics 2, wrong question 3 and
 * mine 4.
 */
package cn.com.dratavo.b_module_main.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import cn.com.dratavo.b_module_main.R
import com.airbnb.lottie.LottieAnimationView

class BottomTabView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int? = 0
) : ConstraintLayout(context, attributeSet, defStyleAttr!!) {

    /**
     * Holds the last selected index and is updated on every selection, including the default one.
     */
    var currentIndex = 0
    private lateinit var lottieList: ArrayList<ConstraintLayout>

    /**
     * The default of 1 selects home. Hiding the class tab does not shift the indexes, so home
     * stays at 1.
     */
    fun init(showClassTab: Boolean, defaultIndex: Int = 1, callback: (Int) -> Unit) {
        LayoutInflater.from(context).inflate(R.layout.tab_main, this, true)
        lottieList = ArrayList()
        lottieList.add(findViewById(R.id.root_class))
        lottieList.add(findViewById(R.id.root_home))
        lottieList.add(findViewById(R.id.root_statistics))
        lottieList.add(findViewById(R.id.root_wrongquestion))
        lottieList.add(findViewById(R.id.root_mine))

        lottieList.forEachIndexed { index, view ->
            view.setOnClickListener {
                clickRootView(index)
                callback.invoke(index)
            }
        }
        val classTab = findViewById<ConstraintLayout>(R.id.root_class)
        classTab.visibility = if (showClassTab) View.VISIBLE else View.GONE
        clickRootView(defaultIndex)
        // The default selection also fires the callback, so the host can show the first page
        // without a tap.
        callback.invoke(defaultIndex)
    }

    private fun clickRootView(clickIndex: Int) {
        currentIndex = clickIndex
        lottieList.forEachIndexed { index, view ->
            val lottieView = view.getChildAt(0) as LottieAnimationView
            val textView = view.getChildAt(1) as TextView
            if (index != clickIndex) {
                if (lottieView.isAnimating) {
                    lottieView.pauseAnimation()
                }
                // Setting progress to 0 puts unselected tabs back on their first frame.
                lottieView.progress = 0f
                textView.setTextColor(ContextCompat.getColor(context, R.color.color_808080))
            } else {
                lottieView.playAnimation()
                textView.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary))
            }
        }
    }

    fun mockClick(clickIndex: Int) {
        // A hidden class tab is skipped, for example mockClick(0) does nothing when showClassTab
        // was false. Otherwise performClick runs the same listener as a real tap, callback
        // included.
        if (lottieList[clickIndex].visibility == View.VISIBLE) {
            lottieList[clickIndex].performClick()
        }
    }

}
