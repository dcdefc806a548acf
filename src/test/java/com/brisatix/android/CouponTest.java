/*
 * Robolectric tests for the coupon wallet and its history, exchanging a code for a coupon, and
 * discount codes on the order confirmation screen, checked against the stub backend's Store. setUp
 * logs in one account before each test, and one test switches to the other account. Results
 * between screens are passed by hand: the child's result code and intent are read through its
 * shadow and given to the parent with receiveResult, after which the parent reprices the order.
 * Screen totals are compared as yuan strings, while the payment intent carries the total in
 * hundredths, so ¥368 arrives as 36800.
 */
package com.brisatix.android;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.view.activity.AddressActivity;
import com.brisatix.android.view.activity.ConfirmOrderActivity;
import com.brisatix.android.view.activity.CouponActivity;
import com.brisatix.android.view.activity.DiscountCodeActivity;
import com.brisatix.android.view.activity.ExchangeCouponActivity;
import com.brisatix.android.view.activity.LookUpHistoryCouponActivity;
import com.brisatix.android.view.activity.PayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Coupons in the wallet, their history, and discount codes at checkout. */
@RunWith(RobolectricTestRunner.class)
public class CouponTest {

    /**
     * Held as a field so tests can prepare cart and promoter data under its lock before opening
     * screens.
     */
    private Store store;

    @Before
    public void setUp() {
        store = AppTestSupport.server().store();
        AppTestSupport.logIn("+86 13800138000", "secret123");
    }

    @Test
    public void walletCouponsShowUsableAndExpiredOnesAndTheHistory() {
        CouponActivity coupons = Robolectric.buildActivity(CouponActivity.class).setup().get();
        RecyclerView list = coupons.findViewById(R.id.recyclerView);
        assertNotNull(CartTest.showRow(list, "满199减50"));
        // The expired coupon stays in the wallet list, marked 已过期 on its use button instead of
        // being removed.
        View expired = CartTest.showRow(list, "无门槛20元");
        assertEquals("已过期", ((TextView) expired.findViewById(R.id.tv_use)).getText().toString());

        LookUpHistoryCouponActivity history = Robolectric.buildActivity(LookUpHistoryCouponActivity.class).setup().get();
        RecyclerView old = history.findViewById(R.id.recyclerView);
        CartTest.showRow(old, "无门槛20元");
        // The history lists the expired coupon and must not list the usable one.
        assertNull(CartTest.rowWithText(old, "满199减50"));
    }

    @Test
    public void aCodeIsExchangedForACouponThatThenShowsInTheWallet() {
        CouponActivity coupons = Robolectric.buildActivity(CouponActivity.class).setup().get();
        coupons.findViewById(R.id.tv_exchange).performClick();
        Intent open = shadowOf(coupons).getNextStartedActivity();
        ExchangeCouponActivity exchange = Robolectric.buildActivity(ExchangeCouponActivity.class, open).setup().get();
        ((EditText) exchange.findViewById(R.id.et_exchange)).setText("NOPE");
        exchange.findViewById(R.id.btn_buy_bottom).performClick();
        // An unknown code only produces a toast and leaves the screen open, so a second code can
        // be tried in the same screen.
        AppTestSupport.idleUntil(() -> "兑换码不存在".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) exchange.findViewById(R.id.et_exchange)).setText("gift30");
        // The lowercase code gift30 is accepted, and a successful exchange finishes the screen.
        exchange.findViewById(R.id.btn_buy_bottom).performClick();
        AppTestSupport.idleUntil(exchange::isFinishing);
        // The wallet shows the new coupon once it receives the exchange screen's result; null data
        // is enough.
        shadowOf(coupons).receiveResult(open, Activity.RESULT_OK, null);
        assertNotNull(CartTest.showRow(coupons.findViewById(R.id.recyclerView), "满99减30"));
    }

    @Test
    public void aValidDiscountCodeLowersTheTotalAndAnUnknownOneShowsWhy() {
        // two T-shirts of 199 yuan: 398 yuan, free freight from 299
        synchronized (store) {
            // Removing user 1's cart lines first leaves one line holding two of inventory 1041, so
            // the price does not depend on earlier tests.
            store.cart_items.removeIf(i -> i.user_id == 1);
            Store.CartItem line = new Store.CartItem();
            line.user_id = 1;
            line.product_id = 104;
            line.inventory_id = 1041;
            line.quantity = 2;
            store.cart_items.add(line);
        }
        // The JSON names only the inventory id of the chosen cart line; the quantity of 2 comes
        // from the stored cart.
        Intent fromCart = new Intent().putExtra("position", "domestic")
                .putExtra("shoppingCartNewBeanJson", "{\"cart_items\":[{\"inventory_id\":\"1041\"}]}");
        ConfirmOrderActivity confirm = Robolectric.buildActivity(ConfirmOrderActivity.class, fromCart).setup().get();
        TextView total = confirm.findViewById(R.id.tv_total);
        // 2 × 199 = 398, and with free freight from 299 nothing is added.
        AppTestSupport.idleUntil(() -> "¥398".equals(total.getText().toString()));

        confirm.findViewById(R.id.rl_discount_code).performClick();
        Intent codeIntent = shadowOf(confirm).getNextStartedActivityForResult().intent;
        DiscountCodeActivity code = Robolectric.buildActivity(DiscountCodeActivity.class, codeIntent).setup().get();
        ((EditText) code.findViewById(R.id.et_content)).setText("NOPE");
        code.findViewById(R.id.tv_submit).performClick();
        TextView wrong = code.findViewById(R.id.tv_wrong_text);
        AppTestSupport.idleUntil(() -> "优惠码不存在".equals(wrong.getText().toString()));
        // After a refused code, tapping use must not close the screen.
        code.findViewById(R.id.tv_use).performClick();
        assertFalse(code.isFinishing());

        ((EditText) code.findViewById(R.id.et_content)).setText("ABC");
        code.findViewById(R.id.tv_submit).performClick();
        AppTestSupport.idleUntil(() -> code.findViewById(R.id.ll_discount_code_coupon).getVisibility() == View.VISIBLE);
        assertEquals("新客专享", ((TextView) code.findViewById(R.id.tv_category_display)).getText().toString());
        code.findViewById(R.id.tv_use).performClick();
        // 101 is the code the discount screen sets on use, and it is given to the confirm screen
        // unchanged.
        assertEquals(101, shadowOf(code).getResultCode());
        shadowOf(confirm).receiveResult(codeIntent, 101, shadowOf(code).getResultIntent());
        // Code ABC takes 30 yuan off: 398 − 30 = 368.
        AppTestSupport.idleUntil(() -> "¥368".equals(total.getText().toString()));
        // another address: the order is priced again, with the code
        confirm.findViewById(R.id.ll_consignee_address).performClick();
        Intent addressIntent = shadowOf(confirm).getNextStartedActivityForResult().intent;
        AddressActivity addresses = Robolectric.buildActivity(AddressActivity.class, addressIntent).setup().get();
        AppTestSupport.idleUntil(() -> AppTestSupport.find(addresses, "上海市") != null);
        OrderTest.itemRow(AppTestSupport.find(addresses, "上海市")).performClick();
        // 2 is passed as the address result code. The new address triggers pricing again; the wait
        // is for the latest dialog to stop showing, after which the code must still apply.
        shadowOf(confirm).receiveResult(addressIntent, 2, shadowOf(addresses).getResultIntent());
        AppTestSupport.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("¥368", total.getText().toString());

        confirm.findViewById(R.id.tv_buy_bottom).performClick();
        Intent pay = shadowOf(confirm).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("ABC", pay.getStringExtra("discount_code"));
        // The total is passed in hundredths: 368 × 100 = 36800.
        assertEquals(36800, pay.getIntExtra("total", 0));
        assertTrue(pay.getBooleanExtra("isUseDiscountCode", false));
    }

    @Test
    public void aPromotersCodeAtCheckoutEarnsThePromoterTheRebate() {
        // 阿强 buys a T-shirt (199 yuan) with 小林's code XIAOLIN, published today: 3% off for him, 7% rebate for her
        synchronized (store) {
            // Setting the code's start to now makes it published today, the case this scenario
            // covers.
            store.promoter_codes.get(0).start_timestamp = Store.now();
        }
        AppTestSupport.logIn("+86 13900139000", "secret456");
        Intent buyNow = new Intent().putExtra("isBuyNow", true).putExtra("inventory_id", "1042").putExtra("position", "is_domestic");
        ConfirmOrderActivity confirm = Robolectric.buildActivity(ConfirmOrderActivity.class, buyNow).setup().get();
        TextView total = confirm.findViewById(R.id.tv_total);
        // One T-shirt is 199, below the 299 free-freight line, so 10 yuan freight gives 209.
        AppTestSupport.idleUntil(() -> "¥209".equals(total.getText().toString()));
        confirm.findViewById(R.id.rl_discount_code).performClick();
        Intent codeIntent = shadowOf(confirm).getNextStartedActivityForResult().intent;
        DiscountCodeActivity code = Robolectric.buildActivity(DiscountCodeActivity.class, codeIntent).setup().get();
        ((EditText) code.findViewById(R.id.et_content)).setText("XIAOLIN");
        code.findViewById(R.id.tv_submit).performClick();
        AppTestSupport.idleUntil(() -> code.findViewById(R.id.ll_discount_code_coupon).getVisibility() == View.VISIBLE);
        code.findViewById(R.id.tv_use).performClick();
        shadowOf(confirm).receiveResult(codeIntent, 101, shadowOf(code).getResultIntent());
        // The 3% is taken off the goods only: 199 × 0.97 = 193.03, plus 10 freight gives 203.03.
        AppTestSupport.idleUntil(() -> "¥203.03".equals(total.getText().toString()));

        // his deduction balance pays it at once
        confirm.findViewById(R.id.tv_buy_bottom).performClick();
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, shadowOf(confirm).getNextStartedActivity()).setup().get();
        com.robinhood.ticker.TickerView toPay = pay.findViewById(R.id.tv_total);
        // The deduction balance covers the whole amount, so ¥0 remains to pay.
        AppTestSupport.idleUntil(() -> "¥0".equals(String.valueOf(toPay.getText())));
        // Ledger count before paying; the two new entries are then found by index starting from
        // here.
        int ledgers = store.promoter_ledgers.size();
        pay.findViewById(R.id.tv_buy_bottom).performClick();
        // his payment from the deduction account, then her rebate
        AppTestSupport.idleUntil(() -> store.promoter_ledgers.size() == ledgers + 2);
        assertEquals("payment", store.promoter_ledgers.get(ledgers).source);
        Store.PromoterLedger rebate = store.promoter_ledgers.get(ledgers + 1);
        assertEquals(1, rebate.user_id);
        // The rebate is 7% of the 199 goods price, 13.93 yuan, stored as 1393 hundredths and
        // credited to user 1.
        assertEquals(1393, rebate.amount);
    }

    @Test
    public void anExpiredCodeIsRefusedWithItsReason() {
        // Only a transaction_id extra is given. The expired code must be refused with its reason
        // on screen.
        DiscountCodeActivity code = Robolectric.buildActivity(DiscountCodeActivity.class,
                new Intent().putExtra("transaction_id", "none")).setup().get();
        ((EditText) code.findViewById(R.id.et_content)).setText("GONE");
        code.findViewById(R.id.tv_submit).performClick();
        TextView wrong = code.findViewById(R.id.tv_wrong_text);
        AppTestSupport.idleUntil(() -> "优惠码已过期".equals(wrong.getText().toString()));
        // The coupon panel stays hidden for a refused code.
        assertEquals(View.GONE, code.findViewById(R.id.ll_discount_code_coupon).getVisibility());
    }
}
