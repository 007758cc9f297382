/*
 * Drives the scan, connect and gauge screens end to end under Robolectric, with GaugeSimulator
 * playing the gauges' Bluetooth side. The main looper is idled by hand, so posted work and timed
 * checks run only when a test asks. Each test builds its own activities, and helpers at the end
 * reach the dial by reflection, read which drawable resource an image shows, move the clock and
 * count the tones played.
 */
package com.sollerio.autogrip;

import static com.sollerio.autogrip.GaugeSimulator.batteryFrame;
import static com.sollerio.autogrip.GaugeSimulator.content;
import static com.sollerio.autogrip.GaugeSimulator.forceFrame;
import static com.sollerio.autogrip.GaugeSimulator.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.clj.fastble.data.BleDevice;
import com.sollerio.autogrip.Activity.DeviceContentActivity;
import com.sollerio.autogrip.Activity.MainActivity;
import com.sollerio.autogrip.Layout.MenuLayout;
import com.sollerio.autogrip.Layout.RotateLayout;
import com.sollerio.autogrip.Layout.ScanDeviceLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowToneGenerator;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class GaugeTest {
    /**
     * JUnit makes a new instance for each test, so each gets a fresh simulator, whose constructor
     * turns on the shadow adapter that scans need.
     */
    private final GaugeSimulator gauges = new GaugeSimulator();

    @Test
    public void scanListsEachGaugeFoundAndBackReturnsHome() {
        gauges.offer("00:11:22:33:44:01", "Grip A");
        gauges.offer("00:11:22:33:44:02", "Grip B");
        MainActivity main = GaugeSimulator.scan();
        ScanDeviceLayout scan = (ScanDeviceLayout) content(main);
        scan.scanButton.performClick(); // a second scan starts from an empty list

        ListView list = scan.listView;
        // Two rows after two scans, because the list is cleared when each scan starts.
        assertEquals(2, list.getCount());
        // Rows go into a set so the check does not depend on the order of the scan results.
        Set<String> rows = new HashSet<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Calling getView directly builds the row: child 0 holds the name and child 1 the MAC.
            LinearLayout row = (LinearLayout) list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.getChildAt(0)).getText() + " " + ((TextView) row.getChildAt(1)).getText());
        }
        assertEquals(new HashSet<>(Arrays.asList("Grip A 00:11:22:33:44:01", "Grip B 00:11:22:33:44:02")), rows);

        scan.backView.performClick();
        assertTrue(content(main) instanceof MenuLayout);
    }

    @Test
    public void scanWithBluetoothOffSaysSo() {
        // With the adapter off the scan cannot start, so the toast comes from the failure branch
        // of onScanStarted.
        shadowOf(gauges.adapter).setEnabled(false);
        GaugeSimulator.scan();
        assertEquals("Something went wrong, please try again.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void connectOpensTheGaugeWithItsSavedNameElseItsOwn() {
        BluetoothDevice first = gauges.offer("00:11:22:33:44:01", "Grip A");
        BluetoothDevice second = gauges.offer("00:11:22:33:44:02", "Grip B");
        MainActivity main = GaugeSimulator.scan();
        // The name is saved for the second MAC only, and commit writes it at once so the connect
        // callback can read it.
        main.getSharedPreferences("device_name", 0).edit().putString("00:11:22:33:44:02", "Left hand").commit();

        Intent opened = gauges.connect(main, second).get().getIntent();
        assertEquals("00:11:22:33:44:02", ((BleDevice) opened.getParcelableExtra(DeviceContentActivity.KEY_DATA)).getMac());
        assertEquals("Left hand", opened.getStringExtra("deviceName"));
        // The first gauge has no saved name, so it opens under its advertised one.
        assertEquals("Grip A", gauges.connect(main, first).get().getIntent().getStringExtra("deviceName"));
    }

    @Test
    public void failedConnectionSaysSo() {
        BluetoothDevice gauge = gauges.offer("00:11:22:33:44:01", "Grip A");
        MainActivity main = GaugeSimulator.scan();
        GaugeSimulator.tap(main, gauge);
        BluetoothGatt gatt = gauges.gatt(gauge);
        // A disconnect with a non-zero status before the link ever came up is what this test feeds
        // in as a failed connection; the expected toast is the one from onConnectFail.
        shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, 133, BluetoothProfile.STATE_DISCONNECTED);
        idle();
        assertEquals("Something went wrong, please try again.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forceFramesShowTheScaledValueAndTheCharger() throws Exception {
        BluetoothDevice gauge = gauges.offer("00:11:22:33:44:01", "Grip A");
        RotateLayout dial = dial(gauges.connect(GaugeSimulator.scan(), gauge).get());

        gauges.send(gauge, forceFrame(1500f, false));
        // At the default jaw a raw 1500 shows as 4.50, and 2000 below shows as 6.00, the same
        // ratio of 0.003.
        assertEquals("4.50", dial.valueTextView.getText().toString());
        // With no battery frame yet and no charging flag, the image is the empty level.
        assertEquals(R.drawable.icon_battery_00, imageOf(dial.batteryImage));

        gauges.send(gauge, forceFrame(2000f, true));
        assertEquals("6.00", dial.valueTextView.getText().toString());
        assertEquals(R.drawable.icon_battery_charger, imageOf(dial.batteryImage));

        // A 245-byte frame with the force marker must not change the value, so only frames of
        // exactly 244 bytes are taken as readings.
        byte[] longFrame = new byte[245];
        longFrame[243] = (byte) 0xFA;
        gauges.send(gauge, longFrame);
        assertEquals("6.00", dial.valueTextView.getText().toString());
    }

    @Test
    public void batteryFramesFollowTheThresholdsAtMostEveryTenSecondsAndNotWhileCharging() throws Exception {
        BluetoothDevice gauge = gauges.offer("00:11:22:33:44:01", "Grip A");
        RotateLayout dial = dial(gauges.connect(GaugeSimulator.scan(), gauge).get());
        // Each pair is a reading and its expected icon; 2101 and 2100 pin the lowest boundary from
        // both sides.
        int[][] bands = {{2500, R.drawable.icon_battery04}, {2400, R.drawable.icon_battery03},
                {2300, R.drawable.icon_battery02}, {2101, R.drawable.icon_battery_01}, {2100, R.drawable.icon_battery_00}};
        for (int[] band : bands) {
            // Waiting 11 s before each frame keeps the ten-second limit from blocking it.
            idleFor(11);
            gauges.send(gauge, batteryFrame(band[0]));
            assertEquals("reading " + band[0], band[1], imageOf(dial.batteryImage));
        }

        // Sent again at once, the frame falls inside the ten seconds, so the icon stays at the
        // last level.
        gauges.send(gauge, batteryFrame(2500));
        assertEquals(R.drawable.icon_battery_00, imageOf(dial.batteryImage));

        // Once a force frame reports charging, a battery frame even after the wait does not
        // replace the charger icon.
        gauges.send(gauge, forceFrame(0f, true));
        idleFor(11);
        gauges.send(gauge, batteryFrame(2500));
        assertEquals(R.drawable.icon_battery_charger, imageOf(dial.batteryImage));
    }

    @Test
    public void jawChoiceRescalesTheValueAndTheDialFollowsIt() throws Exception {
        BluetoothDevice gauge = gauges.offer("00:11:22:33:44:01", "Grip A");
        RotateLayout dial = dial(gauges.connect(GaugeSimulator.scan(), gauge).get());
        gauges.send(gauge, forceFrame(1500f, false));

        // From the same raw 1500, jaw 2 shows 1.50 and jaw 1 shows 3.00, ratios of 0.001 and
        // 0.002; idle runs the spinner's selection callback.
        dial.spinner.setSelection(2);
        idle();
        assertEquals("1.50", dial.valueTextView.getText().toString());
        dial.spinner.setSelection(1);
        idle();
        assertEquals("3.00", dial.valueTextView.getText().toString());

        gauges.send(gauge, forceFrame(0f, false));
        assertTrue(tonesIn(3) <= 2);
        // With 16 ms frames, 3 s is about 187 frames, so five tones need 1800 degrees, a speed of
        // about 10 degrees per frame or more.
        gauges.send(gauge, forceFrame(95000f, false));
        assertTrue(tonesIn(3) >= 5);
    }

    @Test
    public void leavingClosesTheScreenAndDropsTheLinkAndOnlyTheDroppedGaugesScreenCloses() throws Exception {
        BluetoothDevice first = gauges.offer("00:11:22:33:44:01", "Grip A");
        BluetoothDevice second = gauges.offer("00:11:22:33:44:02", "Grip B");
        MainActivity main = GaugeSimulator.scan();
        ActivityController<DeviceContentActivity> firstScreen = gauges.connect(main, first);
        // Both gauge screens are open at once, each with its own controller.
        ActivityController<DeviceContentActivity> secondScreen = gauges.connect(main, second);

        // Dropping one link notifies every observer, yet only the dropped gauge's screen may
        // finish.
        gauges.drop(first);
        assertTrue(firstScreen.get().isFinishing());
        assertFalse(secondScreen.get().isFinishing());

        RotateLayout dial = dial(secondScreen.get());
        // The value shown before leaving is kept, to check later that no frame changes it.
        String shown = dial.valueTextView.getText().toString();
        dial.backImage.performClick();
        assertTrue(secondScreen.get().isFinishing());
        // Driving the lifecycle to destroy is what must close the link and detach the screen.
        secondScreen.pause().stop().destroy();
        idle();
        assertFalse(shadowOf(gauges.gatt(second)).isConnected());
        gauges.send(second, forceFrame(1500f, false));
        assertEquals(shown, dial.valueTextView.getText().toString());
    }

    /**
     * Reads the private field by name, so renaming rotateLayout breaks these tests.
     */
    static RotateLayout dial(DeviceContentActivity screen) throws Exception {
        Field field = DeviceContentActivity.class.getDeclaredField("rotateLayout");
        field.setAccessible(true);
        return (RotateLayout) field.get(screen);
    }

    /**
     * getCreatedFromResId gives the resource id the drawable came from, so icons can be compared
     * as ids.
     */
    static int imageOf(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /**
     * Moving the clock runs every task that falls due, including each 16 ms frame of the dial.
     */
    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * The shadow's list of played tones only grows, so the size difference counts the tones within
     * the window.
     */
    private static int tonesIn(int seconds) {
        int before = ShadowToneGenerator.getPlayedTones().size();
        idleFor(seconds);
        return ShadowToneGenerator.getPlayedTones().size() - before;
    }
}
