/*
 * An event carrying a key from its base class plus one payload; the two constructors accept only
 * Serializable or Parcelable data, which is stored as a plain Object.
 */
package cn.com.dratavo.a_common.ebook.eventbus;

import android.os.Parcelable;

import java.io.Serializable;

/**
 * EventBus 事件：带事件key和数据
 */
public class CommonDataFactoryEvent extends CommonFactoryEvent {
    private final Object data;

    public CommonDataFactoryEvent(String key, Serializable data) {
        super(key);
        this.data = data;
    }

    public CommonDataFactoryEvent(String key, Parcelable data) {
        super(key);
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}
