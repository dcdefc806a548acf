package com.brisatix.android;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brisatix.android.custom.AutoReceiver;
import com.brisatix.android.custom.WaitDialog;
import com.brisatix.android.utils.SPCacheUtils;
import com.brisatix.android.view.MainActivity;
import com.brisatix.android.view.activity.AuctionConfirmPayDepositActivity;
import com.brisatix.android.view.activity.AuctionDetailActivity;
import com.brisatix.android.view.activity.AuctionOrderActivity;
import com.brisatix.android.view.activity.AuctionOrderConfirmOrderActivity;
import com.brisatix.android.view.activity.AuctionSearchActivity;
import com.brisatix.android.view.activity.AuctionSubdivisionActivity;
import com.brisatix.android.view.activity.DetailActivity;
import com.brisatix.android.view.activity.PayAuctionOrderActivity;
import com.brisatix.android.view.activity.PayDepositActivity;
import com.brisatix.android.view.activity.PaySuccessActivity;
import com.brisatix.android.view.activity.ScreenActivity;
import com.brisatix.android.view.activity.SubdivisionActivity;
import com.brisatix.android.view.activity.customer.CustomerNeedKnowActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.youth.banner.Banner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import stubserver.BackendServer;
import stubserver.Store;

import static com.brisatix.android.AppTestSupport.bannerPage;
import static com.brisatix.android.AppTestSupport.shows;
import static com.brisatix.android.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Auctions, from the search and the detail page to the deposit, live bids, payment and my auctions. */
@RunWith(RobolectricTestRunner.class)
public class AuctionTest {

    private BackendServer server;

    @Before
    public void setUp() {
        server = AppTestSupport.server();
        AppTestSupport.logIn("+86 13800138000", "secret123");
    }

    /**
     * The home's auction tab shows its blocks (carousel, quick entries, ad, running auctions, brand cards, feature
     * group), whose links open their screens, and lists the auctions that are not finished.
     */
    @Test
    public void auctionTabShowsItsBlocksAndListsTheAuctions() {
        Activity home = auctionTab();
        RecyclerView tab = (RecyclerView) BrowseTest.row(BrowseTest.scrollTo(home, "正在热拍")).getParent();

        // the carousel: two pictures, one dot each; each opens its page
        com.youth.banner.Banner banner = BrowseTest.block(tab, 0).findViewById(R.id.banner);
        assertEquals(160, banner.getLayoutParams().height);
        assertEquals(2, ((RecyclerView) BrowseTest.block(tab, 0).findViewById(R.id.recycler_sign)).getAdapter().getItemCount());
        assertEquals("107", BrowseTest.tap(home, bannerPage(banner), DetailActivity.class).getStringExtra("product_id"));
        banner.setCurrentItem(banner.getCurrentItem() + 1);
        assertEquals("全部拍品", BrowseTest.tap(home, bannerPage(banner), AuctionSubdivisionActivity.class).getStringExtra("title"));
        // the quick entries
        BrowseTest.tap(home, BrowseTest.row(AppTestSupport.find(BrowseTest.block(tab, 1), "我的拍卖")), AuctionOrderActivity.class);
        BrowseTest.tap(home, BrowseTest.row(AppTestSupport.find(BrowseTest.block(tab, 1), "拍卖客服")), CustomerNeedKnowActivity.class);
        // the ad, as high as its picture is at the screen's width, opens its auction
        ImageView ad = BrowseTest.block(tab, 2).findViewById(R.id.iv_image_show);
        AppTestSupport.idleUntil(() -> ad.getDrawable() != null && ad.getHeight() == 160);
        assertEquals("3", BrowseTest.tap(home, BrowseTest.block(tab, 2), AuctionDetailActivity.class).getStringExtra("auction_id"));
        // the brand cards: my followed auctions, each brand's, all that are not finished
        long open;
        synchronized (server.store()) {
            open = server.store().auctions.stream().filter(a -> !a.closed).count();
        }
        View brands = BrowseTest.block(tab, 4);
        assertTrue(hasText(brands, "品牌拍卖"));
        assertTrue(hasText(BrowseTest.row(AppTestSupport.find(brands, "NIKE")), "共 1 件"));
        assertTrue(hasText(BrowseTest.row(AppTestSupport.find(brands, "查看全部")), "共 " + open + " 件"));
        assertTrue(BrowseTest.tap(home, BrowseTest.row(AppTestSupport.find(brands, "我的关注")), AuctionSubdivisionActivity.class)
                .getBooleanExtra("is_my_favorite", false));
        View gucci = BrowseTest.row(AppTestSupport.find(brands, "GUCCI"));
        assertTrue(hasText(gucci, "共 1 件"));
        Intent toGucci = BrowseTest.tap(home, gucci, AuctionSubdivisionActivity.class);
        assertEquals("3", toGucci.getStringExtra("filter_data"));
        // the brand's running bag; not its finished Jackie 1961, which a card could not show
        Activity gucciList = Robolectric.buildActivity(AuctionSubdivisionActivity.class, toGucci).setup().get();
        AppTestSupport.idleUntil(() -> shows(gucciList, "GG Marmont 链条包"));
        assertFalse(shows(gucciList, "Jackie 1961 手袋"));
        // the feature group: a product and a picture with its title
        View product = BrowseTest.row(AppTestSupport.find(BrowseTest.block(tab, 5), "Dunk Low 熊猫配色"));
        assertTrue(hasText(product, "人气鞋款") && hasText(product, "¥899"));
        assertEquals("102", BrowseTest.tap(home, product, DetailActivity.class).getStringExtra("product_id"));
        assertEquals("3", BrowseTest.tap(home, BrowseTest.row(AppTestSupport.find(BrowseTest.block(tab, 5), "GUCCI 精选")), SubdivisionActivity.class)
                .getStringExtra("filter_data"));

        assertTrue(BrowseTest.scrollTo(home, "Speedmaster 超霸手表") != null);
        // under the blocks, the grid's cards: the seed's five auctions not finished (a finished one keeps another card's texts)
        int cards = 0;
        for (int i = 0; i < tab.getAdapter().getItemCount(); i++) {
            cards += tab.getAdapter().getItemViewType(i) == 100 ? 1 : 0;
        }
        assertEquals(5, cards);
        BrowseTest.row(BrowseTest.scrollTo(home, "正在热拍")).findViewById(R.id.rl_all_auctions).performClick();
        Activity running = Robolectric.buildActivity(AuctionSubdivisionActivity.class, AppTestSupport.next(home)).setup().get();
        AppTestSupport.idleUntil(() -> shows(running, "Speedmaster 超霸手表"));
        assertTrue(BrowseTest.scrollTo(running, "Air Jordan 1 芝加哥") == null);
    }

    /**
     * The auction tab's search page shows its blocks (carousel, quick entries, auctions, feature tiles), whose links
     * open their screens; its search keeps the keyword in the history and opens the matching auctions that are not finished.
     */
    @Test
    public void searchKeepsTheKeywordAndListsMatchingAuctions() {
        Activity home = auctionTab();
        home.findViewById(R.id.iv_search).performClick();
        Intent toSearch = AppTestSupport.next(home);
        assertEquals(AuctionSearchActivity.class.getName(), toSearch.getComponent().getClassName());
        Activity search = Robolectric.buildActivity(AuctionSearchActivity.class, toSearch).setup().get();
        // the page's blocks (search_mall?category=auction_mall), scrolled to one by one: each shows its content, and its links open their screens
        RecyclerView blocks = search.findViewById(R.id.recycler_search_mall);
        AppTestSupport.idleUntil(() -> blocks.getAdapter() != null);
        assertEquals(4, blocks.getAdapter().getItemCount());
        Banner<?, ?> banner = BrowseTest.block(blocks, 0).findViewById(R.id.banner);
        assertEquals(2, banner.getRealCount());
        ImageView page = (ImageView) BrowseTest.block((RecyclerView) banner.getViewPager2().getChildAt(0), banner.getViewPager2().getCurrentItem());
        AppTestSupport.idleUntil(() -> page.getHeight() > 0 && page.getDrawable() != null);
        View icons = BrowseTest.block(blocks, 1);
        BrowseTest.tap(search, BrowseTest.row(AppTestSupport.find(icons, "我的拍卖")), AuctionOrderActivity.class);
        BrowseTest.tap(search, BrowseTest.row(AppTestSupport.find(icons, "拍卖客服")), CustomerNeedKnowActivity.class);
        View auctions = BrowseTest.block(blocks, 2);
        assertTrue(AppTestSupport.find(auctions, "热拍推荐") != null && AppTestSupport.find(auctions, "Air Jordan 1 芝加哥") != null);
        assertTrue(AppTestSupport.find(auctions, "查看全部") == null);
        // of the block's seed auctions 1, 6, 3 and the finished 5, the cards show 1, 6 and 3 (a finished one stays blank)
        assertEquals(3, ((RecyclerView) auctions.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals("6", BrowseTest.tap(search, BrowseTest.row(AppTestSupport.find(auctions, "Speedmaster 超霸手表")), AuctionDetailActivity.class).getStringExtra("auction_id"));
        View features = BrowseTest.block(blocks, 3);
        assertEquals("即将开拍", BrowseTest.tap(search, BrowseTest.picture(BrowseTest.row(AppTestSupport.find(features, "即将开拍")), R.id.iv_cover_image), AuctionSubdivisionActivity.class).getStringExtra("title"));
        EditText box = search.findViewById(R.id.et_search);
        box.setText("rolex");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(SPCacheUtils.getString(search, "SearchAuctionHistory", "").contains("rolex"));
        Intent results = shadowOf(search).getNextStartedActivity();
        assertEquals(AuctionSubdivisionActivity.class.getName(), results.getComponent().getClassName());

        Activity list = Robolectric.buildActivity(AuctionSubdivisionActivity.class, results).setup().get();
        // the running Submariner; not the finished Daytona, which a card could not show
        AppTestSupport.idleUntil(() -> shows(list, "Submariner 潜航者手表"));
        assertFalse(shows(list, "Daytona 迪通拿手表") || shows(list, "GG Marmont 链条包"));
    }

    /** The screen's sort "current price high to low" reloads the list in that order. */
    @Test
    public void screenSortReordersTheListByCurrentPrice() {
        Intent all = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), AuctionSubdivisionActivity.class);
        all.putExtra("title", "全部拍品");
        Activity list = Robolectric.buildActivity(AuctionSubdivisionActivity.class, all).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        SmartRefreshLayout refresh = list.findViewById(R.id.refreshLayout);
        AppTestSupport.idleUntil(() -> rows.getChildCount() > 0 && refresh.getState() == RefreshState.None);
        assertFalse(hasText(rows.getChildAt(0), "GG Marmont 链条包"));

        list.findViewById(R.id.tv_screen).performClick();
        Intent toScreen = shadowOf(list).getNextStartedActivity();
        assertEquals(ScreenActivity.class.getName(), toScreen.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(ScreenActivity.class, toScreen).setup().get();
        screen.findViewById(R.id.rl_sort_1).performClick();
        screen.findViewById(R.id.tv_screen).performClick();
        shadowOf(list).receiveResult(toScreen, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        AppTestSupport.idleUntil(() -> rows.getChildCount() > 0 && hasText(rows.getChildAt(0), "GG Marmont 链条包"));
    }

    /** The page opens on its pictures; the heart follows an auction, which then shows among my followed auctions; the clock sets the end reminder. */
    @Test
    public void followedAuctionIsListedAndTheEndReminderRings() {
        Activity page = Robolectric.buildActivity(AuctionDetailActivity.class, detail("3")).setup().get();
        AppTestSupport.idleUntil(() -> "Air Jordan 1 芝加哥".equals(text(page, R.id.tv_product_name)));
        AppTestSupport.idleUntil(() -> true);
        assertTrue(AppTestSupport.onScreen(page.findViewById(R.id.vp_banner)));
        page.findViewById(R.id.ll_love).performClick();
        AppTestSupport.idleUntil(() -> "已关注".equals(text(page, R.id.tv_love)));
        Intent mine = new Intent(page, AuctionSubdivisionActivity.class);
        mine.putExtra("title", "我的关注");
        mine.putExtra("is_my_favorite", true);
        Activity list = Robolectric.buildActivity(AuctionSubdivisionActivity.class, mine).setup().get();
        AppTestSupport.idleUntil(() -> shows(list, "Air Jordan 1 芝加哥"));
        assertFalse(shows(list, "GG Marmont 链条包"));

        Activity running = Robolectric.buildActivity(AuctionDetailActivity.class, detail("2")).setup().get();
        AppTestSupport.idleUntil(() -> "GG Marmont 链条包".equals(text(running, R.id.tv_product_name)));
        running.findViewById(R.id.iv_timerTask).performClick();
        Dialog clock = ShadowDialog.getLatestDialog();
        clock.findViewById(R.id.tv_five_minute).performClick();
        clock.findViewById(R.id.tv_buy_bottom).performClick();
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        AlarmManager alarms = (AlarmManager) running.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        synchronized (server.store()) {
            assertEquals(auction(2).origin_end_sale_time * 1000L - 300000, alarm.getTriggerAtMs());
        }
        Intent ring = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AutoReceiver.class.getName(), ring.getComponent().getClassName());
        new AutoReceiver().onReceive(running, ring);
        NotificationManager notifications = (NotificationManager) running.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("结拍提醒", shadowOf(notifications).getAllNotifications().get(0).extras.getString("android.title"));
    }

    /** Bids, one with cents, reach the server, every open detail page gets the new price, and the close shows the winner the pay button. */
    @Test
    public void liveBidUpdatesEveryViewerAndTheWinnerIsAskedToPay() {
        Intent intent = detail("1");
        Activity bidder = Robolectric.buildActivity(AuctionDetailActivity.class, intent).setup().get();
        Activity viewer = Robolectric.buildActivity(AuctionDetailActivity.class, intent).setup().get();
        AppTestSupport.idleUntil(() -> "1,000".equals(priceOf(bidder)) && "1,000".equals(priceOf(viewer))
                && watching(1) == 2);
        assertEquals(View.VISIBLE, bidder.findViewById(R.id.ll_auction_bottom_offer).getVisibility());

        ((EditText) bidder.findViewById(R.id.et_auction_offer_price)).setText("1050");
        bidder.findViewById(R.id.tv_auction_bottom_offer).performClick();
        Dialog firstOffer = ShadowDialog.getLatestDialog();
        firstOffer.findViewById(R.id.tv_confirm).performClick();
        AppTestSupport.idleUntil(() -> "出价成功".equals(ShadowToast.getTextOfLatestToast())
                && "1,050".equals(priceOf(viewer)) && "1,050".equals(priceOf(bidder)));

        // a bid with cents: the markup goes as "6235.00" (cents)
        ((EditText) bidder.findViewById(R.id.et_auction_offer_price)).setText("1112.35");
        bidder.findViewById(R.id.tv_auction_bottom_offer).performClick();
        AppTestSupport.idleUntil(() -> "出价成功".equals(ShadowToast.getTextOfLatestToast())
                && "1,112.35".equals(priceOf(viewer)) && "1,112.35".equals(priceOf(bidder)));
        // the live price stands right under its 当前价 label
        assertEquals("当前价:", text(bidder, R.id.tv_price_status));
        assertEquals(bidder.findViewById(R.id.tv_price_status).getBottom(), bidder.findViewById(R.id.tv_goods_price).getTop());

        synchronized (server.store()) {
            auction(1).end_sale_time = Store.now() - 1;
        }
        AppTestSupport.idleUntil(() -> "竞拍成功,现在支付完成购买".equals(text(bidder, R.id.tv_buy_bottom)));
        synchronized (server.store()) {
            assertEquals(Integer.valueOf(1), auction(1).winner_id);
            assertEquals(111235, auction(1).deal_price);
        }
    }

    /** Rules: a bid under the current price plus the step never leaves the app; a stale price is refused by the server. */
    @Test
    public void bidsBelowTheStepOrOnAStalePriceAreRefused() {
        Activity page = Robolectric.buildActivity(AuctionDetailActivity.class, detail("6")).setup().get();
        AppTestSupport.idleUntil(() -> "Speedmaster 超霸手表".equals(text(page, R.id.tv_product_name)));
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_auction_bottom_offer).getVisibility());
        SPCacheUtils.putBoolean(page, "first_offer", false);

        ((EditText) page.findViewById(R.id.et_auction_offer_price)).setText("1049");
        page.findViewById(R.id.tv_auction_bottom_offer).performClick();
        assertEquals("出价不能低于1050", ShadowToast.getTextOfLatestToast());

        synchronized (server.store()) {
            // another bidder got in first; this page has not heard of it
            auction(6).current_price = 110000;
        }
        ((EditText) page.findViewById(R.id.et_auction_offer_price)).setText("1050");
        page.findViewById(R.id.tv_auction_bottom_offer).performClick();
        AppTestSupport.idleUntil(() -> "当前价已更新为¥1100.00，请重新出价".equals(ShadowToast.getTextOfLatestToast()));
        synchronized (server.store()) {
            assertTrue(auction(6).bids.isEmpty());
        }
    }

    /** Rule: a bid in the auction's last delay cycle moves its end on, and open pages count down the extra time. */
    @Test
    public void lateBidExtendsTheAuction() {
        long end;
        synchronized (server.store()) {
            end = Store.now() + 60;
            auction(8).origin_end_sale_time = end;
            auction(8).end_sale_time = end;
        }
        Activity page = Robolectric.buildActivity(AuctionDetailActivity.class, detail("8")).setup().get();
        AppTestSupport.idleUntil(() -> "Carrera 卡莱拉手表".equals(text(page, R.id.tv_product_name)) && watching(8) > 0);
        SPCacheUtils.putBoolean(page, "first_offer", false);
        ((EditText) page.findViewById(R.id.et_auction_offer_price)).setText("2050");
        page.findViewById(R.id.tv_auction_bottom_offer).performClick();
        AppTestSupport.idleUntil(() -> "延时确认中".equals(text(page, R.id.tv_auction_status)));
        synchronized (server.store()) {
            assertTrue(auction(8).end_sale_time >= end + 200);
        }
    }

    /** Without a login the deposit button asks the user to log in first. */
    @Test
    public void loggedOutBidderIsSentToLogin() {
        SPCacheUtils.putString(org.robolectric.RuntimeEnvironment.getApplication(), "loginToken", "");
        Activity page = Robolectric.buildActivity(AuctionDetailActivity.class, detail("2")).setup().get();
        AppTestSupport.idleUntil(() -> "GG Marmont 链条包".equals(text(page, R.id.tv_product_name)));
        page.findViewById(R.id.tv_buy_bottom).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals("com.brisatix.android.view.activity.LoginActivity",
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    /** The deposit button and its terms show; the deposit needs the notice ticked; once the billing stand-in is marked paid the detail page can bid. */
    @Test
    public void depositPaidOnAlipayUnlocksBidding() {
        Activity page = Robolectric.buildActivity(AuctionDetailActivity.class, detail("2")).setup().get();
        AppTestSupport.idleUntil(() -> "GG Marmont 链条包".equals(text(page, R.id.tv_product_name)));
        assertEquals(View.INVISIBLE, page.findViewById(R.id.ll_auction_bottom_offer).getVisibility());
        assertEquals(page.findViewById(R.id.tv_buy_bottom), AppTestSupport.find(page, "支付保证金"));
        page.findViewById(R.id.tv_buy_bottom).performClick();
        Intent toConfirm = shadowOf(page).getNextStartedActivity();

        ActivityController<AuctionConfirmPayDepositActivity> opening = Robolectric.buildActivity(AuctionConfirmPayDepositActivity.class, toConfirm).create();
        // a tap before the confirm reply has come does nothing
        opening.get().findViewById(R.id.tv_buy_bottom).performClick();
        Activity confirm = opening.start().postCreate(null).resume().visible().get();
        AppTestSupport.idleUntil(() -> "¥1,000".equals(text(confirm, R.id.tv_deposit_price))
                && "林小姐".equals(text(confirm, R.id.tv_consignee_name)));
        String terms = text(confirm, R.id.tv_auction_need_know_content);
        assertTrue(terms, terms.startsWith("保证金在竞拍失败后3个工作日内原路退回\n") && !terms.contains("<br>"));
        confirm.findViewById(R.id.tv_buy_bottom).performClick();
        assertEquals("请先阅读并同意《拍卖须知》", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(confirm).getNextStartedActivity());
        confirm.findViewById(R.id.iv_select_read_notice).performClick();
        confirm.findViewById(R.id.tv_buy_bottom).performClick();
        Intent toPay = shadowOf(confirm).getNextStartedActivity();
        assertEquals(PayDepositActivity.class.getName(), toPay.getComponent().getClassName());

        ActivityController<PayDepositActivity> pay = Robolectric.buildActivity(PayDepositActivity.class, toPay).setup();
        choose(pay.get(), "支付宝");
        pay.get().findViewById(R.id.tv_buy_bottom).performClick();
        // the billing record is made, and the app has had the answer (its wait dialog is gone)
        AppTestSupport.idleUntil(() -> payment("auction_deposit", "2:1") != null
                && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("alipay", payment("auction_deposit", "2:1").channel);
        Store.Payment payment = payment("auction_deposit", "2:1");
        assertEquals(100000, payment.amount);
        // back from the unpaid payment: the query answers unpaid (its wait dialog goes), nothing happens
        pay.pause().resume();
        AppTestSupport.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(pay.get().isFinishing());

        server.markPaid(payment.id);
        pay.pause().resume();
        AppTestSupport.idleUntil(() -> pay.get().isFinishing());
        assertEquals(401, shadowOf(pay.get()).getResultCode());
        Intent paid = shadowOf(pay.get()).getResultIntent();
        shadowOf(confirm).receiveResult(toPay, 401, paid);
        assertEquals(401, shadowOf(confirm).getResultCode());
        shadowOf(page).receiveResult(toConfirm, 401, shadowOf(confirm).getResultIntent());
        AppTestSupport.idleUntil(() -> page.findViewById(R.id.ll_auction_bottom_offer).getVisibility() == View.VISIBLE);
    }

    /** The winner confirms the order with a message and pays; the success screen opens and the auction is paid with the message. */
    @Test
    public void winnerPaysForTheAuctionAndSeesTheSuccessScreen() {
        Activity page = Robolectric.buildActivity(AuctionDetailActivity.class, detail("4")).setup().get();
        AppTestSupport.idleUntil(() -> "竞拍成功,现在支付完成购买".equals(text(page, R.id.tv_buy_bottom)));
        page.findViewById(R.id.tv_buy_bottom).performClick();
        Intent toConfirm = shadowOf(page).getNextStartedActivity();
        assertEquals(AuctionOrderConfirmOrderActivity.class.getName(), toConfirm.getComponent().getClassName());

        Activity confirm = Robolectric.buildActivity(AuctionOrderConfirmOrderActivity.class, toConfirm).setup().get();
        AppTestSupport.idleUntil(() -> "林小姐".equals(text(confirm, R.id.tv_consignee_name)));
        ((EditText) confirm.findViewById(R.id.et_leave_message)).setText("请用礼盒包装");
        confirm.findViewById(R.id.tv_buy_bottom).performClick();
        Intent toPay = shadowOf(confirm).getNextStartedActivity();
        assertEquals(PayAuctionOrderActivity.class.getName(), toPay.getComponent().getClassName());
        // deal price 12,000 + freight 20 - deposit 2,000
        assertEquals(1002000, toPay.getIntExtra("pay_amount", 0));

        ActivityController<PayAuctionOrderActivity> pay = Robolectric.buildActivity(PayAuctionOrderActivity.class, toPay).setup();
        choose(pay.get(), "支付宝");
        pay.get().findViewById(R.id.tv_buy_bottom).performClick();
        // the pay answer has reached the page once its wait dialog is gone
        AppTestSupport.idleUntil(() -> payment("auction", "4") != null
                && !(ShadowDialog.getLatestDialog() instanceof WaitDialog && ShadowDialog.getLatestDialog().isShowing()));
        server.markPaid(payment("auction", "4").id);
        pay.pause().resume();
        AppTestSupport.idleUntil(() -> shadowOf(pay.get()).peekNextStartedActivity() != null);
        assertEquals(PaySuccessActivity.class.getName(), shadowOf(pay.get()).getNextStartedActivity().getComponent().getClassName());
        synchronized (server.store()) {
            assertEquals("paid", auction(4).payment_status);
            assertEquals("请用礼盒包装", auction(4).leave_message);
        }
    }

    /** My auctions list a won, unpaid auction under 竞拍成功 with its pay button, and a lost one under 竞拍失败 without. */
    @Test
    public void myAuctionsListTheWonAuctionWithItsPayButton() {
        FragmentActivity orders = Robolectric.buildActivity(AuctionOrderActivity.class).setup().get();
        // the tabs load when the user swipes to them, once the pager has made them
        AppTestSupport.idleUntil(() -> tab(orders, "finish_and_success") != null);
        ((ViewPager) orders.findViewById(R.id.vp_content)).setCurrentItem(3);
        RecyclerView list = tab(orders, "finish_and_success").findViewById(R.id.recyclerView);
        AppTestSupport.idleUntil(() -> rowShowing(list, "Jackie 1961 手袋") != null);
        View row = rowShowing(list, "Jackie 1961 手袋");
        assertTrue(hasText(row, "竞拍成功-待支付") && hasText(row, "去支付"));
        row.findViewById(R.id.ll_read_logistics).performClick();
        Intent toConfirm = shadowOf(orders).getNextStartedActivity();
        assertEquals(AuctionOrderConfirmOrderActivity.class.getName(), toConfirm.getComponent().getClassName());
        assertEquals("7", toConfirm.getStringExtra("auction_id"));

        ((ViewPager) orders.findViewById(R.id.vp_content)).setCurrentItem(4);
        RecyclerView lostList = tab(orders, "finish_and_fail").findViewById(R.id.recyclerView);
        AppTestSupport.idleUntil(() -> rowShowing(lostList, "Daytona 迪通拿手表") != null);
        View lost = rowShowing(lostList, "Daytona 迪通拿手表");
        assertTrue(hasText(lost, "竞拍失败"));
        assertFalse(lost.findViewById(R.id.ll_read_logistics).isShown());

        // all orders: the won row's holder, reused for the lost auction as a scroll does, shows no
        // pay button, and the won auction's countdown no longer writes into its clock
        ((ViewPager) orders.findViewById(R.id.vp_content)).setCurrentItem(0);
        AppTestSupport.idleUntil(() -> tab(orders, null) != null);
        RecyclerView all = tab(orders, null).findViewById(R.id.recyclerView);
        AppTestSupport.idleUntil(() -> rowShowing(all, "Daytona 迪通拿手表") != null);
        int lostAt = all.getChildAdapterPosition(rowShowing(all, "Daytona 迪通拿手表"));
        AppTestSupport.idleUntil(() -> rowShowing(all, "Jackie 1961 手袋") != null);
        RecyclerView.ViewHolder won = all.getChildViewHolder(rowShowing(all, "Jackie 1961 手袋"));
        TextView clock = won.itemView.findViewById(R.id.tv_time_clock);
        AppTestSupport.idleUntil(() -> clock.getText().length() > 0);
        ((RecyclerView.Adapter) all.getAdapter()).bindViewHolder(won, lostAt);
        long ticked = System.currentTimeMillis() + 1500;
        AppTestSupport.idleUntil(() -> System.currentTimeMillis() > ticked);
        assertTrue(hasText(won.itemView, "竞拍失败"));
        assertFalse(won.itemView.findViewById(R.id.ll_read_logistics).getVisibility() == View.VISIBLE);
        assertEquals("", clock.getText().toString());
    }

    // ---- helpers

    /** The home, on its auction tab once the tab's running auctions show. */
    private static Activity auctionTab() {
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.idleUntil(() -> shows(home, "拍卖"));
        AppTestSupport.tapWhenShown(AppTestSupport.find(home, "拍卖"));
        AppTestSupport.idleUntil(() -> BrowseTest.scrollTo(home, "正在热拍") != null);
        return home;
    }

    private static Intent detail(String auctionId) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), AuctionDetailActivity.class);
        intent.putExtra("auction_id", auctionId);
        return intent;
    }

    private Store.Auction auction(int id) {
        for (Store.Auction a : server.store().auctions) {
            if (a.id == id) {
                return a;
            }
        }
        throw new AssertionError("no auction " + id);
    }

    private Store.Payment payment(String kind, String target) {
        for (Store.Payment p : server.payments()) {
            if (p.kind.equals(kind) && p.target_id.equals(target)) {
                return p;
            }
        }
        return null;
    }

    /** Picks the payment option with that name on a pay page, as the user taps it. */
    private static void choose(Activity payPage, String name) {
        RecyclerView options = payPage.findViewById(R.id.recycler_pay);
        AppTestSupport.idleUntil(() -> rowShowing(options, name) != null);
        rowShowing(options, name).performClick();
    }

    /** How many apps have the auction's live socket open. */
    private int watching(int auctionId) {
        return server.socket().server().getNamespace("/auction").getRoomOperations("auction:" + auctionId).getClients().size();
    }

    private static String priceOf(Activity page) {
        return ((com.robinhood.ticker.TickerView) page.findViewById(R.id.tv_goods_price)).getText();
    }

    /** The view of the auction order tab for the status, once the pager has made it. */
    private static View tab(FragmentActivity activity, String status) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getArguments() != null && java.util.Objects.equals(status, f.getArguments().getString("status")) && f.getView() != null) {
                return f.getView();
            }
        }
        return null;
    }

    /** The row of the list that shows the text, or null after scrolling the list on a little. */
    private static View rowShowing(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (hasText(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        list.scrollBy(0, Math.max(1, list.getHeight() / 2));
        return null;
    }

    private static boolean hasText(View root, String text) {
        ArrayList<View> views = new ArrayList<>();
        root.findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        return !views.isEmpty();
    }
}
