/*
 * Provides a media picking panel in which buttons for camera photo, camera video, gallery,
 * whiteboard drawing and text image all feed one grid backed by mAdapter.data. Every source ends
 * in handlerSelectResults, which fills in missing sizes, merges items by id or path, recounts each
 * kind in handlerCount, then refreshes the grid and reports the whole list through
 * Callback.onMediaResult. The counts and the max fields gate every entry point. Whiteboard and
 * text-image bitmaps, paths and text stay in fields until their item is deleted. init must run
 * before any button is used, because it sets the callback, the engines and the grid.
 */
package cn.com.dratavo.a_common.app.widget.media

import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import cn.com.dratavo.a_common.R
import cn.com.dratavo.a_common.app.application.BaseApplication
import cn.com.dratavo.a_common.app.config.ENV
import cn.com.dratavo.a_common.app.config.FilePathUtils
import cn.com.dratavo.a_common.app.config.HttpConfig
import cn.com.dratavo.a_common.app.permissions.PermissionsHelper
import cn.com.dratavo.a_common.app.pic.GlideEngine
import cn.com.dratavo.a_common.app.pic.IjkPlayerEngine
import cn.com.dratavo.a_common.app.pic.ImageFileCompressEngine
import cn.com.dratavo.a_common.app.util.GsonUtils
import cn.com.dratavo.a_common.app.util.TempLogUtil
import cn.com.dratavo.a_common.app.util.ToastUtil
import cn.com.dratavo.a_common.data.ebook.ImageItem
import cn.com.dratavo.a_common.ebook.util.ImageUtils
import cn.com.dratavo.a_common.ui.image.ImagePreViewActivity
import cn.com.dratavo.a_common.ui.imageedit.ImageEditBean
import cn.com.dratavo.a_common.ui.imageedit.ImageEditCallback
import cn.com.dratavo.a_common.ui.imageedit.ImageEditHelper
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.luck.picture.lib.animators.AnimationType
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.config.SelectLimitType
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectorConfig
import com.luck.picture.lib.decoration.GridSpacingItemDecoration
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.engine.VideoPlayerEngine
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnExternalPreviewEventListener
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.luck.picture.lib.interfaces.OnSelectLimitTipsListener
import com.luck.picture.lib.thread.PictureThreadUtils
import com.luck.picture.lib.utils.DensityUtil
import com.luck.picture.lib.utils.MediaUtils
import com.luck.picture.lib.utils.PictureFileUtils
import kotlinx.android.synthetic.main.view_select_media.view.*
import me.hgj.jetpackmvvm.ext.view.setOnClickListenerNoRepeat
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import java.io.File

class SelectMediaView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int? = 0
) : ConstraintLayout(context, attributeSet, defStyleAttr!!) {
    /**
     * Set only by init; until then, the picker start/cancel notices and result notices are skipped
     * through the safe calls.
     */
    private var callback: Callback? = null
    private var imageEngine: ImageEngine? = null
    private var videoPlayerEngine: VideoPlayerEngine<*>? = null
    private var imageFileCompressEngine: ImageFileCompressEngine? = null

    /**
     * Counts are never incremented elsewhere; handlerCount rebuilds all four from mAdapter.data
     * after every add or delete, so they always match the grid.
     */
    private var selectVideoNum = 0//小视频数量
    private var selectBoardNum = 0//画板数量
    private var selectImageNum = 0//图片数量
    private var selectTextImageNum = 0//文字图数量


    /**
     * Not a val because performClickTakePhoto can replace it; the gallery limit and the image
     * toasts read it at call time.
     */
    private var maxSelectImageNum = 3
    private val maxSelectVideoNum = 1
    private val maxSelectBoardNum = 1//最多上传1个画板
    private val maxSelectTextImageNum = 1//最多上传1个文本
    /**
     * 10 * 60 = 600 seconds, used both as the camera recording limit and as the gallery duration
     * limit; the gallery tip turns it back into 600 / 60 = 10 minutes.
     */
    private var maxSelectVideoSecond = 10 * 60//最多上传视频时长(秒)


    /**
     * Its data list is the single record of what is selected; the counts, the dedup check and the
     * callback result are all derived from it.
     */
    private var mAdapter: BottomLocalMediaAdapter = BottomLocalMediaAdapter(context)
    /**
     * A set, so a path recorded twice from repeated camera results is deleted only once in
     * cleanupLocalFiles.
     */
    private val localFilePathsToDelete = mutableSetOf<String>()

    init {
        // Attaches the layout to this view, so the synthetic view references used in init resolve
        // against it.
        LayoutInflater.from(context).inflate(R.layout.view_select_media, this, true)
    }

    //hideVideo 隐藏小视频入口
    fun init(hideVideo: Boolean = true,
             hideText: Boolean = true,
             hideBoard: Boolean = true,
             callback: Callback) {
        // The engines are created here rather than at field time, so every picker or preview
        // opened later uses the instances made by the latest init call.
        this.callback = callback
        imageEngine = GlideEngine.createGlideEngine()
        videoPlayerEngine = IjkPlayerEngine()

        imageFileCompressEngine = ImageFileCompressEngine()

        // 设置点击和删除事件监听
        mAdapter.setOnItemClickListener(object : BottomLocalMediaAdapter.OnItemClickListener {
            // A tap on the board or text item reopens its editor with add=false, which skips the
            // count limit so an existing item can always be edited; other items open the preview.
            override fun onItemClick(v: View, position: Int) {
                if (isBoard(mAdapter.data[position])) {
                    openBoard(false)
                } else if (isTextImage(mAdapter.data[position])) {
                    openTextImage(false)
                } else {
                    openPreview(position)
                }
            }

            override fun onItemRemove(v: View, position: Int) {
                // Removal from the grid shares handlerDelete with deletion from the preview
                // screen.
                handlerDelete(position)
            }
        })

        // Four-column grid with 8dp spacing; the same layout is used for otherRecyclerView in
        // showOtherImage.
        mediaRecyclerView.layoutManager = FullyGridLayoutManager(context, 4, RecyclerView.VERTICAL, false)
        mediaRecyclerView.addItemDecoration(
            GridSpacingItemDecoration(4, DensityUtil.dip2px(context, 8f), false)
        )
        mediaRecyclerView.adapter = mAdapter
        mAdapter.notifyDataSetChanged()

        tv_action_photo.setOnClickListenerNoRepeat {
            // Camera and gallery go through a permission request first; the board and text buttons
            // open their editors directly because they only write into the app's board path.
            PermissionsHelper.requestCamera(context, SelectMediaViewInitClosure2x1(this@SelectMediaView))
        }
        tv_action_gallery.setOnClickListenerNoRepeat {
            PermissionsHelper.requestStorage(context, SelectMediaViewInitClosure3x1(this@SelectMediaView, hideVideo))
        }
        tv_action_video.setOnClickListenerNoRepeat {
            PermissionsHelper.requestCamera(context, SelectMediaViewInitClosure4x1(this@SelectMediaView))
        }
        tv_action_board.setOnClickListenerNoRepeat {
            openBoard(true)
        }
        tv_action_text.setOnClickListenerNoRepeat {
            openTextImage(true)
        }

        // Hiding the video button leaves the openGallery hideVideo flag as a separate input,
        // passed into the gallery closure above.
        if (hideVideo) {
            tv_action_video.visibility = View.GONE
        }
        if (hideText) {
            tv_action_text.visibility = View.GONE
        }
        if (hideBoard) {
            tv_action_board.visibility = View.GONE
        }

        if (ENV.isPocketPhone) {
            //相册选取 取消，只能用相机
            tv_action_gallery.visibility = View.GONE
        }
    }

    //====白板相关====

    private var whiteBoardBitmap: Bitmap? = null//白板

    /**
     * Filled by createBoardBitmapAndPath with a timestamped file name and cleared by
     * removeBoardBitmap, so a new board after deletion gets a new file.
     */
    private var whiteBoardBitmapPath = ""//白板绝对路径

    private fun openBoard(add: Boolean = false) {
        // The limit applies only to add=true from the board button; with maxSelectBoardNum at 1, a
        // second board cannot be added, but the existing one can still be reopened.
        if (add && selectBoardNum >= maxSelectBoardNum) {
            ToastUtil.show("最多只能上传${maxSelectBoardNum}个画板")
            return
        }
        // With no URL argument this creates a blank bitmap at once, so whiteBoardBitmap is set
        // before it is used below.
        createBoardBitmapIfNull()
        val boardImage = whiteBoardBitmap!!
        //启动白板编辑界面
        val imageList = arrayListOf(boardImage)
        val imageEditBean = ImageEditBean(isWhiteBoard = true, bitmapList = imageList)
        ImageEditHelper.launch(context, imageEditBean, object : ImageEditCallback {
            override fun onComplete(bitmap: Bitmap?, pageIndex: Int) {
                // The edited bitmap replaces the stored one and is written to the same path, so
                // the grid item keeps pointing at the current drawing.
                whiteBoardBitmap = bitmap
                ImageUtils.writeToFile(whiteBoardBitmap, whiteBoardBitmapPath, 100)

                //通知列表刷新
                var boardMedia = mAdapter.data.firstOrNull { isBoard(it) }

                // The first edit creates a media item from the written file; later edits update
                // the existing item in place and clear customData, so the item no longer carries
                // data copied over from a remote ImageItem.
                if (boardMedia == null) {
                    boardMedia = LocalMedia.generateLocalMedia(context, whiteBoardBitmapPath)
                } else {
                    boardMedia.path = whiteBoardBitmapPath
                    boardMedia.realPath = whiteBoardBitmapPath
                    boardMedia.customData = ""
                }
                // id and chooseModel 4 match the values showHistoryImage gives type-4 items, and
                // the fixed id makes the id-or-path check in handlerSelectResults skip a duplicate
                // add.
                boardMedia?.id = 4
                boardMedia?.chooseModel = 4
                handlerSelectResults(arrayListOf(boardMedia!!))

            }
        })
    }

    private fun removeBoardBitmap() {
        // Recycles the bitmap and clears the path, so the next openBoard builds a blank board with
        // a fresh file.
        whiteBoardBitmap?.recycle()
        whiteBoardBitmap = null
        whiteBoardBitmapPath = ""
    }

    private var text4Image = ""//图片上的文字

    private var text4ImageBitmap: Bitmap? = null//文本生成图片

    private var text4ImageBitmapPath = ""//文本生成图片路径

    private fun openTextImage(add: Boolean = false) {
        if (add && selectTextImageNum >= maxSelectTextImageNum) {
            ToastUtil.show("最多只能上传${maxSelectTextImageNum}个文本")
            return
        }

        // The path is created only when empty, so repeated edits overwrite one file and keep
        // text4Image for re-editing; after removeTextImageBitmap the text resets and a new file
        // name is made.
        if (TextUtils.isEmpty(text4ImageBitmapPath)) {
            text4Image = ""
            text4ImageBitmapPath =
                FilePathUtils.getBoardPath(BaseApplication.app) + File.separator + "text_" + System.currentTimeMillis() + ".jpg"
        }

        ImageEditHelper.launchText(context, text4Image, object : ImageEditCallback {
            override fun onComplete4TextImage(bitmap: Bitmap?, text: String) {
                // The returned text is stored so the next launchText call opens with it prefilled.
                text4Image = text
                text4ImageBitmap = bitmap
                ImageUtils.writeToFile(text4ImageBitmap, text4ImageBitmapPath, 100)

                //通知列表刷新
                var textMedia = mAdapter.data.firstOrNull { isTextImage(it) }

                if (textMedia == null) {
                    textMedia = LocalMedia.generateLocalMedia(context, text4ImageBitmapPath)
                } else {
                    textMedia.path = text4ImageBitmapPath
                    textMedia.realPath = text4ImageBitmapPath
                    textMedia.customData = ""
                }

                // id and chooseModel 5 mark the text image the same way 4 marks the board, and
                // they keep a single text item in the grid through the id check.
                textMedia?.id = 5
                textMedia?.chooseModel = 5
                handlerSelectResults(arrayListOf(textMedia!!))
            }
        })
    }

    private fun removeTextImageBitmap() {
        text4ImageBitmap?.recycle()
        text4ImageBitmap = null
        text4ImageBitmapPath = ""
        text4Image = ""
    }

    //====白板相关====

    //预览
    private fun openPreview(position: Int) {

        // Previews the full adapter list, board and text images included, starting at the tapped
        // position.
        PictureSelector.create(context)
            .openPreview()
            .setImageEngine(imageEngine)
            .setVideoPlayerEngine(videoPlayerEngine)
            .isAutoVideoPlay(false)// 预览视频时是否自播
            .isLoopAutoVideoPlay(false)// 预览视频时是否循环播放
            .isPreviewFullScreenMode(false)// 内置预览是否全屏
            .isVideoPauseResumePlay(true)// 外部预览视频是否可以暂停和继续播放
            .setExternalPreviewEventListener(object : OnExternalPreviewEventListener {
                // A delete in the preview removes the same index from the grid, which relies on
                // the preview list being mAdapter.data in the same order.
                override fun onPreviewDelete(position: Int) {
                    // 预览删除
                    handlerDelete(position)
                }

                override fun onLongPressDownload(context: Context?, media: LocalMedia?): Boolean {
                    // Returning false leaves long-press download handling to the selector.
                    return false
                }
            }).startActivityPreview(position, true, mAdapter.data)
    }

    //从外层点击拍照
    fun performClickTakePhoto(maxSelectImageNum: Int = 3) {
        // The new limit stays in place after this call, so later gallery and camera picks also use
        // it.
        this.maxSelectImageNum = maxSelectImageNum
        // Runs the same click listener as a user tap, including the camera permission request.
        tv_action_photo.performClick()
    }

    //下方”拍照“
    internal fun takePhoto(isVideo: Boolean = false) {
        // Video and photo have separate limits; for example, with one video already selected, a
        // second video capture is refused with a toast.
        if (isVideo && selectVideoNum >= maxSelectVideoNum) {
            ToastUtil.show("最多只能上传${maxSelectVideoNum}个视频")
            return
        }
        if (!isVideo && selectImageNum >= maxSelectImageNum) {
            ToastUtil.show("最多只能上传${maxSelectImageNum}个图片")
            return
        }

        // Tells the host a picker activity is starting; only onCancel sends false here.
        callback?.startMediaActivity(true)
        PictureSelector.create(context)
            .openCamera(if (isVideo) SelectMimeType.ofVideo() else SelectMimeType.ofImage())
            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            .setRecordVideoMaxSecond(maxSelectVideoSecond)// 录制视频秒数
            .setCompressEngine(imageFileCompressEngine)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: ArrayList<LocalMedia>) {
                    // Camera results are merged without clearing, so earlier gallery picks stay in
                    // the grid.
                    handlerSelectResults(result)
                    //记录路径
                    saveLocalFiles(result)
                }

                override fun onCancel() {
                    callback?.startMediaActivity(false)
                }
            })
    }

    //相册选取
    internal fun openGallery(hideVideo: Boolean = false) {
        // With the default limits, images alone allow 3 picks, and images plus video allow 3 + 1 =
        // 4.
        val maxNum = if (hideVideo) {
            //图片单独限制
            maxSelectImageNum
        } else {
            //图片+视频，选择最大数量一致
            maxSelectImageNum + maxSelectVideoNum
        }

        val mimeType = if (hideVideo) {
            SelectMimeType.ofImage()
        } else {
            SelectMimeType.ofAll()
        }

        val queryWithVideo = if (hideVideo) {
            // 图片和视频是否可同时选择
            false
        } else {
            true
        }

        //现有选中数据中排除画板和文字图
        val data = mAdapter.data.filter { !isBoardOrTextImage(it) }

        callback?.startMediaActivity(true)
        PictureSelector.create(context)
            .openGallery(mimeType)
            .setImageEngine(imageEngine)
            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            .setVideoPlayerEngine(videoPlayerEngine)
            .setCompressEngine(imageFileCompressEngine)
            .isMaxSelectEnabledMask(true)
            .isDirectReturnSingle(false)// 单选模式下是否直接返回
            .isGif(false)
            .isDisplayCamera(false)
            .setMaxSelectNum(maxNum)
            .setMaxVideoSelectNum(maxSelectVideoNum)
            .setSelectMaxDurationSecond(maxSelectVideoSecond)
            //列表动画
            .setRecyclerAnimationMode(AnimationType.DEFAULT_ANIMATION)
            .setSelectedData(data)
            .isWithSelectVideoImage(queryWithVideo)
            .setSelectLimitTipsListener(object : OnSelectLimitTipsListener {
                // Returning true marks the tip as handled here, so only this toast is shown; other
                // limit types return false and fall back to the selector.
                override fun onSelectLimitTips(context: Context?, media: LocalMedia?, config: SelectorConfig?, limitType: Int): Boolean {
                    when (limitType) {
                        // For the overall limit, the toast is chosen by the kind of media that hit
                        // the limit.
                        SelectLimitType.SELECT_MAX_SELECT_LIMIT -> {
                            //检测选择是否已经达到最大值
                            if (PictureMimeType.isHasImage(media?.mimeType)) {
                                ToastUtil.show("最多只能上传${maxSelectImageNum}个图片")
                                return true
                            }
                            //视频
                            if (PictureMimeType.isHasVideo(media?.mimeType)) {
                                ToastUtil.show("最多只能上传${maxSelectVideoNum}个视频")
                                return true
                            }
                        }

                        SelectLimitType.SELECT_MAX_VIDEO_SELECT_LIMIT -> {
                            ToastUtil.show("最多只能上传${maxSelectVideoNum}个视频")
                            return true

                        }

                        SelectLimitType.SELECT_MAX_VIDEO_SECOND_SELECT_LIMIT -> {
                            // Integer division: 600 seconds gives 10; a limit that is not a whole
                            // number of minutes would be rounded down in the toast.
                            val minute = maxSelectVideoSecond / 60
                            ToastUtil.show("最多只能上传${minute}分钟视频")
                            return true

                        }
                    }

                    return false
                }
            })
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: ArrayList<LocalMedia>) {
                    val fileList = result
                    //选择数量达到上限且全为图片时，去掉多余图片
                    if (fileList.size >= maxSelectVideoNum + maxSelectImageNum) {
                        if (fileList.all { PictureMimeType.isHasImage(it.mimeType) }) {
                            ToastUtil.show("最多只能上传${maxSelectImageNum}个图片")
                            //返回最大数量图片
                            fileList.removeAt(maxSelectImageNum)
                            // clearUnSelectData=true so items the user deselected in the gallery
                            // are dropped from the grid before the result is merged.
                            handlerSelectResults(fileList, true)
                        } else {
                            //返回最大数量 视频和图片混合
                            handlerSelectResults(fileList, true)
                        }
                    } else {
                        handlerSelectResults(fileList, true)
                    }
                }

                override fun onCancel() {
                    callback?.startMediaActivity(false)
                }
            })
    }

    //列表删除
    fun handlerDelete(position: Int) {
        // The kind is checked before removal, because after mAdapter.remove the position points at
        // the next item.
        if (isBoard(mAdapter.data[position])) {
            removeBoardBitmap()
        }
        if (isTextImage(mAdapter.data[position])) {
            removeTextImageBitmap()
        }
        mAdapter.remove(position)
        // Counts are recounted at once so the limit checks are correct even before the UI update
        // runs.
        handlerCount()
        // The grid update and callback are posted through runOnUiThread, so they run on the UI
        // thread whichever thread delivered the delete.
        PictureThreadUtils.runOnUiThread {
            mAdapter.notifyItemRemoved(position)
            // The grid is hidden when the last item goes, so an empty grid takes no space.
            mediaRecyclerView.visibility = if (mAdapter.data.isNotEmpty()) View.VISIBLE else View.GONE
            callback?.onMediaResult(mAdapter.data)
        }
    }

    //申请权限成功后选择图片返回处理
    fun handlerSelectResults(result: ArrayList<LocalMedia>, clearUnSelectData: Boolean = false) {
        // 宽高为0时重新获取
        result.forEach { media ->
            if (media.width == 0 || media.height == 0) {
                // Size is reread from the file by mime type; items that are neither image nor
                // video keep their zero width or height.
                if (PictureMimeType.isHasImage(media.mimeType)) {
                    val imageExtraInfo = MediaUtils.getImageSize(context, media.path)
                    media.width = imageExtraInfo.width
                    media.height = imageExtraInfo.height
                } else if (PictureMimeType.isHasVideo(media.mimeType)) {
                    val videoExtraInfo = MediaUtils.getVideoSize(context, media.path)
                    media.width = videoExtraInfo.width
                    media.height = videoExtraInfo.height
                }
            }
        }

        // Only the gallery passes true; camera, board, text and history results are added to the
        // existing list.
        if (clearUnSelectData) {
            //结果中未被选中的直接删除
            mAdapter.data.removeAll(SelectMediaViewHandlerSelectResultsClosure(result))
        }

        // 根据id或路径新增列表数据
        result.forEach {
            // An item is skipped when any existing entry has the same id or the same path, which
            // stops a second copy of the board or text image from being added when they are
            // re-edited.
            if (mAdapter.data.none { data -> data.id == it.id || data.path == it.path }) {
                mAdapter.data.add(it)
            }
        }

        // Recount happens before the posted refresh, so the next click already sees the new
        // totals.
        handlerCount()
        PictureThreadUtils.runOnUiThread {
            mAdapter.notifyDataSetChanged()
            mediaRecyclerView.visibility = if (mAdapter.data.isNotEmpty()) View.VISIBLE else View.GONE
            // The callback always receives the whole list, not just the new items.
            callback?.onMediaResult(mAdapter.data)
        }
    }


    /**
     * Counts are reset and rebuilt from the list; board and text images count toward their own
     * totals and not toward selectImageNum.
     */
    private fun handlerCount() {
        selectVideoNum = 0
        selectImageNum = 0
        selectBoardNum = 0
        selectTextImageNum = 0

        mAdapter.data.forEach {
            // An item with an image mime type counts as an image unless it is a board or text
            // image.
            if (PictureMimeType.isHasVideo(it.mimeType)) {
                selectVideoNum++
            }
            if (PictureMimeType.isHasImage(it.mimeType)) {
                //画板和文字图不计入图片数量
                if (!isBoardOrTextImage(it)) {
                    selectImageNum++
                }
            }
            if (isBoard(it)) {
                selectBoardNum++
            }
            if (isTextImage(it)) {
                selectTextImageNum++
            }

        }

    }


    private fun logFileInfo(media: LocalMedia) {
        TempLogUtil.debug("文件名: " + media.fileName)
        TempLogUtil.debug("是否压缩:" + media.isCompressed)
        TempLogUtil.debug("压缩:" + media.compressPath)
        TempLogUtil.debug("初始路径:" + media.path)
        TempLogUtil.debug("绝对路径:" + media.realPath)
        TempLogUtil.debug("是否裁剪:" + media.isCut)
        TempLogUtil.debug("裁剪路径:" + media.cutPath)
        TempLogUtil.debug("是否开启原图:" + media.isOriginal)
        TempLogUtil.debug("原图路径:" + media.originalPath)
        TempLogUtil.debug("沙盒路径:" + media.sandboxPath)
        TempLogUtil.debug("水印路径:" + media.watermarkPath)
        TempLogUtil.debug("视频缩略图:" + media.videoThumbnailPath)
        TempLogUtil.debug("原始宽高: " + media.width + "x" + media.height)
        TempLogUtil.debug("裁剪宽高: " + media.cropImageWidth + "x" + media.cropImageHeight)
        TempLogUtil.debug("文件大小: " + PictureFileUtils.formatAccurateUnitFileSize(media.size))
        TempLogUtil.debug("文件时长: " + media.duration)
    }

    //在线文件预览
    fun showHistoryImage(fileList: ArrayList<ImageItem>) {
        val resultList = ArrayList<LocalMedia>()
        // Shared fallback base for ids, so items whose id is not numeric still get distinct ids:
        // baseTime + 0, baseTime + 1, and so on.
        val baseTime = System.currentTimeMillis()
        fileList.forEachIndexed { index, it ->
            val media = LocalMedia.generateHttpAsLocalMedia(HttpConfig.fullUrl(it.localOrRemotePath))
            // The whole ImageItem is kept as JSON in customData, so its fields travel with the
            // media item to the callback.
            media.customData = GsonUtils.toJson(it)//用户自定义数据 完全透传
            if (it.playTime > 0) {
                // playTime is multiplied by 1000 into duration, e.g. 15 becomes 15000.
                media.duration = it.playTime * 1000L
            }
            val tempId = it.id.toLongOrNull() ?: (baseTime + index)
            media.id = tempId

            when (it.type) {
                // Type 3 maps to chooseModel 2, type 4 to chooseModel 4, and anything else to
                // chooseModel 1.
                3 -> {
                    media.chooseModel = 2
                }

                4 -> {
                    media.chooseModel = 4
                    // Loads the remote board into whiteBoardBitmap, so reopening it edits the
                    // uploaded drawing rather than a blank page.
                    createBoardBitmapIfNull(media.path)
                }

                else -> {
                    media.chooseModel = 1
                }
            }

            resultList.add(media)
        }
        // Merged without clearing, so remote items join whatever is already in the grid.
        handlerSelectResults(resultList)
    }


    //在线文件预览
    fun showImageList(fileList: ArrayList<ImageItem>, hideAction: Boolean = false) {
        // Shows the converted list in the separate read-only grid through showOtherImage.
        showOtherImage(SelectMediaHelper.switchFile4HttpMedia(fileList), hideAction)
    }


    //在线文件展示
    fun showOtherImage(localList: ArrayList<LocalMedia>?, hideAction: Boolean = false) {
        // hideAction hides the action bar and the editable grid, leaving only the remote list.
        if (hideAction) {
            ll_action.visibility = View.GONE
            mediaRecyclerView.visibility = View.GONE
        }
        // The read-only grid stays hidden for a null or empty list.
        otherRecyclerView.visibility =
            if (localList.isNullOrEmpty()) {
                View.GONE
            } else {
                View.VISIBLE
            }
        otherRecyclerView.layoutManager = FullyGridLayoutManager(context, 4, RecyclerView.VERTICAL, false)
        otherRecyclerView.addItemDecoration(
            GridSpacingItemDecoration(4, DensityUtil.dip2px(context, 8f), false)
        )

        val otherAdapter = BottomOtherMediaAdapter(context, localList)
        otherAdapter.setOnItemClickListener { _, i ->
            val previewImages = localList!!.mapTo(ArrayList()) { HttpConfig.fullUrl(it.path) }
            ImagePreViewActivity.launch(context, previewImages, i)
        }

        otherRecyclerView.adapter = otherAdapter
        otherAdapter.notifyDataSetChanged()

    }

    //如果没有白板空图，自动生成空图
    private fun createBoardBitmapIfNull(imageUrl: String? = "") {
        // Does nothing once a board bitmap exists, so an edited board is never replaced by a
        // reload.
        if (whiteBoardBitmap == null) {
            if (TextUtils.isEmpty(imageUrl)) {
                createBoardBitmapAndPath(null)
            } else {
                val requestOptions = RequestOptions()
                // Memory and disk caching are both off, so the remote board is fetched fresh each
                // time.
                requestOptions.skipMemoryCache(true)
                requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE)
                Glide.with(context)
                    .asBitmap()
                    .apply(requestOptions)
                    .load(imageUrl)
                    .into(object : CustomTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            // The result arrives asynchronously, so whiteBoardBitmap stays null
                            // until this runs.
                            createBoardBitmapAndPath(resource)
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {}
                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            // A failed load falls back to a blank board, so there is always a
                            // bitmap to edit.
                            createBoardBitmapAndPath(null)
                        }
                    })
            }
        }
    }

    //创建白板空图
    private fun createBoardBitmapAndPath(bitmap: Bitmap?) {
        if (bitmap == null) {
            val width = context.resources.displayMetrics.widthPixels
            // Sized to the A4 ratio from the screen width: a width of 1080 gives 1080 * 297 / 210
            // = 1527 pixels high after integer division.
            whiteBoardBitmap = Bitmap.createBitmap(width, width * 297 / 210, Bitmap.Config.RGB_565)
            // The blank bitmap is filled with white before it is written to file.
            whiteBoardBitmap?.eraseColor(Color.WHITE)
        } else {
            whiteBoardBitmap = bitmap
        }

        // A new timestamped path is made every time a board bitmap is created, whether it is blank
        // or loaded.
        whiteBoardBitmapPath = FilePathUtils.getBoardPath(BaseApplication.app) + File.separator + "board_" + System.currentTimeMillis() + ".jpg"

        ImageUtils.writeToFile(whiteBoardBitmap, whiteBoardBitmapPath, 100)

    }

    /**
     * Only camera results are recorded; gallery picks are never added to the delete set.
     */
    private fun saveLocalFiles(fileList: ArrayList<LocalMedia>) {
        //记录图片路径，并且在本地销毁后删除
        if (!ENV.isPocketPhone) return

        try {
            fileList.forEach { media ->
                val realPath = media.realPath ?: media.path
                if (realPath.isNotEmpty()) {
                    localFilePathsToDelete.add(realPath)
                }
                // 如果开启了压缩，也删除压缩后的文件
                if (media.isCompressed && !TextUtils.isEmpty(media.compressPath)) {
                    localFilePathsToDelete.add(media.compressPath)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    // 清理记录的本地文件
    fun cleanupLocalFiles() {
        if (!ENV.isPocketPhone) return

        if (localFilePathsToDelete.isEmpty()) return
        // 转移列表，然后删除
        val filesToDelete = ArrayList(localFilePathsToDelete)
        localFilePathsToDelete.clear()
        // The copied path list is passed to SelectMediaViewCleanupLocalFilesClosure, which runs as
        // a coroutine in a new MainScope.
        MainScope().launch(block = SelectMediaViewCleanupLocalFilesClosure(filesToDelete))
    }


    /**
     * Host hooks: onMediaResult receives the full list after every change, and startMediaActivity
     * has an empty default, so hosts may ignore it.
     */
    interface Callback {
        fun onMediaResult(result: ArrayList<LocalMedia>)
        fun startMediaActivity(start: Boolean) {}
    }
}
