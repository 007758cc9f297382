/*
 * Stand-in for the FastBle library (com.clj.fastble), which no registry here serves: a small
 * replacement built on android.bluetooth with only the members that this app calls.
 */
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

/** onCharacteristicChanged comes on the Bluetooth thread, the others on the main thread. */
public abstract class BleNotifyCallback {
    public abstract void onNotifySuccess();

    public abstract void onNotifyFailure(BleException exception);

    public abstract void onCharacteristicChanged(byte[] data);
}
