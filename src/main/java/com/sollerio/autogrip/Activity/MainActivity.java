/*
 * Runs the home menu and, inside this one activity, swaps in the tour pages and the Bluetooth scan
 * screen by replacing the content view rather than starting activities. The menu and scan layouts
 * are built once in onCreate and kept in fields, so going back to either shows the same instance
 * with its list intact. The scan button feeds scanCallback, which fills deviceAdapter. A tapped
 * row is connected through gattCallback, which starts the gauge screen on success and tells every
 * ObserverManager observer on disconnect. The web pages and the language settings open as separate
 * activities.
 */
package com.sollerio.autogrip.Activity;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.sollerio.autogrip.Layout.MenuLayout;
import com.sollerio.autogrip.Layout.Page1Layout;
import com.sollerio.autogrip.Layout.Page3Layout;
import com.sollerio.autogrip.Layout.ScanDeviceLayout;
import com.sollerio.autogrip.R;
import com.sollerio.autogrip.View.DeviceItemsView;
import com.sollerio.autogrip.comm.ObserverManager;

import java.util.List;

/**
 * Home menu. The GFT icon opens the gauge scan, the tour-guide icon the two tour pages, the
 * language icon the system's language settings, About and Contact the web pages.
 */
public class MainActivity extends Activity {
    private MenuLayout menuLayout;
    private ScanDeviceLayout scanDeviceLayout;
    /**
     * Holds the scanned devices in the order they were found; the row views and the item clicks
     * both read from it by position.
     */
    private ArrayAdapter<BleDevice> deviceAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The BleManager singleton must be initialised with the application before any of the scan
        // or connect calls below run.
        BleManager.getInstance().init(getApplication());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Runtime permission requests exist from API 23 on, hence the version check; request
            // code 1 is passed along with the three permissions.
            requestPermissions(new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        }
        menuLayout = new MenuLayout(this);
        setContentView(menuLayout);
        setScanDeviceLayout();

        menuLayout.gfsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only shows the scan screen; scanning starts when its scan button is pressed.
                setContentView(scanDeviceLayout);
            }
        });
        // The about icon starts the tour; the About web page is opened by homeView below.
        menuLayout.aboutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTour();
            }
        });
        menuLayout.languageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Settings.ACTION_LOCALE_SETTINGS));
            }
        });
        menuLayout.homeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWeb(R.string.Text_about, R.string.url_about);
            }
        });
        menuLayout.contactView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWeb(R.string.Text_contact, R.string.url_contact);
            }
        });
    }

    /**
     * Resolves both resource ids to strings here and passes the text, not the ids, as the "title"
     * and "url" extras.
     */
    private void openWeb(int titleId, int urlId) {
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("title", getString(titleId));
        intent.putExtra("url", getString(urlId));
        startActivity(intent);
    }

    // Page1 shows first; a tap shows Page3, and a tap on that returns to the menu.
    private void showTour() {
        // Both pages are built anew on each call, so the tour always starts at Page1, and the last
        // tap puts back the kept menu instance.
        Page1Layout page1Layout = new Page1Layout(this);
        page1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Page3Layout page3Layout = new Page3Layout(MainActivity.this);
                page3Layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setContentView(menuLayout);
                    }
                });
                setContentView(page3Layout);
            }
        });
        setContentView(page1Layout);
    }

    private void setScanDeviceLayout() {
        scanDeviceLayout = new ScanDeviceLayout(this);
        // Resource id 0 works only because getView is overridden and never inflates it; each call
        // builds a fresh row from the device's name and MAC and ignores convertView.
        deviceAdapter = new ArrayAdapter<BleDevice>(this, 0) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                BleDevice bleDevice = getItem(position);
                return new DeviceItemsView(getContext(), bleDevice.getName(), bleDevice.getMac());
            }
        };
        scanDeviceLayout.listView.setAdapter(deviceAdapter);
        scanDeviceLayout.backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setContentView(menuLayout);
            }
        });
        scanDeviceLayout.scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // scanCallback is a field set when the activity is constructed, so it exists
                // before any click can reach this line.
                BleManager.getInstance().scan(scanCallback);
            }
        });
        scanDeviceLayout.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Connects the device at the tapped position; the outcome arrives in gattCallback.
                BleManager.getInstance().connect(deviceAdapter.getItem(position), gattCallback);
            }
        });
    }

    private BleScanCallback scanCallback = new BleScanCallback() {
        @Override
        public void onScanStarted(boolean success) {
            if (success) {
                // Clearing when a scan starts keeps a second scan from listing the same gauges
                // twice.
                deviceAdapter.clear();
            } else {
                // A scan that cannot start, for example with Bluetooth off, only shows the error
                // toast and leaves the old list as it was.
                Toast.makeText(getApplicationContext(), R.string.Message_Something_Error, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onScanning(BleDevice bleDevice) {
            deviceAdapter.add(bleDevice);
        }

        @Override
        public void onScanFinished(List<BleDevice> scanResultList) {
            // Only a scan that found nothing says so; otherwise the list already holds each device
            // that onScanning added.
            if (scanResultList.isEmpty()) {
                Toast.makeText(getApplicationContext(), R.string.Text_no_device, Toast.LENGTH_SHORT).show();
            }
        }
    };

    private BleGattCallback gattCallback = new BleGattCallback() {
        @Override
        public void onConnectFail(BleDevice bleDevice, BleException exception) {
            Toast.makeText(getApplicationContext(), R.string.Message_Something_Error, Toast.LENGTH_SHORT).show();
        }

        // The name saved for this MAC on the gauge screen, else the gauge's own.
        @Override
        public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
            Intent intent = new Intent(MainActivity.this, DeviceContentActivity.class);
            // The whole BleDevice travels as a parcelable extra under
            // DeviceContentActivity.KEY_DATA.
            intent.putExtra(DeviceContentActivity.KEY_DATA, bleDevice);
            // The "device_name" preferences map a MAC to a name, and getString falls back to the
            // advertised name: a MAC saved as "Left hand" opens under that, and an unsaved one
            // opens under its own name.
            intent.putExtra("deviceName", getSharedPreferences("device_name", MODE_PRIVATE).getString(bleDevice.getMac(), bleDevice.getName()));
            startActivity(intent);
        }

        @Override
        public void onDisConnected(boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt gatt, int status) {
            // There is no filtering here: every registered observer is told, and it gets the
            // device so it can check which gauge dropped.
            ObserverManager.getInstance().notifyObserver(bleDevice);
        }
    };
}
