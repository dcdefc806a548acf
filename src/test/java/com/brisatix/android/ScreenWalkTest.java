package com.brisatix.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brisatix.android.view.MainActivity;
import com.brisatix.android.view.activity.DetailActivity;
import com.brisatix.android.view.activity.LoginNumberActivity;
import com.brisatix.android.view.activity.SearchActivity;
import com.brisatix.android.view.activity.ShoppingCartNewActivity;
import com.brisatix.android.view.activity.SplashActivity;
import com.brisatix.android.view.fragment.homeFragment.MainCategoryFragment;
import com.brisatix.android.view.fragment.homeFragment.PersonalcenterFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static com.brisatix.android.AppTestSupport.find;
import static com.brisatix.android.AppTestSupport.idleUntil;
import static com.brisatix.android.AppTestSupport.next;
import static com.brisatix.android.AppTestSupport.tap;
import static com.brisatix.android.AppTestSupport.tapWhenShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The screens within a few touches of the start, on a phone of 360 x 740 dp drawn with native
 * graphics: each step is a finger's touch, and on each screen every shown control and text has a
 * size and lies on the screen, or in a list or scroller that brings it in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xxhdpi")
public class ScreenWalkTest {

    @Test
    public void fromTheStartEachScreenShowsItsControlsWithinReach() {
        AppTestSupport.server();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Activity privacy = open(next(splash));
        tap(privacy.findViewById(R.id.tv_confirm));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next(privacy)).setup().get();
        // the bottom bar slides up on each resume
        idleUntil(() -> find(main, "品牌分类") != null && AppTestSupport.onScreen(main.findViewById(R.id.radioGroup)));
        assertUsable(main);
        for (String tab : new String[] {"拍卖", "上新", "折扣", "品牌", "分类", "品牌分类", "商城"}) {
            turnTo(main, tab);
            assertUsable(main);
        }
        tap(main.findViewById(R.id.iv_search));
        assertEquals(SearchActivity.class.getName(), open(next(main)).getClass().getName());
        // a product of the 上新 page opens its detail
        turnTo(main, "上新");
        idleUntil(() -> draw(main) && shown(main, "双G印花棉质T恤") != null);
        tap(BrowseTest.row(shown(main, "双G印花棉质T恤")));
        assertEquals(DetailActivity.class.getName(), open(next(main)).getClass().getName());

        tapWhenShown(main.findViewById(R.id.rb_home_auction));
        idleUntil(() -> LaunchTest.visibleFragment(main) instanceof MainCategoryFragment);
        assertUsable(main);

        // the account tab asks for a login; logged in, it shows the account page
        tapWhenShown(main.findViewById(R.id.rb_personal_center));
        Intent gate = shadowOf(main).getNextStartedActivityForResult().intent;
        LoginNumberActivity login = (LoginNumberActivity) open(next(Robolectric.buildActivity(
                shadowOf(gate).getIntentClass().asSubclass(Activity.class), gate).setup().get()));
        tap(login.findViewById(R.id.tv_to_sms_login));
        ((EditText) login.findViewById(R.id.et_user_number)).setText("13800138000");
        ((EditText) login.findViewById(R.id.et_user_password)).setText("secret123");
        assertUsable(login);
        tap(login.findViewById(R.id.ll_notice));
        tap(login.findViewById(R.id.tv_login));
        idleUntil(login::isFinishing);
        shadowOf(main).receiveResult(gate, shadowOf(login).getResultCode(), null);
        idleUntil(() -> main.getSupportFragmentManager().getFragments().stream()
                .anyMatch(page -> page instanceof PersonalcenterFragment && page.isVisible()));
        assertUsable(main);

        tapWhenShown(main.findViewById(R.id.rb_shopping_cart));
        Intent cart = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(ShoppingCartNewActivity.class.getName(), cart.getComponent().getClassName());
        open(cart);
    }

    /** Taps the home page's tab and waits until its page has slid in, which it does as it is drawn. */
    private static void turnTo(MainActivity main, String tab) {
        tap(find(main, tab));
        ViewPager pages = main.findViewById(R.id.vp_homepage_content);
        idleUntil(() -> draw(main) && pages.getScrollX() == pages.getCurrentItem() * pages.getWidth());
    }

    /** Draws the screen as the phone does, which also moves its scrolling views on. */
    private static boolean draw(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        return true;
    }

    /** The view with the text on the screen now, not on another page; or null. */
    private static View shown(Activity activity, String text) {
        ArrayList<View> views = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : views) {
            if (view.getGlobalVisibleRect(new Rect())) {
                return view;
            }
        }
        return null;
    }

    /** Starts the screen the intent names, lets its answers come in, and checks it. */
    private static Activity open(Intent intent) {
        Activity activity = Robolectric.buildActivity(shadowOf(intent).getIntentClass().asSubclass(Activity.class), intent).setup().get();
        long end = System.currentTimeMillis() + 2_000;
        idleUntil(() -> System.currentTimeMillis() > end);
        assertUsable(activity);
        return activity;
    }

    private static void assertUsable(Activity activity) {
        idleUntil(() -> true);
        View root = activity.getWindow().getDecorView();
        check(root, root, false, false);
    }

    /**
     * A shown text, picture or control with an id has a size and lies whole on the screen, unless a
     * pager, list or scroller around it can bring it in (a refresh layout pulls in its header).
     */
    private static void check(View root, View view, boolean scrollsX, boolean scrollsY) {
        if (!view.isShown()) {
            return;
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        if (scrollsX && (at[0] >= root.getWidth() || at[0] + view.getWidth() <= 0)
                || scrollsY && (at[1] >= root.getHeight() || at[1] + view.getHeight() <= 0)) {
            return;
        }
        // a text that the code has not filled yet (a badge, a count) takes no room
        boolean used = view instanceof TextView ? ((TextView) view).getText().length() > 0
                : view instanceof ImageView && ((ImageView) view).getDrawable() != null || view.isClickable() && view.getId() != View.NO_ID;
        if (used) {
            Rect visible = new Rect();
            if (view.getWidth() == 0 || view.getHeight() == 0) {
                fail("0 px: " + view);
            }
            boolean seen = view.getGlobalVisibleRect(visible);
            if (seen ? !scrollsX && visible.width() < view.getWidth() - 1 || !scrollsY && visible.height() < view.getHeight() - 1
                    : !scrollsX && !scrollsY) {
                fail("off the screen: " + view + " shows " + visible.toShortString());
            }
        }
        boolean pages = view instanceof HorizontalScrollView || view instanceof ViewPager || view instanceof RecyclerView;
        boolean scrolls = view instanceof ScrollView || view instanceof NestedScrollView || view instanceof RecyclerView
                || view instanceof AbsListView || view instanceof CoordinatorLayout || view instanceof SmartRefreshLayout;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                check(root, ((ViewGroup) view).getChildAt(i), scrollsX || pages, scrollsY || scrolls);
            }
        }
    }
}
