/*
 * Receives events from a pen client: batches of points, battery and base info updates, connection
 * results, and disconnects with their status and newState integers.
 */
package cn.com.melvonex.dmpenengine.callback

import cn.com.melvonex.dmpenengine.ble.core.AvaBleClient
import cn.com.melvonex.dmpenengine.entity.DmPenConnectState
import cn.com.melvonex.dmpenserversdk.info.BaseInfo
import cn.com.melvonex.dmpenserversdk.info.BatteryInfo
import cn.com.melvonex.dmpenserversdk.info.PointInfo

interface DmPenCallback {
    fun onPointsChanged(client: AvaBleClient, pointInfoList: ArrayList<PointInfo>)

    fun onBatteryInfoUpdated(client: AvaBleClient, batteryInfo: BatteryInfo)

    fun onBaseInfoUpdated(client: AvaBleClient, baseInfo: BaseInfo)

    fun onConnectChanged(client: AvaBleClient, connectState: DmPenConnectState)

    fun onDisConnect(client: AvaBleClient, status: Int, newState: Int)
}
