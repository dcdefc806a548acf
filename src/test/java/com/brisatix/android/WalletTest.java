/*
 * Tests the wallet, balance records, both withdrawal flows and the promoter's deduct code against
 * the stub backend under Robolectric. Each test logs in through logIn, which also fetches and
 * caches the user record, then builds screens one at a time from the intents they start and waits
 * with AppTestSupport.idleUntil for texts, toasts or finishing. Expected screen values are
 * computed from the server's Store with the helpers at the bottom: withdrawable for the
 * withdrawable amount, money for cents as yuan text, and day for timestamps as dates. After each
 * action the store's user, transaction and promoter code records are checked for the amounts taken
 * or the values saved.
 */
package com.brisatix.android;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.utils.SPCacheUtils;
import com.brisatix.android.view.activity.BalanceWithdrawalsActivity;
import com.brisatix.android.view.activity.ConsumptionDetailActivity;
import com.brisatix.android.view.activity.CreateDeductCodeActivity;
import com.brisatix.android.view.activity.MarketingIntroduceActivity;
import com.brisatix.android.view.activity.MyDeductCodeActivity;
import com.brisatix.android.view.activity.TradeBalancesActivity;
import com.brisatix.android.view.activity.TradeWithdrawalsActivity;
import com.brisatix.android.view.activity.UserBalanceActivity;
import com.brisatix.android.view.activity.WalletActivity;
import com.brisatix.android.view.activity.WithdrawalsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import stubserver.BackendServer;
import stubserver.Store;

import static com.brisatix.android.AppTestSupport.next;
import static com.brisatix.android.AppTestSupport.shows;
import static com.brisatix.android.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wallet and its records, withdrawals, the promoter's deduct code. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    /**
     * The seeded account most tests log in as and look up in the store.
     */
    private static final String PHONE = "+86 13800138000";
    private BackendServer server;

    @Before
    public void setUp() {
        // Each test takes its handle on the stub backend before any screen is built.
        server = AppTestSupport.server();
    }

    @Test
    public void walletShowsBalancesAndLeadsToTheirRecords() {
        logIn(PHONE, "secret123");
        Store.User user = server.store().userByPhone(PHONE);
        Activity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        // The balance text is built from the store in cents, so it follows whatever the seed
        // holds.
        String balance = "¥" + money(user.balance);
        AppTestSupport.idleUntil(() -> text(wallet, R.id.tv_balance).equals(balance));
        assertEquals("¥" + money(user.trade_balance), text(wallet, R.id.tv_exchange_balance));
        // the seed gives this user two coupons still valid and one expired
        assertEquals("2张", text(wallet, R.id.tv_coupon_size));

        wallet.findViewById(R.id.ll_balance).performClick();
        Activity balances = Robolectric.buildActivity(UserBalanceActivity.class, next(wallet)).setup().get();
        AppTestSupport.idleUntil(() -> text(balances, R.id.tv_balance).equals(balance));
        // The withdrawable line is computed the same way as the app should: recharges capped by
        // the balance.
        assertEquals("¥" + money(withdrawable(user)), text(balances, R.id.tv_can_withdrawals));

        balances.findViewById(R.id.ll_detail).performClick();
        Activity records = Robolectric.buildActivity(ConsumptionDetailActivity.class, next(balances)).setup().get();
        // newest first: the latest movement of the balance heads the list
        Store.AccountTransaction latest = null;
        // Keeps the transaction with the largest created_at; with >=, a later entry in the list
        // wins a tie.
        for (Store.AccountTransaction t : server.store().account_transactions) {
            if (t.user_id == user.id && "balance".equals(t.account) && (latest == null || t.created_at >= latest.created_at)) {
                latest = t;
            }
        }
        String newest = latest.category_display;
        // Waits until the newest balance movement's category text appears among the records.
        AppTestSupport.idleUntil(() -> shows(records, newest));

        // The wallet activity is still alive, so its second entry opens the trade balance page.
        wallet.findViewById(R.id.ll_exchange_balance).performClick();
        Activity trade = Robolectric.buildActivity(TradeBalancesActivity.class, next(wallet)).setup().get();
        // The bound Alipay account name arrives from the server, so it is polled.
        AppTestSupport.idleUntil(() -> text(trade, R.id.tv_alipay_account).equals("小林的支付宝"));
        assertEquals("¥" + money(user.trade_balance), text(trade, R.id.tv_trade_balance));
        assertTrue(trade.findViewById(R.id.tv_withdrawals).isShown());
    }

    @Test
    public void tradeBalanceIsWithdrawnToAlipayWithItsSmsCode() {
        logIn(PHONE, "secret123");
        Store.User user = server.store().userByPhone(PHONE);
        long before = user.trade_balance;
        Activity withdraw = openTradeWithdrawal();

        // The code must be requested before it can be read from the server.
        withdraw.findViewById(R.id.tv_send_verification_code).performClick();
        AppTestSupport.idleUntil(() -> "短信已发送".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) withdraw.findViewById(R.id.et_can_withdrawals_count)).setText("12.5");
        ((EditText) withdraw.findViewById(R.id.et_verification_code)).setText(server.smsCode(PHONE));
        withdraw.findViewById(R.id.tv_withdrawals).performClick();

        // A successful withdrawal finishes the screen.
        AppTestSupport.idleUntil(withdraw::isFinishing);
        assertEquals("提现成功", ShadowToast.getTextOfLatestToast());
        // Exactly 1250 cents leave the trade balance.
        assertEquals(before - 1250, user.trade_balance);
    }

    @Test
    public void failedTradeWithdrawalShowsTheReasonAndCanBeRetried() {
        logIn(PHONE, "secret123");
        Store.User user = server.store().userByPhone(PHONE);
        long before = user.trade_balance;
        Activity withdraw = openTradeWithdrawal();
        withdraw.findViewById(R.id.tv_send_verification_code).performClick();
        AppTestSupport.idleUntil(() -> "短信已发送".equals(ShadowToast.getTextOfLatestToast()));
        String code = server.smsCode(PHONE);

        // more than the trade balance
        ((EditText) withdraw.findViewById(R.id.et_can_withdrawals_count)).setText(money(before + 100));
        ((EditText) withdraw.findViewById(R.id.et_verification_code)).setText(code);
        withdraw.findViewById(R.id.tv_withdrawals).performClick();
        AppTestSupport.idleUntil(() -> "提现金额超出交易结余".equals(ShadowToast.getTextOfLatestToast()));

        // a wrong code, after which the button works again
        ((EditText) withdraw.findViewById(R.id.et_can_withdrawals_count)).setText("1");
        ((EditText) withdraw.findViewById(R.id.et_verification_code)).setText(code.equals("000000") ? "111111" : "000000");
        withdraw.findViewById(R.id.tv_withdrawals).performClick();
        AppTestSupport.idleUntil(() -> "验证码错误或已失效".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code keeps the screen open and moves no money.
        assertFalse(withdraw.isFinishing());
        assertEquals(before, user.trade_balance);

        ((EditText) withdraw.findViewById(R.id.et_verification_code)).setText(code);
        withdraw.findViewById(R.id.tv_withdrawals).performClick();
        AppTestSupport.idleUntil(withdraw::isFinishing);
        // The retry with the real code takes the 100 cents.
        assertEquals(before - 100, user.trade_balance);
    }

    @Test
    public void balanceWithdrawalChecksIdentityAndTheFormThenSendsTheEncryptedApply() {
        logIn(PHONE, "secret123");
        Store.User user = server.store().userByPhone(PHONE);
        long withdrawable = withdrawable(user);
        Activity balances = Robolectric.buildActivity(UserBalanceActivity.class).setup().get();
        // Waits for the screen to show the withdrawable amount computed from the store.
        AppTestSupport.idleUntil(() -> text(balances, R.id.tv_can_withdrawals).equals("¥" + money(withdrawable)));
        balances.findViewById(R.id.tv_withdrawals).performClick();
        Activity identity = Robolectric.buildActivity(WithdrawalsActivity.class, next(balances)).setup().get();

        identity.findViewById(R.id.tv_get_verification_code).performClick();
        // The button's text turns into a countdown ending in the seconds unit once the code is
        // sent.
        AppTestSupport.idleUntil(() -> text(identity, R.id.tv_get_verification_code).endsWith("秒"));
        ((EditText) identity.findViewById(R.id.et_verification_code)).setText(server.smsCode(PHONE));
        identity.findViewById(R.id.tv_next).performClick();
        // A correct code starts the withdrawal form.
        AppTestSupport.idleUntil(() -> shadowOf(identity).peekNextStartedActivity() != null);

        Activity form = Robolectric.buildActivity(BalanceWithdrawalsActivity.class, next(identity)).setup().get();
        // The hint states the withdrawable amount, in the form the money helper gives.
        assertEquals("可提现¥" + money(withdrawable) + "元", ((EditText) form.findViewById(R.id.et_withdrawals_money)).getHint().toString());
        form.findViewById(R.id.tv_next).performClick();
        // An empty amount is refused without a server call.
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_withdrawals_money)).setText(money(withdrawable + 1));
        form.findViewById(R.id.tv_next).performClick();
        assertEquals("金额超出可提现范围", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_withdrawals_money)).setText(".");
        form.findViewById(R.id.tv_next).performClick();
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());

        // the key and IV that the app and the backend share (the code holds placeholders): settings
        System.setProperty("aes.key", "0123456789abcdef");
        System.setProperty("aes.iv", "fedcba9876543210");
        ((EditText) form.findViewById(R.id.et_withdrawals_money)).setText("10");
        ((EditText) form.findViewById(R.id.et_name)).setText("小林");
        ((EditText) form.findViewById(R.id.et_id_number)).setText("110101199003074514");
        ((EditText) form.findViewById(R.id.et_bank_account)).setText("6222020200112233445");
        ((EditText) form.findViewById(R.id.et_phone)).setText("13700137000");
        form.findViewById(R.id.tv_next).performClick();
        // A valid form reveals a second SMS step for the entered phone number.
        assertEquals(View.VISIBLE, form.findViewById(R.id.ll_verification_phone).getVisibility());
        AppTestSupport.idleUntil(() -> text(form, R.id.tv_get_verification_code).endsWith("秒"));
        ((EditText) form.findViewById(R.id.et_verification_code)).setText(server.smsCode("+86 13700137000"));
        form.findViewById(R.id.tv_next).performClick();
        AppTestSupport.idleUntil(() -> "提现申请完成".equals(ShadowToast.getTextOfLatestToast()));
        // The withdrawable amount drops by 1000 cents, the ¥10 requested.
        assertEquals(withdrawable - 1000, withdrawable(user));
    }

    @Test
    public void promoterSeesAndChangesTheirDeductCode() {
        logIn(PHONE, "secret123");
        // The first promoter code in the seed, belonging to this user.
        Store.PromoterCode code = server.store().promoter_codes.get(0);
        Activity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        // The banner gets its click listener only after the wallet has loaded, so the test waits
        // for it.
        AppTestSupport.idleUntil(() -> wallet.findViewById(R.id.iv_banners_img).hasOnClickListeners());
        wallet.findViewById(R.id.iv_banners_img).performClick();
        Intent open = next(wallet);
        assertEquals(MyDeductCodeActivity.class.getName(), open.getComponent().getClassName());

        Activity mine = Robolectric.buildActivity(MyDeductCodeActivity.class, open).setup().get();
        AppTestSupport.idleUntil(() -> text(mine, R.id.tv_deduct_name).equals("XIAOLIN"));
        assertEquals("立减3%折扣", text(mine, R.id.tv_discount_proportion));
        assertEquals("获得7%返佣", text(mine, R.id.tv_return_proportion));
        // Validity runs 90 days from the start timestamp: 90 × 24 × 3600 = 7,776,000 seconds added
        // before formatting.
        assertEquals("有效期: " + day(code.start_timestamp) + "—" + day(code.start_timestamp + 90L * 24 * 3600),
                text(mine, R.id.tv_term_of_validity));

        mine.findViewById(R.id.ll_edit).performClick();
        Activity edit = Robolectric.buildActivity(CreateDeductCodeActivity.class, next(mine)).setup().get();
        ((SeekBar) edit.findViewById(R.id.seekBar)).setProgress(5);
        edit.findViewById(R.id.tv_next).performClick();
        AppTestSupport.idleUntil(edit::isFinishing);
        // The result code the edit screen sets for its caller on success.
        assertEquals(101, shadowOf(edit).getResultCode());
        assertEquals(5, code.worth);
        // Editing an existing code leaves it published.
        assertEquals("publish", code.status);
    }

    @Test
    public void newPromoterReadsTheRulesAndCreatesACodeForReview() {
        logIn("+86 13900139000", "secret456");
        Activity intro = Robolectric.buildActivity(MarketingIntroduceActivity.class).setup().get();
        AppTestSupport.idleUntil(() -> shows(intro, "创建专属优惠码"));
        intro.findViewById(R.id.tv_next).performClick();
        Activity create = Robolectric.buildActivity(CreateDeductCodeActivity.class, next(intro)).setup().get();

        // Submitting with no name is refused at once.
        create.findViewById(R.id.tv_next).performClick();
        assertEquals("请输入优惠码名称", ShadowToast.getTextOfLatestToast());

        ((EditText) create.findViewById(R.id.et_deduct_name)).setText("AQIANG");
        ((SeekBar) create.findViewById(R.id.seekBar)).setProgress(4);
        create.findViewById(R.id.tv_next).performClick();
        AppTestSupport.idleUntil(create::isFinishing);
        // The newly created code is the last in the store's list.
        Store.PromoterCode code = server.store().promoter_codes.get(server.store().promoter_codes.size() - 1);
        assertEquals("AQIANG", code.name);
        assertEquals(4, code.worth);
        // A new code starts in the init status.
        assertEquals("init", code.status);
    }

    /**
     * Opens the trade balance page, waits for its withdraw button to show, and builds the
     * withdrawal screen it starts.
     */
    private Activity openTradeWithdrawal() {
        Activity trade = Robolectric.buildActivity(TradeBalancesActivity.class).setup().get();
        AppTestSupport.idleUntil(() -> trade.findViewById(R.id.tv_withdrawals).isShown());
        trade.findViewById(R.id.tv_withdrawals).performClick();
        return Robolectric.buildActivity(TradeWithdrawalsActivity.class, next(trade)).setup().get();
    }

    /** Logs in and caches the user's record as "UserInformation", as the personal centre does on opening. */
    static void logIn(String phone, String password) {
        // After the shared login, the cached login token supplies the user id and token for the
        // record request.
        AppTestSupport.logIn(phone, password);
        String id = SPCacheUtils.getLoginToken(RuntimeEnvironment.getApplication()).getId();
        String token = SPCacheUtils.getLoginToken(RuntimeEnvironment.getApplication()).getToken();
        try {
            // Requests users/<id>.json from the stub server with the token in the Authorization
            // header as Token token=....
            HttpURLConnection connection = (HttpURLConnection) new URL(AppTestSupport.server().baseUrl() + "users/" + id + ".json").openConnection();
            connection.setRequestProperty("Authorization", "Token token=" + token);
            // The \A delimiter makes next() return the whole body at once; an empty body throws
            // NoSuchElementException.
            try (Scanner answer = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A")) {
                SPCacheUtils.putString(RuntimeEnvironment.getApplication(), "UserInformation", answer.next());
            }
        } catch (IOException e) {
            // Any I/O failure aborts the test as an IllegalStateException.
            throw new IllegalStateException(e);
        }
    }

    /** Only recharged money can be withdrawn, and no more than the balance holds. */
    private long withdrawable(Store.User user) {
        // Sums every recharge into this user's balance account; for 5000 recharged and a balance
        // of 3000, the result is 3000.
        long recharged = 0;
        for (Store.AccountTransaction t : server.store().account_transactions) {
            if (t.user_id == user.id && "balance".equals(t.account) && "recharge".equals(t.category)) {
                recharged += t.amount;
            }
        }
        return Math.min(recharged, user.balance);
    }

    private static String money(long cents) {
        // Cents to yuan text: 1250 gives "12.5", 100000 gives "1000", since toPlainString avoids
        // exponent form after trailing zeros are stripped.
        return java.math.BigDecimal.valueOf(cents, 2).stripTrailingZeros().toPlainString();
    }

    private static String day(long seconds) {
        // Seconds to milliseconds, formatted as a date in the JVM's default time zone.
        return new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(seconds * 1000));
    }
}
