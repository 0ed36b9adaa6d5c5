/*
 * Larger pen status widget showing a connection icon and text next to a battery icon and level.
 * Tapping it posts "common_pen_dialog_show" on LiveBus, as BatteryView does. updatePenInfo sets
 * the connected look first and overwrites it when the pen is not connected. It then picks a
 * battery icon, value, label and colour from the level and hands them to updateBatteryUI, which
 * renders them.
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
 * 首页点阵笔更大的
 */
class BatteryViewLarger @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_toolbar_battery_larger, this, true)
        setOnClickListenerNoRepeat {
            LiveBus.get().postEvent("common_pen_dialog_show", true)
        }
    }
    fun updatePenInfo(pen: PenInfo) {
        // The four views are looked up by id on every call rather than kept in fields, so
        // view_toolbar_battery_larger must contain each of these ids.
        val tvConnnectStatus = findViewById<TextView>(R.id.tv_connnect_status)
        val imgBlueth = findViewById<ImageView>(R.id.img_blueth)
        val tvBattery = findViewById<TextView>(R.id.tv_battery)
        val imgBattery = findViewById<ImageView>(R.id.img_battery)

        // The connected icon and text are always applied first and are replaced just below when
        // the pen is disconnected.
        imgBlueth.setImageResource(R.mipmap.ic_pen_mine_connect)
        SpanUtils.with(tvConnnectStatus)
            .append(context.getString(R.string.pen_connet_yes))
            .setBold()
            .setForegroundColor(ContextCompat.getColor(context, R.color.colorPrimary))
            .create()

        if (!pen.isConnected()) {
            imgBlueth.setImageResource(R.mipmap.ic_pen_mine_disconnect)
            SpanUtils.with(tvConnnectStatus)
                .append(context.getString(R.string.pen_connet_no))
                .setForegroundColor(ContextCompat.getColor(context, R.color.color_808080))
                .create()
            updateBatteryUI(imgBattery, tvBattery, R.mipmap.ic_bettery_mine_00, -1, "--", R.color.color_808080)
        } else {
            when {
                // Only exactly -1 takes this branch. Any other negative value matches <=20 and
                // gets the red 20 icon, with its number hidden by updateBatteryUI.
                pen.battery == -1 ->
                    updateBatteryUI(imgBattery, tvBattery, R.mipmap.ic_bettery_mine_00, -1, "--", R.color.color_808080)
                pen.battery <= 20 ->
                    updateBatteryUI(imgBattery, tvBattery, R.mipmap.ic_bettery_mine_20, pen.battery, "%", R.color.color_red_f26363)
                // Example: 65 takes the 80 icon and 95 the 100 icon. Every level above 20 uses
                // color_333 for the text.
                pen.battery in 21..50 ->
                    updateBatteryUI(imgBattery, tvBattery, R.mipmap.ic_bettery_mine_50, pen.battery, "%", R.color.color_333)
                pen.battery in 51..80 ->
                    updateBatteryUI(imgBattery, tvBattery, R.mipmap.ic_bettery_mine_80, pen.battery, "%", R.color.color_333)
                else ->
                    updateBatteryUI(imgBattery, tvBattery, R.mipmap.ic_bettery_mine_100, pen.battery, "%", R.color.color_333)
            }
        }
    }

    private fun updateBatteryUI(imgBattery: ImageView, tvBattery: TextView,
                                @DrawableRes imageRes: Int, battery: Int, label: String, textColorRes: Int) {
        imgBattery.setImageResource(imageRes)
        SpanUtils.with(tvBattery).apply {
            // There is no space between number and label here, so 65 renders as "65%", with the
            // number in bold 18dp and the label in 16dp.
            if (battery >= 0) {
                append(battery.toString())
                    .setFontSize(resources.getDimension(R.dimen.dp_18).toInt())
                    .setBold()
                    .setForegroundColor(ContextCompat.getColor(context, textColorRes))
            }
            append(label)
                .setFontSize(resources.getDimension(R.dimen.dp_16).toInt())
                .setForegroundColor(ContextCompat.getColor(context, textColorRes))
        }.create()
    }
}
