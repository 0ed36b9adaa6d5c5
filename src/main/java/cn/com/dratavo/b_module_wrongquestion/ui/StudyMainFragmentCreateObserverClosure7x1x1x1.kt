/*
 * Click handler for a weak-topic item that opens TrainActivity's weak-topic training from the
 * fragment's activity, passing the item's topicId.
 */
package cn.com.dratavo.b_module_wrongquestion.ui

import android.view.View

import cn.com.dratavo.a_common.data.model.bean.WeakTopicBean
import cn.com.dratavo.b_module_wrongquestion.ui.train.TrainActivity

class StudyMainFragmentCreateObserverClosure7x1x1x1(val fragment: StudyMainFragment,val item: WeakTopicBean): (View) -> Unit {
    override fun invoke(p1: View) {
        TrainActivity.launchWeakTrain(fragment.mActivity, item.topicId)
    }
}
