/*
 * Shows live readings from one BLE gauge device and lets the user save, list and rename them.
 * onCreate reads the device and its name from the launching intent, builds the layouts, wires the
 * controls in setRotateLayout, and then subscribes in showData to notifications on one fixed
 * characteristic. Each 244-byte notification is handled on the UI thread: frames ending in 0xFC
 * update the battery icon, and frames ending in 0xFA update the shown value, the animation speed
 * and the charging icon. The field value, scaled by the factor held in type, is shared by the
 * frame handler, the spinner listener, setSpeed and the save button. Saved readings go to SQLite
 * keyed by MAC address, and a renamed device name goes to SharedPreferences under the same key.
 */
package com.sollerio.autogrip.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.utils.HexUtil;
import com.sollerio.autogrip.Layout.ListDeviceLayout;
import com.sollerio.autogrip.Layout.RotateLayout;
import com.sollerio.autogrip.Module.SQLiteDB;
import com.sollerio.autogrip.R;
import com.sollerio.autogrip.comm.Observer;
import com.sollerio.autogrip.comm.ObserverManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DeviceContentActivity extends Activity implements Observer {
    /**
     * Intent extra key under which the launching code passes the BleDevice parcelable.
     */
    public static final String KEY_DATA = "key_data";

    private RotateLayout rotateLayout;
    private BleDevice bleDevice;

    private String macAddress;
    /**
     * Spinner position last selected; frame values are multiplied by 3 - slectItemValue, so
     * positions 0, 1 and 2 give factors 3, 2 and 1.
     */
    private int slectItemValue = 0;
    /**
     * Factor currently applied to value (3, 2 or 1); the spinner listener uses it to rescale value
     * from the old factor to the new one.
     */
    private int type = 1;
    private ListDeviceLayout listDeviceLayout;
    private SQLiteDB mSQLiteDB;
    private String deviceName;
    /**
     * Last reading after scaling, as shown on screen and as stored by the save button.
     */
    float value = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listDeviceLayout = new ListDeviceLayout(this);
        setContentView(listDeviceLayout);
        mSQLiteDB = new SQLiteDB(this);
        bleDevice = getIntent().getParcelableExtra(KEY_DATA);
        deviceName = getIntent().getStringExtra("deviceName");
        if (bleDevice == null)
            finish();

        // setRotateLayout has to run before showData, because the notify handler writes to
        // rotateLayout's views.
        setRotateLayout();

        showData();
        // Registers for disconnect events, which arrive in disConnected; onDestroy removes the
        // registration.
        ObserverManager.getInstance().addObserver(this);
    }

    public void showData() {
        macAddress = bleDevice.getMac();
        // The services come from the GATT connection the library already holds for this device, so
        // the activity expects a device that is connected and has its services discovered.
        List<BluetoothGattService> serviceList = BleManager.getInstance().getBluetoothGatt(bleDevice).getServices();
        BluetoothGattService gaugeService = null;
        for (BluetoothGattService service : serviceList) {
            // UUID.toString yields lowercase hex, so these literals must stay lowercase for the
            // string compare to match.
            if (service.getUuid().toString().equals("00001523-1212-efde-1523-785feabcd123")) {
                gaugeService = service;
                break;
            }
        }
        BluetoothGattCharacteristic gaugeCharacteristic = null;
        List<BluetoothGattCharacteristic> characteristicList = gaugeService.getCharacteristics();
        for (BluetoothGattCharacteristic characteristic : characteristicList) {
            if (characteristic.getUuid().toString().equals("00001524-1212-efde-1523-785feabcd123")) {
                gaugeCharacteristic = characteristic;
            }
        }
        // Subscribes through the library by the service and characteristic UUID strings of the
        // found characteristic; each notification then arrives in onCharacteristicChanged.
        BleManager.getInstance().notify(
                bleDevice,
                gaugeCharacteristic.getService().getUuid().toString(),
                gaugeCharacteristic.getUuid().toString(),
                new BleNotifyCallback() {
                    // State kept across notifications in this callback: the time of the last
                    // battery icon change, and whether the last 0xFA frame reported charging.
                    long lastUpdateTime = 0;
                    boolean isBatteryCharger = false;

                    @Override
                    public void onNotifySuccess() {

                    }

                    @Override
                    public void onNotifyFailure(final BleException exception) {
                    }

                    @Override
                    public void onCharacteristicChanged(byte[] value) {
                        // Views may only be touched on the UI thread, so frame handling is posted
                        // there; the byte[] parameter hides the float field, which is why the
                        // field is reached as DeviceContentActivity.this.value.
                        DeviceContentActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Any exception while handling a frame is caught and ignored
                                // below, which ends handling of that frame only; later frames are
                                // still processed.
                                try {
                                    // Only 244-byte frames are handled, and their last byte
                                    // selects the frame type; other lengths are ignored.
                                    if (value.length == 244) {
                                        if (value[243] == (byte) 0xFC) {
                                            int batteryPosition = findPosition(value);
                                            if (batteryPosition != -1) {
                                                // The two bytes at batteryPosition become four hex
                                                // digits, and the first digit (the 7 that
                                                // findPosition matched) is dropped; the other three
                                                // are read as a number, e.g. 0x79 0x8A gives "798a",
                                                // then "98a", which is 2442.
                                                long currentTime = System.currentTimeMillis(); // 获取当前时间
                                                // 判断距离上次更新时间是否超过10秒
                                                float batteryLevel = Long.parseLong(HexUtil.formatHexString(new byte[]{value[batteryPosition], value[batteryPosition + 1]}, false).substring(1), 16);
                                                // The icon changes at most once per 10 seconds;
                                                // lastUpdateTime advances even while charging, and
                                                // in that case the level icon is skipped so the
                                                // charger icon set by 0xFA frames stays.
                                                if (currentTime - lastUpdateTime > 10000) {
                                                    if (!isBatteryCharger) {
                                                        // Thresholds run from highest down and the first one
                                                        // exceeded picks the icon: 2442 is above 2437 and
                                                        // shows icon_battery04, while anything at or below
                                                        // 2100 shows icon_battery_00.
                                                        if (batteryLevel > 2437) {
                                                            rotateLayout.batteryImage.setImageResource(R.drawable.icon_battery04);
                                                        } else if (batteryLevel > 2367) {
                                                            rotateLayout.batteryImage.setImageResource(R.drawable.icon_battery03);
                                                        } else if (batteryLevel > 2297) {
                                                            rotateLayout.batteryImage.setImageResource(R.drawable.icon_battery02);
                                                        } else if (batteryLevel > 2100) {
                                                            rotateLayout.batteryImage.setImageResource(R.drawable.icon_battery_01);
                                                        } else {
                                                            rotateLayout.batteryImage.setImageResource(R.drawable.icon_battery_00);
                                                        }
                                                    }
                                                    lastUpdateTime = currentTime; // 更新上次更新时间
                                                }
                                            }
                                        }
                                        if (value[243] == (byte) 0xFA) {
                                            logByteArray(value);
                                            // Bytes 213 down to 210, logged in the order in which
                                            // they form the float below.
                                            byte[] updateValue = new byte[]{value[213], value[212], value[211], value[210]};
                                            logByteArray(updateValue);
                                            // Bytes 210 to 213 hold a little-endian IEEE 754 float
                                            // that is divided by 1000; e.g. 0x44 at 213, 0x7A at
                                            // 212 and zero at 211 and 210 give bits 0x447A0000,
                                            // which is 1000.0f, so the result is 1.0.
                                            DeviceContentActivity.this.value = Float.intBitsToFloat(
                                                    (value[213] & 0xFF) << 24 |
                                                            (value[212] & 0xFF) << 16 |
                                                            (value[211] & 0xFF) << 8 | (value[210] & 0xFF)
                                            ) / 1000;
                                            // The reading is then scaled by 3 - slectItemValue:
                                            // 1.0 becomes 3.0 at spinner position 0 and shows as
                                            // "3.00".
                                            DeviceContentActivity.this.value = DeviceContentActivity.this.value * (3 - slectItemValue);
                                            DeviceContentActivity.this.rotateLayout.valueTextView.setText(String.format("%.2f", DeviceContentActivity.this.value));
                                            setSpeed();
                                            // %02X formats a byte as its unsigned two hex digits,
                                            // so byte 238 equal to 0xCC yields "CC" and marks the
                                            // device as charging; any other byte clears the flag
                                            // that the battery frames check.
                                            isBatteryCharger = String.format("%02X ", value[238]).trim().equals("CC");
                                            if (isBatteryCharger){
                                                DeviceContentActivity.this.rotateLayout.batteryImage.setImageResource(R.drawable.icon_battery_charger);
                                            }
                                        }
                                    }
                                } catch (Exception ignore) {
                                }
                            }
                        });
                    }
                });
    }

    private int findPosition(byte[] byteArray) {
        // Only odd indices are checked. A byte matches when its high hex digit is 7 (0x70..0x7F),
        // and the first match wins. In a frame ending in 0xFC, index 243 never matches, so
        // batteryPosition + 1 stays within the array.
        int start = 1;  // 从索引1开始，每两个字节取一个
        for (int i = start; i < byteArray.length; i += 2) {
            // 使用 String.format 将字节转换为16进制字符串，并添加空格
            String hexString = String.format("%02X ", byteArray[i]);
            // 检查字符串的第一个字符是否是 '7'
            if (hexString.charAt(0) == '7') {
                return i;  // 返回当前索引
            }
        }
        return -1;  // 如果没有找到，返回 -1
    }


    /**
     * Writes the bytes to Logcat at error level as uppercase hex pairs, each followed by a space,
     * e.g. {0x44, 0x7A} logs "44 7A ".
     */
    public void logByteArray(byte[] byteArray) {
        StringBuilder hexBuilder = new StringBuilder();
        for (byte b : byteArray) {
            // 将字节转换为16进制字符串
            String hexString = String.format("%02X ", b);
            hexBuilder.append(hexString);
        }
        // 在Logcat中打印16进制数据
        Log.e("Log", "Hexadecimal representation: " + hexBuilder.toString());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Characteristic callbacks for the device are removed before disconnecting, and the
        // observer is dropped so that disConnected is no longer called for this activity.
        BleManager.getInstance().clearCharacterCallback(bleDevice);
        // Disconnects every device held by the library, not only this one.
        BleManager.getInstance().disconnectAllDevice();
        ObserverManager.getInstance().deleteObserver(this);
        rotateLayout.rotateLoading.stopSound();
    }

    @Override
    public void disConnected(BleDevice device) {
        // Compares by the library key rather than by object identity, so a different BleDevice
        // instance for the same device still closes this screen; a null on either side is ignored.
        if (device != null && bleDevice != null && device.getKey().equals(bleDevice.getKey())) {
            finish();
        }
    }

    /**
     * Rename dialog pre-filled with the current name; Yes updates the header, the deviceName field
     * and SharedPreferences "device_name" under the MAC address, while Cancel changes nothing.
     */
    private View.OnClickListener editOnclick = new View.OnClickListener() {
        public void onClick(View v) {
            final EditText edit = new EditText(DeviceContentActivity.this);
            edit.setText(deviceName);
            new AlertDialog.Builder(DeviceContentActivity.this)
                    .setTitle(getResources().getString(R.string.Text_input))
                    .setView(edit)
                    .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            String text = edit.getText().toString();
                            rotateLayout.setName(text);
                            deviceName = text;
                            SharedPreferences savedDeviceName = getSharedPreferences("device_name", MODE_PRIVATE);
                            SharedPreferences.Editor editor = savedDeviceName.edit();
                            // commit writes synchronously, so the name is stored by the time the
                            // click handler returns.
                            editor.putString(macAddress, deviceName).commit();
                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), null)
                    .show();
        }
    };

    private void setRotateLayout() {
        rotateLayout = new RotateLayout(this, listDeviceLayout);
        rotateLayout.layout2.setVisibility(View.VISIBLE);
        rotateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        rotateLayout.setName(deviceName);
        rotateLayout.saveImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The local timestamp is stored as text beside the MAC and the current scaled
                // value; String.valueOf keeps the full float, not the two decimals shown, and the
                // confirmation dialog follows.
                CharSequence time = DateFormat.format("yyyy-MM-dd kk:mm:ss", Calendar.getInstance().getTime());
                mSQLiteDB.insert_value(macAddress, String.valueOf(value), "" + time);
                dialog();
            }
        });
        rotateLayout.listImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every stored row is read, and the filtering happens in this loop; a row with
                // value "3.0" shows as "3.0kN  -  " followed by its time.
                Cursor cursor = mSQLiteDB.select_value(); // 既有value又有time的cursor
                List<String> headList = new ArrayList<>(); // 對話框列表項
                String head_Item;
                String macName; // 該筆記錄的macaddress
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    macName = cursor.getString(cursor.getColumnIndex("macaddress"));
                    if (macAddress == null) { // 未指定macAddress時列出全部
                        head_Item = cursor.getString(cursor.getColumnIndex("value")) + "kN  -  " + cursor.getString(cursor.getColumnIndex("time"));
                        headList.add(head_Item);
                    } else if (macName.equals(macAddress)) { // 只列出當前裝置的記錄
                        head_Item = cursor.getString(cursor.getColumnIndex("value")) + "kN  -  " + cursor.getString(cursor.getColumnIndex("time"));
                        headList.add(head_Item);
                    }
                }
                cursor.close();
                String[] items = headList.toArray(new String[headList.size()]);
                AlertDialog.Builder builder = new AlertDialog.Builder(DeviceContentActivity.this);
                builder.setTitle(getResources().getString(R.string.Text_save_list));
                // The items have no click listener, so the list is read-only; the single button
                // only closes the dialog.
                builder.setItems(items, null);
                builder.setNegativeButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.show();

            }
        });

        rotateLayout.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Rescales the current value from the old factor in type to the factor for the new
                // position, so the shown number changes without a new frame; e.g. 3.0 at type 3,
                // then position 2, gives 3.0 / 3 = 1.0 and type 1.
                slectItemValue = position;
                if (slectItemValue == 0) {
                    if (type == 2) value = value / 2 * 3;
                    if (type == 1) value = value * 3;
                    type = 3;
                } else if (slectItemValue == 1) {
                    if (type == 3) value = value / 3 * 2;
                    if (type == 1) value = value * 2;
                    type = 2;
                } else if (slectItemValue == 2) {
                    if (type == 3) value = value / 3;
                    if (type == 2) value = value / 2;
                    type = 1;
                }
                setSpeed();
                rotateLayout.valueTextView.setText(String.format("%.2f", value));
            }

            public void onNothingSelected(AdapterView<?> parent) {
                // Only the frame factor goes back to 3; value and type are left as they are.
                slectItemValue = 0;
            }
        });

        rotateLayout.backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }

        });
        rotateLayout.editImage.setOnClickListener(editOnclick);
    }

    /**
     * Confirmation shown after a save; its single button dismisses it.
     */
    protected void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.Text_save));
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Picks an animation speed from 3 to 11 by the band that value falls in; band edges are
     * multiplied by type, so a reading lands in the same band whatever the factor, e.g. 3.0 with
     * type 3 is in [3, 30) and gives speed 6. Negative values get speed 3, and values of 100 ×
     * type or more match no band and leave the speed unchanged.
     */
    private void setSpeed() {
        if (value < (0.01f * type)) {
            rotateLayout.rotateLoading.setSpeed(3);
        } else if ((0.01f * type) <= value && value < (0.1f * type)) {
            rotateLayout.rotateLoading.setSpeed(4);
        } else if ((0.1f * type) <= value && value < (1 * type)) {
            rotateLayout.rotateLoading.setSpeed(5);
        } else if ((1 * type) <= value && value < (10 * type)) {
            rotateLayout.rotateLoading.setSpeed(6);
        } else if ((10 * type) <= value && value < (20 * type)) {
            rotateLayout.rotateLoading.setSpeed(7);
        } else if ((20 * type) <= value && value < (40 * type)) {
            rotateLayout.rotateLoading.setSpeed(8);
        } else if ((40 * type) <= value && value < (80 * type)) {
            rotateLayout.rotateLoading.setSpeed(9);
        } else if ((80 * type) <= value && value < (90 * type)) {
            rotateLayout.rotateLoading.setSpeed(10);
        } else if ((90 * type) <= value && value < (100 * type)) {
            rotateLayout.rotateLoading.setSpeed(11);
        }
    }
}
