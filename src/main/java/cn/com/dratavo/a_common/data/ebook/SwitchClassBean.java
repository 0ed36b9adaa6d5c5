/*
 * Holds a classroom's id, name, server URL and server IP in public fields with no accessors.
 * toString prints the id, name and URL.
 */
package cn.com.dratavo.a_common.data.ebook;

import java.io.Serializable;

public class SwitchClassBean implements Serializable {
    public String classroomId;
    public String classroomName;
    public String serverUrl;
    public String serverIp;

    @Override
    public String toString() {
        return "SwitchClassBean{" +
                "classroomId='" + classroomId + '\'' +
                ", classroomName='" + classroomName + '\'' +
                ", serverUrl='" + serverUrl + '\'' +
                '}';
    }
}
