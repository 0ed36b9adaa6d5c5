/*
 * A bottom dialog offers avatar photo actions: take a photo, pick one from the album, save the
 * image, or cancel. init inflates the layout, binds the four text views and sends their clicks to
 * one handler. It then sets the window to full width and anchors it to the screen bottom. The
 * three photo options only call the optional listener and leave the dialog open, so the listener
 * has to dismiss it if that is wanted. Only cancel dismisses it here.
 */
package cn.com.dratavo.b_module_mine.view

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import cn.com.dratavo.b_module_mine.R

import me.hgj.jetpackmvvm.ext.util.setOnclickNoRepeat

class BottomAvatarDialog : Dialog {

    private lateinit var mContext: Context
    private lateinit var takePhotoTextView: TextView
    private lateinit var selectPhotoTextView: TextView
    private lateinit var savePhotoTextView: TextView
    private lateinit var cancelTextView: TextView

    /**
     * With no listener supplied, taps on the three photo options do nothing, and only cancel
     * responds.
     */
    constructor(context: Context) : super(context, R.style.NormalDialog) {
        this.mContext = context
        init()
    }

    constructor(context: Context, listener: BottomListener?) : super(context, R.style.NormalDialog) {
        this.listener = listener
        this.mContext = context
        init()
    }

    private fun init() {
        val contentView = LayoutInflater.from(mContext)
                .inflate(R.layout.dialog_select_head_photo, null)
        // 拍照
        takePhotoTextView = contentView.findViewById(R.id.tv_take_photo)
        // 从相册选择
        selectPhotoTextView = contentView.findViewById(R.id.tv_album)
        // 保存图片
        savePhotoTextView =contentView.findViewById(R.id.tv_save_photo)
        // 取消
        cancelTextView =contentView.findViewById(R.id.tv_cancel)

        setOnclickNoRepeat(takePhotoTextView, selectPhotoTextView, savePhotoTextView, cancelTextView) {
            when {
                it == takePhotoTextView -> {
                    listener?.takePhoto()
                }
                it == selectPhotoTextView -> {
                    listener?.selectFromAlbum()
                }
                it == savePhotoTextView -> {
                    listener?.savePhoto()
                }
                it == cancelTextView -> {
                    dismiss()
                }
            }
        }

        setContentView(contentView)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        // The dialog spans the screen width and its height fits the content.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window?.setGravity(Gravity.BOTTOM)
    }


    /**
     * This null initializer runs before the constructor body, so the listener assigned in the
     * two-argument constructor is kept.
     */
    private var listener: BottomListener? = null

    interface BottomListener {
        fun takePhoto() //拍照

        fun selectFromAlbum() //从相册选择

        fun savePhoto() //保存图片
    }
}
