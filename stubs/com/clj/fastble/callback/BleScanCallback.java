/*
 * Stand-in for the FastBle library (com.clj.fastble), which no registry here serves: a small
 * replacement built on android.bluetooth with only the members that this app calls.
 */
package com.clj.fastble.callback;

import com.clj.fastble.data.BleDevice;

import java.util.List;

/** Told on the main thread: the scan's start, each new device once, and all found at the end. */
public abstract class BleScanCallback {
    public abstract void onScanStarted(boolean success);

    public abstract void onScanning(BleDevice bleDevice);

    public abstract void onScanFinished(List<BleDevice> scanResultList);
}
