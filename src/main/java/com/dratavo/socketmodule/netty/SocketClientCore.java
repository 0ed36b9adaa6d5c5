/*
 * Singleton that owns the Netty client: target address, Bootstrap, channel, status and reconnect
 * flag. The public connect skips when a connection is live, starting or waiting. Otherwise it
 * tears everything down, stores the target and queues an attempt on the connect pool, which builds
 * a fresh Bootstrap and tries up to seven times with growing delays. On channel loss, reConnect
 * releases resources and, only after an earlier success, starts one delayed cycle. Status changes
 * pass through changeStatus to the callback.
 */
package com.dratavo.socketmodule.netty;

import android.text.TextUtils;

import com.blankj.utilcode.util.NetworkUtils;
import com.dratavo.socketmodule.handler.DecoderHandler;
import com.dratavo.socketmodule.handler.EncoderHandler;
import com.dratavo.socketmodule.handler.HeartBeatHandler;
import com.dratavo.socketmodule.handler.ReceiveHandler;
import com.dratavo.socketmodule.handler.SpaceHandler;
import com.dratavo.socketmodule.handler.UnPackHandler;
import com.dratavo.socketmodule.runnable.SendRunnable;
import com.dratavo.socketmodule.runnable.ServiceFactory;
import com.dratavo.socketmodule.runnable.TcpBus;
import com.dratavo.socketmodule.util.SocketLogUtils;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;

import java.util.concurrent.TimeUnit;

public class SocketClientCore {
    private String ip;
    private int port;
    private Bootstrap bootstrap;
    private Channel channel;
    /**
     * Set true only when a connection succeeds, and cleared by disconnect and at the start of
     * reConnect, so each success allows at most one automatic reconnect cycle.
     */
    public volatile boolean canReConnect;
    public int socketStatus = SocketStatus.STATUS_CLOSE;//Socket连接状态

    /**
     * Read by HeartBeatHandler on every tick; heartbeats are sent only while this is true.
     */
    private boolean userLogin;//用户是否登录过了
    private SocketCallback socketCallback;//连接状态监听

    /**
     * Epoch-millisecond deadline; while the status is WAIT and the clock is before it, the public
     * connect returns without acting.
     */
    private long lastTryTime = 0L;//等待中的重试截止时间

    public static SocketClientCore getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static SocketClientCore instance = new SocketClientCore();
    }

    public void connect(String ip, int port, SocketCallback callback) {
        try {//判断是否需要连接
            if (ip.equals(this.ip) && port == this.port && hasChannelActive()) {
                SocketLogUtils.log("不需要重连Socket，已有成功的" + ip + ":" + port);
                return;
            }
            if (socketStatus == SocketStatus.STATUS_CONNECT_SUCCESS) {//already done
                SocketLogUtils.log("不需要连接，已有成功的" + ip + ":" + port);
                return;
            }
            if (socketStatus == SocketStatus.STATUS_CONNECT_START) {//already doing
                SocketLogUtils.log("不需要连接，已有正在进行的" + ip + ":" + port);
                return;
            }
            if (socketStatus == SocketStatus.STATUS_CONNECT_WAIT && System.currentTimeMillis() < lastTryTime)//mayBe doing
            {
                SocketLogUtils.log("不需要连接，已有正在重试的" + ip + ":" + port);
                return;
            }
        } catch (Exception e) {
            SocketLogUtils.log("判断ip和port异常");
        }

        // Must come before the assignments below, because disconnect resets ip and port and would
        // otherwise erase the new target.
        disconnect(true);//初始化连接前做必要关闭操作

        this.ip = ip;
        this.port = port;
        this.socketCallback = callback;
        SocketLogUtils.log("初始化Socket");
        changeStatus(SocketStatus.STATUS_OPEN);
        connect(false);
    }


    /**
     * An empty ip or a port of 0, which is what disconnect leaves, means there is no target, so
     * nothing is queued. For a reconnect, the status goes to WAIT with a deadline 3000 ms ahead,
     * and the task sleeps those 3000 ms first; an interrupted sleep abandons the attempt.
     */
    private synchronized void connect(boolean isReconnect) {
        if (TextUtils.isEmpty(ip) || port == 0) {
            SocketLogUtils.log("ip或port为空" + ip + ":" + port);
            return;
        }
        if (isReconnect) {
            SocketLogUtils.log("连接异常，等待重连（3000毫秒后）");
            lastTryTime = System.currentTimeMillis() + SocketConfig.RECONNECT_WAIT_TIME;
            changeStatus(SocketStatus.STATUS_CONNECT_WAIT);
        }

        ServiceFactory.get().execConnectTask(() -> {
            if (isReconnect) {
                try {
                    Thread.sleep(SocketConfig.RECONNECT_WAIT_TIME);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
            try {
                initBootstrap();
                connect(ip, port, SocketConfig.RECONNECT_RETRY_COUNT);
            } catch (Exception e) {
                e.printStackTrace();
                SocketLogUtils.log(e.getMessage());
            }
        });
    }


    private void initBootstrap() {
        // Each call makes a new NioEventLoopGroup, so the previous one is shut down here to stop
        // its threads.
        if (bootstrap != null) {//异常重连前移除线程池
            if (bootstrap.config().group() != null) {
                bootstrap.config().group().shutdownGracefully();
            }
        }
        NioEventLoopGroup nioEventLoopGroup = new NioEventLoopGroup();
        bootstrap = new Bootstrap()
                .channel(NioSocketChannel.class)
                .group(nioEventLoopGroup)
                .option(ChannelOption.SO_KEEPALIVE, true)
                .option(ChannelOption.TCP_NODELAY, true)
                .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, SocketConfig.TIMEOUT_CONNECT)
                .handler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel channel) throws Exception {
                        // Inbound data passes SpaceHandler, UnPackHandler, DecoderHandler,
                        // ReceiveHandler and HeartBeatHandler in this order. Outbound Strings
                        // written on the channel pass EncoderHandler first and SpaceHandler last,
                        // so reordering would break framing or idle tracking.
                        ChannelPipeline pipeline = channel.pipeline();
                        pipeline.addLast(new SpaceHandler());//心跳检查处理器
                        pipeline.addLast("framer", new UnPackHandler());//拆包器
                        pipeline.addLast(new DecoderHandler());//解包器
                        pipeline.addLast(new ReceiveHandler());//接收数据处理器
                        pipeline.addLast(new HeartBeatHandler());//心跳发送处理器
                        pipeline.addLast(new EncoderHandler());//封包器
                    }
                });

    }

    /**
     * work thread
     */
    private synchronized void connect(String ip, int port, int count) {
        // Runs on a pool thread with count retries left. It holds the instance lock while blocking
        // until the connect attempt completes, so sendPacket, disconnect and the other
        // synchronized methods wait meanwhile.
        try {
            if (socketStatus == SocketStatus.STATUS_CONNECT_SUCCESS) {//已成功后不再连接
                SocketLogUtils.log("不需要连接，已有成功的" + ip + ":" + port);
                return;
            }
            if (socketStatus == SocketStatus.STATUS_CONNECT_START) {//已开始
                SocketLogUtils.log("不需要连接，已有正在进行的" + ip + ":" + port);
                return;
            }
            SocketLogUtils.log("开始连接" + ip + ":" + port);

            // Only notifies the callback; the attempt goes ahead even without a network.
            checkNetworkError();
            changeStatus(SocketStatus.STATUS_CONNECT_START);
            int retryCount = count;
            ChannelFuture future = bootstrap.connect(ip, port).addListener(new ChannelFutureListener() {
                @Override
                public void operationComplete(ChannelFuture channelFuture) throws Exception {
                    if (channelFuture.isSuccess()) {
                        SocketLogUtils.log("连接成功");
                        changeStatus(SocketStatus.STATUS_CONNECT_SUCCESS);
                        setReconnectStatus(true);//连接成功了才可以重连
                    } else {// 失败则按次数递增的间隔重试，直到次数用完
                        // times is the attempt number and time the delay in seconds. Count 6 gives
                        // 1/7 and 2 s, count 1 gives 6/7 and 12 s, and count 0 gives 7/7 and stops
                        // with FAILED.
                        int times = SocketConfig.RECONNECT_RETRY_COUNT + 1 - retryCount;
                        String msg = times + "/" + (SocketConfig.RECONNECT_RETRY_COUNT + 1);
                        int time = times * 2;
                        if (retryCount == 0) {
                            SocketLogUtils.log(msg + "连接失败，放弃重试（等待其他操作激活，如网络恢复、回到首页、发送指令等）");
                            changeStatus(SocketStatus.STATUS_CONNECT_FAILED);
                        } else {
                            SocketLogUtils.log(msg + "连接失败，" + time + "秒后尝试重试");
                            changeStatus(SocketStatus.STATUS_CONNECT_WAIT);
                            // The deadline adds the 5000 ms connect timeout, for example now +
                            // 2000 + 5000 after the first failure, so a public connect call will
                            // not start over while the scheduled attempt may still be running.
                            lastTryTime = System.currentTimeMillis() + time * 1000L + SocketConfig.TIMEOUT_CONNECT;
                            // The retry is handed to the connect pool rather than run on the event
                            // loop, where Netty does not allow the blocking awaitUninterruptibly
                            // below.
                            bootstrap.config().group().schedule(() -> ServiceFactory.get().execConnectTask(() -> connect(ip, port, retryCount - 1)), time, TimeUnit.SECONDS);
                        }
                    }
                }
            });
            future.awaitUninterruptibly();
            if (future.isSuccess()) {
                // channel is set only on success; after a failure it keeps its earlier value,
                // which is null after disconnect or reConnect.
                channel = future.channel();
            }
        } catch (Exception e) {
            SocketLogUtils.log("连接Exception==" + e.getMessage());
            changeStatus(SocketStatus.STATUS_CONNECT_FAILED);
            e.printStackTrace();
        }

    }

    public boolean hasChannelActive()
    {
        boolean isActive = false;
        if (channel != null && channel.isActive())
        {
            isActive = true;
        }
        if (!isActive)
        {
            try {
                if (channel == null) {
                    SocketLogUtils.log("channel = null");
                } else {
                    SocketLogUtils.log("channel != null && !channel.isActive()");
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return isActive;
    }


    /**
     * Null or empty strings are ignored. Others are recorded in TcpBus first, then sent on the
     * work pool with the channel as it is at call time, which is null while not connected.
     */
    public synchronized void sendPacket(String str) {
        if (TextUtils.isEmpty(str)) {
            return;
        }
        TcpBus.get().addSendPacket(str);
        ServiceFactory.get().execWorkTask(new SendRunnable(channel, str));
    }


    /**
     * 向下回调接收到的消息
     */
    public void receive(int code, String result) {
        if (socketCallback != null) {
            socketCallback.dispatchMsg(code, result);
        }
    }

    /**
     * work thread
     */
    public void reConnect() {
        // Called from SpaceHandler.channelInactive. Resources are always released, but a new cycle
        // starts only after a success and while the device is online. Clearing the flag first
        // stops a second inactive event from starting another cycle.
        SocketLogUtils.log("连接断开");
        changeStatus(SocketStatus.STATUS_CONNECT_DISCONNECT);
        closePoolAndChannel();
        if (canReConnect && NetworkUtils.isConnected()) {
            setReconnectStatus(false);
            connect(true);
        }
    }

    /**
     * release source
     */
    public synchronized void disconnect(boolean isInit) {
        // Leaves the status CLOSE, no target and reconnect disabled, so later connect(boolean)
        // calls return early and closing the channel does not start a new cycle.
        SocketLogUtils.log(isInit ? "----初始化前准备----" : "----断开连接----");
        changeStatus(SocketStatus.STATUS_CLOSE);
        ip = "";
        port = 0;
        setReconnectStatus(false);//已经断开则false
        closePoolAndChannel();
    }

    private synchronized void closePoolAndChannel() {
        // Both pools are destroyed before the channel closes. Each close step has its own try, so
        // a failing close still lets the event loop shut down and the channel become null.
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


    public void changeStatus(int status) {
        // Repeated values are ignored, so the callback hears only real transitions; for example,
        // disconnect followed by connect's own disconnect(true) reports CLOSE once.
        if (status == socketStatus) {
            return;
        }
        socketStatus = status;
        if (socketCallback != null) {
            socketCallback.changeStatus(status);
        }
    }


    public void checkNetworkError() {
        if (!NetworkUtils.isConnected()) {
            SocketLogUtils.log("开始连接发现网络不可用");
            if (socketCallback != null) {
                socketCallback.connectNetworkError();
            }
        }
    }


    public synchronized void setReconnectStatus(boolean reconnectStatus) {
        canReConnect = reconnectStatus;
    }

    public boolean isUserLogin() {
        return userLogin;
    }

    public void setUserLogin(boolean userLogin) {
        this.userLogin = userLogin;
    }

}
