/*
 * Drives the message centre, the notification settings, the customer-service chat, work orders and
 * complaints through Robolectric-built activities against the stub backend, and checks each result
 * both on screen and in the server's Store. Every test starts from the stub server and a password
 * login done in setUp. Screens are chained by building the next activity from the Intent its
 * predecessor started, since Robolectric records such Intents instead of launching them.
 * Asynchronous work is awaited with AppTestSupport.idleUntil polls, and Store reads are taken
 * while holding the store object's monitor.
 */
package com.brisatix.android;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.utils.SPCacheUtils;
import com.brisatix.android.view.activity.MessageNotifyCenterActivity;
import com.brisatix.android.view.activity.customer.ComplaintActivity;
import com.brisatix.android.view.activity.customer.CustomerActivity;
import com.brisatix.android.view.activity.customer.CustomerNeedKnowActivity;
import com.brisatix.android.view.activity.customer.UserReturnComplaintActivity;
import com.brisatix.android.view.activity.customer.WorkOrderActivity;
import com.brisatix.android.view.activity.customer.WorkOrderDetailActivity;
import com.brisatix.android.view.activity.MessageNotifyCenterSecondListActivity;
import com.brisatix.android.view.activity.NotificationSettingsActivity;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import stubserver.BackendServer;
import stubserver.Store;

import static com.brisatix.android.AppTestSupport.find;
import static com.brisatix.android.AppTestSupport.shows;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The message centre and its lists, the notification settings, the customer-service chat, work orders and complaints. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {

    private BackendServer server;

    @Before
    public void setUp() {
        server = AppTestSupport.server();
        // unread() and chatSize(1) read the records of user id 1, so they rely on this login being
        // that user.
        AppTestSupport.logIn("+86 13800138000", "secret123");
    }

    @Test
    public void readingACategoryAndAllReadClearTheUnreadCount() {
        int before = unread();
        // Opening the category below must clear exactly two unread notices, so the seed data needs
        // at least that many.
        assertTrue(before >= 2);
        // PersonalcenterFragment's rl_notifications opens the centre
        Activity centre = Robolectric.buildActivity(MessageNotifyCenterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MessageNotifyCenterActivity.class)).setup().get();
        // Waits until both the category row and one of its notices are drawn, which means the
        // centre's list has loaded.
        AppTestSupport.idleUntil(() -> shows(centre, "商城活动") && shows(centre, "全场9折"));

        clickRow(centre, "商城活动");
        // clickRow only fires the row's click; the started Intent is read from the shadow so the
        // second list can be built with the same extras.
        Intent open = shadowOf(centre).getNextStartedActivity();
        assertEquals(MessageNotifyCenterSecondListActivity.class.getName(), open.getComponent().getClassName());
        Activity list = Robolectric.buildActivity(MessageNotifyCenterSecondListActivity.class, open).setup().get();
        AppTestSupport.idleUntil(() -> shows(list, "新品上架") && shows(list, "限时折扣"));
        // Opening the list marks its two notices read on the server; for example, before = 5 is
        // satisfied once unread() reaches 3.
        AppTestSupport.idleUntil(() -> unread() == before - 2);

        // The all-read action covers the remaining categories as well, so the count must reach
        // zero, not just drop.
        centre.findViewById(R.id.ll_all_read).performClick();
        AppTestSupport.idleUntil(() -> unread() == 0);
    }

    @Test
    public void settingsListTheUsersNotificationsAndSwitchesNeedSystemNotifications() {
        // Gives user 1 a notice so the settings list has a known row to wait for.
        server.notifyUser(1, "拍卖提醒", "你关注的拍卖即将开始");
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // With system notifications off, the screen shows the ll_open_notification prompt and
        // refuses to turn switches on.
        shadowOf(manager).setNotificationsEnabled(false);
        Activity settings = Robolectric.buildActivity(NotificationSettingsActivity.class).setup().get();
        AppTestSupport.idleUntil(() -> shows(settings, "你关注的拍卖即将开始"));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.ll_open_notification).getVisibility());

        Switch mall = settings.findViewById(R.id.sw_mall_notification);
        // The tap is rejected: the switch stays off and a dialog explains why.
        mall.performClick();
        assertFalse(mall.isChecked());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        shadowOf(manager).setNotificationsEnabled(true);
        settings.findViewById(R.id.ll_open_notification).performClick();
        // The prompt starts an activity for a result; answering it with RESULT_OK makes the screen
        // re-read the now-enabled state, after which the same tap turns the switch on.
        shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        mall.performClick();
        assertTrue(mall.isChecked());
    }

    @Test
    public void aComplaintBecomesAnOngoingWorkOrderAndARepliesGrowItsLog() {
        // Clearing the cached service token forces the FAQ page to fetch a new one; the wait below
        // checks that it was stored again.
        SPCacheUtils.putString(RuntimeEnvironment.getApplication(), "SessionExchangeBean", "");
        // PersonalcenterFragment's iv_customer opens the FAQ page, which first gets the service token
        Activity faq = Robolectric.buildActivity(CustomerNeedKnowActivity.class).setup().get();
        AppTestSupport.idleUntil(() -> shows(faq, "多久发货？")
                && !SPCacheUtils.getString(faq, "SessionExchangeBean", "").isEmpty());

        faq.findViewById(R.id.ll_complaint).performClick();
        Intent complain = shadowOf(faq).getNextStartedActivity();
        assertEquals(ComplaintActivity.class.getName(), complain.getComponent().getClassName());
        Activity complaint = Robolectric.buildActivity(ComplaintActivity.class, complain).setup().get();
        // An empty form is stopped on the client with a prompt for the title and does not finish.
        complaint.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        ((EditText) complaint.findViewById(R.id.et_title)).setText("late delivery");
        ((EditText) complaint.findViewById(R.id.et_content)).setText("下单一周还没发货");
        complaint.findViewById(R.id.tv_submit).performClick();
        // The complaint screen finishes only after the server accepted the submission.
        AppTestSupport.idleUntil(complaint::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        faq.findViewById(R.id.ll_customer_work_order).performClick();
        Intent orders = shadowOf(faq).getNextStartedActivity();
        assertEquals(WorkOrderActivity.class.getName(), orders.getComponent().getClassName());
        // The controller is kept so its state can be saved and the activity torn down below.
        ActivityController<WorkOrderActivity> first = Robolectric.buildActivity(WorkOrderActivity.class, orders).setup();
        AppTestSupport.idleUntil(() -> shows(first.get(), "工单标题: late delivery"));
        // restored from its saved state, as after a turn, the screen comes back with its tabs,
        // which load their own status again
        Bundle saved = new Bundle();
        // Saves state and then walks pause, stop and destroy in lifecycle order, as a
        // configuration change does.
        first.saveInstanceState(saved).pause().stop().destroy();
        // setup(saved) hands the bundle to the new instance's creation, so the tabs come back from
        // saved state rather than being built fresh.
        Activity list = Robolectric.buildActivity(WorkOrderActivity.class, orders).setup(saved).get();
        AppTestSupport.idleUntil(() -> shows(list, "工单标题: late delivery"));
        clickRow(list, "工单标题: late delivery");
        Intent open = shadowOf(list).getNextStartedActivity();
        Activity detail = Robolectric.buildActivity(WorkOrderDetailActivity.class, open).setup().get();
        AppTestSupport.idleUntil(() -> shows(detail, "下单一周还没发货"));

        detail.findViewById(R.id.tv_submit).performClick();
        Intent replyIntent = shadowOf(detail).getNextStartedActivity();
        Activity reply = Robolectric.buildActivity(UserReturnComplaintActivity.class, replyIntent).setup().get();
        ((EditText) reply.findViewById(R.id.et_title)).setText("催一下");
        ((EditText) reply.findViewById(R.id.et_content)).setText("请尽快处理");
        reply.findViewById(R.id.tv_submit).performClick();
        AppTestSupport.idleUntil(reply::isFinishing);
        // The detail screen learns of the reply only through this result, which the test forwards
        // with the reply screen's own result code so the detail reloads its log.
        shadowOf(detail).receiveResult(replyIntent, shadowOf(reply).getResultCode(), null);
        AppTestSupport.idleUntil(() -> shows(detail, "请尽快处理") && shows(detail, "下单一周还没发货"));
    }

    @Test
    public void chatFromAProductSendsItsCardThenTextAndTheAgentsReplyArrivesLive() throws Exception {
        // Same token reset as in the complaint test, so the FAQ page has to fetch the token
        // itself.
        SPCacheUtils.putString(RuntimeEnvironment.getApplication(), "SessionExchangeBean", "");
        // DetailActivity's service button opens the FAQ page with the product
        Intent fromProduct = new Intent(RuntimeEnvironment.getApplication(), CustomerNeedKnowActivity.class)
                .putExtra("type", "product_detail").putExtra("product_id", "101")
                .putExtra("product_brand", "NIKE").putExtra("product_name", "Air Force 1 低帮板鞋")
                .putExtra("product_size", "").putExtra("image_url", "").putExtra("product_price", 69900);
        // These extras are what the product page passes; the FAQ page forwards them so the chat
        // can send a product card.
        Activity faq = Robolectric.buildActivity(CustomerNeedKnowActivity.class, fromProduct).setup().get();
        AppTestSupport.idleUntil(() -> shows(faq, "多久发货？")
                && !SPCacheUtils.getString(faq, "SessionExchangeBean", "").isEmpty());
        faq.findViewById(R.id.tv_to_customer).performClick();
        Intent open = shadowOf(faq).getNextStartedActivity();
        assertEquals(CustomerActivity.class.getName(), open.getComponent().getClassName());

        Activity chat = Robolectric.buildActivity(CustomerActivity.class, open).setup().get();
        // The product card is stored as the first message of the conversation, so the count is 1
        // before any text is typed.
        AppTestSupport.idleUntil(() -> shows(chat, "Air Force 1 低帮板鞋") && chatSize(1) == 1);
        ((EditText) chat.findViewById(R.id.et_input_message)).setText("hello");
        chat.findViewById(R.id.rl_send_message).performClick();
        // The typed text becomes the second stored message.
        AppTestSupport.idleUntil(() -> shows(chat, "hello") && chatSize(1) == 2);

        // Posts as the agent to the stub's partner_messages endpoint for conversation c1 with a
        // form-encoded body; after the 200, the reply can reach the open chat only over its live
        // socket.
        HttpURLConnection agent = (HttpURLConnection) new URL(server.baseUrl() + "conversations/c1/partner_messages").openConnection();
        agent.setDoOutput(true);
        agent.getOutputStream().write(("content=" + URLEncoder.encode("您好，请问有什么可以帮您", "UTF-8")).getBytes(StandardCharsets.UTF_8));
        assertEquals(200, agent.getResponseCode());
        AppTestSupport.idleUntil(() -> shows(chat, "您好，请问有什么可以帮您"));

        // 添加图片 -> 从相册选择: a photo-sized picture (~150 KB of random pixels) goes over the socket, shows at once and is stored
        chat.findViewById(R.id.iv_add_file).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.but_album).performClick();
        java.awt.image.BufferedImage pixels = new java.awt.image.BufferedImage(256, 200, java.awt.image.BufferedImage.TYPE_INT_RGB);
        // The fixed seed makes the random picture, and therefore the file's bytes, the same on
        // every run.
        java.util.Random random = new java.util.Random(33);
        for (int i = 0; i < 256 * 200; i++) {
            // The index is split into a column and a row; for example, i = 300 sets pixel (44, 1).
            pixels.setRGB(i % 256, i / 256, random.nextInt());
        }
        File photo = File.createTempFile("photo", ".png");
        javax.imageio.ImageIO.write(pixels, "png", photo);
        LocalMedia media = new LocalMedia();
        media.setPath(photo.getPath());
        media.setRealPath(photo.getPath());
        // Delivers the file through the picker's static result listener, as a pick from the album
        // screen would.
        PictureSelectionConfig.listener.onResult(Collections.singletonList(media));
        // Four messages are stored at this point: the card, the text, the agent's reply and the
        // picture.
        AppTestSupport.idleUntil(() -> newestPicture(chat) != null && chatSize(1) == 4);
        String stored;
        synchronized (server.store()) {
            // Index 3 is the picture message, whose content is the URL the server stored it under.
            stored = server.store().conversations.get(0).messages.get(3).content;
        }
        try (java.io.InputStream in = new URL(stored).openStream()) {
            // The stored picture must match the file byte for byte, so nothing was re-encoded or
            // cut off.
            assertArrayEquals(Files.readAllBytes(photo.toPath()), in.readAllBytes());
        }

        // reopening the chat shows the history, sent today (the app reads times in seconds)
        chat.finish();
        // Built without an Intent, so everything it shows has to come from the server's history.
        Activity again = Robolectric.buildActivity(CustomerActivity.class).setup().get();
        androidx.recyclerview.widget.RecyclerView history = again.findViewById(R.id.recyclerView);
        AppTestSupport.idleUntil(() -> history.getAdapter() != null && history.getAdapter().getItemCount() == 4
                && shows(again, "您好，请问有什么可以帮您") && newestPicture(again) != null);
        // The app formats the row's time as month and day followed by a space, and the assertion
        // below checks that prefix against today's date.
        String today = new java.text.SimpleDateFormat("MM月dd日").format(new java.util.Date());
        // the reply shows on screen
        assertTrue(find(again, "您好，请问有什么可以帮您").getGlobalVisibleRect(new android.graphics.Rect()));
        // BrowseTest.row climbs from the text to its list row, where the time view sits.
        View time = BrowseTest.row(find(again, "您好，请问有什么可以帮您")).findViewById(R.id.tv_conversation_time);
        assertTrue(((android.widget.TextView) time).getText().toString().startsWith(today + " "));
        // my own text shows as a text, not as a picture
        assertTrue(BrowseTest.scrollTo(again, "hello") != null);
    }

    /** The picture the chat's newest row shows, once it is drawn there. */
    private static android.graphics.drawable.Drawable newestPicture(Activity chat) {
        // Adapter position 0 holds the newest row in this list; the call returns null while that
        // row is not laid out.
        RecyclerView.ViewHolder row = ((RecyclerView) chat.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(0);
        ImageView picture = row == null ? null : row.itemView.findViewById(R.id.iv_image);
        // A hidden image view still counts as no picture, so text rows do not satisfy the wait.
        return picture == null || picture.getVisibility() != View.VISIBLE ? null : picture.getDrawable();
    }

    /**
     * Returns 0 when the user has no conversation yet, which lets waits poll before the first
     * message exists.
     */
    private int chatSize(int userId) {
        synchronized (server.store()) {
            for (Store.Conversation c : server.store().conversations) {
                if (c.user_id == userId) {
                    return c.messages.size();
                }
            }
            return 0;
        }
    }

    private int unread() {
        synchronized (server.store()) {
            // Counts only user 1's unread notices.
            return server.store().unreadCount(1);
        }
    }

    /** Taps the list row that shows the text. */
    static void clickRow(Activity activity, String text) {
        View view = find(activity, text);
        ViewParent parent = view.getParent();
        // Climbs until the parent is the RecyclerView, so the click lands on the item row, where
        // the adapter's listener sits; the text must therefore lie inside a RecyclerView row.
        while (!(parent instanceof RecyclerView)) {
            view = (View) parent;
            parent = view.getParent();
        }
        view.performClick();
    }
}
