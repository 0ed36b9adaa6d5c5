/*
 * A bottom-sheet dialog that lets the user choose a start and an end number, both within
 * minNumber..maxNumber. Each picker's change listener writes its value into currentMin or
 * currentMax, then shows the result of checkTips in the tip text. Submit runs the same check. If
 * the check returns a message, submit toasts it and the dialog stays open; otherwise both values
 * go to Callback.onResult and the dialog dismisses. All views are wired in onCreate, and onStart
 * expands the sheet.
 */
package cn.com.dratavo.b_module_wrongquestion.ui.wrong.export

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.widget.FrameLayout
import android.widget.TextView

import cn.com.dratavo.a_common.app.util.ToastUtil
import cn.com.dratavo.b_module_wrongquestion.R

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.loper7.date_time_picker.number_picker.NumberPicker

import me.hgj.jetpackmvvm.ext.view.setOnClickListenerNoRepeat

/**
 * currentMin and currentMax seed the pickers and are then overwritten as the user scrolls;
 * maxCount caps the gap between them in checkTips.
 */
class ExportNumPickerDialog constructor(
    context: Context,
    private val minNumber: Int = 1,
    private val maxNumber: Int,
    private val maxCount: Int,
    private var currentMin: Int,
    private var currentMax: Int,
    private val callback: Callback
) : BottomSheetDialog(context, R.style.DateTimePicker_BottomSheetDialog) {

    private var tv_cancel: TextView? = null
    private var tv_submit: TextView? = null
    private var tv_title: TextView? = null
    private var tv_tips: TextView? = null

    private var minPicker: NumberPicker? = null
    private var maxPicker: NumberPicker? = null

    private var mBehavior: BottomSheetBehavior<FrameLayout>? = null

    override fun onCreate(saveInstanceState: Bundle?) {
        // The layout is set before super.onCreate so the sheet container exists when
        // design_bottom_sheet is looked up next.
        setContentView(R.layout.dialog_export_num_picker)
        super.onCreate(saveInstanceState)
        val bottomSheet = delegate.findViewById<FrameLayout>(R.id.design_bottom_sheet)
        bottomSheet!!.setBackgroundColor(Color.TRANSPARENT)
        tv_cancel = findViewById(R.id.dialog_cancel)
        tv_submit = findViewById(R.id.dialog_submit)
        tv_title = findViewById(R.id.tv_title)
        tv_tips = findViewById(R.id.tv_tips)
        minPicker = findViewById(R.id.minPicker)
        maxPicker = findViewById(R.id.maxPicker)

        tv_cancel?.setOnClickListenerNoRepeat {
            dismiss()
        }
        // A non-empty message from checkTips is toasted and the dialog stays open with the current
        // values.
        tv_submit?.setOnClickListenerNoRepeat {
            val checkTips = checkTips()
            if (!TextUtils.isEmpty(checkTips)){
                ToastUtil.show(checkTips)
                return@setOnClickListenerNoRepeat
            }
            callback.onResult(currentMin,currentMax)
            dismiss()
        }


        // Both pickers share the same bounds, so either can pass the other; their order is
        // enforced only by checkTips.
        minPicker?.minValue = minNumber
        minPicker?.maxValue = maxNumber
        minPicker?.value = currentMin
        minPicker?.wrapSelectorWheel = false // 关闭滚动循环
        minPicker?.isFocusable = true;
        minPicker?.isFocusableInTouchMode = true;
        // Blocking descendant focus keeps the picker's inner children from taking focus.
        minPicker?.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
        minPicker?.setOnValueChangedListener { p, _, newValue ->
            currentMin = newValue
            updateTips()
        }
        maxPicker?.minValue = minNumber
        maxPicker?.maxValue = maxNumber
        maxPicker?.value = currentMax
        maxPicker?.wrapSelectorWheel = false // 关闭滚动循环
        maxPicker?.isFocusable = true;
        maxPicker?.isFocusableInTouchMode = true;
        maxPicker?.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS

        maxPicker?.setOnValueChangedListener { p, _, newValue ->
            currentMax = newValue
            updateTips()
        }
        mBehavior = BottomSheetBehavior.from(bottomSheet)
        // With hiding off, dragging the sheet down does not close it.
        mBehavior?.isHideable = false
    }

    /**
     * Runs on every picker change, so the tip clears as soon as the range becomes valid again.
     */
    private fun updateTips() {
        val checkTips = checkTips()
        tv_tips?.text = checkTips
    }

    override fun onStart() {
        super.onStart()
        // Opens the sheet fully each time it is shown, rather than at its peek height.
        mBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    /**
     * Returns an empty string when the range is valid. With maxCount 50, the range 1..50 gives a
     * difference of 49 and passes, while 1..51 gives 50 and is rejected. So at most maxCount
     * numbers, inclusive, are allowed.
     */
    private fun checkTips(): String {
        if (currentMin > currentMax){
            return "选择数据有误"
        }
        val chaValue = currentMax - currentMin
        if (chaValue>=maxCount){
            return "单次最多导出50题"
        }
        return ""
    }

    interface Callback {
        fun onResult(currentMin: Int, currentMax: Int)
    }
}
