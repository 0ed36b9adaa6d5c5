/*
 * Holds what the UI sees after a paged list request: the page data plus flags for success,
 * refresh, emptiness and more pages.
 */
package cn.com.dratavo.a_common.app.network.stateCallback

/**
 * By default, result is a PageListData with every count zero and an empty list.
 */
data class PageListDataUiState<T>(
    val isSuccess: Boolean = true,
    val errMessage: String = "",
    val status: String = "",
    val msg: String = "",
    val isRefresh: Boolean = false,
    val isEmpty: Boolean = false,
    val hasMore: Boolean = false,
    val isFirstEmpty: Boolean = false,
    val result: PageListData<T> = PageListData(0, 0, 0, 0, 0, arrayListOf())
)
