/*
 * Message carrying the pen power as Int, 0 by default.
 */
package cn.com.dratavo.a_common.app.pocket

/** 同步笔的电量 */
class SyncPowerMessageBean : BaseMessageBean() {
    var powerValue: Int = 0
}
