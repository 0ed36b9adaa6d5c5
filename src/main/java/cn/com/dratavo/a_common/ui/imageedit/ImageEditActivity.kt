/*
 * Runs an image annotation screen that pages through the bitmaps held in
 * ImageEditHelper.imageEditBean, giving an IMGView each page's background, dot and editable
 * bitmap. The radio buttons toggle drawing modes, and the color row shows only while a drawing
 * mode is active; undo acts on whichever mode is current. Previous, next and done all snapshot the
 * canvas first. postImage then writes that snapshot into bitmapList at currentIndex, reports it
 * through imageEditCallback, and only then moves to the target page. A target of -1 closes the
 * screen, while cancel reports onCancel and closes without saving.
 */
package cn.com.dratavo.a_common.ui.imageedit

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.ViewSwitcher

import androidx.core.content.ContextCompat

import cn.com.dratavo.a_common.R
import cn.com.dratavo.a_common.ui.base.BaseActivity

import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import me.kareluo.imaging.IMGTextEditDialog
import me.kareluo.imaging.core.IMGMode
import me.kareluo.imaging.core.IMGText
import me.kareluo.imaging.core.util.TUIUtils
import me.kareluo.imaging.view.IMGColorGroup
import me.kareluo.imaging.view.IMGView

class ImageEditActivity : BaseActivity<BaseViewModel>(), View.OnClickListener {

    private lateinit var mImgView: IMGView

    private lateinit var optLayout: ViewSwitcher
    private lateinit var mModeGroup: RadioGroup
    private lateinit var colorLayout: View
    private lateinit var mColorGroup: IMGColorGroup
    private lateinit var tvTitle: TextView
    private lateinit var tvPre: TextView
    private lateinit var tvNext: TextView
    private lateinit var tvPage: TextView

    private var mTextDialog: IMGTextEditDialog? = null

    override fun layoutId(): Int {
        return R.layout.image_edit_activity
    }

    /**
     * Full-screen mode is reapplied on every start. switchPageIndex and the text dialog's dismiss
     * callback reapply it as well.
     */
    override fun onStart() {
        super.onStart()
        TUIUtils.setFullScreen(this)
    }

    override fun initView(savedInstanceState: Bundle?) {
        initViews()
        switchPageIndex(ImageEditHelper.imageEditBean?.pageIndex ?: 0)
        // The 200 ms delay is followed by a toggle, not a plain set. If the view were already in
        // DOODLE mode, this call would switch it to NONE.
        mImgView.postDelayed({ onModeClick(IMGMode.DOODLE) }, 200)
    }

    /**
     * currentIndex is the page on screen, preNextIndex is the page postImage moves to (-1 means
     * finish), and currentSaveBitmap is the latest canvas snapshot.
     */
    private var currentIndex: Int = 0
    private var preNextIndex: Int = 0
    private var currentSaveBitmap: Bitmap? = null

    /**
     * An index of -1 finishes the activity. With an empty or missing bitmapList, currentIndex is
     * still updated, but the views are left untouched.
     */
    private fun switchPageIndex(switchPageIndex: Int) {
        if (switchPageIndex == -1) {
            finish()
            return
        }
        TUIUtils.setFullScreen(this)
        currentIndex = switchPageIndex

        val size = ImageEditHelper.imageEditBean?.bitmapList?.size ?: 0
        if (size == 0) return
        // For example, index 0 of 3 shows "1/3", makes previous unclickable and leaves next
        // clickable.
        tvPage.text = "${switchPageIndex + 1}/$size"
        // The clickable flags keep onClick from receiving an out-of-range neighbour index, and
        // they also pick the full or faded text color below.
        tvPre.isClickable = switchPageIndex > 0
        tvNext.isClickable = switchPageIndex < size - 1

        tvPre.setTextColor(ContextCompat.getColor(this, if (tvPre.isClickable) R.color.color_38C3A1 else R.color.color_38C3A1_50))
        tvNext.setTextColor(ContextCompat.getColor(this, if (tvNext.isClickable) R.color.color_38C3A1 else R.color.color_38C3A1_50))

        // The background and dot lists are read at the same index as bitmapList, so they need an
        // entry for each page.
        val bitmap = ImageEditHelper.imageEditBean?.backgroundBitmapList?.get(switchPageIndex)
        val bitmap1 = ImageEditHelper.imageEditBean?.dotBitmapList?.get(switchPageIndex)
        val bitmap2 = ImageEditHelper.imageEditBean?.bitmapList?.get(switchPageIndex)
        mImgView.setImageBitmap(bitmap, bitmap1, bitmap2)
    }

    private fun initViews() {

        mImgView = findViewById(R.id.image_canvas)
        optLayout = findViewById(R.id.vs_op)
        mModeGroup = findViewById(R.id.rg_modes)
        colorLayout = findViewById(R.id.layout_op_sub)
        mColorGroup = findViewById(R.id.cg_colors)
        tvTitle = findViewById(R.id.tv_title)
        tvPre = findViewById(R.id.tv_pre)
        tvNext = findViewById(R.id.tv_next)
        tvPage = findViewById(R.id.tv_page)


        // In whiteboard mode the title changes and the page switcher is hidden.
        tvTitle.text = if (ImageEditHelper.imageEditBean?.isWhiteBoard == true) "画板" else "批注"
        findViewById<View>(R.id.ll_switch).visibility = if (ImageEditHelper.imageEditBean?.isWhiteBoard == true) View.GONE else View.VISIBLE

        // The pen color is read from the group again on every change rather than taken from the
        // callback arguments.
        mColorGroup.setOnCheckedChangeListener { _, _ -> mImgView.setPenColor(mColorGroup.getCheckColor()) }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.rb_doodle -> onModeClick(IMGMode.DOODLE)
            R.id.rb_arrow -> onModeClick(IMGMode.ARROW)
            R.id.rb_box -> onModeClick(IMGMode.BOX)
            R.id.rb_round -> onModeClick(IMGMode.ROUND)
            R.id.btn_text -> onTextModeClick()
            R.id.btn_undo -> onUndoClick()
            R.id.tv_done -> onDoneClick()
            R.id.tv_cancel -> onCancelClick()
            R.id.tv_pre -> onPreNextClick(currentIndex - 1)
            R.id.tv_next -> onPreNextClick(currentIndex + 1)
        }
    }

    /**
     * Tapping the active mode a second time turns drawing off (NONE).
     */
    fun onModeClick(mode: IMGMode) {
        val mode2 = mImgView.getMode()
        mImgView.setMode(if (mode2 == mode) IMGMode.NONE else mode)
        updateModeUI()
    }

    /**
     * Any other mode, such as MOSAIC, leaves the radio group and color row as they are.
     */
    fun updateModeUI() {
        when (mImgView.getMode()) {
            IMGMode.DOODLE -> {
                mModeGroup.check(R.id.rb_doodle)
                colorLayout.visibility = View.VISIBLE
            }
            IMGMode.ARROW -> {
                mModeGroup.check(R.id.rb_arrow)
                colorLayout.visibility = View.VISIBLE
            }
            IMGMode.BOX -> {
                mModeGroup.check(R.id.rb_box)
                colorLayout.visibility = View.VISIBLE
            }
            IMGMode.ROUND -> {
                mModeGroup.check(R.id.rb_round)
                colorLayout.visibility = View.VISIBLE
            }
            IMGMode.NONE -> {
                mModeGroup.clearCheck()
                colorLayout.visibility = View.GONE
            }
            else -> {}
        }
    }

    /**
     * The dialog is created once and reused. The option bar is hidden while it is showing and
     * restored, with full screen, when it is dismissed.
     */
    fun onTextModeClick() {
        if (mTextDialog == null) {
            mTextDialog = IMGTextEditDialog(this, object : IMGTextEditDialog.Callback {
                override fun onText(text: IMGText) {
                    mImgView.addStickerText(text)
                }

                override fun onShow() {
                    optLayout.visibility = View.GONE
                }

                override fun onDismiss() {
                    TUIUtils.setFullScreen(this@ImageEditActivity)
                    optLayout.visibility = View.VISIBLE
                }

                override fun onTextClear() {}
            })
        }
        mTextDialog?.show()
    }

    /**
     * Undo only affects the current mode's shapes, and does nothing in NONE mode.
     */
    fun onUndoClick() {
        when (mImgView.getMode()) {
            IMGMode.DOODLE -> mImgView.undoDoodle()
            IMGMode.ARROW -> mImgView.undoArrow()
            IMGMode.BOX -> mImgView.undoBox()
            IMGMode.ROUND -> mImgView.undoRound()
            IMGMode.MOSAIC -> mImgView.undoMosaic()
            else -> {}
        }
    }

    fun onCancelClick() {
        ImageEditHelper.imageEditCallback?.onCancel()
        finish()
    }

    fun onPreNextClick(index: Int) {
        preNextIndex = index
        currentSaveBitmap = mImgView.saveBitmap()
        postImage()
    }

    /**
     * A target of -1 makes postImage finish the screen once the current page has been saved.
     */
    fun onDoneClick() {
        preNextIndex = -1
        currentSaveBitmap = mImgView.saveBitmap()
        postImage()
    }

    /**
     * onHoming is called before the snapshot is checked. A null snapshot skips saving and the
     * callback, but navigation still happens, so done then closes without reporting anything.
     */
    private fun postImage() {
        mImgView.onHoming()
        val saveBitmap = currentSaveBitmap
        if (saveBitmap == null) {
            switchPageIndex(preNextIndex)
            return
        }
        // The stored list is updated first, so returning to this page later shows the edited
        // bitmap.
        ImageEditHelper.imageEditBean?.bitmapList?.set(currentIndex, saveBitmap)
        ImageEditHelper.imageEditCallback?.onComplete(saveBitmap, currentIndex)
        switchPageIndex(preNextIndex)
    }
}
