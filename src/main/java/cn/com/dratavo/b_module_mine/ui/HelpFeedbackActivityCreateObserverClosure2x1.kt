/*
 * Click handler for a single-button dialog: posts "mine_close_help" on LiveBus, then finishes the
 * given HelpFeedbackActivity.
 */
package cn.com.dratavo.b_module_mine.ui

import cn.com.dratavo.a_common.app.event.LiveBus
import cn.com.dratavo.a_common.app.widget.dialog.CommonDialog

class HelpFeedbackActivityCreateObserverClosure2x1(private val activity: HelpFeedbackActivity) :
    CommonDialog.SingleClickListener {
    override fun onClick(isSelector: Boolean) {
        LiveBus.get().postEvent("mine_close_help", true)
        activity.finish()
    }

}
