/*
 * Base for a selectable item: subclasses supply its id and name, and isSelected holds its check
 * state.
 */
package cn.com.dratavo.a_common.data.model.bean

abstract class SingleCheckBean {

    var isSelected = false
    val id: String = ""
    val name: String = ""

    // 每个子类要返回具体的id值
    abstract fun getCheckedId(): String

    // 每个子类要返回具体的名称
    abstract fun getCheckedName(): String
}
