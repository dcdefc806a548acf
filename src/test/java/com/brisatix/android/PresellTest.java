/*
 * Walks a pre-sale purchase through the app's screens against the stub server. Each step builds
 * one activity with Robolectric, waits with idleUntil for its network answers, taps a control, and
 * takes the Intent it started to build the next screen. Payment screens finish only after markPaid
 * is called on the server's record, so each pay step pauses and resumes the controller to make the
 * screen query again. The balance test does not create the reservation it opens; it finds it in
 * the list the server returns. The third test adds its own preorder row to the store.
 */
package com.brisatix.android;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;


import com.brisatix.android.view.activity.DetailActivity;
import com.brisatix.android.view.activity.FreightDetailActivity;
import com.brisatix.android.view.activity.PaySuccessActivity;
import com.brisatix.android.view.activity.presell.ConfirmPayPresellDepositActivity;
import com.brisatix.android.view.activity.presell.PayPresellDepositActivity;
import com.brisatix.android.view.activity.presell.PresellConfirmOrderActivity;
import com.brisatix.android.view.activity.presell.PresellOrderActivity;
import com.brisatix.android.view.activity.presell.PresellOrderDetailActivity;
import com.brisatix.android.view.activity.presell.PresellOrderPayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

import static com.brisatix.android.AppTestSupport.find;
import static com.brisatix.android.AppTestSupport.shows;
import static com.brisatix.android.AppTestSupport.text;
import static com.brisatix.android.OrderTest.itemRow;
import static com.brisatix.android.OrderTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A pre-sale deposit from the product's page; the balance, the pre-order list and detail. Payments stay unpaid until the test marks them. */
@RunWith(RobolectricTestRunner.class)
public class PresellTest {

    @Before
    public void setUp() {
        // The returned server is unused; the call is made first so the stub server is up before
        // logIn and the screens talk to it.
        AppTestSupport.server();
        AppTestSupport.logIn("+86 13800138000", "secret123");
    }

    @Test
    public void payingTheDepositReservesTheProductUnderPaidDeposits() {
        // the pre-sale product's page: open for deposits until 2033, the deposit on its button
        Activity detail = Robolectric.buildActivity(DetailActivity.class,
                new Intent().putExtra("product_id", "107")).setup().get();
        // The button label is filled only after the product answer arrives, so waiting for the
        // exact label syncs with the load and checks the ¥200 deposit in one step.
        AppTestSupport.idleUntil(() -> "支付定金¥200".equals(text(detail, R.id.tv_buy_bottom)));
        assertTrue(text(detail, R.id.tv_presell_end_time).startsWith("2033年"));
        // the pre-sale strip opens the pre-sale notice
        detail.findViewById(R.id.ll_presell_content).performClick();
        // Only the url extra of the started intent is checked; the notice screen itself is never
        // built.
        assertTrue(AppTestSupport.next(detail).getStringExtra("url").endsWith("toc/presell.html"));
        detail.findViewById(R.id.tv_buy_bottom).performClick();
        // The size sheet is a dialog whose options fill in asynchronously, so the wait needs it
        // both showing and holding a clickable labelled 42.
        AppTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && CartTest.clickable(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "42") != null);
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        CartTest.clickable(sheet, "42").performClick();
        // After the pick, the sheet shows the deposit rather than the full price, and the label
        // keeps the app's two spaces after the colon.
        assertEquals("定金金额:  ¥200", ((TextView) sheet.findViewById(R.id.tv_select_size_price)).getText().toString());
        sheet.findViewById(R.id.tv_buy_now).performClick();
        Intent confirmIntent = AppTestSupport.next(detail);
        assertEquals(ConfirmPayPresellDepositActivity.class.getName(), confirmIntent.getComponent().getClassName());
        // The chosen option becomes inventory 1071, the same id the third test writes as size_id.
        assertEquals("1071", confirmIntent.getStringExtra("inventory_id"));

        Activity confirm = Robolectric.buildActivity(ConfirmPayPresellDepositActivity.class, confirmIntent).setup().get();
        // the default of the user's address book (the latest order went elsewhere)
        AppTestSupport.idleUntil(() -> shows(confirm, "Air Jordan 1 预售款") && shows(confirm, "科技园路1号"));
        assertEquals("数量：1", text(confirm, R.id.tv_goods_number));
        // with the notice unticked: the code's own message, and no payment screen
        confirm.findViewById(R.id.iv_select_read_notice).performClick();
        confirm.findViewById(R.id.tv_buy_bottom).performClick();
        assertEquals("请先阅读并同意预售须知", ShadowToast.getTextOfLatestToast());
        // Peeking leaves the queue intact, and null proves the refused tap started nothing, so the
        // later read returns the payment screen and not a leftover intent.
        assertEquals(null, shadowOf(confirm).peekNextStartedActivity());
        // The notice box starts ticked, so the first tap unticked it and this second tap ticks it
        // again.
        confirm.findViewById(R.id.iv_select_read_notice).performClick();
        confirm.findViewById(R.id.tv_buy_bottom).performClick();
        // The confirm screen starts payment for a result, so the intent is taken from the
        // for-result record.
        Intent payIntent = shadowOf(confirm).getNextStartedActivityForResult().intent;
        assertEquals(PayPresellDepositActivity.class.getName(), payIntent.getComponent().getClassName());

        // The controller is kept so the screen can later be paused and resumed, as it would be on
        // coming back from the payment channel.
        ActivityController<PayPresellDepositActivity> controller = Robolectric.buildActivity(PayPresellDepositActivity.class, payIntent).setup();
        Activity pay = controller.get();
        // The pay button gets its listener only once the screen's data has loaded, and a tap
        // before that would do nothing.
        AppTestSupport.idleUntil(() -> pay.findViewById(R.id.tv_buy_bottom).hasOnClickListeners());
        pay.findViewById(R.id.tv_buy_bottom).performClick();
        // the billing record is made, and the app has had the answer (its wait dialog is gone)
        AppTestSupport.idleUntil(() -> payment("pre_order_deposit", "PD") != null
                && !ShadowDialog.getLatestDialog().isShowing());
        Store.Payment deposit = payment("pre_order_deposit", "PD");
        // The amount is in the smallest currency unit: ¥200 × 100 = 20000.
        assertEquals(20000, deposit.amount);

        // back from the channel without paying: the query finds it unpaid (its wait dialog goes) and the screen stays
        controller.pause().resume();
        // The resume starts a fresh status query, and the assertion is only meaningful after its
        // dialog has closed.
        AppTestSupport.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(pay.isFinishing());

        // markPaid answers true when it found and marked the record, so from here the screen's
        // query sees the deposit paid.
        assertTrue(AppTestSupport.server().markPaid(deposit.id));
        controller.pause().resume();
        // On a paid answer the screen finishes itself and opens the pre-order list.
        AppTestSupport.idleUntil(pay::isFinishing);
        Intent list = shadowOf(pay).getNextStartedActivity();
        assertEquals(PresellOrderActivity.class.getName(), list.getComponent().getClassName());

        Activity orders = Robolectric.buildActivity(PresellOrderActivity.class, list).setup().get();
        // The reserved product must appear on the page at index 1.
        showTab(orders, 1);
        AppTestSupport.idleUntil(() -> find(page(orders, 1), "Air Jordan 1 预售款") != null);
    }

    @Test
    public void payingTheBalanceCompletesTheReservationAsAnOrder() {
        Activity orders = Robolectric.buildActivity(PresellOrderActivity.class).setup().get();
        // Index 2 holds the reservation whose detail screen asks for the balance.
        showTab(orders, 2);
        AppTestSupport.idleUntil(() -> find(page(orders, 2), "Air Jordan 1 预售款") != null);
        // The tap goes to the row that OrderTest.itemRow finds around the title, not to the
        // title's text view.
        itemRow(find(page(orders, 2), "Air Jordan 1 预售款")).performClick();
        Intent detailIntent = shadowOf(orders).getNextStartedActivity();
        assertEquals(PresellOrderDetailActivity.class.getName(), detailIntent.getComponent().getClassName());

        Activity detail = Robolectric.buildActivity(PresellOrderDetailActivity.class, detailIntent).setup().get();
        AppTestSupport.idleUntil(() -> shows(detail, "商品已到货，请支付尾款"));
        detail.findViewById(R.id.tv_to_pay).performClick();
        Intent confirmIntent = shadowOf(detail).getNextStartedActivity();
        assertEquals(PresellConfirmOrderActivity.class.getName(), confirmIntent.getComponent().getClassName());

        Activity confirm = Robolectric.buildActivity(PresellConfirmOrderActivity.class, confirmIntent).setup().get();
        // The name appears only once the address answer has been applied.
        AppTestSupport.idleUntil(() -> shows(confirm, "林小姐"));
        // the freight row opens its breakdown
        confirm.findViewById(R.id.ll_ship_price).performClick();
        // The freight intent is taken off the queue here, so the next read after the buy tap sees
        // the pay screen.
        Intent freightIntent = shadowOf(confirm).getNextStartedActivity();
        Activity freight = Robolectric.buildActivity(FreightDetailActivity.class, freightIntent).setup().get();
        // The breakdown screen is built from that intent and must show both the warehouse and the
        // product.
        AppTestSupport.idleUntil(() -> shows(freight, "上海保税仓") && shows(freight, "Air Jordan 1 预售款"));

        confirm.findViewById(R.id.tv_buy_bottom).performClick();
        Intent payIntent = shadowOf(confirm).getNextStartedActivity();
        assertEquals(PresellOrderPayActivity.class.getName(), payIntent.getComponent().getClassName());

        ActivityController<PresellOrderPayActivity> controller = Robolectric.buildActivity(PresellOrderPayActivity.class, payIntent).setup();
        Activity pay = controller.get();
        AppTestSupport.idleUntil(() -> pay.findViewById(R.id.tv_buy_bottom).hasOnClickListeners());
        pay.findViewById(R.id.tv_buy_bottom).performClick();
        // the billing record is made, and the app has had the answer (it queries on return only after that)
        AppTestSupport.idleUntil(() -> payment("pre_order", "PF1") != null
                && !ShadowDialog.getLatestDialog().isShowing());
        Store.Payment balance = payment("pre_order", "PF1");
        // The balance is the full price less the paid deposit: 129900 − 20000 = 109900, that is,
        // ¥1299 − ¥200.
        assertEquals(129900 - 20000, balance.amount);

        assertTrue(AppTestSupport.server().markPaid(balance.id));
        controller.pause().resume();
        // Unlike the deposit screen, success is read as a started PaySuccessActivity. Peeking
        // keeps that intent queued for the read that follows.
        AppTestSupport.idleUntil(() -> shadowOf(pay).peekNextStartedActivity() != null);
        Intent success = shadowOf(pay).getNextStartedActivity();
        assertEquals(PaySuccessActivity.class.getName(), success.getComponent().getClassName());
        // WeChat's answer named the balance's transaction, which the screen queried with and hands on
        assertEquals(balance.target_id, success.getStringExtra("transaction_id"));

        // A fresh list is built after payment, and index 3 must now hold the completed
        // reservation.
        Activity after = Robolectric.buildActivity(PresellOrderActivity.class).setup().get();
        showTab(after, 3);
        AppTestSupport.idleUntil(() -> find(page(after, 3), "Air Jordan 1 预售款") != null);
    }

    @Test
    public void theBalanceCannotBePaidBeforeTheGoodsArrive() {
        // The store is shared with the stub server's request handling, so the row is added under
        // its lock.
        synchronized (AppTestSupport.server().store()) {
            Store.Preorder p = new Store.Preorder();
            // The id 99 is what the intent's order_id names. A paid status on product 107, size
            // 1071, gives a reservation whose deposit is settled.
            p.id = 99;
            p.user_id = 1;
            p.product_id = 107;
            p.size_id = 1071;
            p.status = "paid";
            AppTestSupport.server().store().preorders.add(p);
        }
        // The confirm screen is opened directly, skipping the list and detail, so the refusal
        // comes from its own load.
        Activity again = Robolectric.buildActivity(PresellConfirmOrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PresellConfirmOrderActivity.class)
                        .putExtra("order_id", "99")).setup().get();
        AppTestSupport.idleUntil(() -> "商品尚未到货，不能支付尾款".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Taps the tab once the screen has laid out its pages. */
    static void showTab(Activity presellOrders, int position) {
        // The pager's pages appear only after layout, so the wait keeps setCurrentItem from
        // landing before the page exists. Passing false skips the animation, so the page is
        // current at once.
        AppTestSupport.idleUntil(() -> page(presellOrders, position) != null);
        ((ViewPager) presellOrders.findViewById(R.id.vp_content)).setCurrentItem(position, false);
    }

    /** The user's latest payment of the kind for a transaction starting with the prefix. */
    static Store.Payment payment(String kind, String targetPrefix) {
        // Every payment is scanned and each match overwrites found, so the last match in the
        // server's list wins. It stays null when nothing matches; for example, "PD" matches any
        // target id beginning PD.
        Store.Payment found = null;
        for (Store.Payment p : AppTestSupport.server().payments()) {
            if (p.kind.equals(kind) && p.target_id.startsWith(targetPrefix)) {
                found = p;
            }
        }
        return found;
    }
}
