/*
 * Forwards one connection attempt's outcome to PenHelper with the stored mac, auto flag and caller
 * callback; a scan failure and a connect failure are handled alike.
 */
package cn.com.dratavo.a_common.dmpen

import cn.com.melvonex.dmpenengine.AvaBleManager

/**
 * 双感应笔一次连接的结果
 */
class ToConnectAvaCallback(
    private val mac: String,
    private val auto: Boolean,
    private val connectCallback: PenHelper.ConnectCallback?
) : AvaBleManager.OnConnectStateListener {

    override fun onSuccess() {
        PenHelper.handlerConnectSuccess(mac, auto, connectCallback)
    }

    override fun onFail(scanFail: Boolean) {
        PenHelper.handlerConnectFail(mac, auto, connectCallback)
    }
}
