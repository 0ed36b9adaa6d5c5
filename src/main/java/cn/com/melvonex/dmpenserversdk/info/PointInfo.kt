/*
 * Mutable point record holding x, y, an integer command with five codes defined in the companion,
 * and two source strings that default to empty.
 */
package cn.com.melvonex.dmpenserversdk.info

class PointInfo {
    companion object{

        const val POINT_MOVE = 0x01

        const val POINT_DOWN = 0x02

        const val POINT_UP = 0x03

        const val POINT_PAGE = 0x04

        const val POINT_TIME = 0x05

    }

    @JvmField
    var x: Int = 0

    @JvmField
    var y: Int = 0

    @JvmField
    var cmd: Int = 0

    @JvmField
    var responseSource: String = ""

    var resourcePage: String = ""

}
