/*
 * Holds one node of a homework tree for an expandable list, with its id, parent id, level, order
 * and a selection flag.
 */
package cn.com.dratavo.a_common.data.model.bean.homeworknode

import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode

data class ThirdNode(
    val children: ArrayList<FirstNode> = arrayListOf(),
    val id: String = "",
    val pid: String = "",
    val level: String = "",
    val seq: String = "",
    val name: String = "",
    override val childNode: MutableList<BaseNode> = arrayListOf(),
    var isSelect: Boolean = false
) : BaseExpandNode() {
    /**
     * The adapter expands from childNode, not children, and each node starts collapsed until
     * toggled.
     */
    init {
        isExpanded = false
    }
}
