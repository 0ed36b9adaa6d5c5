package cn.com.dratavo.a_common.app.network.stateCallback

/**
 * 界面更新状态：请求结果、数据及提示信息
 */
data class UpdateUiState<T>(
    var isSuccess: Boolean = true,
    var data: T? = null,
    var result: T? = null,
    var errorMsg: String = "",
    var msg: String = "",
    var status: String = "",
)
