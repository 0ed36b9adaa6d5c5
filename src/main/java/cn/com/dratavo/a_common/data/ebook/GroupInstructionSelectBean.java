/*
 * Event carrying a selected group number as an int, on top of the inherited key and userType.
 */
package cn.com.dratavo.a_common.data.ebook;

import java.io.Serializable;

public class GroupInstructionSelectBean extends EventBaseBean implements Serializable {

    /**
     * Defaults to 0 when never set, so 0 cannot be told apart from "not set".
     */
    private int groupNum;

    @Override
    public String toString() {
        return "GroupInstructionSelectBean{" +
                "groupNum=" + groupNum +
                '}';
    }

    public int getGroupNum() {
        return groupNum;
    }

    public void setGroupNum(int groupNum) {
        this.groupNum = groupNum;
    }
}
