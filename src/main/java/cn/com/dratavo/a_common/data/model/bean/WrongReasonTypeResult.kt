/*
 * Holds a homework type list and a wrong-reason list; the nested beans are serializable type/name
 * and id/reason string pairs.
 */
package cn.com.dratavo.a_common.data.model.bean

import java.io.Serializable
import java.util.ArrayList

/**
 * Both lists start as null rather than empty, so readers must null-check before iterating.
 */
class WrongReasonTypeResult : Serializable {
    /**
     * 作业类型集合 name：显示的名称
     */
    var homeworkTypeList: ArrayList<WrongTypeBean>? = null

    /**
     * 错因集合（原因与Id）
     */
    var reasonList: ArrayList<WrongReasonBean>? = null

    /**
     * 作业类型相关
     */
    class WrongTypeBean : Serializable {
        var type: String = "" //类型
        var name: String = "" //显示的名称
    }

    /**
     * 错因相关
     */
    class WrongReasonBean : Serializable {
        var id: String = "" //原因ID
        var reason: String = "" //原因
    }

}
