/*
 * Binds each PenInfo to a row of the pen search list. The row shows the MAC as its name,
 * connection state as a spinner or icon, and an optional group header. Connected pens with a known
 * level also get a battery span, and row clicks go to the fragment's handlerItemClick.
 */
package cn.com.dratavo.a_common.dmpen.dialog

import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.com.dratavo.a_common.R
import cn.com.dratavo.a_common.dmpen.data.PenInfo

import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import me.hgj.jetpackmvvm.ext.view.setOnClickListenerNoRepeat

/**
 * 功能：搜索笔的列表Adapter
 */
class PenDialogFragmentInitAdapterClosure internal constructor(
    private val fragment: PenDialogFragment,
    layoutResId: Int,
    list: ArrayList<PenInfo>
) : BaseQuickAdapter<PenInfo, BaseViewHolder>(layoutResId, list) {

    override fun convert(holder: BaseViewHolder, item: PenInfo) {
        //设备ID
        holder.setText(R.id.tv_name, item.mac)
        //是否处于连接中
        holder.setVisible(R.id.progress, item.connectStatus == 1)
        //是否已经连接好了
        holder.setVisible(R.id.iv_status, item.connectStatus == 2)
        //标签项
        val tvLabel = holder.getView<TextView>(R.id.tv_label)
        // Every view is set in both branches because rows are reused; skipping a reset would leave
        // the previous pen's header, color or battery on the row.
        if (item.isHeader) {
            tvLabel.visibility = View.VISIBLE
            // isMine only picks the header text; the label appears only on rows with isHeader set.
            tvLabel.text = if (item.isMine) "我的设备" else "其它设备"
        } else {
            tvLabel.visibility = View.GONE
        }
        //是否需要修改条目颜色
        val hasConnected = item.isConnected()
        holder.setTextColor(
            R.id.tv_name,
            ContextCompat.getColor(context, if (hasConnected) R.color.color_38C3A1 else R.color.color_333)
        )
        //判断是否需要展示电量
        val tvPower = holder.getView<View>(R.id.tv_power)
        // battery starts at -1, so an unknown level hides the text even while connected, while 0%
        // is still shown.
        if (hasConnected && item.battery >= 0) {
            //展示电量相关
            tvPower.visibility = View.VISIBLE
            // Builds "电量 " in grey at 12 dp, then the percentage at 14 dp. Values above 20 are
            // green, so 21% is green and 20% is red.
            SpanUtils.with(holder.getView(R.id.tv_power))
                .append("电量 ").setForegroundColor(ContextCompat.getColor(context, R.color.color_808080))
                .setFontSize(context.resources.getDimension(R.dimen.dp_12).toInt())
                .append("${item.battery}%").setForegroundColor(ContextCompat.getColor(context, if (item.battery > 20) R.color.color_38C3A1 else R.color.color_red_f26363))
                .setFontSize(context.resources.getDimension(R.dimen.dp_14).toInt())
                .create()
        } else {
            tvPower.visibility = View.GONE
        }

        //设置点击事件
        holder.getView<View>(R.id.ll_content).setOnClickListenerNoRepeat(800) {
            fragment.handlerItemClick(item)
        }
    }

}
