/*
 * Listener for lamp events: a get result as an insertion-ordered int map, and a set result as a
 * type and status string.
 */
package com.minobex.blepenlib.callback;

import java.util.LinkedHashMap;

public interface BlePenLampCallback {
    void onGetPenLampEvent(LinkedHashMap<Integer, Integer> penLampEventStatus);
    void onSetPenLampEvent(int type, String penLampEventStatus);
}
