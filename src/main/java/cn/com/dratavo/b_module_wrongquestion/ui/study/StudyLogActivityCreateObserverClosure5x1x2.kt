/*
 * Click handler that ignores the clicked view and launches AskListActivity from the host
 * StudyLogActivity's mActivity.
 */
package cn.com.dratavo.b_module_wrongquestion.ui.study

import cn.com.dratavo.b_module_wrongquestion.ui.ask.AskListActivity

internal class StudyLogActivityCreateObserverClosure5x1x2(private val activity: StudyLogActivity) : (android.view.View) -> Unit {
    override fun invoke(v: android.view.View) {
        AskListActivity.launch(activity.mActivity)
    }
}
