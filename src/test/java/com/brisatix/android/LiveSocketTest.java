package com.brisatix.android;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.brisatix.android.view.MainActivity;
import com.brisatix.android.view.activity.AuctionDetailActivity;
import com.brisatix.android.view.activity.LoginActivity;
import com.brisatix.android.view.activity.LoginNumberActivity;
import com.brisatix.android.view.activity.customer.CustomerActivity;
import com.brisatix.android.view.activity.customer.CustomerNeedKnowActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import stubserver.BackendServer;
import stubserver.Store;

import static com.brisatix.android.AppTestSupport.next;
import static com.brisatix.android.AppTestSupport.shows;
import static com.brisatix.android.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The customer-service chat and an auction's live bids opened first after a logged-out start and a login on the personal tab: socket.io-client
 * shares the main screen's connection (its query has no token) with the chat's and the auction's
 * namespaces, each of which sends its own query when it connects. This class runs in a JVM of its
 * own, where neither namespace has been opened before (the client keeps its managers statically).
 */
@RunWith(RobolectricTestRunner.class)
public class LiveSocketTest {

    private BackendServer server;

    @Before
    public void setUp() {
        server = AppTestSupport.server();
    }

    /** The chat opened from the personal tab connects; a message reaches the server and the agent's reply arrives. */
    @Test
    public void theFirstChatAfterALoginIsLive() throws Exception {
        MainActivity main = logInOnThePersonalTab();
        main.findViewById(R.id.iv_customer).performClick();
        Activity faq = Robolectric.buildActivity(CustomerNeedKnowActivity.class, next(main)).setup().get();
        AppTestSupport.idleUntil(() -> shows(faq, "多久发货？"));
        faq.findViewById(R.id.tv_to_customer).performClick();
        Activity chat = Robolectric.buildActivity(CustomerActivity.class, next(faq)).setup().get();

        // the text stays in the box until the chat has connected
        EditText input = chat.findViewById(R.id.et_input_message);
        input.setText("hello");
        AppTestSupport.idleUntil(() -> {
            chat.findViewById(R.id.rl_send_message).performClick();
            return input.length() == 0;
        });
        AppTestSupport.idleUntil(() -> shows(chat, "hello") && chatSize() == 1);

        HttpURLConnection agent = (HttpURLConnection) new URL(server.baseUrl() + "conversations/c1/partner_messages").openConnection();
        agent.setDoOutput(true);
        agent.getOutputStream().write(("content=" + URLEncoder.encode("您好", "UTF-8")).getBytes(StandardCharsets.UTF_8));
        assertEquals(200, agent.getResponseCode());
        AppTestSupport.idleUntil(() -> shows(chat, "您好"));
    }

    /** The auction opened after the login joins its live bids; the user's own bid comes back as the new price. */
    @Test
    public void theFirstAuctionAfterALoginGetsLiveBids() {
        logInOnThePersonalTab();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuctionDetailActivity.class).putExtra("auction_id", "1");
        Activity page = Robolectric.buildActivity(AuctionDetailActivity.class, intent).setup().get();
        AppTestSupport.idleUntil(() -> "1,000".equals(priceOf(page))
                && server.socket().server().getNamespace("/auction").getRoomOperations("auction:1").getClients().size() == 1);

        ((EditText) page.findViewById(R.id.et_auction_offer_price)).setText("1050");
        page.findViewById(R.id.tv_auction_bottom_offer).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        AppTestSupport.idleUntil(() -> "出价成功".equals(ShadowToast.getTextOfLatestToast()) && "1,050".equals(priceOf(page)));
    }

    /** The main screen started logged out, then the SMS login its personal tab opens. */
    private MainActivity logInOnThePersonalTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.idleUntil(() -> server.socket().server().getAllClients().size() == 1); // its socket is up
        AppTestSupport.tapWhenShown(main.findViewById(R.id.rb_personal_center));
        Intent toLogin = next(main);
        Activity gate = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        Activity login = Robolectric.buildActivity(LoginNumberActivity.class, next(gate)).setup().get();
        ((EditText) login.findViewById(R.id.et_user_number)).setText("13800138000");
        login.findViewById(R.id.tv_send_sms).performClick();
        AppTestSupport.idleUntil(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) login.findViewById(R.id.et_sms_message)).setText(server.smsCode("+86 13800138000"));
        login.findViewById(R.id.ll_notice).performClick();
        login.findViewById(R.id.tv_login).performClick();
        AppTestSupport.idleUntil(login::isFinishing);
        shadowOf(main).receiveResult(toLogin, 100, null);
        AppTestSupport.idleUntil(() -> "138****8000".equals(text(main, R.id.tv_user_phone)));
        return main;
    }

    private int chatSize() {
        synchronized (server.store()) {
            for (Store.Conversation c : server.store().conversations) {
                if (c.user_id == 1) {
                    return c.messages.size();
                }
            }
            return 0;
        }
    }

    private static String priceOf(Activity page) {
        return ((com.robinhood.ticker.TickerView) page.findViewById(R.id.tv_goods_price)).getText();
    }
}
