/*
 * Sends one chunk of a file as a multipart request on the IO dispatcher and drives the helper's
 * chunked upload loop from the result. Chunk numbering and totals come from the helper's shared
 * totalFileSize, successChunkFileSize and UPLOAD_PART_SIZE, so successChunkFileSize must advance
 * only after a chunk succeeds. On success the helper is asked for the next slice or, once all
 * bytes are counted, for the merge. A failed response or a thrown exception goes to the helper's
 * failure path.
 */
package cn.com.dratavo.a_common.app.widget.media

import cn.com.dratavo.a_common.data.model.bean.UploadFileBean
import cn.com.dratavo.a_common.data.model.bean.UploadFileProgress
import cn.com.dratavo.a_common.data.repository.request.HttpRequestManger

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * 上传一个分片，成功后继续上传下一片或合并分片
 */
internal class FileUploadHelperUploadFileSliceClosure(
    private val uploadFile: File,
    private val currentParts: ByteArray,
    private val fileBean: UploadFileBean,
    private val helper: FileUploadHelper,
    private val currentChunkFileSize: Int
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        runCatching {
            withContext(Dispatchers.IO) {
                //字节转rul requestBody
                val requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), currentParts)
                val bodyFile = MultipartBody.Part.createFormData(
                    "file",
                    uploadFile.name,
                    requestBody
                )

                val sliceId = MultipartBody.Part.createFormData(
                    "sliceId",
                    fileBean.sliceId
                )
                //总共分了多少片
                val chunks = (helper.totalFileSize / helper.UPLOAD_PART_SIZE).toInt() + 1
                val chunksMultipartBody =
                    MultipartBody.Part.createFormData("chunks", chunks.toString())
                //当前是第几片
                val currentChunks = (helper.successChunkFileSize / helper.UPLOAD_PART_SIZE).toInt() + 1
                val chunkMultipartBody =
                    MultipartBody.Part.createFormData("chunk", currentChunks.toString())
                // The declared chunk size is the configured part size, not this slice's real
                // length currentChunkFileSize, which can be smaller for the last slice.
                val chunkFileSizeMultipartBody = MultipartBody.Part.createFormData(
                    "chunkFileSize",
                    helper.UPLOAD_PART_SIZE.toString()
                )

                val fileSizeMultipartBody = MultipartBody.Part.createFormData(
                    "fileSize",
                    helper.totalFileSize.toString()
                )

                //调用上传风片接口
                HttpRequestManger.apiService.uploadFileSliceList(
                    bodyFile,
                    sliceId,
                    chunksMultipartBody,
                    chunkMultipartBody,
                    chunkFileSizeMultipartBody,
                    fileSizeMultipartBody
                )
            }
        }.onSuccess {
            if (it.isSuccess()) {
                //上传下一片
                //当前已上传成功字节数
                helper.successChunkFileSize = helper.successChunkFileSize + currentChunkFileSize
                if (helper.successChunkFileSize < helper.totalFileSize) {
                    //显示进度
                    helper.sliceUploadCallback?.onUploadProgress(
                        UploadFileProgress(
                            helper.successChunkFileSize,
                            helper.totalFileSize
                        )
                    )
                    //继续调用上传分片
                    helper.uploadFileSlice(fileBean)
                } else {
                    //上传完成
                    //合并分片
                    helper.uploadFileMerge(fileBean)
                    //显示进度
                    helper.sliceUploadCallback?.onUploadProgress(
                        UploadFileProgress(
                            helper.totalFileSize,
                            helper.totalFileSize
                        )
                    )
                }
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
