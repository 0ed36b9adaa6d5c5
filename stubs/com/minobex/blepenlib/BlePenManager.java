// Stand-in for the pen maker's BLE SDK (com.minobex.blepenlib.BlePenManager): the licence check, scanning, one GATT
// connection per pen, notify and write on the pen's characteristics, and the MTU. Nothing scans or connects until
// init() has accepted a valid licence (security/VerifyUtil). Callbacks run on the main thread. When a pen's services
// are found its data stream is opened (BlePenStreamManager.openPenStream), which reports onConnectSuccess to the
// connect callback once the pen's notifications are on.
package com.minobex.blepenlib;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.minobex.blepenlib.callback.BleGattCallback;
import com.minobex.blepenlib.callback.BleNotifyCallback;
import com.minobex.blepenlib.callback.BleScanCallback;
import com.minobex.blepenlib.callback.BleWriteCallback;
import com.minobex.blepenlib.data.BleDevice;
import com.minobex.blepenlib.data.BleScanState;
import com.minobex.blepenlib.exception.BleException;
import com.minobex.blepenlib.security.VerifyUtil;
import com.minobex.blepenlib.utils.BleLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class BlePenManager {
    private static final BlePenManager INSTANCE = new BlePenManager();
    private static final long SCAN_TIME = 10000;
    private static final int REQUEST_MTU = 512;
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, Conn> conns = new ConcurrentHashMap<>();
    private final List<BleDevice> scanResults = new ArrayList<>();
    private final Runnable scanTimeout = this::cancelScan;
    private Context context;
    private volatile boolean licensed;
    private volatile int mtu = 23;
    private BleScanState scanState = BleScanState.STATE_IDLE;
    private ScanCallback scanCallback;
    private BleScanCallback bleScanCallback;

    public static BlePenManager getInstance() {
        return INSTANCE;
    }

    /** 校验授权文件；授权无效时不扫描、不连接 */
    public boolean init(Context context, byte[] license) {
        this.context = context.getApplicationContext();
        licensed = VerifyUtil.checkValidate(this.context, license);
        BleLog.d("license valid: " + licensed);
        return licensed;
    }

    public Context getContext() {
        return context;
    }

    public void enableLog(boolean enable) {
        BleLog.isPrint = enable;
    }

    public int getMtuValue() {
        return mtu;
    }

    public BleScanState getScanSate() {
        return scanState;
    }

    public BluetoothAdapter getBluetoothAdapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    // ---------------- 扫描 ----------------

    public void scan(final BleScanCallback callback) {
        BluetoothAdapter adapter = getBluetoothAdapter();
        BluetoothLeScanner scanner = adapter == null ? null : adapter.getBluetoothLeScanner();
        if (!licensed || scanner == null || scanState == BleScanState.STATE_SCANNING) {
            main.post(() -> callback.onScanStarted(false));
            return;
        }
        scanResults.clear();
        bleScanCallback = callback;
        scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                byte[] record = result.getScanRecord() == null ? null : result.getScanRecord().getBytes();
                BleDevice device = new BleDevice(result.getDevice(), result.getRssi(), record, result.getTimestampNanos());
                main.post(() -> {
                    if (bleScanCallback != callback) return;
                    for (BleDevice d : scanResults) {
                        if (d.getMac().equals(device.getMac())) return;
                    }
                    scanResults.add(device);
                    callback.onScanning(device);
                });
            }

            @Override
            public void onScanFailed(int errorCode) {
                main.post(BlePenManager.this::cancelScan);
            }
        };
        scanState = BleScanState.STATE_SCANNING;
        scanner.startScan(scanCallback);
        main.post(() -> callback.onScanStarted(true));
        main.removeCallbacks(scanTimeout);
        main.postDelayed(scanTimeout, SCAN_TIME);
    }

    public void cancelScan() {
        if (scanState != BleScanState.STATE_SCANNING) return;
        main.removeCallbacks(scanTimeout);
        scanState = BleScanState.STATE_IDLE;
        BluetoothAdapter adapter = getBluetoothAdapter();
        BluetoothLeScanner scanner = adapter == null ? null : adapter.getBluetoothLeScanner();
        if (scanner != null) scanner.stopScan(scanCallback);
        final BleScanCallback callback = bleScanCallback;
        final List<BleDevice> found = new ArrayList<>(scanResults);
        bleScanCallback = null;
        if (callback != null) main.post(() -> callback.onScanFinished(found));
    }

    // ---------------- 连接 ----------------

    public void connect(final BleDevice bleDevice, final BleGattCallback callback) {
        if (!licensed) {
            main.post(() -> callback.onConnectFail(bleDevice, new BleException(-1, "SDK 授权无效")));
            return;
        }
        Conn old = conns.remove(bleDevice.getMac());
        if (old != null) old.gatt.close();
        Conn conn = new Conn(bleDevice, callback);
        conns.put(bleDevice.getMac(), conn);
        main.post(callback::onStartConnect);
        conn.gatt = bleDevice.getDevice().connectGatt(context, false, conn);
    }

    public void disconnect(BleDevice bleDevice) {
        Conn conn = conns.get(bleDevice.getMac());
        if (conn != null) {
            conn.active = true;
            conn.gatt.disconnect();
        }
    }

    public void disconnectAllDevice() {
        for (Conn conn : conns.values()) disconnect(conn.device);
    }

    public boolean isConnected(BleDevice bleDevice) {
        Conn conn = bleDevice == null ? null : conns.get(bleDevice.getMac());
        return conn != null && conn.ready;
    }

    public int getConnectState(BleDevice bleDevice) {
        return isConnected(bleDevice) ? BluetoothProfile.STATE_CONNECTED : BluetoothProfile.STATE_DISCONNECTED;
    }

    // ---------------- 通知与写 ----------------

    public void notify(BleDevice bleDevice, String service, String characteristic, final BleNotifyCallback callback) {
        Conn conn = conns.get(bleDevice.getMac());
        BluetoothGattCharacteristic ch = conn == null ? null : conn.find(service, characteristic);
        BluetoothGattDescriptor cccd = ch == null ? null : ch.getDescriptor(CCCD);
        if (cccd == null || !conn.gatt.setCharacteristicNotification(ch, true)) {
            main.post(() -> callback.onNotifyFailure(new BleException(-2, "notify 特征不存在")));
            return;
        }
        conn.notifyUuid = ch.getUuid();
        conn.notifyCallback = callback;
        conn.pendingNotify = callback;
        cccd.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        if (!conn.gatt.writeDescriptor(cccd)) {
            conn.pendingNotify = null;
            main.post(() -> callback.onNotifyFailure(new BleException(-3, "打开通知失败")));
        }
    }

    public boolean stopNotify(BleDevice bleDevice, String service, String characteristic) {
        Conn conn = conns.get(bleDevice.getMac());
        BluetoothGattCharacteristic ch = conn == null ? null : conn.find(service, characteristic);
        BluetoothGattDescriptor cccd = ch == null ? null : ch.getDescriptor(CCCD);
        if (cccd == null) return false;
        conn.notifyCallback = null;
        cccd.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        return conn.gatt.setCharacteristicNotification(ch, false) && conn.gatt.writeDescriptor(cccd);
    }

    public void write(BleDevice bleDevice, String service, String characteristic, byte[] data, final BleWriteCallback callback) {
        Conn conn = bleDevice == null ? null : conns.get(bleDevice.getMac());
        BluetoothGattCharacteristic ch = conn == null || data == null ? null : conn.find(service, characteristic);
        if (ch == null) {
            if (callback != null) main.post(() -> callback.onWriteFailure(new BleException(-2, "write 特征不存在")));
            return;
        }
        ch.setValue(data);
        conn.writing = data;
        conn.writeCallback = callback;
        if (!conn.gatt.writeCharacteristic(ch)) {
            conn.writeCallback = null;
            if (callback != null) main.post(() -> callback.onWriteFailure(new BleException(-4, "写入失败（GATT 忙）")));
        }
    }

    /** 一支笔的 GATT 连接 */
    private class Conn extends BluetoothGattCallback {
        final BleDevice device;
        final BleGattCallback callback;
        BluetoothGatt gatt;
        volatile boolean ready;
        volatile boolean active;
        volatile UUID notifyUuid;
        volatile BleNotifyCallback notifyCallback;
        volatile BleNotifyCallback pendingNotify;
        volatile BleWriteCallback writeCallback;
        volatile byte[] writing;

        Conn(BleDevice device, BleGattCallback callback) {
            this.device = device;
            this.callback = callback;
        }

        BluetoothGattCharacteristic find(String service, String characteristic) {
            BluetoothGattService s = gatt.getService(UUID.fromString(service));
            return s == null ? null : s.getCharacteristic(UUID.fromString(characteristic));
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                if (!g.requestMtu(REQUEST_MTU)) g.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                g.close();
                conns.remove(device.getMac(), this);
                final boolean wasReady = ready;
                ready = false;
                main.post(() -> {
                    if (wasReady) callback.onDisConnected(active, device);
                    else callback.onConnectFail(device, new BleException(status, "连接失败"));
                });
            }
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int newMtu, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) mtu = newMtu;
            g.discoverServices();
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                g.disconnect();
                return;
            }
            ready = true;
            main.post(() -> BlePenStreamManager.getInstance().openPenStream(device));
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            final BleNotifyCallback cb = pendingNotify;
            pendingNotify = null;
            if (cb == null) return;
            main.post(() -> {
                if (status == BluetoothGatt.GATT_SUCCESS) cb.onNotifySuccess();
                else cb.onNotifyFailure(new BleException(status, "打开通知失败"));
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic ch, int status) {
            final BleWriteCallback cb = writeCallback;
            final byte[] data = writing;
            writeCallback = null;
            if (cb == null) return;
            main.post(() -> {
                if (status == BluetoothGatt.GATT_SUCCESS) cb.onWriteSuccess(1, 1, data);
                else cb.onWriteFailure(new BleException(status, "写入失败"));
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic ch, byte[] value) {
            final BleNotifyCallback cb = notifyCallback;
            if (cb == null || !ch.getUuid().equals(notifyUuid)) return;
            final byte[] data = value.clone();
            main.post(() -> cb.onCharacteristicChanged(data));
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic ch) {
            if (ch.getValue() != null) onCharacteristicChanged(g, ch, ch.getValue());
        }
    }
}
