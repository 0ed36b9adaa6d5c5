/*
 * Click handler that ignores the clicked view and opens WrongMainActivity, using the host
 * StudyLogActivity's mActivity as context.
 */
package cn.com.dratavo.b_module_wrongquestion.ui.study

import cn.com.dratavo.b_module_wrongquestion.ui.wrong.WrongMainActivity

internal class StudyLogActivityCreateObserverClosure4x1x1(private val activity: StudyLogActivity) : (android.view.View) -> Unit {
    override fun invoke(v: android.view.View) {
        WrongMainActivity.launch(activity.mActivity)
    }
}
