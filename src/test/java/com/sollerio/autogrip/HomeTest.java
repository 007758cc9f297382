/*
 * Covers the splash and the home menu: the splash's timed swap of background and logo and its
 * hand-off to the menu, the tour's two pages and the return, and the intents that the language,
 * About and Contact icons start. Each test builds its activity directly and reads what it started
 * from the activity's shadow, with idleFor moving the main looper's clock.
 */
package com.sollerio.autogrip;

import static com.sollerio.autogrip.GaugeSimulator.content;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sollerio.autogrip.Activity.MainActivity;
import com.sollerio.autogrip.Activity.WebActivity;
import com.sollerio.autogrip.Activity.WelcomeActivity;
import com.sollerio.autogrip.Layout.MenuLayout;
import com.sollerio.autogrip.Layout.Page1Layout;
import com.sollerio.autogrip.Layout.Page3Layout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void splashAnimatesThenOpensTheHomeMenu() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ViewGroup splash = (ViewGroup) content(welcome);
        // At start the background is the first splash image; 500 ms later it and the logo in child
        // 1 have been swapped.
        assertEquals(R.drawable.welcom_bg_01, shadowOf(splash.getBackground()).getCreatedFromResId());
        idleFor(500);
        assertEquals(R.drawable.welcom_bg_02, shadowOf(splash.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.welcom_logo_wireless02, shadowOf(((ImageView) splash.getChildAt(1)).getDrawable()).getCreatedFromResId());
        // Another 1500 ms makes 2 s in all, by which time the splash has started the menu and is
        // finishing.
        idleFor(1500);

        Intent started = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
        assertEquals("the splash leaves nothing scheduled", Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
        // Builds the menu from the intent the splash started, as the app would.
        MenuLayout menu = (MenuLayout) content(Robolectric.buildActivity(MainActivity.class, started).setup().get());
        assertEquals("Grip Force Tester", menu.gftTextView.getText().toString());
    }

    @Test
    public void tourGuideShowsBothPagesThenTheMenu() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MenuLayout menu = (MenuLayout) content(main);
        // The about icon starts the tour; the About web page comes from homeView.
        menu.aboutView.performClick();
        assertTrue(content(main) instanceof Page1Layout);
        content(main).performClick();
        assertTrue(content(main) instanceof Page3Layout);
        content(main).performClick();
        // The same menu instance comes back, not a new one.
        assertEquals(menu, content(main));
    }

    @Test
    public void languageIconOpensTheLanguageSettings() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((MenuLayout) content(main)).languageView.performClick();
        // Only the action is checked, since the settings screen is not part of this app.
        assertEquals(Settings.ACTION_LOCALE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void aboutAndContactOpenTheirPagesInTheWebViewer() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MenuLayout menu = (MenuLayout) content(main);
        menu.homeView.performClick();
        Intent about = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), about.getComponent().getClassName());
        assertEquals("About", about.getStringExtra("title"));
        // Title and url come from string resources, resolved before the intent is sent.
        assertEquals("https://example.com/about", about.getStringExtra("url"));
        menu.contactView.performClick();
        Intent contact = shadowOf(main).getNextStartedActivity();
        assertEquals("Contact", contact.getStringExtra("title"));
        assertEquals("https://example.com/contact", contact.getStringExtra("url"));
    }

    /**
     * Milliseconds here, unlike GaugeTest's helper, which takes seconds.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
