/*
 * Button handler for a disconnect confirmation: the left button does nothing, and the right calls
 * PenHelper.disConnect with a fixed reason text and true.
 */
package cn.com.dratavo.a_common.dmpen.dialog

import cn.com.dratavo.a_common.app.widget.dialog.CommonDialog
import cn.com.dratavo.a_common.dmpen.PenHelper

/**
 * 功能： 断开连接点击监听
 */
class PenDialogFragmentHandlerItemClickClosure2x1 internal constructor(): CommonDialog.DoubleClickListener {

    override fun onLeftClick(isChecked: Boolean) {
    }

    override fun onRightClick(isChecked: Boolean) {
        PenHelper.disConnect("手动点击断开", true)
    }

}
