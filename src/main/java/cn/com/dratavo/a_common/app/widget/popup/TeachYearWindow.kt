/*
 * Shows a full-width list of FilterTagBean entries below an anchor and passes the tapped entry to
 * Callback before closing. LessonAdapter renders timeList itself, so a click position indexes the
 * same list that the callback reads. While the popup is open, a TextView anchor shows one
 * right-hand icon, and the dismiss listener restores the other. The adapter moves the highlighted,
 * bold selection to each tapped entry.
 */
package cn.com.dratavo.a_common.app.widget.popup

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import cn.com.dratavo.a_common.R
import cn.com.dratavo.a_common.app.ext.setBold
import cn.com.dratavo.a_common.app.ext.setDrawableRight
import cn.com.dratavo.a_common.app.ext.setSelectColor
import cn.com.dratavo.a_common.data.model.bean.FilterTagBean

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class TeachYearWindow(
    var context: Context,
    var timeList: ArrayList<FilterTagBean>,
    var callback: Callback
) : PopupWindow() {
    private var recyclerView: RecyclerView? = null
    private val classListPopAdapter: LessonAdapter = LessonAdapter(timeList)

    init {
        val inflate: View =
            LayoutInflater.from(context).inflate(R.layout.module_homework_class_list_popupwindow, null)
        this.contentView = inflate
        this.width = ViewGroup.LayoutParams.MATCH_PARENT
        this.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Being focusable and outside-touchable lets a touch outside the popup dismiss it.
        this.isFocusable = true
        this.isOutsideTouchable = true
        recyclerView = inflate.findViewById(R.id.recyclerView)
        classListPopAdapter.setOnItemClickListener(
            object : OnItemClickListener {
                override fun onItemClick(
                    adapter: BaseQuickAdapter<*, *>,
                    view: View,
                    position: Int
                ) {
                    callback.onResult(timeList[position])
                    dismiss()
                }
            })
        recyclerView?.adapter = classListPopAdapter
        //设置背景颜色为灰色（默认为透明色）
        setBackgroundDrawable(
            ColorDrawable(ContextCompat.getColor(context, R.color.color_99000000))
        )
        // A tap on the content root outside the list items closes the popup without calling
        // Callback.
        inflate.setOnClickListener { dismiss() }
    }

    /**
     * 显示弹窗(显示在anchor下方)
     *
     * @param anchor View控件
     */
    fun showPopupWindow(anchor: View) {
        setDrawEnd(anchor, true)
        showAsDropDown(anchor, 0, 0)
        // This listener is registered on each show and replaces any earlier one; on dismiss the
        // anchor icon returns to the closed state.
        setOnDismissListener {
            setDrawEnd(anchor, false)
        }
    }

    override fun showAsDropDown(parent: View?, xoff: Int, yoff: Int) {
        // On API level 24 only, the popup is placed with showAtLocation at the anchor's bottom
        // edge in window coordinates: an anchor at y=300 with height 48 and yoff 0 gives y=348.
        // Other levels use the default drop-down.
        if (Build.VERSION.SDK_INT == 24) {
            val location = IntArray(2)
            parent!!.getLocationInWindow(location)
            showAtLocation(parent, Gravity.NO_GRAVITY, xoff, location[1] + parent.height + yoff)
        } else {
            super.showAsDropDown(parent, xoff, yoff)
        }
    }

    private fun setDrawEnd(anchor: View, show: Boolean) {
        if (anchor is TextView) {
            anchor.setDrawableRight(if (show) R.mipmap.mine_manage_combo_white02 else R.mipmap.mine_manage_combo_white01)
        }
    }

    class LessonAdapter(data: MutableList<FilterTagBean>) :
        BaseQuickAdapter<FilterTagBean, BaseViewHolder>(R.layout.module_homework_class_list_item, data) {
        override fun convert(helper: BaseViewHolder, item: FilterTagBean) {
            helper.getView<TextView>(R.id.tv_name).run {
                this.text = item.name
                setSelectColor(item.isSelect, R.color.colorPrimary, R.color.color_333)
                setBold(item.isSelect)
            }
        }

        override fun setOnItemClick(v: View, position: Int) {
            super.setOnItemClick(v, position)
            // Every entry's flag is recomputed, so only entries equal (by ==) to the clicked one
            // stay selected; notifyDataSetChanged then rebinds all rows with the new highlight.
            val iterator: MutableIterator<*> = data.iterator()
            while (iterator.hasNext()) {
                val next = iterator.next() as FilterTagBean
                next.isSelect = next == data[position]
            }
            notifyDataSetChanged()
        }
    }

    interface Callback {
        fun onResult(lesson: FilterTagBean)
    }
}
