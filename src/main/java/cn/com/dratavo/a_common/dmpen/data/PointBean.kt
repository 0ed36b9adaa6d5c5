package cn.com.dratavo.a_common.dmpen.data

/**
 * @param x    x坐标
 * @param y    y坐标
 * @param cmd  0:down   1:move    2:up
 * @param type: 0: pen,不带压感  1:pen,带压感 2：erase，不带压感   3: erase, 带压感
 */
data class PointBean(
    var x: Float,
    var y: Float,
    var cmd: Int,
    var type: Int = 0
) {
    /**
     * Equality compares exactly the four fields hashed below, so equal points always hash alike.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PointBean) return false

        if (!x.equals(other.x)) return false
        if (!y.equals(other.y)) return false
        if (cmd != other.cmd) return false
        return type == other.type
    }

    override fun hashCode(): Int {
        var result = x.hashCode()
        result = 31 * result + y.hashCode()
        // cmd and type are added raw to the hash, with the usual multiplier of 31 per field.
        result = 31 * result + cmd
        result = 31 * result + type
        return result
    }

    override fun toString(): String {
        return "PointBean(x=$x, y=$y, cmd=$cmd, type=$type)"
    }

}
