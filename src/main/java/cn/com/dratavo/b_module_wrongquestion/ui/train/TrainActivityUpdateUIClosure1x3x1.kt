/*
 * Connects TrainCardDialog to TrainActivity: picking a card jumps the pager to that index and
 * updates the selected page, and submit is forwarded to the activity.
 */
package cn.com.dratavo.b_module_wrongquestion.ui.train

import androidx.viewpager2.widget.ViewPager2

import cn.com.dratavo.b_module_wrongquestion.R
import cn.com.dratavo.b_module_wrongquestion.ui.ask.view.TrainCardDialog

class TrainActivityUpdateUIClosure1x3x1 internal constructor(private val activity: TrainActivity) : TrainCardDialog.Callback {
    override fun onResult(index: Int) {
        // 选择之后 切换 滑动页面
        activity.findViewById<ViewPager2>(R.id.viewPager2).setCurrentItem(index, false)
        // Also tells the activity directly which page is now selected.
        activity.selectPage(index)
    }

    override fun onSubmit() {
        activity.submitTrain()
    }
}
