/*
 * A stateless singleton (HttpResponseListT<*>) -> Unit callback whose invoke ignores its argument.
 */
package cn.com.dratavo.a_common.app.network

import cn.com.dratavo.a_common.app.network.stateCallback.HttpResponseListT

internal object NetworkApiRequestListClosure2 : Function1<HttpResponseListT<*>, Unit> {

    override fun invoke(it: HttpResponseListT<*>) {

    }
}
