/*
 * Builds a guide page as a RelativeLayout: a large circle image, a small button drawn over it and
 * a centred text line. The constructor calls three builders in turn, and each one adds its view
 * itself. The circleImage field is reused, and the text's position depends on the last view it
 * holds.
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
import com.sollerio.autogrip.R;

public class Page1Layout extends RelativeLayout{
    TextView textView;
    ImageView circleImage,tourImage;
    /**
     * Field initializers run after super(context) returns, so getContext() already returns the
     * constructor's context here.
     */
    private Ruler ruler = new Ruler(getContext());
    public Page1Layout(Context context) {
        super(context);
        setBackgroundResource(R.drawable.bg_guide);

        // Order matters: getTour overwrites circleImage, so the text added by getGftTextView lands
        // below the tour button, not the big circle.
        getGftView();
        getTour();
        getGftTextView();
    }
    private void getGftView() {
        circleImage = new ImageView(getContext());
        circleImage.setId(GenerateViewId.get());
        LayoutParams params = new LayoutParams(ruler.getW(80), ruler.getW(80));
        params.addRule(CENTER_HORIZONTAL);
        params.topMargin = ruler.getH(8);
        circleImage.setLayoutParams(params);
        circleImage.setImageResource(R.drawable.bg_circle);
        addView(circleImage);
    }
    private void getTour() {
        // Reuses circleImage; the circle stays in the layout, but the field now refers to this
        // button.
        circleImage = new ImageView(getContext());
        circleImage.setId(GenerateViewId.get());
        LayoutParams params = new LayoutParams(ruler.getW(16), ruler.getW(16));
        params.leftMargin = ruler.getW(22);
        // The top offset is the circle's getH(8) top margin plus getW(62), and the left margin is
        // getW(22). This places the getW(16) button inside the circle's getW(80) box.
        params.topMargin = ruler.getH(8)+ruler.getW(62);
        circleImage.setLayoutParams(params);
        circleImage.setImageResource(R.drawable.tour_btn_click);
        addView(circleImage);
    }

    private void getGftTextView() {
        textView = new TextView(getContext());
        textView.setId(GenerateViewId.get());
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // circleImage holds the tour button at this point, so the text starts getW(4) below that
        // button.
        params.addRule(BELOW,circleImage.getId());
        params.topMargin = ruler.getW(4);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setTextColor(Color.WHITE);
        textView.setText(R.string.Text_page1);
        textView.setLayoutParams(params);
        textView.setGravity(Gravity.CENTER);
        addView(textView);
    }
}
