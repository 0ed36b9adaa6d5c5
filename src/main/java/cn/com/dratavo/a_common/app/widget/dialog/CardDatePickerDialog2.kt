/*
 * Shows a bottom-sheet year/month/day picker built from three NumberPickers, with one shared
 * Calendar holding the selection. onCreate applies the Builder's settings, seeds the calendar from
 * defaultTime or the current time, sets the year range and wires every wheel to onPicked. Each
 * change (a wheel scroll or back-to-today) writes the calendar, clamps it with keepInRange and
 * redraws the wheels with showTime, so the wheels follow the clamped calendar. Only date fields
 * are set, so the hour and minute come from the seed time unless clamping replaces the whole
 * value. The confirm button hands calendar.timeInMillis to onChoose.
 */
package cn.com.dratavo.a_common.app.widget.dialog

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import cn.com.dratavo.a_common.R

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.loper7.date_time_picker.number_picker.NumberPicker

import java.util.Calendar

/**
 * 底部弹出的年/月/日选择框：滚轮选日期（保留默认时间的时分），可显示标题、单位、选中日期说明、回到今天，
 * 确定时把选中的时间（毫秒）交给回调，由回调决定是否关闭
 */
class CardDatePickerDialog2(context: Context, private val builder: Builder) :
    BottomSheetDialog(context, R.style.DateTimePicker_BottomSheetDialog) {

    companion object {
        /**
         * Returns the Builder produced by invoking CardDatePickerDialog2CompanionBuilderClosure
         * with the context; callers chain setters and finish with build().
         */
        fun builder(context: Context): Builder = CardDatePickerDialog2CompanionBuilderClosure(context)()
    }

    /**
     * Holds the selected moment; the wheels are redrawn from it, and its millis are what onChoose
     * receives.
     */
    private val calendar = Calendar.getInstance()
    private lateinit var npYear: NumberPicker
    private lateinit var npMonth: NumberPicker
    private lateinit var npDay: NumberPicker
    /**
     * Kept nullable and used with ?., so a missing tv_focus_info view only skips the info text.
     */
    private var tvFocusInfo: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.dialog_card_date_picker2)
        super.onCreate(savedInstanceState)
        // Clears the sheet frame's own background so that only the dialog layout paints behind the
        // content.
        delegate.findViewById<FrameLayout>(R.id.design_bottom_sheet)?.setBackgroundColor(Color.TRANSPARENT)
        setCanceledOnTouchOutside(builder.touchHideable)
        // A value of 0 keeps the layout's own background; any other value is used as the
        // background resource.
        if (builder.backgroundRes != 0) findViewById<View>(R.id.linear_bg)!!.setBackgroundResource(builder.backgroundRes)
        findViewById<TextView>(R.id.tv_title)!!.text = builder.title

        // attachToRoot is true, so the returned view is fl_picker itself and the wheel ids are
        // searched inside it.
        val picker = LayoutInflater.from(context).inflate(builder.pickerLayout, findViewById<FrameLayout>(R.id.fl_picker), true)
        npYear = picker.findViewById(R.id.np_year)
        npMonth = picker.findViewById(R.id.np_month)
        npDay = picker.findViewById(R.id.np_day)
        // Labels are looked up with ?., so a picker layout without a given label just skips it.
        listOf(R.id.tv_year_label, R.id.tv_month_label, R.id.tv_day_label).forEach {
            picker.findViewById<View>(it)?.visibility = if (builder.showDateLabel) View.VISIBLE else View.GONE
        }
        tvFocusInfo = findViewById(R.id.tv_focus_info)
        tvFocusInfo?.visibility = if (builder.showFocusDateInfo) View.VISIBLE else View.GONE

        // A defaultTime of 0 or below means the picker starts from now.
        calendar.timeInMillis = if (builder.defaultTime > 0) builder.defaultTime else System.currentTimeMillis()
        // Clamps before reading the year, so the wheel opens inside minTime..maxTime.
        keepInRange()
        val year = calendar.get(Calendar.YEAR)
        // Without limits the year wheel spans 100 years either side of the start year: a start
        // year Y gives Y-100..Y+100.
        npYear.minValue = if (builder.minTime > 0) yearOf(builder.minTime) else year - 100
        npYear.maxValue = if (builder.maxTime > 0) yearOf(builder.maxTime) else year + 100
        npMonth.minValue = 1
        npMonth.maxValue = 12
        // The day wheel's maximum depends on the month and is set in showTime.
        npDay.minValue = 1
        listOf(npYear, npMonth, npDay).forEach {
            // Every wheel funnels into onPicked, which rebuilds the date from all three wheel
            // values.
            it.setOnValueChangedListener { _, _, _ -> onPicked() }
        }
        showTime()
        listOf(npYear, npMonth, npDay).forEach { it.wrapSelectorWheel = builder.wrapSelectorWheel }

        findViewById<TextView>(R.id.tv_go_back)!!.let {
            it.visibility = if (builder.showBackNow) View.VISIBLE else View.GONE
            it.setOnClickListener {
                // Uses the real current time, then clamps it, so with a maxTime in the past the
                // picker lands on maxTime.
                calendar.timeInMillis = System.currentTimeMillis()
                keepInRange()
                showTime()
            }
        }
        findViewById<TextView>(R.id.dialog_cancel)!!.let {
            it.text = builder.cancelText
            // onCancel returns Unit, so dismiss() runs only when no onCancel is set; a set
            // onCancel must close the dialog itself.
            it.setOnClickListener { builder.onCancel?.invoke(this) ?: dismiss() }
        }
        findViewById<TextView>(R.id.dialog_submit)!!.let {
            it.text = builder.chooseText
            // Same rule as cancel: onChoose gets the selected millis and decides whether to
            // dismiss; without it the button only dismisses.
            it.setOnClickListener { builder.onChoose?.invoke(this, calendar.timeInMillis) ?: dismiss() }
        }
    }

    /**
     * Uses a throwaway Calendar in the default time zone, so the shared calendar is untouched.
     */
    private fun yearOf(time: Long): Int = Calendar.getInstance().apply { timeInMillis = time }.get(Calendar.YEAR)

    /** 滚轮变动：按年月修正当月天数，限制在最小/最大时间内 */
    private fun onPicked() {
        // Day is reset to 1 first so a year or month change can't overflow: 31 January moved to
        // February would otherwise roll into March.
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        calendar.set(Calendar.YEAR, npYear.value)
        calendar.set(Calendar.MONTH, npMonth.value - 1)
        // The wheel's day is capped at the new month's length, so day 31 with February in a
        // non-leap year becomes 28.
        calendar.set(Calendar.DAY_OF_MONTH, minOf(npDay.value, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)))
        // If the picked date falls outside the limits, keepInRange moves it and showTime snaps the
        // wheels back to it.
        keepInRange()
        showTime()
    }

    /** 限制在最小/最大时间内（0 表示不限） */
    private fun keepInRange() {
        // Clamping replaces the whole millis value, so hitting a limit also takes that limit's
        // time of day.
        if (builder.minTime > 0 && calendar.timeInMillis < builder.minTime) calendar.timeInMillis = builder.minTime
        if (builder.maxTime > 0 && calendar.timeInMillis > builder.maxTime) calendar.timeInMillis = builder.maxTime
    }

    private fun showTime() {
        npYear.value = calendar.get(Calendar.YEAR)
        npMonth.value = calendar.get(Calendar.MONTH) + 1
        // maxValue is set before value, so the day is checked against the current month's length.
        npDay.maxValue = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
        npDay.value = calendar.get(Calendar.DAY_OF_MONTH)
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes this array
        // from Sunday.
        val week = arrayOf("日", "一", "二", "三", "四", "五", "六")[calendar.get(Calendar.DAY_OF_WEEK) - 1]
        tvFocusInfo?.text = "${npYear.value}年${npMonth.value}月${npDay.value}日 星期$week"
    }

    /**
     * Collects settings that onCreate reads; each setter returns the Builder so calls can be
     * chained.
     */
    class Builder(private val context: Context) {
        internal var backgroundRes = 0
        /**
         * Any layout set here must provide np_year, np_month and np_day, which onCreate reads into
         * the wheel fields.
         */
        internal var pickerLayout = R.layout.dialog_time_picker_segmentation_day
        internal var title = ""
        internal var showDateLabel = true
        internal var showFocusDateInfo = true
        internal var maxTime = 0L
        internal var minTime = 0L
        /**
         * A value of 0 or below means the picker opens on the current time.
         */
        internal var defaultTime = 0L
        internal var wrapSelectorWheel = true
        internal var touchHideable = true
        internal var showBackNow = true
        internal var chooseText = "确定"
        internal var cancelText = "取消"
        /**
         * Receives the dialog and the selected millis; when it is set, dismissing is left to it.
         */
        internal var onChoose: ((CardDatePickerDialog2, Long) -> Unit)? = null
        internal var onCancel: ((CardDatePickerDialog2) -> Unit)? = null

        fun setBackGroundModel(res: Int) = apply { backgroundRes = res }
        fun setPickerLayout(layoutId: Int) = apply { pickerLayout = layoutId }
        fun setTitle(value: String) = apply { title = value }
        fun showDateLabel(show: Boolean) = apply { showDateLabel = show }
        fun showFocusDateInfo(show: Boolean) = apply { showFocusDateInfo = show }
        /** 0 表示不限 */
        fun setMaxTime(time: Long) = apply { maxTime = time }
        /** 0 表示不限 */
        fun setMinTime(time: Long) = apply { minTime = time }
        fun setDefaultTime(time: Long) = apply { defaultTime = time }
        fun setWrapSelectorWheel(wrap: Boolean) = apply { wrapSelectorWheel = wrap }
        fun setTouchHideable(hideable: Boolean) = apply { touchHideable = hideable }
        fun showBackNow(show: Boolean) = apply { showBackNow = show }
        fun setOnChoose(text: String, listener: (CardDatePickerDialog2, Long) -> Unit) = apply {
            chooseText = text
            onChoose = listener
        }
        fun setOnCancel(text: String, listener: (CardDatePickerDialog2) -> Unit) = apply {
            cancelText = text
            onCancel = listener
        }
        fun build(): CardDatePickerDialog2 = CardDatePickerDialog2(context, this)
    }
}
