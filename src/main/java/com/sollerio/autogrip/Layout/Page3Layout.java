/*
 * Builds a guide page with a circle image near the top and a caption below it, plus a small tap
 * image with a second caption bottom-aligned to it. The constructor's call order is required,
 * because each caption anchors to the id of the image made by the call before it. Sizes and
 * margins come from the shared ruler, and the tablet check picks a different circle size and
 * larger text.
 */
package com.sollerio.autogrip.Layout;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollerio.autogrip.Module.GenerateViewId;
import com.sollerio.autogrip.Module.Ruler;
import com.sollerio.autogrip.Module.StaticMethodPack;
import com.sollerio.autogrip.R;

public class Page3Layout extends RelativeLayout {
    /**
     * Field initializers run after super(context), so getContext() already returns the page's
     * context here.
     */
    private Ruler ruler = new Ruler(getContext());
    ImageView circleImage;
    ImageView batteryImage;
    /**
     * Reassigned by each caption builder, so after the constructor it refers to the second
     * caption, the one made in getBatteryTextView.
     */
    TextView textView;
    /**
     * Side length of the square circle image: getW(80) on tablets and getW(90) otherwise.
     */
    int width;

    public Page3Layout(Context context) {
        super(context);
        setBackgroundResource(R.drawable.bg_guide);   //引导背景
        getGftView();
        getGftTextView();
        getBattery();
        getBatteryTextView();
    }

    private void getGftView() {
        if (StaticMethodPack.isPad(getContext())) {
            width = ruler.getW(80);
        } else {
            width = ruler.getW(90);
        }
        circleImage = new ImageView(getContext());
        circleImage.setId(GenerateViewId.get());
        // Equal width and height keep the circle square, and CENTER_INSIDE only shrinks the
        // drawable to fit, never crops it.
        RelativeLayout.LayoutParams layoutParams = new LayoutParams(width, width);
        layoutParams.addRule(CENTER_HORIZONTAL);
        layoutParams.topMargin = ruler.getH(10);
        circleImage.setLayoutParams(layoutParams);
        circleImage.setImageResource(R.drawable.bg_circle);  //圈圈
        circleImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        addView(circleImage);
    }

    private void getBattery() {
        batteryImage = new ImageView(getContext());
        batteryImage.setId(GenerateViewId.get());
        // Size and both margins all use getW, so the tap image's place follows the width measure
        // only, not getH.
        RelativeLayout.LayoutParams layoutParams = new LayoutParams(ruler.getW(12), ruler.getW(10));
        layoutParams.topMargin = ruler.getW(6);
        layoutParams.leftMargin = ruler.getW(68);
        batteryImage.setLayoutParams(layoutParams);
        batteryImage.setImageResource(R.drawable.tour_btn_click);  //点击图片
        batteryImage.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(batteryImage);
    }

    private void getGftTextView() {
        textView = new TextView(getContext());
        textView.setId(GenerateViewId.get());
        RelativeLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Requires circleImage to exist already, which is why getGftView runs first in the
        // constructor.
        layoutParams.addRule(RelativeLayout.BELOW,circleImage.getId());
        layoutParams.topMargin = ruler.getH(2);
        layoutParams.leftMargin = ruler.getH(5);

        if (StaticMethodPack.isPad(getContext())) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
        }else {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        }

        textView.setTextColor(Color.WHITE);
        textView.setText(R.string.Text_page3_1);
        textView.setLayoutParams(layoutParams);
        addView(textView);
    }

    private void getBatteryTextView() {
        textView = new TextView(getContext());
        textView.setId(GenerateViewId.get());
        RelativeLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The caption's bottom edge lines up with the tap image's bottom, and the left margin is
        // wider on tablets (35 against 25).
        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM,batteryImage.getId());

        if (StaticMethodPack.isPad(getContext())) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
            layoutParams.leftMargin = ruler.getW(35);
        }else {
            layoutParams.leftMargin = ruler.getW(25);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        }

        textView.setTextColor(Color.WHITE);
        textView.setText(R.string.Text_page3_2);
        textView.setLayoutParams(layoutParams);
        textView.setGravity(Gravity.CENTER);
        addView(textView);
    }
}
