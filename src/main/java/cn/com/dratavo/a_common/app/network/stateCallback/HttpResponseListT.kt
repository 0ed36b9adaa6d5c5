/*
 * Wraps a response whose payload is a list, on top of HttpBaseResponse's status and msg. Success
 * means status equals HttpConfig's success code.
 */
package cn.com.dratavo.a_common.app.network.stateCallback

import cn.com.dratavo.a_common.app.config.HttpConfig
import com.alibaba.android.arouter.utils.TextUtils
import me.hgj.jetpackmvvm.network.HttpBaseResponse

class HttpResponseListT<T> : HttpBaseResponse {
    constructor(status: Int, msg: String) : super(status, msg)

    /**
     * Returns msg when it is not empty, and only otherwise the value stored here.
     */
    var errorMsg: String = "" //接口返回的错误信息
        get() {
            return if (TextUtils.isEmpty(msg)) {
                field
            } else {
                msg
            }
        }
    /**
     * An empty stored list reads as a new ArrayList each time, so items added to that returned
     * list are not kept.
     */
    var result: ArrayList<T> = arrayListOf() //数据实体
        get() {
            return if (field.isNotEmpty()) {
                field
            } else {
                ArrayList()
            }
        }

    fun isSuccess() = status == HttpConfig.HTTP_CODE_SUCCESS
}
