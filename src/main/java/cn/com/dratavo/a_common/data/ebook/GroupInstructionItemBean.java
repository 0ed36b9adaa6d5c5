/*
 * Holds a group number as a string, together with a selection flag for one entry in a group list.
 */
package cn.com.dratavo.a_common.data.ebook;

import java.io.Serializable;

public class GroupInstructionItemBean implements Serializable {

    /**
     * A String here, whereas GroupInstructionSelectBean stores its group number as an int, so
     * moving values between them needs parsing or formatting.
     */
    private String groupNum;
    private boolean isSelect;

    @Override
    public String toString() {
        return "GroupInstructionItemBean{" +
                "groupNum='" + groupNum + '\'' +
                ", isSelect=" + isSelect +
                '}';
    }

    public String getGroupNum() {
        return groupNum;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setGroupNum(String groupNum) {
        this.groupNum = groupNum;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
