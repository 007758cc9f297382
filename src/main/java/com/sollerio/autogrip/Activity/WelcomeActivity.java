/*
 * Splash screen that builds its layout in code, with a logo and a wireless icon sized and placed
 * through Ruler. It swaps the icon and background through three frames at 500 ms intervals. After
 * two seconds it opens MainActivity with a fade and finishes itself.
 */
package com.sollerio.autogrip.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sollerio.autogrip.Module.GenerateViewId;
import com.sollerio.autogrip.Module.Ruler;
import com.sollerio.autogrip.R;

public class WelcomeActivity extends Activity {

    private RelativeLayout relativeLayout;
    ImageView wifiView;
    /**
     * Frame counter shared with the animation runnable: it selects the frame to show and stops the
     * loop at 3.
     */
    int i=0;
    Handler handler = new Handler();
    Handler animationHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        relativeLayout = new RelativeLayout(this);
        setContentView(relativeLayout);
        relativeLayout.setBackgroundResource(R.drawable.welcom_bg_01);
        Ruler ruler = new Ruler(this);

        ImageView imageView = new ImageView(this);
        imageView.setId(GenerateViewId.get());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ruler.getW(85), ruler.getW(28));
        params.leftMargin=ruler.getH(5);
        params.topMargin=ruler.getH(30);
        imageView.setLayoutParams(params);
        imageView.setImageResource(R.drawable.welcom_icon_logo);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        relativeLayout.addView(imageView);

        wifiView = new ImageView(this);
        wifiView.setId(GenerateViewId.get());
        params = new RelativeLayout.LayoutParams(ruler.getW(10), ruler.getW(10));
        // The icon's left edge sits getW(42) past the logo's left edge, inside the logo's getW(85)
        // width, and its top uses getH(28) against the logo's getH(30).
        params.leftMargin=ruler.getH(5)+ruler.getW(42);
        params.topMargin=ruler.getH(28);
        wifiView.setLayoutParams(params);
        wifiView.setImageResource(R.drawable.welcom_logo_wireless01);
        wifiView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        relativeLayout.addView(wifiView);

        // Fires at 2000 ms, after the last animation frame at 1500 ms.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
                // Called right after startActivity so the fade animations replace the default
                // transition.
                WelcomeActivity.this.overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
                // Finishing keeps the splash out of the back stack, so Back from MainActivity does
                // not return here.
                WelcomeActivity.this.finish();
            }
        }, 2000);

        animationHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Frames advance at 500, 1000 and 1500 ms; the runnable stops rescheduling itself
                // once i reaches 3.
                if(i==0){
                    wifiView.setImageResource(R.drawable.welcom_logo_wireless02);
                    relativeLayout.setBackgroundResource(R.drawable.welcom_bg_02);
                }else if(i==1){
                    wifiView.setImageResource(R.drawable.welcom_logo_wireless03);
                    relativeLayout.setBackgroundResource(R.drawable.welcom_bg_03);
                }else if(i==2){
                    wifiView.setImageResource(R.drawable.welcom_logo_wireless03);
                    relativeLayout.setBackgroundResource(R.drawable.welcom_bg_04);
                }
                i++;
                // Trace: the run with i=0 shows wireless02 and bg_02, i=1 shows wireless03 and
                // bg_03, and i=2 shows bg_04; then i becomes 3 and nothing more is posted.
                if(i<3) animationHandler.postDelayed(this, 500);

            }
        }, 500);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the splash early cancels the pending launch of MainActivity.
        handler.removeCallbacksAndMessages(null);
        animationHandler.removeCallbacksAndMessages(null);
    }
}
