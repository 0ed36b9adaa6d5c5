package cn.com.dratavo.a_common.app.network.stateCallback

/**
 * isSuccess 请求是否成功
 * errMessage 错误信息
 * status status
 * msg 返回的消息
 * isEmpty 是否已经全部请求完毕 列表为空
 * hasMore 是否还有数据
 * isFirstEmpty 第一次请求成功 页面数据为空
 * result 封装的数据结果
 */
data class ListDataUiState<T>(
    val isSuccess: Boolean = true,
    val errMessage: String = "",
    val status: String = "",
    val msg: String = "",
    val isRefresh: Boolean = false,
    val isEmpty: Boolean = false,
    val hasMore: Boolean = false,
    val isFirstEmpty: Boolean = false,
    val result: ArrayList<T> = arrayListOf()
)
