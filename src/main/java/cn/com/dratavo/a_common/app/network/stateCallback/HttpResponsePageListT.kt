/*
 * Wraps a paged list response. PagingListData carries the page count, page index and record count
 * along with its items. Both result and data read back as empty defaults rather than null.
 */
package cn.com.dratavo.a_common.app.network.stateCallback

import cn.com.dratavo.a_common.app.config.HttpConfig
import com.alibaba.android.arouter.utils.TextUtils
import java.io.Serializable
import me.hgj.jetpackmvvm.network.HttpBaseResponse

class HttpResponsePageListT<T> : HttpBaseResponse {
    constructor(status: Int, msg: String) : super(status, msg)

    /**
     * Returns msg unless it is empty; only then does it return the stored text.
     */
    var errorMsg: String = "" //接口返回的错误信息
        get() {
            return if (TextUtils.isEmpty(msg)) {
                field
            } else {
                msg
            }
        }
    var result: PagingListData<T> = PagingListData() //数据实体
        get() {
            // If the stored value is null, this returns a fresh PagingListData with zero counts
            // and no items.
            return if (field != null) {
                field
            } else {
                PagingListData<T>()
            }
        }

    fun isSuccess() = status == HttpConfig.HTTP_CODE_SUCCESS

    class PagingListData<T>(
        val pageCount: Int = 0,
        val pageIndex: Int = 0,
        val recordCount: Int = 0
    ) :
        Serializable {
        /**
         * An empty stored list reads as a new ArrayList each time.
         */
        var data: ArrayList<T> = arrayListOf() //数据实体
            get() {
                return if (field.isNotEmpty()) {
                    field
                } else {
                    ArrayList()
                }
            }
    }
}
