/*
 * A user send pack carrying only the notify-server command key and no mac.
 */
package cn.com.dratavo.a_common.socket.pack;

import com.dratavo.socketmodule.netty.SocketCmd;

/**
 * APP通知服务器包（50007）
 */
public class NotifyServerPack extends UserSendPack {

    public NotifyServerPack() {
        super(SocketCmd.EVENT_TYPE_NOTIFY_SERVER);
    }
}
