/*
 * Builds the device-list screen in code as a RelativeLayout whose children are sized through Ruler
 * and given ids from GenerateViewId. The constructor adds a ScrollView, then a full-size no-device
 * panel holding a back image. setDeviceItemView rebuilds the rows: it detaches the previous
 * DeviceItemsView rows from deviceLayout and stacks new ones from three parallel lists. The public
 * fields let other code reach the child views. deviceLayout and addIconView must be assigned
 * before setDeviceItemView is called.
 */
package com.sollerio.autogrip.Layout;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sollerio.autogrip.Module.GenerateViewId;
import com.sollerio.autogrip.Module.Ruler;
import com.sollerio.autogrip.R;
import com.sollerio.autogrip.View.DeviceItemsView;

import java.util.ArrayList;

public class ListDeviceLayout extends RelativeLayout {
    public ImageView nodevicebackView;
    public ImageView addIconView;
    public Button addButton;
    public TextView noDeviceTextView;
    /**
     * Rows currently attached to deviceLayout, in display order; setDeviceItemView chains each new
     * row to the previous entry's id and replaces the whole list on every refresh.
     */
    public ArrayList<DeviceItemsView> arrayList = new ArrayList<>();
    public ImageView backView;
    /**
     * Only noDeviceLayout is created in the constructor; deviceLayout is not assigned here, and
     * setDeviceItemView adds and removes rows on it.
     */
    public RelativeLayout deviceLayout,noDeviceLayout;
    private ScrollView scrollView;
    private Ruler ruler;

    public ListDeviceLayout(Context context) {
        super(context);
        ruler = new Ruler(context);
        setBackgroundResource(R.drawable.list_bg);

        // The ScrollView is added first, so the full-size noDeviceLayout added next is drawn above
        // it, because RelativeLayout draws later children on top.
        scrollView = getScrollView();
        addView(scrollView);

        noDeviceLayout = getNoDeviceLayout();
        addView(noDeviceLayout);

        // The back image is a child of noDeviceLayout rather than of this layout, so it shows and
        // hides together with that panel.
        nodevicebackView = getBackView();
        noDeviceLayout.addView(nodevicebackView);
    }

    private ScrollView getScrollView() {
        ScrollView view = new ScrollView(getContext());
        view.setId(GenerateViewId.get());
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
        return view;
    }

    private RelativeLayout getNoDeviceLayout() {
        RelativeLayout view = new RelativeLayout(getContext());
        view.setBackgroundResource(R.drawable.list_bg_no_device);
        view.setId(GenerateViewId.get());
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        view.setLayoutParams(params);
        return view;
    }


    private ImageView getBackView() {
        ImageView view = new ImageView(getContext());
        view.setId(GenerateViewId.get());
        // Width is getW(6) and height getW(9); both margins use getH(2), pinning the icon near the
        // panel's top-left corner.
        LayoutParams params = new LayoutParams(ruler.getW(6), ruler.getW(9));
        params.leftMargin = ruler.getH(2);
        params.topMargin = ruler.getH(2);
        view.setLayoutParams(params);
        view.setImageResource(R.drawable.top_btn_back);
        return view;
    }

    private TextView getNoDeviceTextView() {
        TextView view = new TextView(getContext());
        view.setId(GenerateViewId.get());
        // Fills its parent, and with CENTER gravity the message sits in the middle of the panel.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        view.setTextColor(Color.BLACK);
        view.setText(R.string.Text_no_device);
        view.setLayoutParams(params);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    private Button getAddButton() {
        Button view = new Button(getContext());
        view.setId(GenerateViewId.get());
        // Width getW(55) with height taken from the text; the two rules put it at the bottom
        // centre, raised by getH(15).
        LayoutParams params = new LayoutParams(ruler.getW(55), LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(CENTER_HORIZONTAL);
        params.bottomMargin = ruler.getH(15);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        view.setTextColor(Color.BLACK);
        view.setText(R.string.Text_add_device);
        view.setLayoutParams(params);
        view.setBackgroundColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        return view;
    }


    private RelativeLayout getDeviceLayout() {
        RelativeLayout view = new RelativeLayout(getContext());
        view.setId(GenerateViewId.get());
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        view.setLayoutParams(params);
        return view;
    }

    private ImageView getAddIconView() {
        ImageView view = new ImageView(getContext());
        view.setId(GenerateViewId.get());
        // A getW(15) square pinned to the right edge; RelativeLayout rules only refer to siblings,
        // so this icon must be inside deviceLayout for the first row's BELOW rule to take effect.
        LayoutParams params = new LayoutParams(ruler.getW(15), ruler.getW(15));
        params.addRule(ALIGN_PARENT_RIGHT);
        view.setLayoutParams(params);
        view.setImageResource(R.drawable.list_top_btn_add);
        return view;
    }

    /**
     * Rebuilds the rows from parallel lists indexed by position: data_id sets the count, so dName
     * and dDetail must be at least as long or get() throws IndexOutOfBoundsException. With three
     * ids, row 0 goes below addIconView, row 1 below row 0 and row 2 below row 1, each getH(20)
     * tall.
     */
    public void setDeviceItemView(ArrayList<Integer> data_id, ArrayList<String> dName, ArrayList<String> dDetail) {
        // Old rows are removed first so a refresh never leaves stale rows; an empty data_id still
        // clears the list and adds nothing.
        if (arrayList.size() > 0) {
            for (int i = 0; i < arrayList.size(); i++) {
                deviceLayout.removeView(arrayList.get(i));
            }
            arrayList = new ArrayList<>();
        }
        // Items are stacked: the first below the add icon, each next one below the previous item
        for (int j = 0; j < data_id.size(); j++) {
            DeviceItemsView deviceItemView = new DeviceItemsView(getContext(), dName.get(j), dDetail.get(j));
            deviceItemView.setData_id(data_id.get(j));
            // A fresh id is needed because the next row's BELOW rule points at this id.
            deviceItemView.setId(GenerateViewId.get());
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, ruler.getH(20));
            if (j == 0)
                params.addRule(RelativeLayout.BELOW, addIconView.getId());
            else
                params.addRule(RelativeLayout.BELOW, arrayList.get(j - 1).getId());
            deviceItemView.setLayoutParams(params);
            deviceLayout.addView(deviceItemView);
            arrayList.add(deviceItemView);
        }
    }
}
