/*
 * Stand-in for the FastBle library (com.clj.fastble), which no registry here serves: a small
 * replacement built on android.bluetooth with only the members that this app calls.
 */
package com.clj.fastble.callback;

import android.bluetooth.BluetoothGatt;

import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;

/** Told on the main thread: the link is up once the services are discovered, or it failed, or it dropped. */
public abstract class BleGattCallback {
    public abstract void onConnectFail(BleDevice bleDevice, BleException exception);

    public abstract void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status);

    public abstract void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status);
}
