package com.sollerio.autogrip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.sollerio.autogrip.Activity.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    /**
     * The test application context, whose package manager and connectivity service the shadows
     * below adjust.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void linksPushHistoryPrevAndNextWalkItAndCloseFinishes() {
        WebActivity web = open("https://example.com/a");
        WebView webView = web.findViewById(R.id.Web_webview);
        View prev = web.findViewById(R.id.Web_btn_prev), next = web.findViewById(R.id.Web_btn_next);
        assertEquals("About", ((TextView) web.findViewById(R.id.Web_title)).getText().toString());
        assertEquals("https://example.com/a", shadowOf(webView).getLastLoadedUrl());

        // True means the activity handled the link itself, here by loading it into the WebView and
        // pushing it onto its history.
        assertTrue(follow(webView, "https://example.com/b"));
        assertEquals("https://example.com/b", shadowOf(webView).getLastLoadedUrl());
        // At the newest entry only the previous button is enabled.
        assertTrue(prev.isEnabled());
        assertFalse(next.isEnabled());

        prev.performClick();
        assertEquals("https://example.com/a", shadowOf(webView).getLastLoadedUrl());
        // Back at the first entry, previous is disabled and next becomes enabled.
        assertFalse(prev.isEnabled());
        assertTrue(next.isEnabled());
        next.performClick();
        assertEquals("https://example.com/b", shadowOf(webView).getLastLoadedUrl());
        assertFalse(next.isEnabled());

        web.findViewById(R.id.Web_imbtn_close).performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void intentLinksOpenAMatchingAppElseTheirFallbackElseSaySo() {
        ComponentName viewer = new ComponentName(context, "com.example.Viewer");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme("gauge");
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(viewer, filter);
        WebActivity web = open("https://example.com/a");
        WebView webView = web.findViewById(R.id.Web_webview);

        follow(webView, "intent://open/#Intent;scheme=gauge;end");
        assertEquals("gauge://open/", shadowOf(web).getNextStartedActivity().getDataString());
        // No app handles scheme other, so the URL-decoded S.browser_fallback_url extra is opened
        // instead.
        follow(webView, "intent://open/#Intent;scheme=other;S.browser_fallback_url=https%3A%2F%2Fexample.com%2Ff;end");
        assertEquals("https://example.com/f", shadowOf(web).getNextStartedActivity().getDataString());
        // Neither a handler nor a fallback: only a toast.
        follow(webView, "intent://open/#Intent;scheme=other;end");
        assertEquals("No app can open this link.", ShadowToast.getTextOfLatestToast());
        // Without the closing ;end Intent.parseUri rejects the link, and the generic error toast
        // is expected.
        follow(webView, "intent://open/#Intent;scheme=other");
        assertEquals("Something went wrong, please try again.", ShadowToast.getTextOfLatestToast());
        // None of the intent links may be loaded into the WebView itself.
        assertEquals("https://example.com/a", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void offlineShowsTheOverlayAndBackOnlineReloads() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network reads as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        WebActivity web = open("https://example.com/a");
        View overlay = web.findViewById(R.id.disconnect_layout);
        // Moves the main looper's clock forward so that delayed connectivity checks get to run.
        idleFor(3);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(R.drawable.disconnect_en, shadowOf(overlay.getBackground()).getCreatedFromResId());

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        idleFor(3);
        assertEquals(View.INVISIBLE, overlay.getVisibility());
        // The reload is expected only after a further three seconds, once, and not at the moment
        // the overlay hides.
        idleFor(3);
        assertEquals(1, shadowOf((WebView) web.findViewById(R.id.Web_webview)).getReloadInvocations());
    }

    @Test
    public void aMissingUrlSaysSoAndCloses() {
        // No url extra; setup() runs creation through resume, where the activity reports the error
        // and finishes.
        WebActivity web = Robolectric.buildActivity(WebActivity.class, new Intent(context, WebActivity.class)).setup().get();
        assertEquals("Something went wrong, please try again.", ShadowToast.getTextOfLatestToast());
        assertTrue(web.isFinishing());
    }

    private WebActivity open(String url) {
        Intent intent = new Intent(context, WebActivity.class).putExtra("title", "About").putExtra("url", url);
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    /**
     * Calls the client's shouldOverrideUrlLoading as the WebView would when a link is clicked.
     */
    private static boolean follow(WebView webView, String url) {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        return client.shouldOverrideUrlLoading(webView, url);
    }

    /**
     * Robolectric's paused main looper runs posted and delayed tasks only as its clock is advanced
     * here.
     */
    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
