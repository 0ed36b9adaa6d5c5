/*
 * A user send pack whose command key is chosen by isEnter and which carries the socket group id;
 * it uses the key-only constructor, so no mac is set.
 */
package cn.com.dratavo.a_common.socket.pack;

import com.dratavo.socketmodule.netty.SocketCmd;

/**
 * 入场（70001）/出场（70003）直播包
 */
public class LiveEnterExitSendPack extends UserSendPack {

    private String socketGroupId;

    public LiveEnterExitSendPack(String socketGroupId, boolean isEnter) {
        super(isEnter ? SocketCmd.KEY_APP_ENTER_LIVE : SocketCmd.KEY_APP_EXIT_LIVE);
        this.socketGroupId = socketGroupId;
    }

    public String getSocketGroupId() {
        return socketGroupId;
    }
}
