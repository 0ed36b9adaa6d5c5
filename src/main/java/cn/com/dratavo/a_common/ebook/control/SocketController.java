/*
 * Wraps the EBookSocketClientSDK singleton in one app-wide controller. open connects with a
 * callback that turns SDK status codes and network loss into event-bus events keyed by
 * SocketEventKey, and passes each incoming protocol message to SocketReceiveHandler. Outgoing
 * packets are built as EventBaseBean objects, turned into JSON with Gson and sent as strings. The
 * studentOffLine flag is set from outside and makes open return without connecting; close and
 * isActive call the SDK directly.
 */
package cn.com.dratavo.a_common.ebook.control;

import cn.com.dratavo.a_common.app.util.GsonUtils;
import cn.com.dratavo.a_common.data.ebook.EventBaseBean;
import cn.com.dratavo.a_common.ebook.EventBusUtils;
import cn.com.dratavo.a_common.ebook.eventbus.EventFactory;

import com.dratavo.socket_ebook.EBookSocketClientSDK;
import com.dratavo.socket_ebook.netty.EBookSocketCallback;

import java.io.Serializable;

public class SocketController {

    public static final String TAG = "Tcp";

    private boolean studentOffLine;

    private static SocketController instance;

    /**
     * The method is static synchronized, so only one thread at a time runs it and the single
     * instance is created once.
     */
    public static synchronized SocketController get() {
        if (instance == null) {
            synchronized (SocketController.class) {
                if (instance == null) {
                    instance = new SocketController();
                }
            }
        }
        return instance;
    }


    public void open(String ip, int port) {
        // While the student is marked offline, no connection attempt is made and any existing
        // connection is left untouched.
        if (studentOffLine) return;
        EBookSocketClientSDK.getInstance().connect(ip, port, nettyCallback);
    }

    private EBookSocketCallback nettyCallback = new EBookSocketCallback() {
        @Override
        public void changeStatus(int status) {
            // 1 连接开始, 2 连接成功, 3 连接失败, 4 连接断开, 5 等待连接
            switch (status) {
                // Status codes outside 1 to 5 match no case and post nothing.
                case 1:
                    sendEventBus(SocketEventKey.socketConnectStart, null);
                    break;
                case 2:
                    sendEventBus(SocketEventKey.socketConnectSuccess, null);
                    break;
                case 3:
                    sendEventBus(SocketEventKey.socketConnectFailed, null);
                    break;
                case 4:
                    sendEventBus(SocketEventKey.socketDisconncation, null);
                    break;
                case 5:
                    sendEventBus(SocketEventKey.socketConnectWait, null);
                    break;
            }
        }

        @Override
        public void changeNetwork(boolean isConnect) {
            // Only a lost network posts netError; a restored network posts nothing.
            if (!isConnect) {
                sendEventBus(SocketEventKey.netError, null);
            }
        }

        @Override
        public void dispatchMsg(int protocol, String classBusinessId) {
            SocketReceiveHandler.get().handleReceiveMessage(protocol, classBusinessId, true, false);
        }
    };

    private void sendEventBus(String key, Serializable h) {
        // A null payload selects the key-only EventFactory overload; every call in this class
        // passes null.
        if (null == h) {
            EventBusUtils.INSTANCE.post(EventFactory.produce(key));
        } else {
            EventBusUtils.INSTANCE.post(EventFactory.produce(key, h));
        }
    }


    public void sendPacket(int protocol) {
        EventBaseBean m = new EventBaseBean(protocol);
        sendPacket(m);
    }

    public void sendPacket(EventBaseBean data) {
        String msg = GsonUtils.INSTANCE.toJson(data);
        sendPacket(msg);
    }

    private void sendPacket(String data) {
        EBookSocketClientSDK.getInstance().send(data);
    }

    public boolean isActive() {
        return EBookSocketClientSDK.getInstance().isActive();
    }


    public void close() {
        EBookSocketClientSDK.getInstance().disconnect();
    }

    public void setStudentOffLine(boolean studentOffLine) {
        this.studentOffLine = studentOffLine;
    }
}
