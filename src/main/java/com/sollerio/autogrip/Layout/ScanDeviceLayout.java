/*
 * Builds a device scan screen with a back icon at the top left, a refresh button at the top right
 * and a list below the back icon. Private builders create each view, and the constructor stores
 * them in public fields and adds them. The order matters, because the list is placed under
 * backView's id.
 */
package com.sollerio.autogrip.Layout;

import android.content.Context;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.sollerio.autogrip.Module.GenerateViewId;
import com.sollerio.autogrip.Module.Ruler;
import com.sollerio.autogrip.R;

public class ScanDeviceLayout extends RelativeLayout {

    private Ruler ruler;
    public ImageView backView;
    public ImageView scanButton;
    public ListView listView;

    public ScanDeviceLayout(Context context) {
        super(context);
        // Set before any builder runs, since all of them size their views with the ruler.
        ruler = new Ruler(context);
        setBackgroundResource(R.drawable.list_bg);  //改变背景颜色的
        addView(backView = getBackView());
        addView(scanButton = getScanButton());
        // Built last because getListView reads backView.getId(), which is only valid once backView
        // has been assigned.
        addView(listView = getListView());
    }

    private ListView getListView() {
        ListView listView = new ListView(getContext());
        listView.setId(GenerateViewId.get());
        RelativeLayout.LayoutParams layoutParams;
        // Full width less 2-unit side margins, with the height wrapping the list's content.
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.BELOW, backView.getId());
        layoutParams.rightMargin = ruler.getH(2);
        layoutParams.leftMargin = ruler.getH(2);
        layoutParams.topMargin = ruler.getH(2);
        listView.setLayoutParams(layoutParams);
        return listView;
    }

    private ImageView getBackView() {
        ImageView backView = new ImageView(getContext());
        backView.setId(GenerateViewId.get());
        RelativeLayout.LayoutParams layoutParams;
        layoutParams = new LayoutParams(ruler.getW(6), ruler.getW(9));
        layoutParams.leftMargin = ruler.getH(2);
        layoutParams.topMargin = ruler.getH(2);
        backView.setLayoutParams(layoutParams);
        backView.setImageResource(R.drawable.top_btn_back);
        return backView;
    }

    private ImageView getScanButton() {
        ImageView imageView = new ImageView(getContext());
        imageView.setId(GenerateViewId.get());
        RelativeLayout.LayoutParams layoutParams;
        layoutParams = new LayoutParams(ruler.getW(15), ruler.getW(15));
        // Pinned to the right edge with no margins, and to the top by RelativeLayout's default.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        imageView.setLayoutParams(layoutParams);
        imageView.setImageResource(R.drawable.paring_btn_refresh);
        return imageView;
    }
}
