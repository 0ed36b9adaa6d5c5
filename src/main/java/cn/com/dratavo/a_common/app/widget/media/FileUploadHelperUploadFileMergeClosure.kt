/*
 * Asks the server, on the IO dispatcher, to merge the slices uploaded under the bean's slice id.
 * The slice callback gets the result only when the response succeeds with a non-empty file URL;
 * otherwise the helper's failure path runs.
 */
package cn.com.dratavo.a_common.app.widget.media

import android.text.TextUtils

import cn.com.dratavo.a_common.data.model.bean.UploadFileBean
import cn.com.dratavo.a_common.data.repository.request.HttpRequestManger

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import me.hgj.jetpackmvvm.ext.util.toStringOrZero

/**
 * 请求合并已上传的分片，成功后回调文件结果
 */
internal class FileUploadHelperUploadFileMergeClosure(
    private val fileBean: UploadFileBean,
    private val helper: FileUploadHelper
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        runCatching {
            withContext(Dispatchers.IO) {
                // A play time of zero or less is sent as an empty string instead of a number.
                val playTime = if (fileBean.playTime > 0)
                    fileBean.playTime.toStringOrZero()
                else
                    ""
                HttpRequestManger.apiService
                    .uploadFileMergeSlice(fileBean.sliceId, playTime)!!
            }
        }.onSuccess {
            // A successful response with no result or an empty file URL still counts as a failure.
            if (it.isSuccess() && it.result != null && !TextUtils.isEmpty(it.result!!.fileUrl)) {
                helper.sliceUploadCallback?.onSuccess(it.result!!)
            } else {
                //上传失败
                helper.uploadFileFail(it.errorMsg)
            }
        }.onFailure {
            //上传失败
            helper.uploadFileFail()
        }
    }
}
