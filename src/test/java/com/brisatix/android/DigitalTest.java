package com.brisatix.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.brisatix.android.view.activity.digital.DigitalExchangeActivity;
import com.brisatix.android.view.activity.digital.DigitalIncreaseByConversionActivity;
import com.brisatix.android.view.activity.digital.DigitalOpenAccountActivity;
import com.brisatix.android.view.activity.digital.MyDigitalCollectionActivity;
import com.brisatix.android.view.activity.digital.MyDigitalDetailActivity;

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

import static com.brisatix.android.MessageTest.clickRow;
import static com.brisatix.android.MessageTest.shows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** L1's real-name account opening; L2 my digital collection: redeem a code, view an item, transfer it. */
@RunWith(RobolectricTestRunner.class)
public class DigitalTest {

    private BackendServer server;

    @Before
    public void setUp() {
        server = AppTestSupport.server();
        AppTestSupport.logIn("+86 13800138000", "secret123");
        cacheUserInformation();
    }

    @Test
    public void redeemACodeThenTransferTheNewItem() {
        Activity collection = Robolectric.buildActivity(MyDigitalCollectionActivity.class).setup().get();
        AppTestSupport.idleUntil(() -> shows(collection, "城市印象·晨"));

        collection.findViewById(R.id.tv_exchange).performClick();
        Intent redeem = shadowOf(collection).getNextStartedActivity();
        assertEquals(DigitalExchangeActivity.class.getName(), redeem.getComponent().getClassName());
        Activity exchange = Robolectric.buildActivity(DigitalExchangeActivity.class, redeem).setup().get();
        EditText code = exchange.findViewById(R.id.et_content);
        code.setText("NOSUCH");
        exchange.findViewById(R.id.tv_submit).performClick();
        AppTestSupport.idleUntil(() -> "兑换码不存在".equals(ShadowToast.getTextOfLatestToast()));
        code.setText("GIFT2024");
        exchange.findViewById(R.id.tv_submit).performClick();
        AppTestSupport.idleUntil(() -> shows(exchange, "城市印象·夜 赠送"));
        exchange.findViewById(R.id.tv_use).performClick();
        AppTestSupport.idleUntil(() -> "兑换成功".equals(ShadowToast.getTextOfLatestToast()));

        Activity again = Robolectric.buildActivity(MyDigitalCollectionActivity.class).setup().get();
        AppTestSupport.idleUntil(() -> shows(again, "城市印象·夜"));
        clickRow(again, "城市印象·夜");
        Intent detail = shadowOf(again).getNextStartedActivity();
        assertEquals(MyDigitalDetailActivity.class.getName(), detail.getComponent().getClassName());
        Activity item = Robolectric.buildActivity(MyDigitalDetailActivity.class, detail).setup().get();
        AppTestSupport.idleUntil(() -> shows(item, "交易完成") && shows(item, "城市印象·夜"));

        item.findViewById(R.id.tv_increase_by_conversion).performClick();
        Intent give = shadowOf(item).getNextStartedActivity();
        assertEquals(DigitalIncreaseByConversionActivity.class.getName(), give.getComponent().getClassName());
        Activity transfer = Robolectric.buildActivity(DigitalIncreaseByConversionActivity.class, give).setup().get();
        ((EditText) transfer.findViewById(R.id.et_number)).setText("13900139000");
        transfer.findViewById(R.id.tv_confirm).performClick();
        AppTestSupport.idleUntil(() -> "已转赠给 阿强".equals(ShadowToast.getTextOfLatestToast()));
        synchronized (server.store()) {
            for (Store.DigitalOrder o : server.store().digital_art_orders) {
                if (String.valueOf(o.id).equals(detail.getStringExtra("id"))) {
                    assertEquals(2, o.user_id);
                }
            }
        }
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
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        open.findViewById(R.id.iv_check).performClick();
        open.findViewById(R.id.tv_next).performClick();
        AppTestSupport.idleUntil(() -> "身份证号码不正确".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) open.findViewById(R.id.et_id_number)).setText("11010519491231002X");
        open.findViewById(R.id.tv_next).performClick();
        AppTestSupport.idleUntil(() -> "已提交成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(android.view.View.VISIBLE, open.findViewById(R.id.rl_success).getVisibility());
        synchronized (server.store()) {
            assertEquals(1, server.store().digital_verifications.size());
            assertEquals(1, server.store().digital_verifications.get(0).user_id);
        }
    }

    /** Keeps the user's record where the app keeps it after opening the personal tab. */
    private void cacheUserInformation() {
        Context app = RuntimeEnvironment.getApplication();
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "users/1.json").openConnection();
            c.setRequestProperty("Authorization", "Token token=" + com.brisatix.android.utils.SPCacheUtils.getLoginToken(app).getToken());
            try (Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
                com.brisatix.android.utils.SPCacheUtils.putString(app, "UserInformation", in.next());
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
