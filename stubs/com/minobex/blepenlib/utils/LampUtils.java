// Stand-in for the pen maker's BLE SDK (com.minobex.blepenlib): a lamp state as the pen numbers it in its commands.
// Reading the lamps gives the pen's numbers back unchanged (BlePenStreamManager 0x21), so the state is that number.
package com.minobex.blepenlib.utils;

public class LampUtils {
    public static int getPenLampNum(int lampState) {
        return lampState & 0xFF;
    }
}
