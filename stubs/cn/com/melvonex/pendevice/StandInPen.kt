// Stand-in for the dual-sensing dot-matrix pen itself (a Bluetooth LE device), which cannot be had here. It offers one
// GATT service: a notify characteristic that carries its frames to the app and a write characteristic for the app's
// commands. It answers the "get info" command with its battery, free space and firmware, and sends a stroke it is
// given as point frames: the page (cmd 4, page address packed as AvaPageUtil reads it), pen down (2), moves (1),
// pen up (3). Frame layout, read by the decoder stand-in PenFrameDecoder: a type byte (BlePenConstant), then either
// points of 9 bytes (cmd, x, y as little-endian ints) or battery, free space and the firmware name (UTF-8).
package cn.com.melvonex.pendevice

import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import cn.com.melvonex.dmpenserversdk.constant.BlePenConstant
import java.io.ByteArrayOutputStream
import java.util.UUID

class StandInPen(val mac: String, var battery: Int = 80, var remainSpace: Int = 90, var firmware: String = "2.1.0") {
    val notifyCharacteristic = BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY,
        BluetoothGattCharacteristic.PERMISSION_READ).apply {
        addDescriptor(BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE or BluetoothGattDescriptor.PERMISSION_READ))
    }
    val writeCharacteristic = BluetoothGattCharacteristic(WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE,
        BluetoothGattCharacteristic.PERMISSION_WRITE)
    val service = BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY).apply {
        addCharacteristic(notifyCharacteristic)
        addCharacteristic(writeCharacteristic)
    }

    /** where the pen's notifications go while an app is connected (null: nobody listens) */
    @Volatile var link: ((ByteArray) -> Unit)? = null
    /** payload size the connection allows (MTU minus the ATT header) */
    @Volatile var mtu = 23

    /** a command the app wrote to [writeCharacteristic] */
    fun onCommand(data: ByteArray) {
        if (data.firstOrNull() == CMD_GET_INFO) {
            val ver = firmware.toByteArray(Charsets.UTF_8)
            send(byteArrayOf(BlePenConstant.GET_INFORMATION_OF_PEN_RESPONSE.toByte(), battery.toByte(), remainSpace.toByte()) + ver)
        }
    }

    /** writes one stroke on the page "paper.shelf.book.page": points are (x, y) in the pen's units */
    fun write(page: String, points: List<IntArray>) {
        val (_, shelf, book, index) = page.split(".").map { it.toInt() }
        val dots = ArrayList<IntArray>()
        dots.add(intArrayOf(4, (shelf shl 18) or (book shl 8) or index, 0))
        points.forEachIndexed { i, p ->
            dots.add(intArrayOf(if (i == 0) 2 else if (i == points.size - 1) 3 else 1, p[0], p[1]))
        }
        dots.chunked(maxOf((mtu - 3 - 1) / 9, 1)).forEach { chunk ->
            val out = ByteArrayOutputStream().apply { write(BlePenConstant.POINT_DATA_RESPONSE) }
            chunk.forEach { d -> out.write(d[0]); le(out, d[1]); le(out, d[2]) }
            send(out.toByteArray())
        }
    }

    private fun send(frame: ByteArray) {
        link?.invoke(frame)
    }

    private fun le(out: ByteArrayOutputStream, v: Int) = (0 until 4).forEach { out.write(v ushr (8 * it)) }

    companion object {
        const val CMD_GET_INFO: Byte = 0x13
        val SERVICE: UUID = UUID.fromString("0000fee0-0000-1000-8000-00805f9b34fb")
        val NOTIFY: UUID = UUID.fromString("0000fee1-0000-1000-8000-00805f9b34fb")
        val WRITE: UUID = UUID.fromString("0000fee2-0000-1000-8000-00805f9b34fb")
        val CCCD: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
    }
}
