/*
 * Forwards WrongExportDialog callbacks to WrongMainActivity. reqHttp(true) shows the activity's
 * loading indicator and reqHttp(false) hides it. toExportRecordActivity starts
 * WrongExportRecordActivity from the activity.
 */
package cn.com.dratavo.b_module_wrongquestion.ui.wrong

import android.content.Intent
import cn.com.dratavo.b_module_wrongquestion.ui.wrong.export.WrongExportDialog
import cn.com.dratavo.b_module_wrongquestion.ui.wrong.export.WrongExportRecordActivity

class WrongMainActivitySetClickActionClosure7x1(private val activity: WrongMainActivity) :
    WrongExportDialog.Callback {
    override fun reqHttp(show: Boolean) {
        if (show) {
            activity.showLoading()
        } else {
            activity.dismissLoading()
        }
    }

    override fun toExportRecordActivity() {
        activity.startActivity(Intent(activity.mActivity, WrongExportRecordActivity::class.java))
    }

}
