/*
 * Handles a click on one filter tab: it flips that tab's entry in the activity's shared tabSelect
 * array and restyles the given TextView to match the new state. It then shows the swipe-refresh
 * spinner and reloads through getData(false).
 */
package cn.com.dratavo.b_module_wrongquestion.ui.weak

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cn.com.dratavo.b_module_wrongquestion.R

class WeakMainActivityCreateObserverClosure3x1x1x1x1(
    private val activity: WeakMainActivity,
    private val index: Int,
    private val textView: TextView
) : Function1<View, Unit> {
    override fun invoke(it: View) {
        // The flag is toggled before the branch below, which reads the new value. The index must
        // lie within tabSelect.
        activity.tabSelect[index] = !activity.tabSelect[index]
        if (activity.tabSelect[index]) {
            textView.setTextColor(ContextCompat.getColor(activity.mActivity, R.color.color_38C3A1))
            textView.setBackgroundResource(R.drawable.bg_study_confirm2)
        } else {
            textView.setTextColor(ContextCompat.getColor(activity.mActivity, R.color.color_808080))
            textView.setBackgroundResource(R.drawable.bg_study_normal)
        }
        activity.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = true
        activity.getData(false)
    }

}
