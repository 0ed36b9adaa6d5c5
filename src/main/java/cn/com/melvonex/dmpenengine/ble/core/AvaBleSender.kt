/*
 * Runs all BLE characteristic writes in order on one background thread. sendData wraps each
 * payload in an AvaBleCmdItem and queues it. The loop takes items in FIFO order, sets the
 * characteristic value and writes it, retrying on rejection. The thread starts on first use of the
 * object, and the volatile mIsLooping flag decides whether the loop keeps going.
 */
package cn.com.melvonex.dmpenengine.ble.core

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import cn.com.melvonex.dmpenengine.utils.AvaLogUtil
import java.util.concurrent.LinkedBlockingQueue

internal object AvaBleSender {

    /**
     * The queue has no capacity bound, so offer in sendData does not block the caller.
     */
    var cmdQueue = LinkedBlockingQueue<AvaBleCmdItem>()

    @Volatile
    var mIsLooping = true

    private var mLoopThread: Thread? = null

    init {
        startLoopThread()
    }

    private fun startLoopThread() {
        val loopThread = Thread {
            while (mIsLooping) {
                // Blocks until an item arrives, so an idle loop waits here without spinning.
                val cmdItem = cmdQueue.take()
                val characteristic = cmdItem.mWriteBluetoothGattCharacteristic
                val gatt = cmdItem.mBluetoothGatt
                AvaLogUtil.log("${gatt.device?.address} 准备发送指令", true)
                characteristic.value = cmdItem.mData
                // Retry the write up to 10 times, 10 ms apart
                var ret = gatt.writeCharacteristic(characteristic)
                var i = 0
                // One first try plus at most 10 retries gives 11 attempts and about 100 ms of
                // sleeping before the failure is logged.
                while (!ret && i < 10) {
                    Thread.sleep(10)
                    i++
                    ret = gatt.writeCharacteristic(characteristic)
                }

                if (!ret) {
                    AvaLogUtil.log("${gatt.device?.address} 指令发送失败!!")
                }
            }
        }
        loopThread.start()
        mLoopThread = loopThread
    }

    fun sendData(
        data: ByteArray,
        bluetoothGatt: BluetoothGatt,
        bluetoothGattCharacteristic: BluetoothGattCharacteristic
    ) {
        cmdQueue.offer(AvaBleCmdItem(data, bluetoothGatt, bluetoothGattCharacteristic))
    }

    @Synchronized
    fun startLooping(){
        mIsLooping = true
        // A new thread starts only when none exists or the previous one has ended, so two
        // consumers never take from the queue at once.
        if (mLoopThread?.isAlive != true) {
            startLoopThread()
        }
    }

    fun stopLooping(){
        mIsLooping = false
    }
}
