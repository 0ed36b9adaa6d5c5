/*
 * A click handler for the previous and next buttons. When a neighbouring homework request is
 * present, it asks the activity to load it. Otherwise it shows the pre-over or next-over toast,
 * chosen by isPre.
 */
package cn.com.dratavo.b_module_home.ui.detail

import android.view.View

import cn.com.dratavo.a_common.app.util.TempLogUtil
import cn.com.dratavo.a_common.data.model.bean.homeworkdetail.HomeworkDetailReqBean
import cn.com.dratavo.b_module_home.R

/**
 * Loads the previous or next homework, or tells the user there is none.
 */
internal class HomeworkDetailActivityUpdateSwitchBtnClosure(
    private val preOrNextHomework: HomeworkDetailReqBean?,
    private val activity: HomeworkDetailActivity,
    private val isPre: Boolean,
) : (View) -> Unit {
    override fun invoke(p1: View) {
        preOrNextHomework?.apply {
            // Restarts the timing log, so loading the new detail is measured from this click.
            TempLogUtil.debugTimeReset("00 进入作业详情")
            activity.reqHomework(this)
        } ?: run {
            activity.showToast(if (isPre) R.string.tip_dot_pre_over else R.string.tip_dot_next_over)
        }
    }
}
