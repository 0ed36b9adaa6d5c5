package cn.com.dratavo.a_common.app.network.stateCallback

/**
 *
 * pageCount 当前页面 返回的总页码
 * pageIndex 当前页码
 * recordCount 列表返回的全部数量
 * data 返回的列表数据
 */
data class PageListData<T>(
    val pageCount: Int,
    val pageIndex: Int,
    val pageSize: Int,
    val recordCount: Int,
    val allQuestionCount: Int,
    val data: ArrayList<T> = arrayListOf()
)
