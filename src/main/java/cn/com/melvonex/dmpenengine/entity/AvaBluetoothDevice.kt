/*
 * Describes a pen device: the underlying BluetoothDevice plus mutable signal strength, state, base
 * info and packet and point counters. Instances come from the nested Builder, whose defaults are
 * zero, an empty string and a fresh BaseInfo. The constructor copies each builder field once, so
 * changing the builder afterwards doesn't affect a device that is already built. Equality looks
 * only at the raw device address.
 */
package cn.com.melvonex.dmpenengine.entity

import android.bluetooth.BluetoothDevice
import cn.com.melvonex.dmpenserversdk.info.BaseInfo

class AvaBluetoothDevice(builder: Builder) {
    private val mRawDevice = builder.mRawDevice
    var mRssi = builder.mRssi
    var mState = builder.mState
    var mBaseInfo = builder.mBaseInfo
    var mPackageNum = builder.mPackageNum
    var mPointNum = builder.mPointNum
    var mLastPkgTime = builder.mLastPkgTime

    fun getRawDevice(): BluetoothDevice {
        return mRawDevice
    }

    fun getRssi(): Int {
        return mRssi
    }

    fun setRssi(rssi: Int) {
        mRssi = rssi
    }

    fun getState(): Int {
        return mState
    }

    fun setState(state: Int) {
        mState = state
    }

    fun getBaseInfo(): BaseInfo {
        return mBaseInfo
    }

    fun setBaseInfo(baseInfo: BaseInfo) {
        mBaseInfo = baseInfo
    }

    fun getPackageNum(): Int {
        return mPackageNum
    }

    fun setPackageNum(packageNum: Int) {
        mPackageNum = packageNum
    }

    fun getPointNum(): Int {
        return mPointNum
    }

    fun setPointNum(pointNum: Int) {
        mPointNum = pointNum
    }

    fun getLastPkgTime(): String {
        return mLastPkgTime
    }

    fun setLastPkgTime(lastPkgTime: String) {
        mLastPkgTime = lastPkgTime
    }

    /**
     * Each setter returns the same builder, so calls can be chained before build.
     */
    class Builder(val mRawDevice: BluetoothDevice) {
        var mRssi = 0

        var mState = 0

        var mBaseInfo = BaseInfo()
        var mLastPkgTime = ""

        var mPackageNum = 0
        var mPointNum = 0

        fun rssi(rssi: Int): Builder {
            this.mRssi = rssi
            return this
        }

        fun state(state: Int): Builder {
            this.mState = state
            return this
        }

        fun baseInfo(baseInfo: BaseInfo): Builder {
            this.mBaseInfo = baseInfo
            return this
        }

        fun lastPkgTime(lastPkgTime: String): Builder {
            this.mLastPkgTime = lastPkgTime
            return this
        }

        fun packageNum(packageNum: Int): Builder {
            this.mPackageNum = packageNum
            return this
        }

        fun pointNum(pointNum: Int): Builder {
            this.mPointNum = pointNum
            return this
        }

        fun build(): AvaBluetoothDevice {
            return AvaBluetoothDevice(this)
        }
    }

    /**
     * Two entries for the same address compare equal even when their RSSI, state or counters
     * differ.
     */
    override fun equals(other: Any?): Boolean {
        return this.mRawDevice.address == (other as AvaBluetoothDevice).mRawDevice.address
    }

}
