/*
 * Base event message: an int key plus a userType that starts at 1, built on
 * CommonSerializationService. The other event beans in this package extend it and add their own
 * payload fields.
 */
package cn.com.dratavo.a_common.data.ebook;

public class EventBaseBean extends CommonSerializationService {

    private int key;

    /**
     * Starts at 1 under both constructors. It has no getter or setter here, so toString is the
     * only place this class reads it.
     */
    private int userType = 1;

    public EventBaseBean() { }

    public EventBaseBean(int key) { this.key = key; }

    @Override
    public String toString() {
        return "EventBaseBean{" +
                "key=" + key +
                ", userType=" + userType +
                '}';
    }

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }
}
