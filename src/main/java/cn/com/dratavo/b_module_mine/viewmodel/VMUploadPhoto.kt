/*
 * Sets a new avatar in two chained requests. The first uploads the picked image file, and the
 * second saves the returned URL as the avatar. uploadPhotoData gets a value only when both steps
 * succeed. A failure in either step shows the same tip_upload_fail toast instead.
 */
package cn.com.dratavo.b_module_mine.viewmodel

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import cn.com.dratavo.a_common.app.network.requestObj
import cn.com.dratavo.a_common.app.util.ToastUtil
import cn.com.dratavo.a_common.data.repository.request.HttpRequestManger
import cn.com.dratavo.b_module_mine.R
import java.io.File
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class VMUploadPhoto :BaseViewModel(){
    var uploadPhotoData = MutableLiveData<String>()

    fun uploadPhoto(file: File) {
        // The whole file goes in one multipart part under the form field "file", keeping its own
        // file name.
        val requestFile: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        val imgFile: MultipartBody.Part = MultipartBody.Part.createFormData("file", file.name, requestFile)
        requestObj(
            httpReqBlock = { HttpRequestManger.apiService.uploadOneFile(imgFile)!! },
            callback = {
                if (it.isSuccess() && !TextUtils.isEmpty(it.result?.fileUrl)) {
                    //拿到url后更新头像
                    savePhoto(it.result!!.fileUrl)
                } else {
                    //显示失败的文字
                    ToastUtil.showShort(R.string.tip_upload_fail)
                }
            }
        )
    }

    /**
     * This is only reached from uploadPhoto's callback, after a non-empty URL came back.
     */
    private fun savePhoto(fileUrl: String) {
        requestObj(
            httpReqBlock = { HttpRequestManger.apiService.updateAvatar(fileUrl) },
            callback = {
                if (it.isSuccess() && !TextUtils.isEmpty(it.result)){
                    // Posts the uploaded URL rather than the save response, whose result is only
                    // checked for being non-empty.
                    uploadPhotoData.postValue(fileUrl)
                }else{
                    ToastUtil.showShort(R.string.tip_upload_fail)
                }
            }
        )
    }
}
