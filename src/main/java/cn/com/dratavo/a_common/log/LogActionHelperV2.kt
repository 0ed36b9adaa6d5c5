/*
 * Zips the log directory and uploads it, with any attached images, as a multipart feedback
 * request. Both public entry points go through feedbackLog. It launches on the main scope, does
 * the zipping, thumbnail writing and network call on the IO dispatcher, then comes back to report
 * the outcome. keyToRequestBodyMap turns the bean's text fields into form parts, and
 * filesToMultipartBodyParts turns its file paths into file parts, so logFile must be filled in on
 * the bean before either runs. Only manual submissions post their result on LiveBus; automatic
 * ones are only logged.
 */
package cn.com.dratavo.a_common.log

import cn.com.dratavo.a_common.app.application.BaseApplication
import cn.com.dratavo.a_common.app.config.FilePathUtils
import cn.com.dratavo.a_common.app.event.LiveBus
import cn.com.dratavo.a_common.app.util.CacheUtil
import cn.com.dratavo.a_common.app.util.CompressUtils
import cn.com.dratavo.a_common.app.util.TempLogUtil
import cn.com.dratavo.a_common.data.model.bean.FeedbackReqBean
import cn.com.dratavo.a_common.data.repository.request.HttpRequestManger

import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ZipUtils

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Holds no state; each call creates its own MainScope coroutine, so separate submissions run
 * independently of one another.
 */
object LogActionHelperV2 {

    /**
     * 自动上报
     */
    fun feedbackByAuto(feedback: String) {
        // Automatic reports carry type 2 and set auto, which keeps the result events off LiveBus
        // so no screen reacts to them.
        feedbackLog(FeedbackReqBean(type = 2, opinion = feedback), true)
    }

    /**
     * 手动提交日志
     */
    fun feedbackByHelp(feedbackReqBean: FeedbackReqBean) {
        feedbackLog(feedbackReqBean)
    }

    private fun feedbackLog(
        feedbackReqBean: FeedbackReqBean,
        auto: Boolean = false
    ) {
        MainScope().launch {
            // runCatching wraps the whole IO block, so a failed thumbnail write or a network
            // exception ends in onFailure instead of escaping the coroutine.
            kotlin.runCatching {
                withContext(Dispatchers.IO) {
                    //日志打压缩包
                    val logFile: File = File(FilePathUtils.getLogPath(BaseApplication.app))
                    val logZip = if (logFile.exists()) {
                        val loginUserInfo = CacheUtil.getLoginUserInfo()
                        // Example: user 1024 gives Homework_1024_<yyyyMMdd>_Android.zip in the
                        // crash directory; with no logged-in user the id part becomes the text
                        // null.
                        val zipName =
                            "Homework_" + (loginUserInfo?.userId).toString() + "_" + TimeUtils.getNowString(
                                TimeUtils.getSafeDateFormat("yyyyMMdd")
                            ) + "_Android" + ".zip"
                        File(
                            FilePathUtils.getCrashPath(BaseApplication.app),
                            zipName
                        ).absolutePath.apply {
                            try {
                                val list: ArrayList<String> = ArrayList()
                                // listFiles returns null when the path is not a directory, which
                                // leaves the list empty; only the top-level entries of the log
                                // directory are handed to zipFiles.
                                logFile.listFiles()?.forEach {
                                    list.add(it.absolutePath)
                                }
                                ZipUtils.zipFiles(list, this)
                            } catch (e: Exception) {
                            }
                        }
                    } else {
                        ""
                    }
                    // Must be set before the request is built, because filesToMultipartBodyParts
                    // reads it; the empty string from the else branch means no log part is sent.
                    feedbackReqBean.logFile = logZip
                    //压缩图片
                    val imageFiles = feedbackReqBean.imageFiles
                    if (!imageFiles.isNullOrEmpty()) {
                        val imagesMiFile: ArrayList<String> = ArrayList()
                        imageFiles.forEach {
                            // Each thumbnail goes into the crash directory as thumbnail_ plus the
                            // source file name, at quality 80, so two sources with the same name
                            // map to one output path.
                            val bitmap = CompressUtils.compressWithWidth(it)
                            val miFile =
                                FilePathUtils.getCrashPath(BaseApplication.app) + "/thumbnail_" + FileUtils.getFileName(
                                    it
                                )
                            CompressUtils.writeToFileAndRelease(bitmap, miFile, 80)
                            imagesMiFile.add(miFile)
                        }
                    }
                    // The API response becomes the result of withContext and is what onSuccess
                    // receives on the main thread.
                    async {
                        return@async HttpRequestManger.apiService.feedback(
                            keyToRequestBodyMap(feedbackReqBean),
                            filesToMultipartBodyParts(feedbackReqBean)
                        )
                    }.await()
                }
            }.onSuccess {
                // A response can arrive and still report failure through isSuccess; for the UI
                // this is handled the same way as a thrown exception.
                if (it.isSuccess()) {
                    if (!auto) {
                        LiveBus.get().postEvent("mine_help_post_result_success", true)
                    }
                    TempLogUtil.debug("预警提交成功")
                } else {
                    if (!auto) {
                        LiveBus.get().postEvent("mine_help_post_result_fail", true)
                    }
                    TempLogUtil.debug("预警提交失败--->${it.msg}")
                }
            }.onFailure {
                if (!auto) {
                    LiveBus.get().postEvent("mine_help_post_result_fail", true)
                }
                TempLogUtil.debug("预警提交失败--->${it.message}")
            }
        }
    }

    /**
     * Each value becomes a multipart/form-data text part keyed by its field name; type, opinion,
     * phoneNum and pdate are always put in the map, homeworkArgs and labels only when present.
     */
    private fun keyToRequestBodyMap(feedbackReqBean: FeedbackReqBean): HashMap<String, RequestBody> {
        val map = HashMap<String, RequestBody>()
        val body1: RequestBody =
            RequestBody.create(MediaType.parse("multipart/form-data"), feedbackReqBean.type.toString())
        map["type"] = body1
        val body2: RequestBody =
            RequestBody.create(MediaType.parse("multipart/form-data"), feedbackReqBean.opinion)
        map["opinion"] = body2
        val body3: RequestBody =
            RequestBody.create(MediaType.parse("multipart/form-data"), feedbackReqBean.phoneNum)
        map["phoneNum"] = body3
        val body4: RequestBody =
            RequestBody.create(MediaType.parse("multipart/form-data"), feedbackReqBean.pdate)
        map["pdate"] = body4
        if (feedbackReqBean.homeworkArgs != null) {
            val body5: RequestBody = RequestBody.create(
                MediaType.parse("multipart/form-data"),
                GsonUtils.toJson(feedbackReqBean.homeworkArgs)
            )
            map["homeworkArgs"] = body5
        }
        feedbackReqBean.labels?.let {
            if (it.isNotEmpty()) {
                val body6: RequestBody =
                    RequestBody.create(
                        MediaType.parse("multipart/form-data"),
                        GsonUtils.toJson(feedbackReqBean.labels).replace("[", "").replace("]", "")
                    )
                map["labels"] = body6
            }
        }
        return map
    }

    /**
     * The log zip is sent under the field logFile and each path in imageFiles under the field
     * images, each using the file's own name.
     */
    private fun filesToMultipartBodyParts(
        feedbackReqBean: FeedbackReqBean,
    ): List<MultipartBody.Part> {
        val files: MutableList<MultipartBody.Part> = ArrayList()
        val logFile = MultipartBody.Part.createFormData(
            "logFile",
            File(feedbackReqBean.logFile).name,
            RequestBody.create(
                MediaType.parse("multipart/form-data"),
                File(feedbackReqBean.logFile)
            )
        )
        // The log part is built first but kept only when the path is non-empty, so a report made
        // without a log directory sends only image parts.
        if (!feedbackReqBean.logFile.isNullOrEmpty()) files.add(logFile)
        feedbackReqBean.imageFiles?.let {
            if (it.isNotEmpty()) {
                it.forEach {
                    val image = MultipartBody.Part.createFormData(
                        "images",
                        File(it).name,
                        RequestBody.create(
                            MediaType.parse("multipart/form-data"),
                            File(it)
                        )
                    )
                    files.add(image)
                }
            }
        }
        return files
    }

}
