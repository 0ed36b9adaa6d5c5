/*
 * Click handler that needs no activity reference, so it is a single shared object.
 */
package cn.com.dratavo.b_module_wrongquestion.ui.study

import com.alibaba.android.arouter.launcher.ARouter

internal object StudyLogActivityCreateObserverClosure5x1x3 : (android.view.View) -> Unit {
    override fun invoke(v: android.view.View) {
        // Routes through ARouter to the share screen path with the studyLog flag set true.
        ARouter
            .getInstance()
            .build("/mine/WeiKeShareActivity")
            .withBoolean("studyLog", true)
            .navigation()
    }
}
