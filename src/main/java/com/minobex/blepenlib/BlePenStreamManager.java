/*
 * Turns app requests into framed hex commands for a BLE pen, and turns the pen's notifications
 * back into callbacks, all through one process-wide instance. Each public method builds a frame
 * from a command, its payload and a CRC-8/ITU byte, then posts it to a main-looper handler. That
 * handler keeps two queues: a no-reply queue advanced by write-success callbacks, and a
 * reply-gated queue advanced when handleBLEData sees a reply byte equal to the command byte plus
 * 0x80, or when a 2-second timeout fires. Incoming frames are CRC-checked and dispatched by reply
 * byte to handlers, which update shared fields and call whichever callback the matching request
 * stored. A firmware update chains these steps: query the run region, reboot into boot, rescan and
 * reconnect by the saved MAC, stream the packages, then restart. openPenStream must run before any
 * command, because it creates the queues and the write and notify callbacks.
 */
package com.minobex.blepenlib;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.minobex.blepenlib.callback.BleChannelNameCallback;
import com.minobex.blepenlib.callback.BleCheckVersionCallback;
import com.minobex.blepenlib.callback.BleDownLoadCallback;
import com.minobex.blepenlib.callback.BleGattCallback;
import com.minobex.blepenlib.callback.BleNotifyCallback;
import com.minobex.blepenlib.callback.BlePenBuzzerCallback;
import com.minobex.blepenlib.callback.BlePenChangePasswordCallback;
import com.minobex.blepenlib.callback.BlePenCoordDistributionCallback;
import com.minobex.blepenlib.callback.BlePenFrequencyCallback;
import com.minobex.blepenlib.callback.BlePenLampCallback;
import com.minobex.blepenlib.callback.BlePenNameCallback;
import com.minobex.blepenlib.callback.BlePenOffTimeoutCallback;
import com.minobex.blepenlib.callback.BlePenResetPasswordCallback;
import com.minobex.blepenlib.callback.BlePenStreamCallback;
import com.minobex.blepenlib.callback.BlePenVerifyPasswordCallback;
import com.minobex.blepenlib.callback.BleScanCallback;
import com.minobex.blepenlib.callback.BleTestCallback;
import com.minobex.blepenlib.callback.BleUpdateCallback;
import com.minobex.blepenlib.callback.BleWriteCallback;
import com.minobex.blepenlib.callback.UsbAttachedCallback;
import com.minobex.blepenlib.crccalc.Crc8;
import com.minobex.blepenlib.crccalc.CrcCalculator;
import com.minobex.blepenlib.data.BleDevice;
import com.minobex.blepenlib.data.BleScanState;
import com.minobex.blepenlib.data.CoordinateInfo;
import com.minobex.blepenlib.exception.BleException;
import com.minobex.blepenlib.scan.UsbScanner;
import com.minobex.blepenlib.update.Updater;
import com.minobex.blepenlib.utils.BleLog;
import com.minobex.blepenlib.utils.DESedeCoder;
import com.minobex.blepenlib.utils.HexUtil;
import com.minobex.blepenlib.utils.LampUtils;
import com.minobex.blepenlib.utils.SHA256Util;
import com.minobex.blepenlib.utils.SharedPreferencesUtil;
import com.minobex.blepenlib.utils.ThreadManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.zip.CRC32;

/**
 * 功能：数据生成处理层
 */
public class BlePenStreamManager {
    /**
     * Created eagerly. getInstance rebuilds it only after closePenStream has set this to null, and
     * the new object starts with every field below at its default.
     */
    private static BlePenStreamManager mBlePenStreamManager = new BlePenStreamManager();
    /**
     * Firmware unpacked by Updater.downloadAndUnzip, with one SparseArray per package holding hex
     * frames. writeFirmware and handlePenExpert index it with packageCurrentItem, and
     * handlePenExpert reads the fourth byte of each frame as its sequence number.
     */
    private ArrayList<SparseArray<String>> mPackageList;
    /**
     * Created in openPenStream. Every write reports here, whether queued, rewritten or retried,
     * and its success path is what moves cmdList forward.
     */
    private BleWriteCallback bleWriteCallback;
    private BleNotifyCallback bleNotifyCallback;
    /**
     * Queue for frames that get no reply: firmware data and coordinate acknowledgements. It is
     * null before openPenStream and after closePenStream, and adds are then silently dropped. Its
     * head stays in place until a write of identical bytes succeeds.
     */
    private LinkedList<String> cmdList;
    /**
     * Queue for frames that expect a reply. Only the head is in flight; it leaves when
     * handleBLEData matches its reply or when the 2000 ms timeout fires. An identical frame that
     * is already waiting is not added a second time.
     */
    private LinkedList<String> withResponseCmdList;
    private BleDevice mBleDevice;
    /**
     * Key and MAC are saved to SharedPreferences by openPenStream and loaded here in handlePenIAP.
     * During the reboot into boot the link drops, and the pen is found again by comparing scan
     * results with mBleDeviceMac.
     */
    private String mBleDeviceKey;
    private String mBleDeviceMac;
    private BleGattCallback mBleGattCallback;
    /**
     * Set by a type 1 element or by the first point after a reset, and cleared by a type 7 element
     * and by stream resets. The first point seen while it is false (outside hover) is reported
     * with state 0; later points get state 1.
     */
    private boolean isPenDown = false;
    private static final String TAG = "BlePenStreamManager_tag";
    /**
     * Message what codes dispatched by MyHandle.handleMessage; they are only compared with each
     * other.
     */
    private static final int MSG_TIME_200 = 0;
    private static final int MSG_WRITE_ADD = 1;
    private static final int MSG_WRITE_EXECUTE = 2;
    private static final int MSG_NOTIFY_WHAT = 3;
    private static final int MSG_SCAN_DELAY = 4;
    private static final int MSG_CONNECT = 5;
    private static final int MSG_WRITE_ADD_WITH_RESPONSE = 6;
    private static final int MSG_WRITE_EXECUTE_WITH_RESPONSE = 7;
    private static final int MSG_REWRITE_2000_42 = 8;
    /**
     * Complete frames sent as they are. Hex characters 2..3 hold the command byte. The reply queue
     * parses that byte to match the pen's reply byte (command + 0x80) and to decide what may be
     * sent in boot mode.
     */
    private static final String SET_PEN_IAP = "02000083";//重启pen笔进入boot
    private static final String SET_PEN_FREQUENCY_100 = "02110211644F";//设置笔100hz
    private static final String SET_PEN_FREQUENCY_50 = "0211021132EA";//设置笔50hz
    private static final String SET_PEN_DISCONNECT = "02110100A5";//设置笔断开蓝牙连接
    private static final String START_RECEIVE_MODE = "021201011F";//开始接收坐标数据
    private static final String STOP_RECEIVE_MODE = "0212010018";//停止接收坐标数据
    private static final String RECEIVE_REALTIME_MODE = "0212010311";//实时坐标数据
    private static final String RECEIVE_STORAGE_MODE = "0212010216";//存储坐标数据
    private static final String SET_BOOT_INIT = "024201003C";
    private static final String INIT_PAGEADDRES = "0.0.0.0";
    /**
     * Prefix only: the caller appends the payload and a CRC-8/ITU byte computed over prefix plus
     * payload.
     */
    private static final String SET_OFF_TIME = "021A02";
    private static final String SET_PEN_RTC = "021604";//设置笔rtc时间
    private static final String SET_PEN_BUZZER_ONCE = "02110205";//设置蜂鸣器声音等级
    private static final String SET_PEN_BUZZER_OFF = "021102050077";//关闭蜂鸣器
    private static final String SET_PEN_BUZZER_ON = "021102050170";//开启蜂鸣器
    private static final String PEN_INFO = "0218007C";//获取Pen笔信息
    private static final String PEN_SYN_NUM = "02140080";//获取Pen笔同步号
    private static final String GET_PEN_RTC = "02150095";//获取笔端rtc时间
    private static final String GET_PEN_NAME = "021102200098";//获取笔名字
    private static final String GET_PEN_LAMP = "02110221008D";//获取笔灯状态
    private static final String GET_PEN_BUZZER = "02110107B0";//获取笔蜂鸣器

    private static final String CLOSE_HOVER_MODE = "02100100CE";//结束悬浮模式
    private static final String OPEN_HOVER_MODE = "02100101C9";//开启悬浮模式

    private static final String SET_PEN_VERIFY = "02110208009E";//验证密码
    private static final String SET_PEN_VERIFY_RANDOM = "02110A0801";
    private static final String SET_PEN_CHANGE_PASSWORD = "02110D09";//修改密码
    private static final String SET_PEN_RESET_PASSWORD = "02110D0A";//重置密码
    private static final String SET_HOVER_MODE = "021000D4";//设置悬浮模式
    private static final String CLRAR_MEMORY_CACHE = "021700BF";//清空笔端缓存
    private static final String GET_PEN_MCUID = "0211010C81";//获取笔端MCU
    private static final String GET_PEN_FLASH = "02110118ED";//获取笔端flash
    private static final String GET_PEN_AGE = "020F010A1D";//获取笔端aging状态
    private static final String GET_PEN_COORD_TIME_PROFILE = "0211022200B2";//获取整个坐标信息分布
    private static final String GET_PEN_CHANNEL = "020F01012C";//获取笔渠道名
    private static final String GET_COORD_MODE = "02110113DC";//获取坐标模式
    private static final String PEN_RESTART_APP = "020300BC";//重启笔实例App区
    private static final String GET_APP_LOCTION = "0208002B";//获取笔当前运行区（boot/App）
    private static final String GET_OFF_TIME = "021B0043";//获取自动关机时间
    private static final String GET_PEN_FREQUENCY = "02110112DB";//获取笔频率
    /**
     * Seconds value added to the 4-byte time offsets in 0x22 distribution replies, which turns
     * them into absolute epoch seconds used as map keys.
     */
    private static final long BASE_TIME_LONG = 1514736000L;
    /**
     * Base instant for every pen clock value. simpleDateFormat parses it in the device's default
     * time zone (the locale does not change the zone), so every derived timestamp shifts with that
     * zone: RTC set and get, stroke times and distribution start times.
     */
    private static final String BASE_TIME_STRING = "2018-01-01 00:00:00 000";
    /**
     * Head of the reply queue as seen when the last valid frame arrived, captured before any
     * removal. The 0x92 and 0x90 branches compare it with the mode commands to learn which request
     * the reply answers.
     */
    private String sendCmd;//已发送命令  即将被执行命令
    /**
     * Set when a 0x88 reply reports location 0x01, cleared on 0x02. While true,
     * MSG_WRITE_EXECUTE_WITH_RESPONSE drops commands whose command byte is 0x10 or higher, except
     * 0x18.
     */
    private boolean isBoot = false;//是否处于boot中
    /**
     * Cleared when a reply-gated frame or a 0242 frame is written, and set when a matching reply
     * arrives. MSG_TIME_200 acts only while it is still false.
     */
    private boolean response = false;//是否响应成功
    private String mHardVersion;
    private String mSoftVersion;
    private int mY;
    private int mX;
    /**
     * Last packet number (0..31) accepted by handleCoordDataV2. -1 means none yet, so the next
     * packet seeds the sequence. Comparing it with the incoming number is how a repeated packet is
     * detected.
     */
    private int mFrameNum = -1;
    private int mPackageNum = -1;
    /**
     * Sequence byte from the most recent 0xC2 reply.
     */
    private int expertNum;
    private String pageAddres;
    /**
     * 0 stop, 1 start, 2 storage only, 3 realtime only, 4 hover; set from 0x92 and 0x90 replies.
     * Modes 1 and 2 switch on packet reordering, lost-packet tracking and offline counting in
     * handleCoordDataV2.
     */
    private int mPenCoordinateMode = 0;//默认存储模式
    /**
     * Stroke counter from the last type 1 element. It is attached to every later element's
     * CoordinateInfo until the next type 1 element arrives.
     */
    private int strokeNum;
    /**
     * Epoch milliseconds of the current point. A type 1 element sets it absolutely, and each point
     * adds its own 4 ms-unit step.
     */
    private long timeLong;
    private boolean isOfflineData;
    /**
     * Index of the firmware package being written. It is reset to 0 before writing starts and by
     * stream resets, and advanced on each 0x82 success reply; size - 1 marks the last package.
     */
    private int packageCurrentItem;
    /**
     * True while the pen is being rebooted into boot, rescanned and reconnected, or is running
     * boot code. Connect, disconnect and notify failures for the saved MAC then count toward the
     * retry limit instead of being passed to the app as plain failures. getBootMode returns it.
     */
    private boolean reBootConnect = false;
    /**
     * Epoch seconds mapped to values from 0x22 replies. The LinkedHashMap keeps the pen's order,
     * and entries accumulate across frames until a frame reports a total of 0.
     */
    private LinkedHashMap<Long, Long> unUploadHashMap;
    /**
     * Parses BASE_TIME_STRING for every time conversion and formats timestamps for the logs.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS", Locale.CHINA);
    /**
     * Filled by handPenSyncNumData from 0x94 replies. resetPassword and the verify-key derivation
     * both use it, so it has to be read first; getPenInfo requests it whenever it is empty outside
     * the reboot reconnect.
     */
    private String mPenSyncNum;
    /**
     * Counts reconnect failures during the reboot; once it exceeds 2 the update is aborted with
     * code 2. It is set to 100 when firmware writing starts, so any later failure aborts at once
     * and the stricter boot filter is enabled.
     */
    private int reBootConnectCount = 0;
    /**
     * Created in onNotifySuccess; it sends the phone's time to the pen at once and then every two
     * hours while the link is up.
     */
    private Timer mTimer;
    private TimerTask timerTask;
    /**
     * True from notify success until the first 0x98 reply is handled, so the channel version
     * warning fires once per session.
     */
    private boolean firstGetPeninfo;
    /**
     * Counts 2000 ms rewrites of a 0242 frame that got no 0xC2 reply. It is reset whenever a new
     * 0242 frame is queued, and the fifth expiry aborts the update.
     */
    private int reWrite42Count;
    /**
     * Offline data size from the last 0x98 reply (-1 during the reboot reconnect). The 0x92 reply
     * copies it into offLineDataAllSize for modes 1 and 2.
     */
    private int offLineDataLength;
    /**
     * Grows by 8 for each parsed element while offline data is expected. Comparing it with
     * offLineDataAllSize tells whether an element is offline and when the whole offline run has
     * arrived.
     */
    private int offLineDateCurrentSize;
    /**
     * Expected offline total; 0 means none is expected and switches offline counting off.
     */
    private int offLineDataAllSize;
    private BlePenVerifyPasswordCallback mBlePenVerifyPasswordCallback;
    private BlePenChangePasswordCallback mBlePenChangePasswordCallback;
    private BlePenResetPasswordCallback mBlePenResetPasswordCallback;
    private BleTestCallback mBleTestCallback;
    private BleUpdateCallback mBleUpdateCallback;
    /**
     * Stops updata from starting a second run. Every finish or abort path clears it, and so does
     * getBleUpdateCallback.
     */
    private boolean isUpdate;
    private BlePenOffTimeoutCallback mBlePenOffTimeoutCallback;
    /**
     * Set or cleared when a hover frame is queued, not when the pen confirms it, and cleared by
     * stream resets. While true, offline counting is skipped and points never get state 0.
     */
    private boolean hoverMode;
    private BlePenLampCallback mBlePenLampCallback;
    private BlePenNameCallback mBlePenNameCallback;
    /**
     * True from notify success until the first 0x88 reply is handled. During that window a
     * location reply is reported to the app rather than starting IAP, except when reconnecting
     * after the boot reboot.
     */
    private boolean openFirstCMD;
    private BlePenBuzzerCallback mBlePenBuzzerCallback;
    /**
     * Password string from verifyPassword(String). Together with mPenSyncNum it forms the 3DES key
     * that decrypts the pen's challenge in handPasswordData.
     */
    private String mDecrypt;
    private BlePenStreamCallback mBlePenStreamCallback;
    private BlePenFrequencyCallback mBlePenFrequencyCallback;
    /**
     * 32 slots indexed by packet number. -1 means not missing; otherwise the slot holds its own
     * index. handleResponseData lists every marked slot in the acknowledgement.
     */
    private ArrayList<Integer> lostNumArray;
    /**
     * Packets that arrived ahead of mExpertAnalyzeNum in modes 1 and 2, kept in arrival order. The
     * queue is drained only while its head carries the next expected number.
     */
    private ConcurrentLinkedQueue<byte[]> concurrentDataLinkedQueue;
    /**
     * Next packet number (mod 32) to be parsed in order.
     */
    private int mExpertAnalyzeNum;
    private BlePenCoordDistributionCallback mBlePenCoordDistributionCallback;
    /**
     * Pressure of the last point; type 2 elements report it again together with mX and mY.
     */
    private int mForceNum;
    private BleChannelNameCallback mBleChannelNameCallback;
    /**
     * Empty means unknown, which makes getPenInfo request it. It is filled from 0x8F/0x81 replies
     * and inserted into the checkVersion query.
     */
    private String mPenChannel = "";

    private BlePenStreamManager() {

    }

    /**
     * Bound to the main looper, so all queue messages, writes, timeouts and reconnect steps run
     * one after another on the main thread.
     */
    private final MyHandle mHandle = new MyHandle(Looper.getMainLooper());
    /**
     * 单例获取Ble manager
     */
    public static BlePenStreamManager getInstance() {
        // The class lock makes the null check and the rebuild atomic across threads.
        synchronized (BlePenStreamManager.class) {
            if (mBlePenStreamManager == null) {
                mBlePenStreamManager = new BlePenStreamManager();
            }
        }
        return mBlePenStreamManager;
    }

    /**
     * Besides returning the callback, this ends the update state: it clears isUpdate and
     * reBootConnect and cancels any pending 0242 rewrite.
     */
    public BleUpdateCallback getBleUpdateCallback() {
        isUpdate = false;
        reBootConnect = false;
        mHandle.removeMessages(MSG_REWRITE_2000_42);
        return mBleUpdateCallback;
    }

    /**
     * 初始化SDk
     */
    public boolean loadLicense(Context context, byte[] bytes) {
        // Passes the context and raw licence bytes to BlePenManager.init and returns its result
        // unchanged.
        return BlePenManager.getInstance().init(context, bytes);
    }

    /**
     * 注册USB设备状态回调
     */
    public void addUsbAttachedCallback(UsbAttachedCallback usbAttachedCallback) {
        UsbScanner.init(usbAttachedCallback);
        UsbScanner.findDevice();
    }

    /**
     * 设置扫描回调，执行扫描
     */
    public void scan(BleScanCallback bleScanCallback) {
        BlePenManager.getInstance().scan(bleScanCallback);
    }

    /**
     * 取消扫描
     */
    public void cancelScan() {
        BlePenManager.getInstance().cancelScan();
    }

    /**
     * 连接device设备
     */
    public void connect(final BleDevice bleDevice, final BleGattCallback bleGattCallback, BlePenStreamCallback blePenStreamCallback) {
        // A null device leaves the previous mBleDevice in place. The stream callback is stored
        // before the GATT callback is checked, so a null GATT callback throws only after the
        // stream callback has already been replaced.
        if (bleDevice != null) {
            mBleDevice = bleDevice;
        }
        if (blePenStreamCallback == null) {
            throw new IllegalArgumentException("BlePenStreamCallback can not be Null!");
        }
        mBlePenStreamCallback = blePenStreamCallback;
        if (bleGattCallback == null) {
            throw new IllegalArgumentException("BleGattCallback can not be Null!");
        }
        // The GATT callback is stored and the link opened 40 ms later on the main looper. The
        // reconnect and notify paths report to mBleGattCallback, so it is assigned before
        // connecting.
        mHandle.postDelayed(new Runnable() {
            @Override
            public void run() {
                mBleGattCallback = bleGattCallback;
                BlePenManager.getInstance().connect(bleDevice, bleGattCallback);
            }
        }, 40);


    }

    public BleDevice mac2BleDevice(String mac) {
        // BluetoothAdapter.getRemoteDevice throws IllegalArgumentException for a malformed MAC
        // string. The result is wrapped with RSSI 0 and no scan record.
        BluetoothDevice bluetoothDevice = BlePenManager.getInstance().getBluetoothAdapter().getRemoteDevice(mac);
        BleDevice bleDevice = new BleDevice(bluetoothDevice, 0, null, 0);
        return bleDevice;
    }

    /**
     * 断开连接
     *
     * @param bleDevice
     */
    public void disconnect(final BleDevice bleDevice) {
        // Checks for null at call time; the disconnect itself is posted to the main looper and
        // runs after handler messages that are already due.
        if (bleDevice == null) {
            throw new IllegalArgumentException("bleDevice can not be Null!");
        }
        mHandle.postDelayed(new Runnable() {
            @Override
            public void run() {
                BlePenManager.getInstance().disconnect(bleDevice);
            }
        }, 0);
    }

    public boolean isConnected(BleDevice bleDevice) {
        return BlePenManager.getInstance().isConnected(bleDevice);
    }

    public void enableLog(boolean b) {
        BlePenManager.getInstance().enableLog(b);
    }


    /**
     * 命令队列、通知与重连处理
     */
    class MyHandle extends Handler {
        /**
         * Handler for the command queues, the 0242 rewrite watchdog and the scan-and-connect steps
         * of the boot reboot. Every queue change that callers request goes through a message here
         * rather than touching the lists directly.
         */
        MyHandle(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                /**
                 * 0  超时
                 */
                case MSG_TIME_200:
                    // Fires 2000 ms after a reply-gated write. If no matching reply came, the head
                    // is taken off the queue and written once more after 100 ms. That write arms a
                    // fresh timeout, so a silent pen still drains the queue one frame per timeout.
                    // A matching reply removes this message in handleBLEData.
                    if (!response) {
                        if (withResponseCmdList != null && withResponseCmdList.size() > 0) {
                            String sendCmd = withResponseCmdList.removeFirst();

                            Message message = Message.obtain();
                            message.what = MSG_WRITE_EXECUTE_WITH_RESPONSE;
                            message.obj = sendCmd;
                            mHandle.sendMessageDelayed(message, 100);
                        }
                    }
                    break;

                /**
                 * 1 add队列
                 */
                case MSG_WRITE_ADD:
                    // Appends a no-reply frame. Only the add that brings the list to size 1 starts
                    // a write; later frames wait until onWriteSuccess pulls them from the head.
                    String addData1 = (String) msg.obj;
                    BleLog.d("onWrite add :" + addData1);
                    if (cmdList != null) {
                        cmdList.add(addData1);
                        if (cmdList.size() == 1) {
                            Message message = Message.obtain();
                            message.what = MSG_WRITE_EXECUTE;
                            message.obj = addData1;
                            sendMessageDelayed(message, 1);
                        }
                        // A newly queued firmware-data frame gets a fresh rewrite budget.
                        if (addData1.startsWith("0242")) {
                            reWrite42Count = 0;
                        }
                    }
                    break;

                /**
                 * 2 执行写操作
                 */
                case MSG_WRITE_EXECUTE:
                    String executeData2 = (String) msg.obj;
                    // Writes to characteristic fff3 of service fff0; the result arrives in
                    // bleWriteCallback.
                    BlePenManager.getInstance().write(mBleDevice, "0000fff0-0000-1000-8000-00805f9b34fb", "0000fff3-0000-1000-8000-00805f9b34fb", HexUtil.hexStringToBytes(executeData2), bleWriteCallback);
                    // Frames starting with 0242 are answered by 0xC2 (0x42 + 0x80). A rewrite is
                    // armed for 2000 ms, and handlePenExpert removes it when that reply arrives.
                    if (executeData2.startsWith("0242")) {
                        response = false;
                        Message message = Message.obtain();
                        message.what = MSG_REWRITE_2000_42;
                        message.obj = executeData2;
                        sendMessageDelayed(message, 2000);
                    }
                    break;
                case MSG_REWRITE_2000_42://重执行02 42
                    // Runs when no 0xC2 reply came within 2000 ms. On the fifth expiry since the
                    // last 0242 add, the update is reported failed with code 4 and the app's GATT
                    // callback gets a disconnect. Before that, the same frame is written again at
                    // once, which re-arms this timer.
                    reWrite42Count++;
                    if (reWrite42Count >= 5) {
                        BleLog.d("onWrite reexecute 0242 五次无效返回失败:");
                        mBleUpdateCallback.onUpdateFinished(4, "进入boot并重启重连失败");
                        isUpdate = false;
                        mBleGattCallback.onDisConnected(false, mBleDevice);
                        reBootConnect = false;
                        return;
                    }
                    String executeData22 = (String) msg.obj;
                    Message message = Message.obtain();
                    message.what = MSG_WRITE_EXECUTE;
                    message.obj = executeData22;
                    sendMessageDelayed(message, 0);
                    BleLog.d("onWrite reexecute 0242 :" + executeData22);
                    break;

                /**
                 * 3 打开通知
                 */
                case MSG_NOTIFY_WHAT:
                    Log.d("BlePenStreamManager_tag", "opening notify : ");
                    // Subscribes to characteristic fff2 of service fff0. bleNotifyCallback must
                    // already exist, which is why openPenStream creates it before posting this
                    // message.
                    BlePenManager.getInstance().notify(mBleDevice, "0000fff0-0000-1000-8000-00805f9b34fb"
                            , "0000fff2-0000-1000-8000-00805f9b34fb", bleNotifyCallback);
                    break;
                /**
                 * 4 延时扫描设备
                 */
                case MSG_SCAN_DELAY:
                    // Rescan step of the boot reboot. It marks the reconnect as in progress,
                    // cancels a scan that is already running, and looks for the saved MAC.
                    reBootConnect = true;
                    if (BlePenManager.getInstance().getScanSate() == BleScanState.STATE_SCANNING) {
                        BlePenManager.getInstance().cancelScan();
                    }
                    BlePenManager.getInstance().scan(new BleScanCallback() {
                        @Override
                        public void onScanStarted(boolean success) {
                            //扫描命令开启
                            Log.d("BlePenStreamManager_tag", "onScanStarted: ");
                        }

                        @Override
                        public void onScanning(BleDevice result) {
                            //扫描到设备开始连接
                            String mac = result.getMac();
                            // mBleDeviceMac comes from SharedPreferences through handlePenIAP; a
                            // null value matches no result here.
                            if (mac.equals(mBleDeviceMac)) {
                                BlePenManager.getInstance().cancelScan();

                                Message message = Message.obtain();
                                message.what = MSG_CONNECT;
                                message.obj = result.getMac();
                                // The connect is posted 2 s after the scan is cancelled.
                                mHandle.sendMessageDelayed(message, 2000);
                                Log.d("BlePenStreamManager_tag", "onScanned" + result.getMac());
                            }
                        }

                        @Override
                        public void onScanFinished(List<BleDevice> scanResultList) {
                            //扫描完成设备列表
                            boolean isFinded = false;
                            // When the target did not appear during the scan, one attempt is
                            // counted. The third miss reports code 2 and a disconnect; earlier
                            // misses rescan after 1 s.
                            for (int i = 0, len = scanResultList.size(); i < len; i++) {
                                if (scanResultList.get(i).getMac().equals(mBleDeviceMac)) {
                                    if (!isFinded) {
                                        isFinded = true;
                                    }

                                }
                            }
                            if (!isFinded) {
                                reBootConnectCount++;
                                if (reBootConnectCount > 2) {
                                    mBleUpdateCallback.onUpdateFinished(2, "进入boot并重启重连失败");
                                    isUpdate = false;
                                    reBootConnect = false;
                                    mBleGattCallback.onDisConnected(false, mBleDevice);
                                } else {
                                    mHandle.sendEmptyMessageDelayed(MSG_SCAN_DELAY, 1000);
                                }
                            }


                        }
                    });
                    break;
                /**
                 * 5 连接
                 */
                case MSG_CONNECT:
                    // Connects with a private GATT callback rather than the app's, so failures
                    // during the reboot feed the retry counter. The app's onConnectSuccess comes
                    // later, from onNotifySuccess.
                    String mac = (String) msg.obj;
                    Log.d("BlePenStreamManager_tag", "connecting : " + mac);
                    if (mac != null) {
                        BluetoothDevice bluetoothDevice = BlePenManager.getInstance().getBluetoothAdapter().getRemoteDevice(mac);
                        BleDevice bleDevice = new BleDevice(bluetoothDevice, 0, null, 0);
                        BlePenManager.getInstance().connect(bleDevice, new BleGattCallback() {

                            @Override
                            public void onStartConnect() {
                                Log.d("BlePenStreamManager_tag", "onStartConnect: ");
                            }

                            @Override
                            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                                // Only failures for the saved MAC during the reconnect count. The
                                // third reports code 2; earlier ones replace any pending rescan
                                // with a new one 3 s later.
                                if (bleDevice.getMac().equals(mBleDeviceMac)) {
                                    if (reBootConnect) {
                                        Log.d("BlePenStreamManager_tag", "onConnectFail: " + bleDevice.getMac());
                                        reBootConnectCount++;
                                        if (reBootConnectCount > 2) {
                                            mBleUpdateCallback.onUpdateFinished(2, "进入boot并重启重连失败");
                                            isUpdate = false;
                                            reBootConnect = false;
                                            mBleGattCallback.onDisConnected(false, mBleDevice);
                                        } else {
                                            mHandle.removeMessages(MSG_SCAN_DELAY);
                                            mHandle.sendEmptyMessageDelayed(MSG_SCAN_DELAY, 3000);
                                        }
                                    }

                                }
                            }

                            @Override
                            public void onConnectSuccess(BleDevice bleDevice) {
                                //连接成功后延时打开通知
                                Log.d("BlePenStreamManager_tag", "onConnectSuccess: " + bleDevice.getMac() + "   --->" + System.currentTimeMillis());
                                // Opens notifications 1 s after connecting. That leads to
                                // onNotifySuccess and the 0x88 location query that resumes the
                                // update.
                                if (mBlePenStreamCallback != null) {
                                    mHandle.sendEmptyMessageDelayed(MSG_NOTIFY_WHAT, 1000);
                                    reBootConnect = true;
                                }
                            }

                            @Override
                            public void onDisConnected(boolean isActiveDisConnected, BleDevice bleDevice) {
                                Log.d("BlePenStreamManager_tag", "onDisConnected: " + bleDevice.getMac());
                                // A drop of the saved MAC during the reconnect counts as an
                                // attempt, like a failed connect; under the limit it rescans after
                                // 3 s. Unlike onConnectFail, pending rescans are not removed
                                // first.
                                if (bleDevice.getMac().equals(mBleDeviceMac)) {
                                    if (reBootConnect) {
                                        reBootConnectCount++;
                                        if (reBootConnectCount > 2) {
                                            mBleUpdateCallback.onUpdateFinished(2, "进入boot并重启重连失败");
                                            isUpdate = false;
                                            mBleGattCallback.onDisConnected(false, mBleDevice);
                                            reBootConnect = false;
                                        } else {
                                            mHandle.sendEmptyMessageDelayed(MSG_SCAN_DELAY, 3000);
                                        }
                                    }


                                }

                            }
                        });
                    }
                    break;
                /**
                 * 6 等待响应add队列
                 */
                case MSG_WRITE_ADD_WITH_RESPONSE:
                    String addData6 = (String) msg.obj;
                    // Ignores a frame identical to one already waiting, so repeated requests such
                    // as two getPenInfo calls send it once. Only the add that brings the size to 1
                    // starts a write.
                    if (withResponseCmdList != null && !withResponseCmdList.contains(addData6)) {
                        withResponseCmdList.add(addData6);
                        if (withResponseCmdList.size() == 1) {
                            Message message66 = Message.obtain();
                            message66.what = MSG_WRITE_EXECUTE_WITH_RESPONSE;
                            message66.obj = addData6;
                            sendMessageDelayed(message66, 1);
                        }
                    } else {
                        BleLog.d("onWrite add with response but repeat so ignore :" + addData6);
                    }
                    break;

                /**
                 * 7 等待响应执行队列
                 */
                case MSG_WRITE_EXECUTE_WITH_RESPONSE:
                    String addData7 = (String) msg.obj;

                    // Hex characters 2..3 are the command byte. Example: "02110107B0" gives 0x11,
                    // dropped in boot; "0218007C" gives 0x18, allowed by the first rule;
                    // "02000083" gives 0x00, allowed by both rules.
                    int inducd = Integer.parseInt(addData7.substring(2, 4), 16);
                    boolean isNo16svr = inducd >= 0x10 && inducd != 0x18;
                    boolean bootUnsupport = inducd >= 0x10;
                    // Dropped frame: the head is removed, the next frame is also taken off the
                    // queue and written 100 ms later, so its reply no longer finds it at the head.
                    if (isBoot && isNo16svr) {
                        BleLog.d("boot mode not support remove:" + addData7);
                        if (withResponseCmdList != null && withResponseCmdList.size() > 0) {
                            withResponseCmdList.remove();
                        }

                        if (withResponseCmdList != null && withResponseCmdList.size() > 0) {
                            String sendCmd1 = withResponseCmdList.removeFirst();

                            Message message2 = Message.obtain();
                            message2.what = MSG_WRITE_EXECUTE_WITH_RESPONSE;
                            message2.obj = sendCmd1;
                            mHandle.sendMessageDelayed(message2, 100);
                        }
                        break;
                    }
                    // Once firmware writing has begun (reBootConnectCount set to 100), boot mode
                    // also drops 0x18 along with every other command at 0x10 or above.
                    if (isBoot && reBootConnectCount > 2 && bootUnsupport) {
                        BleLog.d("boot write not support remove:" + addData7);
                        if (withResponseCmdList != null && withResponseCmdList.size() > 0) {
                            withResponseCmdList.remove();
                        }

                        if (withResponseCmdList != null && withResponseCmdList.size() > 0) {
                            String sendCmd1 = withResponseCmdList.removeFirst();
                            Message message2 = Message.obtain();
                            message2.what = MSG_WRITE_EXECUTE_WITH_RESPONSE;
                            message2.obj = sendCmd1;
                            mHandle.sendMessageDelayed(message2, 100);
                        }
                        break;
                    }
                    // Writes the head, marks it as unanswered and arms the 2000 ms timeout carried
                    // by MSG_TIME_200.
                    BlePenManager.getInstance().write(mBleDevice, "0000fff0-0000-1000-8000-00805f9b34fb", "0000fff3-0000-1000-8000-00805f9b34fb", HexUtil.hexStringToBytes(addData7), bleWriteCallback);
                    response = false;
                    Message message77 = Message.obtain();
                    message77.what = MSG_TIME_200;
                    message77.obj = addData7;
                    sendMessageDelayed(message77, 2000);
                    break;
            }
        }
    }
    //--------------------------------------对外方法接口---------------------------------------
    public void getPenChannel(BleChannelNameCallback bleChannelNameCallback) {
        // The channel name arrives in a 0x8F reply with sub-command 0x81. handlePenNameValue
        // caches it in mPenChannel and then calls this callback.
        if (bleChannelNameCallback == null) {
            throw new IllegalArgumentException("bleChannelNameCallback can not be Null!");
        }
        mBleChannelNameCallback = bleChannelNameCallback;
        Message messagePenName = Message.obtain();
        messagePenName.what = MSG_WRITE_ADD_WITH_RESPONSE;
        messagePenName.obj = GET_PEN_CHANNEL;
        if (mHandle != null) {
            mHandle.sendMessageDelayed(messagePenName, 10);
        }
    }

    /**
     * 1.验证密码
     *
     * @param itemString
     */
    public void verifyPassword(String itemString, BlePenVerifyPasswordCallback blePenVerifyPasswordCallback) {
        // The string is only kept in mDecrypt for now. It is used when the 0x91/0x08 reply with
        // state 0 brings the pen's encrypted challenge; only the fixed request frame is sent here.
        if (itemString == null) {
            throw new IllegalArgumentException("decrypt can not be Null!");
        }
        if (blePenVerifyPasswordCallback == null) {
            throw new IllegalArgumentException("blePenVerifyPasswordCallback can not be Null!");
        }
        mBlePenVerifyPasswordCallback = blePenVerifyPasswordCallback;
        mDecrypt = itemString;
        Message message = Message.obtain();
        message.what = MSG_WRITE_ADD_WITH_RESPONSE;
        message.obj = SET_PEN_VERIFY;
        if (mHandle != null) {
            mHandle.sendMessageDelayed(message, 10);
        }

    }

    /**
     * Second verification step: sends the decrypted challenge back. The frame is
     * SET_PEN_VERIFY_RANDOM + challenge hex + CRC-8/ITU over both, padded to two hex digits (0x7
     * becomes "07"). handPasswordData reads the verdict from a later state-1 frame.
     */
    public void verifyPassword(byte[] randombytes) {
        Message message = Message.obtain();
        message.what = MSG_WRITE_ADD_WITH_RESPONSE;
        String randomString = HexUtil.formatHexString(randombytes, false);
        CrcCalculator crcCalculator = new CrcCalculator(Crc8.Crc8Itu);
        byte[] cmdBytes = HexUtil.hexStringToBytes(SET_PEN_VERIFY_RANDOM+ randomString);
        long resultCrc = crcCalculator.Calc(cmdBytes, 0, cmdBytes.length);
        String resultCrcStr = Long.toHexString(resultCrc);
        resultCrcStr = resultCrcStr.length() == 1 ? "0" + resultCrcStr : resultCrcStr;
        message.obj = SET_PEN_VERIFY_RANDOM + randomString + resultCrcStr;
        if (mHandle != null) {
            mHandle.sendMessageDelayed(message, 10);
        }
    }



    /**
     * 密码加密成3DES+SHA256
     *
     * @param itemString
     */
    public String encrypt(String itemString) {
        // Delegates to SHA256Util.getTDESData; nothing is sent to the pen.
        String encrypt = SHA256Util.getTDESData(itemString);
        return encrypt;
    }


    /**
     * 2.修改密码
     *
     * @param newPassWord
     * @param blePenChangePasswordCallback
     */
    public void changePassword(String newPassWord, BlePenChangePasswordCallback blePenChangePasswordCallback) {
        // newPassWord must be a hex string. It is decoded to bytes, 3DES-encrypted with the
        // default key from SHA256Util, and sent with a CRC32 of the plain bytes; the result
        // arrives on 0x91 with sub-command 0x09.
        if (newPassWord == null) {
            throw new IllegalArgumentException("newPassword can not be Null!");
        }
        if (blePenChangePasswordCallback == null) {
            throw new IllegalArgumentException("blePenChangePasswordCallback can not be Null!");
        }
        mBlePenChangePasswordCallback = blePenChangePasswordCallback;

        Message message = Message.obtain();
        message.what = MSG_WRITE_ADD_WITH_RESPONSE;
        String priKEy16 = SHA256Util.getDefaultTDESKey();
        byte[] bytes24Temp = HexUtil.hexStringToBytes(newPassWord);
        byte[] priKey24Temp8 = HexUtil.hexStringToBytes(priKEy16);
        byte[] encrypt_TDES8 = DESedeCoder.encrypt(bytes24Temp, priKey24Temp8);

        String randomNum = HexUtil.formatHexString(encrypt_TDES8);
        Log.d(TAG, "changePassword: randomNum:" + randomNum);
        CRC32 crc32 = new CRC32();
        crc32.update(bytes24Temp);
        long tmp = crc32.getValue();
        byte[] bytes4 = new byte[4];
        // The CRC32 goes out least significant byte first: 0x11223344 becomes 44 33 22 11.
        for (int i = 0; i < bytes4.length; i++) {
            Long long1 = new Long(0xff & tmp);
            Byte byte1 = long1.byteValue();
            bytes4[i] = byte1;
            tmp = tmp >> 8;
        }
        String crc32String = HexUtil.formatHexString(bytes4, false);
        Log.d(TAG, "changePassword: crc32String   " + crc32String);

        CrcCalculator crcCalculator = new CrcCalculator(Crc8.Crc8Itu);
        // The CRC-8/ITU covers prefix, ciphertext and CRC32 bytes together, and is appended last.
        byte[] cmdBytes = HexUtil.hexStringToBytes(SET_PEN_CHANGE_PASSWORD + randomNum + crc32String);
        long resultCrc = crcCalculator.Calc(cmdBytes, 0, cmdBytes.length);
        String resultCrcStr = Long.toHexString(resultCrc);
        resultCrcStr = resultCrcStr.length() == 1 ? "0" + resultCrcStr : resultCrcStr;
        message.obj = SET_PEN_CHANGE_PASSWORD + randomNum + crc32String + resultCrcStr;
        if (mHandle != null) {
            mHandle.sendMessageDelayed(message, 10);
        }
    }

    /**
     * 3.重置密码
     *
     * @param blePenResetPasswordCallback
     */
    public void resetPassword(BlePenResetPasswordCallback blePenResetPasswordCallback) {
        // Builds a reset frame from fresh randomness and the pen's sync number, so mPenSyncNum
        // must have been read first (getPenInfo fetches it). The result arrives on 0x91 with
        // sub-command 0x0A.
        if (blePenResetPasswordCallback == null) {
            throw new IllegalArgumentException("blePenResetPasswordCallback can not be Null!");
        }
        mBlePenResetPasswordCallback = blePenResetPasswordCallback;
        // Entries of bytesRandom16 are compared with 1 below to choose key bytes; randomByte8 is
        // what is sent in clear and checksummed.
        byte[] bytesRandom16 = SHA256Util.randomBinary();
        byte[] randomByte8 = SHA256Util.randomBinaryToHex(bytesRandom16);
        String randomString = HexUtil.formatHexString(randomByte8);
        //获取randomBinaryToHex的crc
        CRC32 crc32 = new CRC32();
        crc32.update(randomByte8);
        long tmp = crc32.getValue();
        byte[] bytes4 = new byte[4];
        for (int i = 0; i < bytes4.length; i++) {
            Long long1 = new Long(0xff & tmp);
            Byte byte1 = long1.byteValue();
            bytes4[i] = byte1;
            tmp = tmp >> 8;
        }
        String crcString = HexUtil.formatHexString(bytes4, false);
        Log.d(TAG, "resetPassword: crcString   " + crcString);
        // The plain block is randomByte8 followed by its four CRC32 bytes. It has room for eight
        // bytes, so randomByte8 may be at most four bytes long.
        byte[] bytesRandomHex16 = new byte[8];
        int index = 0;
        for (int i = 0; i < randomByte8.length; i++) {
            bytesRandomHex16[index++] = randomByte8[i];
        }
        for (int i = 0; i < bytes4.length; i++) {
            bytesRandomHex16[index++] = bytes4[i];

        }
        String sha256Str = SHA256Util.getSHA256StrJava(mPenSyncNum);
        byte[] sha256Bytes16 = HexUtil.hexStringToBytes(sha256Str);

        int sha256Bytes16Len = sha256Bytes16.length;
        Log.d(TAG, "resetPassword: sha256Bytes lenth  " + sha256Bytes16Len);
        Log.d(TAG, "resetPassword: randomBinary lenth  " + bytesRandom16.length);

        byte[] keyBytes24Temp3DES = new byte[24];
        int index2 = 0;


        // Hash byte i is kept when random entry len-1-i equals 1, so the random entries are read
        // in reverse. bytesRandom16 must be at least as long as the hash bytes, and no more than
        // 16 bytes may be chosen.
        for (int i = 0; i < sha256Bytes16Len; i++) {
            if (bytesRandom16[sha256Bytes16Len - i - 1] == 1) {
                keyBytes24Temp3DES[index2++] = sha256Bytes16[i];
            }
        }
        // Appends the first eight key bytes again, giving the K1-K2-K1 layout of two-key 3DES;
        // exactly 16 chosen bytes fill all 24.
        for (int i = 0; i < 8; i++) {
            keyBytes24Temp3DES[index2++] = keyBytes24Temp3DES[i];
        }
        Log.d(TAG, "resetPassword: encryptData  " + HexUtil.formatHexString(bytesRandomHex16));

        byte[] encrypt = DESedeCoder.encrypt(bytesRandomHex16, keyBytes24Temp3DES);
        Log.d(TAG, "resetPassword: encrypt  " + encrypt.length);


        String encryptStr = HexUtil.formatHexString(encrypt);
        Log.d(TAG, "resetPassword: " + encryptStr);
        //发送随机数Hex及加密数据
        CrcCalculator crcCalculator = new CrcCalculator(Crc8.Crc8Itu);
        // Sends the random bytes in clear, then the encrypted block, then a CRC-8/ITU over both.
        byte[] cmdBytes = HexUtil.hexStringToBytes(SET_PEN_RESET_PASSWORD + randomString + encryptStr);
        long resultCrc = crcCalculator.Calc(cmdBytes, 0, cmdBytes.length);
        String resultCrcStr = Long.toHexString(resultCrc);
        resultCrcStr = resultCrcStr.length() == 1 ? "0" + resultCrcStr : resultCrcStr;

        Message message = Message.obtain();
        message.what = MSG_WRITE_ADD_WITH_RESPONSE;
        message.obj = SET_PEN_RESET_PASSWORD + randomString + encryptStr + resultCrcStr;
        if (mHandle != null) {
            mHandle.sendMessageDelayed(message, 10);
        }
    }

    /**
     * 笔信息
     */
    public void getPenInfo() {
        // Outside the reboot reconnect, sync number and channel are requested first if unknown.
        // They are posted before PEN_INFO with the same delay, so they enter the reply queue first
        // and handPenInfoData can report the sync number.
        if (TextUtils.isEmpty(mPenSyncNum) && !reBootConnect) {
            getPenSyncNum();
        }
        if (TextUtils.isEmpty(mPenChannel) && !reBootConnect) {
            // This internal callback only caches the name, and it replaces any callback a caller
            // passed to getPenChannel earlier.
            getPenChannel(new BleChannelNameCallback() {
                @Override
                public void onChannelNameCallback(String channelName) {
                    mPenChannel = channelName;
                }
            });
        }


        Message message = Message.obtain();
        message.what = MSG_WRITE_ADD_WITH_RESPONSE;
        message.obj = PEN_INFO;
        if (mHandle != null) {
            mHandle.sendMessageDelayed(message, 10);
        }
    }

    /**
     * The MCU ID comes back on 0x91 with sub-command 0x0C, as a hex string.
     */
    public void getPenMCUID(BleTestCallback bleTestCallback) {
        if (bleTestCallback == null) {
            throw new IllegalArgumentException("bleTestCallback can not be Null!");
        }
        mBleTestCallback = bleTestCallback;
        Message message = Message.obtain();
        message.what = MSG_WRITE_ADD_WITH_RESPONSE;
        message.obj = GET_PEN_MCUID;
        if (mHandle != null) {
            mHandle.sendMessageDelayed(message, 10);
        }
    }


    /**
     * The result comes back on 0x8F with sub-command 0x8A. It shares mBleTestCallback with
     * getPenMCUID, so the most recent call's callback receives both kinds of result.
     */
    public void getPenAGE(BleTestCallback bleTestCallback) {
        if (bleTestCallback == null) {
            throw new IllegalArgumentException("bleTestCallback can not be Null!");
        }
        mBleTestCallback = bleTestCallback;
        Message message = Message.obtain();
        message.what = MSG_WRITE_ADD_WITH_RESPONSE;
        message.obj = GET_PEN_AGE;
        if (mHandle != null) {
            mHandle.sendMessageDelayed(message, 10);
        }
    }

    /**
     * The 0x91/0x18 reply goes to the stream callback's onPenFlashInfo.
     */
    public void getPenFlash() {
        Message message = Message.obtain();
        message.what = MSG_WRITE_ADD_WITH_RESPONSE;
        message.obj = GET_PEN_FLASH;
        if (mHandle != null) {
            mHandle.sendMessageDelayed(message, 10);
        }
    }

    /**
     * hoverMode changes when the frame is queued, not when the pen confirms it.
     */
    public void openPenHover() {
        Message message = Message.obtain();
        message.what = MSG_WRITE_ADD_WITH_RESPONSE;
        message.obj = OPEN_HOVER_MODE;
        if (mHandle != null) {
            mHandle.sendMessageDelayed(message, 10);
        }
        hoverMode = true;
    }

    public void closePenHover() {
        Message message = Message.obtain();
        message.what = MSG_WRITE_ADD_WITH_RESPONSE;
        message.obj = CLOSE_HOVER_MODE;
        if (mHandle != null) {
            mHandle.sendMessageDelayed(message, 10);
        }
        hoverMode = false;

    }

    /**
     * The 0x97 reply also resets the offline counters.
     */
    public void clearMemoryCache() {

        Message message = Message.obtain();
        message.what = MSG_WRITE_ADD_WITH_RESPONSE;
        message.obj = CLRAR_MEMORY_CACHE;
        if (mHandle != null) {
            mHandle.sendMessageDelayed(message, 10);
        }
    }

    public void getPenSyncNum() {
        Message message = Message.obtain();
        message.what = MSG_WRITE_ADD_WITH_RESPONSE;
        message.obj = PEN_SYN_NUM;
        if (mHandle != null) {
            mHandle.sendMessageDelayed(message, 10);
        }
    }

    /**
     * The 0x95 reply reaches onPenTimeOrPenOffTime(1, epoch ms).
     */
    public void getPenRTC() {
        Message message = Message.obtain();
        message.what = MSG_WRITE_ADD_WITH_RESPONSE;
        message.obj = GET_PEN_RTC;
        if (mHandle != null) {
            mHandle.sendMessageDelayed(message, 10);
        }
    }

    /**
     * 设置笔端时间
     *
     * @param millisecond 时间戳（毫秒）
     **/
    public void setPenRTC(long millisecond) {

        Message message = Message.obtain();
        message.what = MSG_WRITE_ADD_WITH_RESPONSE;


        // Sends seconds since BASE_TIME_STRING plus one, as four bytes least significant first.
        // Example: 100 000 ms past the base gives 100 + 1 = 101 = 0x65, sent as "65000000". A
        // parse failure sends nothing.
        try {
            long millisecondsFrom2018 = simpleDateFormat.parse(BASE_TIME_STRING).getTime();
            long newTimeStamp = millisecond;
            long totalDelay = 1;
            long millisecondFinal = newTimeStamp - millisecondsFrom2018;
            long result = millisecondFinal / 1000 + totalDelay;
            byte[] bytes = new byte[4];
            for (int i = 0; i < bytes.length; i++) {
                Long long1 = new Long(0xff & result);
                Byte byte1 = long1.byteValue();
                bytes[i] = byte1;
                result = result >> 8;
            }
            String bytesResult = HexUtil.formatHexString(bytes, false);

            CrcCalculator crcCalculator = new CrcCalculator(Crc8.Crc8Itu);
            byte[] cmdBytes = HexUtil.hexStringToBytes(SET_PEN_RTC + bytesResult);
            long resultCrc = crcCalculator.Calc(cmdBytes, 0, cmdBytes.length);
            String resultCrcStr = Long.toHexString(resultCrc);
            resultCrcStr = resultCrcStr.length() == 1 ? "0" + resultCrcStr : resultCrcStr;

            message.obj = SET_PEN_RTC + bytesResult + resultCrcStr;
            if (mHandle != null) {
                mHandle.sendMessageDelayed(message, 10);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * A 0x91/0x20 reply with read state 0 returns the name as UTF-8.
     */
    public void getPenName(BlePenNameCallback blePenNameCallback) {
        if (blePenNameCallback == null) {
            throw new IllegalArgumentException("blePenNameCallback can not be Null!");
        }
        mBlePenNameCallback = blePenNameCallback;
        Message messagePenName = Message.obtain();
        messagePenName.what = MSG_WRITE_ADD_WITH_RESPONSE;
        messagePenName.obj = GET_PEN_NAME;
        if (mHandle != null) {
            mHandle.sendMessageDelayed(messagePenName, 10);
        }
    }

    public void setPenName(String penNameString, BlePenNameCallback blePenNameCallback) {
        if (blePenNameCallback == null) {
            throw new IllegalArgumentException("blePenNameCallback can not be Null!");
        }
        mBlePenNameCallback = blePenNameCallback;
        Charset charset = Charset.forName("UTF-8");

        // Empty names and names over 24 UTF-8 bytes are rejected through the callback with code 1,
        // and nothing is sent.
        if (TextUtils.isEmpty(penNameString) || penNameString.getBytes(charset).length > 24) {
            blePenNameCallback.onPenNameEvent(1, "设置失败,笔名长度为空或者大于24");
            return;
        }
        String len;
        Message messagePenName = Message.obtain();
        messagePenName.what = MSG_WRITE_ADD_WITH_RESPONSE;

        // The length byte counts the name bytes plus 2. Example: "abc" gives 3 + 2 = 5, written
        // "05", so the frame is "0211" "05" "2001" "616263" followed by the CRC.
        len = Integer.toHexString((penNameString.getBytes(charset).length + 2));
        len = len.length() == 1 ? "0" + len : len;

        CrcCalculator crcCalculator = new CrcCalculator(Crc8.Crc8Itu);

        Log.d(TAG, "setPenName: " + penNameString);
        String outcome = "0211" + len + "2001" + HexUtil.formatHexString(penNameString.getBytes(charset));
        Log.d(TAG, "setPenName: " + outcome);
        byte[] cmdBytes = HexUtil.hexStringToBytes(outcome);
        long resultCrc = crcCalculator.Calc(cmdBytes, 0, cmdBytes.length);
        String resultCrcStr = Long.toHexString(resultCrc);
        resultCrcStr = resultCrcStr.length() == 1 ? "0" + resultCrcStr : resultCrcStr;

        messagePenName.obj = outcome + resultCrcStr;

        if (mHandle != null) {
            mHandle.sendMessageDelayed(messagePenName, 10);
        }
    }

    public void getPenLamp(BlePenLampCallback blePenLampCallback) {
        if (blePenLampCallback == null) {
            throw new IllegalArgumentException("blePenLampCallback can not be Null!");
        }
        mBlePenLampCallback = blePenLampCallback;
        Message messagePenLamp = Message.obtain();
        messagePenLamp.what = MSG_WRITE_ADD_WITH_RESPONSE;
        messagePenLamp.obj = GET_PEN_LAMP;
        if (mHandle != null) {
            mHandle.sendMessageDelayed(messagePenLamp, 10);
        }
    }

    public void setPenLamp(HashMap<Integer, Integer> shouldSetLampStateMap, BlePenLampCallback blePenLampCallback) {
        if (blePenLampCallback == null) {
            throw new IllegalArgumentException("blePenLampCallback can not be Null!");
        }
        mBlePenLampCallback = blePenLampCallback;
        // A null or empty map stores the callback and returns without sending anything.
        if (shouldSetLampStateMap == null || shouldSetLampStateMap.isEmpty()) {
            return;
        }
        Message messagePenLamp = Message.obtain();
        messagePenLamp.what = MSG_WRITE_ADD_WITH_RESPONSE;

        int size = shouldSetLampStateMap.size();

        // Layout: length, 0x21, 1, then key/state pairs; length = pairs × 2 + 2, which counts the
        // two fixed bytes. Example: 2 entries give a 7-byte array starting 06 21 01. Map iteration
        // order decides the pair order, and LampUtils converts each state.
        byte[] bytes24Temp = new byte[size * 2 + 3];
        bytes24Temp[0] = (byte) (size * 2 + 2);
        bytes24Temp[1] = 0x21;
        bytes24Temp[2] = 1;
        int i = 3;
        for (Map.Entry<Integer, Integer> entry : shouldSetLampStateMap.entrySet()) {
            bytes24Temp[i++] = entry.getKey().byteValue();
            int index = LampUtils.getPenLampNum(entry.getValue().byteValue());
            bytes24Temp[i++] = (byte) index;
        }

        CrcCalculator crcCalculator = new CrcCalculator(Crc8.Crc8Itu);

        String outcome = "0211" + HexUtil.formatHexString(bytes24Temp);
        byte[] cmdBytes = HexUtil.hexStringToBytes(outcome);
        long resultCrc = crcCalculator.Calc(cmdBytes, 0, cmdBytes.length);
        String resultCrcStr = Long.toHexString(resultCrc);
        resultCrcStr = resultCrcStr.length() == 1 ? "0" + resultCrcStr : resultCrcStr;

        messagePenLamp.obj = outcome + resultCrcStr;

        if (mHandle != null) {
            mHandle.sendMessageDelayed(messagePenLamp, 10);
        }
    }

    public void setPenLampTemporaryStatus(List<List<Integer>> penLamps, BlePenLampCallback blePenLampCallback) {
        if (blePenLampCallback == null) {
            throw new IllegalArgumentException("blePenLampCallback can not be Null!");
        }
        mBlePenLampCallback = blePenLampCallback;
        // A null list returns after storing the callback; an empty list still sends a frame
        // holding only the header.
        if (penLamps == null) {
            return;
        }
        Message messagePenLamp = Message.obtain();
        messagePenLamp.what = MSG_WRITE_ADD_WITH_RESPONSE;

        int size = penLamps.size();
        // Each entry is [key, state, third value], giving 3 bytes; length = entries × 3 + 2.
        // Example: 2 entries give a 9-byte array starting 08 21 02. Every inner list must hold at
        // least three items.
        byte[] bytes24Temp = new byte[1 + 2 + size * 3];
        bytes24Temp[0] = (byte) (size * 3 + 2);
        bytes24Temp[1] = 0x21;
        bytes24Temp[2] = 2;
        int i = 3;
        for (int j = 0; j < size; j++) {
            bytes24Temp[i++] = penLamps.get(j).get(0).byteValue();
            int index = LampUtils.getPenLampNum(penLamps.get(j).get(1));
            bytes24Temp[i++] = (byte) index;
            bytes24Temp[i++] = penLamps.get(j).get(2).byteValue();
        }
        CrcCalculator crcCalculator = new CrcCalculator(Crc8.Crc8Itu);

        String outcome = "0211" + HexUtil.formatHexString(bytes24Temp);
        byte[] cmdBytes = HexUtil.hexStringToBytes(outcome);
        long resultCrc = crcCalculator.Calc(cmdBytes, 0, cmdBytes.length);
        String resultCrcStr = Long.toHexString(resultCrc);
        resultCrcStr = resultCrcStr.length() == 1 ? "0" + resultCrcStr : resultCrcStr;

        messagePenLamp.obj = outcome + resultCrcStr;

        if (mHandle != null) {
            mHandle.sendMessageDelayed(messagePenLamp, 10);
        }
    }

    /**
     * Only a 0x90 reply that answers exactly this frame switches the stored mode to 4. The open
     * and close hover frames share its command byte but not its text.
     */
    public void setHoverMode() {
        Message message = Message.obtain();
        message.what = MSG_WRITE_ADD_WITH_RESPONSE;
        message.obj = SET_HOVER_MODE;
        if (mHandle != null) {
            mHandle.sendMessageDelayed(message, 10);
        }
    }



    /**
     * The reply queue sends one frame at a time, and getPenInfo's frames are posted with a shorter
     * delay. So the 0x98 reply, which sets offLineDataLength, is handled or timed out before this
     * frame's 0x92 reply copies that value.
     */
    public void startReceiveStroke() {
        getPenInfo();
        Message message = Message.obtain();
        message.what = MSG_WRITE_ADD_WITH_RESPONSE;
        Log.d(TAG, "startReceiveMode: " + START_RECEIVE_MODE);
        message.obj = START_RECEIVE_MODE;
        if (mHandle != null) {
            mHandle.sendMessageDelayed(message, 100);
        }
    }

    /**
     * The 0x92 reply to this frame sets mode 0 and clears the expected offline total.
     */
    public void stopReceiveStroke() {
        Message message = Message.obtain();
        message.what = MSG_WRITE_ADD_WITH_RESPONSE;
        Log.d(TAG, "stopReceiveMode: " + STOP_RECEIVE_MODE);
        message.obj = STOP_RECEIVE_MODE;
        if (mHandle != null) {
            mHandle.sendMessageDelayed(message, 10);
        }
    }

    /**
     * Mode 3: packets are parsed as they arrive, with no offline counting.
     */
    public void receiveRealtimeMode() {

        Message message = Message.obtain();
        message.what = MSG_WRITE_ADD_WITH_RESPONSE;
        Log.d(TAG, "receiveRealtimeMode: " + RECEIVE_REALTIME_MODE);
        message.obj = RECEIVE_REALTIME_MODE;
        if (mHandle != null) {
            mHandle.sendMessageDelayed(message, 10);
        }

    }

    /**
     * Same ordering as startReceiveStroke; the 0x92 reply sets mode 2 and loads the offline total
     * from the last 0x98 reply.
     */
    public void receiveStorageMode() {
        getPenInfo();
        Message message = Message.obtain();
        message.what = MSG_WRITE_ADD_WITH_RESPONSE;
        Log.d(TAG, "receiveStorageMode: " + RECEIVE_STORAGE_MODE);
        message.obj = RECEIVE_STORAGE_MODE;
        if (mHandle != null) {
            mHandle.sendMessageDelayed(message, 100);
        }
    }

    /**
     * Asks the pen to drop the link. handleActiveReport disconnects locally when the pen later
     * reports event 0x04.
     */
    public void DisconnectPenBle() {
        Message message = Message.obtain();
        message.what = MSG_WRITE_ADD_WITH_RESPONSE;
        message.obj = SET_PEN_DISCONNECT;
        if (mHandle != null) {
            mHandle.sendMessageDelayed(message, 1);
        }
    }

    /**
     * The 0x91/0x13 reply calls onPenCooordMode for modes 0..4; other values give no callback.
     */
    public void getPenCoordMode() {
        Message message = Message.obtain();
        message.what = MSG_WRITE_ADD_WITH_RESPONSE;
        message.obj = GET_COORD_MODE;
        if (mHandle != null) {
            mHandle.sendMessageDelayed(message, 10);
        }
    }

    /**
     * The 0x9B reply reaches onPenTimeOrPenOffTime(2, value).
     */
    public void getPowerOffTime() {
        Message message = Message.obtain();
        message.what = MSG_WRITE_ADD_WITH_RESPONSE;
        message.obj = GET_OFF_TIME;
        if (mHandle != null) {
            mHandle.sendMessageDelayed(message, 10);
        }
    }


    public void getPenBuzzer(BlePenBuzzerCallback blePenBuzzerCallback) {
        if (blePenBuzzerCallback == null) {
            throw new IllegalArgumentException("blePenBuzzerCallback can not be Null!");
        }
        mBlePenBuzzerCallback = blePenBuzzerCallback;
        Message messagePenBuzzer = Message.obtain();
        messagePenBuzzer.what = MSG_WRITE_ADD_WITH_RESPONSE;
        messagePenBuzzer.obj = GET_PEN_BUZZER;
        if (mHandle != null) {
            mHandle.sendMessageDelayed(messagePenBuzzer, 10);
        }
    }

    /**
     * @param buzzerState -1关闭 0开启 1-8等级
     */
    public void setPenBuzzer(int buzzerState, BlePenBuzzerCallback blePenBuzzerCallback) {
        if (blePenBuzzerCallback == null) {
            throw new IllegalArgumentException("blePenBuzzerCallback can not be Null!");
        }
        // Rejects states outside -1..8 before storing the callback.
        if (buzzerState < -1 || buzzerState > 8) {
            throw new IllegalArgumentException("buzzerState can not be buzzerState < -1 || buzzerState > 8!");
        }
        mBlePenBuzzerCallback = blePenBuzzerCallback;

        Message messagePenBuzzer = Message.obtain();
        messagePenBuzzer.what = MSG_WRITE_ADD_WITH_RESPONSE;
        if (buzzerState == -1) {
            messagePenBuzzer.obj = SET_PEN_BUZZER_OFF;
        } else if (buzzerState == 0) {
            messagePenBuzzer.obj = SET_PEN_BUZZER_ON;
        } else {
            // Levels 1..8 map to 4 × level - 1: level 1 gives 3, written "03"; level 8 gives 31,
            // written "1f". States -1 and 0 use fixed frames instead.
            String buzzerStateInt = Long.toHexString(buzzerState * 4 - 4 + 3);
            buzzerStateInt = buzzerStateInt.length() == 1 ? "0" + buzzerStateInt : buzzerStateInt;

            CrcCalculator crcCalculator = new CrcCalculator(Crc8.Crc8Itu);
            byte[] cmdBytes = HexUtil.hexStringToBytes(SET_PEN_BUZZER_ONCE + buzzerStateInt);
            long resultCrc = crcCalculator.Calc(cmdBytes, 0, cmdBytes.length);
            String resultCrcStr = Long.toHexString(resultCrc);
            resultCrcStr = resultCrcStr.length() == 1 ? "0" + resultCrcStr : resultCrcStr;
            messagePenBuzzer.obj = SET_PEN_BUZZER_ONCE + buzzerStateInt + resultCrcStr;
        }

        if (mHandle != null) {
            mHandle.sendMessageDelayed(messagePenBuzzer, 10);
        }
    }

    /**
     * 获取笔频率
     */
    public void getPenFrequency(BlePenFrequencyCallback blePenFrequencyCallback) {
        // The reply arrives on 0x91/0x12 and goes to onPenFrequency with the raw byte.
        if (blePenFrequencyCallback == null) {
            throw new IllegalArgumentException("BlePenFrequencyCallback can not be Null!");
        }
        mBlePenFrequencyCallback = blePenFrequencyCallback;

        Message message = Message.obtain();
        message.what = MSG_WRITE_ADD_WITH_RESPONSE;
        message.obj = GET_PEN_FREQUENCY;
        if (mHandle != null) {
            mHandle.sendMessageDelayed(message, 10);
        }
    }

    /**
     * 设置笔频率
     */
    public void setPenFrequency(boolean is100Frequency, BlePenFrequencyCallback blePenFrequencyCallback) {
        // The reply arrives on 0x91/0x11 and goes to onPenFrequencyChange.
        if (blePenFrequencyCallback == null) {
            throw new IllegalArgumentException("BlePenFrequencyCallback can not be Null!");
        }
        mBlePenFrequencyCallback = blePenFrequencyCallback;
        Message message = Message.obtain();
        message.what = MSG_WRITE_ADD_WITH_RESPONSE;
        if (is100Frequency) {
            message.obj = SET_PEN_FREQUENCY_100;
        } else {
            message.obj = SET_PEN_FREQUENCY_50;
        }
        if (mHandle != null) {
            mHandle.sendMessageDelayed(message, 10);
        }
    }


    public void setPowerOffTime(int time, BlePenOffTimeoutCallback blePenOffTimeoutCallback) {
        // There is no null check here; with a null callback the 0x9A result is simply not
        // delivered.
        mBlePenOffTimeoutCallback = blePenOffTimeoutCallback;
        Message message = Message.obtain();
        message.what = MSG_WRITE_ADD_WITH_RESPONSE;
        byte[] bytes = new byte[2];
        // time goes out as two bytes, least significant first: 300 = 0x012C becomes 2C 01. Bits
        // above 16 are dropped.
        for (int i = 0; i < bytes.length; i++) {
            Byte byte1 = new Integer(0xff & time).byteValue();
            bytes[i] = byte1;
            time = time >> 8;
        }
        String bytesResult = HexUtil.formatHexString(bytes, false);

        CrcCalculator crcCalculator = new CrcCalculator(Crc8.Crc8Itu);
        byte[] cmdBytes = HexUtil.hexStringToBytes(SET_OFF_TIME + bytesResult);
        long resultCrc = crcCalculator.Calc(cmdBytes, 0, cmdBytes.length);
        String resultCrcStr = Long.toHexString(resultCrc);
        resultCrcStr = resultCrcStr.length() == 1 ? "0" + resultCrcStr : resultCrcStr;

        message.obj = SET_OFF_TIME + bytesResult + resultCrcStr;
        if (mHandle != null) {
            mHandle.sendMessageDelayed(message, 30);
        }
    }

    /**
     * Sends the same frame as getAllTimeDistributionOfHandwriting but keeps whichever callback was
     * stored before.
     */
    public void getPenCoordTimeProfile() {

        Message messageGetPenCoordTimeProfile = Message.obtain();
        messageGetPenCoordTimeProfile.what = MSG_WRITE_ADD_WITH_RESPONSE;
        messageGetPenCoordTimeProfile.obj = GET_PEN_COORD_TIME_PROFILE;

        if (mHandle != null) {
            mHandle.sendMessageDelayed(messageGetPenCoordTimeProfile, 10);
        }
    }

    public void getAllTimeDistributionOfHandwriting(BlePenCoordDistributionCallback blePenCoordDistributionCallback) {
        // The 0x91/0x22 reply may come in several frames. Entries accumulate in unUploadHashMap,
        // and the callback fires when a frame's total field is 0, or with an empty map for an
        // entry-less frame.
        if (blePenCoordDistributionCallback == null) {
            throw new IllegalArgumentException("blePenCoordDistributionCallback can not be Null!");
        }
        mBlePenCoordDistributionCallback = blePenCoordDistributionCallback;

        Message messageGetPenCoordTimeProfile = Message.obtain();
        messageGetPenCoordTimeProfile.what = MSG_WRITE_ADD_WITH_RESPONSE;
        messageGetPenCoordTimeProfile.obj = GET_PEN_COORD_TIME_PROFILE;

        if (mHandle != null) {
            mHandle.sendMessageDelayed(messageGetPenCoordTimeProfile, 10);
        }
    }

    public void getTimeDistributionOfHandwritingFrom(long millisecond, int itemNum, BlePenCoordDistributionCallback blePenCoordDistributionCallback) {
        if (blePenCoordDistributionCallback == null) {
            throw new IllegalArgumentException("blePenCoordDistributionCallback can not be Null!");
        }
        mBlePenCoordDistributionCallback = blePenCoordDistributionCallback;
        try {
            long millisecondsFrom2018 = simpleDateFormat.parse(BASE_TIME_STRING).getTime();
            long newTimeStamp = millisecond;
            long millisecondFinal = newTimeStamp - millisecondsFrom2018;
            // The start time is sent as seconds since the base (without setPenRTC's +1), four
            // bytes least significant first, followed by itemNum as one byte. itemNum 10 is
            // written "0a"; it must stay within 0..255 to fit that byte.
            long result = millisecondFinal / 1000;
            byte[] bytes = new byte[4];
            for (int i = 0; i < bytes.length; i++) {
                Long long1 = new Long(0xff & result);
                Byte byte1 = long1.byteValue();
                bytes[i] = byte1;
                result = result >> 8;
            }
            String bytesResult = HexUtil.formatHexString(bytes, false);

            CrcCalculator crcCalculator = new CrcCalculator(Crc8.Crc8Itu);
            String itemNumString = Integer.toHexString(itemNum);
            itemNumString = itemNumString.length() == 1 ? "0" + itemNumString : itemNumString;
            byte[] cmdBytes = HexUtil.hexStringToBytes("0211072201" + bytesResult + itemNumString);
            long resultCrc = crcCalculator.Calc(cmdBytes, 0, cmdBytes.length);
            String resultCrcStr = Long.toHexString(resultCrc);
            resultCrcStr = resultCrcStr.length() == 1 ? "0" + resultCrcStr : resultCrcStr;

            Message messageGetPenCoordTimeProfile = Message.obtain();
            messageGetPenCoordTimeProfile.what = MSG_WRITE_ADD_WITH_RESPONSE;
            messageGetPenCoordTimeProfile.obj = "0211072201" + bytesResult + itemNumString + resultCrcStr;

            if (mHandle != null) {
                mHandle.sendMessageDelayed(messageGetPenCoordTimeProfile, 10);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }


    /**
     * The 0x83 reply goes to handlePenReStart, which ends an update.
     */
    public void restartApplication() {
        Message message66 = Message.obtain();
        message66.what = MSG_WRITE_ADD_WITH_RESPONSE;
        message66.obj = PEN_RESTART_APP;

        if (mHandle != null) {
            mHandle.sendMessageDelayed(message66, 10);
        }
    }

    //-------------升级相关-----------------
    public void checkVersion(boolean isTest, BleCheckVersionCallback bleCheckVersionCallback) {
        // Both versions must already have come from a 0x98 reply; otherwise this returns without
        // calling back. The "boot-" prefix is stripped from mSoftVersion itself, not only for the
        // query.
        if (mSoftVersion == null || mHardVersion == null) {
            return;
        }
        String penChannel = mPenChannel;

        if (mSoftVersion.startsWith("boot-")) {
            mSoftVersion = mSoftVersion.replace("boot-", "");
        }
        String trueUrl = "https://pen-update.example/Main/Down?pentype=" + penChannel + "&prrv=Official&version=" + mSoftVersion + "&hversion=" + mHardVersion;
        String testUrl = "https://pen-update.example/Main/TestDown?pentype=" + penChannel + "&prrv=OfficialTest&version=" + mSoftVersion + "&hversion=" + mHardVersion;
        // isTest selects the test endpoint. A null callback skips the check entirely.
        String url = trueUrl;
        if (isTest) {
            url = testUrl;
        }
        if (bleCheckVersionCallback != null) {
            Updater.check(url, bleCheckVersionCallback);
        }
    }

    public void updata(String url, final BleUpdateCallback bleUpdateCallback) {
        if (TextUtils.isEmpty(url) || bleUpdateCallback == null) {
            Log.d(TAG, "updata: url/callback为null");
            return;
        }
        // One update at a time: a second call while isUpdate is set is only logged.
        if (isUpdate) {
            Log.d(TAG, "now is updating,please wait delay!");
            return;
        }
        isUpdate = true;
        BleLog.d("updating.. isUpdate:" + isUpdate);
        mBleUpdateCallback = bleUpdateCallback;
        Updater.downloadAndUnzip(url, new BleDownLoadCallback() {
            @Override
            public void onDownLoadFirmware(ArrayList<SparseArray<String>> dataList) {

                // A null or empty firmware list ends the attempt with code 1.
                if (dataList == null || dataList.size() <= 0) {
                    bleUpdateCallback.onUpdateFinished(1, "1、下载解压缩失败");
                    BleLog.d("下载解压缩失败");
                    isUpdate = false;
                    reBootConnect = false;
                } else {
                    bleUpdateCallback.onUpdateStart();
                    bleUpdateCallback.onUpdating(1, "1、下载解压缩", 0);
                    BleLog.d("开始升级 下载解压缩");
                    // Starts the update chain. The 0x88 reply to getApplicationLocation either
                    // sends the reboot-into-boot command (pen in the app region) or, if the pen is
                    // already in boot, begins writing.
                    mPackageList = dataList;
                    getApplicationLocation();
                    bleUpdateCallback.onUpdating(2, "2、进入boot并重启", 0);
                    BleLog.d("进入boot并重启");
                }

            }
        });
    }

    private void writeFirmware(int packagePosition) {
        if (mPackageList != null && mPackageList.size() > 0) {
            int packageSize = mPackageList.size();
            // Progress is position × 100 / size with integer division: package 3 of 10 gives 30.
            // Frames are then fetched by key 0..size-1 and queued in that order, so a package's
            // keys must run contiguously from 0.
            mBleUpdateCallback.onUpdating(3, "3、写入固件信息:" + packagePosition + "/" + packageSize, (int) (packagePosition * 100 / packageSize));
            BleLog.d("3、写入固件信息:" + packagePosition + "/" + packageSize);
            SparseArray<String> sparseArray = mPackageList.get(packagePosition);
            if (sparseArray != null) {
                int itemCount = sparseArray.size();
                for (int i = 0; i < itemCount; i++) {
                    String writeString = sparseArray.get(i);
                    Message message = Message.obtain();
                    message.what = MSG_WRITE_ADD;
                    message.obj = writeString;
                    if (mHandle != null) {
                        mHandle.sendMessageDelayed(message, 1);
                    }
                }
            }
        }
    }

    /**
     * The 0x80 reply goes to handlePenIAP, which drops the link and starts the rescan.
     */
    private void setPenIAP() {
        Message message = Message.obtain();
        message.what = MSG_WRITE_ADD_WITH_RESPONSE;
        message.obj = SET_PEN_IAP;
        if (mHandle != null) {
            mHandle.sendMessageDelayed(message, 10);
        }
    }



    /**
     * The 0x88 reply goes to handleAppLocation. This runs on every notify success and when an
     * update starts.
     */
    private void getApplicationLocation() {
        Message messageGetAppLocation = Message.obtain();
        messageGetAppLocation.what = MSG_WRITE_ADD_WITH_RESPONSE;
        messageGetAppLocation.obj = GET_APP_LOCTION;

        if (mHandle != null) {
            mHandle.sendMessageDelayed(messageGetAppLocation, 10);
        }
    }

    private void setBootInit() {
        Message messageSetBootInit = Message.obtain();
        messageSetBootInit.what = MSG_WRITE_ADD_WITH_RESPONSE;
        messageSetBootInit.obj = SET_BOOT_INIT;

        if (mHandle != null) {
            mHandle.sendMessageDelayed(messageSetBootInit, 10);
        }
    }

    /**
     * @param bleDevice 打开流数据接口
     */
    public void openPenStream(BleDevice bleDevice) {
        // Call once per connection, before any command: it saves the pen's identity, resets stream
        // parsing, creates both queues and both callbacks, then opens notifications 1 s later.
        mBleDevice = bleDevice;
        String bleDeviceKey = bleDevice.getKey();
        Log.d(TAG, "openPenStream: bleDeviceKey: " + bleDeviceKey);
        String bleDeviceMac = bleDevice.getMac();
        // Saved so that handlePenIAP can find the pen again by MAC after the reboot into boot.
        SharedPreferencesUtil.getInstance(BlePenManager.getInstance().getContext()).putSP("bleDeviceKey", bleDeviceKey);
        SharedPreferencesUtil.getInstance(BlePenManager.getInstance().getContext()).putSP("bleDeviceMac", bleDeviceMac);
        // Resets stream parsing: no packet seen yet (-1), 32 empty lost slots, and a fresh reorder
        // queue.
        isPenDown = false;
        mPackageNum = -1;
        concurrentDataLinkedQueue = new ConcurrentLinkedQueue<>();
        lostNumArray = new ArrayList<>(32);
        for (int i = 0; i < 32; i++) {
            lostNumArray.add(i, -1);
        }
        packageCurrentItem = 0;
        reBootConnectCount = 0;
        // New queues discard anything still pending from a previous connection.
        cmdList = null;
        withResponseCmdList = null;
        mPenSyncNum = null;
        mPenChannel = "";
        cmdList = new LinkedList<>();
        withResponseCmdList = new LinkedList<>();
        // Shared by both queues, every rewrite and every retry.
        bleWriteCallback = new BleWriteCallback() {

            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                BleLog.d("onWriteSuccess: " + HexUtil.formatHexString(justWrite, true));
                /**
                 * 如果命令队列不为空 则执行下一条
                 */
                if (cmdList != null && cmdList.size() > 0) {
                    // Removes the head only when the bytes just written equal it as
                    // case-insensitive hex, so a reply-gated write does not consume it. Whichever
                    // frame is then at the head is written 1 ms later.
                    String cmdString = cmdList.getFirst();
                    if (HexUtil.formatHexString(justWrite).equalsIgnoreCase(cmdString)) {
                        cmdList.remove();
                    }
                }
                if (cmdList != null & cmdList.size() > 0) {
                    String executeData = cmdList.getFirst();
                    Message message = Message.obtain();
                    message.what = MSG_WRITE_EXECUTE;
                    message.obj = executeData;
                    mHandle.sendMessageDelayed(message, 1);
                }
            }

            @Override
            public void onWriteFailure(BleException exception) {
                BleLog.d("onWrite Failure because " + exception.getDescription());
                // A connect state of 0 from BlePenManager empties both queues.
                if (BlePenManager.getInstance().getConnectState(mBleDevice) == 0) {
                    cmdList.clear();
                    withResponseCmdList.clear();
                    BleLog.d("onWrite Failure because no device clear cmdlist " + exception.getDescription());
                }
                // The failed head is removed. A 0242 frame is left to the 2000 ms rewrite timer;
                // any other frame is written once more after 500 ms, outside the queue.
                if (cmdList != null && cmdList.size() > 0) {
                    String cmdString = cmdList.remove();
                    if (cmdString.startsWith("0242")) {
                        return;
                    }
                    Message message = Message.obtain();
                    message.what = MSG_WRITE_EXECUTE;
                    message.obj = cmdString;
                    mHandle.sendMessageDelayed(message, 500);
                    BleLog.d("onWrite Failure because " + exception.getDescription() + " and delaed 500ms reWrite once " + cmdString);
                }
            }
        };
        bleNotifyCallback = new BleNotifyCallback() {

            @Override
            public void onNotifySuccess() {

                BleLog.d("bleNotifyCallback onNotifySuccess reBootConnect：" + reBootConnect);
                // Start of every session, whether a first connect or the reconnect after the boot
                // reboot. It resets the offline state, queries the region and pen info, starts the
                // RTC timer, and only then reports the connection to the app.
                openFirstCMD = true;
                offLineDateCurrentSize = 0;
                isOfflineData = false;
                firstGetPeninfo = true;
                getApplicationLocation();
                getPenInfo();
                mTimer = new Timer();
                timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        boolean isConnected = isConnected(mBleDevice);
                        if (isConnected) {
                            setPenRTC(System.currentTimeMillis());
                        }
                    }
                };
                // Delay 0 and a period of two hours in ms; each run posts setPenRTC from the timer
                // thread while connected.
                mTimer.schedule(timerTask, 0, 2 * 60 * 60 * 1000);
                mBleGattCallback.onConnectSuccess(mBleDevice);
            }

            @Override
            public void onNotifyFailure(BleException exception) {
                BleLog.d(mBleDeviceKey + " onNotifyFailure " + exception.toString());
                // During the reboot reconnect, each failure counts an attempt and drops the link;
                // the third ends the update with code 2. Outside it, the link is dropped and the
                // app gets onConnectFail.
                if (reBootConnect) {
                    reBootConnectCount++;
                    BlePenStreamManager.this.disconnect(mBleDevice);
                    if (reBootConnectCount > 2) {
                        mBleUpdateCallback.onUpdateFinished(2, "进入boot并重启重连失败");
                        mBleGattCallback.onDisConnected(false, mBleDevice);
                        isUpdate = false;
                        reBootConnect = false;
                    }
                } else {
                    BlePenStreamManager.this.disconnect(mBleDevice);
                    mBleGattCallback.onConnectFail(mBleDevice, exception);
                }
            }

            @Override
            public void onCharacteristicChanged(byte[] data) {

                HexUtil.formatHexString(data, true);
                // Every notified frame is handed to handleBLEData.
                handleBLEData(data);
            }
        };
        // Notifications are opened 1 s after the callbacks exist.
        mHandle.sendEmptyMessageDelayed(MSG_NOTIFY_WHAT, 1000);
    }

    /**
     * from assets data
     */
    private void dataFormAssets() {

        // Replays frames from the app's assets file pen.txt on a pool thread. For lines carrying
        // the log marker, the hex after it is parsed; lines starting with "02" are parsed whole.
        // Short sleeps pace the frames into handleBLEData as if they had been notified.
        ThreadManager.getThreadPollProxy().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream inputStream = BlePenManager.getInstance().getContext().getAssets().open("pen.txt");
                    InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                    BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                    String readTemp = null;
                    while ((readTemp = bufferedReader.readLine()) != null) {

                        if (readTemp.contains("onCharacteristicChanged notify: ")) {
                            readTemp = readTemp.split("onCharacteristicChanged notify: ")[1];
                            byte[] bytes = HexUtil.hexStringToBytes(readTemp.replace(" ", ""));
                            Log.d(TAG, "onNotifySuccess:readfromFile hexString " + HexUtil.formatHexString(bytes, true));
                            Thread.sleep(2);
                            handleBLEData(bytes);
                        }
                        if (readTemp.startsWith("02")) {
                            byte[] bytes = HexUtil.hexStringToBytes(readTemp.replace(" ", ""));
                            Log.d(TAG, "onNotifySuccess:readfromFile hexString " + HexUtil.formatHexString(bytes, true));
                            Thread.sleep(20);
                            handleBLEData(bytes);
                        }
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    private boolean closePenStream() {
        // Clears the firmware list and both queues (null queues turn later adds into no-ops),
        // drops the singleton so getInstance builds a new one, and stops notifications. Returns
        // stopNotify's result, or false when there is no device.
        openFirstCMD = false;
        if (mPackageList != null) {
            mPackageList.clear();
        }

        if (cmdList != null) {
            cmdList.clear();
            cmdList = null;
        }
        if (withResponseCmdList != null) {
            withResponseCmdList.clear();
            withResponseCmdList = null;
        }
        mBlePenStreamManager = null;
        boolean b = false;

        if (mBleDevice != null) {
            b = BlePenManager.getInstance().stopNotify(mBleDevice, "0000fff0-0000-1000-8000-00805f9b34fb"
                    , "0000fff2-0000-1000-8000-00805f9b34fb");
        }
        return b;
    }

    private synchronized void handleBLEData(byte[] byteArray) {
        // Frame layout used throughout: [0] prefix, [1] reply byte, [2] payload length, then the
        // payload, then a CRC-8/ITU of everything before it. A complete frame is therefore payload
        // length + 4 bytes.
        if (byteArray == null || byteArray.length < 2) {
            BleLog.d("ignore handleBLEData penData.length < 2");
            return;
        }
        CrcCalculator crcCalculator = new CrcCalculator(Crc8.Crc8Itu);
        byte[] dataCrc = byteArray;
        // The CRC is computed over every byte except the last; a mismatch drops the frame before
        // it can touch the reply queue.
        long payloadCrc = crcCalculator.Calc(dataCrc, 0, dataCrc.length - 1);

        int payloadFinalCrc = byteArray[byteArray.length - 1] & 0xff;
        if (payloadFinalCrc != payloadCrc) {
            BleLog.d("ignore handleBLEData: crc-->" + payloadCrc + "         srcCrc-->" + payloadFinalCrc);
            return;
        }

//        获取命令供解析用
//      0链接 1前缀回复码 2长度 3以后从命令继续
        int cmd = byteArray[1] & 0xff;

        // Reply matching. For head "0218007C" the command is 0x18, and a 0x98 frame gives 0x98 -
        // 0x80 = 0x18. The head is then removed, its timeout cancelled and the next head written 1
        // ms later. Non-matching frames, including unsolicited reports, leave response false.
        if (withResponseCmdList != null && withResponseCmdList.size() > 0) {

            sendCmd = withResponseCmdList.getFirst();
            int sendVerifyCmd = Integer.parseInt((sendCmd.substring(2, 4)), 16);

            if ((cmd - 0x80) == sendVerifyCmd) {
                response = true;
                mHandle.removeMessages(MSG_TIME_200);
                withResponseCmdList.remove();


                if (withResponseCmdList != null && withResponseCmdList.size() > 0) {
                    String cmdString = withResponseCmdList.getFirst();

                    Message message = Message.obtain();
                    message.what = MSG_WRITE_EXECUTE_WITH_RESPONSE;
                    message.obj = cmdString;
                    mHandle.sendMessageDelayed(message, 1);
                }

            } else {
                response = false;
            }
        }
        // Dispatch on the reply byte. Unknown bytes are ignored, but only after the reply matching
        // above has run.
        switch (cmd) {

            case 0x80://进入boot Function 0x00
                handlePenIAP(byteArray);
                break;
            case 0x83://重启Function 0x03
                handlePenReStart(byteArray);
                break;
            case 0x88://获取笔的实例地址
                handleAppLocation(byteArray);
                break;
            case 0x8F://笔的命名传送

                handlePenNameValue(byteArray);
                break;
            case 0x82://写入升级数据结果
                handlePenWriteResult(byteArray);
                break;
            case 0x94://获取同步号Function0x14
                handPenSyncNumData(byteArray);

                break;
            case 0x97://清空笔端缓存结果
                handDelectMemoryResult(byteArray);
                break;
            case 0x98://获取笔电量内存信息Function0x18
                handPenInfoData(byteArray);
                break;
            case 0x99:
                Log.d(TAG, "handleBLEData: 修改名字成功请重启笔");
                break;
            case 0x9A://设置自动关机时间结果
                handSetPenOfftimeData(byteArray);
                break;
            case 0x9B:
                handGetPenOfftimeData(byteArray);
                break;
            case 0x9C://主动上报
                handleActiveReport(byteArray);
                break;
            case 0x95://获取笔端rtc时间
                handGetPenRTC(byteArray);
                break;
            case 0x96://设置笔端rtc时间结果
                handSetPenRTCResult(byteArray);
                break;
            case 0x92://坐标模式切换回复
                Log.d(TAG, "handleBLEData: 92:" + sendCmd);

                // sendCmd is the frame this reply answered. Modes 1 and 2 load the expected
                // offline total from the last 0x98 reply; modes 0 and 3 clear it. Every 0x92 reply
                // then resets stream parsing through handStanderCoorData.
                if (sendCmd != null) {
                    int realOrStoreStyle = byteArray[3] & 0xff;
                    offLineDateCurrentSize = 0;
                    if (sendCmd.equalsIgnoreCase(STOP_RECEIVE_MODE)) {
                        mBlePenStreamCallback.onPenCooordMode(realOrStoreStyle, "存储模式（停止接收坐标）");
                        mPenCoordinateMode = 0;

                        offLineDataAllSize = 0;
                    } else if (sendCmd.equalsIgnoreCase(START_RECEIVE_MODE)) {
                        mPenCoordinateMode = 1;

                        mBlePenStreamCallback.onPenCooordMode(realOrStoreStyle, "输出模式（开始接收坐标）");
                        offLineDataAllSize = offLineDataLength;
                    } else if (sendCmd.equalsIgnoreCase(RECEIVE_STORAGE_MODE)) {
                        mPenCoordinateMode = 2;
                        mBlePenStreamCallback.onPenCooordMode(realOrStoreStyle, "只读取存储模式");
                        offLineDataAllSize = offLineDataLength;
                    } else if (sendCmd.equalsIgnoreCase(RECEIVE_REALTIME_MODE)) {
                        mPenCoordinateMode = 3;

                        mBlePenStreamCallback.onPenCooordMode(realOrStoreStyle, "只读取实时模式");
                        offLineDataAllSize = 0;
                    }

                }
                handStanderCoorData(byteArray);
                break;
            case 0x90:
                handHoverCoordData(byteArray);
                // Hover mode is recorded only when the answered frame is SET_HOVER_MODE itself.
                if (sendCmd.equalsIgnoreCase(SET_HOVER_MODE)) {
                    mPenCoordinateMode = 4;
                    mBlePenStreamCallback.onPenCooordMode(4, "悬浮模式");
                    offLineDataAllSize = 0;
                    offLineDateCurrentSize = 0;
                }
                break;
            case 0x91:
                handPasswordData(byteArray);
                break;

            case 0x9F:
                // 0x9F and 0xDF coordinate frames share one parser; only 0xDF frames get an
                // acknowledgement.
                handleCoordDataV2(byteArray);
                break;
            case 0xC2:
                // 0xC2 answers a firmware-data frame whose command byte is 0x42.
                handlePenExpert(byteArray);
                break;
            case 0xDF:
                handleCoordDataV2(byteArray);
                break;
            default:
                break;

        }

    }


    private void handPasswordData(byte[] value) {
        // Replies to command 0x11 frames: [2] is the length, [3] the sub-command, and data starts
        // at [4].
        int payloadLength = value[2] & 0xff;
        int verifyCmd = value[3] & 0xff;
        switch (verifyCmd) {
            case 0x08: {
                //验证密码
                int veritySate = value[4] & 0xff;
                // State 0 carries the encrypted challenge. It is decrypted with the key derived
                // from mDecrypt and mPenSyncNum and sent straight back by verifyPassword(byte[]).
                // The verdict comes in a later frame with state 1 and a code at [5]: 0 success, 1
                // failure, other codes give no callback.
                if (veritySate == 0) {//success
                    String formatHexString = HexUtil.formatHexString(HexUtil.subBytes(value, 5, 8));
                    Log.d(TAG, "handPasswordData: formatHexString:" + formatHexString);
                    byte[] timesBytes = HexUtil.hexStringToBytes(formatHexString);
                    byte[] convertData = HexUtil.hexStringToBytes(SHA256Util.getTDESKey(mDecrypt, mPenSyncNum));
                    //解密得到原始数据
                    byte[] randomNum = DESedeCoder.decrypt(timesBytes, convertData);
                    Log.d(TAG, "handPasswordData: randomNum:" + HexUtil.formatHexString(randomNum));
                    verifyPassword(randomNum);
                } else if (veritySate == 1) {//error
                    int errorCode = value[5] & 0xff;
                    if (errorCode == 0) {
                        mBlePenVerifyPasswordCallback.onVerifyPassword(errorCode, "验证密码成功");
                    } else if (errorCode == 1) {
                        mBlePenVerifyPasswordCallback.onVerifyPassword(errorCode, "验证密码失败");
                    }
                }

                break;
            }
            case 0x07: {
                // Buzzer query reply: [4] equal to 1 means on.
                mBlePenBuzzerCallback.onPenBuzzer(value[4] == 1);
                break;
            }

            case 0x05: {
                // Buzzer set reply: [4] is passed on as a signed byte.
                mBlePenBuzzerCallback.onPenBuzzerChange(value[4]);
                break;
            }

            case 0x0C: {
                //笔端MCU ID
                Log.d(TAG, "handPasswordData: " + payloadLength);
                // The MCU ID fills length - 1 bytes from [4], because the length includes the
                // sub-command byte: length 13 gives 12 bytes.
                int dataLength = payloadLength - 1;
                byte[] mcuIdBytes = new byte[dataLength];
                System.arraycopy(value, 4, mcuIdBytes, 0, dataLength);
                String mcuId = HexUtil.formatHexString(mcuIdBytes);
                if (mBleTestCallback != null) {
                    mBleTestCallback.onPenMCUIDCallback(mcuId);
                }
                break;
            }

            case 0x11: {
                // Both frequency replies carry the value at [4], in 0..255.
                int frequency = value[4] & 0xff;
                //设置笔频率回复
                mBlePenFrequencyCallback.onPenFrequencyChange(frequency);
                break;
            }
            case 0x12: {
                int frequency = value[4] & 0xff;
                //获取笔频率回复
                mBlePenFrequencyCallback.onPenFrequency(frequency);
                break;
            }
            case 0x13: {
                //坐标模式
                int coordMode = value[4] & 0xff;
                // Mode values 0..4 map to the same labels used for the 0x92 reply; other values
                // give no callback.
                if (coordMode == 0) {
                    mBlePenStreamCallback.onPenCooordMode(coordMode, "存储模式（停止接收坐标）");
                } else if (coordMode == 1) {
                    mBlePenStreamCallback.onPenCooordMode(coordMode, "输出模式（开始接收坐标）");
                } else if (coordMode == 2) {
                    mBlePenStreamCallback.onPenCooordMode(coordMode, "只读取存储模式");
                } else if (coordMode == 3) {
                    mBlePenStreamCallback.onPenCooordMode(coordMode, "只读取实时模式");
                } else if (coordMode == 4) {
                    mBlePenStreamCallback.onPenCooordMode(coordMode, "悬浮模式");
                }
                break;
            }
            case 0x09: {

                int style = value[4] & 0xff;
                // Change and reset results use 0 for success and 1 for failure; other values give
                // no callback.
                if (style == 0) {
                    mBlePenChangePasswordCallback.onChangePassword(style, "修改密码成功");
                } else if (style == 1) {
                    mBlePenChangePasswordCallback.onChangePassword(style, "修改密码失败");
                }

                break;
            }
            case 0x0A: {

                int style = value[4] & 0xff;
                if (style == 0) {
                    mBlePenResetPasswordCallback.onResetPassword(style, "重置密码成功");
                } else if (style == 1) {
                    mBlePenResetPasswordCallback.onResetPassword(style, "重置密码失败");
                }

                break;
            }
            case 0x18: {
                // Two 32-bit little-endian fields: total size at [4..7] and free space at [8..11].
                // Example: 00 00 10 00 gives 0x100000 = 1048576.
                int totalSize = (value[4] & 0xff) | ((value[5] & 0xff) << 8) | ((value[6] & 0xff) << 16) | ((value[7] & 0xff) << 24);
                int memoryLeft = (value[8] & 0xff) | ((value[9] & 0xff) << 8) | ((value[10] & 0xff) << 16) | ((value[11] & 0xff) << 24);

                if (mBlePenStreamCallback != null) {
                    mBlePenStreamCallback.onPenFlashInfo(totalSize, memoryLeft);
                }
                break;
            }
            case 0x21: {
                int configureResult = value[4] & 0xff;
                if (configureResult == 0) {
                    // Read result 0: length - 2 bytes (sub-command and result excluded) of
                    // key/state pairs from [5], kept in order in a LinkedHashMap. Example: length
                    // 6 gives 4 bytes, which is 2 pairs.
                    int dataLength = (payloadLength & 0xff) - 2;
                    byte[] dataBytes = new byte[dataLength];
                    System.arraycopy(value, 5, dataBytes, 0, dataLength);
                    Log.d(TAG, "handPasswordData: " + HexUtil.formatHexString(dataBytes));
                    LinkedHashMap<Integer, Integer> map = new LinkedHashMap<Integer, Integer>();
                    for (int i = 0; i < dataLength; i += 2) {
                        int key = dataBytes[i] & 0xff;
                        int value2 = dataBytes[i + 1] & 0xff;
                        map.put(key, value2);
                    }

                    if (mBlePenLampCallback != null) {
                        mBlePenLampCallback.onGetPenLampEvent(map);
                    }


                } else if (configureResult == 1) {
                    // Result 1 answers setPenLamp and result 2 answers setPenLampTemporaryStatus,
                    // matching the third byte each sends. Both use one code table; an unknown code
                    // gives an empty message.
                    int setResult = value[5] & 0xff;
                    String resultMsg = "";
                    switch (setResult) {
                        case 0x00:
                            resultMsg = "配置成功";
                            break;
                        case 0x01:
                            resultMsg = "配置内容包含不支持的指示类型";
                            break;
                        case 0x02:
                            resultMsg = "配置内容包含不支持的指示灯状态";
                            break;
                        case 0x03:
                            resultMsg = "配置错误(如参数写入出错等)";
                            break;
                        case 0x04:
                            resultMsg = "切换失败，当前状态非期望状态";
                            break;
                    }
                    if (mBlePenLampCallback != null) {
                        mBlePenLampCallback.onSetPenLampEvent(setResult, resultMsg);
                    }

                } else if (configureResult == 2) {
                    int setResult = value[5] & 0xff;
                    String resultMsg = "";
                    switch (setResult) {
                        case 0x00:
                            resultMsg = "配置成功";
                            break;
                        case 0x01:
                            resultMsg = "配置内容包含不支持的指示类型";
                            break;
                        case 0x02:
                            resultMsg = "配置内容包含不支持的指示灯状态";
                            break;
                        case 0x03:
                            resultMsg = "配置错误(如参数写入出错等)";
                            break;
                        case 0x04:
                            resultMsg = "切换失败，当前状态非期望状态";
                            break;
                    }
                    if (mBlePenLampCallback != null) {
                        mBlePenLampCallback.onSetPenLampEvent(setResult, resultMsg);
                    }
                }
                break;
            }
            case 0x20: {
                int configReadResult = value[4] & 0xff;
                // Read state 0: the name is length - 2 bytes from [5], decoded as UTF-8; the hex
                // form is only logged. State 1 answers setPenName, with [5] equal to 0 meaning
                // success.
                if (configReadResult == 0) {

                    int dataLength = (payloadLength & 0xff) - 2;
                    byte[] dataBytes = new byte[dataLength];
                    System.arraycopy(value, 5, dataBytes, 0, dataLength);

                    String name = HexUtil.formatHexString(dataBytes);
                    Log.d(TAG, "handPasswordData default 0x16 name: " + name);
                    try {
                        name = new String(dataBytes, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    if (mBlePenNameCallback != null) {
                        mBlePenNameCallback.onPenNameEvent(configReadResult, name);
                    }

                } else if (configReadResult == 1) {
                    //配置成功/失败
                    int setResult = value[5] & 0xff;
                    if (mBlePenNameCallback != null) {
                        mBlePenNameCallback.onPenNameEvent(configReadResult, setResult == 0 ? "设置成功" : "设置失败");
                    }
                }

                break;
            }

            case 0x22: {
                int payloadDataLength = payloadLength & 0xff;
                // The total field is 32-bit little-endian at [7..10]; only whether it is zero
                // matters below.
                int totalDuration = (value[7] & 0xff) + ((value[8] & 0xff) << 8) + ((value[9] & 0xff) << 16) + ((value[10] & 0xff) << 24);
                if (unUploadHashMap == null) {
                    unUploadHashMap = new LinkedHashMap<Long, Long>();
                }
                // Length 8 means no entries: the map is cleared and delivered empty, and the
                // method returns.
                if (payloadDataLength == 8) {
                    if (mBlePenCoordDistributionCallback != null) {
                        unUploadHashMap.clear();
                        mBlePenCoordDistributionCallback.onReceivePenCoordDistribution(unUploadHashMap);
                    }
                    return;
                }
                // Entries are 8 bytes each from [11]: a 4-byte seconds offset followed by a 4-byte
                // value, both little-endian. Example: length 24 gives (24 - 8) / 8 = 2 entries, at
                // [11..18] and [19..26]. Keys are offset + BASE_TIME_LONG.
                int loopNum = (payloadDataLength - 8) / 8;
                for (int i = 0, j = 11; i < loopNum; i++) {
                    long baseTime = BASE_TIME_LONG;
                    long timeEs = (value[j] & 0xff) + ((value[j + 1] & 0xff) << 8)
                            + ((value[j + 2] & 0xff) << 16) + ((value[j + 3] & 0xff) << 24);
                    j = j + 4;
                    int dot1 = value[j++] & 0xff;
                    int dot2 = (value[j++] & 0xff) << 8;
                    int dot3 = (value[j++] & 0xff) << 16;
                    int dot4 = (value[j++] & 0xff) << 24;
                    long dot = dot1 + dot2 + dot3 + dot4;
                    unUploadHashMap.put(timeEs + baseTime, dot);
                }


                // A non-zero total keeps collecting. The map is delivered, then cleared, when a
                // frame reports a total of 0 and a callback is set.
                if (totalDuration == 0) {
                    if (mBlePenCoordDistributionCallback != null) {
                        mBlePenCoordDistributionCallback.onReceivePenCoordDistribution(unUploadHashMap);
                        unUploadHashMap.clear();
                    }
                }

                break;
            }
        }


    }

    private void handlePenReStart(byte[] penData) {


        int payloadDataLength = penData.length;
        // Reply to the restart command: 0x06 at [3] means success, reported as code 0, and the
        // update log is uploaded when version and sync number are known. Anything else gives code
        // 4. Both outcomes drop the link and report a disconnect to the app.
        if (payloadDataLength < 5) {
            BleLog.d("ignore handlePenReStart payloadDataLength<5");
            return;
        }
        int bootResult = penData[3] & 0xff;
        reBootConnect = false;
        disconnect(mBleDevice);
        if (bootResult == 0x06) {
            BleLog.d("OTA升级成功");
            if (mBleUpdateCallback != null) {
                mBleUpdateCallback.onUpdateFinished(0, "OTA升级成功");
            }
            isUpdate = false;
            reBootConnect = false;
            mBleGattCallback.onDisConnected(false, mBleDevice);
            if (!TextUtils.isEmpty(mSoftVersion) && !TextUtils.isEmpty(mPenSyncNum)) {
                Updater.uploadUpdateLog(mSoftVersion, mPenSyncNum);
            }

        } else {
            BleLog.d("OTA升级失败");
            if (mBleUpdateCallback != null) {
                mBleUpdateCallback.onUpdateFinished(4, "OTA升级失败");
            }
            isUpdate = false;
            reBootConnect = false;
            mBleGattCallback.onDisConnected(false, mBleDevice);
        }

    }

    private synchronized void handlePenExpert(byte[] penData) {
        // Any 0xC2 reply cancels the pending 0242 rewrite. [3] is a sequence number; the frame of
        // the current package whose fourth byte (hex chars 6..7) equals it is queued again, along
        // with every frame after it.
        mHandle.removeMessages(MSG_REWRITE_2000_42);
        int payloadDataLength = penData.length;
        if (payloadDataLength < 5) {
            BleLog.d("ignore handlePenExpert payloadDataLength<5");
            return;
        }
        int expertNum = penData[3] & 0xff;
        this.expertNum = expertNum;
        if (packageCurrentItem < mPackageList.size() - 1) {
            SparseArray<String> sparseArray = mPackageList.get(packageCurrentItem);
            int sparseArraySize = sparseArray.size();
            // For packages before the last, 5 or 0x85 means nothing is resent.
            if (5 == expertNum || expertNum == 0x85) {
                return;
            }
            int expertNumRemain = -1;
            for (int i = 0; i < sparseArraySize; i++) {
                int sparseArrayNum = Integer.parseInt(sparseArray.get(i).substring(6, 8), 16) & 0xff;

                if (expertNum == sparseArrayNum) {
                    expertNumRemain = i;
                    break;
                }

            }

            if (expertNumRemain != -1) {
                for (int i = expertNumRemain; i < sparseArraySize; i++) {
                    String writeString = sparseArray.get(i);
                    Message message = Message.obtain();
                    Log.d(TAG, "handlePenExpert:reAdd message" + message);
                    message.what = MSG_WRITE_ADD;
                    message.obj = writeString;
                    mHandle.sendMessageDelayed(message, 1);
                }
            }
        } else if (packageCurrentItem == mPackageList.size() - 1) {

            SparseArray<String> sparseArray = mPackageList.get(packageCurrentItem);
            int sparseArraySize = sparseArray.size();

            // For the last package, number - 5 equal to the package size means nothing is resent:
            // a 10-frame package with 15 returns. No matching frame also means nothing is resent.
            int lastNum = expertNum - 5;
            if (lastNum == sparseArraySize) {
                return;
            }
            int expertNumRemain = -1;
            for (int i = 0; i < sparseArraySize; i++) {
                int sparseArrayNum = Integer.parseInt(sparseArray.get(i).substring(6, 8), 16) & 0xff;

                if (expertNum == sparseArrayNum) {
                    expertNumRemain = i;
                    break;
                }

            }

            if (expertNumRemain != -1) {
                for (int i = expertNumRemain; i < sparseArraySize; i++) {
                    String writeString = sparseArray.get(i);
                    Message message = Message.obtain();
                    Log.d(TAG, "handlePenExpert:reAdd message" + writeString);
                    message.what = MSG_WRITE_ADD;
                    message.obj = writeString;
                    mHandle.sendMessageDelayed(message, 1);
                }
            }

        }
    }

    private void handlePenWriteResult(byte[] penData) {


        int payloadDataLength = penData.length;
        // A frame too short to carry a result aborts the update with code 4 and a disconnect.
        if (payloadDataLength < 5) {
            BleLog.d("ignore handlePenWriteResult payloadDataLength<5");
            reBootConnect = false;
            disconnect(mBleDevice);
            mBleUpdateCallback.onUpdateFinished(4, "OTA升级失败");
            isUpdate = false;
            mBleGattCallback.onDisConnected(false, mBleDevice);
            return;
        }

        int bootResult = penData[3] & 0xff;
        // 0x06 means the package was accepted. After the last package, packageCurrentItem moves
        // past the end, progress 100 is reported and the app region is restarted; otherwise the
        // next package is written. 0x0f aborts with code 4, and other codes are ignored.
        if (bootResult == 0x06) {
            int packageSize = mPackageList.size();
            if (packageCurrentItem == packageSize - 1) {
                BleLog.d("updata last package restart application size:" + packageSize + "   packageCurrentItem:" + packageCurrentItem);
                packageCurrentItem++;
                mBleUpdateCallback.onUpdating(4, "4、笔端重启", 100);
                restartApplication();
            } else if (packageCurrentItem < packageSize - 1) {
                packageCurrentItem++;
                BleLog.d("updating  size:" + packageSize + "   packageCurrentItem:" + packageCurrentItem);
                writeFirmware(packageCurrentItem);
            }
        } else if (bootResult == 0x0f) {
            reBootConnect = false;
            disconnect(mBleDevice);
            mBleUpdateCallback.onUpdateFinished(4, "OTA升级失败");
            isUpdate = false;
            mBleGattCallback.onDisConnected(false, mBleDevice);
        }

    }

    private void handlePenIAP(byte[] penData) {
        int payloadDataLength = penData.length;
        if (payloadDataLength < 4) {
            BleLog.d("ignore handlePenIAP payloadDataLength<4");
            return;
        }

        // The pen is rebooting into boot: the link is dropped after 1 s, the saved key and MAC are
        // loaded, and a rescan is armed 3 s later, replacing any pending one.
        mHandle.postDelayed(new Runnable() {
            @Override
            public void run() {
                disconnect(mBleDevice);
            }
        }, 1000);
        mBleDeviceKey = SharedPreferencesUtil.getInstance(BlePenManager.getInstance().getContext()).getSP("bleDeviceKey");
        mBleDeviceMac = SharedPreferencesUtil.getInstance(BlePenManager.getInstance().getContext()).getSP("bleDeviceMac");
        mHandle.removeMessages(MSG_SCAN_DELAY);
        mHandle.sendEmptyMessageDelayed(MSG_SCAN_DELAY, 3000);
    }

    private void handlePenNameValue(byte[] penData) {
        int payloadDataLength = penData.length;
        if (payloadDataLength < 4) {
            BleLog.d("ignore handlePenIAP payloadDataLength<4");
            return;
        }

        int payloadLength = penData[2] & 0xff;
        int verifyCmd = penData[3] & 0xff;

        // Sub-command 0x81: the channel name is length - 1 bytes from [4], decoded as UTF-8,
        // cached and reported.
        if (verifyCmd == 0x81) {
            int dataLength = (payloadLength & 0xff) - 1;
            byte[] dataBytes = new byte[dataLength];
            System.arraycopy(penData, 4, dataBytes, 0, dataLength);
            String name = HexUtil.formatHexString(dataBytes);
            Log.d(TAG, "handPasswordData default 0x16 name: " + name);
            try {
                name = new String(dataBytes, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            mPenChannel = name;
            if (mBleChannelNameCallback != null) {
                mBleChannelNameCallback.onChannelNameCallback(name);
            }


        } else if (verifyCmd == 0x8A) {
            // Aging reply: length 2 means no data and is reported as 255. Length 6 gives two
            // little-endian 16-bit values at [4..5] and [6..7] plus one byte at [8]; for example,
            // 3C 00 gives 60.
            if (payloadLength == 2) {
                if (mBleTestCallback != null) {
                    mBleTestCallback.onPenAgingResult(255);
                }
            } else if (payloadLength == 6) {
                int agingTime = (penData[4] & 0xff) + ((penData[5] & 0xff) << 8);
                int flatness = (penData[6] & 0xff) + ((penData[7] & 0xff) << 8);
                int reminder = penData[8] & 0xff;
                if (mBleTestCallback != null) {
                    mBleTestCallback.onPenAgingResult(agingTime, flatness, reminder);
                }
            }

        } else {
            BleLog.d("ignore handlePenIAP func error");
            return;
        }


    }

    private void handleAppLocation(byte[] penData) {
        int payloadDataLength = penData.length;
        if (payloadDataLength < 5) {
            BleLog.d("ignore handleAppLocation payloadDataLength<5");
            return;
        }

        int penInstanceLocation = penData[3] & 0xff;

        // 0x01 means the pen runs boot code. During the reboot reconnect, the app is told and
        // writing starts 100 ms later on a Timer thread. Otherwise the flag is set, and writing
        // starts at once unless this is the session's first location reply, which only reports.
        if (penInstanceLocation == 0x01) {
            isBoot = true;
            if (reBootConnect) {

                mBlePenStreamCallback.onWarnActiveReport(0, penInstanceLocation);

                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        packageCurrentItem = 0;
                        writeFirmware(packageCurrentItem);
                        // 100 makes the next reconnect failure exceed 2 at once, and it turns on
                        // the stricter boot filter in MSG_WRITE_EXECUTE_WITH_RESPONSE.
                        reBootConnectCount = 100;
                    }
                }, 100);


            } else {
                reBootConnect = true;
                if (openFirstCMD) {
                    mBlePenStreamCallback.onWarnActiveReport(0, penInstanceLocation);
                } else {
                    packageCurrentItem = 0;
                    writeFirmware(packageCurrentItem);
                    reBootConnectCount = 100;
                }


            }
        } else if (penInstanceLocation == 0x02) {
            // 0x02 means the app region. The session's first reply only reports it; later, with an
            // update pending, the reboot-into-boot command is sent.
            isBoot = false;
            reBootConnect = false;

            if (openFirstCMD) {
                mBlePenStreamCallback.onWarnActiveReport(0, penInstanceLocation);
            }else if (isUpdate) {

                setPenIAP();
            }


        }
        // Any location reply closes the first-reply window.
        openFirstCMD = false;
    }

    private void handleResponseData() {
        Message message = Message.obtain();
        message.what = MSG_WRITE_ADD;
        StringBuilder outcomeString = new StringBuilder();
        // Acknowledgement for 0xDF frames: "021F", a count byte, the next packet number, each lost
        // number, then the CRC. Count = lost + 1, masked to 5 bits. Example: last packet 9 with 4
        // and 7 lost gives 021F 03 0a 04 07 + CRC; after packet 31 the next number wraps to 00.
        int packageNum_h = mPackageNum + 1 & 0x1f;
        String packageNum = Integer.toHexString(packageNum_h);
        packageNum = packageNum.length() == 1 ? "0" + packageNum : packageNum;
        CrcCalculator crcCalculator = new CrcCalculator(Crc8.Crc8Itu);
        byte lostSize = 0;
        StringBuilder lostNumString = new StringBuilder();
        for (int i = 0, len = 32; i < len; i++) {
            int integer = lostNumArray.get(i);
            if (integer != -1) {
                lostSize += 1;
                int lostInt = integer & 0x1f;
                String lost = Integer.toHexString(lostInt);
                lost = lost.length() == 1 ? "0" + lost : lost;
                lostNumString.append(lost);
            }
        }

        lostSize += 1;
        String lostSizeStr = Integer.toHexString(lostSize & 0x1f);
        lostSizeStr = lostSizeStr.length() == 1 ? "0" + lostSizeStr : lostSizeStr;
        outcomeString.append("021F").append(lostSizeStr).append(packageNum);
        if (lostNumString.length() > 0) {
            outcomeString.append(lostNumString);
        }

        byte[] cmdBytes = HexUtil.hexStringToBytes(outcomeString.toString());
        long resultCrc = crcCalculator.Calc(cmdBytes, 0, cmdBytes.length);
        String resultCrcStr = Long.toHexString(resultCrc);
        resultCrcStr = resultCrcStr.length() == 1 ? "0" + resultCrcStr : resultCrcStr;

        outcomeString.append(resultCrcStr);

        // Goes through the no-reply queue, so it does not wait behind reply-gated commands.
        message.obj = outcomeString.toString();
        if (mHandle != null) {
            mHandle.sendMessageDelayed(message, 1);
        }
    }

    private void handSetPenRTCResult(byte[] penData) {
        int payloadDataLength = penData.length;

        // The length check uses [2] as a signed byte. Success (0) and failure are only logged.
        if (payloadDataLength < penData[2] + 4) {
            BleLog.d("ignore handSetPenRTCResult payloadDataLength<payloadLength+4");
            return;
        }
        int resultCode = penData[3] & 0xff;
        if (resultCode == 0) {
            //resultCode 结果码 0x00RTC实时钟设置成功
            BleLog.d("handSetPenRTCResult: 设置时间成功");
        } else {
            BleLog.d("handSetPenRTCResult: 设置时间失败");
        }
    }

    private void handGetPenRTC(byte[] penData) {
        long offSecond = 0;
        int payloadDataLength = penData.length;

        if (payloadDataLength < penData[2] + 4) {
            BleLog.d("ignore handGetPenRTC payloadDataLength<payloadLength+4");
            return;
        }
        // Seconds since the base, little-endian at [3..6]. The top byte is widened to long so
        // values of 2^31 or more stay positive. Example: 10 00 00 00 gives 16 s, which is base +
        // 16 000 ms.
        offSecond = (penData[3] & 0xff) + ((penData[4] & 0xff) << 8) + ((penData[5] & 0xff) << 16) + ((long) (penData[6] & 0xff) << 24);

        offSecond = offSecond * 1000;


        try {
            long formatTimeMills = simpleDateFormat.parse(BASE_TIME_STRING).getTime() + offSecond;

            mBlePenStreamCallback.onPenTimeOrPenOffTime(1, formatTimeMills);
            BleLog.d("handleCoordDataV1: get formatTime" + simpleDateFormat.format(new Date(formatTimeMills)));
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    private synchronized void handleActiveReport(byte[] penData) {
        int payloadDataLength = penData.length;

        if (payloadDataLength < penData[2] + 4) {
            BleLog.d("ignore handleActiveReport payloadDataLength<payloadLength+4");
            return;
        }
        // Unsolicited events keyed by [3]. Each listed event reaches onWarnActiveReport with the
        // same event number; unknown events are ignored.
        switch (penData[3]) {
            case 0x01:
                //设备启动
                BleLog.d("handleActiveReport: 设备启动");
                mBlePenStreamCallback.onWarnActiveReport(1, 0);
                break;
            case 0x02:
                //电量
                int battery = penData[4];

                // Bit 7 of [4] is the charging flag and bits 0..6 the level: 0xD0 gives flag 1 and
                // level 80. The callback receives the raw signed byte (-48 in that example), so
                // receivers must mask it themselves.
                int state = (battery & 0x80) >> 7;
                int power = battery & 0x7f;
                Log.d(TAG, "handleActiveReport battery: " + power);
                Log.d(TAG, "handleActiveReport charged: " + state);
                mBlePenStreamCallback.onWarnActiveReport(2, battery);
                break;
            case 0x03:
                //充电
                BleLog.d("handleActiveReport: 充电事件");
                mBlePenStreamCallback.onWarnActiveReport(3, 0);
                break;
            case 0x04:
                //断开连接
                BleLog.d("handleActiveReport: 断开蓝牙连接");
                // The reason byte is passed on, then the link is dropped locally.
                int reason = penData[4];
                mBlePenStreamCallback.onWarnActiveReport(4, reason);
                disconnect(mBleDevice);
                break;
            case 0x05:
                mBlePenStreamCallback.onWarnActiveReport(5, 0);
                break;
            case (byte) 0x09:
                mBlePenStreamCallback.onWarnActiveReport(9, 0);
                break;
            case 0x08:
                mBlePenStreamCallback.onWarnActiveReport(8, 0);
                break;
        }
    }

    private void handStanderCoorData(byte[] penData) {

        // Resets all stream-parsing state after a mode reply: sequence unknown, no lost packets,
        // empty reorder queue, offline flags cleared. It also ends the reboot-reconnect state and
        // resets packageCurrentItem.
        hoverMode = false;
        isOfflineData = false;
        offLineDateCurrentSize = 0;
        isPenDown = false;
        mPackageNum = -1;
        reBootConnect = false;
        concurrentDataLinkedQueue = new ConcurrentLinkedQueue<>();
        lostNumArray = new ArrayList<>(32);
        for (int i = 0; i < 32; i++) {
            lostNumArray.add(i, -1);
        }
        packageCurrentItem = 0;

    }

    private void handDelectMemoryResult(byte[] penData) {
        int payloadDataLength = penData.length;
        if (payloadDataLength < penData[2] + 4) {
            BleLog.d("ignore handDelectMemoryResult payloadDataLength<payloadLength+4");
            return;
        }
        // Clearing the pen's cache also ends any offline counting.
        offLineDataAllSize = 0;
        offLineDateCurrentSize = 0;
        isOfflineData = false;
    }

    private void handPenSyncNumData(byte[] penData) {
        int payDataLength = penData.length;
        // Needs at least 18 bytes. Each byte from [3] up to, but not including, the CRC becomes
        // one char (0..255 mapped directly), so an 18-byte frame yields 14 chars.
        if (payDataLength < 18) {
            BleLog.d("ignore handDelectMemoryResult payDataLength<18");
            return;
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 3; i < payDataLength - 1; i++) {
            int onePenNumber = penData[i] & 0xff;
            char onePenNumberChar = (char) (onePenNumber);
            stringBuilder.append(onePenNumberChar);
        }
        mPenSyncNum = stringBuilder.toString();
        BleLog.d("handPenSyncNumData: " + mPenSyncNum);
    }

    private void handSetPenOfftimeData(byte[] penData) {
        int payDataLength = penData.length;
        // Result code [3] goes to the callback stored by setPowerOffTime, if there is one.
        if (payDataLength < 5) {
            BleLog.d("ignore handPenOfftimeData payDataLength<6");
            return;
        }
        int resultCode = penData[3] & 0xff;
        BleLog.d("handSetPenOfftimeData: resultCode" + resultCode);
        if (mBlePenOffTimeoutCallback != null) {
            mBlePenOffTimeoutCallback.onPenOffTimeout(resultCode);
        }
    }

    private void handGetPenOfftimeData(byte[] penData) {
        int payDataLength = penData.length;
        if (payDataLength < 6) {
            BleLog.d("ignore handGetPenOfftimeData payDataLength<6");
            return;
        }
        // Little-endian 16-bit value at [3..4]: 2C 01 gives 300.
        long time = (penData[3] & 0xff) + ((penData[4] & 0xff) << 8);
        Log.d(TAG, "handGetPenOfftimeData: " + time);
        if (mBlePenStreamCallback != null) {
            mBlePenStreamCallback.onPenTimeOrPenOffTime(2, time);
        }

    }

    /**
     * @param penData 回复结果：电量、内存、离线数据长度、软件版本、硬件版本
     */

    private synchronized void handPenInfoData(byte[] penData) {

        int payloadDataLength = penData.length;
        // The length byte is read signed, and the position of every field depends on it.
        int payloadLength = penData[2];
        if (payloadDataLength < payloadLength + 4) {
            BleLog.d("ignore handleActiveReport payloadDataLength<payloadLength+4");
            return;
        }

        //数据起始偏移量，取决于负载长度
        int version015 = -3;

        // Offset added to every field index: length 10 gives 0 (battery at [3]), length 12 gives 2
        // (battery at [5]), and any other length gives -3, which reads battery from [0].
        if (payloadLength == 10) {
            version015 = 0;
        } else if (payloadLength == 12) {
            version015 = 2;
        }

        BleLog.d("handPenInfoData: " + HexUtil.formatHexString(penData, true));
        int battery = penData[3 + version015] & 0xff;
        // After masking, battery is 0..255; values over 100 are reported as 0.
        if (battery > 100 || battery < 0) {
            battery = 0;
        }
        int memory = penData[4 + version015] & 0xff;

        // Offline data length: 32-bit little-endian.
        offLineDataLength = (penData[5 + version015] & 0xff) + ((penData[6 + version015] & 0xff) << 8) + ((penData[7 + version015] & 0xff) << 16) + ((penData[8 + version015] & 0xff) << 24);
        int softwareLowByte6 = penData[9 + version015] & 0xff;

        int softwareLowByte3 = (softwareLowByte6 & 0xf0) >> 4;

        int softwareLowByte1 = softwareLowByte6 & 0xf;

        int softwareHighByte1 = penData[10 + version015] & 0xff;

        // The version is built from the high byte and the two nibbles of the low byte. Example:
        // high 2, low 0x86 gives "2.8.6", and the digit string "286".
        mSoftVersion = softwareHighByte1 + "." + softwareLowByte3 + "." + softwareLowByte1;
        String mSoftVersionComp = "" + softwareHighByte1 + softwareLowByte3 + softwareLowByte1;

        int hardwareVersionLowByte6 = penData[11 + version015] & 0xff;

        int hardwareVersionLowByte3 = (hardwareVersionLowByte6 & 0xf0) >> 4;

        int hardwareVersionLowByte1 = hardwareVersionLowByte6 & 0xf;

        int hardwareVersionHighByte1 = penData[12 + version015] & 0xff;

        mHardVersion = hardwareVersionHighByte1 + "." + hardwareVersionLowByte3 + "." + hardwareVersionLowByte1;

        // During the reboot reconnect, memory and offline length are reported as -1 and the
        // software version is prefixed "boot-" (checkVersion strips it). Otherwise, on a session's
        // first info reply and for one specific channel name, the digit string decides warning 3
        // (286 or more) or 4.
        if (reBootConnect) {
            memory = -1;
            offLineDataLength = -1;
            mSoftVersion = "boot-" + mSoftVersion;
        } else {
            if (firstGetPeninfo && mPenChannel.contains("TD-603")) {

                if (Integer.parseInt(mSoftVersionComp) >= 286) {
                    mBlePenStreamCallback.onWarnActiveReport(0, 3);
                } else {
                    mBlePenStreamCallback.onWarnActiveReport(0, 4);
                }
            }

        }

        // The sync number passed here is whatever handPenSyncNumData stored earlier, possibly
        // null.
        mBlePenStreamCallback.onVersionNumber(mHardVersion, mSoftVersion, mPenSyncNum);
        mBlePenStreamCallback.onRemainBatteryAndMemory(battery, memory, offLineDataLength);

        BleLog.d("handPenInfoData: mHardVersion-->" + mHardVersion + "   mSoftVersion：" + mSoftVersion + "    mPenSyncNum：" + mPenSyncNum);
        BleLog.d("handPenInfoData: batteryNum-->" + battery + "   memoryNum" + memory + "    offLineDataLength" + offLineDataLength);
        firstGetPeninfo = false;
    }


    private synchronized void handleCoordDataV2(byte[] penData) {

        BleLog.d("handleCoordDataV2: " + HexUtil.formatHexString(penData, true));
        if (simpleDateFormat == null) {
            simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS", Locale.CHINA);
        }
        //判断data完整性
        if (penData.length < (penData[2] & 0xff) + 4) {
            // A frame shorter than payload length + 4 bytes is dropped.
            BleLog.d("ignore handleCoordDataV2 payloadDataLength<payloadLength+4");
            return;
        }
        //判断包序  若重复则返回
        int packageNum = (penData[3] & 0xff) >> 3;
        // The packet number is the top 5 bits of [3]: 0x2C gives 44 >> 3 = 5. A repeat of the last
        // packet is dropped, but a repeated 0xDF frame still gets its acknowledgement sent again.
        if (mPackageNum == packageNum) {
            BleLog.d("ignore handleCoordDataV2 mPackageNum == packageNum  重复询问" + packageNum);

            if ((penData[1] & 0xff) == 0xdf) {
                handleResponseData();
            }
            return;
        }
        //首次收包时初始化包序：若包序为0，则mPackageNum为31，否则为包序减1
        if (mPackageNum == -1) {
            // The first packet seeds the sequence: packet 0 sets the last number to 31, and packet
            // p sets it to p - 1. Either way, the arriving packet becomes the next one expected.
            if (packageNum == 0) {
                mPackageNum = 31;
                mExpertAnalyzeNum = packageNum;
            } else {
                mPackageNum = (packageNum - 1) % 32;
                mExpertAnalyzeNum = packageNum;
            }

        }
        //在线和离线模模式流数据为乱序拼包模式   悬浮和实时模式为正序模式
        if (mPenCoordinateMode == 1 || mPenCoordinateMode == 2) {
            // Modes 1 and 2 may deliver packets out of order, so they get lost-packet tracking and
            // reordering; other modes are parsed as packets arrive.
            if (mExpertAnalyzeNum != packageNum) {
                // A packet ahead of the expected number marks as lost every number from the
                // expected one up to, but not including, the arrived one, wrapping past 31.
                // Example: expected 30, got 1, marks 30, 31 and 0. Marking stops at the first
                // number already marked.
                if (mExpertAnalyzeNum > packageNum) {
                    //存入丢包数组
                    for (int i = mExpertAnalyzeNum; i < 32; i++) {
                        if (lostNumArray.get(i) == -1) {
                            lostNumArray.set(i, i);
                        } else {
                            break;
                        }
                    }
                    for (int i = 0; i < packageNum; i++) {
                        if (lostNumArray.get(i) == -1) {
                            lostNumArray.set(i, i);
                        } else {
                            break;
                        }
                    }
                } else {
                    for (int i = mExpertAnalyzeNum; i < packageNum; i++) {
                        if (lostNumArray.get(i) == -1) {
                            lostNumArray.set(i, i);
                        } else {
                            break;
                        }
                    }
                }
            } else {
                // The expected packet clears its own lost mark.
                if (lostNumArray.get(packageNum) != -1) {
                    lostNumArray.set(packageNum, -1);
                }
            }
            // mPackageNum follows the latest arrival, even an early one, and the acknowledgement
            // counts on from it.
            mPackageNum = packageNum;
            if ((penData[1] & 0xff) == 0xdf) {
                handleResponseData();
            }

            // Early packets wait in the queue; the expected one is parsed, followed by queued
            // packets while the queue head carries the next expected number. Example: expected 3,
            // got 5 (queued), then 3 (parsed; head 5 is not 4, stop), then 4 (parsed; head 5
            // matches, parsed and removed).
            if (mExpertAnalyzeNum != packageNum) {
                concurrentDataLinkedQueue.offer(penData);

                Log.d(TAG, "handleCoordDataV2: concurrentDataLinkedQueue.offer 存储mPackageNum  " + mPackageNum);
                Log.d(TAG, "handleCoordDataV2: concurrentDataLinkedQueue.offer 存储mExpertAnalyzeNum  " + mExpertAnalyzeNum);
            } else {
                Log.d(TAG, "handleCoordDataV2: packageNum-->" + packageNum + "      mExpertAnalyzeNum-->" + mExpertAnalyzeNum);
                handleCoordDataV2Analyze(penData);
                mExpertAnalyzeNum = (mExpertAnalyzeNum + 1) % 32;

                byte[] penDataTemp = concurrentDataLinkedQueue.peek();
                if (penDataTemp == null) {
                    return;
                }
                packageNum = (penDataTemp[3] & 0xff) >> 3;
                // The peeked head is parsed, then poll removes that same frame.
                while (mExpertAnalyzeNum == packageNum) {
                    if (penDataTemp != null) {
                        handleCoordDataV2Analyze(penDataTemp);
                    }
                    penDataTemp = concurrentDataLinkedQueue.poll();
                    Log.d(TAG, "handleCoordDataV2: concurrentLostNumLinkedQueue.poll() mExpertAnalyzeNum:" + mExpertAnalyzeNum);
                    mExpertAnalyzeNum = (mExpertAnalyzeNum + 1) % 32;
                    penDataTemp = concurrentDataLinkedQueue.peek();
                    if (penDataTemp == null) {
                        break;
                    }
                    packageNum = (penDataTemp[3] & 0xff) >> 3;

                }

            }

        } else {
            // Modes 0, 3 and 4: no reordering or loss tracking; the packet is acknowledged if 0xDF
            // and parsed.
            mPackageNum = packageNum;
            if ((penData[1] & 0xff) == 0xdf) {
                handleResponseData();
            }
            handleCoordDataV2Analyze(penData);
            mExpertAnalyzeNum = (mExpertAnalyzeNum + 1) % 32;
        }

    }

    private void handleCoordDataV2Analyze(byte[] penData) {
        synchronized (this) {

            // Walks the payload from [3] up to [3 + length). Each element starts with a header
            // byte whose low 3 bits give its type. Types 4 to 6 may pack several points, with the
            // count in bits 3..7, except that the first element of a frame counts as one point.
            int payDataLengthTemp = (penData[2] & 0xff);
            Log.d(TAG, "handleCoordDataV2:mPackageNum--->" + mPackageNum);

            for (int i = 3; i < payDataLengthTemp + 3; ) {
                //每次执行坐标解析，若为离线坐标，离线坐标计数加一，离线模式结束点后，isOffLineDate=false  离线坐标计数恢复初始值
                if (offLineDataAllSize > 0 && !hoverMode) {
                    // Offline accounting: while an offline total is expected, in modes 1 and 2
                    // outside hover, each element and each extra point adds 8. isOfflineData stays
                    // true while the count is within the total, and the first step beyond it
                    // resets both. Example: total 24 flags counts 8, 16 and 24 as offline, and the
                    // fourth step resets.
                    if (mPenCoordinateMode == 1 || mPenCoordinateMode == 2) {
                        if (offLineDateCurrentSize == 0) {
                            // The start event fires on the first counted element of each offline
                            // run.
                            mBlePenStreamCallback.onStartReceiveOfflineData();
                        }
                        int minSize = 8;
                        offLineDateCurrentSize += minSize;
                        BleLog.d("handleCoordDataV2 size: offLineDateCurrentSize" + offLineDateCurrentSize + "         offLineDataAllSize" + offLineDataAllSize);
                        isOfflineData = offLineDateCurrentSize <= offLineDataAllSize;
                        if (!isOfflineData) {
                            offLineDataAllSize = 0;
                            offLineDateCurrentSize = 0;
                        }
                    }
                }
                switch (penData[i] & 0x07) {


                    // Type 1 (8 bytes): stroke number, frame number, a sub-count and 32-bit
                    // seconds. Time = seconds × 1000 + sub-count × 4 ms past the base: 10 s with
                    // count 5 gives 10 020 ms. Reported with state 0 and no coordinates.
                    case 0x01://起笔
                        String formatTime = "";
                        strokeNum = penData[i + 1] & 0xff;
                        mFrameNum = penData[i + 2] & 0xff;
                        int frameCount = penData[i + 3] & 0xff;
                        int dot1 = penData[i + 4] & 0xff;
                        int dot2 = (penData[i + 5] & 0xff) << 8;
                        int dot3 = (penData[i + 6] & 0xff) << 16;
                        long dot4 = (long) (penData[i + 7] & 0xff) << 24;
                        long dot = dot1 + dot2 + dot3 + dot4;
                        timeLong = (1000 * dot + 4 * frameCount);

                        try {

                            timeLong = simpleDateFormat.parse(BASE_TIME_STRING).getTime() + timeLong;
                            formatTime = simpleDateFormat.format(new Date(timeLong));
                            BleLog.d("handleCoordDataV2 size01 penDown strokeNum--->" + strokeNum + "    formatTime" + formatTime);
                        } catch (ParseException e) {
                            e.printStackTrace();

                        }
                        i += 8;

                        isPenDown = true;
                        CoordinateInfo coordinateInfo = new CoordinateInfo(mPenCoordinateMode, 0, INIT_PAGEADDRES, 0, 0, 0, strokeNum, timeLong, isOfflineData, offLineDataAllSize, offLineDateCurrentSize);
                        mBlePenStreamCallback.onCoordDraw(coordinateInfo);
                        break;
                    // Type 2 (3 bytes): reports the last position and pressure again, with state
                    // -24.
                    case 0x02://落笔
                        i += 3;
                        CoordinateInfo coordinateInfoPenUp = new CoordinateInfo(mPenCoordinateMode,-24, INIT_PAGEADDRES, mX, mY, mForceNum, strokeNum, timeLong, isOfflineData, offLineDataAllSize, offLineDateCurrentSize);
                        mBlePenStreamCallback.onCoordDraw(coordinateInfoPenUp);
                        break;

                    case 0x03://页地址
                        // Type 3 (8 bytes): the page address is built from 7 bytes as four 12-bit
                        // fields. d2 = W0 + (W1 low nibble << 8), d1 = W1 high nibble + (W2 << 4),
                        // d3 = W3 + (W4 low nibble << 8), d4 = W5 + (W6 low nibble << 8). It is
                        // printed as d4.d3.d1.d2.
                        int addressW0 = penData[i + 1] & 0xff;
                        int addressW1 = penData[i + 2] & 0xff;
                        int addressW2 = penData[i + 3] & 0xff;
                        int addressW3 = penData[i + 4] & 0xff;
                        int addressW4 = penData[i + 5] & 0xff;
                        int addressW5 = penData[i + 6] & 0xff;
                        int addressW6 = penData[i + 7] & 0xff;
                        int domain1 = ((addressW1 & 0xf0) >> 4) + ((addressW2 & 0xff) << 4);
                        int domain2 = (addressW0 & 0xff) + ((addressW1 & 0xf) << 8);
                        int domain3 = ((addressW4 & 0xf) << 8) + (addressW3 & 0xff);
                        int domain4 = ((addressW6 & 0xf) << 8) + (addressW5 & 0xff);

                        pageAddres = String.format("%s.%s.%s.%s", domain4, domain3, domain1, domain2);

                        i += 8;
                        break;
                    //每个点由 力 x y 组成
                    case 0x04: //点笔式
                        // Type 4: absolute points with 6 data bytes each. The first point also
                        // consumes the header byte, so it advances by 7.
                        int pointCount = (penData[i] >> 3) & 0x1f;
                        if (i == 3) {
                            pointCount = 1;
                        }
                        int pointIndex = i + 1;

                        for (int j = 0; j < pointCount; j++) {
                            if (j == 0) {
                                i += 7;
                            } else {
                                i += 6;
                                //每次执行坐标解析，若为离线坐标，离线坐标计数加一，离线模式结束点后，isOffLineDate=false  离线坐标计数恢复初始值
                                if (offLineDataAllSize > 0 && !hoverMode) {
                                    if (mPenCoordinateMode == 1 || mPenCoordinateMode == 2) {
                                        int minSize = 8;
                                        offLineDateCurrentSize = offLineDateCurrentSize + minSize;
                                        isOfflineData = offLineDateCurrentSize <= offLineDataAllSize;
                                        if (!isOfflineData) {
                                            offLineDataAllSize = 0;
                                            offLineDateCurrentSize = 0;
                                        }
                                    }
                                }
                            }

                            int forceLow = penData[pointIndex] & 0xff;
                            // forceHigh stays signed. Bits 0..1 extend pressure to 10 bits, and
                            // bits 2..7 are a time step in 4 ms units. Example: low 0x10 and high
                            // 0x0D give pressure 16 + (1 << 8) = 272 and step 3, which adds 12 ms.
                            int forceHigh = penData[pointIndex + 1];

                            mForceNum = forceLow + ((forceHigh & 0x03) << 8);

                            ByteBuffer xyByteBuffer = ByteBuffer.allocate(8);
                            byte x1 = penData[pointIndex + 2];
                            byte x2 = penData[pointIndex + 3];
                            byte y1 = penData[pointIndex + 4];
                            byte y2 = penData[pointIndex + 5];


                            // x and y are little-endian 16-bit values. Putting them reversed into
                            // a big-endian buffer and masking gives unsigned values: x1 0x34 and
                            // x2 0x12 give 0x1234 = 4660.
                            xyByteBuffer.put(x2).put(x1).put(y2).put(y1);

                            short x = xyByteBuffer.getShort(0);
                            short y = xyByteBuffer.getShort(2);

                            mX = x & 0xffff;
                            mY = y & 0xffff;
                            pointIndex += 6;

                            long penTime = (forceHigh >> 2) & 0x3f;

                            timeLong += penTime * 4;

                            formatTime = simpleDateFormat.format(new Date(timeLong));
                            BleLog.d("handleCoordDataV2   x=" + mX + "   y=" + mY + "    strokeNum===" + strokeNum+"   mForceNum===" + mForceNum+" formatTime"+formatTime);

                            int pointStaue = 1;
                            // The first point after a reset or a type 7 element (outside hover)
                            // gets state 0; others get 1.
                            if (!isPenDown&&!hoverMode) {
                                isPenDown = true;
                                pointStaue = 0;
                            }

                            CoordinateInfo coordinateInfoPoint = new CoordinateInfo(mPenCoordinateMode,pointStaue, pageAddres, mX, mY, mForceNum, strokeNum, timeLong, isOfflineData, offLineDataAllSize, offLineDateCurrentSize);
                            mBlePenStreamCallback.onCoordDraw(coordinateInfoPoint);
                        }


                        break;
                    case 0x06: //相对坐标点

                        // Type 6: relative points with 4 data bytes each, a pressure/time pair
                        // followed by signed 8-bit x and y deltas added to the last position.
                        // Example: last x 100 with delta 0xFE gives 98.
                        int pointCount2 = (penData[i] >> 3) & 0x1f;
                        if (i == 3) {
                            pointCount2 = 1;
                        }
                        int pointIndex2 = i + 1;

                        for (int j = 0; j < pointCount2; j++) {
                            if (j == 0) {
                                i += 5;
                            } else {
                                i += 4;
                                //每次执行坐标解析，若为离线坐标，离线坐标计数加一，离线模式结束点后，isOffLineDate=false  离线坐标计数恢复初始值
                                if (offLineDataAllSize > 0 && !hoverMode) {
                                    if (mPenCoordinateMode == 1 || mPenCoordinateMode == 2) {
                                        int minSize = 8;
                                        offLineDateCurrentSize = offLineDateCurrentSize + minSize;
                                        isOfflineData = offLineDateCurrentSize <= offLineDataAllSize;
                                        if (!isOfflineData) {
                                            offLineDataAllSize = 0;
                                        }
                                    }
                                }
                            }

                            int forceLow = penData[pointIndex2] & 0xff;
                            int forceHigh = penData[pointIndex2 + 1];


                            mForceNum = forceLow + ((forceHigh & 0x03) << 8);

                            int countX = penData[pointIndex2 + 2];
                            int countY = penData[pointIndex2 + 3];
                            pointIndex2 += 4;

                            long penTime = (forceHigh >> 2) & 0x3f;

                            timeLong += penTime * 4;

                            formatTime = simpleDateFormat.format(new Date(timeLong));


                            mX = mX + countX;
                            mY = mY + countY;
                            BleLog.d("handleCoordDataV2   x=" + mX + "   y=" + mY + "    strokeNum===" + strokeNum+"   mForceNum===" + mForceNum+" formatTime"+formatTime);

                            int pointStaue = 1;
                            if (!isPenDown&&!hoverMode) {
                                isPenDown = true;
                                pointStaue = 0;
                            }
                            CoordinateInfo coordinateInfoPoint = new CoordinateInfo(mPenCoordinateMode, pointStaue, pageAddres, mX, mY, mForceNum, strokeNum, timeLong, isOfflineData, offLineDataAllSize, offLineDateCurrentSize);


                            mBlePenStreamCallback.onCoordDraw(coordinateInfoPoint);


                        }
                        break;

                    case 0x05: //解码失败
                        // Type 5: decode failures, one status byte per point. They are only
                        // logged, and no callback is made.
                        int pointCount3 = (penData[i] >> 3) & 0x1f;
                        if (i == 3) {
                            pointCount3 = 1;
                        }
                        int pointIndex3 = i + 1;
                        for (int j = 0; j < pointCount3; j++) {
                            if (j == 0) {
                                i += 3;
                            } else {
                                i += 2;
                                //每次执行坐标解析，若为离线坐标，离线坐标计数加一，离线模式结束点后，isOffLineDate=false  离线坐标计数恢复初始值
                                if (offLineDataAllSize > 0 && !hoverMode) {
                                    if (mPenCoordinateMode == 1 || mPenCoordinateMode == 2) {
                                        int minSize = 8;
                                        offLineDateCurrentSize = offLineDateCurrentSize + minSize;
                                        isOfflineData = offLineDateCurrentSize <= offLineDataAllSize;
                                        if (!isOfflineData) {
                                            offLineDataAllSize = 0;
                                        }
                                    }
                                }
                            }
                            byte countX = penData[pointIndex3++];


                            String errorMsg = "";
                            switch (countX) {
                                case 0x05:
                                    errorMsg = "非点阵纸";
                                    break;
                                case 0x02:
                                    errorMsg = "解码错误(非0)";
                                    break;
                                case 0x01:
                                    errorMsg = "解码失败(0)";
                                    break;
                            }
                            simpleDateFormat.format(new Date(timeLong));

                            BleLog.d("handleCoordDataV2   errorMsg=" + errorMsg + "    strokeNum===" + strokeNum);


                        }
                        break;

                    case 0x07://提笔
                        // Type 7 (6 bytes): reports state 2 and the stroke's totals, a
                        // little-endian 16-bit point count followed by three error counts.
                        CoordinateInfo coordinateInfoPenDown2 = new CoordinateInfo(mPenCoordinateMode,2, INIT_PAGEADDRES, 0, 0, 0, strokeNum, timeLong, isOfflineData, offLineDataAllSize, offLineDateCurrentSize);
                        mBlePenStreamCallback.onCoordDraw(coordinateInfoPenDown2);

                        isPenDown = false;

                        int totalPoint1 = penData[i + 1] & 0xff;
                        int totalPoint2 = (penData[i + 2] & 0xff) << 8;
                        int totalPoint = totalPoint1 + totalPoint2;

                        int totalErro = penData[i + 3] & 0xff;
                        int downError = penData[i + 4] & 0xff;
                        int upError = penData[i + 5] & 0xff;
                        BleLog.d("handleCoordDataV2  penUp  totalDot=" + totalPoint + " totalErro=" + totalErro + " downError=" + downError + " upError=" + upError);
                        mBlePenStreamCallback.onCoordError(totalPoint, totalErro, downError, upError);
                        i += 6;
                        break;

                    default:
                        // Low bits 0 match no case and abandon the rest of the payload.
                        return;
                }
                //离线数据全部接收完成
                if (offLineDataAllSize > 0) {
                    // The end event fires only when the count equals the total exactly. With a
                    // total of 20, for example, the count goes 8, 16, then 24, which resets
                    // without an end event.
                    if (offLineDateCurrentSize == offLineDataAllSize) {
                        mBlePenStreamCallback.onEndReceiveOfflineData();
                    }
                }
            }
        }

    }


    private void handHoverCoordData(byte[] penData) {

    }


    public BlePenStreamCallback getBlePenStreamCallback() {
        return mBlePenStreamCallback;
    }

    /**
     * Returns reBootConnect, which is true during the reboot reconnect or a boot session.
     */
    public boolean getBootMode() {
        return reBootConnect;
    }
}
