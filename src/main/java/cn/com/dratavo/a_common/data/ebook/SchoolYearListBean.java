/*
 * Wraps a school-year list response with a status code, a message and a result list of
 * SchoolYearBean. getResult returns null when no result was supplied.
 */
package cn.com.dratavo.a_common.data.ebook;

import java.io.Serializable;
import java.util.List;

public class SchoolYearListBean implements Serializable {
    private int status;
    private String msg;
    private List<SchoolYearBean> result;

    public String getMsg() {
        return msg;
    }

    public List<SchoolYearBean> getResult() {
        return result;
    }

    public int getStatus() {
        return status;
    }
}
