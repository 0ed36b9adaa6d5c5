package cn.com.melvonex.dmpenengine.utils

public object AvaCrcUtil {
    private val TAG: String = "AvaCrcUtil"

    // The last byte holds the low byte of the sum of all preceding bytes.
    public fun verifyBlueData(rawData: ByteArray?): Boolean {
        if (rawData == null) {
            return false
        }
        // Null input, or a single byte with no data before the check byte, fails.
        if (rawData.size < 2) {
            return false
        }
        val crcValue: Int = rawData[rawData.size - 1].toInt() and 0xFF
        var sum: Int = 0
        for (i in 0..rawData.size - 2) {
            val value: Int = rawData[i].toInt() and 0xFF
            sum += value
        }
        // Example: data bytes 0x80 and 0x90 sum to 0x110, so the check byte must be 0x10.
        if (crcValue == (sum and 0xFF)) {
            return true
        }
        return false
    }
}
