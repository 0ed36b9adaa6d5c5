// Stand-in for the pen maker's BLE SDK (com.minobex.blepenlib): why a BLE operation failed.
package com.minobex.blepenlib.exception;

public class BleException {
    private final int code;
    private final String description;

    public BleException(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "BleException{code=" + code + ", description='" + description + "'}";
    }
}
