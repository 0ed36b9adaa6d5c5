/*
 * Top-level tree item whose childNode has no default and must be passed in; an expandable adapter
 * shows that list beneath this item.
 */
package cn.com.dratavo.a_common.data.model.bean.homeworknode

import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode

/**
 * 第一层节点
 */
data class FirstNode(
    val children: ArrayList<FirstNode> = arrayListOf(),
    val id: String = "",
    val pid: String = "",
    val level: String = "",
    val seq: String = "",
    val name: String,
    override var childNode: MutableList<BaseNode>,
    var isSelect: Boolean = false// 当前节点是否被选中,默认是没有选中
) : BaseExpandNode() {
    //这里如果每个节点默认展开，改为true。
    init {
        // copy() reruns init, so a copied node starts collapsed even if the source was expanded.
        isExpanded = false
    }
}
