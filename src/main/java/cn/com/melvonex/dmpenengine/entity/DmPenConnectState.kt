/*
 * Result of a connection attempt, passed to DmPenCallback.onConnectChanged.
 */
package cn.com.melvonex.dmpenengine.entity

enum class DmPenConnectState {
    CONNECT_SUCCESS,
    CONNECT_FAIL
}
