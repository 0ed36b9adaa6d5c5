/*
 * Wraps an event key, with an optional Serializable or Parcelable payload, in a
 * CommonDataFactoryEvent or, with no payload, a CommonFactoryEvent, returned as Object for
 * posting.
 */
package cn.com.dratavo.a_common.ebook.eventbus;

import android.os.Parcelable;

import java.io.Serializable;

/**
 * EventBus 事件生成工厂
 */

public class EventFactory {

    public static Object produce(String key, Serializable value){
        return new CommonDataFactoryEvent(key, value);
    }

    @Deprecated
    public static Object produce(String key, Parcelable parcelable){
        return new CommonDataFactoryEvent(key, parcelable);
    }

    public static Object produce(String key) {
        return new CommonFactoryEvent(key);
    }

}
