package cn.com.dratavo.a_common.data.model.bean.homeworknode

import com.chad.library.adapter.base.entity.node.BaseNode

/**
 * 第5级节点
 */
data class FifthNode(
    val id: String = "",
    val pid: String = "",
    val level: String = "",
    val seq: String = "",
    val name: String = "",
    override val childNode: MutableList<BaseNode> = arrayListOf(),
    var isSelect: Boolean = false// 当前节点是否被选中,默认是没有选中
):BaseNode()
