/*
 * Exercises the order screen's status tabs, an order's detail, deleting orders, and cancelling or
 * letting expire a pending-payment order, all against the stub server after a password login in
 * setUp. Tabs are located by each fragment's "status" argument, not by position, because the
 * screen inserts a 预付款 tab at index 1 once the 全部订单 list reports pre-sale orders, which moves
 * every later tab one place. tab() waits for that first list before searching, and page() and
 * scrollTo() then read the chosen fragment's view. Server state is checked through order() and
 * orderStatus() on the Store.
 */
package com.brisatix.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brisatix.android.adapter.HomepageViewPagerAdapter;
import com.brisatix.android.view.activity.WaitPayOrderDetailActivity;
import com.brisatix.android.view.activity.productOrder.OrderActivity;
import com.brisatix.android.view.activity.productOrder.OrderDetailActivity;
import com.brisatix.android.view.activity.productOrder.WaitPayCancelOrderDetailActivity;
import com.flyco.tablayout.SlidingTabLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import stubserver.Store;

import static com.brisatix.android.AppTestSupport.find;
import static com.brisatix.android.AppTestSupport.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Order lists by status, an order's detail, deleting an order. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {

    @Before
    public void setUp() {
        // Called for its effect of starting the server; the tests reach it again through
        // AppTestSupport.server().
        AppTestSupport.server();
        AppTestSupport.logIn("+86 13800138000", "secret123");
    }

    @Test
    public void waitShipTabListsOnlyPaidItemsAndOpensTheOrder() {
        // select_at 2 asks for the 待发货 tab; once the pre-sale tab is inserted it sits at index 3,
        // as asserted below.
        Activity orders = Robolectric.buildActivity(OrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class).putExtra("select_at", 2)).setup().get();
        // 小林 holds a pre-sale order: 预付款 comes in at index 1, and 待发货 stays the page shown and marked
        ViewPager pager = orders.findViewById(R.id.vp_content);
        // Eight pages means the pre-sale tab has come in; before that there are seven.
        AppTestSupport.idleUntil(() -> pager.getAdapter().getCount() == 8);
        SlidingTabLayout strip = orders.findViewById(R.id.tl_order);
        assertEquals("待发货", strip.getTitleView(strip.getCurrentTab()).getText().toString());
        assertEquals(3, pager.getCurrentItem());
        View paid = tab(orders, "paid");
        AppTestSupport.idleUntil(() -> find(paid, "三叶草经典短袖T恤") != null);
        // shipped and signed items are in other tabs
        assertEquals(null, find(paid, "Dunk Low 熊猫配色"));

        // itemRow climbs to the list row, whose click opens the order detail.
        itemRow(find(paid, "三叶草经典短袖T恤")).performClick();
        Intent detail = shadowOf(orders).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());

        Activity screen = Robolectric.buildActivity(OrderDetailActivity.class, detail).setup().get();
        AppTestSupport.idleUntil(() -> shows(screen, "已付款"));
        assertTrue(shows(screen, "林小姐"));
        assertTrue(shows(screen, "请用纸箱包装"));
    }

    @Test
    public void aStatusPageShownBeforeThePreSaleTabCameInLoadsAgain() {
        // a slow network: the 全部订单 answer, which brings 预付款, comes after 待收货 has loaded
        AppTestSupport.server().holdBack("partner_order_items?page=1", 1500);
        // the order screens that earlier tests left open would clear it on leaving
        EventBus.getDefault().removeAllStickyEvents();
        // The finally block sets the hold-back back to 0, so later tests get the all-orders answer
        // without delay.
        try {
            // select_at 3 first shows 待收货 at index 3 among seven pages; when the delayed answer
            // adds the pre-sale tab, the same tab moves to index 4 and must load its list again.
            Activity orders = Robolectric.buildActivity(OrderActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class).putExtra("select_at", 3)).setup().get();
            ViewPager pager = orders.findViewById(R.id.vp_content);
            AppTestSupport.idleUntil(() -> find(page(orders, 3), "Samba OG 复古德训鞋") != null);
            assertEquals(7, pager.getAdapter().getCount());
            AppTestSupport.idleUntil(() -> pager.getAdapter().getCount() == 8);
            assertEquals(4, pager.getCurrentItem());
            AppTestSupport.idleUntil(() -> find(page(orders, 4), "Samba OG 复古德训鞋") != null);
            // the list fills the page, so a short or empty one can be pulled too: a pull, once the
            // first load's spinner has gone, loads it again
            RecyclerView list = page(orders, 4).findViewById(R.id.recyclerView);
            // The list fills the whole page, so a pull can start on it even when it holds few
            // rows.
            assertEquals(page(orders, 4).getHeight(), list.getHeight());
            // The list's translation returns to 0 once the first load's refresh header has
            // retracted; a pull before that would not count as a new one.
            AppTestSupport.idleUntil(() -> list.getTranslationY() == 0);
            RecyclerView.Adapter<?> loaded = list.getAdapter();
            AppTestSupport.drag(list, 300);
            // A reload installs a new adapter, so a changed adapter instance shows that the pull
            // loaded the list again.
            AppTestSupport.idleUntil(() -> list.getAdapter() != loaded);
        } finally {
            AppTestSupport.server().holdBack("partner_order_items?page=1", 0);
        }
    }

    @Test
    public void deletingAFinishedOrderRemovesItFromTheList() {
        Activity screen = openDetail("5");
        AppTestSupport.idleUntil(() -> shows(screen, "交易完成"));
        // The order code is read before deleting, because the screen finishes afterwards and the
        // code is needed to check the list.
        String code = ((TextView) screen.findViewById(R.id.tv_order_code)).getText().toString();
        screen.findViewById(R.id.tv_delete_order).performClick();
        confirm();
        AppTestSupport.idleUntil(screen::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());

        Activity orders = Robolectric.buildActivity(OrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class).putExtra("select_at", 5)).setup().get();
        // order 7 is signed too
        View signed = tab(orders, "signed");
        // Waits for a signed order that should remain, so the list has loaded before its absence
        // check on the deleted one.
        AppTestSupport.idleUntil(() -> scrollTo(signed, "Air Force 1 低帮板鞋") != null);
        assertEquals(null, scrollTo(signed, code));
    }

    @Test
    public void anOrderOnItsWayCannotBeDeleted() {
        // The server refuses to delete an order that is still in transit; the toast carries its
        // message and the screen stays open.
        Activity screen = openDetail("4");
        AppTestSupport.idleUntil(() -> shows(screen, "待收货"));
        screen.findViewById(R.id.tv_delete_order).performClick();
        confirm();
        AppTestSupport.idleUntil(() -> "订单尚未完成，不能删除".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
    }


    // ---- a pending-payment order

    @Test
    public void cancellingAPendingOrderShowsItCancelledAndStopsTheCountdown() {
        Activity orders = Robolectric.buildActivity(OrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class).putExtra("select_at", 1)).setup().get();
        View waitPay = tab(orders, "wpo");
        AppTestSupport.idleUntil(() -> find(waitPay, "BX00800008") != null);
        // the user has a pre-order: its tab comes in
        assertTrue(shows(orders, "预付款"));
        itemRow(find(waitPay, "BX00800008")).performClick();
        Intent detail = shadowOf(orders).getNextStartedActivity();
        assertEquals(WaitPayOrderDetailActivity.class.getName(), detail.getComponent().getClassName());

        Activity screen = Robolectric.buildActivity(WaitPayOrderDetailActivity.class, detail).setup().get();
        TextView countdown = screen.findViewById(R.id.tv_wait_pay_time);
        AppTestSupport.idleUntil(() -> countdown.getText().toString().startsWith("剩余付款时间"));
        screen.findViewById(R.id.tv_cancel).performClick();
        confirm();
        // The screen turns the order cancelled and hides its countdown right after the confirm,
        // while the server's change is awaited separately below.
        assertEquals("已取消", ((TextView) screen.findViewById(R.id.tv_wait_pay_status)).getText().toString());
        assertEquals(View.GONE, countdown.getVisibility());
        // The waited-for order 8 is the one shown with code BX00800008 in this flow.
        AppTestSupport.idleUntil(() -> orderStatus(8).equals("cancelled"));

        Activity again = Robolectric.buildActivity(OrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class).putExtra("select_at", 1)).setup().get();
        // now under 已取消
        View cancelled = tab(again, "discard_list");
        AppTestSupport.idleUntil(() -> find(cancelled, "BX00800008") != null);
        // 全部订单 and back: 已取消 lists it still
        ((ViewPager) again.findViewById(R.id.vp_content)).setCurrentItem(0, false);
        View back = tab(again, "discard_list");
        AppTestSupport.idleUntil(() -> find(back, "BX00800008") != null);
        assertTrue(shows(again, "预付款"));
        // which opens it cancelled, with its line's freight
        itemRow(find(back, "BX00800008")).performClick();
        Activity closed = Robolectric.buildActivity(WaitPayCancelOrderDetailActivity.class, shadowOf(again).getNextStartedActivity()).setup().get();
        AppTestSupport.idleUntil(() -> shows(closed, "BX00800008") && shows(closed, "Air Force 1 低帮板鞋"));
        // CheckoutTest.lineText reads the freight field of the line that shows the product.
        assertEquals("¥0", CheckoutTest.lineText(closed, R.id.recycler_product, "Air Force 1 低帮板鞋", R.id.tv_freight));
    }

    @Test
    public void aPendingOrderPastItsTimeTurnsCancelled() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WaitPayOrderDetailActivity.class)
                .putExtra("transaction_id", "T1-seed");
        // a first look while there is time left (the screen's first start is slow)
        Activity first = Robolectric.buildActivity(WaitPayOrderDetailActivity.class, intent).setup().get();
        // The first screen is only a warm-up; its countdown must appear before the deadline is
        // changed.
        AppTestSupport.idleUntil(() -> ((TextView) first.findViewById(R.id.tv_wait_pay_time)).getText().toString().startsWith("剩余付款时间"));
        synchronized (AppTestSupport.server().store()) {
            // Moves order 1's deadline to three Store.now() units ahead, so the next screen's
            // countdown runs out during the wait below.
            order(1).overdue_at = Store.now() + 3;
        }
        Activity screen = Robolectric.buildActivity(WaitPayOrderDetailActivity.class, intent).setup().get();
        TextView countdown = screen.findViewById(R.id.tv_wait_pay_time);
        AppTestSupport.idleUntil(() -> countdown.getText().toString().startsWith("剩余付款时间"));
        AppTestSupport.idleUntil(() -> "已取消".equals(((TextView) screen.findViewById(R.id.tv_wait_pay_status)).getText().toString()));
        assertEquals(View.GONE, countdown.getVisibility());
    }

    static Store.Order order(int id) {
        // A linear search over the store's orders that takes no lock itself; orderStatus and the
        // deadline change above call it while holding the store's monitor.
        for (Store.Order o : AppTestSupport.server().store().orders) {
            if (o.id == id) {
                return o;
            }
        }
        // An unknown id fails the test with the id in the message instead of returning null.
        throw new AssertionError("no order " + id);
    }

    static String orderStatus(int id) {
        synchronized (AppTestSupport.server().store()) {
            return order(id).status;
        }
    }

    static Activity openDetail(String orderId) {
        return Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("order_id", orderId))
                .setup().get();
    }

    /** Taps the confirm button of the dialog last shown. */
    static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Every confirm dialog used by these tests has its confirm button under tv_confirm.
        dialog.findViewById(R.id.tv_confirm).performClick();
    }

    /** The row of a list that holds the view: the child of the RecyclerView. */
    static View itemRow(View v) {
        // Stops at the child of the RecyclerView, which is the row the adapter binds and listens
        // on.
        while (!(v.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /**
     * Shows the order screen's tab of the status (a tab's status argument) and answers its view.
     * Waits for the 全部订单 list first: when it reports pre-sale orders, the screen inserts a tab
     * and the others move one place.
     */
    static View tab(Activity orders, String status) {
        ViewPager pager = orders.findViewById(R.id.vp_content);
        AppTestSupport.idleUntil(() -> {
            // Item 0 is the 全部订单 fragment; its view is null until created, and its list has an
            // adapter only after its first answer arrived.
            View all = ((HomepageViewPagerAdapter) pager.getAdapter()).getItem(0).getView();
            return all != null && ((RecyclerView) all.findViewById(R.id.recyclerView)).getAdapter() != null;
        });
        HomepageViewPagerAdapter adapter = (HomepageViewPagerAdapter) pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            android.os.Bundle args = adapter.getItem(i).getArguments();
            // Fragments without arguments are skipped, not treated as a match.
            if (args != null && status.equals(args.getString("status"))) {
                // false switches the page at once, without a smooth scroll that would leave the
                // old page current for a while.
                pager.setCurrentItem(i, false);
                // An effectively final copy of the loop index for the lambda below.
                int position = i;
                AppTestSupport.idleUntil(() -> page(orders, position) != null);
                // The loop index is used directly here, outside any lambda, once the page's view
                // exists.
                return page(orders, i);
            }
        }
        // A status that no tab carries fails the test with that status.
        throw new AssertionError("no tab " + status);
    }

    /** Scrolls the tab's list from its top down, as a user would, to the first row that shows the text; null when none does. */
    static View scrollTo(View page, String text) {
        RecyclerView list = page.findViewById(R.id.recyclerView);
        // Scrolls back by the current offset, so the search always starts at the top of the list.
        list.scrollBy(0, -list.computeVerticalScrollOffset());
        View found = find(list, text);
        while (found == null && list.canScrollVertically(1)) {
            // Moves one list height at a time, so each screenful is bound and searched; the loop
            // ends with null at the bottom.
            list.scrollBy(0, list.getHeight());
            found = find(list, text);
        }
        return found;
    }

    /** The view of the order screen's tab at the position. */
    static View page(Activity orders, int position) {
        ViewPager pager = orders.findViewById(R.id.vp_content);
        // The fragment's view is null until it has been created, which callers poll for.
        return ((HomepageViewPagerAdapter) pager.getAdapter()).getItem(position).getView();
    }
}
