/*
 * Mutable point holding coordinates, a string command, a delete flag and a line number, kept in
 * private constructor properties that are reached through explicit Java-style getters and setters.
 */
package cn.com.melvonex.dmpenserversdk.info

class RawPoint(private var x: Int, private var y: Int, private var cmd: String, private var isDelete: Boolean, private var line: Int) : Cloneable{

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): RawPoint {
        return RawPoint(x, y, cmd, isDelete, line)
    }

    /**
     * Shows only the coordinates, with a leading space, for example " {3, 7}".
     */
    override fun toString(): String {
        return " {$x, $y}"
    }

    fun getCmd(): String {
        return cmd
    }

    fun getLine(): Int {
        return line
    }

    fun getX(): Int {
        return x
    }

    fun getY(): Int {
        return y
    }

    fun isDelete(): Boolean {
        return isDelete
    }

    fun setCmd(cmd: String) {
        this.cmd = cmd
    }

    fun setDelete(delete: Boolean) {
        isDelete = delete
    }

    fun setLine(line: Int) {
        this.line = line
    }

    fun setX(x: Int) {
        this.x = x
    }

    fun setY(y: Int) {
        this.y = y
    }
}
