/*
 * Renders an optional title and a wrapping row of tags built from a list of FilterTagBean, with
 * the selection kept inside the TagFlowLayout. init must run first: it sets the title, builds the
 * adapter, wires clicks and seeds the selection from each bean's isSelect flag. The getters read
 * the layout's selected indices and map them back onto the list stored by init, while setMust only
 * toggles a separate marker view.
 */
package cn.com.dratavo.a_common.app.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.com.dratavo.a_common.R
import cn.com.dratavo.a_common.data.model.bean.FilterTagBean
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

//标签筛选视图，支持单选和多选
open class FilterView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int? = 0
) : ConstraintLayout(context, attributeSet, defStyleAttr!!) {
    init {
        LayoutInflater.from(context).inflate(R.layout.view_filter_tag, this, true)
    }

    /**
     * Holds the list from the latest init call; selected indices from the flow layout are looked
     * up in it, so it must match the adapter's data order.
     */
    private var mTagList = ArrayList<FilterTagBean>()
    fun init(
        title: String? = "",
        multiChoose: Boolean = false,
        tagList: ArrayList<FilterTagBean> = ArrayList(),
        callback: Callback? = null
    ) {
        findViewById<TextView>(R.id.tv_title_filter).run {
            // A null or empty title hides the title view instead of leaving a blank row.
            visibility = if (TextUtils.isEmpty(title)) View.GONE else View.VISIBLE
            text = title
        }
        mTagList = tagList
        findViewById<TagFlowLayout>(R.id.tagFlowLayout).adapter =
            object : TagAdapter<FilterTagBean>(tagList) {
                override fun getView(
                    parent: FlowLayout,
                    position: Int,
                    item: FilterTagBean
                ): View {
                    // Each tag is inflated against the flow layout with attachToRoot false, so it
                    // gets that parent's layout params while the adapter returns the view itself.
                    val tagTv = (LayoutInflater.from(parent.context)
                        .inflate(
                            R.layout.view_filter_tag_item,
                            findViewById<TagFlowLayout>(R.id.tagFlowLayout),
                            false
                        ) as TextView)
                    tagTv.text = item.name
                    return tagTv
                }
            }
        findViewById<TagFlowLayout>(R.id.tagFlowLayout).setOnTagClickListener { view, position, parent ->
            //单选多选处理（调用方传入的第二个参数为是否多选）
            if (!multiChoose) {
                // In single-choice mode the clicked position replaces the whole selection, so at
                // most one tag stays selected, and onTagClick fires only in this mode; in
                // multi-choice mode this handler does not change the selection.
                findViewById<TagFlowLayout>(R.id.tagFlowLayout).adapter.setSelectedList(position)
                val bean = tagList[position]
                callback?.onTagClick(bean)
            }
            // onResult fires in both modes with the tags selected after this click.
            callback?.onResult(getSelectTagList())
            true
        }
        findViewById<TagFlowLayout>(R.id.tagFlowLayout).adapter.notifyDataChanged()
        // Initial selection comes from the isSelect flags, e.g. flags false, true, true give
        // indices {1, 2}.
        val selectPosSet: HashSet<Int> = HashSet()
        tagList.forEachIndexed { index, filterTagBean ->
            if (filterTagBean.isSelect) {
                selectPosSet.add(index)
            }
        }
        findViewById<TagFlowLayout>(R.id.tagFlowLayout).adapter.setSelectedList(selectPosSet)
    }


    fun getSelectIndexList(): ArrayList<Int> {
        return ArrayList(findViewById<TagFlowLayout>(R.id.tagFlowLayout).selectedList)
    }

    /**
     * The result follows the layout's selected indices, not the beans' isSelect flags, which
     * clicks never update.
     */
    fun getSelectTagList(): ArrayList<FilterTagBean> {
        val tagList = ArrayList<FilterTagBean>()
        findViewById<TagFlowLayout>(R.id.tagFlowLayout).selectedList.forEach {
            tagList.add(mTagList[it])
        }
        return tagList
    }

    /**
     * Gives the value of each selected tag, in the same order as getSelectTagList.
     */
    fun getSelectTagValueList(): ArrayList<String> {
        return ArrayList(getSelectTagList().map { it.value })
    }

    fun setMust(must: Boolean) {
        findViewById<TextView>(R.id.tv_must_select).run {
            visibility = if (must) View.VISIBLE else View.GONE
        }
    }

    /**
     * onResult has an empty default body, so implementers only have to supply onTagClick.
     */
    interface Callback {
        fun onTagClick(item: FilterTagBean)
        fun onResult(selectTagList: ArrayList<FilterTagBean>) {}
    }
}
