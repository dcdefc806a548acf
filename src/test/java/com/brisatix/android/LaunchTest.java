package com.brisatix.android;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.brisatix.android.utils.SPCacheUtils;
import com.brisatix.android.view.MainActivity;
import com.brisatix.android.view.activity.AllowPrivacyActivity;
import com.brisatix.android.view.activity.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A1: the launch with privacy consent, and A2's main shell built from the server's answers. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void setUp() {
        AppTestSupport.server();
    }

    @Test
    public void firstRunAsksConsentThenOpensTheMallFromTheServer() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppTestSupport.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent consent = shadowOf(splash).getNextStartedActivity();
        assertEquals(AllowPrivacyActivity.class.getName(), consent.getComponent().getClassName());

        Activity privacy = Robolectric.buildActivity(AllowPrivacyActivity.class, consent).setup().get();
        privacy.findViewById(R.id.tv_confirm).performClick();
        assertTrue(SPCacheUtils.getBoolean(privacy, "AllowPrivacy", false));
        Intent main = shadowOf(privacy).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        Activity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // the home tab's title comes from the server's flags/home_title
        AppTestSupport.idleUntil(() -> shows(home, "商城"));
    }

    @Test
    public void laterRunsGoStraightToTheMainShell() {
        SPCacheUtils.putBoolean(RuntimeEnvironment.getApplication(), "AllowPrivacy", true);
        Activity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppTestSupport.idleUntil(() -> shadowOf(again).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    private static boolean shows(Activity activity, String text) {
        ArrayList<View> views = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : views) {
            if (view.isShown()) {
                return true;
            }
        }
        return false;
    }
}
