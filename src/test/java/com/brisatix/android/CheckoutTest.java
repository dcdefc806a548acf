/*
 * Follows orders from the confirm screen through the pay screen to the success screen, the order
 * detail and the wallet, all against the test server. Each test logs in and runs
 * afterConsentAndLogin. The test then either seeds the server cart and builds the settle Intent
 * with fromCart, or opens a pending order. Started Intents are taken from Robolectric's shadows
 * and fed into newly built activities, so each step gets the Intent the previous screen made.
 * Results are checked in the server's payments, orders and addresses, read under the store's
 * monitor.
 */
package com.brisatix.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.bean.ShoppingCartNewBean;
import com.brisatix.android.custom.PaySuccessShareDialog;
import com.brisatix.android.custom.SelectShareDialog;
import com.brisatix.android.view.activity.ConfirmOrderActivity;
import com.brisatix.android.utils.MathUtils;
import com.brisatix.android.view.activity.CouponActivity;
import com.brisatix.android.view.activity.DeductDetailActivity;
import com.brisatix.android.view.activity.PayActivity;
import com.brisatix.android.view.activity.PaySuccessActivity;
import com.brisatix.android.view.activity.WaitPayOrderDetailActivity;
import com.brisatix.android.view.activity.WalletActivity;
import com.brisatix.android.view.activity.WebActivity;
import com.brisatix.android.view.activity.productOrder.OrderActivity;
import com.brisatix.android.view.activity.productOrder.OrderDetailActivity;
import com.google.gson.Gson;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntSupplier;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Confirming an order from the cart and paying for it, and paying a pending order. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {

    /**
     * The server's data for this test; each lookup helper reads it inside synchronized (store).
     */
    private Store store;

    @Before
    public void setUp() {
        store = AppTestSupport.server().store();
        AppTestSupport.logIn("+86 13800138000", "secret123");
        // Runs after logIn, because it caches the record of the user who is logged in.
        afterConsentAndLogin();
    }

    /**
     * What a user who got this far has done: agreed to the privacy terms (IndexApplication.initSDK
     * registers WeChat as IndexApplication.api) and logged in (LoginUtils caches the user's record, which the SMS dialog reads).
     */
    static void afterConsentAndLogin() {
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        // Registers the SDKs as the app does after consent.
        com.brisatix.android.application.IndexApplication.instance().initSDK();
        // Clearing the cached record first means the wait below ends only on a record fetched for
        // this login, not on one left from before.
        com.brisatix.android.utils.SPCacheUtils.putString(app, "UserInformation", "");
        com.brisatix.android.utils.LoginUtils.getUserInformation(app);
        AppTestSupport.idleUntil(() -> !com.brisatix.android.utils.SPCacheUtils.getString(app, "UserInformation", "").isEmpty());
    }

    @Test
    public void confirmWithTheDefaultAddressAndACoupon() {
        // one T-shirt at 199 yuan: freight 10 yuan below 299; NEW50 (from 199) fits, BIG300 does not
        ConfirmOrderActivity confirm = Robolectric.buildActivity(ConfirmOrderActivity.class, fromCart(1041)).setup().get();
        TextView total = confirm.findViewById(R.id.tv_total);
        TextView coupons = confirm.findViewById(R.id.tv_coupon_number);
        // The coupon count shows once the screen has loaded, and then the total is 199 + 10 =
        // ¥209.
        AppTestSupport.idleUntil(() -> "1张优惠券可用".equals(coupons.getText().toString()));
        assertEquals("¥209", total.getText().toString());
        // The row shows freight as "¥ 10" with a space, while other views show "¥10".
        assertEquals("¥ 10", lineText(confirm, R.id.recyclerView, "三叶草经典短袖T恤", R.id.tv_freight));
        assertEquals("林小姐", ((TextView) confirm.findViewById(R.id.tv_consignee_name)).getText().toString());
        assertEquals("我已阅读并同意《购买须知》", ((TextView) confirm.findViewById(R.id.tl_read_notice)).getText().toString());

        confirm.findViewById(R.id.ll_coupon_content).performClick();
        // The coupon screen is started for a result; Robolectric does not run it, so it is built
        // from that Intent here.
        Intent couponIntent = shadowOf(confirm).getNextStartedActivityForResult().intent;
        CouponActivity couponScreen = Robolectric.buildActivity(CouponActivity.class, couponIntent).setup().get();
        RecyclerView list = couponScreen.findViewById(R.id.recyclerView);
        CartTest.showRow(list, "满199减50").performClick();
        assertTrue(couponScreen.isFinishing());
        // The finished coupon screen's result is handed back by hand, as the system would on
        // return.
        shadowOf(confirm).receiveResult(couponIntent, shadowOf(couponScreen).getResultCode(), shadowOf(couponScreen).getResultIntent());
        // 209 − 50 = 159.
        AppTestSupport.idleUntil(() -> "¥159".equals(total.getText().toString()));

        confirm.findViewById(R.id.tv_buy_bottom).performClick();
        Intent pay = shadowOf(confirm).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        // The pay screen gets the amount in fen: 159 yuan × 100 = 15900.
        assertEquals(15900, pay.getIntExtra("total", 0));
        assertEquals("NEW50", pay.getStringExtra("promo_code"));
        // Address 1 is the consignee shown above, the default one.
        assertEquals("1", pay.getStringExtra("shipping_address_id"));
    }

    @Test
    public void overseasGoodsNeedAValidIdNumber() {
        // the tote ships from abroad: freight 30 yuan and the clearance ID number are required
        ConfirmOrderActivity confirm = Robolectric.buildActivity(ConfirmOrderActivity.class, fromCart(1051)).setup().get();
        // Only goods that ship from abroad show the ID fields; their freight is ¥30.
        AppTestSupport.idleUntil(() -> confirm.findViewById(R.id.ll_need_number).getVisibility() == View.VISIBLE);
        assertEquals("¥30", ((TextView) confirm.findViewById(R.id.tv_ship_price)).getText().toString());
        // With the ID fields empty the tap gives a toast and goes no further.
        confirm.findViewById(R.id.tv_buy_bottom).performClick();
        assertEquals("请输入清关人身份证号码", ShadowToast.getTextOfLatestToast());

        ((TextView) confirm.findViewById(R.id.et_number_name)).setText("林小姐");
        ((TextView) confirm.findViewById(R.id.et_number_id)).setText("110105199001011235");
        confirm.findViewById(R.id.tv_buy_bottom).performClick();
        AppTestSupport.idleUntil(() -> "身份证号码有误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(confirm).getNextStartedActivity());

        ((TextView) confirm.findViewById(R.id.et_number_id)).setText("110105199001011232");
        confirm.findViewById(R.id.tv_buy_bottom).performClick();
        AppTestSupport.idleUntil(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        assertEquals(PayActivity.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
        // The accepted number is stored on address 1 on the server, so the wait reads the store
        // and not the screen.
        AppTestSupport.idleUntil(() -> "110105199001011232".equals(address(1).id_number));
    }

    @Test
    public void wechatPaymentStaysUnpaidUntilTheServerIsTold() {
        Intent payIntent = confirmAndTapPay(fromCart(1042));
        // the order exists, waiting for payment, as soon as the app asks WeChat to pay
        ActivityController<PayActivity> pay = Robolectric.buildActivity(PayActivity.class, payIntent).setup();
        // The pay options have loaded once the list has rows, and only then is the pay button
        // tapped.
        AppTestSupport.idleUntil(() -> ((RecyclerView) pay.get().findViewById(R.id.recycler_pay)).getChildCount() > 0);
        // Payments are compared by count against this snapshot, so any made earlier do not matter.
        int paymentsBefore = AppTestSupport.server().payments().size();
        pay.get().findViewById(R.id.tv_buy_bottom).performClick();
        // the billing record is made, and the app has had the answer (its wait dialog is gone)
        AppTestSupport.idleUntil(() -> AppTestSupport.server().payments().size() == paymentsBefore + 1
                && !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        Store.Payment payment = last(AppTestSupport.server().payments());
        assertEquals("wechat", payment.channel);
        // Making the payment record does not pay the order; it stays wait_pay until the server
        // marks the payment paid.
        assertEquals("wait_pay", order(payment.target_id).status);

        // back from WeChat without paying: the app opens the pending order
        pay.pause().resume();
        AppTestSupport.idleUntil(() -> shadowOf(pay.get()).peekNextStartedActivity() != null);
        Intent pending = shadowOf(pay.get()).getNextStartedActivity();
        assertEquals(WaitPayOrderDetailActivity.class.getName(), pending.getComponent().getClassName());
        assertEquals(payment.target_id, pending.getStringExtra("transaction_id"));
        assertEquals(401, shadowOf(pay.get()).getResultCode());

        // the pending order shows there with the checkout's freight, and paying it again is another payment of the same checkout, of the total shown
        Activity detail = Robolectric.buildActivity(WaitPayOrderDetailActivity.class, pending).setup().get();
        // payPending also checks that the retry ships to address 1.
        Intent again = payPending(detail, "三叶草经典短袖T恤");
        assertEquals("¥10", ((TextView) detail.findViewById(R.id.tv_ship_price)).getText().toString());
        assertEquals("¥ 10", lineText(detail, R.id.recyclerView, "三叶草经典短袖T恤", R.id.tv_freight));
        assertEquals(payment.target_id, again.getStringExtra("transaction_id"));
        // The retry's total equals the first payment's amount, so both bill the same sum.
        assertEquals(payment.amount, again.getIntExtra("total", 0));
        ActivityController<PayActivity> retry = Robolectric.buildActivity(PayActivity.class, again).setup();
        AppTestSupport.idleUntil(() -> ((RecyclerView) retry.get().findViewById(R.id.recycler_pay)).getChildCount() > 0);
        retry.get().findViewById(R.id.tv_buy_bottom).performClick();
        AppTestSupport.idleUntil(() -> AppTestSupport.server().payments().size() == paymentsBefore + 2
                && !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        // The second payment is for the same transaction, not a new order.
        assertEquals(payment.target_id, last(AppTestSupport.server().payments()).target_id);
        assertEquals(again.getIntExtra("total", 0), last(AppTestSupport.server().payments()).amount);
    }

    @Test
    public void aPendingOrderFromMyOrdersPaysInHuabeiInstalments() throws java.io.IOException {
        Activity orders = Robolectric.buildActivity(OrderActivity.class, new Intent().putExtra("select_at", 1)).setup().get();
        // Opens the pending-orders tab, taps the row holding that order code, and builds the
        // detail from the started Intent.
        CartTest.showRow(OrderTest.tab(orders, "wpo").findViewById(R.id.recyclerView), "BX00600001").performClick();
        Activity detail = Robolectric.buildActivity(WaitPayOrderDetailActivity.class, AppTestSupport.next(orders)).setup().get();
        // the notice unticked, 去支付 says why it goes nowhere
        AppTestSupport.idleUntil(() -> AppTestSupport.shows(detail, "科技园路1号"));
        // beside the tick, the notice's words; its link opens the 购买须知 page
        TextView notice = detail.findViewById(R.id.tl_read_notice);
        assertEquals("我已阅读并同意《购买须知》", notice.getText().toString());
        ((Spanned) notice.getText()).getSpans(0, notice.length(), ClickableSpan.class)[0].onClick(notice);
        WebActivity page = Robolectric.buildActivity(WebActivity.class, AppTestSupport.next(detail)).setup().get();
        // The page's URL is fetched from the test server to check that it really serves the
        // notice.
        assertTrue(WebTest.fetch(shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl()).contains("<h1>购买须知</h1>"));
        // The first tap unticks the notice, so 去支付 gives only the toast; the second tap ticks it
        // again.
        AppTestSupport.tap(detail.findViewById(R.id.iv_select_read_notice));
        AppTestSupport.tap(detail.findViewById(R.id.tv_buy_bottom));
        assertEquals("请先阅读并同意购买须知", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(detail).getNextStartedActivity());
        AppTestSupport.tap(detail.findViewById(R.id.iv_select_read_notice));
        Intent payIntent = payPending(detail, "Air Force 1 低帮板鞋");

        // Huabei, in 6 instalments of the 699 yuan
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, payIntent).setup().get();
        AppTestSupport.idleUntil(() -> AppTestSupport.shows(pay, "花呗分期"));
        OrderTest.itemRow(AppTestSupport.find(pay, "花呗分期")).performClick();
        // 699 / 6 = 116.5 per instalment.
        AppTestSupport.idleUntil(() -> AppTestSupport.shows(pay, "¥116.5×6期"));
        OrderTest.itemRow(AppTestSupport.find(pay, "¥116.5×6期")).performClick();
        int paymentsBefore = AppTestSupport.server().payments().size();
        pay.findViewById(R.id.tv_buy_bottom).performClick();
        AppTestSupport.idleUntil(() -> AppTestSupport.server().payments().size() == paymentsBefore + 1
                && !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        Store.Payment payment = last(AppTestSupport.server().payments());
        assertEquals("alipay", payment.channel);
        assertEquals(payIntent.getStringExtra("transaction_id"), payment.target_id);
        // The pending order tapped in the list is order 1 on the server.
        assertEquals(1, order(payment.target_id).id);
        // The number of instalments chosen reaches the payment record.
        assertEquals(6, payment.hb_fq_num);
    }

    @Test
    public void aPaymentMarkedPaidOpensTheSuccessScreen() {
        Intent payIntent = confirmAndTapPay(fromCart(1042));
        ActivityController<PayActivity> pay = Robolectric.buildActivity(PayActivity.class, payIntent).setup();
        AppTestSupport.idleUntil(() -> ((RecyclerView) pay.get().findViewById(R.id.recycler_pay)).getChildCount() > 0);
        int paymentsBefore = AppTestSupport.server().payments().size();
        pay.get().findViewById(R.id.tv_buy_bottom).performClick();
        // the billing record is made, and the app has had the answer (its wait dialog is gone)
        AppTestSupport.idleUntil(() -> AppTestSupport.server().payments().size() == paymentsBefore + 1
                && !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        Store.Payment payment = last(AppTestSupport.server().payments());

        // Marking the payment paid on the server before resuming makes the pay screen find it paid
        // and open the success screen.
        assertTrue(AppTestSupport.server().markPaid(payment.id));
        pay.pause().resume();
        AppTestSupport.idleUntil(() -> shadowOf(pay.get()).peekNextStartedActivity() != null);
        Intent success = shadowOf(pay.get()).getNextStartedActivity();
        assertEquals(PaySuccessActivity.class.getName(), success.getComponent().getClassName());
        assertEquals(payIntent.getIntExtra("total", 0), success.getIntExtra("total", -1));
        // Being paid moves the order to wait_ship.
        assertEquals("wait_ship", order(payment.target_id).status);
        assertEquals("林小姐", success.getStringExtra("receiver_name"));

        // the success screen offers the share card: tapped, it shares its link to WeChat with a token naming the order
        Store.Order placed = order(payment.target_id);
        // The shared link is the server's base URL with the order's code as token.
        String link = AppTestSupport.server().baseUrl() + "share/order?token=" + placed.code;
        // left by back on its wait dialog before the share reply has come, it shows no share card
        String share = "transactions/" + success.getStringExtra("transaction_id") + "/share";
        // answers counts the server's replies to the share request; holdBack delays that reply so
        // the screen can be left first.
        IntSupplier answers = AppTestSupport.answers(share);
        AppTestSupport.server().holdBack(share, 500);
        Activity left = Robolectric.buildActivity(PaySuccessActivity.class, success).setup().get();
        // Back on the wait dialog finishes the screen before the reply arrives.
        ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(left.isFinishing());
        AppTestSupport.idleUntil(() -> answers.getAsInt() == 1);
        // The late reply must not bring up the share card on the finished screen.
        assertFalse(ShadowDialog.getLatestDialog() instanceof PaySuccessShareDialog);
        // With no delay, a new success screen does show the card.
        AppTestSupport.server().holdBack(share, 0);
        Robolectric.buildActivity(PaySuccessActivity.class, success).setup();
        AppTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof PaySuccessShareDialog);
        // Tapping the card and then the WeChat target hands the share to ShareAction, read back
        // here.
        ShareAction shared = share(ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView), R.id.ll_share_wechat);
        assertEquals(SHARE_MEDIA.WEIXIN, shared.getPlatform());
        assertEquals(link, shared.getMedia().getUrl());

        // the order, as the order list opens it: its code, the receiver and the T-shirt bought
        Activity detail = Robolectric.buildActivity(OrderDetailActivity.class, new Intent()
                .putExtra("order_id", String.valueOf(placed.id))).setup().get();
        AppTestSupport.idleUntil(() -> AppTestSupport.shows(detail, placed.code) && AppTestSupport.shows(detail, "三叶草经典短袖T恤"));
        assertTrue(AppTestSupport.shows(detail, "林小姐"));
        // its T-shirt is paid with it, and carries the order's freight
        assertTrue(AppTestSupport.shows(detail, "已付款"));
        // paid with WeChat Pay, by the name the pay screen lists it under
        assertEquals("微信支付", ((TextView) detail.findViewById(R.id.tv_pay_mode)).getText().toString());
        // Here the freight reads "¥10" without the space used on the confirm screen.
        assertEquals("¥10", lineText(detail, R.id.recycler_product, "三叶草经典短袖T恤", R.id.tv_freight));
        // and its share card, to 朋友圈 this time
        shared = share(detail.findViewById(R.id.ad_recyclerView), R.id.ll_share_circle);
        assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, shared.getPlatform());
        assertEquals(link, shared.getMedia().getUrl());
    }

    @Test
    public void theDeductionBalanceCoversTheOrderForReal() {
        // This account's seed holds 1,000 yuan of deduction balance.
        AppTestSupport.logIn("+86 13900139000", "secret456");
        // buy now from the size dialog: one T-shirt size M, 199 yuan + 10 yuan freight
        Intent buyNow = new Intent().putExtra("isBuyNow", true).putExtra("inventory_id", "1042").putExtra("position", "is_domestic");
        Intent payIntent = confirmAndTapPay(buyNow);
        ActivityController<PayActivity> pay = Robolectric.buildActivity(PayActivity.class, payIntent).setup();
        com.robinhood.ticker.TickerView toPay = pay.get().findViewById(R.id.tv_total);
        // The balance covers the whole 209 yuan, so nothing is left to pay.
        AppTestSupport.idleUntil(() -> "¥0".equals(toPay.getText().toString()));
        pay.get().findViewById(R.id.tv_buy_bottom).performClick();
        AppTestSupport.idleUntil(() -> shadowOf(pay.get()).peekNextStartedActivity() != null);
        assertEquals(PaySuccessActivity.class.getName(), shadowOf(pay.get()).getNextStartedActivity().getComponent().getClassName());
        // the order's 支付方式 names it
        Activity order = OrderTest.openDetail(String.valueOf(order(payIntent.getStringExtra("transaction_id")).id));
        AppTestSupport.idleUntil(() -> "抵扣金额".equals(((TextView) order.findViewById(R.id.tv_pay_mode)).getText().toString()));
        // the seed's 1,000 yuan less the order, and the account's list shows the payment
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        TextView balance = wallet.findViewById(R.id.tv_deduct_balance);
        // 1,000 yuan is 100000 fen; a total of 20900 leaves 79100 fen, which MathUtils formats for
        // the screen.
        String left = "¥" + MathUtils.getMoneyWithComma(100000 - payIntent.getIntExtra("total", 0));
        AppTestSupport.idleUntil(() -> left.equals(balance.getText().toString()));
        wallet.findViewById(R.id.ll_deduct).performClick();
        DeductDetailActivity detail = Robolectric.buildActivity(DeductDetailActivity.class, shadowOf(wallet).getNextStartedActivity()).setup().get();
        String paid = "-¥" + MathUtils.getMoneyWithComma(payIntent.getIntExtra("total", 0));
        // The deduction history has a 支付金额 row carrying the amount paid, as a negative.
        assertTrue(CartTest.hasText(CartTest.showRow(detail.findViewById(R.id.recyclerView), "支付金额"), paid));
    }

    // ---- helpers

    /** What the domestic cart's settle button sends for these sizes, with them in the server's cart. */
    private Intent fromCart(int... inventoryIds) {
        // Seeds the server cart and builds the JSON the settle button sends, with only the
        // inventory ids filled in.
        List<ShoppingCartNewBean.CartItemsBean> items = new ArrayList<>();
        synchronized (store) {
            store.cart_items.removeIf(i -> i.user_id == 1);
            for (int id : inventoryIds) {
                Store.CartItem line = new Store.CartItem();
                line.user_id = 1;
                // Product ids are the size id less its last digit: 1041 gives product 104.
                line.product_id = id / 10;
                line.inventory_id = id;
                line.quantity = 1;
                store.cart_items.add(line);
                ShoppingCartNewBean.CartItemsBean bean = new ShoppingCartNewBean.CartItemsBean();
                bean.setInventory_id(String.valueOf(id));
                items.add(bean);
            }
        }
        ShoppingCartNewBean cart = new ShoppingCartNewBean();
        cart.setCart_items(items);
        Intent intent = new Intent().putExtra("shoppingCartNewBeanJson", new Gson().toJson(cart));
        // Only the first id decides, and only 1051 (the overseas tote) leaves out the "position"
        // extra.
        boolean domestic = inventoryIds[0] != 1051;
        return domestic ? intent.putExtra("position", "domestic") : intent;
    }

    /** Taps the first share card of the list, then the share dialog's target: what the share stand-in was handed. */
    private static ShareAction share(RecyclerView cards, int target) {
        // The list's first card is tapped only after it is laid out.
        AppTestSupport.idleUntil(() -> cards.getChildCount() > 0);
        AppTestSupport.tap(cards.getChildAt(0));
        Dialog select = ShadowDialog.getLatestDialog();
        assertTrue(select instanceof SelectShareDialog);
        AppTestSupport.tap(select.findViewById(target));
        // Returns the last ShareAction recorded, made by the target tapped.
        return ShareAction.getLastShare();
    }

    private Intent confirmAndTapPay(Intent intent) {
        ConfirmOrderActivity confirm = Robolectric.buildActivity(ConfirmOrderActivity.class, intent).setup().get();
        // A total starting with ¥ shows that the confirm screen has loaded its prices; tapping
        // earlier could start nothing.
        AppTestSupport.idleUntil(() -> ((TextView) confirm.findViewById(R.id.tv_total)).getText().toString().startsWith("¥"));
        confirm.findViewById(R.id.tv_buy_bottom).performClick();
        Intent pay = shadowOf(confirm).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        return pay;
    }

    /** Waits for the pending order's goods and address, and taps 立即支付: the pay screen for its checkout, shipping to address 1. */
    private static Intent payPending(Activity detail, String goods) {
        // Both the goods and the address must show, so the tap does not come before the order has
        // loaded.
        AppTestSupport.idleUntil(() -> AppTestSupport.shows(detail, goods) && AppTestSupport.shows(detail, "科技园路1号"));
        detail.findViewById(R.id.tv_buy_bottom).performClick();
        Intent pay = AppTestSupport.next(detail);
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("1", pay.getStringExtra("shipping_address_id"));
        return pay;
    }

    /** The text of the view (by id) in the list's row of the goods. */
    static String lineText(Activity screen, int list, String goods, int id) {
        // Scrolls the list until the row of these goods is laid out, then reads the view with that
        // id in it.
        return ((TextView) CartTest.showRow(screen.findViewById(list), goods).findViewById(id)).getText().toString();
    }

    /**
     * Returns null when no address has that id.
     */
    private Store.ShippingAddress address(int id) {
        synchronized (store) {
            for (Store.ShippingAddress a : store.shipping_addresses) {
                if (a.id == id) {
                    return a;
                }
            }
            return null;
        }
    }

    /**
     * Maps a transaction to its order through order_id; fails the test with an AssertionError when
     * the transaction or its order is not found.
     */
    private Store.Order order(String transactionId) {
        synchronized (store) {
            for (Store.Transaction t : store.transactions) {
                if (t.id.equals(transactionId)) {
                    for (Store.Order o : store.orders) {
                        if (o.id == t.order_id) {
                            return o;
                        }
                    }
                }
            }
            throw new AssertionError("no order for " + transactionId);
        }
    }

    private static <T> T last(List<T> list) {
        // Fails the test instead of throwing on an empty list.
        assertFalse(list.isEmpty());
        return list.get(list.size() - 1);
    }
}
