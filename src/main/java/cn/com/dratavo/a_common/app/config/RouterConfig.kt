/*
 * Gathers the ARouter path strings that other code uses to open screens, and opens the video
 * player screen. playVideoPlay builds a route to WEI_PLAY and puts the bean in its extras under
 * the key "listBean". Any exception during this is printed and swallowed, so the caller gets no
 * result or error back.
 */
package cn.com.dratavo.a_common.app.config

import cn.com.dratavo.a_common.data.model.bean.VideoPlayWrapperBean
import com.alibaba.android.arouter.launcher.ARouter
import java.io.Serializable

object RouterConfig {
    const val MAIN = "/main/MainActivity"
    const val LOGIN = "/login/LoginActivity"
    const val PEN = "/mine/SmartPenDetailActivity"
    const val GUIDE = "/main/GuideActivity"
    const val HOMEWORK_DETAIL = "/homework/HomeworkDetailActivity"
    const val HOMEWORK_SINGLE_DETAIL = "/homework/HomeworkSingleDetailActivity"
    const val WEI_PLAY = "/common/WeiPlayActivity"
    const val WEI_SHARE = "/mine/WeiKeShareActivity"
    const val CLASS_LIVE = "/class/live"

    const val WRONG_MAIN = "/wrong/WrongListActivity"
    const val STUDY_TRAIN = "/wrong/TrainActivity"
    const val STUDY_TRAIN_LOG = "/wrong/TrainListActivity"
    const val STUDY_LOG = "/wrong/StudyListActivity"
    const val WEAK_MAIN = "/wrong/WeakMainActivity"

    /**
     * 微课
     */
    fun playVideoPlay(listBean: VideoPlayWrapperBean) {
        try {
            // The explicit cast to Serializable throws ClassCastException if the bean does not
            // implement it, and that exception is caught below.
            ARouter.getInstance().build(WEI_PLAY).withSerializable("listBean", listBean as Serializable)
                .navigation()
        } catch (throwable: Exception) {
            // Failures only reach the stack trace log, so the user just stays on the current
            // screen.
            throwable.printStackTrace()
        }
    }
}
