/*
 * Hosts a web page in a full-screen or titled WebView and adds a native bottom bar for buying
 * digital collectibles in a series. The page calls the JavaScript interface with item JSON, and
 * those calls are posted to the main-thread handler. The handler either shows totals or joins the
 * purchase queue with a POST. After a delay it queries the purchase status and opens the pay
 * screen with the returned transaction id. For digital pages, a verification-status request drives
 * the account-opening notice and a once-per-second countdown to the sale start, which the handler
 * turns into button text. Returning with request code 101 re-runs initView, which reloads the page
 * and re-queries status.
 */
package com.brisatix.android.view.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brisatix.android.R;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.DigitalArtListBean;
import com.brisatix.android.bean.DigitalArtPurchaseStatusBean;
import com.brisatix.android.bean.DigitalVerifiedStatusBean;
import com.brisatix.android.bean.LoginToken;
import com.brisatix.android.bean.PurchaseQueueBean;
import com.brisatix.android.custom.Html5Webview;
import com.brisatix.android.custom.WebInterface;
import com.brisatix.android.custom.WebViewWaitDialog;
import com.brisatix.android.utils.DateUtils;
import com.brisatix.android.utils.MathUtils;
import com.brisatix.android.utils.SPCacheUtils;
import com.brisatix.android.utils.SingleRequestQueue;
import com.brisatix.android.utils.ToastUtils;
import com.brisatix.android.utils.UpdateUI;
import com.brisatix.android.utils.VolleyHelper;
import com.brisatix.android.view.activity.digital.DigitalOpenAccountActivity;
import com.brisatix.android.view.activity.digital.DigitalPayActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Every screen it opens for a result uses request code 101, so onActivityResult treats all returns
 * alike.
 */
public class WebActivity extends AppCompatActivity {
    /**
     * A custom WebView subclass. destroy() detaches and destroys it, and onDestroy calls destroy()
     * last.
     */
    private Html5Webview webView;
    //在链接里只有分享和点到上级页面
    private LinearLayout ll_back;
    private ImageView iv_share;
    private String title;
    private String show_pattern;
    private int activityId;
    /**
     * Page address from the "url" extra. getData may append show_pattern to it, and initView
     * appends login tokens and sv before loading. Its host is the reference the WebViewClient uses
     * to decide which links stay in this WebView.
     */
    private String url;
    private RelativeLayout rl_titleBar;
    /**
     * Sent in the queue POST body and as the series_id query parameter of both status GETs, so
     * those calls need the "series_id" extra.
     */
    private String series_id; //系列ID
    /**
     * HMAC text for both JWTs. initView Base64-encodes its bytes because the jjwt String overload
     * of signWith expects a Base64-encoded key.
     */
    private String secret = "YOUR_JWT_SECRET"; //jwt接口秘钥
    private TextView tv_title;

    /**
     * Replaced by handler case 1 (a full list) or case 2 (one item). The queue request body is
     * built from whatever it holds when the request is sent.
     */
    private List<DigitalArtListBean> digitalArtListBeans; //购买的数字藏品

    private TextView tv_buy_bottom; //底部购买
    private TextView tv_goods_number; //数字藏品数量
    private TextView tv_bottom_all_price; //数字藏品合计价格
    private TextView tv_notice; //数字藏品提示
    private LinearLayout ll_buy; //购买布局
    private LinearLayout ll_digital_pay_notice; //数字藏品购买提示布局
    private RelativeLayout rl_digital_notice; //数字藏品提示

    /**
     * Holds the queue dialog only. Case 201 and the queue error listener dismiss it, while
     * toPurchaseStatus uses its own local dialog.
     */
    private WebViewWaitDialog webViewWaitDialog; //等待提示弹框
    private boolean is_link; //是否是带分享组件的h5

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        // Registration pairs with the unregister in onDestroy. userEventBus receives the posted
        // String events.
        EventBus.getDefault().register(this);
        rl_titleBar = findViewById(R.id.rl_titleBar);

        //获取来自什么地方的链接跳转
        String from_where = getIntent().getStringExtra("from_where");
        show_pattern = getIntent().getStringExtra("show_pattern");
        String from_place = "";
        // Only the "h5_full_screen" pattern counts as mall, and a missing or different pattern
        // keeps the title bar.
        if (show_pattern != null) {
            if (show_pattern.equals("h5_full_screen")) {
                from_place = "mall";
            }
        }

        if (from_place.equals("mall")) {
            // Lets the page draw under the status bar, since the title bar is hidden in this mode.
            setTranslucentStatus(this); //沉浸式状态栏
            rl_titleBar.setVisibility(View.GONE);
        } else {
            rl_titleBar.setVisibility(View.VISIBLE);
        }

        //状态栏字体变黑色
        UpdateUI.setMiuiStatusBarDarkMode(this, true);

        // Order matters. getData must fill url and title before initView loads and shows them, and
        // initListener needs the views bound by initView.
        getData();
        initView();
        initData();
        initListener();
    }

    /**
     * @param activity
     * 设置沉浸式状态栏
     */
    public void setTranslucentStatus(Activity activity) {
        // Does nothing without an activity or window.
        if (activity == null) {
            return;
        }
        Window w = activity.getWindow();
        if (w == null) {
            return;
        }
        //顶部图片的问题
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View decorView = window.getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            w.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    //eventbus
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userEventBus(String message) {
        // Only "share_success" is handled; it reports 1 to the page's shareCallback. Other strings
        // are ignored.
        switch (message) {
            case "share_success":
                callbackForJs(1);
                break;
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: //显示购买信息
                    // msg.obj is the JSON array string from PayForDigitalArt. Parsing it replaces
                    // the whole list, and the bar is then redrawn from it.
                    digitalArtListBeans = new Gson().fromJson(msg.obj.toString(), new TypeToken<List<DigitalArtListBean>>() {
                    }.getType());
                    toCheckDigitalProducts();
                    break;
                case 2: //加入等待队列
                    // BuyDigitalArt sends a single object. It becomes a one-item list and is
                    // queued at once, without the verified check that the bottom-bar click makes.
                    DigitalArtListBean digitalArtListBean = new Gson().fromJson(msg.obj.toString(), DigitalArtListBean.class);
                    digitalArtListBeans = new ArrayList<>();
                    digitalArtListBeans.add(digitalArtListBean);
                    toPurchaseQueue();
                    break;
                // Countdown tick from the timer: msg.obj holds the remaining start time.
                // DateUtils.change formats it into the "剩余…开售" text.
                case 100:
                    String time = DateUtils.change((Integer) msg.obj);
                    tv_buy_bottom.setBackgroundResource(R.color.colorBlack4);
                    tv_buy_bottom.setTextColor(getResources().getColor(R.color.colorWhite));
                    tv_buy_bottom.setText("剩余" + time + "开售");
                    break;
                // Sent once the start time is reached. The button switches to continue-buying, the
                // timer stops, and a click opens the pay screen with the transaction id from the
                // verification status.
                case 101:
                    tv_buy_bottom.setText("继续购买");
                    tv_buy_bottom.setBackgroundResource(R.color.colorBlack);
                    tv_buy_bottom.setTextColor(getResources().getColor(R.color.colorWhite));
                    if (mTimer != null) {
                        mTimer.cancel();
                        timerTask.cancel();
                    }
                    tv_buy_bottom.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) { //继续购买
                            Intent intent = new Intent(WebActivity.this, DigitalPayActivity.class);
                            intent.putExtra("transaction_id", digitalVerifiedStatusBean.getTransaction_id());
                            startActivityForResult(intent, 101);
                        }
                    });
                    break;
                // Arrives 1500 ms after a successful queue POST. The queue dialog is replaced by
                // the status dialog that toPurchaseStatus shows.
                case 201: //查询订单状态
                    if (webViewWaitDialog != null) {
                        webViewWaitDialog.dismiss();
                    }
                    toPurchaseStatus();
                    break;
            }
        }
    };

    private void initListener() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The share icon gets a listener with an empty body, so tapping it has no effect.
        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // toVerifiedStatus sets this same click action again when the account is not verified.
        rl_digital_notice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WebActivity.this, DigitalOpenAccountActivity.class);
                startActivityForResult(intent, 101);
            }
        });
    }


    private void getData() {
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        if (show_pattern != null) {
            if (url != null) {
                if (url.contains("?")) {
                    url = url + "&show_pattern=" + show_pattern;
                } else {
                    url = url + "?show_pattern=" + show_pattern;
                }
            }
        }
        title = intent.getStringExtra("title");
        series_id = intent.getStringExtra("series_id");
        activityId = intent.getIntExtra("activityId", -1);
    }

    /**
     * Also re-run from onActivityResult. Each run rebinds views, installs a new client and
     * JavaScript interface, reloads the page with fresh tokens, and for digital pages queries
     * status again.
     */
    private void initView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_digital_pay_notice = (LinearLayout) findViewById(R.id.ll_digital_pay_notice);
        ll_buy = (LinearLayout) findViewById(R.id.ll_buy);
        webView = (Html5Webview) findViewById(R.id.webView);
        tv_goods_number = (TextView) findViewById(R.id.tv_goods_number);
        tv_notice = (TextView) findViewById(R.id.tv_notice);
        tv_buy_bottom = (TextView) findViewById(R.id.tv_buy_bottom);
        tv_bottom_all_price = (TextView) findViewById(R.id.tv_bottom_all_price);
        rl_digital_notice = (RelativeLayout) findViewById(R.id.rl_digital_notice);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_share = (ImageView) findViewById(R.id.iv_share);

        if (title != null) {
            tv_title.setText(title);
        }

        //webView支持跳出去系统级别微信
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                // 如果是微信scheme协议
                if (uri.getScheme().equals("weixin")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(uri);
                    startActivity(intent);
                    return true;
                }
                // Only pages of the opened page's host load here, where the native interface is
                // exposed; a link to any other site opens in the system browser.
                if (!TextUtils.equals(uri.getHost(), Uri.parse(WebActivity.this.url).getHost())) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    } catch (ActivityNotFoundException ignored) {
                    }
                    return true;
                }
                // A same-host link, for example a.example/p to a.example/q, loads in this WebView,
                // which keeps the native interface.
                view.loadUrl(url);
                return true;
            }
        });

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true); //支持js
        webSettings.setAllowFileAccess(true); //支持文件操作
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); //取消缓存
        // Together with the auto-open setting, this lets page scripts request new windows.
        webSettings.setSupportMultipleWindows(true);
        webSettings.setUseWideViewPort(true); //将图片调整到适合webView的大小
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); //支持通过js打开新窗口
        webSettings.setDomStorageEnabled(true); //支持DOM存储
        webSettings.setBuiltInZoomControls(true); //设置webView支持页面的缩放
        webView.requestFocus(View.FOCUS_DOWN);

        //解决webView.loadUrl("https://内容图片无法显示: http images show, http scripts do not load
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets images from http load on an https page, while http scripts
            // stay blocked.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Pages reach these methods as window.WebInterface.PayForDigitalArt(json) and
        // window.WebInterface.BuyDigitalArt(json). Each only wraps the string in a message for the
        // handler.
        webView.addJavascriptInterface(new WebInterface(this) {
            @JavascriptInterface
            public void PayForDigitalArt(String digital_arts) {
                Message msg = new Message();
                msg.obj = digital_arts;
                msg.what = 1;
                handler.sendMessage(msg);
            }

            /*
            加入购买队列
             */
            @JavascriptInterface
            public void BuyDigitalArt(String digitalArts) {
                Message msg = new Message();
                msg.obj = digitalArts;
                msg.what = 2;
                handler.sendMessage(msg);
            }
        }, "WebInterface");

        // Logged-in users get two signed tokens in the query. Guests only get the sv parameter.
        if (SPCacheUtils.getIsLogin(this)) {
            LoginToken loginToken = SPCacheUtils.getLoginToken(this);
            String token = loginToken.getToken();
            // The first token has one claim, "token", set to the id and login token joined by "|",
            // for example "42|abc".
            String s = loginToken.getId() + "|" + token;
            final String jwtToken = Jwts.builder()
                    .claim("token", s)
                    .signWith(SignatureAlgorithm.HS256, Base64.encodeToString(secret.getBytes(), Base64.DEFAULT))
                    .compact();

            String id = loginToken.getId();
            String username = loginToken.getUsername();
            String profile_image = loginToken.getProfile_image();
            //拼接再次加密
            Map<String, Object> jwtMap = new HashMap<>();
            jwtMap.put("id", id);
            jwtMap.put("nickname", username);
            jwtMap.put("avator", profile_image);

            // The second token carries id, nickname and avatar claims for the page. The header
            // names HS256 explicitly and uses the same key as the first token.
            final String userInfo = Jwts.builder()
                    .setClaims(jwtMap)//自己定义的map
                    .setHeaderParam("typ", "JWT")
                    .setHeaderParam("alg", "HS256")
                    .signWith(SignatureAlgorithm.HS256, Base64.encodeToString(secret.getBytes(), Base64.DEFAULT))
                    .compact();
            // Tokens go in a new query or an existing one depending on whether url already has
            // "?". After getData added show_pattern, it always contains one.
            if (url != null) {
                if (url.contains("?")) {
                    webView.loadUrl(url + "&ios_token=" + jwtToken + "&version=new&userInfo=" + userInfo + "&sv=2.5.4");
                } else {
                    webView.loadUrl(url + "?ios_token=" + jwtToken + "&version=new&userInfo=" + userInfo + "&sv=2.5.4");
                }
            }
        } else {
            // The guest branch calls contains on url without the null check that the logged-in
            // branch has.
            if (url.contains("?")) {
                webView.loadUrl(url + "&sv=2.5.4");
            } else {
                webView.loadUrl(url + "?sv=2.5.4");
            }
        }

        // Only pages opened with is_digital query verification. Other pages hide the account
        // notice, and the bottom bar is then shown only through PayForDigitalArt.
        boolean is_digital = getIntent().getBooleanExtra("is_digital", false);
        //调用接口，查询是否就需要显示遮罩层
        if (is_digital) {
            toVerifiedStatus();
        } else {
            rl_digital_notice.setVisibility(View.GONE);
        }
    }

    private void initData() {
    }

    /**
     * 购买检查
     */
    private void toCheckDigitalProducts() {
        // A null or empty list hides the bar. Otherwise the bar shows the item count and the
        // summed price.
        if (digitalArtListBeans != null) {
            if (digitalArtListBeans.size() == 0) {
                ll_buy.setVisibility(View.GONE);
            } else {
                ll_buy.setVisibility(View.VISIBLE);
                //获取件数
                int goods_count = 0;
                int price_all = 0;
                // Example: items (price 100, count 2) and (price 50, count 1) give price_all 250
                // and goods_count 3. The integer price passes through MathUtils.getTrueMoney for
                // display.
                for (int i = 0; i < digitalArtListBeans.size(); i++) {
                    int price = digitalArtListBeans.get(i).getPrice();
                    int count = digitalArtListBeans.get(i).getCount();
                    price_all += price * count;
                    goods_count += count;
                }
                tv_goods_number.setText("共 " + goods_count + " 件");
                tv_bottom_all_price.setText("¥" + MathUtils.getTrueMoney(price_all));
                tv_buy_bottom.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //判断是否开通藏品账户
                        if (digitalVerifiedStatusBean.isIs_verified()) { //进入购买
                            toPurchaseQueue();
                        } else { //开通账户
                            ToastUtils.showToast(WebActivity.this, "请开通数字藏品账户后再进行购买");
                            Intent intent = new Intent(WebActivity.this, DigitalOpenAccountActivity.class);
                            startActivityForResult(intent, 101);
                        }
                    }
                });
            }
        } else {
            ll_buy.setVisibility(View.GONE);
        }
    }

    private void toPurchaseQueue() {
        // The dialog stays up until the request fails or the delayed 201 message arrives.
        webViewWaitDialog = new WebViewWaitDialog(WebActivity.this, "正在为您抢占数字藏品购买席位中…");
        webViewWaitDialog.show();

        RequestQueue requestQueue = SingleRequestQueue.getRequestQueue(this);
        // The reply body is not read. Success only schedules the status query 1.5 seconds later,
        // as message 201.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, API.Digital_Art_Purchase_Queue,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        //延迟1.5秒，调用订单查询接口
                        handler.sendEmptyMessageDelayed(201, 1500);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //请求失败，关闭等待弹框
                if (webViewWaitDialog != null) {
                    webViewWaitDialog.dismiss();
                }
            }
        }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                // Built when Volley sends the request. Each list item becomes {id, amount} using
                // its count, under the series_id.
                PurchaseQueueBean purchaseQueueBean = new PurchaseQueueBean();
                purchaseQueueBean.setSeries_id(series_id);
                List<PurchaseQueueBean.DigitalArtsBean> digitalArtsBeanList = new ArrayList<>();
                for (int i = 0; i < digitalArtListBeans.size(); i++) {
                    PurchaseQueueBean.DigitalArtsBean digitalArtsBean = new PurchaseQueueBean.DigitalArtsBean();
                    digitalArtsBean.setAmount(digitalArtListBeans.get(i).getCount());
                    digitalArtsBean.setId(digitalArtListBeans.get(i).getId());
                    digitalArtsBeanList.add(digitalArtsBean);
                }
                purchaseQueueBean.setDigital_arts(digitalArtsBeanList);
                Gson gson = new Gson();
                String jsonString = gson.toJson(purchaseQueueBean);
                return jsonString.getBytes();
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(WebActivity.this);
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        requestQueue.add(stringRequest);
    }

    /*
    查询购买结果
     */
    private void toPurchaseStatus() {
        // This local dialog is the one both listeners dismiss, since the anonymous listeners
        // capture it rather than the field.
        WebViewWaitDialog webViewWaitDialog = new WebViewWaitDialog(WebActivity.this, "正在为您查询支付结果中…");
        webViewWaitDialog.show();

        RequestQueue requestQueue = SingleRequestQueue.getRequestQueue(this);
        // Only the transaction_id field of the reply is used. It is passed to the pay screen,
        // whose return comes back to onActivityResult as 101.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, API.Digital_Art_Purchase_Status + "?series_id=" + series_id,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (webViewWaitDialog != null) {
                            webViewWaitDialog.dismiss();
                        }

                        DigitalArtPurchaseStatusBean digitalArtPurchaseStatusBean = new Gson().fromJson(response, DigitalArtPurchaseStatusBean.class);
                        String transaction_id = digitalArtPurchaseStatusBean.getTransaction_id();
                        Intent intent = new Intent(WebActivity.this, DigitalPayActivity.class);
                        intent.putExtra("transaction_id", transaction_id);
                        startActivityForResult(intent, 101);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //请求失败，关闭等待弹框
                if (webViewWaitDialog != null) {
                    webViewWaitDialog.dismiss();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(WebActivity.this);
            }
        };
        requestQueue.add(stringRequest);
    }

    /*
    查询当前藏品是否开通
     */
    private DigitalVerifiedStatusBean digitalVerifiedStatusBean;

    /**
     * Fills digitalVerifiedStatusBean, which the bottom-bar click and the 101 handler case both
     * depend on. Errors are ignored, so the bar and notice keep their layout state.
     */
    private void toVerifiedStatus() {
        RequestQueue requestQueue = SingleRequestQueue.getRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, API.Digital_Art_Verify_Status + "?series_id=" + series_id,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        digitalVerifiedStatusBean = new Gson().fromJson(response, DigitalVerifiedStatusBean.class);
                        if (digitalVerifiedStatusBean.isIs_verified()) {
                            rl_digital_notice.setVisibility(View.GONE);
                        } else {
                            rl_digital_notice.setVisibility(View.VISIBLE);
                            rl_digital_notice.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(WebActivity.this, DigitalOpenAccountActivity.class);
                                    startActivityForResult(intent, 101);
                                }
                            });
                        }

                        // A pending order shows the bar with amount, count and an optional notice.
                        // The button then counts down to the sale start.
                        if (digitalVerifiedStatusBean.isPending_order_exist()) { //显示购买
                            ll_buy.setVisibility(View.VISIBLE);
                            String read_notice = digitalVerifiedStatusBean.getRead_notice();
                            if (read_notice != null) {
                                ll_digital_pay_notice.setVisibility(View.VISIBLE);
                                tv_notice.setText(digitalVerifiedStatusBean.getRead_notice());
                            } else {
                                ll_digital_pay_notice.setVisibility(View.GONE);
                            }

                            tv_bottom_all_price.setText("¥" + MathUtils.getTrueMoney(digitalVerifiedStatusBean.getPay_amount()));
                            tv_goods_number.setText("共 " + digitalVerifiedStatusBean.getTotal_amount() + " 件");
                            // The first text is set at once, and the timer's immediate first run
                            // then repeats it through message 100.
                            tv_buy_bottom.setText("剩余" + DateUtils.change(digitalVerifiedStatusBean.getStart_time() - DateUtils.getTime_Now()) + "开售");
                            tv_buy_bottom.setBackgroundResource(R.color.colorBlack4);
                            tv_buy_bottom.setTextColor(getResources().getColor(R.color.colorWhite));
                            // Runs on a timer thread, so each tick only posts to the handler.
                            // Example: start_time − now = 3 posts 100 with 3, and ≤ 0 posts 101
                            // and cancels itself.
                            mTimer = new Timer();
                            timerTask = new TimerTask() {
                                @Override
                                public void run() {
                                    Message message = Message.obtain();
                                    message.what = 100;
                                    message.obj = digitalVerifiedStatusBean.getStart_time() - DateUtils.getTime_Now();
                                    if ((digitalVerifiedStatusBean.getStart_time() - DateUtils.getTime_Now()) > 0) {
                                        handler.sendMessage(message);
                                    } else {
                                        message.what = 101;
                                        handler.sendMessage(message);
                                        mTimer.cancel();
                                        timerTask.cancel();
                                    }
                                }
                            };
                            // Zero delay and a 1000 ms period: one tick per second until the start
                            // time passes or onDestroy cancels it.
                            mTimer.schedule(timerTask, 0, 1000);
                        } else {
                            ll_digital_pay_notice.setVisibility(View.GONE);
                            ll_buy.setVisibility(View.GONE);

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(WebActivity.this);
            }
        };
        requestQueue.add(stringRequest);
    }

    /*
       调用js
        */
    public void callbackForJs(int result) {
        // Calls the page's global shareCallback with the result, for example shareCallback(1). The
        // returned value is ignored.
        webView.evaluateJavascript("javascript:shareCallback(" + result + ")", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Session tracking for the analytics SDK needs the resume and pause calls paired in every
        // activity.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private Timer mTimer;
    private TimerTask timerTask;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending 201, 100 and 101 messages, so a delayed status query or countdown text
        // does not run after the views are gone.
        handler.removeCallbacksAndMessages(null);
        //将计时器取消
        if (mTimer != null) {
            try {
                mTimer.cancel();
                timerTask.cancel();
            } catch (Exception ex) {

            }
        }
        // This clears sticky events for the whole bus, not only those of this screen.
        EventBus.getDefault().removeAllStickyEvents();
        //取消注册,防止内存泄漏
        EventBus.getDefault().unregister(this);
        // Runs after the timer and the event bus are stopped, so no callback reaches a destroyed
        // WebView.
        destroy();
    }

    public void destroy() {
        if (webView != null) {
            // The WebView is removed from its parent before being destroyed, and any Throwable
            // from destroy is swallowed.
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }

            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();
            try {
                webView.destroy();
            } catch (Throwable ex) {
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any return from the account or pay screens reloads the page and status through initView.
        // The notice is hidden at once, but the status reply that arrives later may show it again.
        if (requestCode == 101) {
            initView();
            if (rl_digital_notice != null) {
                rl_digital_notice.setVisibility(View.GONE);
            }
        }
    }

}
