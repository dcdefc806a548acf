/*
 * Drives the digital-collectible screens end to end under Robolectric against the stub backend.
 * Each test builds an activity, acts on its views, takes the intent that activity starts and
 * builds the next screen from it, so control moves between screens through captured intents.
 * Asynchronous results are awaited with AppTestSupport.idleUntil on visible text, toasts or
 * dialogs. Outcomes are checked both on screen and in the server's Store, which is read inside
 * blocks synchronized on the store. setUp logs one account in and caches its user record before
 * each test, and some tests log a second account in on top of it.
 */
package com.brisatix.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brisatix.android.view.MainActivity;
import com.brisatix.android.view.activity.WebActivity;
import com.brisatix.android.view.activity.digital.DigitalExchangeActivity;
import com.brisatix.android.view.activity.digital.DigitalIncreaseByConversionActivity;
import com.brisatix.android.view.activity.digital.DigitalOpenAccountActivity;
import com.brisatix.android.view.activity.digital.DigitalPayActivity;
import com.brisatix.android.view.activity.digital.DigitalPaySuccessActivity;
import com.brisatix.android.view.activity.digital.MyDigitalCollectionActivity;
import com.brisatix.android.view.activity.digital.MyDigitalDetailActivity;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

import stubserver.BackendServer;
import stubserver.Store;

import static com.brisatix.android.AppTestSupport.find;
import static com.brisatix.android.AppTestSupport.shows;
import static com.brisatix.android.MessageTest.clickRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Buying a digital collectible, and its real-name account opening; my digital collection: redeem a code, view an item, transfer it. */
@RunWith(RobolectricTestRunner.class)
public class DigitalTest {

    /**
     * Stub backend from AppTestSupport.server(); the tests read its store and payments to confirm
     * what the app actually sent.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = AppTestSupport.server();
        AppTestSupport.logIn("+86 13800138000", "secret123");
        // Must run after logIn, because the request it makes is authorized with the login token
        // that logIn leaves in the app's cache.
        cacheUserInformation();
    }

    @Test
    public void redeemACodeThenTransferTheNewItem() {
        // The wait on an item title confirms the list has arrived from the server before the
        // redeem button is used.
        Activity collection = Robolectric.buildActivity(MyDigitalCollectionActivity.class).setup().get();
        AppTestSupport.idleUntil(() -> shows(collection, "城市印象·晨"));

        collection.findViewById(R.id.tv_exchange).performClick();
        // getNextStartedActivity takes the captured intent off the queue, so it is read once and
        // then passed to buildActivity, which delivers its extras to the next screen.
        Intent redeem = shadowOf(collection).getNextStartedActivity();
        assertEquals(DigitalExchangeActivity.class.getName(), redeem.getComponent().getClassName());
        Activity exchange = Robolectric.buildActivity(DigitalExchangeActivity.class, redeem).setup().get();
        EditText code = exchange.findViewById(R.id.et_content);
        // An unknown code comes first, so the test sees the error toast before any success.
        code.setText("NOSUCH");
        exchange.findViewById(R.id.tv_submit).performClick();
        AppTestSupport.idleUntil(() -> "兑换码不存在".equals(ShadowToast.getTextOfLatestToast()));
        code.setText("GIFT2024");
        exchange.findViewById(R.id.tv_submit).performClick();
        // A valid code shows a card naming the item and how it is obtained.
        AppTestSupport.idleUntil(() -> shows(exchange, "城市印象·夜 赠送"));
        // a wrong code after a right one: the card goes and the error marks show again
        code.setText("NOSUCH");
        exchange.findViewById(R.id.tv_submit).performClick();
        AppTestSupport.idleUntil(() -> !shows(exchange, "城市印象·夜 赠送"));
        assertEquals(View.VISIBLE, exchange.findViewById(R.id.tv_wrong_text).getVisibility());
        assertEquals(View.GONE, exchange.findViewById(R.id.tv_right_line).getVisibility());
        code.setText("GIFT2024");
        exchange.findViewById(R.id.tv_submit).performClick();
        AppTestSupport.idleUntil(() -> shows(exchange, "城市印象·夜 赠送"));
        // tv_use claims the shown item; the only sign of success here is the toast.
        exchange.findViewById(R.id.tv_use).performClick();
        AppTestSupport.idleUntil(() -> "兑换成功".equals(ShadowToast.getTextOfLatestToast()));

        // A freshly built collection screen reloads from the server, which proves the redeemed
        // item was stored for this user.
        Activity again = Robolectric.buildActivity(MyDigitalCollectionActivity.class).setup().get();
        AppTestSupport.idleUntil(() -> shows(again, "城市印象·夜"));
        // clickRow taps the list row that shows this text.
        clickRow(again, "城市印象·夜");
        Intent detail = shadowOf(again).getNextStartedActivity();
        assertEquals(MyDigitalDetailActivity.class.getName(), detail.getComponent().getClassName());
        Activity item = Robolectric.buildActivity(MyDigitalDetailActivity.class, detail).setup().get();
        // Both the status and the title are awaited, since either may be filled in first.
        AppTestSupport.idleUntil(() -> shows(item, "交易完成") && shows(item, "城市印象·夜"));
        // The pay type must name the redemption code, not a payment channel.
        assertEquals("兑换码", ((TextView) item.findViewById(R.id.tv_pay_type)).getText().toString());

        item.findViewById(R.id.tv_increase_by_conversion).performClick();
        Intent give = shadowOf(item).getNextStartedActivity();
        assertEquals(DigitalIncreaseByConversionActivity.class.getName(), give.getComponent().getClassName());
        Activity transfer = Robolectric.buildActivity(DigitalIncreaseByConversionActivity.class, give).setup().get();
        ((EditText) transfer.findViewById(R.id.et_number)).setText("13900139000");
        transfer.findViewById(R.id.tv_confirm).performClick();
        // a second tap while the first is on its way sends nothing; the screen closes once given
        transfer.findViewById(R.id.tv_confirm).performClick();
        // The transfer screen finishes only once the transfer has gone through, so this wait
        // covers the whole round trip.
        AppTestSupport.idleUntil(transfer::isFinishing);
        assertEquals("已转赠给 阿强", ShadowToast.getTextOfLatestToast());
        // The match is on the order id carried by the detail intent, and that order must now carry
        // user_id 2; if no order matches, the loop asserts nothing.
        synchronized (server.store()) {
            for (Store.DigitalOrder o : server.store().digital_art_orders) {
                if (String.valueOf(o.id).equals(detail.getStringExtra("id"))) {
                    assertEquals(2, o.user_id);
                }
            }
        }
        // The given item has left this user's collection while the earlier one is still there.
        Activity after = Robolectric.buildActivity(MyDigitalCollectionActivity.class).setup().get();
        AppTestSupport.idleUntil(() -> shows(after, "城市印象·晨") && !shows(after, "城市印象·夜"));
    }

    @Test
    public void openingTheAccountChecksTheRealName() {
        // WebActivity's notice (unverified user) opens the account screen
        Activity open = Robolectric.buildActivity(DigitalOpenAccountActivity.class).setup().get();
        ((EditText) open.findViewById(R.id.et_user_name)).setText("林小");
        ((EditText) open.findViewById(R.id.et_id_number)).setText("110105194912310021");
        open.findViewById(R.id.tv_next).performClick();
        // With the agreement box unticked, the first tap must produce no toast at all.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        // iv_check ticks the agreement, so the next tap actually submits.
        open.findViewById(R.id.iv_check).performClick();
        open.findViewById(R.id.tv_next).performClick();
        // This ID number is refused with this toast; changing only its last character to X makes
        // the next submission go through.
        AppTestSupport.idleUntil(() -> "身份证号码不正确".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) open.findViewById(R.id.et_id_number)).setText("11010519491231002X");
        open.findViewById(R.id.tv_next).performClick();
        AppTestSupport.idleUntil(() -> "已提交成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(android.view.View.VISIBLE, open.findViewById(R.id.rl_success).getVisibility());
        synchronized (server.store()) {
            // After the submission the store holds two verification records, and the second
            // belongs to user 1, the account setUp logged in.
            assertEquals(2, server.store().digital_verifications.size());
            assertEquals(1, server.store().digital_verifications.get(1).user_id);
        }
    }

    /** The home digital tab, a series' page, the pay screen (its terms dialog), billing, the success screen, my collection. */
    @Test
    public void aVerifiedUserBuysFromTheDigitalTab() throws Exception {
        // Logs a second account in over the one setUp used; this is the account the series page
        // treats as verified.
        AppTestSupport.logIn("+86 13900139000", "secret456");
        synchronized (server.store()) {
            // The digital tab appears only when this flag is on and the mall tabs include one
            // whose mapper is digital_art, so both are edited before MainActivity asks for the
            // home title.
            server.store().home_title.addProperty("is_show_digital_art", true);
            server.store().home_title.getAsJsonObject("mall_title").getAsJsonArray("tabs").add(new JsonParser().parse(
                    "{\"title\":\"数字藏品\",\"mapper\":\"digital_art\",\"type\":\"native\",\"notice\":\"\",\"isHot\":false,\"target\":\"\"}"));
        }
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.idleUntil(() -> shows(home, "数字藏品"));
        find(home, "数字藏品").performClick();
        ViewPager pager = home.findViewById(R.id.vp_homepage_content);
        // The series list lives in the pager's current fragment; instantiateItem is called for
        // that position to reach the fragment and its view.
        RecyclerView series = ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem()))
                .getView().findViewById(R.id.recyclerView);
        AppTestSupport.idleUntil(() -> series.getChildCount() > 0);
        // Tapping the first series opens its page, which must carry series_id 1.
        series.getChildAt(0).performClick();
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals("1", page.getStringExtra("series_id"));

        // the series' page: the verified user picks an art (the page's bridge) and buys it
        WebActivity web = Robolectric.buildActivity(WebActivity.class, page).setup().get();
        // The digital notice is hidden once the page knows the user is verified, and only then is
        // the purchase bridge called.
        AppTestSupport.idleUntil(() -> web.findViewById(R.id.rl_digital_notice).getVisibility() == View.GONE);
        // The page's JavaScript interface is taken from the WebView shadow and called by
        // reflection, as the page script would, with a JSON array of picked items.
        Object bridge = shadowOf((WebView) web.findViewById(R.id.webView)).getJavascriptInterface("WebInterface");
        Method pick = bridge.getClass().getMethod("PayForDigitalArt", String.class);
        // setAccessible lets reflection call the method even when the bridge class is not public.
        pick.setAccessible(true);
        // The price 9900 is in cents: the bottom total reads ¥99.00 and the billing record's
        // amount is 9900.
        pick.invoke(bridge, "[{\"id\":\"1\",\"count\":1,\"price\":9900}]");
        AppTestSupport.idleUntil(() -> shows(web, "共 1 件"));
        web.findViewById(R.id.tv_buy_bottom).performClick();
        // peekNextStartedActivity leaves the intent queued so the next statement can take it.
        AppTestSupport.idleUntil(() -> shadowOf(web).peekNextStartedActivity() != null);

        // The controller is kept, not just the activity, so the test can later drive pause and
        // resume as if returning from the payment app.
        ActivityController<DigitalPayActivity> pay = Robolectric.buildActivity(DigitalPayActivity.class,
                shadowOf(web).getNextStartedActivity()).setup();
        AppTestSupport.idleUntil(() -> ((RecyclerView) pay.get().findViewById(R.id.recycler_pay)).getChildCount() > 0);
        assertEquals("¥99.00", ((TextView) pay.get().findViewById(R.id.tv_bottom_all_price)).getText().toString());
        AppTestSupport.idleUntil(() -> shows(pay.get(), "权益保障"));
        // The dialog shown before the tap is remembered so the wait can tell a newly opened terms
        // dialog from an older one.
        Dialog before = ShadowDialog.getLatestDialog();
        clickRow(pay.get(), "权益保障");
        AppTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != before);
        ArrayList<View> terms = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(terms, "上链存证", View.FIND_VIEWS_WITH_TEXT);
        // The terms dialog must contain exactly one view with this text.
        assertEquals(1, terms.size());
        // tv_next in the terms dialog goes on to the payment choice.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_next).performClick();

        // 支付宝, the list's second channel (WeChat comes first), makes a billing record that stays unpaid
        AppTestSupport.tap(find(pay.get(), "支付宝"));
        // The payment count is taken first, so the wait can detect the new billing record.
        int paymentsBefore = server.payments().size();
        pay.get().findViewById(R.id.tv_buy_bottom).performClick();
        // The wait also needs the latest dialog to be hidden, so the screen has finished its
        // request.
        AppTestSupport.idleUntil(() -> server.payments().size() > paymentsBefore && !ShadowDialog.getLatestDialog().isShowing());
        // The last record is the newest, and its kind, channel and amount must match the picked
        // item.
        Store.Payment payment = server.payments().get(server.payments().size() - 1);
        assertEquals("digital_art", payment.kind);
        assertEquals("alipay", payment.channel);
        assertEquals(9900, payment.amount);

        // back from Alipay unpaid: the pay screen stays
        pay.pause().resume();
        // On resume the screen checks the payment; while it is unpaid, no screen is started.
        AppTestSupport.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(pay.get()).peekNextStartedActivity());

        // markPaid must report success; after the next resume the screen sees the paid record and
        // opens the success screen.
        assertTrue(server.markPaid(payment.id));
        pay.pause().resume();
        AppTestSupport.idleUntil(() -> shadowOf(pay.get()).peekNextStartedActivity() != null);
        Intent success = shadowOf(pay.get()).getNextStartedActivity();
        assertEquals(DigitalPaySuccessActivity.class.getName(), success.getComponent().getClassName());
        Activity done = Robolectric.buildActivity(DigitalPaySuccessActivity.class, success).setup().get();
        done.findViewById(R.id.tv_buy_bottom).performClick();
        // The success screen's button opens the collection, and the bought item is listed there.
        Activity mine = Robolectric.buildActivity(MyDigitalCollectionActivity.class, shadowOf(done).getNextStartedActivity()).setup().get();
        AppTestSupport.idleUntil(() -> shows(mine, "城市印象·晨"));
    }

    /** A redeemed discount code holds the series' art at its price less the discount; the page continues it; cancel gives it up. */
    @Test
    public void aHeldPurchaseIsContinuedOrCancelled() {
        // Logs the second account in over the one setUp used.
        AppTestSupport.logIn("+86 13900139000", "secret456");
        Activity exchange = Robolectric.buildActivity(DigitalExchangeActivity.class).setup().get();
        ((EditText) exchange.findViewById(R.id.et_content)).setText("SHAN20");
        exchange.findViewById(R.id.tv_submit).performClick();
        // SHAN20 is a discount code; its card names the series and the ¥20 off.
        AppTestSupport.idleUntil(() -> shows(exchange, "山海 立减¥20"));
        exchange.findViewById(R.id.tv_use).performClick();
        // Using the code holds a purchase and opens the pay screen; the intent carries the held
        // transaction_id.
        AppTestSupport.idleUntil(() -> shadowOf(exchange).peekNextStartedActivity() != null);
        Intent held = shadowOf(exchange).getNextStartedActivity();
        Activity pay = Robolectric.buildActivity(DigitalPayActivity.class, held).setup().get();
        // The held price is the series' price less the discount: 199 − 20 = 179, shown as ¥179.00.
        AppTestSupport.idleUntil(() -> shows(pay, "¥179.00"));

        // The series page is built by hand with the url, the is_digital flag and series_id 2, the
        // same extras a tap from the tab would give.
        Intent page = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("url", server.baseUrl() + "digital-series-2").putExtra("is_digital", true).putExtra("series_id", "2");
        WebActivity web = Robolectric.buildActivity(WebActivity.class, page).setup().get();
        // The page finds the held purchase and offers to continue it instead of starting a new
        // one.
        AppTestSupport.idleUntil(() -> shows(web, "继续购买"));
        assertTrue(shows(web, "您有一笔待支付的订单") && shows(web, "共 1 件"));
        web.findViewById(R.id.tv_buy_bottom).performClick();
        // Continuing must reuse the held transaction_id rather than create a new purchase.
        assertEquals(held.getStringExtra("transaction_id"), shadowOf(web).getNextStartedActivity().getStringExtra("transaction_id"));

        // Cancel asks for confirmation in a dialog, and its tv_confirm goes ahead.
        pay.findViewById(R.id.tv_cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        AppTestSupport.idleUntil(pay::isFinishing);
        synchronized (server.store()) {
            // The newest purchase record in the store must now be cancelled.
            assertEquals("cancelled", server.store().digital_purchases.get(server.store().digital_purchases.size() - 1).status);
        }
        WebActivity again = Robolectric.buildActivity(WebActivity.class, page).setup().get();
        AppTestSupport.idleUntil(() -> again.findViewById(R.id.rl_digital_notice).getVisibility() == View.GONE);
        // Once the hold is gone, the reopened page shows neither the buy bar nor the pending
        // notice.
        assertFalse(again.findViewById(R.id.tv_buy_bottom).isShown() || again.findViewById(R.id.tv_notice).isShown());
    }

    /** Keeps the user's record where the app keeps it after opening the personal tab. */
    private void cacheUserInformation() {
        Context app = RuntimeEnvironment.getApplication();
        try {
            // Fetches user 1's record directly from the stub server, the record the app would keep
            // after the personal tab loads it.
            HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "users/1.json").openConnection();
            // Sends the same token header the app sends, taken from the cached login.
            c.setRequestProperty("Authorization", "Token token=" + com.brisatix.android.utils.SPCacheUtils.getLoginToken(app).getToken());
            // The \A delimiter makes next() return the whole response body as one token.
            try (Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
                com.brisatix.android.utils.SPCacheUtils.putString(app, "UserInformation", in.next());
            }
        } catch (IOException e) {
            // Any I/O failure is rethrown unchecked, so setUp fails at once instead of leaving the
            // cache empty.
            throw new IllegalStateException(e);
        }
    }
}
