/*
 * Shows the logged-in user's avatar and lets them replace it from the album or the camera, or save
 * the shown image to the device gallery. Each choice in the bottom dialog first asks for a
 * permission, then starts Matisse or a capture intent, and the result comes back in
 * onActivityResult. From there the source file and Uri go through checkFileAndCrop to a square
 * uCrop screen that writes into cacheDir. The cropped file is uploaded through the view model, and
 * createObserver reacts to the returned URL. initMediaStoreCompat runs in initView, so the
 * lateinit capture helper exists before any capture or capture result.
 */
package cn.com.dratavo.b_module_mine.ui

import android.content.ContentValues
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.widget.ImageView

import cn.com.dratavo.a_common.app.event.LiveBus
import cn.com.dratavo.a_common.app.ext.loadUrl
import cn.com.dratavo.a_common.app.permissions.PermissionsHelper
import cn.com.dratavo.a_common.app.util.CacheUtil
import cn.com.dratavo.a_common.app.util.ToastUtil
import cn.com.dratavo.a_common.ui.base.BaseActivity
import cn.com.dratavo.b_module_mine.R
import cn.com.dratavo.b_module_mine.view.BottomAvatarDialog
import cn.com.dratavo.b_module_mine.viewmodel.VMUploadPhoto

import com.blankj.utilcode.util.AppUtils
import com.github.chrisbanes.photoview.PhotoView
import com.yalantis.ucrop.UCrop
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.impl.GlideEngine
import com.zhihu.matisse.internal.entity.CaptureStrategy
import com.zhihu.matisse.internal.entity.SelectionSpec
import com.zhihu.matisse.internal.ui.adapter.AlbumMediaAdapter
import com.zhihu.matisse.internal.utils.MediaStoreCompat
import com.zhihu.matisse.internal.utils.SingleMediaScanner

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

import kotlinx.android.synthetic.main.fragment_avatar.*

import me.hgj.jetpackmvvm.ext.util.toStringNotNull
import me.hgj.jetpackmvvm.ext.view.setOnClickListenerNoRepeat

/**
 * 描述：头像编辑界面
 */
class AvatarActivity : BaseActivity<VMUploadPhoto>(), AlbumMediaAdapter.OnPhotoCapture {
    /**
     * Request codes that tell apart the result branches in onActivityResult; crop results use
     * UCrop.REQUEST_CROP instead.
     */
    private val requestCodeChoose = 100
    private val requestCodeCapture = 24
    /**
     * Built only in initDialog, so the permission callbacks that dismiss it rely on the dialog
     * having been opened first.
     */
    private lateinit var bottomDialog: BottomAvatarDialog
    /**
     * Holds the Uri and path of the latest capture, which onActivityResult reads back because the
     * capture result carries no data of its own.
     */
    private lateinit var mMediaStoreCompat: MediaStoreCompat
    private lateinit var mSpec: SelectionSpec

    override fun layoutId(): Int = R.layout.fragment_avatar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initStatusBar(true)
    }

    override fun initView(savedInstanceState: Bundle?) {
        initTitleBar(getString(R.string.title_head_photo),true)
        iv_menu.setOnClickListenerNoRepeat { initDialog() }
        iv_menu.visibility = View.GONE
        // toStringNotNull passes a string to loadUrl even when the cached personal center or its
        // photo is null; the mipmap is passed as the default image.
        img_photo.loadUrl(CacheUtil.personalCenter?.photo.toStringNotNull(), R.mipmap.mine_edit_avatar)
        initMediaStoreCompat()
    }

    private fun initMediaStoreCompat() {
        mSpec = SelectionSpec.getInstance()
        // 是否使用相机拍照
        mSpec.capture = true
        // 配置拍照存储策略
        mSpec.captureStrategy = CaptureStrategy(true, AppUtils.getAppPackageName() + ".android7.FileProvider", "headPhoto")
        // capture is set to true just above, so this branch runs and mMediaStoreCompat is always
        // initialised here.
        if (mSpec.capture) {
            mMediaStoreCompat = MediaStoreCompat(mActivity)
            if (mSpec.captureStrategy == null) throw RuntimeException("Don't forget to set CaptureStrategy.")
            mMediaStoreCompat.setCaptureStrategy(mSpec.captureStrategy)
        }
    }

    /**
     * 初始化 dialog
     */
    private fun initDialog() {
        // A new dialog is built on each click and replaces the previous one in the field.
        bottomDialog = BottomAvatarDialog(mActivity, object : BottomAvatarDialog.BottomListener {
            // 从相册选择
            override fun selectFromAlbum() {
                selectPhotoFromAlbum()
            }

            // 保存到相册
            override fun savePhoto() {
                savePhotoToAlbum()
            }

            // 拍照
            override fun takePhoto() {
                takePhotoFromCamera()
            }
        })
        bottomDialog.show()
    }

    /**
     * 从相册选择
     */
    private fun selectPhotoFromAlbum() {
        PermissionsHelper.requestStorage(mActivity, object : PermissionsHelper.Callback {
            override fun onGranted(info: List<String>) {
                // Dismissing and navigating happen only in onGranted; nothing runs if the
                // permission is refused.
                bottomDialog.dismiss()
                navigateToAlbum()
            }
        })
    }

    /**
     * 跳转到系统相册
     */
    fun navigateToAlbum() {
        // Limits the picker to one image in portrait without preview, so at most one item comes
        // back under requestCodeChoose.
        Matisse.from(this)
            .choose(MimeType.ofImage())
            .countable(true)
            .maxSelectable(1)
            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            .thumbnailScale(0.85f)
            .imageEngine(GlideEngine())
            .showPreview(false)
            .forResult(requestCodeChoose)
    }

    /**
     * 拍照
     */
    private fun takePhotoFromCamera() {
        PermissionsHelper.requestCamera(mActivity, object : PermissionsHelper.Callback {
            override fun onGranted(permissions: List<String>) {
                bottomDialog.dismiss()
                capture()
            }
        })
    }

    /**
     * 保存到相册
     */
    private fun savePhotoToAlbum() {
        PermissionsHelper.requestStorage(mActivity, object : PermissionsHelper.Callback {
            override fun onGranted(info: List<String>) {
                bottomDialog.dismiss()
                saveImageToGallery(findViewById(R.id.img_photo))
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK results are routed by request code; a cancelled pick, capture or crop
        // falls through every branch and does nothing.
        if (resultCode == RESULT_OK && requestCode == requestCodeChoose) { //系统相册
            val mSelected = Matisse.obtainResult(data)
            val mSelectedPath = Matisse.obtainPathResult(data)
            // Continues only when exactly one path was returned, so an empty or multi-item result
            // is ignored.
            if (mSelectedPath != null && mSelectedPath.size == 1 && mSelected != null) {
                mSelected[0]?.let {
                    //照片的原地址
                    val path = File(mSelectedPath[0])
                    //先判断这个文件是否存在
                    checkFileAndCrop(path, it!!)
                }
            }
        } else if (resultCode == RESULT_OK && requestCode == requestCodeCapture) { //摄像头
            val mCurrentPhotoUri = mMediaStoreCompat.currentPhotoUri
            val mCurrentPhotoPath = mMediaStoreCompat.currentPhotoPath
            val file = File(mCurrentPhotoPath)
            checkFileAndCrop(file, mCurrentPhotoUri)
            // Scans the new capture so it shows in the gallery; the callback only logs.
            SingleMediaScanner(mActivity, mCurrentPhotoPath) {
                Log.i("SingleMediaScanner", "scan finish!")
            }
        } else if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) { //剪切
            // The output Uri is the cacheDir file that cropPicture chose.
            val resultUri = if (data != null) UCrop.getOutput(data) else null
            resultUri?.let {
                uploadPhoto(it)
            }
        } else if (resultCode == UCrop.RESULT_ERROR) { // 剪切失败
            val cropError = if (data != null) UCrop.getError(data) else null
            ToastUtil.showShort(cropError?.message)
        }
    }

    /**
     * Also serves AlbumMediaAdapter.OnPhotoCapture; the photo comes back under requestCodeCapture.
     */
    override fun capture() {
        mMediaStoreCompat.dispatchCaptureIntent(mActivity, requestCodeCapture)
    }

    /**
     * 文件校验并且进行剪切图片
     */
    private fun checkFileAndCrop(path: File, uri: Uri) {
        // A missing source file or a directory is skipped silently, with no crop and no message.
        if (path.exists() && path.isFile) {
            // The name is the current time in milliseconds, so a value of 1000 gives "1000.png"
            // and each crop gets a new cache file.
            cropPicture(uri, "${System.currentTimeMillis()}.png")
        }
    }

    /**
     * 配置剪切参数
     */
    private fun cropPicture(uri: Uri, picName: String) {
        val options = UCrop.Options()
        //是否显示中间的网格线
        options.setShowCropGrid(false)
        //底部容器是否隐藏
        options.setHideBottomControls(true)
        //是否显示圆形遮罩层
        options.setCircleDimmedLayer(true)
        //是否显示边框
        options.setShowCropFrame(false)
        // Forces a 1:1 ratio under a circular mask, and uCrop reports back to onActivityResult
        // with UCrop.REQUEST_CROP.
        UCrop.of(uri, Uri.fromFile(File(cacheDir, picName))).withAspectRatio(1f, 1f).withOptions(options).start(mActivity)
    }

    /**
     * 观察头像上传结果
     */
    override fun createObserver() {
       // Observes for the activity's lifecycle; each emitted value is the URL of the new photo,
       // which replaces the shown image.
       mViewModel.uploadPhotoData.observe(mActivity) {
           showToast(R.string.tip_upload_success)
           findViewById<PhotoView>(R.id.img_photo).loadUrl(it, R.mipmap.mine_edit_avatar)
           // Writes the cached login user back unchanged, then posts "mine_refer_user_info" so
           // listeners on LiveBus can refresh their user data.
           CacheUtil.getLoginUserInfo()?.apply {
                CacheUtil.setLoginUserInfo(this)
                LiveBus.get().postEvent("mine_refer_user_info", true)
            }
        }
    }

    /**
     * 上传图片
     */
    private fun uploadPhoto(resultUri: Uri) {
        // Reading resultUri.path works because the crop output was made with Uri.fromFile, a file
        // Uri.
        val file = File(resultUri.path)
        if (file.exists() && file.isFile){
            mViewModel.uploadPhoto(file)
        } else{
            ToastUtil.showShort(R.string.tip_upload_error)
        }
    }

    /**
     * 保存头像到相册
     */
    private fun saveImageToGallery(imageView: ImageView) {
        // String concatenation turns a null userInfo or userId into "Avatar_null.png".
        val myImageFileName = "Avatar_" + CacheUtil.getLoginUserInfo()?.userId + ".png"
        imageView.isDrawingCacheEnabled = true
        // The cast assumes the view holds a BitmapDrawable; any other drawable throws
        // ClassCastException.
        val drawable = imageView.drawable as BitmapDrawable
        val bitmap = drawable.bitmap

        // From Android Q the image is inserted through MediaStore under Pictures; older versions
        // write straight into the public Pictures directory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val contentValues = ContentValues()
            contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, myImageFileName)
            contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/png")
            contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
            val uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
            try {
                val outputStream = contentResolver.openOutputStream(uri!!)
                // Quality 100 is ignored for PNG, which is lossless.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
                outputStream!!.close()
                ToastUtil.showShort(R.string.tip_save_success)
            } catch (e: IOException) {
                e.printStackTrace()
                ToastUtil.showShort(R.string.tip_save_fail)
            }
        } else { // Android Q 以下版本
            val storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            val file = File(storageDir, myImageFileName)
            try {
                val fileOutputStream = FileOutputStream(file)
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)
                fileOutputStream.close()
                ToastUtil.showShort(R.string.tip_save_success)
            } catch (e: IOException) {
                e.printStackTrace()
                ToastUtil.showShort(R.string.tip_save_fail)
            }
            // The scan makes the file visible to gallery apps, and it runs even when the write
            // above failed.
            MediaScannerConnection.scanFile(
                this,
                arrayOf(file.absolutePath),
                null,
                null
            )
        }
        // Resets the drawing cache flag that was set at the start of this method.
        imageView.isDrawingCacheEnabled = false
    }
}
