/*
 * Checks which screen the app opens for each way in: a launch URI or deep link, a tapped push,
 * taps on the home feed and mall groups, notification-centre messages, WeChat SDK callbacks and
 * the UnifyPay result. Each test builds the entry activity with Robolectric and reads the Intent
 * it started from the shadow's queue, usually without building the target. The helpers open,
 * group, message and fromWechat turn a string or SDK object into that entry. Sticky EventBus
 * events are cleared before each test because several assertions read the latest sticky String or
 * login event.
 */
package com.brisatix.android;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.adapter.MallRecyclerViewAdapter;
import com.brisatix.android.application.IndexApplication;
import com.brisatix.android.bean.MallBean;
import com.brisatix.android.bean.MessageNotifyCenterListBean;
import com.brisatix.android.bean.WechatLoginEventBusTitle;
import com.brisatix.android.utils.MallActionUtils;
import com.brisatix.android.utils.NotifyMessagesActionUtils;
import com.brisatix.android.utils.SPCacheUtils;
import com.brisatix.android.view.MainActivity;
import com.brisatix.android.view.activity.AliCallbackActivity;
import com.brisatix.android.view.activity.AuctionSubdivisionActivity;
import com.brisatix.android.view.activity.DetailActivity;
import com.brisatix.android.view.activity.SplashActivity;
import com.brisatix.android.view.activity.SubdivisionActivity;
import com.brisatix.android.view.activity.WebActivity;
import com.brisatix.android.view.activity.productOrder.OrderActivity;
import com.brisatix.android.view.fragment.homeFragment.MainCategoryFragment;
import com.brisatix.android.wxapi.WXEntryActivity;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.umeng.message.PushAgent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Deep-link redirect_to routing; a tapped push notification's routing; the home's taps
 * and notification actions; the WeChat SDK callback; the UnifyPay result callback.
 */
@RunWith(RobolectricTestRunner.class)
public class RoutingTest {

    @Before
    public void setUp() {
        AppTestSupport.server();
        // The default bus is process-wide and sticky events outlive the activity that posted them,
        // so a share_success or PaySuccess left by an earlier test could otherwise satisfy an
        // assertion.
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Test
    public void aDeepLinkOpensTheProductOverTheHome() {
        // With consent stored, the splash goes on to the home rather than the privacy screen that
        // ScreenWalkTest taps through.
        SPCacheUtils.putBoolean(RuntimeEnvironment.getApplication(), "AllowPrivacy", true);
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("brisatix://open?redirect_to=product&product_id=1"));
        Activity splash = Robolectric.buildActivity(SplashActivity.class, view).setup().get();
        // The splash forwards the link only after some idling, so the wait holds until it has
        // started something.
        AppTestSupport.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);

        Activity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        // The home opens the product from the forwarded intent during setup, so no idling is
        // needed before reading the queue.
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("product_id"));
    }

    @Test
    public void aTappedPushNotificationBringsTheAppUpOnTheScreenItNames() {
        SPCacheUtils.putBoolean(RuntimeEnvironment.getApplication(), "AllowPrivacy", true);
        IndexApplication.instance().initSDK(); // push is set up once the user has consented
        // The push body uses the same routing fields as a notification action, here
        // appoint_product with product 2.
        PushAgent.tapNotification(RuntimeEnvironment.getApplication(),
                "{\"message_type\":\"from_detail\",\"filter_type\":\"appoint_product\",\"data\":\"2\"}");
        // The launch screen is started from the application context, so it is the application's
        // queue that is watched, not an activity's.
        AppTestSupport.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);

        Intent launch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        AppTestSupport.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Activity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        Intent detail = AppTestSupport.next(main);
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", detail.getStringExtra("product_id"));
        // and the common SDK took the push SDK for one made for it (no "too old" toast)
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void redirectsOpenWebPagesAndListsAndIgnoreUnknownTargets() {
        // Uri.encode escapes the page URL's own ':' and '/' so the link's query parser reads it as
        // a single data value.
        Intent h5 = open("brisatix://open?redirect_to=h5&title=T&data=" + Uri.encode(AppTestSupport.server().baseUrl() + "toc/03.html"));
        assertEquals(WebActivity.class.getName(), h5.getComponent().getClassName());
        assertEquals("T", h5.getStringExtra("title"));
        assertEquals(AppTestSupport.server().baseUrl() + "toc/03.html", h5.getStringExtra("url"));

        // The auction list receives the link's filter_action unchanged.
        Intent auctions = open("brisatix://open?redirect_to=auctions&filter_action=tag_auction&filter_data=3&title=A");

        assertEquals(AuctionSubdivisionActivity.class.getName(), auctions.getComponent().getClassName());
        assertEquals("tag_auction", auctions.getStringExtra("filter_action"));

        // filter_list is a JSON array passed encoded. The list screen gets it parsed into a
        // parcelable list, here with one entry.
        Intent products = open("brisatix://open?redirect_to=products&filter_action=brand_product&filter_data=1&title=NIKE"
                + "&filter_list=" + Uri.encode("[{\"title\":\"鞋\"}]"));
        assertEquals(SubdivisionActivity.class.getName(), products.getComponent().getClassName());
        assertEquals(1, products.getParcelableArrayListExtra("sub_filter_list").size());

        // An unknown redirect_to starts nothing, so open answers null.
        assertNull(open("brisatix://open?redirect_to=nowhere"));
    }

    @Test
    public void tappingTheHomeAdOpensItsProductList() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The ad row exists only after the home feed has loaded and been bound, so the whole-tree
        // search is retried until it appears.
        AppTestSupport.idleUntil(() -> adRow(main.getWindow().getDecorView()) != null);
        adRow(main.getWindow().getDecorView()).performClick();

        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals(SubdivisionActivity.class.getName(), list.getComponent().getClassName());
        // The action and title come from the ad entry of the stub server's home feed.
        assertEquals("discount", list.getStringExtra("filter_action"));
        assertEquals("限时折扣", list.getStringExtra("title"));
    }

    @Test
    public void mallGroupTapsFollowTheirActionAndOnlyAuctionGroupsGoWithoutOne() {
        // A bare Activity is the Context the utility starts from, and its shadow records what was
        // started.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MallActionUtils.GetActionToIntent(group("{\"action\":\"external_link\",\"show_pattern\":\"h5_full_screen\",\"data\":\""
                + AppTestSupport.server().baseUrl() + "toc/15.html\"}"), host, null);
        Intent web = shadowOf(host).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("h5_full_screen", web.getStringExtra("show_pattern"));

        // An internal_link with data go_order leads to the order list.
        MallActionUtils.GetActionToIntent(group("{\"action\":\"internal_link\",\"data\":\"go_order\"}"), host, null);
        assertEquals(OrderActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        // A group of kind auction that has no action still opens the auction list, titled after
        // the group.
        MallActionUtils.GetActionToIntent(group("{\"kind\":\"auction\",\"title\":\"今日拍卖\"}"), host, null);
        Intent auctions = shadowOf(host).getNextStartedActivity();
        assertEquals(AuctionSubdivisionActivity.class.getName(), auctions.getComponent().getClassName());
        assertEquals("今日拍卖", auctions.getStringExtra("title"));

        MallActionUtils.GetActionToIntent(group("{\"kind\":\"mall\",\"title\":\"x\"}"), host, null);
        // A mall group that has no action starts nothing, so the queue is empty.
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void notificationActionsOpenTheScreenTheyName() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        NotifyMessagesActionUtils.toIntent(host, message("appoint_product", "2"));
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", detail.getStringExtra("product_id"));

        NotifyMessagesActionUtils.toIntent(host, message("external_link", AppTestSupport.server().baseUrl() + "toc/05.html"));
        assertEquals(AppTestSupport.server().baseUrl() + "toc/05.html", shadowOf(host).getNextStartedActivity().getStringExtra("url"));

        // An unknown action starts nothing.
        NotifyMessagesActionUtils.toIntent(host, message("something_new", "1"));
        assertNull(shadowOf(host).getNextStartedActivity());

        // auction_index opens the home rather than a new screen. The home built from that intent
        // must have its auction tab checked and the category fragment in its content frame.
        NotifyMessagesActionUtils.toIntent(host, message("auction_index", ""));
        AppCompatActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        assertTrue(((RadioButton) main.findViewById(R.id.rb_home_auction)).isChecked());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fl_content) instanceof MainCategoryFragment);
    }

    @Test
    public void aWechatShareResultReachesThePageAndAnAppMessageOpensItsProduct() {
        SendMessageToWX.Resp shared = new SendMessageToWX.Resp();
        shared.errCode = BaseResp.ErrCode.ERR_OK;
        // A share result with ERR_OK posts the sticky share_success String, and the entry screen
        // finishes.
        Activity entry = Robolectric.buildActivity(WXEntryActivity.class, fromWechat(shared.getType(), shared::toBundle)).setup().get();
        assertEquals("share_success", EventBus.getDefault().getStickyEvent(String.class));
        assertTrue(entry.isFinishing());
        // back from a mini program (union pay, a shared mini program): the entry closes too
        WXLaunchMiniProgram.Resp back = new WXLaunchMiniProgram.Resp();
        back.errCode = BaseResp.ErrCode.ERR_OK;
        // A mini-program return with ERR_OK only closes the entry screen.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, fromWechat(back.getType(), back::toBundle)).setup().get().isFinishing());

        WXAppExtendObject ext = new WXAppExtendObject();
        ext.extInfo = "id=42";
        ShowMessageFromWX.Req show = new ShowMessageFromWX.Req();
        show.message = new WXMediaMessage(ext);
        // A request from WeChat carrying extInfo "id=42" makes the entry pass 42 as product_id to
        // the home.
        Activity opened = Robolectric.buildActivity(WXEntryActivity.class, fromWechat(show.getType(), show::toBundle)).setup().get();
        Intent main = shadowOf(opened).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("42", main.getStringExtra("product_id"));
    }

    @Test
    public void wechatLoginHandsOnItsCodeAndACancelJustCloses() {
        SendAuth.Resp auth = new SendAuth.Resp();
        auth.errCode = BaseResp.ErrCode.ERR_OK;
        auth.code = "wx-code-7";
        Robolectric.buildActivity(WXEntryActivity.class, fromWechat(auth.getType(), auth::toBundle)).setup();
        // A successful login's code is handed on as a sticky WechatLoginEventBusTitle.
        assertEquals("wx-code-7", EventBus.getDefault().getStickyEvent(WechatLoginEventBusTitle.class).getCode());

        // The bus is cleared so that the cancel case's null check cannot see the code posted
        // above.
        EventBus.getDefault().removeAllStickyEvents();
        SendAuth.Resp cancelled = new SendAuth.Resp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        Activity entry = Robolectric.buildActivity(WXEntryActivity.class, fromWechat(cancelled.getType(), cancelled::toBundle)).setup().get();
        // A cancelled login closes the entry screen and posts no login event.
        assertTrue(entry.isFinishing());
        assertNull(EventBus.getDefault().getStickyEvent(WechatLoginEventBusTitle.class));
    }

    @Test
    public void theUnifyPayResultSaysWhatHappened() {
        // The result arrives as a view intent on the callback scheme, and its errCode query value
        // decides the toast.
        Activity cancelled = Robolectric.buildActivity(AliCallbackActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("alipay_android2ccm://pay?errCode=1000&errStr=cancel"))).setup().get();
        assertEquals("用户取消支付", ShadowToast.getTextOfLatestToast());
        assertTrue(cancelled.isFinishing());

        Robolectric.buildActivity(AliCallbackActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("alipay_android2ccm://pay?errCode=0000"))).setup();
        // A success both toasts and posts the sticky PaySuccess String.
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals("PaySuccess", EventBus.getDefault().getStickyEvent(String.class));

        // With no intent data, the callback reports an empty result.
        Robolectric.buildActivity(AliCallbackActivity.class).setup();
        assertEquals("支付结果为空", ShadowToast.getTextOfLatestToast());
    }

    /** Starts the main shell with a launch URI and answers the screen it opens, or null. */
    private static Intent open(String uri) {
        // Here the link goes in the uri extra of an explicit intent, not in the intent data as at
        // the splash.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("uri", uri);
        Activity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // a frame, so that a layout pass of an earlier screen doesn't hold the message back
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Null when the home started nothing.
        return shadowOf(main).getNextStartedActivity();
    }

    private static MallBean.BlocksBean.GroupsBean group(String json) {
        // Gson fills only the keys the JSON names and leaves the rest at their defaults, so each
        // case names just the fields it is about.
        return new Gson().fromJson(json, MallBean.BlocksBean.GroupsBean.class);
    }

    private static MessageNotifyCenterListBean.MessagesListBean message(String action, String data) {
        // The data is spliced into the JSON unescaped, so it must hold no quote or backslash; the
        // URLs and ids passed here hold none.
        return new Gson().fromJson("{\"action\":\"" + action + "\",\"data\":\"" + data + "\",\"title\":\"t\"}",
                MessageNotifyCenterListBean.MessagesListBean.class);
    }

    /** The home feed's row of the "ad" block (view type 3), once the feed has come in. */
    private static View adRow(View view) {
        // Inside the home feed's list only the bound children are checked, so a row not yet laid
        // out or scrolled away is missed.
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof MallRecyclerViewAdapter) {
            RecyclerView list = (RecyclerView) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
                if (holder.getItemViewType() == 3) {
                    return holder.itemView;
                }
            }
        }
        // The search is depth-first and also descends into the list's own children, returning the
        // first match found.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = adRow(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Lets a response's toBundle method reference be handed to fromWechat.
     */
    private interface ToBundle {
        void into(Bundle bundle);
    }

    /**
     * WeChat's part: it sends the SDK's bundle to the app's .wxapi.WXEntryActivity through the
     * SDK's own channel (MMessageActV2, which signs it with the checksum handleIntent checks).
     */
    private static Intent fromWechat(int type, ToBundle message) {
        Bundle bundle = new Bundle();
        // The SDK object writes its own fields into the bundle first, and the token key is added
        // beside them.
        message.into(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        args.bundle = bundle;
        // send answers false when it could not start the target, and the assertion stops the test
        // there.
        assertTrue(MMessageActV2.send(RuntimeEnvironment.getApplication(), args));
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The command type must equal the response's type, which confirms that the bundle carries
        // the intended kind before the entry activity is built from it.
        assertEquals(type, sent.getIntExtra("_wxapi_command_type", 0));
        return sent;
    }
}
