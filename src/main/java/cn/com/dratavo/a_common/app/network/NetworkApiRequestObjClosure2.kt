/*
 * A stateless singleton (HttpResponseObjT<*>) -> Unit callback whose invoke ignores its argument.
 */
package cn.com.dratavo.a_common.app.network

import cn.com.dratavo.a_common.app.network.stateCallback.HttpResponseObjT

internal object NetworkApiRequestObjClosure2 : Function1<HttpResponseObjT<*>, Unit> {

    override fun invoke(it: HttpResponseObjT<*>) {

    }
}
