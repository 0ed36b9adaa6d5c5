/*
 * Reports teacher-share viewing events for the current lesson. Each public method fills a
 * StudyLogReqBean with the lessonId from CacheUtil.studyLessonBean, an event id and args, then
 * sendApi posts it without waiting; success broadcasts "study_all_refer" on LiveBus, and failure
 * is only logged.
 */
package cn.com.dratavo.a_common.log

import cn.com.dratavo.a_common.app.event.LiveBus
import cn.com.dratavo.a_common.app.util.CacheUtil
import cn.com.dratavo.a_common.app.util.GsonUtils
import cn.com.dratavo.a_common.app.util.TempLogUtil
import cn.com.dratavo.a_common.data.model.bean.ShareFileBean
import cn.com.dratavo.a_common.data.model.bean.StudyLogReqBean
import cn.com.dratavo.a_common.data.repository.request.HttpRequestManger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object StudyLogHelper {

    private const val DIY_TEACHER_SHARE_VIEW = "DIY_TEACHER_SHARE_VIEW"       //观看共享
    private const val DIY_TEACHER_SHARE_FILE_VIEW = "DIY_TEACHER_SHARE_FILE_VIEW"  //观看共享文件

    /**
     * 观看共享列表
     */
    fun studyLaunchShare() {
        val bean = StudyLogReqBean().apply {
            this.lessonId = CacheUtil.studyLessonBean.lessonId
            this.eventId = DIY_TEACHER_SHARE_VIEW
            this.args = ""
        }
        sendApi(bean)
    }

    /**
     * 观看共享文件
     */
    fun studyViewShareFile(shareFileBean: ShareFileBean) {
        val bean = StudyLogReqBean().apply {
            this.lessonId = CacheUtil.studyLessonBean.lessonId
            this.eventId = DIY_TEACHER_SHARE_FILE_VIEW
            // args carry the shared file as JSON, or an empty string when toJson gives null.
            this.args = GsonUtils.toJson(shareFileBean) ?: ""
        }
        sendApi(bean)
    }

    /**
     * 发起请求
     */
    private fun sendApi(reqBean: StudyLogReqBean) {
        // Callers return at once; the result callbacks run on the main dispatcher.
        MainScope().launch {
            // Any exception from the request ends in onFailure, which writes a debug line and does
            // not retry.
            kotlin.runCatching {
                // The network call runs on the IO dispatcher; await suspends until it finishes.
                withContext(Dispatchers.IO) {
                    async {
                        HttpRequestManger.apiService.studyLogAdd(reqBean)
                    }.await()
                }
            }.onSuccess {
                // 刷新学习状态
                LiveBus.get().postEvent("study_all_refer", true)
                TempLogUtil.debug("埋点提交成功")
            }.onFailure {
                TempLogUtil.debug("埋点提交失败--->${it.message}")
            }
        }
    }
}
