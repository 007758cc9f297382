/*
 * Shows the web page given by the starting intent's "url" extra, with its optional "title" extra
 * as heading, in a WebView with zoom and JavaScript on. The WebViewClient intercepts link clicks
 * and records them in the prevPages and nextPages stacks. The prev and next buttons walk through
 * those stacks, while currentUrl holds the page last loaded. A runnable posted on handler checks
 * connectivity every three seconds, and onDestroy removes it.
 */
package com.sollerio.autogrip.Activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.sollerio.autogrip.Module.StaticMethodPack;
import com.sollerio.autogrip.R;

import java.net.URISyntaxException;
import java.util.Locale;
import java.util.Stack;

public class WebActivity extends AppCompatActivity {
    private WebView webView;
    private Stack<String> prevPages,nextPages;
    private String currentUrl;
    private Handler handler;
    private View.OnClickListener OnPrevPageClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Stack.pop throws EmptyStackException on an empty stack, so this must only run while
            // prevPages has an entry. Example: visiting A then B gives prev=[A], current=B; a
            // click makes next=[B], current=A and empties prev, which disables this button.
            nextPages.push(currentUrl);
            currentUrl = prevPages.pop();
            webView.loadUrl(currentUrl);
            if(prevPages.size()==0) v.setEnabled(false);
            findViewById(R.id.Web_btn_next).setEnabled(true);
        }
    };

    private View.OnClickListener OnNextPageClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Mirror of the prev listener: it needs nextPages non-empty and moves currentUrl onto
            // prevPages, so a later prev click can return to it.
            prevPages.push(currentUrl);
            currentUrl = nextPages.pop();
            webView.loadUrl(currentUrl);
            if(nextPages.size()==0) v.setEnabled(false);
            findViewById(R.id.Web_btn_prev).setEnabled(true);
        }
    };
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("intent://")){
                try {
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    if (intent != null) {
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        // Clearing the component and, where supported, the selector stops the link
                        // from naming a specific activity. Only activities matching its action,
                        // data and browsable category can then resolve.
                        intent.setComponent(null);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                            intent.setSelector(null);
                        }
                        if (getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                            startActivity(intent);
                        }else{
                            // No installed app handles the link, so the browser_fallback_url extra
                            // carried in the intent URI is opened with a plain ACTION_VIEW
                            // instead.
                            String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                            if(fallbackUrl != null) {
                                Intent fallback = new Intent(Intent.ACTION_VIEW, Uri.parse(fallbackUrl));
                                startActivity(fallback);
                            }else{
                                Toast.makeText(getApplicationContext(), R.string.Message_video_error,Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(),R.string.Message_Something_Error,Toast.LENGTH_SHORT).show();
                }
            }else{
                // Returning the default result lets the WebView load the current page itself,
                // without touching history.
                if(url.equals(currentUrl)){
                    return super.shouldOverrideUrlLoading(view, url);
                }else{
                    // A new page: the current one becomes back history and forward history is
                    // discarded. The page is loaded here by hand because the method returns true.
                    prevPages.push(currentUrl);
                    nextPages.clear();
                    view.loadUrl(url);
                    currentUrl = url;
                    findViewById(R.id.Web_btn_prev).setEnabled(true);
                    findViewById(R.id.Web_btn_next).setEnabled(false);
                }
            }
            return true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        // Language plus country with no separator, e.g. zh and TW give zhTW; only zhTW and zhCN
        // get Chinese offline artwork here.
        String webLocal=Locale.getDefault().getLanguage()+Locale.getDefault().getCountry();
        if (!StaticMethodPack.isNetworkConnecting(WebActivity.this)) {
            if (webLocal.equals("zhTW")) {
                findViewById(R.id.disconnect_layout).setBackgroundResource(R.drawable.disconnect_ch);
            }else if(webLocal.equals("zhCN")){
                findViewById(R.id.disconnect_layout).setBackgroundResource(R.drawable.disconnect_cn);
            } else {
                findViewById(R.id.disconnect_layout).setBackgroundResource(R.drawable.disconnect_en);
            }
        }
        handler = new Handler();
        // The first connectivity check runs three seconds after creation; if the device starts
        // offline, the overlay background is already chosen above.
        handler.postDelayed(runnable, 3000);
        String title = getIntent().getStringExtra("title");
        if(title!=null) ((TextView)findViewById(R.id.Web_title)).setText(title);
        currentUrl = getIntent().getStringExtra("url");
        Log.e("currentUrl","currentUrl");
        if(currentUrl==null){
            Toast.makeText(getApplicationContext(),R.string.Message_Something_Error,Toast.LENGTH_SHORT).show();
            this.finish();
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // Semi-transparent black status bar; setStatusBarColor exists only from Lollipop on.
            getWindow().setStatusBarColor(0xCC000000);
        }

        prevPages = new Stack<>();
        nextPages = new Stack<>();

        webView = findViewById(R.id.Web_webview);
        WebSettings settings = webView.getSettings();
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setJavaScriptEnabled(true);

        webView.setWebViewClient(webViewClient);
        webView.loadUrl(currentUrl);


        findViewById(R.id.Web_imbtn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.Web_btn_next).setOnClickListener(OnNextPageClick);

        findViewById(R.id.Web_btn_prev).setOnClickListener(OnPrevPageClick);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending runnable ends its self-rescheduling loop, which would otherwise
        // keep touching this activity's views.
        handler.removeCallbacks(runnable);
    }

    // Polls the connection every 3 seconds, showing the offline overlay or reloading once back online
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if(!StaticMethodPack.isNetworkConnecting(WebActivity.this)){
                findViewById(R.id.disconnect_layout).setVisibility(View.VISIBLE);
                // Unlike the check in onCreate, any Chinese locale whose country is not CN, such
                // as zh with HK, gets disconnect_ch here.
                if (Locale.getDefault().getLanguage().equals(Locale.CHINESE.getLanguage())) {
                    findViewById(R.id.disconnect_layout).setBackgroundResource(Locale.getDefault().getCountry().equals("CN") ? R.drawable.disconnect_cn : R.drawable.disconnect_ch);
                } else {
                    findViewById(R.id.disconnect_layout).setBackgroundResource(R.drawable.disconnect_en);
                }
            }else{
                // A visible overlay means the previous check found no connection, so the page is
                // reloaded once, on the first check after coming back online.
                if(findViewById(R.id.disconnect_layout).getVisibility()== View.VISIBLE){
                    webView.reload();
                }
                findViewById(R.id.disconnect_layout).setVisibility(View.INVISIBLE);
            }
            Log.e("run","run");
            // Reschedules itself, so checks continue every three seconds until onDestroy removes
            // the callback.
            handler.postDelayed(this, 3000);
        }
    };
}
