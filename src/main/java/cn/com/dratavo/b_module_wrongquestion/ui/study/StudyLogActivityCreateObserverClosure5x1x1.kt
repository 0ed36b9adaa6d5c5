/*
 * Click handler that ignores the clicked view and opens TrainLogTabActivity from the host
 * StudyLogActivity's mActivity.
 */
package cn.com.dratavo.b_module_wrongquestion.ui.study

import cn.com.dratavo.b_module_wrongquestion.ui.log.TrainLogTabActivity

internal class StudyLogActivityCreateObserverClosure5x1x1(private val activity: StudyLogActivity) : (android.view.View) -> Unit {
    override fun invoke(v: android.view.View) {
        TrainLogTabActivity.launch(activity.mActivity)
    }
}
