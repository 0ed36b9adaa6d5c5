/*
 * Shared constants for the pen library, all implicitly public static final since they live in an
 * interface. They cover the BLE service and characteristic UUIDs, the message type bytes sent by
 * the pen, receive and lamp mode numbers, and codes for warnings the pen reports. Each disconnect
 * reason code is paired with a Chinese message string. Values repeat across groups, so a code only
 * has meaning when compared within its own group.
 */
package com.minobex.blepenlib.constant;

public interface Constant {
    int Version1= 0x01;
    int Version2 = 0x02;
    int VersionCheck = 0xa0;
    int VersionKeyCheck = 0x011e;
    /**
     * 广播过滤的 Mac前缀
     */
    String DEVICE_NAME_FILTER = "";


    String DEVICE_NAME = "";

    String CHANNEL = "Official";//投产
    String CHANNEL_TEST = "OfficialTest";//测试
    /**
     * 测试时使用的设备前缀
     */
    String DEVICE_NAME_603 = "TD-603";
    int OFFICIAL_CHANNEL = 0;
    /**
     * CHANNEL_NUM aliases OFFICIAL_CHANNEL, so it is 0; choosing another channel means changing
     * this line.
     */
    int CHANNEL_NUM = OFFICIAL_CHANNEL;

    /**
     * 连接设备的 服务 UUID
     */
    String SERVICE_UUID = "0000fff0-0000-1000-8000-00805f9b34fb";

    /**
     * 连接设备的 特征 UUID
     */
    String NOTIFY_CHARACTION_UUID = "0000fff2-0000-1000-8000-00805f9b34fb";
    String WRITE_CHARACTION_UUID = "0000fff3-0000-1000-8000-00805f9b34fb";
    /**
     * 笔身发来的特征
     */
    byte PEN_DOWN_MESSAGE = 0x00;
    byte PEN_COODINAT_MESSAGE = 0x01;
    byte PEN_UP_MESSAGE = 0x02;
    /**
     * The cast is required because 0xe8 is 232, above the byte maximum of 127; the stored value is
     * -24, so compare against this constant rather than against 232.
     */
    byte PEN_OTHER_MESSAGE = (byte) 0xe8;

    /**
     * 停止接收
     */
    int STOP_RECEIVE_MODE_NUM = 0;
    /**
     * 开始接收
     */
    int START_RECEIVE_MODE_NUM = 1;
    /**
     * 实时模式
     */
    int RECEIVE_REALTIME_MODE_NUM = 3;
    /**
     * 存储模式
     */
    int RECEIVE_STORAGE_MODE_NUM = 2;
    /**
     * 启用悬浮模式并设置悬浮高度
     */
    int SET_HOVER_MODE_NUM = 4;

    /**
     * 获取和设置灯光状态使用的常量
     */
    int GET_LAMP_STATUS = 0X00;
    int SET_LAMP_STATUS = 0x01;
    int SET_LAMP_TEMPARY = 0x02;

    /**
     * 笔身主动上报的警告码
     */
    int WARN_BOOT_MODE = 0x01;//开机上报
    int WARN_APP_MODE = 0x02;//后台触发上报
    /**
     * 验证完成 / 未验证
     */
    int WARN_VERIFY_MODE = 0x03;
    /**
     * WARN_NOT_VERIFY_MODE and WARN_DISCONNECT_CODE are both 4, and WARN_BATTERY_CHARGING equals
     * WARN_BOOT_MODE at 1, showing how the groups overlap.
     */
    int WARN_NOT_VERIFY_MODE = 0x04;
    /**
     * 电池是否处于充电状态  0表示未充电 1表示充电中
     */
    int WARN_BATTERY_NOT_CHARGING = 0;
    int WARN_BATTERY_CHARGING = 1;
    /**
     * 充电异常警告
     */
    int WARN_CHARGING = 3;
    /**
     * 预警电池电量
     */
    int WARN_LOW_BATTERY = 5;
    /**
     * 电池电量改变有加 或 减少
     */
    int WARN_BATTERY_CHANGE = 2;
    /**
     * 预警内存不足
     */
    int WARN_MEMORY = 8;
    /**
     * 不支持
     */
    int WARN_NOT_SUPPORT = 9;
    /**
     * 指令关机， 短按触发关机， app触发关机
     */
    int WARN_DISCONNECT_CODE = 4;

    /**
     * Disconnect reasons run from 0 to 5; each has a *_MESSAGE string below with the same suffix.
     */
    int WARN_DISCONNECT_BUTTON = 0;

    int WARN_DISCONNECT_RESET = 1;

    int WARN_DISCONNECT_USB_UNPLUG = 2;

    int WARN_DISCONNECT_LOW_BATTERY = 3;


    int WARN_DISCONNECT_APP_COMMAD = 4;

    int WARN_DISCONNECT_TIMOOUT = 5;

    int WARN_CUSTOM_MODE = 0;

    String WARN_DISCONNECT_BUTTON_MESSAGE = "霍尔/长按按键触发关机将主动断开蓝牙连接";

    String WARN_DISCONNECT_RESET_MESSAGE = "触发复位将主动断开蓝牙";

    String WARN_DISCONNECT_USB_UNPLUG_MESSAGE = "USB拔出触发关机将主动断开蓝牙连接";

    String WARN_DISCONNECT_LOW_BATTERY_MESSAGE = "电池电量过低时将主动断开蓝牙连接";

    String WARN_DISCONNECT_APP_COMMAD_MESSAGE = "指令关机/app主动关机触发关机将主动断开蓝牙连接";

    String WARN_DISCONNECT_TIMOOUT_MESSAGE = "超时触发关机将主动断开蓝牙连接";

    /**
     * Three-octet MAC address prefix, written as colon-separated uppercase hex.
     */
    String MAC_ADDRES = "A8:90:42";
}
