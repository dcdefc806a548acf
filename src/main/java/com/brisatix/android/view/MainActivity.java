/*
 * Hosts the app's bottom-tab screen: it swaps home, category and personal-center fragments inside
 * fl_content, opens other activities from deep-link URIs and EventBus events, and runs a socket.io
 * connection plus an update check. Socket callbacks run off the main thread, so each one posts a
 * Message to the shared handler, which shows the slide-down notification banner, updates the badge
 * and rebroadcasts data through EventBus. onCreate must call getData before initView, because
 * initView picks the first fragment from the position that getData reads. The socket is started by
 * handler message 100 about 500 ms after creation, and the update check by message 1000 about 1500
 * ms after creation. onDestroy removes the socket listeners, drops queued messages and unregisters
 * from EventBus.
 */
package com.brisatix.android.view;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.FragmentTransaction;

import com.allenliu.versionchecklib.core.http.HttpHeaders;
import com.allenliu.versionchecklib.v2.AllenVersionChecker;
import com.allenliu.versionchecklib.v2.builder.DownloadBuilder;
import com.allenliu.versionchecklib.v2.builder.UIData;
import com.allenliu.versionchecklib.v2.callback.ForceUpdateListener;
import com.allenliu.versionchecklib.v2.callback.RequestVersionListener;
import com.brisatix.android.R;
import com.brisatix.android.api.API;
import com.brisatix.android.application.IndexApplication;
import com.brisatix.android.bean.AppNotifyBean;
import com.brisatix.android.bean.FlagsBean;
import com.brisatix.android.bean.MainEventBean;
import com.brisatix.android.bean.MallBean;
import com.brisatix.android.bean.UnreadMessageBean;
import com.brisatix.android.utils.AliLogUtils;
import com.brisatix.android.utils.DateUtils;
import com.brisatix.android.utils.SPCacheUtils;
import com.brisatix.android.utils.Sk;
import com.brisatix.android.utils.VersionUtils;
import com.brisatix.android.utils.WindowWIthAndHeightUtils;
import com.brisatix.android.view.activity.AuctionDetailActivity;
import com.brisatix.android.view.activity.AuctionSubdivisionActivity;
import com.brisatix.android.view.activity.DetailActivity;
import com.brisatix.android.view.activity.LoginActivity;
import com.brisatix.android.view.activity.MessageNotifyCenterActivity;
import com.brisatix.android.view.activity.ShoppingCartNewActivity;
import com.brisatix.android.view.activity.SubdivisionActivity;
import com.brisatix.android.view.activity.TradeDetailActivity;
import com.brisatix.android.view.activity.WebActivity;
import com.brisatix.android.view.activity.customer.CustomerActivity;
import com.brisatix.android.view.activity.customer.CustomerNeedKnowActivity;
import com.brisatix.android.view.activity.productOrder.OrderActivity;
import com.brisatix.android.view.activity.social.SocialNotificationListActivity;
import com.brisatix.android.view.fragment.homeFragment.HomePageFragment;
import com.brisatix.android.view.fragment.homeFragment.MainCategoryFragment;
import com.brisatix.android.view.fragment.homeFragment.PersonalcenterFragment;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smartrefresh.layout.util.SmartUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Through MainActivityView the hosted screens can slide the bottom bar in and out with
 * setBottomVisible and setBottomGone.
 */
public class MainActivity extends AppCompatActivity implements MainActivityView {
    /**
     * Minimum gap in milliseconds between two resumes that re-run the bottom-bar slide-in in
     * onResume.
     */
    public static final int DELAY = 500;
    /**
     * Static, so the last resume time is kept across instances of this activity for as long as the
     * process lives.
     */
    private static long lastClickTime;
    /**
     * 退出
     */
    private long exitTime = 0L;
    private RadioGroup radioGroup;
    private RadioButton rb_home_trade, rb_home_auction, rb_home_pager, rb_shopping_cart, rb_personal_center;
    private FrameLayout fl_content;
    /**
     * Each fragment-changing method starts a fresh transaction here and commits it once; a
     * transaction left behind by an early return is never committed, so its hide calls have no
     * effect.
     */
    private FragmentTransaction ft;
    /**
     * The three fragment fields stay null until their tab is first shown; hideAllFragment and the
     * show/add branches depend on that null check to avoid adding the same fragment twice.
     */
    private HomePageFragment homePageFragment;
    private MainCategoryFragment auctionPageFragment;
    private PersonalcenterFragment personalcenterFragment;
    private RelativeLayout rl_bottom;
    private ImageView iv_badge;
    /**
     * Null until handler message 100 runs initSocket, and it stays null if the URL fails to parse,
     * so every user checks it for null first.
     */
    private Socket socket;
    /**
     * Holds the installed versionName string, filled at the end of initView.
     */
    public static String versionCode;
    /**
     * The banner view currently on screen; when it is non-null, animator belongs to it and is
     * cancelled before a new banner replaces it.
     */
    private View view;
    /**
     * Created on the main thread, so handleMessage runs on the main looper and may touch views. It
     * branches on msg.what: 4 is a pushed notification, 41 an unread count, 100 starts the socket,
     * 1000 runs the update check and 401 routes a Uri. Any other code falls through every branch
     * and does nothing.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Code 4 carries the JSON text of a common:notify socket event, as produced by
            // onNotifyMessage.
            if (msg.what == 4) {
                String json = msg.obj.toString();
                Gson gson = new Gson();
                AppNotifyBean appNotifyBean = gson.fromJson(json, AppNotifyBean.class);
                // The badge marks unseen notifications, so it is not shown while the
                // personal-center tab is checked, since that tab already shows them.
                if (!rb_personal_center.isChecked()) {
                    iv_badge.setVisibility(View.VISIBLE);
                }
                createAndStart(appNotifyBean);
                // A sticky post keeps the event for subscribers that register later, until
                // onDestroy clears all sticky events.
                EventBus.getDefault().postSticky("socket_notify");
            } else if (msg.what == 41) {
                String json = msg.obj.toString();
                Gson gson = new Gson();
                UnreadMessageBean unreadMessageBean = gson.fromJson(json, UnreadMessageBean.class);
                // The badge appears only for a count above zero while another tab is selected, but
                // the bean is still posted so listeners can also see a count of zero.
                if (!rb_personal_center.isChecked() && unreadMessageBean.getUnread_num() > 0) {
                    iv_badge.setVisibility(View.VISIBLE);
                }
                EventBus.getDefault().postSticky(unreadMessageBean);
            } else if (msg.what == 100) {
                initSocket();
            } else if (msg.what == 1000) {
                HttpHeaders headers = new HttpHeaders();
                // Only the first two entries of the list are read, into shieldTimestamp and
                // shieldSign, so the list must hold at least two elements or get throws.
                ArrayList<String> sk = Sk.getSk();
                headers.put("Platform", "android");
                headers.put("Version", "2.5.4");
                headers.put("shieldTimestamp", sk.get(0));
                headers.put("shieldSign", sk.get(1));
                headers.put("Content-Type", "application/json");
                // Asks API.LAST_UPDATE_TIME for the newest release; the listener turns the reply
                // into a dialog description, or into null, which means no dialog.
                DownloadBuilder downloadBuilder = AllenVersionChecker
                        .getInstance()
                        .requestVersion()
                        .setHttpHeaders(headers)
                        .setRequestUrl(API.LAST_UPDATE_TIME)
                        .request(new RequestVersionListener() {
                            @Override
                            public UIData onRequestVersionSuccess(DownloadBuilder downloadBuilder, String result) {
                                final Gson gson = new Gson();
                                FlagsBean flagsBean = gson.fromJson(result, FlagsBean.class);
                                FlagsBean.AppInfoBean.AndroidBean android = flagsBean.getApp_info().getAndroid();
                                // Compares the hard-coded local version with the server's
                                // last_version; only a result of -1 builds the update dialog, and
                                // every other result falls to return null.
                                int is_youxin = VersionUtils.compareVersion("2.5.4", android.getLast_version());
                                if (is_youxin == -1) {
                                    // 有新版本
                                    UIData uiData = UIData.create()
                                            .setDownloadUrl(android.getDownload_url())
                                            .setTitle("新版本")
                                            .setContent("检查到有新版本，是否要更新？");
                                    // force_update has no break, so it registers the force
                                    // listener and then falls through to return the same UIData as
                                    // manual_update, remind_update and any other value.
                                    switch (android.getUpdate_type()) {
                                        case "force_update":
                                            //强制更新
                                            downloadBuilder.setForceUpdateListener(new ForceUpdateListener() {
                                                @Override
                                                public void onShouldForceUpdate() {
                                                    // When the library signals a forced update, the
                                                    // activity finishes and the whole process exits, so
                                                    // the app cannot be used without updating.
                                                    MainActivity.this.finish();
                                                    System.exit(0);
                                                }
                                            });
                                        case "manual_update":
                                        case "remind_update":
                                        default:
                                            return uiData;
                                    }
                                }
                                return null;
                            }

                            @Override
                            public void onRequestVersionFailure(String message) {
                            }
                        });
                // The library's download notification is turned off, and executeMission starts the
                // request with this activity as context.
                downloadBuilder.setShowNotification(false);
                downloadBuilder.executeMission(MainActivity.this);
            } else if (msg.what == 401) {
                // Code 401 carries a Uri whose redirect_to query parameter picks the screen. For
                // example, redirect_to=product&product_id=12 opens DetailActivity with product_id
                // "12". A value not listed below starts nothing.
                Uri uri = (Uri) msg.obj;
                String redirect_to = uri.getQueryParameter("redirect_to");
                switch (redirect_to) {
                    case "product":
                        String product_id = uri.getQueryParameter("product_id");
                        Intent product = new Intent(MainActivity.this, DetailActivity.class);
                        product.putExtra("product_id", product_id);
                        startActivity(product);
                        break;
                    // Reserved products open the same DetailActivity as ordinary products, with
                    // the same extra key.
                    case "reserve_product":
                        String res_product_id = uri.getQueryParameter("product_id");
                        Intent res_product = new Intent(MainActivity.this, DetailActivity.class);
                        res_product.putExtra("product_id", res_product_id);
                        startActivity(res_product);
                        break;
                    case "auction":

                        String auction_id = uri.getQueryParameter("auction_id");
                        Intent acution = new Intent(MainActivity.this, AuctionDetailActivity.class);
                        acution.putExtra("auction_id", auction_id);
                        startActivity(acution);
                        break;
                    // Auction lists pass the filter action, filter data and title through
                    // unchanged to AuctionSubdivisionActivity.
                    case "auctions":
                        String filter_action = uri.getQueryParameter("filter_action");
                        String filter_data = uri.getQueryParameter("filter_data");
                        String title = uri.getQueryParameter("title");

                        Intent auctions = new Intent(MainActivity.this, AuctionSubdivisionActivity.class);
                        auctions.putExtra("filter_action", filter_action);
                        auctions.putExtra("filter_data", filter_data);
                        auctions.putExtra("title", title);

                        startActivity(auctions);
                        break;
                    // filter_list holds a JSON array that Gson parses into a List, which is then
                    // cast to ArrayList for the parcelable extra. If the array is malformed, the
                    // exception is swallowed and the list opens without sub_filter_list.
                    case "products":
                        String action = uri.getQueryParameter("filter_action");
                        String data = uri.getQueryParameter("filter_data");
                        String title1 = uri.getQueryParameter("title");
                        String subFilterList = uri.getQueryParameter("filter_list");

                        Intent products = new Intent(MainActivity.this, SubdivisionActivity.class);
                        products.putExtra("filter_action", action);
                        products.putExtra("filter_data", data);
                        products.putExtra("title", title1);

                        try {
                            if (subFilterList != null && !subFilterList.equals("")) {
                                Gson gson = new Gson();
                                List<MallBean.BlocksBean.SubFilterListBean> list = gson.fromJson(subFilterList, new TypeToken<List<MallBean.BlocksBean.SubFilterListBean>>() {
                                }.getType());
                                if (list != null)
                                    products.putParcelableArrayListExtra("sub_filter_list", (ArrayList<? extends Parcelable>) list);
                            }
                        } catch (Exception e) {
                        }
                        startActivity(products);
                        break;
                    // Handled the same way as products, including the optional filter_list
                    // parsing, and opens the same SubdivisionActivity.
                    case "reserve_products":
                        String action1 = uri.getQueryParameter("filter_action");
                        String data1 = uri.getQueryParameter("filter_data");
                        String title2 = uri.getQueryParameter("title");
                        String subFilterList1 = uri.getQueryParameter("filter_list");

                        Intent re_products = new Intent(MainActivity.this, SubdivisionActivity.class);
                        re_products.putExtra("filter_action", action1);
                        re_products.putExtra("filter_data", data1);
                        re_products.putExtra("title", title2);

                        try {
                            if (subFilterList1 != null && !subFilterList1.equals("")) {
                                Gson gson = new Gson();
                                List<MallBean.BlocksBean.SubFilterListBean> list = gson.fromJson(subFilterList1, new TypeToken<List<MallBean.BlocksBean.SubFilterListBean>>() {
                                }.getType());
                                if (list != null)
                                    re_products.putParcelableArrayListExtra("sub_filter_list", (ArrayList<? extends Parcelable>) list);
                            }
                        } catch (Exception e) {
                        }
                        startActivity(re_products);
                        break;
                    // The page address arrives in the data parameter and is passed to WebActivity
                    // under the key url, together with show_pattern and title.
                    case "h5":
                        String show_pattern = uri.getQueryParameter("show_pattern");
                        String url2 = uri.getQueryParameter("data");
                        String title3 = uri.getQueryParameter("title");

                        Intent h5 = new Intent(MainActivity.this, WebActivity.class);
                        h5.putExtra("show_pattern", show_pattern);
                        h5.putExtra("url", url2);
                        h5.putExtra("title", title3);
                        startActivity(h5);
                        break;

                }
            }
        }
    };
    /**
     * The banner content's top at creation time; the drag handler lets the content move only at or
     * above this value, and measures how far it was pulled up from it.
     */
    int index_top = 0;
    /**
     * Called on the socket's thread; args[0] is the event's JSONObject, and its text is handed to
     * the handler as code 4 so that parsing and view work happen on the main thread.
     */
    private Emitter.Listener onNotifyMessage = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            JSONObject data = (JSONObject) args[0];
            Message message = new Message();
            message.what = 4;
            message.obj = data.toString();
            handler.sendMessage(message);
        }
    };
    /**
     * Same relay as onNotifyMessage, but for user:current_unread_num, using code 41.
     */
    private Emitter.Listener onCurrentUnreadNumMessage = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            JSONObject data = (JSONObject) args[0];
            Message message = new Message();
            message.what = 41;
            message.obj = data.toString();
            handler.sendMessage(message);
        }
    };
    /**
     * The four connection-state listeners send the bare codes 0 to 3 to the handler and pass no
     * event data along.
     */
    private Emitter.Listener onErrorMessage = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            handler.sendEmptyMessage(0);
        }
    };
    private Emitter.Listener onConnectMessage = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            handler.sendEmptyMessage(1);
        }
    };
    private Emitter.Listener onConnectingMessage = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            handler.sendEmptyMessage(2);
        }
    };
    private Emitter.Listener onDisconnectMessage = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            handler.sendEmptyMessage(3);
        }
    };
    /**
     * Tab shown at startup: 1 selects the category fragment, and 0 or any other value selects
     * home. getData reads it from the message_position extra, keeping 0 when the extra is absent,
     * and the from_auction event sets it to 1.
     */
    private int position = 0;
    /**
     * Only failure matters here: when a denied permission is permanently refused, a dialog sends
     * the user to the system settings, using request code 103.
     */
    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // 用户否勾选了不再提示并且拒绝了权限，那么提示用户到设置中授权。
            if (AndPermission.hasAlwaysDeniedPermission(MainActivity.this, deniedPermissions)) {
                AndPermission.defaultSettingDialog(MainActivity.this, 103)
                        .setTitle("通知权限")
                        .setMessage("检测到您没有打开通知权限，是否去打开")
                        .setPositiveButton("好，去设置")
                        .show();
            }
        }
    };
    /**
     * Pixel height of the bottom-bar slide, computed lazily as 47dp on the first show or hide; for
     * example 94 px at density 2.
     */
    private int bottomOffset = 0;
    /**
     * Tracks whether the bottom bar is currently in place, so each slide runs only when the state
     * actually changes.
     */
    private boolean isVisible = true;
    /**
     * The current banner's animation set; it is replaced with every new banner, and cancelled
     * first when a banner is already showing.
     */
    private AnimatorSet animator;

    /**
     * Registers with EventBus before anything else, so that sticky events posted earlier are
     * delivered once setup is done. The setup order matters: getData sets position, initView
     * builds the tabs from it, and initData may launch other screens and schedules the update
     * check.
     */
    @Subscribe
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        try {
            // An instance launched with FLAG_ACTIVITY_BROUGHT_TO_FRONT finishes before any layout
            // is inflated; onDestroy still runs and unregisters the EventBus subscription made
            // above.
            if ((getIntent().getFlags() & android.content.Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
                finish();
                return;
            }
        } catch (Exception e) {

        }
        setContentView(R.layout.activity_main);
        setTranslucentStatus(this);
        ImmersionBar.with(this).statusBarDarkFont(true).init();


        PushAgent.getInstance(this).onAppStart();
        getData();
        initView();
        initData();
        initListener();
        // The socket connects 500 ms later through message 100 rather than inline, so onCreate
        // returns first.
        handler.sendEmptyMessageDelayed(100, 500);
    }

    /**
     * From API 21 the layout extends under a fully transparent status bar; on API 19 and 20 only
     * the translucent flag is available; below 19 nothing changes.
     */
    public void setTranslucentStatus(Activity activity) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 21) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

            //设置statusbar 透明
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);

        } else if (Build.VERSION.SDK_INT >= 19) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * The uri extra is queued as message 401 instead of being routed inline, so the target
     * activity starts only after onCreate has finished building this screen.
     */
    private void getData() {
        position = getIntent().getIntExtra("message_position", position);
        String uri = getIntent().getStringExtra("uri");
        if (uri != null) {
            Uri parse = Uri.parse(uri);

            Message message = new Message();
            message.what = 401;
            message.obj = parse;
            handler.sendMessage(message);
        }
    }

    /**
     * Uri events from EventBus follow the same 401 route, delayed by 500 ms.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userEventBus(Uri uri) {
        if (uri != null) {
            Message message = new Message();
            message.what = 401;
            message.obj = uri;
            handler.sendMessageDelayed(message, 500);
        }
    }

    /**
     * Reconnection is enabled and only the websocket transport is used. When logged in, the query
     * also carries the user id and token, for example platform=android&user_id=5&token=abc. A
     * URISyntaxException is only logged and leaves socket null.
     */
    private void initSocket() {
        IO.Options opts = new IO.Options();
        opts.reconnection = true;
        opts.transports = new String[]{"websocket"};
        //允许重连
        //连接
        String query = "platform=android";
        if (SPCacheUtils.getIsLogin(this)) {
            query = "platform=android" + "&user_id=" + SPCacheUtils.getLoginToken(MainActivity.this).getId()
                    + "&token=" + SPCacheUtils.getLoginToken(MainActivity.this).getToken();
        }
        opts.query = query;
        try {
            socket = IO.socket(API.App_Socket, opts);
            socket.on("error", onErrorMessage);
            socket.on("connect", onConnectMessage);
            socket.on("connecting", onConnectingMessage);
            socket.on("disconnect", onDisconnectMessage);
            socket.on("common:notify", onNotifyMessage);
            socket.on("user:current_unread_num", onCurrentUnreadNumMessage);
            socket.connect();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

    }

    /**
     * login and logout are sent to the server only while the socket is connected; otherwise
     * nothing is emitted, and the next connection carries whatever the query in initSocket held at
     * that time. The acks send codes 5 and 6, and any exception is swallowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userEventBus(String type) {
        try {
            switch (type) {
                case "login":
                    if (socket != null && socket.connected()) {
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("user_id", SPCacheUtils.getLoginToken(MainActivity.this).getId());
                        map.put("platform", "android");
                        map.put("token", SPCacheUtils.getLoginToken(MainActivity.this).getToken());

                        Gson gson = new Gson();
                        String json = gson.toJson(map);
                        socket.emit("user:login", json, new Ack() {
                            @Override
                            public void call(Object... args) {
                                handler.sendEmptyMessage(5);
                            }
                        });
                    }
                    break;
                case "logout":
                    if (socket != null && socket.connected()) {
                        socket.emit("user:logout", new Ack() {
                            @Override
                            public void call(Object... args) {
                                handler.sendEmptyMessage(6);
                            }
                        });
                    }
                    break;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Because the subscription is sticky, it also receives the last MainEventBean posted before
     * this activity registered. Several cases open their screen only for a logged-in user.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void mainEventBus(MainEventBean mainEventBean) {
        try {
            switch (mainEventBean.getMessage_type()) {
                case "from_meiqia":
                    //客服
                    if (SPCacheUtils.getIsLogin(this)) {
                        Intent back = new Intent(this, CustomerNeedKnowActivity.class);
                        startActivity(back);
                    }
                    break;
                case "from_order":
                    //订单
                    if (SPCacheUtils.getIsLogin(this)) {
                        Intent order = new Intent(this, OrderActivity.class);
                        startActivity(order);
                    }
                    break;
                case "from_newin":
                    //新品
                    Intent newin = new Intent(this, SubdivisionActivity.class);
                    newin.putExtra("filter_action", "newin");
                    newin.putExtra("title", "每日上新");
                    startActivity(newin);
                    break;
                // Besides switching the visible tab, setting position to 1 records the category
                // tab as the current one.
                case "from_auction":
                    //拍卖
                    position = 1;
                    slideToAuction();
                    break;
                case "from_filter":
                    //筛选
                    switch (mainEventBean.getFilter_type()) {
                        case "product":
                            Intent product = new Intent(this, SubdivisionActivity.class);
                            product.putExtra("filter_action", mainEventBean.getAction());
                            product.putExtra("filter_data", mainEventBean.getData());
                            product.putExtra("title", mainEventBean.getTitle());
                            startActivity(product);
                            break;
                        case "auction":
                            Intent auction = new Intent(this, AuctionSubdivisionActivity.class);
                            auction.putExtra("filter_action", mainEventBean.getAction());
                            auction.putExtra("filter_data", mainEventBean.getData());
                            auction.putExtra("title", mainEventBean.getTitle());
                            startActivity(auction);
                            break;
                        default:
                            break;
                    }
                    break;
                // For each detail type, getData supplies the id; for trades it is passed under the
                // product_id key.
                case "from_detail":
                    //详情
                    switch (mainEventBean.getFilter_type()) {
                        case "appoint_product":
                            Intent product = new Intent(this, DetailActivity.class);
                            product.putExtra("product_id", mainEventBean.getData());
                            startActivity(product);
                            break;
                        case "appoint_auction":
                            Intent auction = new Intent(this, AuctionDetailActivity.class);
                            auction.putExtra("auction_id", mainEventBean.getData());
                            startActivity(auction);
                            break;
                        case "appoint_trade":
                            Intent trade = new Intent(this, TradeDetailActivity.class);
                            trade.putExtra("product_id", mainEventBean.getData());
                            startActivity(trade);
                            break;
                        default:
                            break;
                    }
                    break;
                case "from_post":
                    // 社区通知
                    if (SPCacheUtils.getIsLogin(this)) {
                        Intent post = new Intent(this, SocialNotificationListActivity.class);
                        startActivity(post);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Umeng counts the resume first. The bottom bar is then slid back in at most once per DELAY
     * ms: isVisible is forced false so the slide runs even if the bar is already in place. For
     * example, two resumes 300 ms apart give only one slide.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        try {
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastClickTime > DELAY) {
                lastClickTime = currentTime;
                isVisible = false;
                setBottomVisible();
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onPause() {
        // Paired with MobclickAgent.onResume so Umeng can measure page time.
        super.onPause();
        //友盟统计
        MobclickAgent.onPause(this);
    }

    /**
     * 监听
     */
    private void initListener() {
        radioGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * 数据初始化
     */
    private void initData() {
        // The launch intent can ask for a product detail and, independently, a toPosition of 1, 2
        // or 3 for customer service, orders or new arrivals; any other value opens nothing. The
        // update check is scheduled afterwards in every case.
        Intent intent = getIntent();
        if (intent != null) {
            String product_id = intent.getStringExtra("product_id");
            if (product_id != null) {
                Intent product = new Intent(this, DetailActivity.class);
                product.putExtra("product_id", product_id);
                startActivity(product);
            }
            int toPosition = intent.getIntExtra("toPosition", 0);
            if (toPosition == 1) {
                Intent back = new Intent(this, CustomerActivity.class);
                startActivity(back);
            } else if (toPosition == 2) {
                Intent order = new Intent(this, OrderActivity.class);
                startActivity(order);
            } else if (toPosition == 3) {
                Intent newin = new Intent(this, SubdivisionActivity.class);
                newin.putExtra("filter_action", "newin");
                newin.putExtra("title", "每日上新");
                startActivity(newin);
            }
        }
        initDataFromInter();
    }

    /**
     * The request runs only when system notifications are off and the cached Notification flag is
     * false, and it reports back through listener with request code 400.
     */
    private void toNotificationPermission() {
        boolean notification = SPCacheUtils.getBoolean(this, "Notification", false);
        if (!NotificationManagerCompat.from(MainActivity.this).areNotificationsEnabled() && !notification) {
            AndPermission.with(MainActivity.this)
                    .requestCode(400)
                    .permission(Manifest.permission.ACCESS_NOTIFICATION_POLICY)
                    .callback(listener)
                    .start();
        }
    }

    private void initDataFromInter() {
        // Queues message 1000, so the update check runs 1.5 s after creation, on the main thread.
        handler.sendEmptyMessageDelayed(1000, 1500);
    }

    private void initView() {
        WindowWIthAndHeightUtils.getScreenHeight(this);
        WindowWIthAndHeightUtils.getScreenWidth(this);

        fl_content = findViewById(R.id.fl_content);
        iv_badge = findViewById(R.id.iv_badge);
        rb_home_trade = findViewById(R.id.rb_home_trade);
        rb_home_auction = findViewById(R.id.rb_home_auction);
        rb_home_pager = findViewById(R.id.rb_home_pager);
        rb_shopping_cart = findViewById(R.id.rb_shopping_cart);
        rb_personal_center = findViewById(R.id.rb_personal_center);
        radioGroup = findViewById(R.id.radioGroup);

        //Drawable.setBounds()强制设置Drawable大小
        int width = SmartUtil.dp2px(20);
        // setCompoundDrawables uses each drawable's own bounds, so every icon gets explicit 20dp
        // by 20dp bounds, or it would not be drawn at the intended size.
        int height = SmartUtil.dp2px(20);

        Drawable drawable1 = getResources().getDrawable(R.drawable.trade_pager_selector);
        drawable1.setBounds(0, 0, width, height);
        rb_home_trade.setCompoundDrawables(null, drawable1, null, null);

        Drawable drawable2 = getResources().getDrawable(R.drawable.main_category_pager_selector);
        drawable2.setBounds(0, 0, width, height);
        rb_home_auction.setCompoundDrawables(null, drawable2, null, null);

        Drawable drawable3 = getResources().getDrawable(R.drawable.home_pager_selector);
        drawable3.setBounds(0, 0, width, height);
        rb_home_pager.setCompoundDrawables(null, drawable3, null, null);

        Drawable drawable4 = getResources().getDrawable(R.drawable.shopping_cart_selector);
        drawable4.setBounds(0, 0, width, height);
        rb_shopping_cart.setCompoundDrawables(null, drawable4, null, null);

        Drawable drawable5 = getResources().getDrawable(R.drawable.personal_center_selector);
        drawable5.setBounds(0, 0, width, height);
        rb_personal_center.setCompoundDrawables(null, drawable5, null, null);

        // The first fragment is placed with replace, so fl_content starts with exactly one child;
        // later tab changes add, show and hide fragments instead, so each one keeps its state.
        ft = getSupportFragmentManager().beginTransaction();
        switch (position) {
            case 0:
                homePageFragment = HomePageFragment.newInstance();
                ft.replace(R.id.fl_content, homePageFragment).commit();
                rb_home_pager.setChecked(true);
                break;
            case 1:
                auctionPageFragment = MainCategoryFragment.newInstance();
                ft.replace(R.id.fl_content, auctionPageFragment).commit();
                rb_home_auction.setChecked(true);
                break;
            default:
                homePageFragment = HomePageFragment.newInstance();
                ft.replace(R.id.fl_content, homePageFragment).commit();
                rb_home_pager.setChecked(true);
                break;
        }
        rl_bottom = findViewById(R.id.rl_bottom);
        // The versionName lookup goes into the static versionCode; if the package is not found,
        // only the stack trace is printed and versionCode stays as it was.
        try {
            PackageManager manager = getApplicationContext().getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            versionCode = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a hide for every fragment created so far to the given transaction; the caller must
     * still commit it.
     */
    public void hideAllFragment(FragmentTransaction transaction) {
        if (auctionPageFragment != null) {
            transaction.hide(auctionPageFragment);
        }
        if (homePageFragment != null) {
            transaction.hide(homePageFragment);
        }
        if (personalcenterFragment != null) {
            transaction.hide(personalcenterFragment);
        }
    }

    /**
     * When this runs, the tapped button's checked state has already changed, so an unchecked
     * button returns at once and the transaction with its hides is dropped. The cart opens as an
     * activity with request code 0. A logged-out tap on the personal tab opens login with request
     * code 1 and leaves the current fragment showing, and onActivityResult later finishes the
     * switch.
     */
    public void rb_onclick(View view) {
        ft = getSupportFragmentManager().beginTransaction();
        switch (view.getId()) {
            case R.id.rb_home_auction:
                hideAllFragment(ft);
                if (!rb_home_auction.isChecked()) return;
                rb_home_auction.setChecked(true);
                if (auctionPageFragment == null) {
                    auctionPageFragment = MainCategoryFragment.newInstance();
                    ft.add(R.id.fl_content, auctionPageFragment);
                } else {
                    ft.show(auctionPageFragment);
                }
                break;
            case R.id.rb_shopping_cart:
                rb_shopping_cart.setChecked(true);
                Intent shoppingCart = new Intent(this, ShoppingCartNewActivity.class);
                startActivityForResult(shoppingCart, 0);
                overridePendingTransition(R.anim.shopping_to, R.anim.search_anim_normal);
                break;
            case R.id.rb_personal_center:
                if (!rb_personal_center.isChecked()) return;
                iv_badge.setVisibility(View.GONE);
                if (!SPCacheUtils.getIsLogin(this)) {
                    Intent back = new Intent(this, LoginActivity.class);
                    startActivityForResult(back, 1);
                    break;
                }
                hideAllFragment(ft);
                rb_personal_center.setChecked(true);
                if (personalcenterFragment == null) {
                    personalcenterFragment = PersonalcenterFragment.newInstance();
                    ft.add(R.id.fl_content, personalcenterFragment);
                } else {
                    ft.show(personalcenterFragment);
                }
                break;
            case R.id.rb_home_pager:
                hideAllFragment(ft);
                if (!rb_home_pager.isChecked()) return;
                rb_home_pager.setChecked(true);
                if (homePageFragment == null) {
                    homePageFragment = HomePageFragment.newInstance();
                    ft.add(R.id.fl_content, homePageFragment);
                } else {
                    ft.show(homePageFragment);
                }
                break;
            default:
                break;
        }
        ft.commit();
    }

    /**
     * 判断点击的事件类型
     *
     * @param keyCode 退出
     * @param event   判断
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Two back presses within 2000 ms close the app. For example, a press at 10000 ms shows
        // the toast and stores that time, and a second press at 11500 ms is 1500 ms later, so it
        // logs the close event and finishes. Returning true consumes the key either way.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (System.currentTimeMillis() - exitTime > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出应用", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                AliLogUtils.asyncUploadLog(MainActivity.this,"打开/关闭app","关闭app");
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * super is not called, so the framework's own saving, including fragment state, is skipped,
     * and after recreation initView builds the fragments again.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 不保存状态
    }

    /**
     * Request code 1 returning with the user logged in completes the personal-tab switch started
     * in rb_onclick. Otherwise resultCode decides: 100 shows the personal center, 2 shows it and
     * opens login again, and 1 returns to home. Any exception is swallowed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        try {
            if (requestCode == 1 && SPCacheUtils.getIsLogin(this)) {
                ft = getSupportFragmentManager().beginTransaction();
                hideAllFragment(ft);
                rb_personal_center.setChecked(true);
                if (personalcenterFragment == null) {
                    personalcenterFragment = PersonalcenterFragment.newInstance();
                    ft.add(R.id.fl_content, personalcenterFragment);
                } else {
                    ft.show(personalcenterFragment);
                }
                ft.commit();
                return;
            }
            switch (resultCode) {
                case 100:
                    ft = getSupportFragmentManager().beginTransaction();
                    hideAllFragment(ft);
                    rb_personal_center.setChecked(true);
                    if (personalcenterFragment == null) {
                        personalcenterFragment = PersonalcenterFragment.newInstance();
                        ft.add(R.id.fl_content, personalcenterFragment);
                    } else {
                        ft.show(personalcenterFragment);
                    }
                    ft.commit();
                    break;
                // Both fragments are created if missing, because the chained show and hide below
                // need non-null fragments in this transaction.
                case 2:
                    ft = getSupportFragmentManager().beginTransaction();
                    hideAllFragment(ft);
                    if (personalcenterFragment == null) {
                        personalcenterFragment = PersonalcenterFragment.newInstance();
                        ft.add(R.id.fl_content, personalcenterFragment);
                    }
                    if (homePageFragment == null) {
                        homePageFragment = HomePageFragment.newInstance();
                        ft.add(R.id.fl_content, homePageFragment);
                    }
                    ft.show(personalcenterFragment).hide(homePageFragment).commit();
                    rb_personal_center.setChecked(true);
                    Intent login = new Intent(this, LoginActivity.class);
                    startActivityForResult(login, 1);
                    break;
                case 1:
                    ft = getSupportFragmentManager().beginTransaction();
                    hideAllFragment(ft);
                    if (homePageFragment == null) {
                        homePageFragment = HomePageFragment.newInstance();
                        ft.add(R.id.fl_content, homePageFragment);
                    }
                    ft.show(homePageFragment).commit();
                    rb_home_pager.setChecked(true);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {

        }
    }

    /**
     * Listeners are removed before disconnecting, so no late socket event reaches the handler.
     * Clearing the handler drops any pending 100, 1000 or 401 message, and removeAllStickyEvents
     * clears sticky events for every subscriber, not just this one.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (socket != null) {
            socket.off("error", onErrorMessage);
            socket.off("connect", onConnectMessage);
            socket.off("connecting", onConnectingMessage);
            socket.off("disconnect", onDisconnectMessage);
            socket.off("common:notify", onNotifyMessage);
            socket.off("user:current_unread_num", onCurrentUnreadNumMessage);
            socket.disconnect();
        }
        handler.removeCallbacksAndMessages(null);
        AllenVersionChecker.getInstance().cancelAllMission();
        EventBus.getDefault().removeAllStickyEvents();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Cancels the previous banner's animation first, then inflates a fresh banner. tv_top_empty is
     * sized to the status-bar height, taken as the top of the visible display frame, so the
     * content sits below the status bar.
     */
    private void createAndStart(AppNotifyBean appNotifyBean) {
        if (view != null) {
            animator.cancel();
        }
        view = LayoutInflater.from(this).inflate(R.layout.view_top_msg, null);
        view.setVisibility(View.VISIBLE);
        TextView tv_title = view.findViewById(R.id.tv_title);
        TextView tv_content = view.findViewById(R.id.tv_content);
        TextView tv_empty = view.findViewById(R.id.tv_empty);
        TextView tv_time = view.findViewById(R.id.tv_time);
        TextView tv_top_empty = view.findViewById(R.id.tv_top_empty);
        TextView tv_more_notify = view.findViewById(R.id.tv_more_notify);
        // The extra line appears only when more than one notification is pending; for example,
        // message_num 3 shows a text that includes 3.
        if (appNotifyBean.getMessage_num() > 1) {
            tv_more_notify.setVisibility(View.VISIBLE);
            tv_more_notify.setText("另有其他" + appNotifyBean.getMessage_num() + "个通知，点击查看>>");
        } else {
            tv_more_notify.setVisibility(View.GONE);
        }
        LinearLayout ll_notify_content = view.findViewById(R.id.ll_notify_content);
        ImageView iv_image_show = view.findViewById(R.id.iv_image_show);
        Rect statusbarRect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(statusbarRect);
        ViewGroup.LayoutParams layoutParams = tv_top_empty.getLayoutParams();
        layoutParams.height = statusbarRect.top;

        //设置
        Glide.with(getApplicationContext())
                .load(appNotifyBean.getMessage_data().getCategory_icon())
                .into(iv_image_show);
        tv_title.setText(appNotifyBean.getMessage_data().getTitle());
        tv_content.setText(appNotifyBean.getMessage_data().getContent());
        tv_time.setText(DateUtils.dateToStampNoSecond(appNotifyBean.getMessage_data().getCreated_at()));
        tv_empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideViewAnimation();
            }
        });
        index_top = ll_notify_content.getTop();

        // Dragging follows the finger only while the content stays at or above index_top, so it
        // moves upward and never below its resting place. On release, a pull of more than 20dp
        // dismisses the banner. A move under 1dp counts as a tap: it removes the banner and, when
        // logged in, opens the notification center. Anything in between snaps back to index_top.
        ll_notify_content.setOnTouchListener(new View.OnTouchListener() {
            private int startY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        startY = (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int endY = (int) event.getRawY();
                        // The new top is the finger's movement plus the current top. For example,
                        // with index_top 0, top 0, startY 300 and the finger at 260, offset is
                        // -40, so the content moves up 40 px and startY becomes 260.
                        int offset = endY - startY + ll_notify_content.getTop();
                        if (offset <= index_top) {
                            int bottom = offset + ll_notify_content.getHeight();
                            ll_notify_content.layout(ll_notify_content.getLeft(), offset,
                                    ll_notify_content.getRight(), bottom);
                            startY = endY;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (index_top - ll_notify_content.getTop() > SmartUtil.dp2px(20)) {
                            hideViewAnimation();
                        } else if (index_top - ll_notify_content.getTop() < SmartUtil.dp2px(1)) {
                            //不动
                            hideViewAnimation();
                            IndexApplication.instance().hideView(view);
                            if (SPCacheUtils.getIsLogin(MainActivity.this)) {
                                Intent intent = new Intent(MainActivity.this, MessageNotifyCenterActivity.class);
                                startActivity(intent);
                            }
                        } else {
                            ll_notify_content.layout(ll_notify_content.getLeft(),
                                    index_top, ll_notify_content.getRight(),
                                    index_top + ll_notify_content.getHeight());
                        }
                        break;
                }
                return true;
            }
        });

        // Both animators move the banner by the status-bar height plus 103dp, for example 60 + 309
        // = 369 px at density 3; the In animator slides it out of view upward, and the Out
        // animator brings it back down to rest.
        ObjectAnimator objectAnimatorIn = ObjectAnimator.ofFloat(view, "translationY", 0, -(statusbarRect.top + SmartUtil.dp2px(103))).setDuration(300);
        ObjectAnimator objectAnimatorOut = ObjectAnimator.ofFloat(view, "translationY", -(statusbarRect.top + SmartUtil.dp2px(103)), 0).setDuration(300);
        animator = new AnimatorSet();
        // The in animator starts only after both the out animator and a 3000 ms delay have ended,
        // and those two start together. So the banner slides down over 300 ms, stays until the 3 s
        // mark, slides up by about 3.3 s, and is then removed in onAnimationEnd.
        animator.play(objectAnimatorIn).after(objectAnimatorOut).after(3000);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                IndexApplication.instance().hideView(view);
            }
        });
        // The banner is handed to IndexApplication's showView rather than added to this layout,
        // and the end listener later removes it through hideView.
        IndexApplication.instance().showView(this.view);
        animator.start();
    }

    /**
     * Slides the current banner, taken from the view field, up out of sight over 300 ms, then
     * removes it through IndexApplication.
     */
    private void hideViewAnimation() {
        Rect statusbarRect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(statusbarRect);
        ObjectAnimator objectAnimatorIn = ObjectAnimator.ofFloat(view, "translationY", 0, -(statusbarRect.top + SmartUtil.dp2px(103))).setDuration(300);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(objectAnimatorIn);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                IndexApplication.instance().hideView(view);
            }
        });
        animatorSet.start();
    }

    /**
     * Slides rl_bottom from bottomOffset back to 0 over 300 ms, only when it is marked hidden; for
     * example, from 94 px at density 2.
     */
    @Override
    public void setBottomVisible() {
        if (bottomOffset == 0) {
            bottomOffset = SmartUtil.dp2px(47);
        }
        if (!isVisible) {
            ObjectAnimator ObjectOut = ObjectAnimator.ofFloat(rl_bottom, "translationY", bottomOffset, 0).setDuration(300);
            ObjectOut.start();
            isVisible = true;
        }
    }

    /**
     * The mirror of setBottomVisible: slides rl_bottom down by bottomOffset, only when it is
     * marked visible.
     */
    @Override
    public void setBottomGone() {
        if (bottomOffset == 0) {
            bottomOffset = SmartUtil.dp2px(47);
        }
        if (isVisible) {
            ObjectAnimator ObjectOut = ObjectAnimator.ofFloat(rl_bottom, "translationY", 0, bottomOffset).setDuration(300);
            ObjectOut.start();
            isVisible = false;
        }
    }

    /**
     * Checks the category button, then shows the cached category fragment or adds a new one, in a
     * new transaction that does not call hideAllFragment.
     */
    public void slideToAuction() {
        ft = getSupportFragmentManager().beginTransaction();
        rb_home_auction.setChecked(true);
        if (auctionPageFragment == null) {
            auctionPageFragment = MainCategoryFragment.newInstance();
            ft.add(R.id.fl_content, auctionPageFragment);
        } else {
            ft.show(auctionPageFragment);
        }
        ft.commit();
    }
}
