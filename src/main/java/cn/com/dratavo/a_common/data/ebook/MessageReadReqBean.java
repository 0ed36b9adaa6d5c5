/*
 * Carries a request body listing the message ids to mark as read. The constructor keeps the given
 * list itself without copying it.
 */
package cn.com.dratavo.a_common.data.ebook;

import java.util.ArrayList;

public class MessageReadReqBean {

    public ArrayList<String> messageIdList;

    public MessageReadReqBean(ArrayList<String> messageIdList) {
        this.messageIdList = messageIdList;
    }
}
