/*
 * Event carrying user, group and discussion-topic ids as public fields, on top of the key and
 * userType inherited from EventBaseBean.
 */
package cn.com.dratavo.a_common.data.ebook;

import java.io.Serializable;

public class GroupDiscussionStartBean extends EventBaseBean implements Serializable {

    public String userId; // 用户ID
    public String groupId;
    public String  discussTopicId;  // 讨论题Id
}
