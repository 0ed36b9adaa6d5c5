/*
 * Uploads a local media file to a server, either in one multipart request or in slices. For sliced
 * uploads it first asks the server for a slice id, then reads the file in fixed-size blocks
 * starting at a saved offset and launches a separate closure for each block. A merge step also
 * runs as its own closure. Results and errors reach an UploadCallback; in slice mode that
 * callback, the offset and the total size are instance fields shared with the closures, so
 * starting a second sliced upload on the same helper overwrites the first one's state. Network
 * calls run on Dispatchers.IO inside a new MainScope, and callbacks fire back on the main thread.
 */
package cn.com.dratavo.a_common.app.widget.media

import android.text.TextUtils
import cn.com.dratavo.a_common.app.util.CacheUtil
import cn.com.dratavo.a_common.data.ebook.ImageItem
import cn.com.dratavo.a_common.data.model.bean.UploadFileBean
import cn.com.dratavo.a_common.data.model.bean.UploadFileProgress
import cn.com.dratavo.a_common.data.model.bean.UploadFileResult
import cn.com.dratavo.a_common.data.repository.request.HttpRequestManger
import cn.com.dratavo.a_common.ebook.config.HttpAPI
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class FileUploadHelper{

    interface UploadCallback {
        fun onSuccess(uploadFileResult: UploadFileResult)
        fun onUploadProgress(progress: UploadFileProgress) {}
        fun onError(errorMsg: String)
    }
    internal var defaultError = "上传失败"
    /**
     * Block size of 5 × 1024 × 1024 = 5,242,880 bytes; getBlock allocates a buffer this large for
     * every slice it reads.
     */
    internal var UPLOAD_PART_SIZE: Int = 5 * 1024 * 1024
    internal var sliceUploadCallback: UploadCallback? = null
    /**
     * getBlock seeks to this offset; it is reset to 0 whenever a new sliced upload starts.
     */
    internal var successChunkFileSize: Long = 0L//继续上传的起始位置
    internal var totalFileSize: Long = 0L


    /**
     * 根据媒体类型-上传文件
     */
    fun uploadFileBySwitch(imageItem: ImageItem, uploadCallback: UploadCallback){


        val iFile = File(imageItem.localOrRemotePath)

        // Only type 3 items take the sliced path, and only they carry playTime; every other type
        // goes up in a single request.
        if (imageItem.type == 3) {
            val fileName =  iFile.name
            val playTime = imageItem.playTime
            uploadFile(UploadFileBean(iFile.path, fileName,playTime),true, uploadCallback)
        } else {
            val fileName =  iFile.name
            uploadFile(UploadFileBean(iFile.path, fileName),false, uploadCallback)
        }
    }
    /**
     * @param fileBean 文件
     * @param sliceUpload 是否分段上传
     */
    fun uploadFile(fileBean: UploadFileBean,sliceUpload : Boolean = false, uploadCallback: UploadCallback) {
        if(sliceUpload) {
            uploadFileGetSliceId(fileBean, uploadCallback)
        }else{
            // 直接上传文件
            MainScope().launch {
                runCatching {
                    withContext(Dispatchers.IO) {
                        val file = File(fileBean.filePath)
                        val requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file)
                        val body = MultipartBody.Part.createFormData("file", file.name, requestFile)
                        val boxURL = CacheUtil.getBoxApiUrl(true) + HttpAPI.File_Upload_One
                        HttpRequestManger.apiService.uploadOneFileOrBox(boxURL, body, HashMap())!!
                    }
                }.onSuccess {
                    // Success needs three things: the server's success flag, a non-null result and
                    // a non-empty fileUrl. Otherwise the server's errorMsg is passed on, or
                    // defaultError if that message is blank.
                    if (it.isSuccess() && it.result != null && !TextUtils.isEmpty(it.result!!.fileUrl)) {
                        uploadCallback.onSuccess(it.result!!)
                    } else {
                        uploadCallback.onError(if (it.errorMsg.isNullOrEmpty()) defaultError else it.errorMsg!!)
                    }
                }.onFailure {
                    // Any thrown exception, including the !! on a null response, is reported with
                    // only defaultError.
                    uploadCallback.onError(defaultError)
                }
            }
        }
    }



    /**
     * 获取文件id
     */
    private fun uploadFileGetSliceId(fileBean: UploadFileBean, uploadCallback: UploadCallback) {
        // Resetting before the id request keeps a previous upload's offset and total from leaking
        // into this one.
        successChunkFileSize = 0
        totalFileSize = 0
        sliceUploadCallback = uploadCallback
        MainScope().launch {
            runCatching {
                withContext(Dispatchers.IO) {
                    val file = File(fileBean.filePath)
                    HttpRequestManger.apiService.uploadFileGetSliceId(
                        fileBean.fileName,
                        file.length().toString()
                    )!!
                }
            }.onSuccess {
                if (it.isSuccess() && !it.result.isNullOrEmpty()) {
                    fileBean.sliceId = it.result?:""
                    uploadFileSlice(fileBean)
                    // Sent after uploadFileSlice has had its chance to set totalFileSize. If the
                    // first block could not be read, the error has already been reported and the
                    // total is still 0.
                    sliceUploadCallback?.onUploadProgress(UploadFileProgress(0,totalFileSize))
                } else {
                    uploadFileFail(it.errorMsg)
                }
            }.onFailure {
                uploadFileFail()
            }
        }
    }

    /**
     * 分片上传
     */
    internal fun uploadFileSlice(fileBean: UploadFileBean) {
        val file = File(fileBean.filePath)
        val block = getBlock(file, successChunkFileSize, UPLOAD_PART_SIZE)
        if (null == block) {
            uploadFileFail()
        } else {
            totalFileSize = file.length()
            // This is the block's byte length, not an ordinal. For example, a 12 MiB file at
            // offset 10 MiB gives 2,097,152.
            val chunkIndex = block.size
            MainScope().launch(block = FileUploadHelperUploadFileSliceClosure(file, block, fileBean, this, chunkIndex))
        }
    }

    /**
     * Returns null at end of file or on IOException, and trims a short read. For example, 12 MiB
     * read from offset 10 MiB returns a new 2,097,152-byte array.
     */
    private fun getBlock(file: File?, offset: Long, blockSize: Int): ByteArray? {
        var byteBlock: ByteArray? = ByteArray(blockSize)
        var raf: RandomAccessFile? = null
        try {
            raf = RandomAccessFile(file, "r")
            raf.seek(offset)

            val length = raf.read(byteBlock)
            // -1 means the offset is at or past the end of the file, so an empty file fails on its
            // very first block.
            if (length == -1) {
                byteBlock = null
            } else if (length != blockSize) {
                val data = ByteArray(length)
                System.arraycopy(byteBlock, 0, data, 0, length)
                byteBlock = data
            }
        } catch (e: IOException) {
            e.printStackTrace()
            byteBlock = null
        } finally {
            try {
                raf?.close()
            } catch (ignored: IOException) {
            }
        }
        return byteBlock
    }

    /**
     * 合并
     */
    internal fun uploadFileMerge(fileBean: UploadFileBean) {
        MainScope().launch(block = FileUploadHelperUploadFileMergeClosure(fileBean, this))
    }

    /**
     * A null or empty message falls back to defaultError. The call does nothing if no sliced
     * upload has stored a callback.
     */
    internal fun uploadFileFail(errorMsg: String? = "") {
        sliceUploadCallback?.onError(if (TextUtils.isEmpty(errorMsg)) defaultError else errorMsg!!)
    }
}
