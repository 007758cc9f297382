/*
 * Callback that ObserverManager calls with the gauge whose link dropped.
 */
package com.sollerio.autogrip.comm;

import com.clj.fastble.data.BleDevice;

public interface Observer {
    void disConnected(BleDevice bleDevice);
}
