/*
 * Opens a WeakTipsDialog for the captured WeakTopicResult when the bound view is clicked. The
 * clicked view itself is unused.
 */
package cn.com.dratavo.b_module_wrongquestion.ui.weak

import android.view.View
import cn.com.dratavo.a_common.data.model.bean.WeakTopicResult
import cn.com.dratavo.b_module_wrongquestion.ui.ask.view.WeakTipsDialog

class WeakMainActivityCreateObserverClosure3x1x2(
    private val activity: WeakMainActivity,
    private val overview: WeakTopicResult
) : Function1<View, Unit> {
    override fun invoke(it: View) {
        WeakTipsDialog(activity.mActivity, overview).show()
    }

}
