/*
 * Drives the after-sales screens of an order detail under Robolectric against the stub backend,
 * which a seed user is logged into before each test. Each test opens a detail screen, taps a
 * control in its first product row, builds the screen that tap started from the recorded intent,
 * and acts there. Server answers arrive on other threads, so each step waits through
 * AppTestSupport.idleUntil. The tests then read or change the server's Store while holding the
 * store's lock. Feeding a result back to the detail screen through receiveResult makes it reload,
 * and the test waits for the new text.
 */
package com.brisatix.android;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.view.activity.CustomerServiceActivity;
import com.brisatix.android.view.activity.CustomerServiceDetailActivity;
import com.brisatix.android.view.activity.ScoreActivity;
import com.brisatix.android.view.activity.productOrder.LogisticsInformationActivity;
import com.brisatix.android.view.activity.productOrder.OrderComplaintActivity;
import com.brisatix.android.view.activity.productOrder.OrderComplaintDetailActivity;
import com.brisatix.android.view.activity.productOrder.OrderComplaintPushActivity;
import com.brisatix.android.view.activity.productOrder.OrderNeedKnowActivity;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import cn.bertsir.zbar.QrManager;
import stubserver.Store;

import static com.brisatix.android.AppTestSupport.find;
import static com.brisatix.android.AppTestSupport.shows;
import static com.brisatix.android.OrderTest.openDetail;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logistics, receipt and review, after-sales and complaint tickets on an order's items. */
@RunWith(RobolectricTestRunner.class)
public class AfterSaleTest {

    @Before
    public void setUp() {
        // Starts the backend at most once per JVM and points the app at it; it must run before the
        // login posts to it.
        AppTestSupport.server();
        // Stores the session answer under the app's loginToken key, so every screen opened below
        // acts as this user.
        AppTestSupport.logIn("+86 13800138000", "secret123");
    }

    @Test
    public void theLogisticsCardOpensTheTrackingNewestFirstAndTheNoticesOpen() {
        // openDetail is OrderTest's helper; the tests only wait on what the returned screen shows.
        Activity detail = openDetail("3");
        AppTestSupport.idleUntil(() -> shows(detail, "快递员正在派送"));
        row(detail, R.id.ll_logistics_information).performClick();
        // getNextStartedActivity removes the intent it returns, so the next call sees only
        // activities started after this one.
        Intent tracking = shadowOf(detail).getNextStartedActivity();
        assertEquals(LogisticsInformationActivity.class.getName(), tracking.getComponent().getClassName());

        // setup() runs create, start and resume, which lets the screen send its request; idleUntil
        // then waits for the answer.
        Activity screen = Robolectric.buildActivity(LogisticsInformationActivity.class, tracking).setup().get();
        AppTestSupport.idleUntil(() -> shows(screen, "商家已发货"));
        assertTrue(shows(screen, "SF1000000003"));
        View newest = find(screen, "快递员正在派送");
        View oldest = find(screen, "商家已发货");
        // Both entries are placed on the same screen, so comparing their y coordinates (index 1)
        // tells their order: a smaller y means the row is higher up.
        int[] a = new int[2];
        int[] b = new int[2];
        newest.getLocationOnScreen(a);
        oldest.getLocationOnScreen(b);
        assertTrue(a[1] < b[1]);

        // the delivery and service notices of the item
        row(detail, R.id.ll_distribution_and_service).performClick();
        // Another click on the same row view of the detail, after the tracking intent was already
        // taken from the queue.
        Intent notices = shadowOf(detail).getNextStartedActivity();
        assertEquals(OrderNeedKnowActivity.class.getName(), notices.getComponent().getClassName());
        Activity needKnow = Robolectric.buildActivity(OrderNeedKnowActivity.class, notices).setup().get();
        // Both notice strings must show in the same check, because the page's answer may fill them
        // in steps.
        AppTestSupport.idleUntil(() -> shows(needKnow, "付款后48小时内发货") && shows(needKnow, "7天无理由退换"));
    }

    @Test
    public void confirmingReceiptThenAFiveStarReviewWithAPhotoShowsTheReview() throws Exception {
        Activity detail = openDetail("3");
        // Waits for the detail's answer; row() returns null until the product list has laid out
        // its first child.
        AppTestSupport.idleUntil(() -> shows(detail, "待收货"));
        row(detail, R.id.rl_confirm_receipt).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming in the dialog sends the request; the status text changes only when the
        // reloaded order comes back.
        AppTestSupport.idleUntil(() -> shows(detail, "待评价"));
        assertEquals(View.GONE, row(detail, R.id.rl_confirm_receipt).getVisibility());

        row(detail, R.id.rl_evaluate).performClick();
        // The detail started the evaluate screen for a result, so the intent is taken from that
        // queue and kept for receiveResult further down, which matches the request by it.
        Intent evaluate = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(ScoreActivity.class.getName(), evaluate.getComponent().getClassName());
        Activity score = Robolectric.buildActivity(ScoreActivity.class, evaluate).setup().get();
        score.findViewById(R.id.iv_score_4).performClick();
        ((EditText) score.findViewById(R.id.et_evaluate_content)).setText("做工很好，尺码合适");
        score.findViewById(R.id.ll_add_images).performClick();
        // Opens the add-images dialog and taps its album button before the result is handed over
        // on the next lines.
        ShadowDialog.getLatestDialog().findViewById(R.id.but_album).performClick();
        // the gallery hands back one photo
        File photo = File.createTempFile("review", ".png");
        // Writes 11 bytes to the temporary file; the upload check further down compares against
        // this length.
        Files.write(photo.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 1, 2, 3});
        LocalMedia media = new LocalMedia();
        media.setPath(photo.getPath());
        media.setRealPath(photo.getPath());
        // Hands the one-file list straight to the picture library's static result listener, in
        // place of the gallery screen.
        PictureSelectionConfig.listener.onResult(Collections.singletonList(media));
        score.findViewById(R.id.tv_submit).performClick();
        // Submitting is asynchronous; the screen finishes only once the server has answered.
        AppTestSupport.idleUntil(score::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        Store.OrderItem item = item(3);
        // Tapping iv_score_4, the fifth star by the test's name, is stored as fraction 100.
        assertEquals(100, item.evaluate.fraction);
        assertEquals(1, item.evaluate.images.size());
        // the photo is in the image store under the key the review names
        assertEquals(11, bytesOf(AppTestSupport.server().baseUrl() + "oss/" + item.evaluate.images.get(0)));
        // Delivers result 401 for the evaluate request; the detail must then reload to show the
        // review text.
        shadowOf(detail).receiveResult(evaluate, 401, null);
        AppTestSupport.idleUntil(() -> shows(detail, "做工很好，尺码合适"));
        assertTrue(shows(detail, "交易完成"));
    }

    @Test
    public void receiptCanBeExtendedOnlyOnce() {
        Activity detail = openDetail("4");
        AppTestSupport.idleUntil(() -> shows(detail, "待收货"));
        // Read before the extension so that the shift can be checked exactly.
        long before = item(4).auto_confirm_receipt_at;
        row(detail, R.id.rl_extended_receipt).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idleUntil(() -> "延长收货成功".equals(ShadowToast.getTextOfLatestToast()));
        // 7 × 86,400 = 604,800: seven days counted in seconds, added to the earlier value.
        assertEquals(before + 7 * 86400L, item(4).auto_confirm_receipt_at);
        // row() can be null while the list rebuilds after the reload, so it is checked before each
        // getVisibility.
        AppTestSupport.idleUntil(() -> row(detail, R.id.rl_extended_receipt) != null
                && row(detail, R.id.rl_extended_receipt).getVisibility() == View.GONE
                && row(detail, R.id.rl_confirm_receipt).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aRefundForQualityThenSendingTheItemBackWithAScannedCode() {
        Activity detail = openDetail("10");
        AppTestSupport.idleUntil(() -> shows(detail, "交易完成"));
        row(detail, R.id.rl_alter_sale_apply).performClick();
        Intent apply = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(CustomerServiceActivity.class.getName(), apply.getComponent().getClassName());

        Activity service = Robolectric.buildActivity(CustomerServiceActivity.class, apply).setup().get();
        // nothing chosen yet: the code's own message, nothing sent
        service.findViewById(R.id.tv_submit).performClick();
        // The check for a missing choice runs at once on the tap, so the toast is there without
        // idling.
        assertEquals("请选择售后服务", ShadowToast.getTextOfLatestToast());

        service.findViewById(R.id.ll_select_customer_service).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_problem_quality).performClick();
        assertEquals("商品质量问题", ((TextView) service.findViewById(R.id.tv_select_customer_service)).getText().toString());
        ((EditText) service.findViewById(R.id.et_problem_describe)).setText("鞋面开胶");
        service.findViewById(R.id.tv_submit).performClick();
        // The confirm dialog appears only after the submit step has run, so the test waits until
        // it both exists and is showing.
        AppTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm) != null
                && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        AppTestSupport.idleUntil(service::isFinishing);
        // The store holds the chosen label word for word, next to the new status.
        assertEquals("refund_in_request", item(10).refund_status);
        assertEquals("商品质量问题", item(10).refund_label);

        // the shop accepts the return
        synchronized (AppTestSupport.server().store()) {
            // Changed under the store's lock, the same lock item() takes, because the server's
            // threads read and write the store too.
            item(10).refund_status = "wait_return_shipped";
        }
        // Result 401 for the apply request makes the detail reload and pick up the changed status.
        shadowOf(detail).receiveResult(apply, 401, null);
        AppTestSupport.idleUntil(() -> shows(detail, "售后进行中-等待用户寄回商品"));
        row(detail, R.id.ll_refund_detail).performClick();
        Intent refund = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(CustomerServiceDetailActivity.class.getName(), refund.getComponent().getClassName());

        Activity send = Robolectric.buildActivity(CustomerServiceDetailActivity.class, refund).setup().get();
        AppTestSupport.idleUntil(() -> send.findViewById(R.id.ll_send_off).isShown());
        // Sets the code the scanner returns next, before the QR icon is tapped.
        QrManager.setNextScanResult("SF9876543210");
        send.findViewById(R.id.iv_qrcode).performClick();
        // The scanned code reaches the input field asynchronously, so the test polls the field's
        // text.
        AppTestSupport.idleUntil(() -> "SF9876543210".equals(((EditText) send.findViewById(R.id.et_order_code)).getText().toString()));
        send.findViewById(R.id.ll_send_off).performClick();
        AppTestSupport.idleUntil(() -> "寄出成功".equals(ShadowToast.getTextOfLatestToast()));
        // Sending the item off moves the status on one step and stores the code that was scanned.
        assertEquals("wait_return_signed", item(10).refund_status);
        assertEquals("SF9876543210", item(10).send_back_shipping_code);
    }

    // ---- complaint tickets

    @Test
    public void aTicketShowsItsActionsAndTakesAReply() {
        Activity detail = openDetail("7");
        AppTestSupport.idleUntil(() -> shows(detail, "售后处理中"));
        row(detail, R.id.ll_refund_detail).performClick();
        Intent listIntent = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(OrderComplaintActivity.class.getName(), listIntent.getComponent().getClassName());

        Activity list = Robolectric.buildActivity(OrderComplaintActivity.class, listIntent).setup().get();
        AppTestSupport.idleUntil(() -> shows(list, "TK000001"));
        assertTrue(shows(list, "处理中")); // an open ticket, not 已完成
        OrderTest.itemRow(find(list, "TK000001")).performClick();
        Intent ticketIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(OrderComplaintDetailActivity.class.getName(), ticketIntent.getComponent().getClassName());

        Activity ticket = Robolectric.buildActivity(OrderComplaintDetailActivity.class, ticketIntent).setup().get();
        // The ticket's messages load from the server, so the test waits for the service's message
        // to show.
        AppTestSupport.idleUntil(() -> shows(ticket, "已核实，请绑定支付宝账户以便退还税款"));
        TextView bind = ticket.findViewById(R.id.tv_send_back);
        assertEquals("绑定支付宝", bind.getText().toString());
        assertTrue(bind.isShown());

        ticket.findViewById(R.id.tv_submit).performClick();
        Intent replyIntent = shadowOf(ticket).getNextStartedActivityForResult().intent;
        assertEquals(OrderComplaintPushActivity.class.getName(), replyIntent.getComponent().getClassName());
        Activity reply = Robolectric.buildActivity(OrderComplaintPushActivity.class, replyIntent).setup().get();
        // an empty reply: the code's own message
        reply.findViewById(R.id.tv_submit).performClick();
        // An empty reply is refused on the device with its own toast, and nothing is sent.
        assertEquals("请输入问题", ShadowToast.getTextOfLatestToast());
        ((EditText) reply.findViewById(R.id.et_content)).setText("支付宝账户稍后绑定");
        reply.findViewById(R.id.tv_submit).performClick();
        AppTestSupport.idleUntil(reply::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        // the service closes the ticket: it shows no action button, not even an empty one
        synchronized (AppTestSupport.server().store()) {
            // Closes the first ticket in the store's list directly, as the service side would.
            AppTestSupport.server().store().tickets.get(0).status = "finished";
        }
        // A new screen built from the same intent loads the ticket again, now including the reply
        // that was sent above.
        Activity again = Robolectric.buildActivity(OrderComplaintDetailActivity.class, ticketIntent).setup().get();
        AppTestSupport.idleUntil(() -> shows(again, "支付宝账户稍后绑定"));
        assertFalse(again.findViewById(R.id.tv_send_back).isShown());
    }

    /** The view of the order detail's first product row. */
    static View row(Activity detail, int id) {
        // Only the adapter's first laid-out child is searched, so a view in a later product row is
        // never found.
        RecyclerView list = detail.findViewById(R.id.recycler_product);
        View first = list.getChildAt(0);
        // Null while the list has no child yet; callers that poll must allow for it.
        return first == null ? null : first.findViewById(id);
    }

    /** How many bytes the URL answers with. */
    static int bytesOf(String url) throws java.io.IOException {
        // The stream is closed by try-with-resources, even when a read fails.
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            int n = 0;
            // read() returns -1 at the end of the stream, so each byte read adds one to n; an
            // empty answer gives 0.
            while (in.read() >= 0) {
                n++;
            }
            return n;
        }
    }

    /**
     * Returns the store's own item object, so later reads see the server's changes and assignments
     * change the store itself; the lock is held only during the search.
     */
    static Store.OrderItem item(int id) {
        synchronized (AppTestSupport.server().store()) {
            for (Store.OrderItem i : AppTestSupport.server().store().order_items) {
                if (i.id == id) {
                    return i;
                }
            }
        }
        // Reached only when no item has that id.
        throw new AssertionError("no item " + id);
    }
}
