/*
 * Checks, with simulated gauges under Robolectric, that saved readings are listed per gauge and
 * that a rename is shown and kept. Each test offers fake devices, scans, connects to get a dial,
 * sends force frames and clicks the dial's icons, then reads the result from the latest
 * AlertDialog Robolectric recorded.
 */
package com.sollerio.autogrip;

import static com.sollerio.autogrip.GaugeSimulator.forceFrame;
import static com.sollerio.autogrip.GaugeSimulator.idle;
import static com.sollerio.autogrip.GaugeTest.dial;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.widget.EditText;

import com.sollerio.autogrip.Activity.MainActivity;
import com.sollerio.autogrip.Layout.RotateLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ReadingsTest {
    /**
     * JUnit builds a new instance for each test method, so every test starts with its own
     * simulator.
     */
    private final GaugeSimulator gauges = new GaugeSimulator();

    @Test
    public void savedReadingsAreListedForTheirOwnGaugeOldestFirst() throws Exception {
        BluetoothDevice first = gauges.offer("00:11:22:33:44:01", "Grip A");
        BluetoothDevice second = gauges.offer("00:11:22:33:44:02", "Grip B");
        MainActivity main = GaugeSimulator.scan();
        RotateLayout firstDial = dial(gauges.connect(main, first).get());
        gauges.send(first, forceFrame(1500f, false));
        firstDial.saveImage.performClick();
        assertEquals("Reading saved", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        gauges.send(first, forceFrame(2000f, false));
        firstDial.saveImage.performClick();
        RotateLayout secondDial = dial(gauges.connect(main, second).get());
        gauges.send(second, forceFrame(1000f, false));
        secondDial.saveImage.performClick();

        // The list opened from the first dial must hold only that gauge's two readings, not the
        // 1000f one saved on the second gauge.
        firstDial.listImage.performClick();
        ShadowAlertDialog list = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Saved readings", list.getTitle());
        CharSequence[] items = list.getItems();
        assertEquals(2, items.length);
        // Oldest first: the 1500f frame is expected as 4.5kN, then two spaces, a dash, two spaces
        // and a yyyy-MM-dd HH:mm:ss time; the message argument prints the actual text on failure.
        assertTrue(items[0].toString(), items[0].toString().matches("4\\.5kN  -  \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertTrue(items[1].toString(), items[1].toString().startsWith("6.0kN  -  "));
    }

    @Test
    public void renameShowsAndStoresTheNameForTheNextConnectAndCancelKeepsIt() throws Exception {
        BluetoothDevice gauge = gauges.offer("00:11:22:33:44:01", "Grip A");
        MainActivity main = GaugeSimulator.scan();
        RotateLayout dial = dial(gauges.connect(main, gauge).get());
        assertEquals("Grip A", dial.titleView.getText().toString());

        rename(dial, "Left hand", DialogInterface.BUTTON_POSITIVE);
        assertEquals("Left hand", dial.titleView.getText().toString());
        // A negative button leaves the title at the last accepted name.
        rename(dial, "Right hand", DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Left hand", dial.titleView.getText().toString());

        // Reconnecting passes the accepted name, not the scanned one, as the deviceName extra, so
        // the rename is stored for that gauge.
        assertEquals("Left hand", gauges.connect(main, gauge).get().getIntent().getStringExtra("deviceName"));
    }

    /**
     * The rename dialog's custom view is an EditText; after the click the main looper is idled so
     * posted work has run before the caller asserts.
     */
    private static void rename(RotateLayout dial, String name, int button) {
        dial.editImage.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(button).performClick();
        idle();
    }
}
