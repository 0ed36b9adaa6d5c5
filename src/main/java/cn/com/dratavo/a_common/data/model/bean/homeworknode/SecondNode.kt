/*
 * Second-level expandable item whose childNode defaults to an empty list; isSelect is a
 * constructor property, so toggling it changes equals and hashCode.
 */
package cn.com.dratavo.a_common.data.model.bean.homeworknode

import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode

/**
 * 第二级节点
 */
data class SecondNode(
    val children: ArrayList<FirstNode> = arrayListOf(),
    val id: String = "",
    val pid: String = "",
    val level: String = "",
    val seq: String = "",
    val name: String = "",
    override val childNode: MutableList<BaseNode> = arrayListOf(),
    var isSelect: Boolean = false// 当前节点是否被选中,默认是没有选中
):BaseExpandNode(){
    init {
        // Every new node, copy() results included, starts collapsed.
        isExpanded = false
    }
}
