/*
 * Shows the details of one auction order for the signed-in user. The auction id comes from the
 * launching intent, and an automatic pull-to-refresh starts the first load. initData sends a
 * Volley GET for the order detail, parses the whole body into an AuctionProductsBean and hands it
 * to setData, which fills the views according to the auction status and deposit status. After each
 * successful load, notifyMessages acknowledges the notification that opened the screen, if there
 * was one. The auctionProductsBean field is replaced on every response, and the click handlers
 * read whatever copy it currently holds.
 */
package com.brisatix.android.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import com.brisatix.android.adapter.auctionInsideRecyclerViewAdapter.AuctionFlawImageRecyclerViewAdapter;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.AuctionConfirmPayDepositBean;
import com.brisatix.android.bean.NotificationMessagesBean;
import com.brisatix.android.bean.OrderBean;
import com.brisatix.android.utils.DateUtils;
import com.brisatix.android.utils.ErrorUtils;
import com.brisatix.android.utils.MathUtils;
import com.brisatix.android.utils.SPCacheUtils;
import com.brisatix.android.utils.SingleRequestQueue;
import com.brisatix.android.utils.ToastUtils;
import com.brisatix.android.utils.UpdateUI;
import com.brisatix.android.utils.VolleyHelper;
import com.brisatix.android.view.activity.productOrder.OrderDetailActivity;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Every view is looked up once in initView. auctionProductsBean is the single model that setData,
 * setSpecialNote and the click listeners all read.
 */
public class AuctionOrderDetailActivity extends AppCompatActivity {
    private LinearLayout ll_back;
    private RelativeLayout rl_notice;
    private TextView tv_order_status;
    private TextView tv_goods_brand;
    private TextView tv_goods_name;
    private TextView tv_goods_size;
    private TextView tv_goods_number;
    private TextView tv_goods_price;
    private ImageView iv_goods_image;
    private TextView tv_to_pay;
    private TextView tv_bottom_look_order;
    private TextView tv_price_status;
    private TextView tv_order_price_status;
    private TextView tv_auction_deposit;
    private TextView tv_auction_over_time;
    private TextView tv_now_price;
    private TextView tv_my_bid;
    private TextView tv_auction_status;
    private TextView tv_auction_deposit_status;
    private TextView tv_my_bid_price;
    private TextView tv_flaw_content;
    private RecyclerView recyclerView_flaw_images;
    private TextView tv_auction_serial_number;
    private ScrollView scrollView;
    private SmartRefreshLayout refreshLayout;
    /**
     * Starts as the serializable "auctionProductsBean" extra, which may be null. Each successful
     * detail response replaces it, so handlers act on the most recently fetched data.
     */
    private OrderBean.AuctionProductsBean auctionProductsBean;
    /**
     * Sent as the query parameter of the detail request and passed to the notice screen. getData
     * closes the activity when the intent does not carry it.
     */
    private String auction_id;
    private LinearLayout ll_auction_order_product;
    private LinearLayout ll_notice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auction_order_detail);
        UpdateUI.setMiuiStatusBarDarkMode(this,true);
        // Must run first so that auction_id is set before the refresh below fires and builds its
        // request URL.
        getData();
        initView();
        // Listeners must be registered before autoRefresh is called, because the refresh callback
        // is what starts the first initData request.
        initListener();
        //autoRefresh: 自动刷新,与用户下拉刷新一样的效果,
        // 而且可以指定延迟多少毫秒才开启平滑滚动动画。
        refreshLayout.autoRefresh(100);
    }

    private void initView() {
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        //关闭越界回弹
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setDisableContentWhenLoading(false);//是否在加载的时候禁止列表的操作
        refreshLayout.setHeaderTriggerRate(0.7f);//触发刷新距离与Header高度的比率
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_auction_order_product = (LinearLayout) findViewById(R.id.ll_auction_order_product);
        ll_notice = (LinearLayout) findViewById(R.id.ll_notice);
        rl_notice = (RelativeLayout) findViewById(R.id.rl_notice);
        tv_order_status = (TextView) findViewById(R.id.tv_order_status);
        tv_goods_brand = (TextView) findViewById(R.id.tv_goods_brand);
        tv_goods_name = (TextView) findViewById(R.id.tv_goods_name);
        tv_goods_size = (TextView) findViewById(R.id.tv_goods_size);
        tv_goods_number = (TextView) findViewById(R.id.tv_goods_number);
        tv_goods_price = (TextView) findViewById(R.id.tv_goods_price);
        tv_to_pay = (TextView) findViewById(R.id.tv_to_pay);
        tv_bottom_look_order = (TextView) findViewById(R.id.tv_bottom_look_order);
        tv_price_status = (TextView) findViewById(R.id.tv_price_status);
        tv_order_price_status = (TextView) findViewById(R.id.tv_order_price_status);
        tv_auction_deposit = (TextView) findViewById(R.id.tv_auction_deposit);
        tv_auction_over_time = (TextView) findViewById(R.id.tv_auction_over_time);
        tv_now_price = (TextView) findViewById(R.id.tv_now_price);
        tv_my_bid = (TextView) findViewById(R.id.tv_my_bid);
        tv_auction_status = (TextView) findViewById(R.id.tv_auction_status);
        tv_auction_deposit_status = (TextView) findViewById(R.id.tv_auction_deposit_status);
        tv_my_bid_price = (TextView) findViewById(R.id.tv_my_bid_price);
        tv_flaw_content = (TextView) findViewById(R.id.tv_flaw_content);

        recyclerView_flaw_images = (RecyclerView) findViewById(R.id.recyclerView_flaw_images);
        // A horizontal manager lays the flaw photos out in one row that scrolls sideways.
        recyclerView_flaw_images.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
        tv_auction_serial_number = (TextView) findViewById(R.id.tv_auction_serial_number);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        iv_goods_image = (ImageView) findViewById(R.id.iv_goods_image);

    }

    /**
     * Rebuilds the flaw section from the current bean. The text is cleared, then each description
     * is appended with a trailing newline, so ["scratch","stain"] becomes "scratch\nstain\n".
     */
    private void setSpecialNote() {
        // append accumulates text, so without this reset every refresh would add the descriptions
        // again beneath the old ones.
        tv_flaw_content.setText("");
        List<String> list = auctionProductsBean.getFlaw_desc();
        if (list != null && list.size() > 0){
            for (int i = 0; i < list.size(); i++) {
                tv_flaw_content.append(list.get(i)+"\n");
            }
        }

        List<AuctionConfirmPayDepositBean.FlawImagesBean> list_image= auctionProductsBean.getFlaw_images();
        // A fresh adapter is built on each call and replaces the previous one, so photos from an
        // earlier response do not linger.
        AuctionFlawImageRecyclerViewAdapter auctionFlawImageRecyclerViewAdapter = new AuctionFlawImageRecyclerViewAdapter(list_image,this);
        recyclerView_flaw_images.setAdapter(auctionFlawImageRecyclerViewAdapter);
    }

    private void initListener() {
        // Both a manual pull and the autoRefresh in onCreate arrive here, so every reload of the
        // page goes through initData.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                initData();
            }


        });

        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Opens the auction's own detail page, using the id from the fetched bean rather than the
        // intent's auction_id.
        ll_auction_order_product.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AuctionOrderDetailActivity.this,AuctionDetailActivity.class);
                intent.putExtra("auction_id",auctionProductsBean.getId());
                startActivity(intent);
            }
        });

        // setData makes this button visible only for an order the user won that is unpaid and
        // still inside its payment window. The handler passes the product fields and the deal
        // price to the confirmation screen.
        tv_to_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AuctionOrderDetailActivity.this, AuctionOrderConfirmOrderActivity.class);
                intent.putExtra("auction_id",auctionProductsBean.getId());
                intent.putExtra("product_cover_image",auctionProductsBean.getProduct_cover_image());
                intent.putExtra("product_brand",auctionProductsBean.getProduct_brand());
                intent.putExtra("product_name",auctionProductsBean.getProduct_name());
                // The amount passed on is the final deal price, not the current price.
                intent.putExtra("product_amount",auctionProductsBean.getDeal_price());
                // The size may be absent, as the order list's size label allows.
                intent.putExtra("product_size",auctionProductsBean.getProduct_size() == null ? "" : auctionProductsBean.getProduct_size().getValue());
                intent.putExtra("product_quantity",auctionProductsBean.getProduct_quantity());
                startActivity(intent);
            }
        });

        // Opens the shipping-notice screen with the auction's status, price and product fields. If
        // reading the bean throws, for example because the size is absent, the exception is caught
        // and the click does nothing.
        rl_notice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(AuctionOrderDetailActivity.this,AuctionSendNeedKnowActivity.class);
                    intent.putExtra("auction_id",auction_id);
                    intent.putExtra("auction_status",auctionProductsBean.getStatus());
                    intent.putExtra("auction_current_price", auctionProductsBean.getCurrent_price());
                    intent.putExtra("product_name",auctionProductsBean.getProduct_name());
                    intent.putExtra("product_brand",auctionProductsBean.getProduct_brand());
                    intent.putExtra("product_size",auctionProductsBean.getProduct_size().getValue());
                    intent.putExtra("cover_image",auctionProductsBean.getProduct_cover_image());
                    startActivity(intent);
                }catch (Exception e){

                }

            }
        });
    }

    /**
     * Requests the order detail with auction_id in the query string, and VolleyHelper supplies the
     * headers. On success it renders the data and acknowledges any notification. On failure it
     * hides the content and shows a toast with the message from ErrorUtils.
     */
    private void initData() {
        RequestQueue queue = SingleRequestQueue.getRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, API.Auction_Order_Detail + "?auction_id=" + auction_id,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Volley can deliver a response after the user has left the screen. When
                        // the activity is destroyed or finishing, the response is ignored and no
                        // views are touched.
                        if (isDestroyed() || isFinishing()){

                        }else {
                            // The refresh animation is closed only if it is running;
                            // finishRefresh(100) waits 100 ms before closing it.
                            if (refreshLayout.getState() == RefreshState.Refreshing)
                                refreshLayout.finishRefresh(100);
                            // The content becomes visible only after a successful load. The error
                            // path uses INVISIBLE rather than GONE, so the layout keeps its space.
                            scrollView.setVisibility(View.VISIBLE);
                            Gson gson = new Gson();
                            // The whole response body is the bean itself, with no wrapper object
                            // around it.
                            auctionProductsBean = gson.fromJson(response,OrderBean.AuctionProductsBean.class);
                            setData();
                            // This runs after every successful load, so each refresh resends the
                            // acknowledgment when the screen was opened from a notification.
                            notifyMessages();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (isDestroyed() || isFinishing()){

                        }else {
                            if (refreshLayout.getState() == RefreshState.Refreshing)
                                refreshLayout.finishRefresh(100);
                            scrollView.setVisibility(View.INVISIBLE);
                            String message = ErrorUtils.getErrorMessage(error);
                            Toast.makeText(AuctionOrderDetailActivity.this, ""+message, Toast.LENGTH_SHORT).show();
                        }

                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                return VolleyHelper.getHeaders(AuctionOrderDetailActivity.this);
            }
        };
        // If the helper returns no queue, the request is never sent and neither callback runs.
        if (queue != null) {
            queue.add(stringRequest);
        }
    }

    /**
     * Runs only when the intent carries a "notify_data" bean with a non-null ukey. It posts that
     * bean as a sticky EventBus event, then POSTs msg_ukey and msg_type "order" to the confirm
     * endpoint. Both the response and any error are ignored.
     */
    private void notifyMessages() {
        Intent intent1 = getIntent();

        NotificationMessagesBean.DataBean.ListBean dataBean = (NotificationMessagesBean.DataBean.ListBean)intent1.getSerializableExtra("notify_data");
        if (dataBean != null) {
            String notify_id = dataBean.getUkey();
            if (notify_id != null) {
                RequestQueue requestQueue = SingleRequestQueue.getRequestQueue(this);
                // Being sticky, the event also reaches subscribers that register after this post.
                EventBus.getDefault().postSticky(dataBean);
                StringRequest request = new StringRequest(Request.Method.POST,
                        API.Notification_Confirm_Messages, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {


                    }

                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {

                        return VolleyHelper.getHeaders(AuctionOrderDetailActivity.this);
                    }

                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("msg_ukey", notify_id);
                        params.put("msg_type", "order");
                        return params;
                    }
                };
                requestQueue.add(request);
            }
        }
    }

    /**
     * Fills the common fields first, then the status switch, then the deposit switch, then the
     * flaw section. The status branches overwrite tv_goods_price and tv_now_price, so they must
     * come after the defaults set here.
     */
    private void setData(){

        Glide.with(this).load(auctionProductsBean.getProduct_cover_image()).into(iv_goods_image);

        tv_goods_brand.setText(auctionProductsBean.getProduct_brand());
        tv_goods_name.setText(auctionProductsBean.getProduct_name());
        tv_goods_size.setText("尺码: "+(auctionProductsBean.getProduct_size() == null ? "" : auctionProductsBean.getProduct_size().getValue()));
        tv_goods_number.setText("数量: "+auctionProductsBean.getProduct_quantity());
        // The default is the current price. Presale replaces it with the start price, and the
        // finish branches replace it with the deal price.
        tv_goods_price.setText("¥"+ MathUtils.getMonetWithComma(MathUtils.getMoney(auctionProductsBean.getCurrent_price())));

        tv_auction_deposit.setText("¥"+MathUtils.getMonetWithComma(MathUtils.getMoney(auctionProductsBean.getDeposit())));
        // DateUtils turns the end-of-sale time into display text.
        tv_auction_over_time.setText(DateUtils.timedate(auctionProductsBean.getEnd_sale_time()));
        tv_now_price.setText("¥"+ MathUtils.getMonetWithComma(MathUtils.getMoney(auctionProductsBean.getCurrent_price())));
        tv_my_bid.setText("¥"+ MathUtils.getMonetWithComma(MathUtils.getMoney(auctionProductsBean.getMy_bid())));
        tv_my_bid_price.setText("我的出价：¥"+ MathUtils.getMonetWithComma(MathUtils.getMoney(auctionProductsBean.getMy_bid())));

        //拍品编号
        tv_auction_serial_number.setText(auctionProductsBean.getFlag());

        // Status strings must match exactly. A status not listed here leaves the status labels as
        // the layout or the previous refresh left them.
        switch (auctionProductsBean.getStatus()){
            case "presale":
                tv_order_status.setText("拍卖即将开始");
                tv_price_status.setText("起拍价:");
                tv_order_price_status.setText("起拍价格");
                tv_auction_status.setText("已支付保证金");
                tv_goods_price.setText("¥"+ MathUtils.getMonetWithComma(MathUtils.getMoney(auctionProductsBean.getStart_price())));
                break;
            case "starting":
                tv_order_status.setText("拍卖正在进行中");
                tv_price_status.setText("当前价:");
                tv_order_price_status.setText("当前价格");
                // A my_bid of 0 is taken to mean the user has not placed a bid.
                if (auctionProductsBean.getMy_bid() != 0){
                    tv_auction_status.setText("已出价");
                }else {
                    tv_auction_status.setText("未出价");
                }
                break;
            case "pre_finish":
                tv_order_status.setText("拍卖延时确认中");
                tv_price_status.setText("当前价:");
                tv_order_price_status.setText("当前价格");
                if (auctionProductsBean.getMy_bid() != 0){
                    tv_auction_status.setText("已出价");
                }else {
                    tv_auction_status.setText("未出价");
                }
                break;
            case "finish":
                // A finished auction has three outcomes. With a null winner, or a winner other
                // than the current user, it is shown as lost. If the current user won and the
                // order is wait_pay, a positive remaining payment time shows the pay button, while
                // 0 or less shows it as overdue. If the order is paid, a view-order button is
                // shown.
                if(auctionProductsBean.getWinner_id() != null){
                    // The winner is compared with the id stored in the cached login token, so the
                    // result depends on who is signed in on this device.
                    if (auctionProductsBean.getWinner_id().equals(SPCacheUtils.getLoginToken(this).getId())){
                        // A payment status other than wait_pay or paid leaves the status labels
                        // unchanged.
                        if (auctionProductsBean.getPayment_status().equals("wait_pay")){
                            if (auctionProductsBean.getRemainder_payment_time() > 0) {
                                tv_order_status.setText("竞拍成功 - 待支付");
                                tv_price_status.setText("成交价:");
                                tv_order_price_status.setText("成交价格");
                                tv_now_price.setText("¥"+ MathUtils.getMonetWithComma(MathUtils.getMoney(auctionProductsBean.getDeal_price())));
                                tv_auction_status.setText("等待支付");
                                tv_goods_price.setText("¥"+ MathUtils.getMonetWithComma(MathUtils.getMoney(auctionProductsBean.getDeal_price())));

                                // This is the only place the pay button is made visible.
                                tv_to_pay.setVisibility(View.VISIBLE);
                            } else {
                                tv_order_status.setText("竞拍失败 - 逾期支付");
                                tv_price_status.setText("成交价:");
                                tv_order_price_status.setText("成交价格");
                                tv_now_price.setText("¥"+ MathUtils.getMonetWithComma(MathUtils.getMoney(auctionProductsBean.getDeal_price())));
                                tv_auction_status.setText("逾期支付");
                                tv_goods_price.setText("¥"+ MathUtils.getMonetWithComma(MathUtils.getMoney(auctionProductsBean.getDeal_price())));
                            }

                        }else if (auctionProductsBean.getPayment_status().equals("paid")){
                            tv_order_status.setText("竞拍成功-已支付");
                            tv_price_status.setText("成交价:");
                            tv_order_price_status.setText("成交价格");
                            tv_now_price.setText("¥"+ MathUtils.getMonetWithComma(MathUtils.getMoney(auctionProductsBean.getDeal_price())));
                            tv_auction_status.setText("已支付");
                            tv_goods_price.setText("¥"+ MathUtils.getMonetWithComma(MathUtils.getMoney(auctionProductsBean.getDeal_price())));

                            tv_bottom_look_order.setVisibility(View.VISIBLE);

                            // The listener is attached only in the paid branch, because only a
                            // paid order has an order_id to open. Each refresh replaces the
                            // previous listener.
                            tv_bottom_look_order.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(AuctionOrderDetailActivity.this, OrderDetailActivity.class);
                                    intent.putExtra("order_id", auctionProductsBean.getOrder_id());
                                    startActivity(intent);
                                }
                            });
                        }

                    }else {
                        tv_order_status.setText("竞拍失败");
                        tv_price_status.setText("成交价:");
                        tv_order_price_status.setText("成交价格");
                        tv_now_price.setText("¥"+ MathUtils.getMonetWithComma(MathUtils.getMoney(auctionProductsBean.getDeal_price())));
                        tv_auction_status.setText("竞拍失败");
                        tv_goods_price.setText("¥"+ MathUtils.getMonetWithComma(MathUtils.getMoney(auctionProductsBean.getDeal_price())));
                    }
                }else {
                    tv_order_status.setText("竞拍失败");
                    tv_price_status.setText("成交价:");
                    tv_order_price_status.setText("成交价格");
                    tv_now_price.setText("¥"+ MathUtils.getMonetWithComma(MathUtils.getMoney(auctionProductsBean.getDeal_price())));
                    tv_auction_status.setText("竞拍失败");
                    tv_goods_price.setText("¥"+ MathUtils.getMonetWithComma(MathUtils.getMoney(auctionProductsBean.getDeal_price())));
                }
                break;
        }
        // Maps the deposit state to a label, and any unknown value clears the text. The returned
        // label also mentions that the refund arrives within three working days.
        switch (auctionProductsBean.getDeposit_status()){
            case "congeal":
                tv_auction_deposit_status.setText("已冻结");
                break;
            case "returned":
                tv_auction_deposit_status.setText("已退回(将于3个工作日内原路退回)");
                break;
            case "paid":
                tv_auction_deposit_status.setText("已支付");
                break;
            case "deducted":
                tv_auction_deposit_status.setText("已扣除");
                break;
            default:
                tv_auction_deposit_status.setText("");
                break;
        }
        // The flaw section, including its photos, is shown only when there is at least one
        // description. A null list and an empty list both hide it.
        if (auctionProductsBean.getFlaw_desc() != null){
            if (auctionProductsBean.getFlaw_desc().size() > 0){
                ll_notice.setVisibility(View.VISIBLE);
                setSpecialNote();
            }else {
                ll_notice.setVisibility(View.GONE);
            }
        }else {
            ll_notice.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the launch extras. finish() only marks the activity to close, so the rest of onCreate
     * still runs before the screen goes away.
     */
    private void getData() {
        Intent intent = getIntent();
        auction_id = intent.getStringExtra("auction_id");
        auctionProductsBean = (OrderBean.AuctionProductsBean)intent.getSerializableExtra("auctionProductsBean");

        if (auction_id == null){
            finish();
            ToastUtils.showToast(this,"未找到该拍卖订单");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking needs onResume and onPause called in pairs with the activity
        // lifecycle.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates to the superclass, so no result from a started screen is handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
