// Stand-in for the pen maker's decoding SDK (cn.com.melvonex.dmpenserversdk): battery state that
// BlePenServerNative.processBtData fills while it decodes the pen's frames.
package cn.com.melvonex.dmpenserversdk.info

class BatteryInfo {
    @JvmField
    var battery: Int = -1
}
