/*
 * A click handler that opens HomeworkNumberDialog, using the bean's homeworkNoLength passed
 * through toIntOrZero. On a result, it hands the entered text and the activity's current page to
 * the view model's bindHomeworkNo.
 */
package cn.com.dratavo.b_module_home.ui.detail

import android.view.View

import cn.com.dratavo.a_common.app.widget.dialog.HomeworkNumberDialog
import cn.com.dratavo.a_common.data.model.bean.homeworkdetail.HomeworkDetailBean

import me.hgj.jetpackmvvm.ext.util.toIntOrZero

/**
 * Opens the dialog for entering the homework number and binds the result to the current page.
 */
internal class HomeworkDetailDotPreActivityUpdateContentClosure1x1(
    private val bean: HomeworkDetailBean,
    private val activity: HomeworkDetailDotPreActivity
) : (View) -> Unit {
    override fun invoke(p1: View) {
        HomeworkNumberDialog(
            activity.mActivity,
            bean.overPrintProperties?.homeworkNoLength.toIntOrZero(),
            object : HomeworkNumberDialog.Callback {
                override fun onResult(result: String) {
                    // currentPage is read when the result arrives, not when the dialog opened, so
                    // a page change in between binds to the newer page.
                    activity.mViewModel.bindHomeworkNo(result, activity.currentPage)
                }
            }
        ).show()
    }
}
