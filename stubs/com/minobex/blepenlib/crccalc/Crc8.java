// Stand-in for the pen maker's BLE SDK (com.minobex.blepenlib): CRC-8 parameter sets. The pen's frames end with a
// CRC-8/ITU byte (poly 0x07, init 0x00, no reflection, xorout 0x55).
package com.minobex.blepenlib.crccalc;

public class Crc8 {
    public static final CrcCalculator.Params Crc8Itu = new CrcCalculator.Params(0x07, 0x00, 0x55);
}
