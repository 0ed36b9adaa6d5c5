/*
 * Holds one pen's state for the device list and for serialization. Identity is the MAC alone, and
 * connectStatus feeds three state checks.
 */
package cn.com.dratavo.a_common.dmpen.data

import java.io.Serializable
import java.util.Objects

/**
 * 功能： 笔信息
 */
data class PenInfo(
    /* 笔mac地址 */
    var mac: String = "",
    /* 连接状态  0：未连接，1：连接中，2：已连接*/
    var connectStatus: Int = 0,
    /* 笔电量 */
    var battery: Int = -1,
    /* 笔内存剩余空间 */
    var remain_space: Int = -1,
    /* 笔是否是我的 */
    var isMine: Boolean = false,
    /* 是否是标签数据项 */
    var isHeader: Boolean = false
) : Serializable {

    /**
     * Only mac is compared, so entries that differ just in status or battery are equal, which
     * matches hashCode.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as PenInfo
        if (mac != other.mac) return false
        return true
    }

    override fun hashCode(): Int {
        return Objects.hash(mac)
    }

    override fun toString(): String {
        return "PenInfo(mac=$mac, connectStatus=$connectStatus, battery=$battery, remain_space=$remain_space)"
    }

    fun isConnected() = connectStatus == 2

    fun isConnecting() = connectStatus == 1

    /**
     * Any value at or below 0 counts, so negative statuses also read as disconnected.
     */
    fun isDisConnected() = connectStatus <= 0
}
