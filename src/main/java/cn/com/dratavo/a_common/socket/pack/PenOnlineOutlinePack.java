/*
 * A user send pack for one pen's mac, with the command key chosen by isOnline.
 */
package cn.com.dratavo.a_common.socket.pack;

import com.dratavo.socketmodule.netty.SocketCmd;

/**
 * 笔上线（50001）/下线（50003）包
 */
public class PenOnlineOutlinePack extends UserSendPack {

    public PenOnlineOutlinePack(String mac, boolean isOnline) {
        super(isOnline ? SocketCmd.EVENT_TYPE_PEN_ONLINE : SocketCmd.EVENT_TYPE_PEN_OUTLINE, mac);
    }
}
