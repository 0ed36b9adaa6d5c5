// Stand-in for the pen maker's BLE SDK (com.minobex.blepenlib): table-driven CRC-8 (MSB first) over a byte range.
package com.minobex.blepenlib.crccalc;

public class CrcCalculator {
    public static class Params {
        final int poly;
        final int init;
        final int xorOut;

        public Params(int poly, int init, int xorOut) {
            this.poly = poly;
            this.init = init;
            this.xorOut = xorOut;
        }
    }

    private final Params params;
    private final int[] table = new int[256];

    public CrcCalculator(Params params) {
        this.params = params;
        for (int i = 0; i < 256; i++) {
            int c = i;
            for (int b = 0; b < 8; b++) {
                c = (c & 0x80) != 0 ? ((c << 1) ^ params.poly) & 0xFF : (c << 1) & 0xFF;
            }
            table[i] = c;
        }
    }

    public long Calc(byte[] data, int offset, int length) {
        int crc = params.init;
        for (int i = offset; i < offset + length; i++) {
            crc = table[(crc ^ data[i]) & 0xFF];
        }
        return (crc ^ params.xorOut) & 0xFF;
    }
}
