/*
 * Builds the home menu in code as a RelativeLayout, sized through Ruler and given ids from
 * GenerateViewId. The constructor creates each child through a private builder and adds it
 * straight away. Later children are positioned BELOW earlier ones by id, so the builders must run
 * in the constructor's order. Two icons change size depending on StaticMethodPack.isPad. The icons
 * and labels are public fields for outside code.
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

public class MenuLayout extends RelativeLayout {
    public ImageView gfsView,aboutView,languageView,homeView,contactView;
    public TextView gftTextView,homeTextView,contactTextView;
    public RelativeLayout tutrol_layout;
    private Ruler ruler;
    ImageView logoView;
    public MenuLayout(Context context) {
        super(context);
        ruler = new Ruler(context);
        setBackgroundResource(R.drawable.home_bg);

        // The order below is required: the label uses gfsView's id, the home and contact icons use
        // gftTextView's id, and each label uses its icon's id. Reordering these calls would point
        // a BELOW rule at a null field.
        gfsView = getGfsView();
        addView(gfsView);

        gftTextView = getGfsTextView();
        addView(gftTextView);

        aboutView = getAboutView();
        addView(aboutView);

        languageView = getLanguageView();
        addView(languageView);

        homeView = getHomeView();
        addView(homeView);

        homeTextView  = getHomeTextView();
        addView(homeTextView);

        contactView = getContactView();
        addView(contactView);

        contactTextView  = getContactTextView();
        addView(contactTextView);

        logoView = getLogoView();
        addView(logoView);

    }

    private ImageView getGfsView() {
        // Assigns the field as well as returning it, so gfsView is already set when the
        // constructor stores the same object again.
        gfsView = new ImageView(getContext());
        gfsView.setId(GenerateViewId.get());
        LayoutParams params = new LayoutParams(ruler.getW(80), ruler.getW(80));
        params.addRule(CENTER_HORIZONTAL);
        params.topMargin = ruler.getH(8);
        gfsView.setLayoutParams(params);
        gfsView.setImageResource(R.drawable.home_icon_gfs);
        return gfsView;
    }

    private TextView getGfsTextView() {
        TextView view = new TextView(getContext());
        view.setId(GenerateViewId.get());
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Centred text placed getW(2) below the big gfs image.
        params.addRule(BELOW,gfsView.getId());
        params.topMargin = ruler.getW(2);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
        view.setTextColor(Color.BLACK);
        view.setText(R.string.Text_gft);
        view.setLayoutParams(params);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    private ImageView getAboutView() {
        aboutView = new ImageView(getContext());
        aboutView.setId(GenerateViewId.get());
        LayoutParams params;
        // Tablets get a getW(12) icon and phones a getW(16) one.
        if(StaticMethodPack.isPad(getContext())){
            params = new LayoutParams(ruler.getW(12), ruler.getW(12));
        } else {
            params = new LayoutParams(ruler.getW(16), ruler.getW(16));
        }
        params.addRule(ALIGN_PARENT_RIGHT);
        aboutView.setLayoutParams(params);
        // These margins go on the params object already passed to setLayoutParams, so they are
        // stored on that same object.
        params.topMargin = ruler.getW(2);
        params.rightMargin = ruler.getW(2);
        aboutView.setPadding(ruler.getW(2),ruler.getW(2),ruler.getW(2),ruler.getW(2));
        aboutView.setImageResource(R.drawable.home_top_btn_tour_guide);
        return aboutView;
    }

    private ImageView getLanguageView() {
        languageView = new ImageView(getContext());
        languageView.setId(GenerateViewId.get());
        LayoutParams params;
        if(StaticMethodPack.isPad(getContext())){
            params = new LayoutParams(ruler.getW(12), ruler.getW(12));
            // The right margin equals the icon's own width, shifting it one icon-width left of the
            // right edge. On a phone this icon spans 16 to 32 units from the right, and aboutView
            // spans 2 to 18.
            params.rightMargin = ruler.getW(12);
        } else {
            params = new LayoutParams(ruler.getW(16), ruler.getW(16));
            params.rightMargin = ruler.getW(16);
        }
        params.addRule(ALIGN_PARENT_RIGHT);
        params.topMargin = ruler.getW(2);
        languageView.setLayoutParams(params);
        languageView.setPadding(ruler.getW(2),ruler.getW(2),ruler.getW(2),ruler.getW(2));
        languageView.setImageResource(R.drawable.home_top_btn_language);
        return languageView;
    }

    private ImageView getHomeView() {
        homeView = new ImageView(getContext());
        homeView.setId(GenerateViewId.get());
        LayoutParams params = new LayoutParams(ruler.getW(30), ruler.getW(30));
        // Left column of the two-button row under the title, inset getW(6) from the left edge.
        params.addRule(BELOW, gftTextView.getId());
        params.topMargin = ruler.getW(2);
        params.leftMargin = ruler.getW(6);
        homeView.setLayoutParams(params);
        homeView.setImageResource(R.drawable.home_btn_about);
        return homeView;
    }

    private TextView getHomeTextView() {
        TextView view = new TextView(getContext());
        view.setId(GenerateViewId.get());
        // Same width and left margin as homeView, so the centred label lines up under the icon.
        LayoutParams params = new LayoutParams(ruler.getW(30), LayoutParams.WRAP_CONTENT);
        params.addRule(BELOW,homeView.getId());
        params.topMargin = ruler.getW(1);
        params.leftMargin = ruler.getW(6);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        view.setTextColor(Color.BLACK);
        view.setText(R.string.Text_about);
        view.setLayoutParams(params);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    private ImageView getContactView() {
        contactView = new ImageView(getContext());
        contactView.setId(GenerateViewId.get());
        LayoutParams params = new LayoutParams(ruler.getW(30), ruler.getW(30));
        // Mirrors homeView in the right column: aligned right, inset getW(6), below the same
        // title.
        params.addRule(ALIGN_PARENT_RIGHT);
        params.addRule(BELOW, gftTextView.getId());
        params.topMargin = ruler.getW(1);
        params.rightMargin = ruler.getW(6);
        contactView.setLayoutParams(params);
        contactView.setImageResource(R.drawable.home_btn_contact);
        return contactView;
    }

    private TextView getContactTextView() {
        TextView view = new TextView(getContext());
        view.setId(GenerateViewId.get());
        // Matches contactView's width and right margin so the label sits directly under it.
        LayoutParams params = new LayoutParams(ruler.getW(30), LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_RIGHT);
        params.addRule(BELOW,contactView.getId());
        params.topMargin = ruler.getW(2);
        params.rightMargin = ruler.getW(6);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        view.setTextColor(Color.BLACK);
        view.setText(R.string.Text_contact);
        view.setLayoutParams(params);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    private ImageView getLogoView() {
        logoView = new ImageView(getContext());
        logoView.setId(GenerateViewId.get());
        // A wide getW(70) by getW(16) logo at the bottom centre, getW(6) above the bottom edge.
        LayoutParams params = new LayoutParams(ruler.getW(70), ruler.getW(16));
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(CENTER_HORIZONTAL);
        params.bottomMargin = ruler.getW(6);
        logoView.setLayoutParams(params);
        logoView.setImageResource(R.drawable.welcom_icon_logo);
        return logoView;
    }



}
