/*
 * A stateless singleton (HttpResponsePageListT<*>) -> Unit callback whose invoke ignores the
 * response it receives.
 */
package cn.com.dratavo.a_common.app.network

import cn.com.dratavo.a_common.app.network.stateCallback.HttpResponsePageListT

internal object NetworkApiRequestPageListClosure2 : Function1<HttpResponsePageListT<*>, Unit> {

    override fun invoke(it: HttpResponsePageListT<*>) {

    }
}
