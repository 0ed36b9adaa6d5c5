/*
 * Singleton that owns the Netty connection. The public connect stores the target after a full
 * reset, then a task on the ServiceFactory connect pool builds a fresh Bootstrap and dials, with
 * up to RECONNECT_RETRY_COUNT delayed retries. The channel from a successful dial is what
 * sendPacket hands to SendRunnable, and every status change is passed to the callback once per
 * transition. SpaceHandler reports a dropped link through reConnect, which dials again only when
 * canReConnect was armed by a successful dial and the network is up.
 */
package com.dratavo.socket_ebook.netty;

import android.text.TextUtils;

import com.blankj.utilcode.util.NetworkUtils;
import com.dratavo.socket_ebook.handler.DecoderHandler;
import com.dratavo.socket_ebook.handler.EncoderHandler;
import com.dratavo.socket_ebook.handler.HeartBeatHandler;
import com.dratavo.socket_ebook.handler.ReceiveHandler;
import com.dratavo.socket_ebook.handler.SpaceHandler;
import com.dratavo.socket_ebook.handler.UnPackHandler;
import com.dratavo.socket_ebook.runnable.SendRunnable;
import com.dratavo.socket_ebook.runnable.ServiceFactory;
import com.dratavo.socket_ebook.util.EBookSocketLogUtils;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;

import java.util.concurrent.TimeUnit;

public class EBookSocketClientCore {


    /**
     * Rebuilt by initBootstrap on every connect task; its event loop group also runs the delayed
     * retries.
     */
    private Bootstrap bootstrap;
    /**
     * Assigned only after a successful dial, and nulled by closePoolAndChannel.
     */
    private Channel channel;
    /**
     * def=-1 关闭
     */
    public int socketStatus = -1;
    /**
     * Null until the public connect runs; every notification is skipped while it is null.
     */
    private EBookSocketCallback socketCallback;

    /**
     * Cleared by disconnect, after which connect(boolean) returns early at its empty check.
     */
    private String ip;
    private int port;


    public static EBookSocketClientCore getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static EBookSocketClientCore instance = new EBookSocketClientCore();
    }

    /**
     * 1、初始化
     */
    public void connect(String ip, int port, EBookSocketCallback socketCallback) {
        // A null ip makes equals throw; the catch logs it and falls through to a fresh connect.
        try {
            //相同ip和port且通道可用时不重连
            if (ip.equals(this.ip) && port == this.port && hasChannelActive()) {
                EBookSocketLogUtils.log("不需要重连Socket，已有成功的" + ip + ":" + port);
                return;
            }
        } catch (Exception e) {
            EBookSocketLogUtils.log("判断ip和port异常");
        }
        // disconnect(true) clears ip, port and canReConnect and closes the old channel, so the new
        // target has to be stored after it, not before.
        disconnect(true);

        this.ip = ip;
        this.port = port;
        this.socketCallback = socketCallback;
        EBookSocketLogUtils.log("初始化Socket");
        changeStatus(EBookSocketStatus.STATUS_OPEN);

        //3、链接
        connect(false);
    }


    /**
     * 2、连接（首次/重连）
     */
    private synchronized void connect(boolean isReconnect) {
        if (TextUtils.isEmpty(ip) || port == 0) {
            EBookSocketLogUtils.log("ip或port为空" + ip + ":" + port);
            return;
        }
        if (isReconnect) {
            EBookSocketLogUtils.log("连接异常，等待重连（" + EBookSocketConfig.RECONNECT_WAIT_TIME + "毫秒后）");
            changeStatus(EBookSocketStatus.STATUS_CONNECT_WAIT);
        }

        // The attempt runs on the connect pool. A reconnect first sleeps RECONNECT_WAIT_TIME (3000
        // ms), and an interrupted sleep abandons the attempt.
        ServiceFactory.get().execConnectTask(() -> {
            if (isReconnect) {
                try {
                    Thread.sleep(EBookSocketConfig.RECONNECT_WAIT_TIME);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
            try {
                initBootstrap();
                connect(ip, port, EBookSocketConfig.RECONNECT_RETRY_COUNT);
            } catch (Exception e) {
                e.printStackTrace();
                EBookSocketLogUtils.log(e.getMessage());
            }
        });
    }

    /**
     * 初始化netty
     */
    private void initBootstrap() {
        // The previous group is shut down, so each attempt starts with a fresh event loop group.
        if (bootstrap != null && bootstrap.config().group() != null) {
            bootstrap.config().group().shutdownGracefully();
        }

        NioEventLoopGroup workerGroup = new NioEventLoopGroup();
        bootstrap = new Bootstrap()
                .channel(NioSocketChannel.class)
                .group(workerGroup)//指定所使用的EventLoopGroup
                .option(ChannelOption.SO_KEEPALIVE, true)
                .option(ChannelOption.TCP_NODELAY, true)
                .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, EBookSocketConfig.TIMEOUT_CONNECT)
                //这里可以使用匿名内部类的方式添加ChannelHandler
                .handler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) throws Exception {
                        ChannelPipeline pipeline = ch.pipeline();
                        // Inbound data passes SpaceHandler, UnPackHandler, DecoderHandler and
                        // ReceiveHandler in that order. EncoderHandler is added last, so channel
                        // writes reach it first and leave as frames.
                        pipeline.addLast(new SpaceHandler());//入站出站空闲检测
                        pipeline.addLast(new UnPackHandler());//拆包
                        pipeline.addLast(new DecoderHandler());//Decoder 解码
                        pipeline.addLast(new ReceiveHandler());//接受推送处理
                        pipeline.addLast(new HeartBeatHandler());//心跳
                        pipeline.addLast(new EncoderHandler());//数据封装
                    }
                });
    }

    /**
     * 首次/重连 的链接，失败后按剩余次数延时重试
     */
    private synchronized void connect(String ip, int port, int retry) {
        try {

            // These guards stop a second caller from dialing while a dial is running or a link is
            // already up.
            if (socketStatus == EBookSocketStatus.STATUS_CONNECT_SUCCESS) {
                EBookSocketLogUtils.log("不需要连接，已有成功的" + ip + ":" + port);
                return;
            }
            if (socketStatus == EBookSocketStatus.STATUS_CONNECT_START) {
                EBookSocketLogUtils.log("不需要连接，已有正在进行的" + ip + ":" + port);
                return;
            }
            changeNetWork();
            EBookSocketLogUtils.log("开始连接" + ip + ":" + port);
            changeStatus(EBookSocketStatus.STATUS_CONNECT_START);
            ChannelFuture connectFuture = bootstrap.connect(ip, port).addListener(future -> {
                if (future.isSuccess()) {
                    EBookSocketLogUtils.log("连接成功");
                    changeStatus(EBookSocketStatus.STATUS_CONNECT_SUCCESS);
                    // Arms reConnect, so the next channelInactive starts a new attempt.
                    setReconnectStatus(true);
                } else {
                    // Worked numbers with RECONNECT_RETRY_COUNT 6: retry 6 gives attempt 1/7 and a
                    // 2 s delay, retry 1 gives 6/7 and 12 s, and retry 0 gives 7/7 and gives up.
                    // The waits add up to 2+4+...+12 = 42 s.
                    int nowN = EBookSocketConfig.RECONNECT_RETRY_COUNT + 1 - retry;
                    String nowMsg = nowN + "/" + (EBookSocketConfig.RECONNECT_RETRY_COUNT + 1);
                    int delaySecond = 2 * nowN;

                    if (retry == 0) {
                        EBookSocketLogUtils.log(nowMsg + "连接失败，放弃重试（等待其他操作激活，如网络恢复、回到首页、发送指令等）");
                        changeStatus(EBookSocketStatus.STATUS_CONNECT_FAILED);
                    } else {
                        EBookSocketLogUtils.log(nowMsg + "连接失败，" + delaySecond + "秒后尝试重试");
                        changeStatus(EBookSocketStatus.STATUS_CONNECT_WAIT);
                        // The retry is scheduled on the group but runs on the connect pool. This
                        // method blocks in awaitUninterruptibly, which Netty rejects on an event
                        // loop thread.
                        bootstrap.config().group().schedule(() -> ServiceFactory.get().execConnectTask(() -> connect(ip, port, retry - 1)), delaySecond, TimeUnit.SECONDS);
                    }
                }
            });
            // Waits for the dial, which is bounded by CONNECT_TIMEOUT_MILLIS, so channel is set
            // before this synchronized method returns.
            connectFuture.awaitUninterruptibly();
            if (connectFuture.isSuccess()) {
                channel = connectFuture.channel();
            }

        } catch (Exception e) {
            // An exception while starting the dial ends in CONNECT_FAILED, with no retry
            // scheduled.
            changeStatus(EBookSocketStatus.STATUS_CONNECT_FAILED);
            e.printStackTrace();
        }
    }

    public boolean hasChannelActive() {
        return (channel != null && channel.isActive());
    }

    /**
     * Writes are queued on the work pool; SendRunnable gets the channel reference held at call
     * time.
     */
    public synchronized void sendPacket(String str) {
        if (TextUtils.isEmpty(str)) {
            return;
        }
        ServiceFactory.get().execWorkTask(new SendRunnable(channel, str));
    }

    /**
     * Called by ReceiveHandler on the event loop thread, so the callback runs there and slow work
     * in it delays later reads.
     */
    public void receive(int key, String msg) {
        if (socketCallback != null)
            socketCallback.dispatchMsg(key, msg);
    }

    /**
     * 2.断开重连；
     */
    public void reConnect() {
        EBookSocketLogUtils.log("连接断开");
        // Status becomes DISCONNECT before cleanup, so the callback learns of the drop even when
        // no reconnect follows.
        changeStatus(EBookSocketStatus.STATUS_CONNECT_DISCONNECT);
        closePoolAndChannel();
        if (canReConnect && NetworkUtils.isConnected()) {
            // Clearing canReConnect first means another channelInactive before the next success
            // cannot start a second attempt.
            setReconnectStatus(false);
            connect(true);
        }
    }

    /**
     * Because canReConnect, ip and port are cleared, the channelInactive caused by this close does
     * not reconnect.
     */
    public synchronized void disconnect(boolean isFirst) {
        EBookSocketLogUtils.log(isFirst ? "----初始化前准备----" : "----断开连接----");
        changeStatus(EBookSocketStatus.STATUS_CLOSE);
        this.ip = "";
        this.port = 0;
        setReconnectStatus(false);
        closePoolAndChannel();
    }

    private synchronized void closePoolAndChannel() {
        // Both pools are destroyed before the channel is closed, and nulling channel makes
        // hasChannelActive return false.
        ServiceFactory.get().destroyConnectPool();
        ServiceFactory.get().destroyWorkPool();
        if (channel != null) {
            try {
                channel.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                channel.eventLoop().shutdownGracefully();
            } catch (Exception e) {
                e.printStackTrace();
            }
            channel = null;
        }
    }

    public void changeStatus(int socketStatus) {
        // Repeated values are dropped, so the callback sees only transitions.
        if (socketStatus == this.socketStatus) {
            return;
        }
        this.socketStatus = socketStatus;

        if (socketCallback != null)
            socketCallback.changeStatus(socketStatus);
    }

    public void changeNetWork() {
        if (socketCallback != null)
            socketCallback.changeNetwork(NetworkUtils.isConnected());
    }


    /**
     * is_can_re_connect
     */
    public volatile boolean canReConnect;

    /**
     * 设置通道断开后是否允许自动重连
     */
    public synchronized void setReconnectStatus(boolean canReConnect) {
        // Set to true only by a successful dial, and to false by reConnect and disconnect.
        this.canReConnect = canReConnect;
    }
}
