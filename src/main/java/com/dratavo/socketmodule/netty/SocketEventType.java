/*
 * Request keys paired with acknowledgement keys, each ack being its request key plus one, and
 * getAckCmd mapping a request key to its ack.
 */
package com.dratavo.socketmodule.netty;

import com.dratavo.socket_ebook.EBookSocketCmd;

public class SocketEventType extends EBookSocketCmd {

    /** 用户登录 */
    public static final int EVENT_TYPE_USER_LOGIN=40001;
    public static final int EVENT_TYPE_USER_LOGIN_ACK=40002;
    public static final int EVENT_TYPE_USER_TOKEN_OUT=40003;

    /** 电子笔上线 */
    public static final int EVENT_TYPE_PEN_ONLINE=50001;
    public static final int EVENT_TYPE_PEN_ONLINE_ACK=50002;
    /** 电子笔下线 */
    public static final int EVENT_TYPE_PEN_OUTLINE=50003;
    public static final int EVENT_TYPE_PEN_OUTLINE_ACK=50004;
    /** 点同步，接收点数据 */
    public static final int EVENT_TYPE_POINT=50005;
    public static final int EVENT_TYPE_POINT_ACK=50006;
    /** APP通知服务器 */
    public static final int EVENT_TYPE_NOTIFY_SERVER=50007;
    public static final int EVENT_TYPE_NOTIFY_SERVER_ACK=50008;

    /** 入场直播 */
    public static final int KEY_APP_ENTER_LIVE=70001;
    public static final int KEY_APP_ENTER_LIVE_ACK=70002;
    /** 出场直播 */
    public static final int KEY_APP_EXIT_LIVE=70003;
    public static final int KEY_APP_EXIT_LIVE_ACK=70004;
    /** 开始直播 */
    public static final int KEY_NOTIFY_LIVE_OPEN=70005;
    public static final int KEY_NOTIFY_LIVE_OPEN_ACK=70006;
    /** 关闭直播 */
    public static final int KEY_NOTIFY_LIVE_CLOSE=70007;
    public static final int KEY_NOTIFY_LIVE_CLOSE_ACK=70008;
    
    /**
     * Only six requests are mapped. Notify-server, live open and live close are not, so
     * getAckCmd(50007) returns 0, as does any unknown key, while getAckCmd(50005) returns 50006.
     */
    public static int getAckCmd(int service){
        switch (service) {
            case EVENT_TYPE_USER_LOGIN:
                return EVENT_TYPE_USER_LOGIN_ACK;
            case EVENT_TYPE_PEN_ONLINE:
                return EVENT_TYPE_PEN_ONLINE_ACK;
            case EVENT_TYPE_PEN_OUTLINE:
                return EVENT_TYPE_PEN_OUTLINE_ACK;
            case EVENT_TYPE_POINT:
                return EVENT_TYPE_POINT_ACK;
            case KEY_APP_ENTER_LIVE:
                return KEY_APP_ENTER_LIVE_ACK;
            case KEY_APP_EXIT_LIVE:
                return KEY_APP_EXIT_LIVE_ACK;
            default:
                return 0;
        }
    }
}
