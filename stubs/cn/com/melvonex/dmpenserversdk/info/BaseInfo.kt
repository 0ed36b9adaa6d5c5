// Stand-in for the pen maker's decoding SDK (cn.com.melvonex.dmpenserversdk): the pen's base information,
// filled by BlePenServerNative.getBtpInfo.
package cn.com.melvonex.dmpenserversdk.info

class BaseInfo {
    @JvmField
    var mac: String = ""

    @JvmField
    var sw_ver: String = ""

    /** 电量百分比 */
    @JvmField
    var battery: Int = -1

    /** 剩余存储空间 */
    @JvmField
    var remain_space: Int = -1
}
