/*
 * Lays out a row in code, with no XML: a vertical LinearLayout padded 12 dp on each side holds two
 * black TextViews made by one helper.
 */
package com.sollerio.autogrip.View;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One row of a device list: the device's name over its detail line.
 */
public class DeviceItemsView extends LinearLayout {
    private int data_id;

    public DeviceItemsView(Context context, String name, String detail) {
        super(context);
        setOrientation(VERTICAL);
        // applyDimension turns 12 dp into pixels for this screen's density; at density 2 that is
        // 24 px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
        // The first line is 22 sp and the second 16 sp; sp sizes also follow the user's font
        // scale.
        addView(getTextView(name, 22));
        addView(getTextView(detail, 16));
    }

    private TextView getTextView(String text, int size) {
        TextView view = new TextView(getContext());
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        view.setTextColor(Color.BLACK);
        view.setText(text);
        return view;
    }

    public void setData_id(int data_id) {
        this.data_id = data_id;
    }
}
