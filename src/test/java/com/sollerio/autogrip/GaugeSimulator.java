package com.sollerio.autogrip;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.clj.fastble.data.BleDevice;
import com.sollerio.autogrip.Activity.DeviceContentActivity;
import com.sollerio.autogrip.Activity.MainActivity;
import com.sollerio.autogrip.Layout.MenuLayout;
import com.sollerio.autogrip.Layout.ScanDeviceLayout;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.UUID;

/**
 * Test stand-in for the grip-force gauge, played through Robolectric's Bluetooth shadows: it offers
 * named gauges to the app's scan, gives each new gatt the gauge's service and notifying
 * characteristic (with its 0x2902 descriptor), brings the link up or drops it, and sends the
 * 244-byte frames that the gauge sends.
 */
class GaugeSimulator {
    static final UUID SERVICE = UUID.fromString("00001523-1212-efde-1523-785feabcd123");
    static final UUID CHARACTERISTIC = UUID.fromString("00001524-1212-efde-1523-785feabcd123");
    static final UUID CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

    GaugeSimulator() {
        shadowOf(adapter).setEnabled(true);
    }

    BluetoothDevice offer(String mac, String name) {
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(gatt -> {
            BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(CHARACTERISTIC,
                    BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
            characteristic.addDescriptor(new BluetoothGattDescriptor(CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
            service.addCharacteristic(characteristic);
            shadowOf(gatt).addDiscoverableService(service);
            shadowOf(gatt).allowCharacteristicNotification(characteristic);
        });
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device, null, -50, 0L));
        return device;
    }

    BluetoothGatt gatt(BluetoothDevice device) {
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        return gatts.get(gatts.size() - 1);
    }

    void linkUp(BluetoothDevice device) {
        shadowOf(gatt(device)).notifyConnection(device.getAddress());
        idle();
    }

    void drop(BluetoothDevice device) {
        shadowOf(gatt(device)).notifyDisconnection(device.getAddress());
        idle();
    }

    void send(BluetoothDevice device, byte[] frame) {
        BluetoothGatt gatt = gatt(device);
        BluetoothGattCharacteristic characteristic = gatt.getService(SERVICE).getCharacteristic(CHARACTERISTIC);
        characteristic.setValue(frame);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, characteristic, frame);
        idle();
    }

    /** Force frame: raw is the gauge's reading in newtons (a little-endian float at 210-213). */
    static byte[] forceFrame(float raw, boolean charging) {
        byte[] frame = new byte[244];
        int bits = Float.floatToIntBits(raw);
        for (int i = 0; i < 4; i++) frame[210 + i] = (byte) (bits >> (8 * i));
        if (charging) frame[238] = (byte) 0xCC;
        frame[243] = (byte) 0xFA;
        return frame;
    }

    /** Battery frame: the 12-bit reading after a 0x7_ marker at index 1. */
    static byte[] batteryFrame(int reading) {
        byte[] frame = new byte[244];
        frame[1] = (byte) (0x70 | (reading >> 8));
        frame[2] = (byte) reading;
        frame[243] = (byte) 0xFC;
        return frame;
    }

    /** Starts the app's home menu, opens the scan screen and runs a scan. */
    static MainActivity scan() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((MenuLayout) content(main)).gfsView.performClick();
        ((ScanDeviceLayout) content(main)).scanButton.performClick();
        idle();
        return main;
    }

    /** Taps the gauge in the scan list, links it up and opens the screen that the app starts. */
    ActivityController<DeviceContentActivity> connect(MainActivity main, BluetoothDevice device) {
        tap(main, device);
        linkUp(device);
        Intent started = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(DeviceContentActivity.class, started).setup();
    }

    static void tap(MainActivity main, BluetoothDevice device) {
        ListView list = ((ScanDeviceLayout) content(main)).listView;
        for (int i = 0; i < list.getCount(); i++) {
            if (((BleDevice) list.getItemAtPosition(i)).getMac().equals(device.getAddress())) list.performItemClick(null, i, i);
        }
    }

    static android.view.View content(android.app.Activity activity) {
        return ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
