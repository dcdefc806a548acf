/*
 * Shows one presale order, fetched by the id passed in the launching Intent, and sends the user on
 * to product detail, customer service, the notice screen, final payment or the final order.
 * onCreate reads the id, binds the views, queues a GET request through the shared Volley queue and
 * attaches click listeners. The response is parsed into presellOrderDetailBean, which the later
 * click handlers and the countdown all read. For status "arrival", a Timer posts message 101 to
 * the main-thread handler every second to refresh the remaining payment time until the deadline
 * passes. onDestroy cancels both timer objects.
 */
package com.brisatix.android.view.activity.presell;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brisatix.android.R;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.GenerateTransactionBean;
import com.brisatix.android.bean.PresellOrderDetailBean;
import com.brisatix.android.utils.DateUtils;
import com.brisatix.android.utils.ErrorUtils;
import com.brisatix.android.utils.MathUtils;
import com.brisatix.android.utils.SingleRequestQueue;
import com.brisatix.android.utils.ToastUtils;
import com.brisatix.android.utils.UpdateUI;
import com.brisatix.android.utils.VolleyHelper;
import com.brisatix.android.view.activity.ConfirmOrderNewSendNeedKnowActivity;
import com.brisatix.android.view.activity.DetailActivity;
import com.brisatix.android.view.activity.customer.CustomerNeedKnowActivity;
import com.brisatix.android.view.activity.productOrder.OrderDetailActivity;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class PresellOrderDetailActivity extends AppCompatActivity {

    private LinearLayout ll_back;
    private LinearLayout ll_product_info;
    private LinearLayout ll_bottom_content;
    private RelativeLayout rl_notice;
    private RelativeLayout rl_arrival_time;
    private RelativeLayout rl_ship_price;
    private TextView tv_goods_brand,tv_goods_name,tv_goods_size,tv_goods_number,tv_goods_price,
            tv_order_status,tv_to_pay,tv_order_notice,tv_deposit_price,
            tv_presell_order_code,tv_presell_wait_pay_price,tv_presell_ship_price,tv_create_time,tv_arrival_time,
            tv_presell_last_time,tv_presell_wait_pay_price_title,tv_presell_ship_price_title;
    private ScrollView scrollView;
    private ImageView iv_customer,iv_goods_image,iv_logo;
    /**
     * Order id taken from the launching Intent. It forms the detail request URL and is forwarded
     * to the customer-service, notice and payment screens.
     */
    private String order_id;

    /**
     * Created only in the "arrival" branch of the response, so both stay null for other statuses.
     * The countdown's expiry branch and onDestroy therefore null-check them before cancelling.
     */
    private Timer activityTimer;
    private TimerTask activityTimerTask;
    /**
     * Null until the detail response arrives, so click handlers that read it must guard against
     * taps made while loading.
     */
    private PresellOrderDetailBean presellOrderDetailBean;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_presell_order_detail);
        UpdateUI.setMiuiStatusBarDarkMode(this,true);

        // getData has to run first because initData builds the request URL from order_id. initView
        // has to run before the response can arrive, since the response listener writes straight
        // into the bound views.
        getData();
        initView();
        initData();
        initListener();

    }

    private void initView(){
        ll_back = findViewById(R.id.ll_back);
        ll_product_info = findViewById(R.id.ll_product_info);
        ll_bottom_content = findViewById(R.id.ll_bottom_content);
        rl_notice = findViewById(R.id.rl_notice);
        rl_arrival_time = findViewById(R.id.rl_arrival_time);
        rl_ship_price = findViewById(R.id.rl_ship_price);

        tv_presell_last_time = findViewById(R.id.tv_presell_last_time);
        tv_presell_wait_pay_price_title = findViewById(R.id.tv_presell_wait_pay_price_title);
        tv_presell_ship_price_title = findViewById(R.id.tv_presell_ship_price_title);

        tv_order_status = findViewById(R.id.tv_order_status);
        tv_goods_brand = findViewById(R.id.tv_goods_brand);
        tv_goods_name = findViewById(R.id.tv_goods_name);
        tv_goods_size = findViewById(R.id.tv_goods_size);
        tv_goods_number = findViewById(R.id.tv_goods_number);
        tv_goods_price = findViewById(R.id.tv_goods_price);
        tv_to_pay = findViewById(R.id.tv_to_pay);
        tv_order_notice = findViewById(R.id.tv_order_notice);
        tv_deposit_price = findViewById(R.id.tv_deposit_price);

        tv_presell_order_code = findViewById(R.id.tv_presell_order_code);
        tv_presell_wait_pay_price = findViewById(R.id.tv_presell_wait_pay_price);
        tv_presell_ship_price = findViewById(R.id.tv_presell_ship_price);
        tv_create_time = findViewById(R.id.tv_create_time);
        tv_arrival_time = findViewById(R.id.tv_arrival_time);
        scrollView = findViewById(R.id.scrollView);

        iv_goods_image = findViewById(R.id.iv_goods_image);
        iv_customer = findViewById(R.id.iv_customer);
        iv_logo = findViewById(R.id.iv_logo);
    }

    private void initListener(){
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ll_product_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps made before the detail response has filled the bean.
                if (presellOrderDetailBean == null) {
                    return;
                }
                Intent intent = new Intent(PresellOrderDetailActivity.this, DetailActivity.class);
                intent.putExtra("product_id",presellOrderDetailBean.getPreorder().getProduct_id());
                startActivity(intent);
            }
        });

        iv_customer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any exception while building the extras, including a null bean before the
                // response arrives, is caught, and the tap then does nothing.
                try {
                    Intent intent = new Intent(PresellOrderDetailActivity.this, CustomerNeedKnowActivity.class);
                    intent.putExtra("type", "preOrderLink");
                    intent.putExtra("order_id", order_id);
                    intent.putExtra("order_code", presellOrderDetailBean.getPreorder().getCode());
                    intent.putExtra("order_create_time", presellOrderDetailBean.getPreorder().getCreated_at());
                    intent.putExtra("order_status", presellOrderDetailBean.getPreorder().getStatus());
                    intent.putExtra("order_count", presellOrderDetailBean.getPreorder().getDeposit());
                    startActivity(intent);
                } catch (Exception e) {

                }
            }
        });

        rl_notice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presellOrderDetailBean == null) {
                    return;
                }
                Intent intent = new Intent(PresellOrderDetailActivity.this, ConfirmOrderNewSendNeedKnowActivity.class);
                // Packs the preorder into a cart-item bean so the notice screen can show it like a
                // cart line. The order id goes in the inventory slot, and the deposit is used as
                // the selling price against the product price as the original price. The
                // is_presell flag marks this case for the receiving screen.
                GenerateTransactionBean.ActivityCartItemListBean.CartItemsBean cartItemsBean = new GenerateTransactionBean.ActivityCartItemListBean.CartItemsBean();
                cartItemsBean.setInventory_id(order_id);
                cartItemsBean.setProduct_image(presellOrderDetailBean.getPreorder().getProduct_cover_image());
                cartItemsBean.setBrand_name(presellOrderDetailBean.getPreorder().getProduct_brand());
                cartItemsBean.setProduct_name(presellOrderDetailBean.getPreorder().getProduct_name());
                cartItemsBean.setSize_value(presellOrderDetailBean.getPreorder().getProduct_size());
                cartItemsBean.setQuantity(presellOrderDetailBean.getPreorder().getQuantity());
                cartItemsBean.setOrigin_price(presellOrderDetailBean.getPreorder().getProduct_price());
                cartItemsBean.setSelling_price(presellOrderDetailBean.getPreorder().getDeposit());
                intent.putExtra("is_presell",true);
                intent.putExtra("cartItemsBean",cartItemsBean);
                startActivity(intent);
            }
        });
    }

    /**
     * Created during activity construction on the main thread, so messages posted from the Timer's
     * background thread are handled on the UI thread, where the views may be touched. Message 101
     * is sent only by the timer started in the "arrival" branch, after the bean is set, so the
     * bean is non-null here.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            //定时器
            if (msg.what == 101) {
                // While the deadline is still ahead, the remaining gap (last_pay_at minus now) is
                // formatted by DateUtils.changeSpaceActivity and shown after the label. Once now
                // reaches or passes last_pay_at, including the exact-equal case, the else branch
                // runs instead.
                if (presellOrderDetailBean.getPreorder().getLast_pay_at() > DateUtils.getTime_Now()){
                    String remainingTime = DateUtils.changeSpaceActivity(presellOrderDetailBean.getPreorder().getLast_pay_at() - DateUtils.getTime_Now());
                    tv_presell_last_time.setVisibility(View.VISIBLE);
                    tv_presell_last_time.setText("剩余付款时间：" + remainingTime);
                }else {
                    tv_presell_last_time.setVisibility(View.GONE);
                    tv_presell_last_time.setText("");
                    if (activityTimer != null) {
                        activityTimer.cancel();
                    }
                    if (activityTimerTask != null) {
                        activityTimerTask.cancel();
                    }
                }
            }
        }
    };

    private void initData(){
        // GET for the order detail, using headers from VolleyHelper. Both listeners run on the
        // main thread, so they can update views directly.
        StringRequest request = new StringRequest(Request.Method.GET, API.Presell_Orders_Detail(order_id), new Response.Listener<String>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(String response) {
                Gson gson = new Gson();
                // Every field below is read through getPreorder(), so the response must contain a
                // preorder object.
                presellOrderDetailBean = gson.fromJson(response,PresellOrderDetailBean.class);
                //填充数据
                Glide.with(PresellOrderDetailActivity.this).load(presellOrderDetailBean.getPreorder().getProduct_cover_image()).into(iv_goods_image);
                tv_goods_brand.setText(presellOrderDetailBean.getPreorder().getProduct_brand());
                tv_goods_name.setText(presellOrderDetailBean.getPreorder().getProduct_name());
                tv_goods_size.setText("尺码: " + presellOrderDetailBean.getPreorder().getProduct_size());
                tv_goods_number.setText("数量: " + presellOrderDetailBean.getPreorder().getQuantity());
                // Puts the deposit and the product price on one line. Each raw amount goes through
                // MathUtils.getMoney and then getMonetWithComma before the ¥ prefix is added.
                tv_goods_price.setText("定金金额：¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(presellOrderDetailBean.getPreorder().getDeposit())) + "        商品金额：¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(presellOrderDetailBean.getPreorder().getProduct_price())));
                tv_deposit_price.setText("¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(presellOrderDetailBean.getPreorder().getDeposit())));

                tv_create_time.setText(DateUtils.timedate(presellOrderDetailBean.getPreorder().getCreated_at()));
                tv_arrival_time.setText("预计" + presellOrderDetailBean.getPreorder().getPreorder_shipping_notice());

                tv_presell_order_code.setText(presellOrderDetailBean.getPreorder().getCode());
                // Freight arrives as a string. When MathUtils.isNumber accepts it, for example
                // "1500", it is parsed to 1500 and formatted like the other amounts with a ¥
                // prefix. Otherwise the string itself is shown without a prefix.
                if (MathUtils.isNumber(presellOrderDetailBean.getPreorder().getFreight())){
                    tv_presell_ship_price.setText("¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(Integer.parseInt(presellOrderDetailBean.getPreorder().getFreight()))));
                }else {
                    tv_presell_ship_price.setText(presellOrderDetailBean.getPreorder().getFreight());
                }

                tv_presell_wait_pay_price.setText("¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(presellOrderDetailBean.getPreorder().getLast_price())));

                if (presellOrderDetailBean.getPreorder().getStatus().equals("presell_arrival")){
                    tv_to_pay.setVisibility(View.VISIBLE);
                }

                // Sets status-specific text, visibility and button actions. The title and notice
                // chosen here can be replaced just below by status_display.
                switch (presellOrderDetailBean.getPreorder().getStatus()){
                    //已支付定金，等待到货
                    case "paid":
                        tv_order_status.setText("已支付定金");
                        tv_presell_last_time.setVisibility(View.GONE);
                        tv_order_notice.setText("等待商品到货中，预计到货时间" + presellOrderDetailBean.getPreorder().getPreorder_shipping_notice());
                        tv_to_pay.setVisibility(View.GONE);
                        break;
                    //商品已到货：开始尾款付款倒计时，显示支付尾款按钮
                    case "arrival":
                        tv_order_status.setText("商品已到货，请支付尾款");
                        tv_order_notice.setText("商品已到货，请在规定的时间内完成尾款支付并生成最终订单");
                        tv_presell_last_time.setVisibility(View.VISIBLE);

                        activityTimer =new Timer();
                        activityTimerTask =new TimerTask() {
                            @Override
                            public void run() {
                                handler.sendEmptyMessage(101);
                            }
                        };
                        // A zero delay makes the first tick show the remaining time at once. Each
                        // later tick follows 1000 ms after the previous one.
                        activityTimer.schedule(activityTimerTask,0,1000);

                        tv_to_pay.setVisibility(View.VISIBLE);
                        tv_to_pay.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                toPay();
                            }
                        });

                        break;
                    //已完成：有最终订单时可跳转至订单详情
                    case "complete":
                        tv_order_status.setText("已完成");
                        tv_order_notice.setText("订单已完成");
                        tv_presell_last_time.setVisibility(View.GONE);
                        tv_to_pay.setVisibility(View.GONE);
                        tv_presell_wait_pay_price_title.setText("已支付尾款金额");
                        tv_presell_ship_price_title.setText("已支付运费金额");
                        // The button is reused as a link to the final order only when the server
                        // returned an order id. Otherwise it stays hidden, as set above.
                        if (presellOrderDetailBean.getPreorder().getOrder_id() != null){
                            tv_to_pay.setVisibility(View.VISIBLE);
                            tv_to_pay.setText("查看订单详情");
                            tv_to_pay.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    toOrderDetail();
                                }
                            });

                        }
                        break;
                    //已取消
                    case "cancel":
                        tv_order_status.setText("订单已取消");
                        tv_order_notice.setText("");
                        tv_presell_last_time.setVisibility(View.GONE);
                        tv_to_pay.setVisibility(View.GONE);
                        tv_presell_wait_pay_price_title.setText("未支付尾款金额");
                        tv_presell_ship_price_title.setText("未支付运费金额");
                        break;

                    // Any other status hides the pay button and countdown, along with the
                    // arrival-time and freight rows.
                    default: tv_to_pay.setVisibility(View.GONE);
                        tv_presell_last_time.setVisibility(View.GONE);
                        rl_arrival_time.setVisibility(View.GONE);
                        rl_ship_price.setVisibility(View.GONE);
                }

                // A non-null status_display always overrides the title set by the switch. An empty
                // description hides the notice, and a null status_display hides it too, so
                // switch-set notice text shows only when the server supplies a non-empty
                // description. For example, "paid" with a description of "" shows the server title
                // and no notice.
                if (presellOrderDetailBean.getPreorder().getStatus_display() != null){
                    tv_order_status.setText(presellOrderDetailBean.getPreorder().getStatus_display().getTitle());
                    if ("".equals(presellOrderDetailBean.getPreorder().getStatus_display().getDescription())){
                        tv_order_notice.setVisibility(View.GONE);
                    }else {
                        tv_order_notice.setVisibility(View.VISIBLE);
                        tv_order_notice.setText(presellOrderDetailBean.getPreorder().getStatus_display().getDescription());
                    }
                }else {
                    tv_order_notice.setVisibility(View.GONE);
                }

                Glide.with(PresellOrderDetailActivity.this).load(presellOrderDetailBean.getPreorder().getLogo_path()).into(iv_logo);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure, the views keep their layout defaults and the bean stays null.
                ToastUtils.showToast(PresellOrderDetailActivity.this,ErrorUtils.getErrorMessage(error));
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Supplies the request headers from VolleyHelper.
                return VolleyHelper.getHeaders(PresellOrderDetailActivity.this);
            }
        };

        // Uses the shared queue from SingleRequestQueue rather than a queue created per request.
        SingleRequestQueue.getRequestQueue(this).add(request);
    }

    private void toOrderDetail(){
        Intent intent = new Intent(PresellOrderDetailActivity.this,OrderDetailActivity.class);
        // Reached only from the "complete" branch, after a non-null order id has been checked.
        intent.putExtra("order_id",presellOrderDetailBean.getPreorder().getOrder_id());
        startActivity(intent);
    }


    private void toPay(){
        Intent intent = new Intent(PresellOrderDetailActivity.this, PresellConfirmOrderActivity.class);
        // Hands the presale order id, not a final-order id, to the confirm screen.
        intent.putExtra("order_id",order_id);
        startActivity(intent);
    }


    private void getData() {
        // Null if the launching Intent carries no "order_id" extra; the request URL is then built
        // with null.
        order_id = getIntent().getStringExtra("order_id");
    }


    @Override
    protected void onResume() {
        super.onResume();
        // onResume and onPause report each page session to the analytics SDK as a pair.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so no more 101 messages reach the handler after the activity is
        // gone.
        if (activityTimer != null) {
            activityTimer.cancel();
        }
        if (activityTimerTask != null) {
            activityTimerTask.cancel();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates to the superclass, because no result is handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
