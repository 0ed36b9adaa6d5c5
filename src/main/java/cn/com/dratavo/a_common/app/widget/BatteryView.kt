/*
 * Toolbar widget that shows the pen's connection and battery state as an icon plus styled text.
 * Tapping it posts "common_pen_dialog_show" on LiveBus. initStyle sets the unconnected look.
 * updatePenInfo picks an icon, a number, a label and a colour from the pen's state and passes them
 * to updateBatteryUI, which renders them into the two child views. isClass switches to the "_live"
 * icon and other text colours for the no-data states.
 */
package cn.com.dratavo.a_common.app.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import cn.com.dratavo.a_common.R
import cn.com.dratavo.a_common.app.event.LiveBus
import cn.com.dratavo.a_common.dmpen.data.PenInfo

import com.blankj.utilcode.util.SpanUtils

import me.hgj.jetpackmvvm.ext.view.setOnClickListenerNoRepeat

/**
 * 电池电量相关TOOLBAR右侧view
 */
class BatteryView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr) {
    private lateinit var iv_pen_battery: ImageView
    private lateinit var tv_pen_battery: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.view_toolbar_battery, this, true)
        // Both views come from the inflated view_toolbar_battery layout and must be found before
        // any update call uses them.
        iv_pen_battery = findViewById(R.id.iv_pen_battery)
        tv_pen_battery = findViewById(R.id.tv_pen_battery)

        setOnClickListenerNoRepeat {
            LiveBus.get().postEvent("common_pen_dialog_show", true)
        }
    }

    //初始化样式
    fun initStyle(isClass: Boolean = false) {
        // A battery of -1 makes updateBatteryUI show only the label with no number. In class mode
        // the text colour here is color_FFBB6C rather than the white used by updatePenInfo.
        updateBatteryUI(
            if (isClass) R.mipmap.ic_bettery_home_00_live else R.mipmap.ic_bettery_home_00,
            -1,
            "未连接",
            if (isClass) R.color.color_FFBB6C else R.color.color_808080
        )

    }

    //笔
    fun updatePenInfo(info: PenInfo?, isClass: Boolean = false) {
        // A null or disconnected pen gets the unconnected icon and "未连接" label. The text colour is
        // white in class mode, otherwise color_808080.
        if (info != null && info.isConnected()) {
            when {
                // Branches are tested in order, so each threshold is an upper bound. For example,
                // 35 fails <=20 and takes the 50 icon in color_FF9900, while 73 falls through to
                // the 100 icon. Any value of -1 or lower means the level is unknown and shows "
                // --" with no number.
                info.battery <= -1 ->
                    updateBatteryUI(
                        if (isClass) R.mipmap.ic_bettery_home_00_live else R.mipmap.ic_bettery_home_00,
                        -1,
                        "  --",
                        if (isClass) R.color.white else R.color.color_808080
                    )

                info.battery <= 20 ->
                    updateBatteryUI(
                        R.mipmap.ic_bettery_home_20,
                        info.battery,
                        "%",
                        R.color.color_red_f26363
                    )

                info.battery <= 50 ->
                    updateBatteryUI(
                        R.mipmap.ic_bettery_home_50,
                        info.battery,
                        "%",
                        R.color.color_FF9900
                    )

                else ->
                    updateBatteryUI(
                        R.mipmap.ic_bettery_home_100,
                        info.battery,
                        "%",
                        R.color.color_38C3A1
                    )

            }
        } else {
            updateBatteryUI(
                if (isClass) R.mipmap.ic_bettery_home_00_live else R.mipmap.ic_bettery_home_00,
                -1,
                "未连接",
                if (isClass) R.color.white else R.color.color_808080
            )
        }
    }


    /**
     * A negative battery hides the number. Otherwise the text is the number in bold 16dp, then a
     * space, then the label, all in the same colour, for example "35 %".
     */
    private fun updateBatteryUI(
        @DrawableRes imageRes: Int,
        battery: Int,
        label: String,
        textColorRes: Int
    ) {
        iv_pen_battery.setImageResource(imageRes)
        SpanUtils.with(tv_pen_battery).apply {
            if (battery >= 0) {
                append(battery.toString())
                    .setFontSize(resources.getDimension(R.dimen.dp_16).toInt())
                    .setBold()
                    .setForegroundColor(ContextCompat.getColor(context, textColorRes))
                    .append(" ")
            }
            // The "%" label is drawn at 12dp and any other label at 14dp.
            append(label)
                .setFontSize(
                    resources.getDimension(if ("%" == label) R.dimen.dp_12 else R.dimen.dp_14)
                        .toInt()
                )
                .setForegroundColor(ContextCompat.getColor(context, textColorRes))
        }.create()
    }
}
