package com.sollerio.autogrip.Module;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The saved readings: one row per save, with the gauge's MAC address, the value as shown and the
 * time. Column 0 is the row id.
 */
public class SQLiteDB extends SQLiteOpenHelper {
    private static final String DB_NAME = "autogrip.db";
    private static final String TABLE = "grip_value";

    public SQLiteDB(Context context) {
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, macaddress TEXT, value TEXT, time TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    public void insert_value(String macaddress, String value, String time) {
        ContentValues values = new ContentValues();
        values.put("macaddress", macaddress);
        values.put("value", value);
        values.put("time", time);
        getWritableDatabase().insert(TABLE, null, values);
    }

    // Every saved reading, oldest first.
    public Cursor select_value() {
        return getReadableDatabase().query(TABLE, null, null, null, null, null, "id");
    }
}
