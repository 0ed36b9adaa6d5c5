/*
 * Wraps a response with a single nullable payload, on top of HttpBaseResponse's status and msg.
 * Success means status equals HttpConfig's success code.
 */
package cn.com.dratavo.a_common.app.network.stateCallback

import cn.com.dratavo.a_common.app.config.HttpConfig
import com.alibaba.android.arouter.utils.TextUtils
import me.hgj.jetpackmvvm.network.HttpBaseResponse

class HttpResponseObjT<T> : HttpBaseResponse {

    constructor(status: Int, msg: String) : super(status, msg)

    var result: T? = null //数据实体

    /**
     * A non-empty msg takes priority over whatever was stored here.
     */
    var errorMsg: String = "" //接口返回的错误信息
        get() {
            return if (TextUtils.isEmpty(msg)) {
                field
            } else {
                msg
            }
        }

    fun isSuccess() = status == HttpConfig.HTTP_CODE_SUCCESS
}
