/*
 * A click handler that flips the loaded homework's mockAfter flag and rebuilds the activity
 * content from that same bean. It then relabels the switch button to match the new state and
 * re-initialises the dot scroll view's page switch.
 */
package cn.com.dratavo.b_module_home.ui.detail

import android.view.View
import android.widget.TextView

import cn.com.dratavo.b_module_home.R
import cn.com.dratavo.b_module_home.ui.widget.DotScrollView

/**
 * Toggles between the paper view and the report view of the homework.
 */
internal class HomeworkDetailActivityCreateObserverClosure3x1(
    private val activity: HomeworkDetailActivity
) : (View) -> Unit {
    override fun invoke(p1: View) {
        activity.homeworkDetailBean?.run {
            mockAfter = !mockAfter
            activity.updateContent(activity.homeworkDetailBean!!)
            // When mockAfter is true, the label offers going back to the paper; otherwise it
            // offers the report.
            activity.findViewById<TextView>(R.id.tv_switch).text =
                if (activity.homeworkDetailBean?.mockAfter == true) "查看卷面" else "查看报告"
            activity.findViewById<DotScrollView?>(R.id.dotScrollView)
                ?.initPageSwitch(activity.findViewById<TextView>(R.id.iv_page_switch))
        }
    }
}
