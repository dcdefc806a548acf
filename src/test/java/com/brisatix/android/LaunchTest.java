/*
 * Checks the app's launch path and main shell under Robolectric against the stub backend: splash
 * to consent to main, the bottom tabs, the double-Back exit, the forced update dialog,
 * notifications pushed over the server's socket, and the DateUtils countdown formats. Screens are
 * chained by taking each started intent and building the next activity from it, and asynchronous
 * results are awaited with AppTestSupport.idleUntil. The update test puts the server data it
 * changes back in a finally block.
 */
package com.brisatix.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.brisatix.android.utils.DateUtils;
import com.brisatix.android.utils.SPCacheUtils;
import com.brisatix.android.view.activity.LoginActivity;
import com.brisatix.android.view.activity.MessageNotifyCenterActivity;
import com.brisatix.android.view.activity.ShoppingCartNewActivity;
import com.brisatix.android.view.fragment.homeFragment.HomePageFragment;
import com.brisatix.android.view.fragment.homeFragment.MainCategoryFragment;
import com.brisatix.android.view.fragment.homeFragment.PersonalcenterFragment;
import com.google.gson.JsonObject;
import com.brisatix.android.view.MainActivity;
import com.brisatix.android.view.activity.AllowPrivacyActivity;
import com.brisatix.android.view.activity.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.AlertDialog;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.BackendServer;

import static com.brisatix.android.AppTestSupport.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launch with privacy consent; the main shell (bottom tabs, the version check, the
 * socket.io notify banner and badge); the countdown texts.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void setUp() {
        // Called for the stub backend it provides; the result is not kept because each test asks
        // for the server again when it needs it.
        AppTestSupport.server();
    }

    @Test
    public void firstRunAsksConsentThenOpensTheMallFromTheServer() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // With no AllowPrivacy flag stored, the splash's first started screen must be the consent
        // screen.
        AppTestSupport.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent consent = shadowOf(splash).getNextStartedActivity();
        assertEquals(AllowPrivacyActivity.class.getName(), consent.getComponent().getClassName());

        Activity privacy = Robolectric.buildActivity(AllowPrivacyActivity.class, consent).setup().get();
        privacy.findViewById(R.id.tv_confirm).performClick();
        // Agreeing stores the flag that later launches check, and then opens the main shell.
        assertTrue(SPCacheUtils.getBoolean(privacy, "AllowPrivacy", false));
        Intent main = shadowOf(privacy).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        Activity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // the home tab's title comes from the server's flags/home_title
        AppTestSupport.idleUntil(() -> shows(home, "商城"));
    }

    @Test
    public void laterRunsGoStraightToTheMainShell() {
        // Stores the consent flag as if an earlier run had agreed, so the splash skips the consent
        // screen.
        SPCacheUtils.putBoolean(RuntimeEnvironment.getApplication(), "AllowPrivacy", true);
        Activity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppTestSupport.idleUntil(() -> shadowOf(again).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bottomTabsOpenTheCartAskForLoginForTheAccountTabAndSwitchPages() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the trade tab has no page in the shell
        assertFalse(main.findViewById(R.id.rb_home_trade).isShown());
        AppTestSupport.tapWhenShown(main.findViewById(R.id.rb_shopping_cart));
        // The cart tab starts the cart for a result instead of switching the shell's page.
        assertEquals(ShoppingCartNewActivity.class.getName(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
        AppTestSupport.tapWhenShown(main.findViewById(R.id.rb_personal_center));
        // While logged out, the account tab starts login for a result.
        Intent login = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // logged in, the account tab shows its page, and 首页 brings the mall back
        AppTestSupport.logIn("+86 13800138000", "secret123");
        // Feeding RESULT_OK back for the login intent makes the shell react as if login had
        // returned, so it switches to the account page.
        shadowOf(main).receiveResult(login, Activity.RESULT_OK, null);
        AppTestSupport.idleUntil(() -> visibleFragment(main) instanceof PersonalcenterFragment);
        AppTestSupport.tapWhenShown(main.findViewById(R.id.rb_home_pager));
        AppTestSupport.idleUntil(() -> visibleFragment(main) instanceof HomePageFragment);
        AppTestSupport.tapWhenShown(main.findViewById(R.id.rb_home_auction));
        AppTestSupport.idleUntil(() -> visibleFragment(main) instanceof MainCategoryFragment);

        // Back twice within 2 s leaves the app
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        // The first Back only warns; the activity stays.
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    /**
     * The server's app_info says 2.6.0 must be installed: the update dialog comes up. Declining it
     * runs the code's System.exit(0), which would end the test JVM, so the test stops at the dialog.
     */
    @Test
    public void aNewerForcedVersionOnTheServerAsksToUpdate() {
        BackendServer server = AppTestSupport.server();
        JsonObject android = server.store().app_info.getAsJsonObject("android");
        // A deep copy of the android entry, so the finally block can restore it and later tests
        // see the original version info.
        JsonObject before = android.deepCopy();
        // A last_version above the installed one, marked force_update, is what triggers the update
        // dialog.
        android.addProperty("last_version", "2.6.0");
        android.addProperty("update_type", "force_update");
        android.addProperty("download_url", server.baseUrl() + "download/app.apk");
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            AppTestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            assertEquals("检查到有新版本，是否要更新？", shadowOf(dialog).getMessage().toString());
        } finally {
            // Puts the saved entry back even when an assertion fails.
            server.store().app_info.add("android", before);
        }
    }

    @Test
    public void aNotificationFromTheServerSlidesInAndMarksTheAccountTab() {
        BackendServer server = AppTestSupport.server();
        AppTestSupport.logIn("+86 13900139000", "secret456");
        // The user id comes from the cached login token, so it matches the account logged in just
        // before.
        int userId = Integer.parseInt(SPCacheUtils.getLoginToken(RuntimeEnvironment.getApplication()).getId());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until the app's socket has joined this user's room on the server, so the pushed
        // notice has a listener.
        AppTestSupport.idleUntil(() -> !server.socket().server().getRoomOperations("user:" + userId).getClients().isEmpty());

        server.notifyUser(userId, "发货通知", "您的订单已发货");
        AppTestSupport.idleUntil(() -> shows(main, "发货通知") && shows(main, "您的订单已发货"));
        // the unread mark: a dot on 我的, on screen once the tab bar has slid up
        View badge = main.findViewById(R.id.iv_badge);
        Rect dot = new Rect();
        Rect mine = new Rect();
        // The badge must be on screen and lie within the account tab's visible rectangle, which
        // shows that it marks that tab.
        AppTestSupport.idleUntil(() -> AppTestSupport.onScreen(badge) && badge.getGlobalVisibleRect(dot)
                && main.findViewById(R.id.rb_personal_center).getGlobalVisibleRect(mine) && mine.contains(dot));

        server.notifyUser(userId, "退款通知", "退款已到账");
        // The count is read from the store after the second notice, so the expected text uses the
        // same unread count the server holds.
        int unread = server.store().unreadCount(userId);
        AppTestSupport.idleUntil(() -> shows(main, "另有其他" + unread + "个通知，点击查看>>"));

        // a tap on the banner, once it has slid in, opens the message centre
        AppTestSupport.tap(slidIn(main));
        assertEquals(MessageNotifyCenterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // a swipe up puts the next banner away at once (it rests 3 s otherwise) and opens nothing
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        server.notifyUser(userId, "物流通知", "包裹已签收");
        AppTestSupport.idleUntil(() -> shows(main, "包裹已签收"));
        // A negative drag of 60 pixels moves the banner upward.
        AppTestSupport.drag(slidIn(main), -60);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // Once swiped away, the banner content is no longer attached to the window.
        assertNull(main.getWindow().getDecorView().findViewById(R.id.ll_notify_content));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** The notify banner's content, once the banner has slid down into place. */
    private static View slidIn(MainActivity main) {
        View banner = main.getWindow().getDecorView().findViewById(R.id.ll_notify_content);
        // The banner's parent is the view that slides, and a translationY of 0 means it has
        // reached its resting place.
        AppTestSupport.idleUntil(() -> ((View) banner.getParent()).getTranslationY() == 0);
        return banner;
    }

    @Test
    public void countdownTextsCarryWholeHoursAndMinutes() {
        // 90061 s = 86400 (1 day) + 3600 + 60 + 1, which gives 1天01时01分01秒.
        assertEquals("1天01时01分01秒", DateUtils.changeSpace(90061));
        assertEquals("01时00分00秒", DateUtils.changeSpace(3600));
        // 3660 s = 1 hour and 60 seconds, so the time reads 01:01:00.
        assertEquals("01:01:00", DateUtils.change(3660));
        assertEquals("01小时00分钟00秒", DateUtils.change1(3600));
        // 125 s = 2 minutes and 5 seconds; with no whole hour, the hour part is left out.
        assertEquals("02分钟05秒", DateUtils.change1(125));
        // changeTime does not split off days, so 90061 s is 25 whole hours plus 1 minute and 1
        // second.
        assertEquals("25:01:01", DateUtils.changeTime(90061));
        assertEquals("01:00:00", DateUtils.changeTime(3600));
    }

    /**
     * Returns the first fragment in the support manager whose isVisible is true, or null when none
     * is; the tabs test uses it to tell which page the shell shows.
     */
    static Fragment visibleFragment(AppCompatActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }
}
