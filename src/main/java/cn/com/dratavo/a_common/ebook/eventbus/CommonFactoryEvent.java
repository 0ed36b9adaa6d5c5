/*
 * A Serializable event holding one immutable key string set at construction.
 */
package cn.com.dratavo.a_common.ebook.eventbus;

import java.io.Serializable;

/**
 * EventBus 事件：只带事件key
 */
public class CommonFactoryEvent implements Serializable {
    private final String key;

    public CommonFactoryEvent(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
