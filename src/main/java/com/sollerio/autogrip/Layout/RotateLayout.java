/*
 * Builds the main reading screen inside a full-size child RelativeLayout that is attached to the
 * layout passed in, so every view goes into layout2 rather than into this RotateLayout. A spinning
 * ring at the top frames a large numeric reading and a "kN" label. A jaw spinner sits above a
 * bottom logo, with list, save and drop-down icons around it. Back, title, edit and battery views
 * form the top row. The views are public fields, and setName replaces the title text.
 */
package com.sollerio.autogrip.Layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.sollerio.autogrip.Module.GenerateViewId;
import com.sollerio.autogrip.Module.Ruler;
import com.sollerio.autogrip.Module.StaticMethodPack;
import com.sollerio.autogrip.R;
import com.sollerio.autogrip.View.RotateLoading;

public class RotateLayout extends RelativeLayout {

    public RotateLoading rotateLoading;
    public ImageView logoImage;
    public ImageView saveImage;
    public ImageView listImage;
    public ImageView editImage;
    public TextView valueTextView;
    public TextView batteryTextView;
    public TextView titleView;
    public ArrayAdapter<String> jawAdapter;
    public ImageView backImage;
    public ImageView batteryImage;
    //语言切换图标显示
    public ImageView languageView;
    private String name;
    public Spinner spinner;
    public RelativeLayout layout2;
    boolean aBoolean = false;

    /**
     * This initializer runs before the constructor body, so the ruler can be used throughout the
     * constructor.
     */
    Ruler ruler = new Ruler(getContext());

    public RotateLayout(Context context, RelativeLayout layout) {
        super(context);

        // layout2 fills the given parent and is added to it at once, so the parent must not be
        // null.
        layout2 = new RelativeLayout(context);
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layout2.setLayoutParams(layoutParams2);
        layout2.setBackgroundResource(R.drawable.bg_n);
        layout.addView(layout2);

        // Side length of the loading ring, reused below to place the reading and the unit label
        // inside the ring.
        int width;
        if (StaticMethodPack.isPad(getContext())) {
            width = ruler.getW(80);
        }else {
            width = ruler.getW(90);
        }


        //圆形loading
        rotateLoading = new RotateLoading(getContext());
        rotateLoading.setId(GenerateViewId.get());
        LayoutParams layoutParams = new LayoutParams(width, width);
        layoutParams.addRule(CENTER_HORIZONTAL);
        layoutParams.topMargin = ruler.getH(10);
        rotateLoading.setLayoutParams(layoutParams);
        layout2.addView(rotateLoading);
        // The ring starts spinning as soon as the layout is built.
        rotateLoading.start();

        //下边的logo图片
        logoImage = new ImageView(getContext());
        logoImage.setId(GenerateViewId.get());
        RelativeLayout.LayoutParams layoutParams8 = new RelativeLayout.LayoutParams(ruler.getW(40), ruler.getW(15));
        layoutParams8.addRule(CENTER_HORIZONTAL);
        layoutParams8.addRule(ALIGN_PARENT_BOTTOM);
        layoutParams8.bottomMargin = ruler.getH(2);
        logoImage.setLayoutParams(layoutParams8);
        logoImage.setImageResource(R.drawable.home_foot_new_logo);
        layout2.addView(logoImage);

        // Converts 50dp to pixels by screen density, e.g. 150 px at density 3.0. It is used as the
        // spinner height and as the side of the three square icons so that they line up with the
        // spinner.
        int height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                50, getResources().getDisplayMetrics());
        spinner = new Spinner(getContext());
        spinner.setId(GenerateViewId.get());
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(ruler.getW(50), height);
        layoutParams1.addRule(CENTER_HORIZONTAL);
        // Placed above the logo, which is pinned to the bottom, so the spinner's height on screen
        // follows the logo.
        layoutParams1.addRule(ABOVE,logoImage.getId());

        layoutParams1.bottomMargin = ruler.getH(4);
        spinner.setBackgroundResource(R.drawable.textview_layout);
        spinner.setLayoutParams(layoutParams1);
        spinner.setGravity(Gravity.CENTER);
        layout2.addView(spinner);

        String[] jawNames = getResources().getStringArray(R.array.jaw);
        // Spinner entries come from the jaw string array, each drawn with the spinner_item layout.
        jawAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, jawNames);
        spinner.setAdapter(jawAdapter);
        jawAdapter.notifyDataSetChanged();


        //数据保存图标
        saveImage = new ImageView(getContext());
        saveImage.setId(GenerateViewId.get());
        RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(height, height);
        // The save icon sits right of the spinner and the list icon left of it, both
        // bottom-aligned with it.
        layoutParams4.addRule(ALIGN_BOTTOM,spinner.getId());
        layoutParams4.addRule(RIGHT_OF,spinner.getId());
        layoutParams4.leftMargin = ruler.getH(1.5);
        saveImage.setLayoutParams(layoutParams4);
        saveImage.setImageResource(R.drawable.data_btn_save);
        layout2.addView(saveImage);

        //数据列表图标
        listImage = new ImageView(getContext());
        listImage.setId(GenerateViewId.get());
        RelativeLayout.LayoutParams layoutParams5 = new RelativeLayout.LayoutParams(height, height);
        layoutParams5.addRule(ALIGN_BOTTOM,spinner.getId());
        layoutParams5.addRule(LEFT_OF,spinner.getId());
        layoutParams5.rightMargin = ruler.getH(1.5);
        listImage.setLayoutParams(layoutParams5);
        listImage.setImageResource(R.drawable.data_btn_list);
        layout2.addView(listImage);

        //数据列表下拉图标
        ImageView iconImage = new ImageView(getContext());
        iconImage.setId(GenerateViewId.get());
        RelativeLayout.LayoutParams layoutParams6 = new RelativeLayout.LayoutParams(height, height);
        layoutParams6.addRule(ALIGN_BOTTOM,spinner.getId());
        // ALIGN_RIGHT lays this icon over the spinner's right end, inset by one unit, rather than
        // beside it.
        layoutParams6.addRule(ALIGN_RIGHT,spinner.getId());
        layoutParams6.rightMargin = ruler.getH(1);
        iconImage.setLayoutParams(layoutParams6);
        iconImage.setImageResource(R.drawable.data_icon_menu_down);
        layout2.addView(iconImage);

        //返回图标
        backImage = new ImageView(getContext());
        backImage.setId(GenerateViewId.get());
        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(ruler.getW(5), ruler.getW(7));
        layoutParams3.leftMargin = ruler.getH(2);
        layoutParams3.topMargin = ruler.getH(2);
        backImage.setLayoutParams(layoutParams3);
        backImage.setImageResource(R.drawable.top_btn_back);
        layout2.addView(backImage);

        //电池图片
        batteryImage = new ImageView(getContext());
        batteryImage.setId(GenerateViewId.get());
        RelativeLayout.LayoutParams layoutParams9 = new RelativeLayout.LayoutParams(ruler.getW(12), ruler.getW(9));
        layoutParams9.addRule(ALIGN_PARENT_RIGHT);
        layoutParams9.topMargin = ruler.getH(1.8);
        layoutParams9.rightMargin = ruler.getH(2);
        batteryImage.setLayoutParams(layoutParams9);
        batteryImage.setImageResource(R.drawable.icon_battery_00);  //0电量图片
        layout2.addView(batteryImage);

        //kn
        TextView textView = new TextView(getContext());
        textView.setId(GenerateViewId.get());
        LayoutParams layoutParams16 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams16.addRule(CENTER_HORIZONTAL);
        // Uses the same getH(10) top offset as the ring, plus width/8*5 with integer division
        // first. For width 900 that is 112*5 = 560 px below the ring's top, while the reading
        // below sits at 112*3 = 336.
        layoutParams16.topMargin = ruler.getH(10) + width/8 * 5;
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
        textView.setTextColor(Color.BLACK);
        textView.setText("kN");
        textView.setLayoutParams(layoutParams16);
        textView.setGravity(Gravity.CENTER);
        layout2.addView(textView);

        //大数值
        valueTextView = new TextView(getContext());
        valueTextView.setId(GenerateViewId.get());
        // Full width with centred gravity keeps the number centred whatever its digit count, and
        // setLines(1) stops it from wrapping.
        LayoutParams layoutParams15 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams15.addRule(CENTER_HORIZONTAL);
        layoutParams15.topMargin = ruler.getH(10) + width/8 * 3;
        valueTextView.setTextColor(Color.BLACK);
        valueTextView.setLines(1);
        valueTextView.setText("0.0");
        // The font is read from the app's assets each time a RotateLayout is built.
        Typeface fontFace = Typeface.createFromAsset(getContext().getAssets(), "fonts/hemi_head_bd_it.ttf");
        valueTextView.setTypeface(fontFace);

        if (StaticMethodPack.isPad(getContext())) {
            valueTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 72);
        }else {
            valueTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 48);
        }

        valueTextView.setLayoutParams(layoutParams15);
        valueTextView.setGravity(Gravity.CENTER);
        layout2.addView(valueTextView);

        //标题添加
        titleView = new TextView(getContext());
        titleView.setId(GenerateViewId.get());
        RelativeLayout.LayoutParams layoutParams7 = new RelativeLayout.LayoutParams(ruler.getW(20), ruler.getW(9));
        // The title is centred across layout2 and bottom-aligned with the back icon, which puts
        // both in the top row.
        layoutParams7.addRule(CENTER_HORIZONTAL, backImage.getId());
        layoutParams7.addRule(ALIGN_BOTTOM, backImage.getId());
        layoutParams7.topMargin = ruler.getH(2);
        if (StaticMethodPack.isPad(getContext())) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        }else {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        }
        titleView.setTextColor(Color.BLACK);
        titleView.setText("");
        titleView.setLayoutParams(layoutParams7);
        titleView.setGravity(Gravity.CENTER);
        titleView.setLines(1);
        // With a fixed getW(20) width, one line and middle ellipsis, a long name keeps its start
        // and end and loses its middle.
        titleView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        layout2.addView(titleView);

        //编辑标题图标
        editImage = new ImageView(getContext());
        editImage.setId(GenerateViewId.get());
        RelativeLayout.LayoutParams layoutParams10 = new RelativeLayout.LayoutParams(ruler.getW(7), ruler.getW(5));
        // Places the pencil icon directly to the title's left.
        layoutParams10.addRule(LEFT_OF,titleView.getId());
        layoutParams10.leftMargin = ruler.getH(1);
        layoutParams10.topMargin = ruler.getH(2.5);
        editImage.setLayoutParams(layoutParams10);
        editImage.setImageResource(R.drawable.btn_pencil);
        layout2.addView(editImage);

    }

    /**
     * Stores the name and shows it in titleView, which exists once the constructor has run.
     */
    public void setName(String name) {
        this.name = name;
        titleView.setText(name);
    }

    /**
     * Each call makes a new top-right language icon with a fresh id and stores it in languageView,
     * but does not attach it, so the caller must add the returned view.
     */
    private ImageView getLanguageView() {
        languageView = new ImageView(getContext());
        languageView.setId(GenerateViewId.get());
        RelativeLayout.LayoutParams layoutParams10 = new RelativeLayout.LayoutParams(ruler.getW(8), ruler.getW(8));
        layoutParams10.addRule(ALIGN_PARENT_RIGHT);
        layoutParams10.topMargin = ruler.getH(2.2);
        layoutParams10.rightMargin = ruler.getW(2);
        languageView.setLayoutParams(layoutParams10);
        languageView.setImageResource(R.drawable.home_top_btn_language);
        return languageView;
    }

}
