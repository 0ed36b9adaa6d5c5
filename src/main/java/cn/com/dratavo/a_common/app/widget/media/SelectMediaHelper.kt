/*
 * Converts media between the picture picker's LocalMedia and the app's ImageItem records, and
 * uploads ImageItem lists. switchFile turns picker results into ImageItems. When customData holds
 * ImageItem JSON with an id, it copies those server fields across. switchFile4HttpMedia goes the
 * other way for server-hosted items, and marks board items with chooseModel 4 so that switchFile
 * maps them back to type 4. uploadFile walks a list, counts items that already have an id as done,
 * uploads the rest, and reports progress and the final outcome through UploadCallback.
 */
package cn.com.dratavo.a_common.app.widget.media

import android.text.TextUtils

import cn.com.dratavo.a_common.app.config.HttpConfig
import cn.com.dratavo.a_common.app.util.GsonUtils
import cn.com.dratavo.a_common.data.ebook.ImageItem
import cn.com.dratavo.a_common.data.model.bean.UploadFileResult

import com.luck.picture.lib.entity.LocalMedia

import me.hgj.jetpackmvvm.ext.util.toIntOrZero

object SelectMediaHelper {

    /**
     * 文件类型转换
     */
    fun switchFile(result: ArrayList<LocalMedia>): ArrayList<ImageItem> {
        val imageFiles = ArrayList<ImageItem>()
        for (localMedia in result) {
            var filePath = localMedia.realPath
            // The compressed copy is used only when the picker flagged compression and gave a
            // non-empty compressPath; otherwise realPath stays.
            if (localMedia.isCompressed && !TextUtils.isEmpty(localMedia.compressPath)) {
                filePath = localMedia.compressPath
            }
            // 类型: 1 图片, 2 音频, 3 视频, 4 画板
            val item = ImageItem(1, filePath, localMedia.fileName)
            // A positive duration marks time-based media: mime types starting with audio become 2
            // and anything else becomes video 3. playTime is whole seconds, e.g. 65400 ms gives
            // 65.
            if (localMedia.duration > 0) {
                item.type = if (localMedia.mimeType?.startsWith("audio") == true) 2 else 3
                item.duration = localMedia.duration
                item.playTime = (localMedia.duration / 1000).toInt()
            }
            // This check runs after the duration step, so chooseModel 4 forces type 4 even for
            // media that has a duration.
            if (localMedia.chooseModel == 4) {
                item.type = 4
            }

            // When customData parses to an ImageItem with a non-empty id, its id, path, thumbnail,
            // local path, name and timing replace the local values. The type derived above is
            // kept.
            val temp = GsonUtils.jsonToBean(localMedia.customData,ImageItem::class.java)
            if (temp != null && temp.id.isNotEmpty()) {
                item.id = temp.id
                item.path = temp.path
                item.thumbFileId = temp.thumbFileId
                item.thumbUrl = temp.thumbUrl
                item.localPath = temp.localPath
                item.name = temp.name
                item.duration = temp.duration
                item.playTime = temp.playTime
            }
            imageFiles.add(item)
        }
        return imageFiles
    }

    /**
     * 文件类型转换
     */
    fun switchFile4HttpMedia(httpResult: ArrayList<ImageItem>?): ArrayList<LocalMedia> {
        val imageFiles = ArrayList<LocalMedia>()
        // A null list yields an empty result.
        httpResult?.let {
            for (item in it) {
                val localMedia = LocalMedia.generateHttpAsLocalMedia(HttpConfig.fullUrl(item.path))
                if (item.type == 3) {
                    localMedia.mimeType = "video"
                    // playTime is in seconds here and is scaled to milliseconds, e.g. 65 gives
                    // 65000, the inverse of the division in switchFile.
                    localMedia.duration = item.playTime.toIntOrZero() * 1000L
                    localMedia.videoThumbnailPath = item.thumbUrl
                    localMedia.fileName = item.name
                }else if (item.type == 2){
                    localMedia.mimeType = "audio"
                    localMedia.duration = item.playTime.toIntOrZero() * 1000L
                } else if (item.type == 4) {
                    localMedia.mimeType = "image/jpeg"
                    // chooseModel 4 is what switchFile reads to restore type 4.
                    localMedia.chooseModel = 4
                } else {
                    localMedia.mimeType = "image/jpeg"
                }
                imageFiles.add(localMedia)
            }
        }
        return imageFiles
    }

    fun uploadFile(answerImageList: ArrayList<ImageItem>?,uploadCallback: UploadCallback? = null){

        // Without a callback nothing is uploaded at all.
        if (uploadCallback == null) return
        if (answerImageList.isNullOrEmpty()) {
            // A null or empty list reports success at once, without calling onUploadStart.
            uploadCallback?.onUploadResult(true)
            return
        }

        // successNum is shared by the branch for items that already have an id and by every upload
        // callback. Success is reported only when it reaches totalNum, e.g. two items with ids
        // plus one finished upload out of three.
        var successNum = 0
        val totalNum = answerImageList.size
        uploadCallback.onUploadStart()
        answerImageList.forEach {
            if (!TextUtils.isEmpty(it.id)) {
                successNum++
                uploadCallback?.onUploading(successNum,totalNum)
                if (successNum >= totalNum) {
                    uploadCallback?.onUploadResult(true)
                }
            } else {
                FileUploadHelper().uploadFileBySwitch(it,
                    object : FileUploadHelper.UploadCallback {
                        override fun onSuccess(uploadFileResult: UploadFileResult) {
                            // The server result overwrites name, id and path. Images (1) and board
                            // items (4) also use the uploaded file itself as their thumbnail.
                            it.name = uploadFileResult.name
                            it.id = uploadFileResult.id
                            it.path = uploadFileResult.fileUrl
                            if (it.type == 1 || it.type == 4) {
                                it.thumbFileId = uploadFileResult.id
                                it.thumbUrl = uploadFileResult.fileUrl
                            }
                            successNum++
                            uploadCallback?.onUploading(successNum,totalNum)
                            if (successNum >= totalNum) {
                                uploadCallback?.onUploadResult(true)
                            }
                        }

                        // Each failed upload reports false and does not stop the other uploads.
                        // The count can then no longer reach totalNum, so true never follows.
                        override fun onError(errorMsg: String) {
                            uploadCallback?.onUploadResult(false)
                        }
                    })
            }
        }
    }

    /**
     * Receives onUploadStart before any progress, onUploading with the running count after each
     * finished item, and onUploadResult with the outcome.
     */
    interface UploadCallback{
        fun onUploadStart()
        fun onUploading(successNum: Int,totalNum: Int)
        fun onUploadResult(isSuccess: Boolean)
    }
}
