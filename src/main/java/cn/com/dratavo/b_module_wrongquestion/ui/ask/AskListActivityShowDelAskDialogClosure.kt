/*
 * Delete-confirmation listener for the ask list. The right button deletes a reply or a question by
 * id through the activity's view model, and the left does nothing.
 */
package cn.com.dratavo.b_module_wrongquestion.ui.ask

import cn.com.dratavo.a_common.app.widget.dialog.CommonDialog

class AskListActivityShowDelAskDialogClosure(
    private val isReply: Boolean,
    private val activity: AskListActivity<*>,
    private val id: String
) : CommonDialog.DoubleClickListener {

    override fun onRightClick(selected: Boolean) {

        // isReply selects delAskReply over delAsk. The id is passed through unchanged.
        if (isReply) {
            activity.mViewModel.delAskReply(id)
        } else {
            activity.mViewModel.delAsk(id)
        }
    }

    override fun onLeftClick(selected: Boolean) {
    }

}
