/*
 * Drives the trade screens end to end under Robolectric against the stub backend. Each test logs
 * in where it needs a user, builds one activity at a time from the intent the previous screen
 * started, clicks its views and waits with AppTestSupport.idleUntil for a toast, a screen text or
 * the next started activity. Outcomes are checked both on screen and in the server's Store, whose
 * trade orders, users and payments the helpers at the bottom look up. Sizes are picked in the
 * bottom dialog fragment tagged TradeSelectSizeBottomDialog, SMS codes go into the latest shown
 * dialog, and the Alipay outcome is injected into the pay screen's handler by reflection.
 */
package com.brisatix.android;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.view.activity.DetailActivity;
import com.brisatix.android.view.activity.FlawCommunicateActivity;
import com.brisatix.android.view.activity.TradeBuyerPaySuccessActivity;
import com.brisatix.android.view.activity.TradeDetailActivity;
import com.brisatix.android.view.activity.TradeOrderActivity;
import com.brisatix.android.view.activity.TradeOrderConfirmPayActivity;
import com.brisatix.android.view.activity.TradeOrderDetailActivity;
import com.brisatix.android.view.activity.TradePayActivity;
import com.brisatix.android.view.activity.TradePaySuccessActivity;
import com.brisatix.android.view.activity.TradeProductConfirmPayActivity;
import com.brisatix.android.view.activity.TradeUserPayActivity;
import com.brisatix.android.view.activity.TradeVIPPayActivity;
import com.youth.banner.Banner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;

import stubserver.BackendServer;
import stubserver.Store;

import static com.brisatix.android.AppTestSupport.next;
import static com.brisatix.android.AppTestSupport.shows;
import static com.brisatix.android.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Buying a listed item, listing one and paying its deposit, managing the seller's orders. */
@RunWith(RobolectricTestRunner.class)
public class TradeTest {

    /**
     * The seeded account that most tests log in as and look up in the store with userByPhone.
     */
    private static final String PHONE = "+86 13800138000";
    private BackendServer server;

    @Before
    public void setUp() {
        // Each test takes its handle on the stub backend here, before any screen is built.
        server = AppTestSupport.server();
    }

    @Test
    public void buyerPaysAPricedSizeWithAlipayOnceBillingHasItPaid() {
        // Uses the wallet test's login, which also caches the user record that the app's screens
        // read.
        WalletTest.logIn(PHONE, "secret123");
        AppCompatActivity detail = openDetail("102");
        // Checks that the product carousel is actually on screen, not merely inflated.
        assertTrue(AppTestSupport.onScreen(detail.findViewById(R.id.vp_banner)));
        detail.findViewById(R.id.tv_buy_bottom).performClick();
        // Waits until the size dialog has laid out at least one row, so pickSize can find its view
        // holders.
        View sizes = sizeDialog(detail);

        // "39" has no listing: no price, and the buy button does nothing
        pickSize(sizes, 0);
        // A size with no listing shows the placeholder price instead of an amount.
        assertEquals("¥--", ((TextView) sizes.findViewById(R.id.tv_select_price)).getText().toString());
        sizes.findViewById(R.id.tv_buy_popupWindow).performClick();
        // Nothing was started, which proves the buy button ignored the unpriced size.
        assertNull(shadowOf(detail).peekNextStartedActivity());

        pickSize(sizes, 1);
        assertEquals("¥999", ((TextView) sizes.findViewById(R.id.tv_select_price)).getText().toString());
        sizes.findViewById(R.id.tv_buy_popupWindow).performClick();
        // The confirm screen is built from the intent the size dialog's buy button started.
        Activity confirm = Robolectric.buildActivity(TradeProductConfirmPayActivity.class, next(detail)).setup().get();
        // The total arrives after a server answer, so it is polled; ¥1,019 is ¥20 more than the
        // ¥999 size price.
        AppTestSupport.idleUntil(() -> text(confirm, R.id.tv_total).equals("¥1,019"));
        // the default of the user's address book, shown with its district
        assertEquals("中国 广东省 深圳市 南山区 粤海街道 科技园路1号", text(confirm, R.id.tv_consignee_address));
        // The read-notice box is ticked before buying, since the buy button follows it.
        confirm.findViewById(R.id.iv_select_read_notice).performClick();
        confirm.findViewById(R.id.tv_buy_bottom).performClick();

        Activity pay = Robolectric.buildActivity(TradeUserPayActivity.class, next(confirm)).setup().get();
        // The count taken before the click lets the new billing record be found by index
        // afterwards.
        int payments = server.payments().size();
        pay.findViewById(R.id.tv_buy_bottom).performClick();
        // the billing record is made, and the app has had the answer (its wait dialog is gone)
        AppTestSupport.idleUntil(() -> server.payments().size() == payments + 1
                && !ShadowDialog.getLatestDialog().isShowing());
        // Index payments is the first record added since the count above.
        Store.Payment payment = server.payments().get(payments);
        // The amount is in cents: 101900 is ¥1,019.00, the total shown on the confirm screen.
        assertEquals(101900, payment.amount);
        // The order carries the address id of the default address shown on the confirm screen.
        assertEquals("1", lastOrder().shipping_address_id);
        // Creating the billing record alone does not sell the item: order 1 is still on sale.
        assertEquals("in_the_sale", order(1).status);

        // The stub server marks the record paid before the app hears from Alipay; markPaid returns
        // true when it found the record.
        assertTrue(server.markPaid(payment.id));
        // The status string is passed to the pay screen's handler as is.
        alipayAnswers(pay, "9000");
        AppTestSupport.idleUntil(() -> shadowOf(pay).peekNextStartedActivity() != null);
        assertEquals(TradeBuyerPaySuccessActivity.class.getName(), next(pay).getComponent().getClassName());
        AppTestSupport.idleUntil(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        // Only after the paid record and the success answer does order 1 move to waiting for
        // shipment.
        assertEquals("wait_for_send", order(1).status);
    }

    @Test
    public void buyerPaysFromTheBalanceWithTheSmsCode() {
        WalletTest.logIn(PHONE, "secret123");
        Store.User user = server.store().userByPhone(PHONE);
        // Balance and trade balance are summed because the test checks only the total taken, not
        // which account paid.
        long before = user.balance + user.trade_balance;
        // The pay screen is opened directly with its extras; freight 2000 and product_price 19900
        // are in cents.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TradeUserPayActivity.class)
                .putExtra("inventory_id", "6").putExtra("shipping_address_id", "11")
                .putExtra("freight", 2000).putExtra("product_price", 19900).putExtra("leave_message", "");
        Activity pay = Robolectric.buildActivity(TradeUserPayActivity.class, intent).setup().get();
        pay.findViewById(R.id.ll_balance_pay).performClick();
        pay.findViewById(R.id.tv_buy_bottom).performClick();
        // Waits for a shown dialog that holds the code field, then returns it.
        Dialog sms = smsDialog();
        // The real code is read from the stub server only after the dialog is up.
        String code = server.smsCode(PHONE);

        ((TextView) sms.findViewById(R.id.et_verification_code)).setText("000000".equals(code) ? "111111" : "000000");
        sms.findViewById(R.id.tv_buy_bottom).performClick();
        AppTestSupport.idleUntil(() -> "验证码错误或已失效".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code leaves order 6 on sale.
        assertEquals("in_the_sale", order(6).status);

        ((TextView) sms.findViewById(R.id.et_verification_code)).setText(code);
        sms.findViewById(R.id.tv_buy_bottom).performClick();
        AppTestSupport.idleUntil(() -> shadowOf(pay).peekNextStartedActivity() != null);
        assertEquals(TradeBuyerPaySuccessActivity.class.getName(), next(pay).getComponent().getClassName());
        assertEquals("wait_for_send", order(6).status);
        // 21900 cents is freight 2000 plus product price 19900, taken from the two balances
        // together.
        assertEquals(before - 21900, user.balance + user.trade_balance);
    }

    @Test
    public void productThatIsNotTradedOpensTheShopDetail() {
        Activity detail = Robolectric.buildActivity(TradeDetailActivity.class,
                new Intent().putExtra("product_id", "104")).setup().get();
        // A product not traded makes the trade page finish itself, so the test waits for that.
        AppTestSupport.idleUntil(detail::isFinishing);
        Intent shop = next(detail);
        // The replacement is the shop detail page for the same product id.
        assertEquals(DetailActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("104", shop.getStringExtra("product_id"));
    }

    @Test
    public void sellerListsAnItemAndPaysTheDepositFromTheBalance() {
        WalletTest.logIn(PHONE, "secret123");
        Store.User user = server.store().userByPhone(PHONE);
        long before = user.balance + user.trade_balance;
        // Position 2 in the sell dialog's size list.
        Activity confirm = openSellConfirm("101", 2);
        ((EditText) confirm.findViewById(R.id.et_sell_price)).setText("1999");
        // For a price of 1999 the deposit is ¥99.95, which is 5% of the price.
        assertEquals("¥99.95", text(confirm, R.id.tv_deposit));
        // The fee shown equals the deposit, ¥99.95.
        assertEquals("¥99.95", text(confirm, R.id.tv_poundage));
        // 1999 − 99.95 = 1899.05: the expected income takes off the fee once, not the deposit too.
        assertEquals("¥1899.05", text(confirm, R.id.tv_expected_income));

        confirm.findViewById(R.id.iv_select_read_notice).performClick();
        ((EditText) confirm.findViewById(R.id.et_sell_price)).setText("1998");
        confirm.findViewById(R.id.tv_buy_bottom).performClick();
        // Asserted straight after the click with no waiting, so this check happens in the app
        // without a server round trip.
        assertEquals("出售金额需要以9结尾", ShadowToast.getTextOfLatestToast());
        ((EditText) confirm.findViewById(R.id.et_sell_price)).setText("1999");
        confirm.findViewById(R.id.tv_buy_bottom).performClick();
        // With a valid price the confirm screen starts the deposit pay screen once the server has
        // answered.
        AppTestSupport.idleUntil(() -> shadowOf(confirm).peekNextStartedActivity() != null);

        Activity pay = Robolectric.buildActivity(TradePayActivity.class, next(confirm)).setup().get();
        // The newest trade order is the listing just made; it waits for the deposit before going
        // on sale.
        Store.TradeOrder listing = lastOrder();
        assertEquals("wait_pay", listing.status);
        pay.findViewById(R.id.ll_balance_pay).performClick();
        pay.findViewById(R.id.tv_buy_bottom).performClick();
        // Paying from the balance asks for the SMS code in a dialog, filled here with the server's
        // real code.
        Dialog sms = smsDialog();
        ((TextView) sms.findViewById(R.id.et_verification_code)).setText(server.smsCode(PHONE));
        sms.findViewById(R.id.tv_buy_bottom).performClick();
        AppTestSupport.idleUntil(() -> shadowOf(pay).peekNextStartedActivity() != null);

        Activity done = Robolectric.buildActivity(TradePaySuccessActivity.class, next(pay)).setup().get();
        // The same listing object now shows on sale, so the test relies on the store's objects
        // being updated in place.
        assertEquals("in_the_sale", listing.status);
        // The selling price is stored in cents: 199900 is ¥1999.
        assertEquals(199900, listing.selling_price);
        // 9995 cents is the ¥99.95 deposit shown before.
        assertEquals(before - 9995, user.balance + user.trade_balance);
        // The success screen's button leads to the seller's order list.
        done.findViewById(R.id.tv_buy_bottom).performClick();
        assertEquals(TradeOrderActivity.class.getName(), next(done).getComponent().getClassName());
    }

    @Test
    public void vipSellerListsWithoutADeposit() {
        // A second seeded account, which the assertions below show gets no deposit.
        WalletTest.logIn("+86 13900139000", "secret456");
        Activity confirm = openSellConfirm("103", 1);
        ((EditText) confirm.findViewById(R.id.et_sell_price)).setText("599");
        // The deposit line reads ¥0 for this seller.
        assertEquals("¥0", text(confirm, R.id.tv_deposit));
        confirm.findViewById(R.id.iv_select_read_notice).performClick();
        confirm.findViewById(R.id.tv_buy_bottom).performClick();
        AppTestSupport.idleUntil(() -> shadowOf(confirm).peekNextStartedActivity() != null);

        Intent vip = next(confirm);
        // With no deposit to pay, the confirm screen starts the VIP pay screen instead of
        // TradePayActivity.
        assertEquals(TradeVIPPayActivity.class.getName(), vip.getComponent().getClassName());
        Activity pay = Robolectric.buildActivity(TradeVIPPayActivity.class, vip).setup().get();
        pay.findViewById(R.id.tv_buy_bottom).performClick();
        // The pay button opens a confirmation dialog whose confirm view completes the listing.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        AppTestSupport.idleUntil(() -> shadowOf(pay).peekNextStartedActivity() != null);
        assertEquals(TradePaySuccessActivity.class.getName(), next(pay).getComponent().getClassName());
        assertEquals("in_the_sale", lastOrder().status);
        // The stored listing has no deposit.
        assertEquals(0, lastOrder().deposit);
    }

    @Test
    public void sellerTakesAListingOffSaleAfterConfirmingAndShipsASoldItem() {
        WalletTest.logIn(PHONE, "secret123");
        Store.User user = server.store().userByPhone(PHONE);
        long before = user.balance;
        Activity orders = Robolectric.buildActivity(TradeOrderActivity.class).setup().get();
        // The order list is filled after a server answer, so the test waits for a shown list with
        // an adapter.
        AppTestSupport.idleUntil(() -> shownList(orders.getWindow().getDecorView()) != null);
        // Scrolls to and taps the row that shows this order number.
        clickRow(orders, "订单号: TS17006200003");

        Activity listing = Robolectric.buildActivity(TradeOrderDetailActivity.class, next(orders)).setup().get();
        // The cancel-sale bar appears only once the order has loaded.
        AppTestSupport.idleUntil(() -> listing.findViewById(R.id.ll_bottom_cancel_sell).isShown());
        listing.findViewById(R.id.ll_bottom_cancel_sell).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        // Opening the confirmation changes nothing yet: order 3 is still on sale.
        assertEquals("in_the_sale", order(3).status);
        ask.findViewById(R.id.tv_confirm).performClick();
        AppTestSupport.idleUntil(() -> "撤销成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("trade_closed", order(3).status);
        // Taking the listing off sale credits 5495 cents to the plain balance.
        assertEquals(before + 5495, user.balance);
        // The detail screen refreshes to the closed status after the cancel.
        AppTestSupport.idleUntil(() -> text(listing, R.id.tv_order_status).equals("交易关闭"));

        // Order 4 is opened directly by id; it is one already sold and waiting to be sent.
        Activity sold = Robolectric.buildActivity(TradeOrderDetailActivity.class,
                new Intent().putExtra("order_id", "4")).setup().get();
        AppTestSupport.idleUntil(() -> text(sold, R.id.tv_order_status).equals("等待寄出"));
        sold.findViewById(R.id.tv_flaw_send_off).performClick();
        // Sending with no tracking number is refused at once, without waiting.
        assertEquals("请输入快递单号", ShadowToast.getTextOfLatestToast());
        ((EditText) sold.findViewById(R.id.et_order_code)).setText("SF1234567890");
        sold.findViewById(R.id.tv_flaw_send_off).performClick();
        AppTestSupport.idleUntil(() -> "寄出成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("already_send", order(4).status);
        // The tracking number typed is stored on the order as is.
        assertEquals("SF1234567890", order(4).shipping_code);

        // the product card opens the trade page, whose carousel shows the first picture, then the second
        AppTestSupport.tap(sold.findViewById(R.id.ll_product));
        Activity trade = Robolectric.buildActivity(TradeDetailActivity.class, next(sold)).setup().get();
        Banner<?, ?> banner = trade.findViewById(R.id.vp_banner);
        // Lets the banner settle on its current page before its position is read.
        AppTestSupport.bannerPage(banner);
        // getRealPosition maps the banner's looping index back to a picture index, 0 for the first
        // picture.
        assertEquals(0, banner.getAdapter().getRealPosition(banner.getCurrentItem()));
        banner.setCurrentItem(banner.getCurrentItem() + 1);
        AppTestSupport.bannerPage(banner);
        // One page on, the real position is 1, the second picture.
        assertEquals(1, banner.getAdapter().getRealPosition(banner.getCurrentItem()));
    }

    @Test
    public void sellerReportsFlawsWithPhotosFromTheGallery() throws IOException {
        WalletTest.logIn(PHONE, "secret123");
        // Order 7 is another sold order waiting to be sent, used for the flaw report.
        Activity sold = Robolectric.buildActivity(TradeOrderDetailActivity.class,
                new Intent().putExtra("order_id", "7")).setup().get();
        AppTestSupport.idleUntil(() -> text(sold, R.id.tv_order_status).equals("等待寄出"));
        sold.findViewById(R.id.tv_flaw_communicate).performClick();

        Activity flaw = Robolectric.buildActivity(FlawCommunicateActivity.class, next(sold)).setup().get();
        // Storage permission is granted before the picture picker is opened.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        flaw.findViewById(R.id.ll_select_flaw_image).performClick();
        // The picker dialog's album button starts a content request for a result.
        ShadowDialog.getLatestDialog().findViewById(R.id.but_album).performClick();
        Intent gallery = shadowOf(flaw).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // A small temporary file is handed back as the picked picture.
        File photo = File.createTempFile("flaw", ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
        }
        // Delivers the file's URI as the picker's result, as the gallery would.
        shadowOf(flaw).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        RecyclerView picked = flaw.findViewById(R.id.recycler_flaw_image);
        // The picked picture appears as one row in the flaw image list.
        AppTestSupport.idleUntil(() -> picked.getAdapter() != null && picked.getAdapter().getItemCount() == 1);

        ((EditText) flaw.findViewById(R.id.et_flaw_text)).setText("鞋头有轻微划痕");
        flaw.findViewById(R.id.tv_submit).performClick();
        // Submitting uploads the picture and text, then the screen finishes itself.
        AppTestSupport.idleUntil(flaw::isFinishing);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        // The result code the screen sets for its caller on success.
        assertEquals(201, shadowOf(flaw).getResultCode());
        // The store holds one flaw image and the typed remark for order 7.
        assertEquals(1, order(7).blemish_images.size());
        assertEquals("鞋头有轻微划痕", order(7).blemish_remark);
    }

    /**
     * Opens the trade detail page and waits until its buy bar is shown, which means the product
     * has loaded.
     */
    private AppCompatActivity openDetail(String productId) {
        AppCompatActivity detail = Robolectric.buildActivity(TradeDetailActivity.class,
                new Intent().putExtra("product_id", productId)).setup().get();
        AppTestSupport.idleUntil(() -> detail.findViewById(R.id.tv_buy_bottom).isShown());
        return detail;
    }

    /** Opens the sell flow of the product and picks the size at the position in the sell dialog. */
    private Activity openSellConfirm(String productId, int position) {
        // Selling starts from the same detail page as buying, through its sell button.
        AppCompatActivity detail = openDetail(productId);
        detail.findViewById(R.id.tv_sell_bottom).performClick();
        View sizes = sizeDialog(detail);
        pickSize(sizes, position);
        sizes.findViewById(R.id.tv_buy_popupWindow).performClick();
        Intent intent = next(detail);
        // The sell flow must lead to the listing confirm screen; any other screen fails here.
        assertEquals(TradeOrderConfirmPayActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(TradeOrderConfirmPayActivity.class, intent).setup().get();
    }

    /**
     * Finds the size dialog by its fragment tag and waits until it has a view and its list has
     * laid out rows; the returned view is the dialog's root.
     */
    private static View sizeDialog(AppCompatActivity detail) {
        AppTestSupport.idleUntil(() -> {
            DialogFragment d = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("TradeSelectSizeBottomDialog");
            return d != null && d.getView() != null
                    && ((RecyclerView) d.getView().findViewById(R.id.recycler_popupWindow)).getChildCount() > 0;
        });
        return ((DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("TradeSelectSizeBottomDialog")).getView();
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row not laid out, so the position must
     * be among the rows already shown.
     */
    private static void pickSize(View sizes, int position) {
        RecyclerView list = sizes.findViewById(R.id.recycler_popupWindow);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Called with a condition already true, after the click and before the caller reads the
        // price.
        AppTestSupport.idleUntil(() -> true);
    }

    /**
     * Waits for the latest dialog to be showing and to contain the code field, so a different
     * dialog shown earlier is not taken.
     */
    private static Dialog smsDialog() {
        AppTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.et_verification_code) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Plays the Alipay app's answer to the pay screen, as the SDK hands it over (what = SDK_PAY_FLAG). */
    static void alipayAnswers(Activity pay, String resultStatus) {
        try {
            Field field = pay.getClass().getDeclaredField("handler");
            field.setAccessible(true);
            android.os.Handler handler = (android.os.Handler) field.get(pay);
            // Message what 1 with the result text built as resultStatus={...};memo={};result={},
            // the form the handler parses.
            Message message = handler.obtainMessage(1, "resultStatus={" + resultStatus + "};memo={};result={}");
            // Sent, not dispatched at once, so it runs when the test next lets the main looper go.
            handler.sendMessage(message);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Scrolls the shown list until the row with the text is on screen, and taps it. */
    private static void clickRow(Activity activity, String text) {
        RecyclerView list = shownList(activity.getWindow().getDecorView());
        for (int i = 0; i < list.getAdapter().getItemCount() && !shows(activity, text); i++) {
            list.scrollToPosition(i);
            AppTestSupport.idleUntil(() -> true);
        }
        java.util.ArrayList<View> views = new java.util.ArrayList<>();
        // Collects every view whose text contains the given text, then takes the first one that is
        // shown.
        activity.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : views) {
            if (view.isShown()) {
                View row = view;
                ViewParent parent = row.getParent();
                // Climbs from the text view to the list's direct child, so the click lands on the
                // row itself.
                while (!(parent instanceof RecyclerView)) {
                    row = (View) parent;
                    parent = row.getParent();
                }
                row.performClick();
                return;
            }
        }
        // No shown view carries the text after scrolling the whole list.
        throw new AssertionError("no row " + text);
    }

    /**
     * Depth-first search for the first RecyclerView that is shown and has an adapter; returns null
     * if none.
     */
    private static RecyclerView shownList(View view) {
        if (view instanceof RecyclerView && view.isShown() && ((RecyclerView) view).getAdapter() != null) {
            return (RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = shownList(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Linear search of the store's trade orders by id; fails the test if none has that id.
     */
    private Store.TradeOrder order(int id) {
        for (Store.TradeOrder o : server.store().trade_orders) {
            if (o.id == id) {
                return o;
            }
        }
        throw new AssertionError("no trade order " + id);
    }

    /**
     * The newest order is the last in the list; an empty list throws IndexOutOfBoundsException.
     */
    private Store.TradeOrder lastOrder() {
        return server.store().trade_orders.get(server.store().trade_orders.size() - 1);
    }
}
