/*
 * A stateless singleton (HttpResponseListT<*>) -> Unit callback whose invoke ignores the response
 * it receives.
 */
package cn.com.dratavo.a_common.app.network

import cn.com.dratavo.a_common.app.network.stateCallback.HttpResponseListT

internal object NetworkApiRequestListClosure : Function1<HttpResponseListT<*>, Unit> {

    override operator fun invoke(it: HttpResponseListT<*>) {

    }
}
