/*
 * Shows one auction lot, chosen by the auction_id intent extra, and keeps it live while the page
 * is open. initData fetches the lot with Volley. setData then fills the views,
 * toVerificationAuction picks the bottom bar (pay deposit, bid entry or closed) from the auction
 * token and status, and withAuctionSocket opens a socket.io connection for new bids, closing and
 * deadline changes. Timer tasks and socket listeners run off the main thread and only post Message
 * codes to the shared handler, which updates views and the shared auctionDetailBean. Closing,
 * status queries and results from the payment and login screens all end in another initData call,
 * which rebuilds the page from the server response.
 */
package com.brisatix.android.view.activity;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brisatix.android.R;
import com.brisatix.android.adapter.AuctionBidRankingRecyclerViewAdapter;
import com.brisatix.android.adapter.DetailNoticeRecyclerViewAdapter;
import com.brisatix.android.adapter.DetailSignRecyclerVIewAdapter;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.AuctionClosedBean;
import com.brisatix.android.bean.AuctionConversationBean;
import com.brisatix.android.bean.AuctionDetailBean;
import com.brisatix.android.bean.AuctionIdCacheBean;
import com.brisatix.android.bean.AuctionStatusQueryBean;
import com.brisatix.android.bean.ProductDetailsBean;
import com.brisatix.android.custom.AuctionRemindDialog;
import com.brisatix.android.custom.AuctionRemindFirstOfferDialog;
import com.brisatix.android.custom.AutoReceiver;
import com.brisatix.android.custom.LinkTextView.LinkTextView;
import com.brisatix.android.custom.ObservableScrollView;
import com.brisatix.android.custom.SelectShareDialog;
import com.brisatix.android.custom.SetAuctionClockDialog;
import com.brisatix.android.custom.WaitDialog;
import com.brisatix.android.listener.ScrollViewListener;
import com.brisatix.android.utils.AliLogUtils;
import com.brisatix.android.utils.DateUtils;
import com.brisatix.android.utils.ErrorUtils;
import com.brisatix.android.utils.MathUtils;
import com.brisatix.android.utils.SPCacheUtils;
import com.brisatix.android.utils.ShareUtils;
import com.brisatix.android.utils.SingleRequestQueue;
import com.brisatix.android.utils.ToastUtils;
import com.brisatix.android.utils.UpdateUI;
import com.brisatix.android.utils.VolleyHelper;
import com.brisatix.android.view.activity.customer.CustomerNeedKnowActivity;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.robinhood.ticker.TickerUtils;
import com.robinhood.ticker.TickerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.listener.OnPageChangeListener;

import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;
import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.io.Serializable;
import java.math.BigDecimal;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拍卖详情页
 */

public class AuctionDetailActivity extends AppCompatActivity implements ScrollViewListener {

    //刷新控件
    private SmartRefreshLayout refreshLayout;

    //详情-用到的3个按钮
    private RelativeLayout rl_back;         //返回键
    /**
     * Both are looked up in initView; only iv_service gets a click listener here.
     */
    private ImageView iv_service,iv_shoppingCart;   //1在线客服,2购物车
    /**
     * rl_auction_status is the in-page status bar and rl_auction_status_top is its pinned copy
     * under the title; onScroll compares their window positions to show or hide the copy.
     */
    private RelativeLayout rl_auction_status,rl_auction_status_top,rl_bid_ranking,rl_auction_notice,rl_auction_shipment_notice;

    //滑动控件
    private ObservableScrollView scrollView;

    //轮播图模块
    private Banner vp_banner;
    /**
     * Page indicator under the banner; its adapter is rebuilt with the image count and the
     * selected index on every page change.
     */
    private RecyclerView recycler_sign;

    //时间条模块
    private ImageView iv_timerTask,iv_timerTask_top;
    /**
     * tv_time and tv_time_top always receive the same countdown text from the handler, so the
     * pinned bar mirrors the in-page bar.
     */
    private TextView tv_time,tv_auction_status,tv_deposit_price,tv_price_increase,tv_auction_cycle,tv_original_price;
    /**
     * Hidden by setData when the lot has no original price (value 0).
     */
    private RelativeLayout rl_auction_original_price;

    //出价排名模块
    private RecyclerView recyclerView_bid_ranking;
    /**
     * Recreated on every update instead of being notified, both in setBidRankingData and for each
     * pushed bid.
     */
    private AuctionBidRankingRecyclerViewAdapter auctionBidRankingRecyclerViewAdapter;
    /**
     * Holds at most the three newest bids once a pushed bid has arrived, because the handler trims
     * the list to three entries after each insert.
     */
    private List<AuctionDetailBean.AuctionBidsBean> auction_bids;
    /**
     * tv_price_status labels the big price as the start price, current price or final price,
     * depending on status.
     */
    private TextView tv_start_price,tv_price_status;


    //商品名称款式模块
    private TextView tv_product_brand;


    //竞价模块
    private TickerView tv_goods_price;
    /**
     * Start time and original end time, both formatted from the server's time values.
     */
    private TextView tv_start_time,tv_end_time;
    //备注模块
    private TextView tv_product_information,tv_product_identification,tv_product_size;
    /**
     * Shows the lot's detail notices through DetailNoticeRecyclerViewAdapter; its layout manager
     * is set once in initView.
     */
    private RecyclerView recyclerView_product_info;

    //模特展示模块
    private TextView tv_model_data,tv_product_name,tv_model_size,tv_size_contrast;
    /**
     * Five model measurements, filled in initView in the order shoulder, bust, waist, height and
     * weight.
     */
    private TextView[] tv_model=new TextView[5];
    /**
     * Gets a horizontal layout manager in initView but no adapter in the code shown.
     */
    private RecyclerView recyclerView_flaw_images;

    //瑕疵信息
    private TextView tv_auction_product_size,tv_flaw_top_content,tv_flaw_content;

    //底部出价类型
    private TextView tv_buy_bottom,tv_bid_ranking_bottom_blank;
    /**
     * Holds the full offer in display currency units, not the increment; toMarkupPrice turns it
     * into an increment in hundredths.
     */
    private EditText et_auction_offer_price;
    /**
     * Plus button that raises the offer by the minimum markup each time it is tapped.
     */
    private ImageView iv_auction_offer_price;
    /**
     * tv_auction_bottom_offer submits the offer; tv_right and tv_right_top are shown only while
     * the status is starting.
     */
    private TextView tv_auction_bottom_offer,tv_right,tv_right_top;

    //公告
    private TextView tv_auction_flag;

    //网页跳转
    private WebView webView;


    /**
     * ll_auction_bottom_offer is the bid entry bar, which is swapped with tv_buy_bottom depending
     * on whether a deposit token exists.
     */
    private LinearLayout ll_model_data,ll_auction_bottom_offer,ll_love;
    /**
     * iv_love and tv_love show the favourite state, which is set after each load and flipped after
     * each successful toggle.
     */
    private ImageView iv_share,iv_love;
    private TextView tv_love;

    //获得拍卖详情数据
    private AuctionDetailBean auctionDetailBean;
    //拍卖ID
    private String auction_id;
    /**
     * Token that allows bidding. It is taken from the server response if not already set, or from
     * the deposit screen's result, and is sent with every bid. While it is null the page shows the
     * pay-deposit button.
     */
    private String auction_token;

    //等待模块
    private WaitDialog waitDialog;


    //推送模块
    private Socket socket;
    /**
     * Kept as a field so onDestroy can dismiss it if the win dialog is still showing.
     */
    private AuctionRemindDialog auctionRemindDialog;

    //登录标识
    private boolean isLogin;

    /**
     * Countdown for the current status, built by setAuctionStatus. It ticks once a second and
     * posts 201/202 before the start, 101/102 up to the original end, or 101/103 during the
     * extension.
     */
    private TimerTask timerTask;
    private Timer timerClock;
    /**
     * One-shot task from toLoadingForServiceReturn that posts 4004 three seconds after the
     * extended end passes.
     */
    private TimerTask finalTask;
    private Timer finalTimer;

    /**
     * Set to true when toVerificationAuction finds a token and false when it finds none.
     */
    private boolean isPayDeposit=false;

    /**
     * Countdown toward end_sale_time once the original end has passed or the server has pushed a
     * new close time.
     */
    private Timer preFinishTimer;
    private TimerTask preFinishTimerTask;

    /**
     * Guard against overlapping favourite requests; it is set before toLove sends and cleared in
     * both the success and error callbacks.
     */
    private boolean isOnclick=false;

    /************************** class *****************************/
    private Emitter.Listener onErrorMessage=new Emitter.Listener() {
        // socket.io runs these listeners on its own thread. Only the handler is touched from them,
        // except finish, which the platform allows from any thread.
        @Override
        public void call(Object... args) {
            // The socket is built with reconnection turned off, so a socket error closes the page
            // instead of leaving it without live updates.
            finish();
        }
    };                //错误信息监听
    /**
     * Registered and unregistered with the others, but with an empty body.
     */
    private Emitter.Listener onConnectMessage=new Emitter.Listener() {
        @Override
        public void call(Object... args) {
        }
    };             //连接监听
    private Emitter.Listener onConnectingMessage=new Emitter.Listener() {
        @Override
        public void call(Object... args) {
        }
    };          //连接中监听
    private Emitter.Listener onDisconnectMessage=new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            // A dropped connection also closes the page, since no reconnect is attempted and live
            // bids would stop arriving.
            finish();
        }
    };       //断开连接监听
    /**
     * Receives one new bid as JSON and hands the raw string to the handler as code 10001, where it
     * is parsed and shown.
     */
    private Emitter.Listener onNewBid=new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            // args[0] is the event payload; its toString gives the JSON text that Gson parses
            // later.
            String auction_bids=args[0].toString();
            Message msg=new Message();
            msg.what=10001;
            msg.obj=auction_bids;
            handler.sendMessage(msg);
        }
    };              //新出价监听
    /**
     * Parses the closing event on the socket thread and passes only winner_id and auction_id to
     * the handler, as code 10002, inside a Bundle.
     */
    private Emitter.Listener onAuctionClosed=new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            String auction_bids=args[0].toString();
            Message msg=new Message();
            AuctionClosedBean auctionClosedBean=new Gson().fromJson(auction_bids, AuctionClosedBean.class);
            String winner_id=auctionClosedBean.getWinner_id();
            String auction_id=auctionClosedBean.getAuction_id();
            msg.what=10002;
            Bundle bundle=new Bundle();
            bundle.putString("winner_id",winner_id);
            bundle.putString("auction_id",auction_id);
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    };          //完成竞拍监听
    /**
     * Handles an extended deadline. end_sale_time is read from the pushed JSON and sent to the
     * handler as code 10003 in arg1.
     */
    private Emitter.Listener onNewAuctionCloseTime=new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            String auction_end_sale_time=args[0].toString();
            try {
                JSONObject jsonObject=new JSONObject(auction_end_sale_time);
                // getInt throws JSONException if the key is missing or not a number; the catch
                // below drops that event.
                int end_sale_time=jsonObject.getInt("end_sale_time");
                Message msg=new Message();
                msg.what=10003;
                msg.arg1=end_sale_time;
                handler.sendMessage(msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };   //延时监听


    /************************** handler *****************************/
    private Handler handler=new Handler(){
        // Created with no arguments during field setup on the main thread, so every message from
        // the timers and the socket is handled on that thread and may touch views.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                //开拍倒计时
                case 201:
                    // arg1 holds the remaining time before the start, computed by the presale
                    // timer task.
                    String start_sale_time = DateUtils.change1(msg.arg1);
                    tv_time.setText("剩余"+start_sale_time+"开始竞拍");
                    tv_time_top.setText("剩余"+start_sale_time+"开始竞拍");
                    break;
                //结拍倒计时
                case 101:
                    String timeWithMdHW = DateUtils.change1(msg.arg1);
                    tv_time.setText("剩余"+timeWithMdHW+"结束竞拍");
                    tv_time_top.setText("剩余"+timeWithMdHW+"结束竞拍");
                    break;
                //原定结拍时间已到,如有延时则进入延时倒计时
                case 102:
                    // Reached once the original end time passes. The extended countdown starts
                    // only if the server's end_sale_time is still later than now and larger than
                    // arg1; otherwise the page waits for a push.
                    if(auctionDetailBean.getEnd_sale_time() > DateUtils.getTime_Now() && auctionDetailBean.getEnd_sale_time() > msg.arg1){
                        toSetPreFinishClock();
                    }
                    break;
                // The extended end has passed; show the "querying result" state and ask the server
                // about three seconds later.
                case 103:
                    toLoadingForServiceReturn();
                    break;
                //开拍
                case 202:
                    auctionDetailBean.setStatus("starting");
                    toVerificationAuction();
                    setAuctionStatus();
                    iv_timerTask.setVisibility(View.VISIBLE);
                    iv_timerTask_top.setVisibility(View.VISIBLE);
                    tv_right.setVisibility(View.VISIBLE);
                    tv_right_top.setVisibility(View.VISIBLE);
                    break;
                // Posted by finalTask; toQueryAuctionStatus then reloads the page.
                case 4004:
                    toQueryAuctionStatus();
                    break;
                // The price on screen and the stored current_price are both replaced by the pushed
                // price, so the next bid's increment is computed from the newest price.
                case 10001:
                    AuctionConversationBean auctionConversationBean=new Gson().fromJson((String) msg.obj, AuctionConversationBean.class);
                    //获得的最新当前价格
                    int current_price=auctionConversationBean.getCurrent_price();
                    //赋值给auctionBean当前价格信息
                    auctionDetailBean.setCurrent_price(current_price);
                    //当前价颜色转场动画
                    tv_goods_price.setText(""+ MathUtils.getMoneyWithComma(auctionDetailBean.getCurrent_price()));
                    //开始更新数据
                    AuctionDetailBean.AuctionBidsBean auctionBidsBean=new AuctionDetailBean.AuctionBidsBean();
                    // A bid row is assembled from the pushed fields, using the price just stored
                    // in auctionDetailBean.
                    auctionBidsBean.setCurrent_price(auctionDetailBean.getCurrent_price());
                    auctionBidsBean.setPrice_markup(auctionConversationBean.getPrice_markup());
                    auctionBidsBean.setCreated_at(auctionConversationBean.getCreated_at());
                    auctionBidsBean.setUsercode(auctionConversationBean.getUsercode());
                    auctionBidsBean.setUser_id(auctionConversationBean.getUser_id());
                    // Null when the loaded lot had no bid list; the list is created so the first
                    // pushed bid can still be shown.
                    if(auction_bids == null){
                        auction_bids = new ArrayList<>();
                    }
                    // Newest bid goes first. With three rows already there, the list grows to four
                    // and the oldest, now at index 3, is removed.
                    auction_bids.add(0,auctionBidsBean);
                    if(auction_bids.size()>3){
                        auction_bids.remove(3);
                    }
                    //防止适配器数据出错
                    auctionBidRankingRecyclerViewAdapter=new AuctionBidRankingRecyclerViewAdapter(AuctionDetailActivity.this,auction_bids,auctionDetailBean.getStatus());
                    recyclerView_bid_ranking.setAdapter(auctionBidRankingRecyclerViewAdapter);
                    break;
                // Auction closed. The wait dialog and both end-phase timers are stopped first, so
                // no late 103 or 4004 message starts another result query.
                case 10002:
                    //关闭等待
                    if(waitDialog != null && !isFinishing()){
                        if(waitDialog.isShowing()){
                            waitDialog.dismiss();
                        }
                    }
                    if(finalTimer != null){
                        try {
                            finalTimer.cancel();
                        }catch (Exception e){

                        }
                    }
                    if(preFinishTimer != null){
                        try {
                            preFinishTimer.cancel();
                        }catch (Exception e){

                        }
                    }
                    String winner_id = msg.getData().getString("winner_id");
                    // Only a logged-in user can be compared with winner_id; a guest just reloads
                    // the page to show the final state.
                    if(SPCacheUtils.getIsLogin(AuctionDetailActivity.this)) {
                        toShowWinner(winner_id);
                    }else{
                        initData();
                    }
                    break;
                // Extended deadline pushed by the server; it replaces end_sale_time and restarts
                // the extended countdown from the new value.
                case 10003:
                    auctionDetailBean.setEnd_sale_time(msg.arg1);
                    toSetPreFinishClock();
                    break;
            }
        }
    };            //推送监听
    /**
     * Pinned copies of the countdown and status text, shown by onScroll once the in-page status
     * bar scrolls above them.
     */
    private TextView tv_time_top;
    private TextView tv_auction_status_top;


    //是否看模特数据
    private boolean isLookModelData =true;
    //获得拍卖详情图片
    private List<ProductDetailsBean.ProductImagesBean> product_images=new ArrayList<>();
    /**
     * Shows the logistic notice entries, joined with line breaks, and opens tapped links in
     * WebActivity.
     */
    private LinkTextView tv_logistic_notice;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: views must exist before getData and initData use them, and
        // initListener reads the fields that initView filled.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auction_detail);
        UpdateUI.setMiuiStatusBarDarkMode(this, true);

        //初始化控件
        initView();
        //获取参数
        getData();
        // Sends a log record of the page opening with the auction id read just above.
        AliLogUtils.asyncUploadLog(AuctionDetailActivity.this, "详情页", "打开拍卖商品详情页：auction_product_id="+auction_id);

        //初始化数据
        initData();
        //初始化监听器
        initListener();
    }

    /**
     * 初始化监听器
     */
    private void initListener() {
        // Pull to refresh reloads the whole lot; initData skips the wait dialog while the refresh
        // header is active.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                initData();
            }
        });

        //拍卖须知：发货须知
        rl_auction_shipment_notice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any failure while building the extras, such as an empty image list or a lot that
                // has not loaded yet, is swallowed so the tap does nothing.
                try {
                    Intent intent = new Intent(AuctionDetailActivity.this, AuctionSendNeedKnowActivity.class);
                    intent.putExtra("auction_id", auctionDetailBean.getId());
                    intent.putExtra("auction_status", auctionDetailBean.getStatus());
                    intent.putExtra("auction_current_price", auctionDetailBean.getCurrent_price());
                    intent.putExtra("product_name", auctionDetailBean.getName());
                    intent.putExtra("product_brand", auctionDetailBean.getBrand());
                    intent.putExtra("product_size", auctionDetailBean.getSize());
                    // The first product image is used as the cover; an empty list throws and is
                    // caught below.
                    intent.putExtra("cover_image", auctionDetailBean.getProduct_images().get(0).getImage_url());
                    startActivity(intent);
                }catch(Exception e){

                }
            }
        });

        //返回键
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //在线客服
        iv_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens customer service with the lot's id, status, cover image, brand, name, size
                // and original price.
                Intent intent = new Intent(AuctionDetailActivity.this, CustomerNeedKnowActivity.class);
                try {
                    intent.putExtra("type", "auction_detail");
                    intent.putExtra("auction_id", auctionDetailBean.getId());
                    intent.putExtra("auction_status", auctionDetailBean.getStatus());
                    intent.putExtra("image_url", auctionDetailBean.getProduct_images().get(0).getImage_url());
                    intent.putExtra("product_brand", auctionDetailBean.getBrand());
                    intent.putExtra("product_name", auctionDetailBean.getName());
                    intent.putExtra("product_size", auctionDetailBean.getSize());
                    intent.putExtra("product_price", auctionDetailBean.getOriginal_price());
                    startActivity(intent);
                }catch (Exception e){

                }
            }
        });

        //轮播图监听器
        vp_banner.addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(final int position) {
                // The indicator adapter is recreated for each page so the selected dot follows the
                // banner position.
                DetailSignRecyclerVIewAdapter detailSignRecyclerVIewAdapter = new DetailSignRecyclerVIewAdapter(AuctionDetailActivity.this, product_images.size(), position);
                recycler_sign.setAdapter(detailSignRecyclerVIewAdapter);
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        //初始化滚动监听器
        scrollView.setScrollViewListener(this);

        //全部出价排名监听器
        rl_bid_ranking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses auction_id from the intent, so the full ranking can open even before the
                // detail has loaded, though reading the status then throws and is caught.
                Intent intent = new Intent(AuctionDetailActivity.this, BidRankingActivity.class);
                try {
                    intent.putExtra("auction_id", auction_id);
                    intent.putExtra("auction_status", auctionDetailBean.getStatus());
                    startActivity(intent);
                }catch (Exception e){

                }
            }
        });
        //拍卖详情备注
        rl_auction_notice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(AuctionDetailActivity.this,AuctionNoticeActivity.class);
                try {
                    intent.putExtra("notice", auctionDetailBean.getNotice());
                    startActivity(intent);
                } catch (Exception e){

                }
            }
        });
        //模特数据监听器
        tv_model_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lookModelData();
            }
        });
        //分享
        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toShare();
            }
        });
        //定时栏
        iv_timerTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reminder alarm is offered only while bidding is open; setAuctionStatus also
                // removes this listener when the status is finish.
                if(auctionDetailBean.getStatus().equals("starting")){
                    toSetClock();
                }
            }
        });
        //定时栏-顶部
        iv_timerTask_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(auctionDetailBean.getStatus().equals("starting")){
                    toSetClock();
                }
            }
        });
        //底部支付保证金按钮
        tv_buy_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same handler is set again in toVerificationAuction when no token exists;
                // setAuctionStatus clears it once the auction has finished.
                toPayDeposit();
            }
        });


    }

    /**
     * 进入分享界面
     */
    private void toShare(){
        // The second constructor argument is passed to the dialog as given. Only the moments
        // option shares a web page link built from the auction id, with the brand as title, the
        // name as text and the first image as thumbnail.
        new SelectShareDialog(this,2) {
            @Override
            public void toCircle() {
                try {
                    ShareUtils.shareWeb(AuctionDetailActivity.this, API.To_Share_Auction(auctionDetailBean.getId()), auctionDetailBean.getBrand(),
                            auctionDetailBean.getName(), auctionDetailBean.getProduct_images().get(0).getImage_url(), R.mipmap.app_icon,
                            SHARE_MEDIA.WEIXIN_CIRCLE);
                }catch (Exception e){

                }

            }

            @Override
            public void toWechat() {

            }
        }.show();
    }

    /**
     * 获得数据
     */
    private void getData() {
        // Null when the caller did not pass the extra; initData then returns at once and the page
        // stays empty.
        auction_id = getIntent().getStringExtra("auction_id");
    }

    private void initData(){
        // Without an id there is nothing to request, so the page stays as initView left it.
        if(auction_id == null){
            return;
        }
        // The login state is read on every load, so a login done on another screen takes effect on
        // the next refresh.
        isLogin = SPCacheUtils.getIsLogin(AuctionDetailActivity.this);
        //加载数据
        waitDialog = new WaitDialog(AuctionDetailActivity.this);
        //开始等待
        if(!this.isFinishing() && !waitDialog.isShowing() && refreshLayout.getState() != RefreshState.Refreshing){
            try {
                waitDialog.show();
            }catch (Exception e){

            }

        }
        // Both branches build the same GET with the same headers and the same callbacks; the login
        // state only changes what the server may return through those headers.
        if(isLogin) {
            RequestQueue requestQueue = SingleRequestQueue.getRequestQueue(this);
            StringRequest stringRequest = new StringRequest(Request.Method.GET, API.Auction_Show(auction_id), new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // The response can arrive after the user has left; touching views or dialogs
                    // of a destroyed activity would throw.
                    if (AuctionDetailActivity.this.isDestroyed() || isFinishing()) {
                        return;
                    }
                    if (refreshLayout.getState() == RefreshState.Refreshing) {
                        // Ends the refresh header after 100 ms when the load came from a pull.
                        refreshLayout.finishRefresh(100);
                    }
                    //关闭等待
                    if (waitDialog != null) {
                        waitDialog.dismiss();
                    }
                    // Each load replaces the whole bean, so state pushed earlier, such as a new
                    // price or end time, is replaced by the server's copy.
                    auctionDetailBean = new Gson().fromJson(response, AuctionDetailBean.class);
                    scrollView.setVisibility(View.VISIBLE);
                    //是否有拍卖模拟
                    toVerificationAuction();
                    setData();
                    withAuctionSocket();
                    setLogisticNotice();
                    // Sets the favourite icon and text from the server so the later toggle starts
                    // from the right state.
                    if (auctionDetailBean.isIs_favourite()) {
                        iv_love.setImageResource(R.mipmap.love_select);
                        tv_love.setText("已关注");
                        tv_love.setTextColor(getResources().getColor(R.color.colorRed));
                    } else {
                        iv_love.setImageResource(R.mipmap.love_normal);
                        tv_love.setText("关注");
                        tv_love.setTextColor(getResources().getColor(R.color.colorBlack));
                    }
                    //关注
                    ll_love.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toLove();
                        }
                    });
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (AuctionDetailActivity.this.isDestroyed() || isFinishing()) {
                        return;
                    }
                    if (refreshLayout.getState() == RefreshState.Refreshing) {
                        refreshLayout.finishRefresh(100);
                    }
                    if (waitDialog != null) {
                        if (waitDialog.isShowing()) {
                            //关闭等待
                            waitDialog.dismiss();
                        }
                    }
                    // ErrorUtils turns the Volley error into a message for the toast; the page
                    // content stays as it was.
                    String errorMessage = ErrorUtils.getErrorMessage(error);
                    Toast.makeText(AuctionDetailActivity.this, "" + errorMessage, Toast.LENGTH_SHORT).show();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = VolleyHelper.getHeaders(AuctionDetailActivity.this);
                    return headers;
                }
            };
            if (requestQueue != null) {
                requestQueue.add(stringRequest);
            }
        }else{
            RequestQueue requestQueue = SingleRequestQueue.getRequestQueue(this);
            StringRequest stringRequest = new StringRequest(Request.Method.GET,API.Auction_Show(auction_id), new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if(AuctionDetailActivity.this.isDestroyed() || isFinishing()){
                        return;
                    }
                    if (refreshLayout.getState() == RefreshState.Refreshing) {
                        refreshLayout.finishRefresh(100);
                    }
                    //关闭等待
                    if(waitDialog != null){
                        waitDialog.dismiss();
                    }
                    auctionDetailBean=new Gson().fromJson(response,AuctionDetailBean.class);
                    scrollView.setVisibility(View.VISIBLE);
                    //是否有拍卖模拟
                    toVerificationAuction();
                    setData();
                    withAuctionSocket();
                    setLogisticNotice();
                    if(auctionDetailBean.isIs_favourite()){
                        iv_love.setImageResource(R.mipmap.love_select);
                        tv_love.setText("已关注");
                        tv_love.setTextColor(getResources().getColor(R.color.colorRed));
                    }else{
                        iv_love.setImageResource(R.mipmap.love_normal);
                        tv_love.setText("关注");
                        tv_love.setTextColor(getResources().getColor(R.color.colorBlack));
                    }
                    //关注
                    ll_love.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toLove();

                        }
                    });
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if(AuctionDetailActivity.this.isDestroyed() || isFinishing()){
                        return;
                    }
                    if (refreshLayout.getState() == RefreshState.Refreshing) {
                        refreshLayout.finishRefresh(100);
                    }
                    if(waitDialog!=null) {
                        if(waitDialog.isShowing()) {
                            //关闭等待
                            waitDialog.dismiss();
                        }
                    }
                    String errorMessage = ErrorUtils.getErrorMessage(error);
                    Toast.makeText(AuctionDetailActivity.this, "" + errorMessage, Toast.LENGTH_SHORT).show();

                }
            }){
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers= VolleyHelper.getHeaders(AuctionDetailActivity.this);
                    return headers;
                }
            };
            if(requestQueue!=null) {
                requestQueue.add(stringRequest);
            }
        }
    }

    /**
     * Entries are joined with two line breaks between them and none at the end; for example
     * ["A","B"] gives "A<br><br>B". The text is cleared first so a reload with no notices leaves
     * nothing behind.
     */
    private void setLogisticNotice() {
        tv_logistic_notice.setText("");
        List<String> logistic_notice = this.auctionDetailBean.getLogistic_notice();
        if(logistic_notice != null){
            if(logistic_notice.size() > 0){
                StringBuffer stringBuffer=new StringBuffer();
                for(int i = 0;i < logistic_notice.size();i++){
                    if(i != logistic_notice.size() - 1){
                        stringBuffer.append(logistic_notice.get(i));
                        stringBuffer.append("<br>");
                        stringBuffer.append("<br>");
                    }else{
                        stringBuffer.append(logistic_notice.get(i));
                    }
                }
                tv_logistic_notice.setText(stringBuffer.toString());
                tv_logistic_notice.setLinkColor(getResources().getColor(R.color.colorBlack4));
                // Links in the notice open inside the app's WebActivity instead of an external
                // browser.
                tv_logistic_notice.setOnLinkClickListener(new LinkTextView.OnLinkClickListener() {
                    @Override
                    public void onClick(String url) {

                        Intent intent=new Intent(AuctionDetailActivity.this, WebActivity.class);
                        intent.putExtra("url",url);
                        startActivity(intent);
                    }

                });
                tv_logistic_notice.setTextColor(getResources().getColor(R.color.colorBlack4));
            }
        }

    }

    /**
     * 关注拍品
     */
    private void toLove() {
        // Guests only see a toast; no request is sent.
        if(!SPCacheUtils.getIsLogin(this)){
            ToastUtils.showToast(AuctionDetailActivity.this, "您需要先登录您的账号才能进行此操作");
            return;
        }
        // A second tap while a request is running is ignored; the flag is cleared in both
        // callbacks.
        if(isOnclick){
            return;
        }else {
            isOnclick = true;
        }
        RequestQueue requestQueue= SingleRequestQueue.getRequestQueue(this);
        // The endpoint depends on the current state: a favourite lot calls remove, any other calls
        // add.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, auctionDetailBean.isIs_favourite() ? API.Auction_Remove_Favorite(auctionDetailBean.getId()) : API.Auction_Add_Favorite(auctionDetailBean.getId()), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                isOnclick = false;
                // On success the local state is flipped without reloading; for example, a lot that
                // was a favourite becomes "关注" with a black label.
                if(auctionDetailBean.isIs_favourite()){
                    iv_love.setImageResource(R.mipmap.love_normal);
                    tv_love.setTextColor(getResources().getColor(R.color.colorBlack));
                    tv_love.setText("关注");
                    auctionDetailBean.setIs_favourite(false);
                }else{
                    iv_love.setImageResource(R.mipmap.love_select);
                    tv_love.setTextColor(getResources().getColor(R.color.colorRed));
                    tv_love.setText("已关注");
                    auctionDetailBean.setIs_favourite(true);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The state is not flipped on failure, so the icon still matches the last
                // confirmed value.
                isOnclick = false;
                String errorMessage = ErrorUtils.getErrorMessage(error);
                ToastUtils.showToast(AuctionDetailActivity.this, errorMessage);

            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers= VolleyHelper.getHeaders(AuctionDetailActivity.this);
                return headers;
            }
        };
        if(requestQueue != null) {
            requestQueue.add(stringRequest);
        }
    }


    /**
     * Chooses the bottom bar. With no token the user has not paid the deposit and sees the pay
     * button. With a token, starting and pre_finish show the bid entry, presale shows a waiting
     * note and finish shows the closed note.
     */
    private void toVerificationAuction(){
        // A token already in the field, for example one returned by the deposit screen, takes
        // priority over the one in the server response.
        if(auction_token==null){
            auction_token=auctionDetailBean.getAuction_token();
        }
        if(auction_token==null){
            isPayDeposit=false;
            tv_buy_bottom.setVisibility(View.VISIBLE);
            ll_auction_bottom_offer.setVisibility(View.INVISIBLE);
            // A finished lot keeps the button visible but turns it into a grey closed label.
            if(auctionDetailBean.getStatus().equals("finish")){
                tv_buy_bottom.setBackgroundResource(R.color.colorBlack1);
                tv_buy_bottom.setTextColor(getResources().getColor(R.color.colorBlack));
                tv_buy_bottom.setText("竞拍已经结束");
            }else{
                tv_buy_bottom.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toPayDeposit();
                    }
                });
            }
        }else{
            isPayDeposit=true;
            switch (auctionDetailBean.getStatus()){
                // Bidding is open; the hint shows the minimum markup turned from hundredths into
                // display units.
                case "starting":
                    tv_buy_bottom.setVisibility(View.INVISIBLE);
                    ll_auction_bottom_offer.setVisibility(View.VISIBLE);
                    et_auction_offer_price.setHint("最低加价"+MathUtils.getMoney(auctionDetailBean.getMin_price_markup())+"元");
                    iv_auction_offer_price.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String money=et_auction_offer_price.getText().toString();
                            // An empty field starts at current price plus minimum markup; for
                            // example 150000 + 5000 = 155000 hundredths, shown through getMoney.
                            if(money.equals("")){
                                int current_price = auctionDetailBean.getCurrent_price();
                                int min_price_markup = auctionDetailBean.getMin_price_markup();
                                int i1=current_price+min_price_markup;
                                et_auction_offer_price.setText(""+MathUtils.getMoney(i1));
                            }else{
                                // A typed value is raised by one minimum markup; with "1550" and a
                                // markup of 5000 hundredths the field becomes 1550 +
                                // getMoney(5000).
                                BigDecimal bigDecimal=new BigDecimal(money);
                                int min_price_markup=auctionDetailBean.getMin_price_markup();
                                et_auction_offer_price.setText(""+MathUtils.getMoney(min_price_markup).add(bigDecimal));
                            }
                            // Puts the cursor at the end of the new text so further typing
                            // continues from there.
                            et_auction_offer_price.setSelection(et_auction_offer_price.getText().length());
                        }
                    });
                    tv_auction_bottom_offer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // An empty offer does nothing; the minimum check happens later in
                            // toMarkupPrice.
                            if(!et_auction_offer_price.getText().toString().equals("")){
                                toIsFirstPriceMarkup();
                            }
                        }
                    });
                    break;
                // Deposit paid but bidding not open yet; the button is shown as a plain label with
                // no click action.
                case "presale":
                    tv_buy_bottom.setBackgroundResource(R.color.colorBlack1);
                    tv_buy_bottom.setTextColor(getResources().getColor(R.color.colorBlack));
                    tv_buy_bottom.setText("已缴纳保证金,等待开拍");
                    tv_buy_bottom.setOnClickListener(null);
                    break;
                // The extended phase accepts bids with the same controls as starting.
                case "pre_finish":
                    tv_buy_bottom.setVisibility(View.INVISIBLE);
                    ll_auction_bottom_offer.setVisibility(View.VISIBLE);
                    et_auction_offer_price.setHint("最低加价"+MathUtils.getMoney(auctionDetailBean.getMin_price_markup())+"元");
                    iv_auction_offer_price.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String money=et_auction_offer_price.getText().toString();
                            if(money.equals("")){
                                int current_price = auctionDetailBean.getCurrent_price();
                                int min_price_markup = auctionDetailBean.getMin_price_markup();
                                int i1=current_price+min_price_markup;
                                et_auction_offer_price.setText(""+MathUtils.getMoney(i1));
                            }else{
                                BigDecimal bigDecimal=new BigDecimal(money);
                                int min_price_markup=auctionDetailBean.getMin_price_markup();
                                et_auction_offer_price.setText(""+MathUtils.getMoney(min_price_markup).add(bigDecimal));
                            }
                            et_auction_offer_price.setSelection(et_auction_offer_price.getText().length());
                        }
                    });
                    tv_auction_bottom_offer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(!et_auction_offer_price.getText().toString().equals("")){
                                toIsFirstPriceMarkup();
                            }
                        }
                    });
                    break;
                // Both bottom controls change here, since a user with a token had the bid entry
                // visible before.
                case "finish":
                    tv_buy_bottom.setVisibility(View.VISIBLE);
                    tv_buy_bottom.setBackgroundResource(R.color.colorBlack1);
                    tv_buy_bottom.setTextColor(getResources().getColor(R.color.colorBlack));
                    ll_auction_bottom_offer.setVisibility(View.INVISIBLE);
                    tv_buy_bottom.setText("竞拍已经结束");
                    break;
            }
        }
    }

    /**
     * On the first offer, judged by the first_offer preference whose default is true, a
     * confirmation dialog appears and the bid is sent only from its confirm button; otherwise the
     * bid is sent at once.
     */
    private void toIsFirstPriceMarkup(){
        if(SPCacheUtils.getBoolean(this,"first_offer",true)){
            new AuctionRemindFirstOfferDialog(this) {
                @Override
                public void toOffer() {
                    this.dismiss();
                    toMarkupPrice();
                }
            }.show();
        }else{
            this.toMarkupPrice();
        }
    }

    /**
     * 溢价(出价)
     */
    public void toMarkupPrice() {
        // Logs the offer as typed before any checks.
        String markup_price=et_auction_offer_price.getText().toString();
        AliLogUtils.asyncUploadLog(this, "拍卖加价", "拍卖加价，金额="+markup_price);
        // new BigDecimal throws NumberFormatException on text that is not a number; the caller
        // only checks that the field is not empty.
        BigDecimal bigDecimal=new BigDecimal(markup_price);
        // The offer is in display units and prices are in hundredths, so the increment is offer ×
        // 100 − current. For example "1600" with current 150000 gives 10000.
        BigDecimal incr_price=bigDecimal.multiply(new BigDecimal(100)).subtract(new BigDecimal(""+auctionDetailBean.getCurrent_price()));
        // Offers below the minimum are refused locally. With current 150000 and markup 5000,
        // anything under 1550 shows "出价不能低于1550".
        if(incr_price.intValue()<auctionDetailBean.getMin_price_markup()){
            Toast.makeText(this,"出价不能低于"+new BigDecimal(auctionDetailBean.getMin_price_markup()).add(new BigDecimal(auctionDetailBean.getCurrent_price())).divide(new BigDecimal(100)),Toast.LENGTH_SHORT).show();
            return;
        }
        RequestQueue requestQueue= SingleRequestQueue.getRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, API.Auction_Price_Markup(auction_id), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Toast.makeText(AuctionDetailActivity.this,"出价成功",Toast.LENGTH_SHORT).show();
                et_auction_offer_price.setText("");
                // After a successful bid this lot's id is moved to the end of the JSON list stored
                // under AuctionCachePosition, creating the list if none exists.
                String auctionCachePosition=SPCacheUtils.getString(AuctionDetailActivity.this,"AuctionCachePosition","");
                if(auctionCachePosition.equals("")){
                    AuctionIdCacheBean auctionIdCacheBean=new AuctionIdCacheBean();
                    List<String> auctionIdList=new ArrayList<>();
                    auctionIdList.add(auction_id);
                    auctionIdCacheBean.setAuctionIdList(auctionIdList);
                    String auctionIdCacheBeanJson=new Gson().toJson(auctionIdCacheBean);
                    SPCacheUtils.putString(AuctionDetailActivity.this,"AuctionCachePosition",auctionIdCacheBeanJson);
                }else{
                    AuctionIdCacheBean auctionIdCacheBean=new Gson().fromJson(auctionCachePosition,AuctionIdCacheBean.class);
                    List<String> auctionIdList = auctionIdCacheBean.getAuctionIdList();
                    //循环移除原来的index
                    for(int i=0;i<auctionIdList.size();i++){
                        if(auctionIdList.get(i).equals(auction_id)){
                            auctionIdList.remove(i);
                        }
                    }
                    auctionIdList.add(auction_id);
                    String auctionIdCacheBeanJson=new Gson().toJson(auctionIdCacheBean);
                    SPCacheUtils.putString(AuctionDetailActivity.this,"AuctionCachePosition",auctionIdCacheBeanJson);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only a toast on failure; the typed offer is kept so it can be corrected.
                Toast.makeText(AuctionDetailActivity.this,ErrorUtils.getErrorMessage(error),Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers= VolleyHelper.getHeaders(AuctionDetailActivity.this);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params =new HashMap<>();
                // The server receives the price the client based its increment on, together with
                // the increment and the deposit token.
                params.put("current_price",""+auctionDetailBean.getCurrent_price());
                params.put("incr_price",incr_price.toString());
                params.put("auction_token",auction_token);
                return params;
            }
        };
        if(requestQueue!=null) {
            requestQueue.add(stringRequest);
        }
    }

    /**
     * 开启拍卖推送监听器
     */
    private void withAuctionSocket() {
        // A live connection is kept as it is. A socket that exists but is not connected has all
        // its listeners removed and is closed before a new one is built, so events are never
        // delivered twice.
        if(socket != null){
            if(socket.connected()){
                return;
            }
            socket.off();
            socket.disconnect();
        }
        IO.Options opts=new IO.Options();
        // With reconnection turned off and websocket as the only transport, a dropped link fires
        // disconnect, which closes the page.
        opts.reconnection=false;
        opts.transports=new String[]{"websocket"};
        Map<String,Object> map=new HashMap<>();
        // The only claim is the current time from DateUtils, so each connection presents a
        // different token.
        map.put("token",DateUtils.getTime_Now());
        // The HS256 signing key is the Base64 encoding of this literal's bytes.
        String encodedKey= Base64.encodeToString("YOUR_AUCTION_SOCKET_SECRET".getBytes(),Base64.DEFAULT);
        String jwt= Jwts.builder()
                .setHeaderParam("alg","HS256")
                .setHeaderParam("typ","JWT")
                .setClaims(map)
                .signWith(SignatureAlgorithm.HS256,encodedKey)
                .compact();
        // The signed token, the lot id and the platform name are sent as query parameters on the
        // connection request.
        opts.query="secret="+jwt+"&auction_id="+auctionDetailBean.getId()+"&platform=android";
        try {
            // Each event name is bound to its listener field, the same instances that onDestroy
            // later removes by name.
            socket= IO.socket(API.auctionSocket,opts);
            socket.on("error",onErrorMessage);
            socket.on("connect",onConnectMessage);
            socket.on("connecting",onConnectingMessage);
            socket.on("disconnect",onDisconnectMessage);
            socket.on("new_bid",onNewBid);
            socket.on("auction_closed",onAuctionClosed);
            socket.on("new_auction_close_time",onNewAuctionCloseTime);
            socket.connect();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * A logged-in user goes to deposit payment with request code 102, whose result code 401
     * carries the new auction token. A guest goes to login with request code 101. Both are handled
     * in onActivityResult.
     */
    private void toPayDeposit(){
        AliLogUtils.asyncUploadLog(this, "拍卖支付保证金", "点击拍卖支付保证金：auction_id="+auction_id);
        if(SPCacheUtils.getIsLogin(this)) {
            try {
                Intent intent = new Intent(AuctionDetailActivity.this, AuctionConfirmPayDepositActivity.class);
                intent.putExtra("auction_id", auctionDetailBean.getId());
                intent.putExtra("is_domestic", auctionDetailBean.isIs_domestic());
                intent.putExtra("image", auctionDetailBean.getProduct_images().get(0).getImage_url());
                intent.putExtra("product_name", auctionDetailBean.getName());
                intent.putExtra("product_brand", auctionDetailBean.getBrand());
                intent.putExtra("product_size", auctionDetailBean.getSize());
                intent.putExtra("status", auctionDetailBean.getStatus());
                intent.putExtra("price", auctionDetailBean.getCurrent_price());
                // The dispatch notice is passed only when the lot has one.
                if (auctionDetailBean.getDispatch_notice() != null) {
                    intent.putExtra("notice", auctionDetailBean.getDispatch_notice());
                }
                startActivityForResult(intent, 102);
            }catch (Exception E){

            }
        }else{
            Toast.makeText(this,"请先登录",Toast.LENGTH_SHORT).show();
            Intent intent=new Intent(AuctionDetailActivity.this,LoginActivity.class);
            startActivityForResult(intent, 101);
        }
    }
    //倒计时结束后查询拍卖状态并刷新页面
    private void toQueryAuctionStatus(){
        // Fetches the status after the final countdown. Every status, including unknown ones,
        // leads to a full reload; the switch only lists finish and prefinish explicitly.
        RequestQueue requestQueue=SingleRequestQueue.getRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, API.Auction_Status_Query(auction_id), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The query is sent three seconds after the wait dialog appears, so the page may
                // be gone by the time the answer arrives.
                if(isDestroyed() || isFinishing()){
                    return;
                }
                if(waitDialog != null){
                    waitDialog.dismiss();
                }
                AuctionStatusQueryBean auctionStatusQueryBean=new Gson().fromJson(response,AuctionStatusQueryBean.class);
                String status=auctionStatusQueryBean.getStatus();
                switch (status){
                    case "finish":
                        initData();
                        break;
                    case "prefinish":
                        initData();
                        break;
                    default:
                        initData();
                        break;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(isDestroyed() || isFinishing()){
                    return;
                }
                if(waitDialog != null){
                    waitDialog.dismiss();
                }
                String errorMessage = ErrorUtils.getErrorMessage(error);
                Toast.makeText(AuctionDetailActivity.this,""+errorMessage,Toast.LENGTH_SHORT).show();

            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers= VolleyHelper.getHeaders(AuctionDetailActivity.this);
                return headers;
            }
        };
        if(requestQueue!=null) {
            requestQueue.add(stringRequest);
        }
    }

    /**
     * 推送拍卖完成用到的
     * @param winner_id 获得胜利者id
     */
    private void toShowWinner(String winner_id){
        // A close event without a winner just reloads, so the page shows whatever final state the
        // server reports.
        if(winner_id == null){
            initData();
            return;
        }
        if(waitDialog != null){
            waitDialog.dismiss();
        }
        // getLoginToken is wrapped in requireNonNull, so a missing login record throws here
        // instead of failing later; callers reach this only after checking the login flag.
        String userId=Objects.requireNonNull(SPCacheUtils.getLoginToken(AuctionDetailActivity.this)).getId();
        // If the current user won, this lot's id is taken out of the AuctionCachePosition list
        // that toMarkupPrice maintains, and the win dialog shows the last known current price.
        if(winner_id.equals(userId)){
            //赢得竞拍
            String auctionCachePosition = SPCacheUtils.getString(this, "AuctionCachePosition", "");
            if(!auctionCachePosition.equals("")){
                AuctionIdCacheBean auctionIdCacheBean = new Gson().fromJson(auctionCachePosition, AuctionIdCacheBean.class);
                List<String> auctionIdList = auctionIdCacheBean.getAuctionIdList();
                for(int i = 0;i < auctionIdList.size();i++){
                    if(auctionIdList.get(i).equals(auction_id)){
                        auctionIdList.remove(i);
                    }
                }
                auctionIdCacheBean.setAuctionIdList(auctionIdList);
                String auctionCluePositionJson = new Gson().toJson(auctionIdCacheBean);
                SPCacheUtils.putString(this, "AuctionCachePosition", auctionCluePositionJson);
            }
            auctionRemindDialog=new AuctionRemindDialog(AuctionDetailActivity.this,auctionDetailBean.getCurrent_price());
            // The dialog is not shown on a finishing activity; show errors are swallowed.
            if(!isFinishing()){
                if(!auctionRemindDialog.isShowing()){
                    try {
                        auctionRemindDialog.show();
                    }catch (Exception e){

                    }
                }
            }
            // Winners and other users both reload, so the bottom button can switch to the
            // pay-remainder state.
            initData();
        }else{
            initData();
        }
    }

    /**
     * Runs when the extended end passes. It shows "竞拍结果查询中", blocks the page with a wait dialog
     * and, after 3000 ms, posts 4004 so toQueryAuctionStatus asks the server for the result.
     */
    private void toLoadingForServiceReturn(){
        tv_time_top.setText("竞拍结果查询中");
        tv_time.setText("竞拍结果查询中");
        waitDialog = new WaitDialog(this);
        if(!this.isFinishing()) {
            waitDialog.show();
        }
        //3秒后查询拍卖结果
        finalTask = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(4004);
                // Cancelling the task only stops it from running again; finalTimer itself is
                // cancelled when the close event arrives or in onDestroy.
                this.cancel();
            }
        };
        finalTimer = new Timer();
        finalTimer.schedule(finalTask,3000L);
    }

    /**
     * 继续竞拍时间
     */
    private void toSetPreFinishClock() {
        // A cancelled java.util.Timer cannot schedule new tasks, so any running extended countdown
        // is stopped and a fresh Timer is made for each call.
        if(preFinishTimer == null){
            preFinishTimer = new Timer();
        }else{
            try {
                preFinishTimer.cancel();
                preFinishTimerTask.cancel();
                preFinishTimer = new Timer();
            }catch (Exception e){

            }

        }
        // Both status bars switch to the extended-phase label each time this countdown restarts.
        tv_auction_status.setText("延时确认中");
        tv_auction_status_top.setText("延时确认中");
        preFinishTimerTask = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                // Remaining time is recomputed on every tick from end_sale_time, so a deadline
                // pushed through code 10003 takes effect at once.
                message.arg1 = auctionDetailBean.getEnd_sale_time() - DateUtils.getTime_Now();
                if(auctionDetailBean.getEnd_sale_time() - DateUtils.getTime_Now() > 0){
                    message.what = 101;
                    handler.sendMessage(message);
                }else{
                    // When time runs out, 103 is posted once and both the timer and the task stop,
                    // so the result query starts only once from this countdown.
                    message.what = 103;
                    handler.sendMessage(message);
                    preFinishTimer.cancel();
                    this.cancel();
                }
            }
        };
        // First tick right away, then one every 1000 ms.
        preFinishTimer.schedule(preFinishTimerTask,0,1000);
    }

    /**
     * 设置结拍提醒闹钟
     */
    private void toSetClock() {
        new SetAuctionClockDialog(this) {
            @Override
            public void confirmTime(int millisecond) {
                // The dialog gives the lead time in milliseconds; dividing by 60000 logs it in
                // minutes, for example 900000 gives 15.
                AliLogUtils.asyncUploadLog(AuctionDetailActivity.this, "拍卖设置结拍提醒", "拍卖设置结拍提醒,时间："+millisecond/60000);

                // origin_end_sale_time is in seconds, hence × 1000. If the end is 10 minutes away
                // and the lead is 15 minutes, the trigger would be 5 minutes in the past, so it is
                // refused.
                if(auctionDetailBean.getOrigin_end_sale_time() * 1000L- millisecond < System.currentTimeMillis()){
                    ToastUtils.showToast(AuctionDetailActivity.this, "时间不足");
                    return;
                }
                Intent intent=new Intent(AuctionDetailActivity.this, AutoReceiver.class);
                intent.setAction("VIDEO_TIMER");
                // Request code 0 with flags 0 returns the same broadcast PendingIntent each time
                // for this receiver and action, so setting a new alarm replaces the previous one.
                PendingIntent pendingIntent=PendingIntent.getBroadcast(AuctionDetailActivity.this,0,intent,0);
                AlarmManager alarmManager= (AlarmManager)AuctionDetailActivity.this.getSystemService(Context.ALARM_SERVICE);
                // RTC_WAKEUP uses wall-clock time and wakes the device; the alarm is tied to the
                // original end, not to any extension.
                alarmManager.set(AlarmManager.RTC_WAKEUP,auctionDetailBean.getOrigin_end_sale_time() * 1000L - millisecond,pendingIntent);
                Toast.makeText(AuctionDetailActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
                this.cancel();
            }

        }.show();
    }

    /******************************************设置数据***********************************************/

    private void setData() {
        // The countdown starts in setAuctionStatus; setBidRankingData and setProductInformation
        // fill the two lists from the same bean.
        setViewPagerAdapter();
        setAuctionStatus();
        setBidRankingData();
        setProductInformation();
        // delay_cycle is in seconds and is shown in whole minutes; 300 shows "5分钟", and the
        // remainder is dropped by integer division.
        tv_auction_cycle.setText(auctionDetailBean.getDelay_cycle()/60 +"分钟");
        tv_product_brand.setText(auctionDetailBean.getBrand());
        tv_product_name.setText(auctionDetailBean.getName());
        // Amounts arrive in hundredths; getMoney turns them into display units and the comma
        // helper groups the digits.
        tv_deposit_price.setText("¥"+ MathUtils.getMonetWithComma(MathUtils.getMoney(auctionDetailBean.getDeposit())));
        tv_start_price.setText("¥"+ MathUtils.getMonetWithComma(MathUtils.getMoney(auctionDetailBean.getStart_price())));
        tv_price_increase.setText("¥"+ MathUtils.getMonetWithComma(MathUtils.getMoney(auctionDetailBean.getMin_price_markup()))); //增价调整
        tv_goods_price.setText(""+ MathUtils.getMonetWithComma(MathUtils.getMoney(auctionDetailBean.getCurrent_price())));
        tv_start_time.setText(DateUtils.getTimeWithMdHmAndSpace(auctionDetailBean.getStart_sale_time()));
        tv_end_time.setText(DateUtils.getTimeWithMdHmAndSpace(auctionDetailBean.getOrigin_end_sale_time()));
        // A value of 0 means there is no original price, and the whole row is hidden instead of
        // showing ¥0.
        if(auctionDetailBean.getOriginal_price() != 0){
            tv_original_price.setText("¥"+MathUtils.getMonetWithComma(MathUtils.getMoney(auctionDetailBean.getOriginal_price())));
        }else{
            rl_auction_original_price.setVisibility(View.GONE);
        }
        tv_auction_product_size.setText("商品尺码: " + auctionDetailBean.getSize());
        // The alarm icon and its label are shown only while the status is starting, matching the
        // click guard in initListener.
        if(auctionDetailBean.getStatus().equals("starting")){
            iv_timerTask.setVisibility(View.VISIBLE);
            iv_timerTask_top.setVisibility(View.VISIBLE);
            tv_right.setVisibility(View.VISIBLE);
            tv_right_top.setVisibility(View.VISIBLE);
        }else{
            iv_timerTask.setVisibility(View.INVISIBLE);
            iv_timerTask_top.setVisibility(View.INVISIBLE);
            tv_right.setVisibility(View.INVISIBLE);
            tv_right_top.setVisibility(View.INVISIBLE);
        }
        tv_auction_flag.setText(auctionDetailBean.getFlag());
        tv_auction_flag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // The bean is checked again because the listener outlives the load that set it up.
                if(auctionDetailBean == null || clipboard == null){
                    return;
                }
                clipboard.setText(auctionDetailBean.getFlag());
                Toast.makeText(AuctionDetailActivity.this,"竞拍编号已复制",Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setProductInformation() {

        // The list is passed to the adapter as returned, with no null check in this method.
        List<ProductDetailsBean.DetailNoticeBean> detail_notice=auctionDetailBean.getDetail_notice();
        DetailNoticeRecyclerViewAdapter detailNoticeRecyclerViewAdapter=new DetailNoticeRecyclerViewAdapter(this,detail_notice);
        recyclerView_product_info.setAdapter(detailNoticeRecyclerViewAdapter);
    }

    /**
     * 是否查看模特数据
     */
    private void lookModelData() {
        // Toggles the model data panel on each tap, starting hidden.
        if(isLookModelData){
            ll_model_data.setVisibility(View.VISIBLE);
            isLookModelData=false;
        }else{
            ll_model_data.setVisibility(View.GONE);
            isLookModelData=true;
        }

    }

    private void setBidRankingData(){
        // The field is shared with the push handler, so new bids are added to the list just
        // loaded. A null list leaves the previous adapter in place.
        auction_bids=auctionDetailBean.getAuction_bids();
        if(auction_bids == null){
            return;
        }
        auctionBidRankingRecyclerViewAdapter=new AuctionBidRankingRecyclerViewAdapter(this,auction_bids,auctionDetailBean.getStatus());
        recyclerView_bid_ranking.setAdapter(auctionBidRankingRecyclerViewAdapter);
    }

    //竞拍状态(进行中、结束)
    private void setAuctionStatus() {
        // Any countdown from an earlier load or status is cancelled and replaced, so only one
        // ticking task ever posts to the handler.
        if(timerClock != null){
            try {
                timerClock.cancel();
                timerTask.cancel();
            }catch (Exception e){

            }
        }
        timerClock = new Timer();
        switch (auctionDetailBean.getStatus()){
            // Counts down to the original end. At zero it posts 102 and stops, and the handler
            // decides whether an extension is running.
            case "starting":
                tv_auction_status.setText("竞拍进行中");
                tv_auction_status_top.setText("竞拍进行中");
                rl_bid_ranking.setVisibility(View.VISIBLE);
                tv_bid_ranking_bottom_blank.setVisibility(View.VISIBLE);
                tv_price_status.setText("当前价:");
                timerTask=new TimerTask() {
                    @Override
                    public void run() {
                        Message message = new Message();
                        // Remaining time equals the original end minus the current time from
                        // DateUtils, both in the same unit; a positive value posts 101 so the
                        // handler shows the remaining time.
                        message.arg1 = auctionDetailBean.getOrigin_end_sale_time() - DateUtils.getTime_Now();
                        if(auctionDetailBean.getOrigin_end_sale_time() - DateUtils.getTime_Now() > 0){
                            message.what = 101;
                            handler.sendMessage(message);
                        }else{
                            message.what = 102;
                            handler.sendMessage(message);
                            timerClock.cancel();
                            this.cancel();
                        }
                    }
                };
                timerClock.schedule(timerTask,0,1000);
                break;
            // Before the start the bid ranking is hidden; at zero 202 is posted and the handler
            // switches the page to bidding without a reload.
            case "presale":
                tv_auction_status.setText("即将开始");
                tv_auction_status_top.setText("即将开始");
                tv_price_status.setText("起拍价:");
                rl_bid_ranking.setVisibility(View.GONE);
                tv_bid_ranking_bottom_blank.setVisibility(View.GONE);
                timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        Message message = new Message();
                        message.arg1 = auctionDetailBean.getStart_sale_time() - DateUtils.getTime_Now();
                        if(auctionDetailBean.getStart_sale_time() - DateUtils.getTime_Now() > 0){
                            message.what = 201;
                            handler.sendMessage(message);
                        }else{
                            message.what = 202;
                            handler.sendMessage(message);
                            timerClock.cancel();
                            this.cancel();
                        }
                    }
                };
                timerClock.schedule(timerTask, 0, 1000);
                break;
            // A lot loaded while already extended counts toward end_sale_time and posts 103 at
            // zero, like toSetPreFinishClock.
            case "pre_finish":
                tv_auction_status.setText("延时确认中");
                tv_auction_status_top.setText("延时确认中");
                rl_bid_ranking.setVisibility(View.VISIBLE);
                tv_bid_ranking_bottom_blank.setVisibility(View.VISIBLE);
                tv_price_status.setText("当前价:");
                timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        Message message = new Message();
                        message.arg1 = auctionDetailBean.getEnd_sale_time() - DateUtils.getTime_Now();
                        if(auctionDetailBean.getEnd_sale_time() - DateUtils.getTime_Now() > 0){
                            message.what = 101;
                            handler.sendMessage(message);
                        }else{
                            message.what = 103;
                            handler.sendMessage(message);
                            timerClock.cancel();
                            this.cancel();
                        }
                    }
                };
                timerClock.schedule(timerTask,0,1000);
                break;
            // No timer task is scheduled. The bottom button and both alarm icons lose their
            // listeners so nothing can be paid or set from a closed lot.
            case "finish":
                tv_auction_status.setText("竞拍结束");
                tv_auction_status_top.setText("竞拍结束");
                tv_buy_bottom.setText("竞拍结束");
                tv_price_status.setText("成交价:");
                tv_time.setText("该竞拍商品已成交");
                tv_time_top.setText("该竞拍商品已成交");
                tv_buy_bottom.setBackgroundResource(R.color.colorBlack1);
                tv_buy_bottom.setTextColor(getResources().getColor(R.color.colorBlack5));
                tv_buy_bottom.setOnClickListener(null);
                iv_timerTask.setOnClickListener(null);
                iv_timerTask_top.setOnClickListener(null);
                // Guests and lots without a winner keep the plain closed label.
                if(isLogin){
                    if(auctionDetailBean.getWinner_id() == null){
                        return;
                    }
                    if(auctionDetailBean.getWinner_id().equals(SPCacheUtils.getLoginToken(AuctionDetailActivity.this).getId())){
                        // Only the winner sees the pay button, and only while
                        // remainder_payment_time is positive.
                        if(auctionDetailBean.getRemainder_payment_time() > 0){
                            tv_buy_bottom.setText("竞拍成功,现在支付完成购买");
                            tv_buy_bottom.setBackgroundResource(R.color.colorBlack);
                            tv_buy_bottom.setTextColor(getResources().getColor(R.color.colorWhite));
                            tv_buy_bottom.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent=new Intent(AuctionDetailActivity.this, AuctionOrderConfirmOrderActivity.class);
                                    intent.putExtra("auction_id",auctionDetailBean.getId());
                                    // A lot without images still opens the order screen, with an
                                    // empty cover.
                                    try {
                                        intent.putExtra("product_cover_image", auctionDetailBean.getProduct_images().get(0).getImage_url());
                                    }catch (Exception e){
                                        intent.putExtra("product_cover_image", "");
                                    }
                                    intent.putExtra("is_domestic", auctionDetailBean.isIs_domestic());
                                    intent.putExtra("product_brand", auctionDetailBean.getBrand());
                                    intent.putExtra("product_name", auctionDetailBean.getName());
                                    intent.putExtra("product_amount", auctionDetailBean.getDeal_price());
                                    intent.putExtra("product_size", auctionDetailBean.getSize());
                                    intent.putExtra("product_quantity", 1);
                                    startActivity(intent);
                                }
                            });
                        }
                    }
                }
                break;
        }
    }

    //商品页面图片

    private void setViewPagerAdapter() {
        // Cleared first so a reload does not add the images a second time.
        product_images.clear();
        List<AuctionDetailBean.ProductImagesBean> images = auctionDetailBean.getProduct_images();
        // The images are copied into ProductDetailsBean items because the banner adapter and
        // ViewPagerImageActivity use that type.
        for (int i=0; i<images.size(); i++) {
            ProductDetailsBean.ProductImagesBean productImagesBean = new ProductDetailsBean.ProductImagesBean();
            productImagesBean.setId(images.get(i).getId());
            productImagesBean.setImage_url(images.get(i).getImage_url());
            product_images.add(productImagesBean);
        }
        vp_banner.setAdapter(new BannerImageAdapter<ProductDetailsBean.ProductImagesBean>(product_images) {
            @Override
            public void onBindView(BannerImageHolder holder, ProductDetailsBean.ProductImagesBean data, int position, int size) {
                holder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                Glide.with(holder.itemView)
                        .load(data.getImage_url())
                        .into(holder.imageView);
            }
        });
        // No auto-looping; pages change only by swipe.
        vp_banner.isAutoLoop(false);
        vp_banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(Object data, int position) {
                Intent intent=new Intent(AuctionDetailActivity.this,ViewPagerImageActivity.class);
                // Passes the list as Serializable, so ViewPagerImageActivity opens at the tapped
                // position with every image.
                intent.putExtra("product_image", (Serializable) product_images);
                intent.putExtra("position",position);
                startActivity(intent);
                overridePendingTransition(R.anim.search_anim,R.anim.search_anim_normal);
            }
        });
        // start is skipped on a destroyed activity, since the load may finish after the page has
        // closed.
        if(!isDestroyed()) {
            vp_banner.start();
        }
        // The indicator starts with the first image selected; onPageSelected updates it
        // afterwards.
        DetailSignRecyclerVIewAdapter detailSignRecyclerVIewAdapter = new DetailSignRecyclerVIewAdapter(this, product_images.size(), 0);
        recycler_sign.setAdapter(detailSignRecyclerVIewAdapter);
        recycler_sign.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }

    private void initView() {
        //刷新
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // Turns off overscroll bounce and keeps the content usable while loading; the header
        // triggers at 0.7 of its height.
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setDisableContentWhenLoading(false);
        refreshLayout.setHeaderTriggerRate(0.7f);
        //预留字段
        tv_product_information = (TextView) findViewById(R.id.tv_product_information);
        tv_product_identification = (TextView) findViewById(R.id.tv_product_identification);
        tv_product_size = (TextView) findViewById(R.id.tv_product_size);
        tv_model_size = (TextView) findViewById(R.id.tv_model_size);
        tv_model_data = (TextView) findViewById(R.id.tv_model_data);
        tv_model[0] = (TextView) findViewById(R.id.tv_model_shoulder);
        tv_model[1] = (TextView) findViewById(R.id.tv_model_bust);
        tv_model[2] = (TextView) findViewById(R.id.tv_model_waist);
        tv_model[3] = (TextView) findViewById(R.id.tv_model_height);
        tv_model[4] = (TextView) findViewById(R.id.tv_model_weight);
        tv_size_contrast = (TextView) findViewById(R.id.tv_size_contrast);
        tv_price_status = findViewById(R.id.tv_price_status);
        //给文字加下划线
        tv_size_contrast.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_size_contrast.getPaint().setAntiAlias(true);   // 抗锯齿
        // 起拍价
        tv_start_price = (TextView) findViewById(R.id.tv_start_price);
        //给文字加下划线
        tv_model_data.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_model_data.getPaint().setAntiAlias(true);   // 抗锯齿
        // 瑕疵
        tv_auction_product_size = (TextView) findViewById(R.id.tv_auction_product_size);
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right_top = (TextView) findViewById(R.id.tv_right_top);
        tv_auction_bottom_offer = (TextView) findViewById(R.id.tv_auction_bottom_offer);
        tv_bid_ranking_bottom_blank = (TextView) findViewById(R.id.tv_bid_ranking_bottom_blank);
        tv_auction_flag = (TextView) findViewById(R.id.tv_auction_flag);
        tv_logistic_notice = (LinkTextView) findViewById(R.id.tv_logistic_notice);
        tv_flaw_content = (TextView) findViewById(R.id.tv_flaw_content);
        tv_flaw_top_content = (TextView) findViewById(R.id.tv_flaw_top_content);
        tv_original_price = (TextView) findViewById(R.id.tv_original_price);
        //底部出价
        et_auction_offer_price = (EditText) findViewById(R.id.et_auction_offer_price);
        ll_model_data = (LinearLayout) findViewById(R.id.ll_model_data);
        ll_auction_bottom_offer = (LinearLayout) findViewById(R.id.ll_auction_bottom_offer);
        ll_love = (LinearLayout) findViewById(R.id.ll_love);
        iv_love = findViewById(R.id.iv_love);
        tv_love = findViewById(R.id.tv_love);
        //网页跳转
        webView = (WebView) findViewById(R.id.webView);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_auction_status = (RelativeLayout) findViewById(R.id.rl_auction_status);
        rl_auction_status_top = findViewById(R.id.rl_auction_status_top);
        rl_bid_ranking = (RelativeLayout) findViewById(R.id.rl_bid_ranking);
        rl_auction_notice = (RelativeLayout) findViewById(R.id.rl_auction_notice);
        rl_auction_original_price = (RelativeLayout) findViewById(R.id.rl_auction_original_price);

        //发货须知
        rl_auction_shipment_notice = findViewById(R.id.rl_auction_shipment_notice);
        //按钮
        iv_service = (ImageView) findViewById(R.id.iv_service);
        iv_shoppingCart = (ImageView) findViewById(R.id.iv_shoppingCart);
        iv_timerTask = (ImageView) findViewById(R.id.iv_timerTask);
        iv_timerTask_top = findViewById(R.id.iv_timerTask_top);
        iv_share = findViewById(R.id.iv_share);
        //底部出价按钮
        iv_auction_offer_price = (ImageView) findViewById(R.id.iv_auction_offer_price);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_auction_status = (TextView) findViewById(R.id.tv_auction_status);
        tv_time_top = findViewById(R.id.tv_time_top);
        tv_auction_status_top = findViewById(R.id.tv_auction_status_top);

        tv_buy_bottom = (TextView) findViewById(R.id.tv_buy_bottom);
        tv_deposit_price = (TextView) findViewById(R.id.tv_deposit_price);
        tv_auction_cycle = (TextView) findViewById(R.id.tv_auction_cycle);
        tv_price_increase = (TextView) findViewById(R.id.tv_price_increase);
        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        //滚动监听
        scrollView = (ObservableScrollView) findViewById(R.id.scrollView);
        //轮播图
        vp_banner = findViewById(R.id.vp_banner);
        recycler_sign = findViewById(R.id.recycler_sign);
        recyclerView_bid_ranking = findViewById(R.id.recyclerView_bid_ranking);
        recyclerView_product_info = findViewById(R.id.recyclerView_product_info);
        recyclerView_product_info.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        recyclerView_flaw_images = findViewById(R.id.recyclerView_flaw_images);
        recyclerView_bid_ranking.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        recyclerView_flaw_images.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
        //商品款式与名称
        tv_product_brand = (TextView) findViewById(R.id.tv_product_brand);
        tv_product_name = (TextView) findViewById(R.id.tv_product_name);

        tv_goods_price = (TickerView) findViewById(R.id.tv_goods_price);
        // The ticker animates the price between characters of its default US currency list; with
        // the 600 ms duration a pushed price rolls into place.
        tv_goods_price.setCharacterList(TickerUtils.getDefaultListForUSCurrency());  //设置字符集
        tv_goods_price.setTypeface(Typeface.DEFAULT);
        tv_goods_price.setAnimationDuration(600L);
        tv_goods_price.setGravity(Gravity.START);
    }

    /**
     * 滚动监听器
     */
    @Override
    public void onScroll(ObservableScrollView scrollView, int x, int y, int oldX, int oldY) {
        //获得2个布局在窗口中的位置
        int[] location = new int[2];
        int[] topLocation = new int[2];
        // getLocationInWindow fills [x, y]; only y is compared.
        rl_auction_status.getLocationInWindow(location);
        rl_auction_status_top.getLocationInWindow(topLocation);
        //判断详情布局有没有到达title的位置
        if (location[1] < topLocation[1]) {
            rl_auction_status_top.setVisibility(View.VISIBLE);
        } else {
            rl_auction_status_top.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Login (101) returning result 1, any screen returning 2, or the deposit screen (102)
        // returning 401 all lead to a reload. Only the deposit case first stores the returned
        // token, which toVerificationAuction then uses.
        if(requestCode == 101 && resultCode == 1){
            initData();
        }else if(resultCode == 2){
            initData();
        }else if(requestCode == 102 && resultCode == 401){
            // The token has to be set before initData, because toVerificationAuction keeps an
            // existing token and otherwise reads the server's value.
            auction_token=data.getStringExtra("auction_token");
            initData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Gives result code 201 to the screen that opened this one.
        setResult(201);
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if(activityManager != null){
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(info);
            // Glide's memory cache is cleared only when the system reports low memory.
            if(info.lowMemory){
                Glide.get(this).clearMemory();
            }
        }
        if(auctionRemindDialog != null){
            auctionRemindDialog.dismiss();
        }
        if(waitDialog != null){
            waitDialog.dismiss();
        }
        if(socket != null){
            // Listeners are removed by event name and instance before disconnecting, so a late
            // event cannot post to the handler of a finished page.
            socket.off("error",onErrorMessage);
            socket.off("connect",onConnectMessage);
            socket.off("connecting",onConnectingMessage);
            socket.off("disconnect",onDisconnectMessage);
            socket.off("new_bid",onNewBid);
            socket.off("auction_closed",onAuctionClosed);
            socket.disconnect();
        }
        // All three timers are stopped. Otherwise their background threads would keep posting
        // countdown messages that touch views of a destroyed activity.
        if(finalTimer != null){
            try {
                finalTask.cancel();
                finalTimer.cancel();
            }catch (Exception e){

            }
        }
        if(preFinishTimer != null){
            try {
                preFinishTimerTask.cancel();
                preFinishTimer.cancel();
            }catch (Exception e){

            }
        }
        if(timerClock != null){
            try {
                timerTask.cancel();
                timerClock.cancel();
            }catch (Exception e){

            }
        }
    }

}
