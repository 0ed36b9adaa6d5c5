/*
 * A Serializable base class that gives its subclasses one shared static Gson instance.
 */
package cn.com.dratavo.a_common.data.ebook;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * 事件实体基类：子类共用的 Gson（静态，不随实体序列化）
 */
public class CommonSerializationService implements Serializable {

    protected static Gson gson = new Gson();
}
