/*
 * Listener receiving an insertion-ordered map of long keys to long values.
 */
package com.minobex.blepenlib.callback;

import java.util.LinkedHashMap;

public interface BlePenCoordDistributionCallback {
     void onReceivePenCoordDistribution(LinkedHashMap<Long, Long> coordDistributionEvent);
}
