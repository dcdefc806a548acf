/*
 * Drives the campaign purchase from the H5 page to payment under Robolectric, against a stub
 * server whose Store holds users, orders, transactions and payments. Each test first calls
 * confirmCampaign, which fires the page's GoDeal bridge, checks the confirm screen's price and
 * freight, and returns the intent that opens the pay screen. The test then picks a pay channel on
 * CampaignOrderPayActivity and checks what the server recorded: the balance debit, the payment
 * record and the order status. setUp logs in and passes consent before each test, and every read
 * of the Store's fields is done while holding its lock.
 */
package com.brisatix.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.brisatix.android.custom.WebInterface;
import com.brisatix.android.view.activity.CampaignConfirmOrderActivity;
import com.brisatix.android.view.activity.CampaignOrderPayActivity;
import com.brisatix.android.view.activity.PaySuccessActivity;
import com.brisatix.android.view.activity.WebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Buying a campaign item from an H5 page. */
@RunWith(RobolectricTestRunner.class)
public class CampaignTest {

    /**
     * The stub server's Store, fetched again in each setUp. The tests lock on it before reading
     * balances, orders or transactions.
     */
    private Store store;

    @Before
    public void setUp() {
        store = AppTestSupport.server().store();
        // The balance test later asks the server for the SMS code sent to this same number.
        AppTestSupport.logIn("+86 13800138000", "secret123");
        CheckoutTest.afterConsentAndLogin();
    }

    @Test
    public void goDealConfirmAndPayWithTheBalance() {
        // Prices are in hundredths of a yuan: 9900 is the 99 yuan campaign price, and 10900 adds
        // the 10 yuan freight.
        Intent pay = confirmCampaign("1042", 9900, 10900);
        // The balance is read before paying so the debit can be checked as a difference.
        long before;
        synchronized (store) {
            before = store.user(1).trade_balance;
        }
        // the T-shirt ships from the mainland: the trade balance pays, after an SMS code
        CampaignOrderPayActivity payScreen = Robolectric.buildActivity(CampaignOrderPayActivity.class, pay).setup().get();
        // The balance row has no click listener until the screen has loaded, so clicking earlier
        // would do nothing.
        AppTestSupport.idleUntil(() -> payScreen.findViewById(R.id.ll_trade_balance_pay).hasOnClickListeners());
        payScreen.findViewById(R.id.ll_trade_balance_pay).performClick();
        // The buy button shares its id with the SMS dialog's confirm button used below.
        payScreen.findViewById(R.id.tv_buy_bottom).performClick();
        // the SMS dialog, which the app shows on the balance check's answer (the wait dialog shows before it)
        AppTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_recharge_amount) != null);
        Dialog sms = ShadowDialog.getLatestDialog();
        ((TextView) sms.findViewById(R.id.tv_recharge_amount)).setText(AppTestSupport.server().smsCode("+86 13800138000"));
        sms.findViewById(R.id.tv_buy_bottom).performClick();
        // peek leaves the intent queued, so getNextStartedActivity on the next line returns the
        // same one.
        AppTestSupport.idleUntil(() -> shadowOf(payScreen).peekNextStartedActivity() != null);
        Intent success = shadowOf(payScreen).getNextStartedActivity();
        assertEquals(PaySuccessActivity.class.getName(), success.getComponent().getClassName());
        String orderId;
        synchronized (store) {
            // 99 yuan campaign price + 10 yuan freight
            assertEquals(before - 10900, store.user(1).trade_balance);
            // The order just placed is taken to be the last one in the list.
            orderId = String.valueOf(store.orders.get(store.orders.size() - 1).id);
        }
        // the order lists its T-shirt at the campaign price
        Activity detail = OrderTest.openDetail(orderId);
        assertEquals("¥99", CheckoutTest.lineText(detail, R.id.recycler_product, "三叶草经典短袖T恤", R.id.tv_goods_price));
        assertEquals("交易余额", ((TextView) detail.findViewById(R.id.tv_pay_mode)).getText().toString());
    }

    @Test
    public void wechatLeavesTheCampaignOrderUnpaid() {
        // Air Force 1 (699 yuan, free freight) at 199 yuan in the campaign: 10 yuan freight below 299
        Intent pay = confirmCampaign("1011", 19900, 20900);
        ActivityController<CampaignOrderPayActivity> payScreen = Robolectric.buildActivity(CampaignOrderPayActivity.class, pay).setup();
        AppTestSupport.idleUntil(() -> payScreen.get().findViewById(R.id.ll_WeChat).hasOnClickListeners());
        // Counting first lets the wait below detect exactly one new payment record.
        int before = AppTestSupport.server().payments().size();
        payScreen.get().findViewById(R.id.ll_WeChat).performClick();
        payScreen.get().findViewById(R.id.tv_buy_bottom).performClick();
        // the billing record is made, and the app has had the answer (its wait dialog is gone)
        AppTestSupport.idleUntil(() -> AppTestSupport.server().payments().size() == before + 1
                && !ShadowDialog.getLatestDialog().isShowing());
        List<Store.Payment> payments = AppTestSupport.server().payments();
        Store.Payment payment = payments.get(payments.size() - 1);
        assertEquals(20900, payment.amount);
        // Pausing and resuming stands for coming back from the WeChat app, which gives no result
        // here, so no screen may be started.
        payScreen.pause().resume();
        AppTestSupport.idleUntil(() -> true);
        assertNull(shadowOf(payScreen.get()).getNextStartedActivity());
        synchronized (store) {
            // A payment's target_id is a transaction id, and the order is reached through that
            // transaction's order_id. If nothing matches, these loops check nothing.
            for (Store.Transaction t : store.transactions) {
                if (t.id.equals(payment.target_id)) {
                    for (Store.Order o : store.orders) {
                        if (o.id == t.order_id) {
                            assertEquals("wait_pay", o.status);
                        }
                    }
                }
            }
        }
    }

    @Test
    public void alipayTellsTheServerAndOpensTheSuccessScreen() {
        Intent pay = confirmCampaign("1042", 9900, 10900);
        CampaignOrderPayActivity payScreen = Robolectric.buildActivity(CampaignOrderPayActivity.class, pay).setup().get();
        AppTestSupport.idleUntil(() -> payScreen.findViewById(R.id.ll_aliPay).hasOnClickListeners());
        // As in the WeChat test, only the one payment made by this click is awaited.
        int before = AppTestSupport.server().payments().size();
        payScreen.findViewById(R.id.ll_aliPay).performClick();
        payScreen.findViewById(R.id.tv_buy_bottom).performClick();
        AppTestSupport.idleUntil(() -> AppTestSupport.server().payments().size() == before + 1
                && !ShadowDialog.getLatestDialog().isShowing());
        List<Store.Payment> payments = AppTestSupport.server().payments();
        Store.Payment payment = payments.get(payments.size() - 1);
        assertEquals("alipay", payment.channel);

        // paid, and the Alipay app says so: the app tells the server (campaigns/callback_success) about the campaign's transaction
        assertTrue(AppTestSupport.server().markPaid(payment.id));
        // The answer is given straight to the pay screen, without a real Alipay app.
        TradeTest.alipayAnswers(payScreen, "9000");
        AppTestSupport.idleUntil(() -> shadowOf(payScreen).peekNextStartedActivity() != null);
        Intent success = shadowOf(payScreen).getNextStartedActivity();
        assertEquals(PaySuccessActivity.class.getName(), success.getComponent().getClassName());
        // The success screen gets the campaign transaction's id and the total that includes
        // freight.
        assertEquals(payment.target_id, success.getStringExtra("transaction_id"));
        assertEquals(10900, success.getIntExtra("total", 0));
    }

    /** The H5 page's buy button (WebInterface.GoDeal) and the confirm screen's pay button: the total it shows, with freight, is what the pay screen gets. */
    private Intent confirmCampaign(String inventoryId, int price, int total) {
        // The activity is only built, not set up. GoDeal is called directly on a WebInterface
        // wrapping it, without loading a page.
        Activity web = Robolectric.buildActivity(WebActivity.class).get();
        new WebInterface(web).GoDeal(inventoryId, price);
        Intent confirmIntent = shadowOf(web).getNextStartedActivity();
        assertEquals(CampaignConfirmOrderActivity.class.getName(), confirmIntent.getComponent().getClassName());
        CampaignConfirmOrderActivity confirm = Robolectric.buildActivity(CampaignConfirmOrderActivity.class, confirmIntent).setup().get();
        // Integer division drops the hundredths: 9900 shows as "¥99" and 19900 as "¥199".
        String shown = "¥" + price / 100;
        AppTestSupport.idleUntil(() -> shown.equals(((TextView) confirm.findViewById(R.id.tv_goods_price)).getText().toString()));
        // Both campaign items used here carry the same 10 yuan freight.
        assertEquals("¥10", ((TextView) confirm.findViewById(R.id.tv_ship_price)).getText().toString());
        assertEquals("顺丰快递", ((TextView) confirm.findViewById(R.id.tv_ship_type)).getText().toString());
        confirm.findViewById(R.id.tv_buy_bottom).performClick();
        Intent pay = shadowOf(confirm).getNextStartedActivity();
        assertEquals(CampaignOrderPayActivity.class.getName(), pay.getComponent().getClassName());
        // A missing "total" extra reads as 0 and fails here.
        assertEquals(total, pay.getIntExtra("total", 0));
        return pay;
    }
}
