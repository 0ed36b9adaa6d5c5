/*
 * A horizontal row that inflates its own layout and displays a start and an end number in two
 * labels.
 */
package cn.com.dratavo.b_module_wrongquestion.ui.wrong.export

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView

import cn.com.dratavo.b_module_wrongquestion.R

/**
 * @describe 导出组件
 */
class ExportNumView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    var currentMax = 0
    var currentMin = 0
    private val tvMix: TextView
    private val tvMax: TextView

    init {
        // 加载view_export_number布局
        LayoutInflater.from(context).inflate(R.layout.view_export_number, this, true)
        tvMix = findViewById(R.id.tv_num_min)
        tvMax = findViewById(R.id.tv_num_max)
    }

    /**
     * Only this method keeps the public fields and the labels in step; assigning currentMin or
     * currentMax directly leaves the text unchanged.
     */
    fun updateNum(mixMum: Int,maxNum:Int) {
        currentMin = mixMum
        currentMax = maxNum
        tvMix.text = mixMum.toString()
        tvMax.text = maxNum.toString()
    }
}
