package com.brisatix.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.utils.SPCacheUtils;
import com.brisatix.android.utils.SingleRequestQueue;
import com.youth.banner.Banner;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import java.util.ArrayList;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.function.IntSupplier;

import stubserver.BackendServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test helpers: the backend replacement on a free port, a seed user's login, a bounded wait on the main looper, what a screen shows or starts, and a finger's taps and drags on it. */
public final class AppTestSupport {

    private static final Duration FRAME = Duration.ofMillis(16);

    private static BackendServer server;

    private AppTestSupport() {
    }

    /** Starts stubs/server once per JVM and points the app's API setting at it (before API is loaded). */
    public static synchronized BackendServer server() {
        device();
        if (server == null) {
            try {
                server = BackendServer.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("api.base", server.baseUrl());
        }
        return server;
    }

    /**
     * Makes Robolectric's device behave as a phone's where the tests rely on it: frames come with
     * the time the tests idle, not at once whenever one is asked for (which moves the clock on by
     * itself). Otherwise a screen is laid out before the test's first step, and a ViewPager turned
     * then (the cart's tabs) smooth-scrolls, which never moves here.
     */
    public static void device() {
        ShadowChoreographer.setPaused(true);
    }

    /**
     * Logs a seed user in on the server (POST sessions, as LoginNumberActivity does) and keeps the
     * answer where the app keeps it, for tests whose job starts behind the login (AccountTest tests the
     * login screen itself).
     */
    public static void logIn(String phone, String password) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(server().baseUrl() + "sessions").openConnection();
            connection.setDoOutput(true);
            connection.getOutputStream().write(("session[phone_number]=" + URLEncoder.encode(phone, "UTF-8")
                    + "&session[password]=" + URLEncoder.encode(password, "UTF-8")).getBytes(StandardCharsets.UTF_8));
            try (Scanner answer = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A")) {
                SPCacheUtils.putString(RuntimeEnvironment.getApplication(), "loginToken", answer.next());
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Idles the main looper until the condition holds; answers from the server arrive on other threads.
     * Bounded by 30 s of real time: each step lets only a frame pass on the looper, and a step of the
     * home screen takes ~90 ms on a loaded 2-core machine, so MainActivity's version check (due 1.5 s
     * after start) came after 8-10 s there.
     */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(FRAME);
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 30 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** How many of the app's requests to a URL holding urlPart have had their answer handled, counted from now. */
    static IntSupplier answers(String urlPart) {
        AtomicInteger count = new AtomicInteger();
        SingleRequestQueue.getRequestQueue(RuntimeEnvironment.getApplication()).addRequestFinishedListener(request -> {
            if (request.getUrl().contains(urlPart)) {
                count.incrementAndGet();
            }
        });
        return count::get;
    }

    /** The activity that the screen started last; fails when it started none. */
    static Intent next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static boolean shows(Activity activity, String text) {
        return find(activity, text) != null;
    }

    static View find(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    /** Whether the whole view, at its own scale, is laid out on its window's screen (320 x 470 px by default), not cut off by a parent. */
    static boolean onScreen(View view) {
        Rect visible = new Rect();
        // >=: a parent's fractional translation can round the visible rect a pixel larger
        return view.isShown() && view.getGlobalVisibleRect(visible)
                && visible.width() >= view.getWidth() * view.getScaleX() && visible.height() >= view.getHeight() * view.getScaleY();
    }

    /** The picture the carousel shows, once loaded. */
    static View bannerPage(Banner<?, ?> banner) {
        RecyclerView pages = (RecyclerView) banner.getViewPager2().getChildAt(0);
        idleUntil(() -> pages.findViewHolderForAdapterPosition(banner.getCurrentItem()) != null
                && ((ImageView) pages.findViewHolderForAdapterPosition(banner.getCurrentItem()).itemView).getDrawable() != null);
        return pages.findViewHolderForAdapterPosition(banner.getCurrentItem()).itemView;
    }

    /** Taps the view once it has come on screen, e.g. a tab of MainActivity's bottom bar, which slides up on each resume. */
    static void tapWhenShown(View view) {
        idleUntil(() -> onScreen(view));
        tap(view);
    }

    /** Taps the view as a finger does: see drag. */
    static void tap(View view) {
        drag(view, 0);
    }

    /**
     * Scrolls the view into sight where a scrolling parent can, then touches its centre through its
     * window's root and lifts the finger dy px lower (higher when negative), resting first so that
     * no fling follows. The touch reaches the view only where the view is on screen and uncovered.
     */
    static void drag(View view, int dy) {
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        idleUntil(() -> true);
        assertTrue("not on screen: " + view, onScreen(view));
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View root = view.getRootView();
        long t = SystemClock.uptimeMillis();
        long up = t + 50;
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        if (dy != 0) {
            for (int i = 1; i <= 10; i++) {
                root.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
            }
            up = t + 300;
            root.dispatchTouchEvent(MotionEvent.obtain(t, up, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, up, MotionEvent.ACTION_UP, x, y + dy, 0));
        idleUntil(() -> true);
    }

    /** The first view under root, shown on screen, whose text holds the text; or null. */
    static View find(View root, String text) {
        ArrayList<View> views = new ArrayList<>();
        if (root == null) {
            return null;
        }
        root.findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : views) {
            if (view.isShown()) {
                return view;
            }
        }
        return null;
    }
}
