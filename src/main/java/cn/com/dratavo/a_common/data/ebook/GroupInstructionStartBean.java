/*
 * Event carrying a group size as an int, on top of the inherited key and userType.
 */
package cn.com.dratavo.a_common.data.ebook;

import java.io.Serializable;

public class GroupInstructionStartBean extends EventBaseBean implements Serializable {

    private int groupSize; //发送分组

    /**
     * Prints only groupSize; the inherited key and userType do not appear.
     */
    @Override
    public String toString() {
        return "GroupInstructionStartBean{" +
                "groupSize=" + groupSize +
                '}';
    }

    public int getGroupSize() {
        return groupSize;
    }

    public void setGroupSize(int groupSize) {
        this.groupSize = groupSize;
    }
}
