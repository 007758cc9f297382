/*
 * Stand-in for the FastBle library (com.clj.fastble), which no registry here serves: a small
 * replacement built on android.bluetooth with only the members that this app calls.
 */
package com.clj.fastble;

import android.app.Application;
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
import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Scans for LE devices, connects them and subscribes to their notifications. Connection events are
 * handed to the callbacks on the main thread.
 */
public class BleManager {
    /**
     * The scan always lasts this fixed 10 s; FastBle reads its timeout from initScanRule, where 10
     * s is only the default.
     */
    private static final long SCAN_TIMEOUT_MILLIS = 10000;
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final BleManager instance = new BleManager();

    private Application context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Connection> connections = new HashMap<>();

    public static BleManager getInstance() {
        return instance;
    }

    public void init(Application application) {
        context = application;
    }

    public void scan(final BleScanCallback callback) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            callback.onScanStarted(false);
            return;
        }
        final BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        final List<BleDevice> found = new ArrayList<>();
        final ScanCallback scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                BleDevice bleDevice = new BleDevice(result.getDevice());
                for (BleDevice known : found) {
                    if (known.getKey().equals(bleDevice.getKey())) return;
                }
                found.add(bleDevice);
                callback.onScanning(bleDevice);
            }
        };
        callback.onScanStarted(true);
        scanner.startScan(scanCallback);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scanner.stopScan(scanCallback);
                callback.onScanFinished(found);
            }
        }, SCAN_TIMEOUT_MILLIS);
    }

    /**
     * FastBle calls onStartConnect first, reports onConnectFail when Bluetooth is off and returns
     * the BluetoothGatt; this stub does none of these.
     */
    public void connect(BleDevice bleDevice, BleGattCallback callback) {
        Connection connection = new Connection(bleDevice, callback);
        connections.put(bleDevice.getKey(), connection);
        connection.gatt = bleDevice.getDevice().connectGatt(context, false, connection);
    }

    public BluetoothGatt getBluetoothGatt(BleDevice bleDevice) {
        Connection connection = connections.get(bleDevice.getKey());
        return connection == null ? null : connection.gatt;
    }

    /** Enables the characteristic's notifications (and its 0x2902 descriptor) and hands each new value to the callback. */
    public void notify(BleDevice bleDevice, String uuid_service, String uuid_notify, BleNotifyCallback callback) {
        Connection connection = connections.get(bleDevice.getKey());
        BluetoothGattService service = connection == null ? null : connection.gatt.getService(UUID.fromString(uuid_service));
        BluetoothGattCharacteristic characteristic = service == null ? null : service.getCharacteristic(UUID.fromString(uuid_notify));
        if (characteristic == null || !connection.gatt.setCharacteristicNotification(characteristic, true)) {
            callback.onNotifyFailure(new BleException("cannot subscribe to " + uuid_notify));
            return;
        }
        connection.notifyCallbacks.put(characteristic.getUuid(), callback);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
        if (descriptor == null) {
            callback.onNotifySuccess();
        } else {
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            if (!connection.gatt.writeDescriptor(descriptor)) {
                callback.onNotifyFailure(new BleException("cannot write the descriptor of " + uuid_notify));
            }
        }
    }

    public void clearCharacterCallback(BleDevice bleDevice) {
        Connection connection = connections.get(bleDevice.getKey());
        if (connection != null) connection.notifyCallbacks.clear();
    }

    public void disconnectAllDevice() {
        for (Connection connection : new ArrayList<>(connections.values())) {
            connection.activeDisconnect = true;
            connection.gatt.disconnect();
        }
    }

    private class Connection extends BluetoothGattCallback {
        final BleDevice bleDevice;
        final BleGattCallback callback;
        final Map<UUID, BleNotifyCallback> notifyCallbacks = new HashMap<>();
        BluetoothGatt gatt;
        boolean connected, activeDisconnect;

        Connection(BleDevice bleDevice, BleGattCallback callback) {
            this.bleDevice = bleDevice;
            this.callback = callback;
        }

        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (newState == BluetoothProfile.STATE_CONNECTED) {
                        gatt.discoverServices();
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        gatt.close();
                        if (connections.get(bleDevice.getKey()) == Connection.this) connections.remove(bleDevice.getKey());
                        if (connected) {
                            callback.onDisConnected(activeDisconnect, bleDevice, gatt, status);
                        } else {
                            callback.onConnectFail(bleDevice, new BleException("connection failed, status " + status));
                        }
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        connected = true;
                        callback.onConnectSuccess(bleDevice, gatt, status);
                    } else {
                        gatt.disconnect();
                    }
                }
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, final int status) {
            final BleNotifyCallback notifyCallback = notifyCallbacks.get(descriptor.getCharacteristic().getUuid());
            if (notifyCallback == null) return;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        notifyCallback.onNotifySuccess();
                    } else {
                        notifyCallback.onNotifyFailure(new BleException("descriptor write failed, status " + status));
                    }
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            BleNotifyCallback notifyCallback = notifyCallbacks.get(characteristic.getUuid());
            if (notifyCallback != null) notifyCallback.onCharacteristicChanged(characteristic.getValue());
        }
    }
}
