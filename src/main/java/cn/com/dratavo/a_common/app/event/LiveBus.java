/*
 * Shared wrapper over LiveEventBus: postEvent sends a value on a string key, and subscribe returns
 * that key's typed observable.
 */
package cn.com.dratavo.a_common.app.event;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.jeremyliao.liveeventbus.core.Observable;

public class LiveBus {
    /**
     * Loaded on the first get() call, giving lazy, once-only creation.
     */
    private static class SingletonHolder {
        private static final LiveBus DEFAULT_BUS = new LiveBus();
    }

    public static LiveBus get() {
        return SingletonHolder.DEFAULT_BUS;
    }

    public LiveBus() {
        // Global library setting so observers get events only while their lifecycle is active;
        // every construction applies it again.
        LiveEventBus.config().lifecycleObserverAlwaysActive(false);
    }

    public void postEvent(String key, Object value) {
        LiveEventBus.get(key).post(value);
    }

    public <T> Observable<T> subscribe(String key, Class<T> type) {
        return LiveEventBus.get(key, type);
    }
}
