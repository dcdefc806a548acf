/*
 * Shows one trade order to its seller. It reads the order id from the launching intent and fetches
 * the order detail as JSON with a token-carrying GET. It parses the reply into a
 * TradeOrderDetailBean and then shows or hides sections of a single layout according to the
 * order's status and pending_behavior. Each load first hides the status-dependent sections through
 * goneView, after which setOrderStatus, setProductData and setOrderDetailData switch the needed
 * ones back on, so the result depends on that order. Seller actions such as withdrawing the item,
 * stopping the trade or shipping are posted with Volley and, on success, call autoRefresh to rerun
 * the same load. A Timer posts a message each second to a main-thread Handler, which redraws a
 * countdown toward the order's finish time.
 */
package com.brisatix.android.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.bertsir.zbar.QrConfig;
import cn.bertsir.zbar.QrManager;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brisatix.android.R;
import com.brisatix.android.adapter.TradeFlawImageRecyclerViewAdapter;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.AddressBean;
import com.brisatix.android.bean.TradeOrderDetailBean;
import com.brisatix.android.custom.ConfirmDialog;
import com.brisatix.android.custom.WaitDialog;
import com.brisatix.android.utils.DateUtils;
import com.brisatix.android.utils.ErrorUtils;
import com.brisatix.android.utils.MathUtils;
import com.brisatix.android.utils.OkHttpUtilHelper;
import com.brisatix.android.utils.SingleRequestQueue;
import com.brisatix.android.utils.ToastUtils;
import com.brisatix.android.utils.VolleyHelper;
import com.brisatix.android.view.activity.customer.CustomerNeedKnowActivity;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

/**
 * 进行中的交易订单详情
 */
public class TradeOrderDetailActivity extends AppCompatActivity {
    /**
     * Makes only the first load show the blocking wait dialog. Later loads go through the refresh
     * layout instead, so they skip it.
     */
    private boolean isFirstInitData = true;
    /**
     * Created once on the first load and dismissed by whichever network callback arrives first.
     */
    private WaitDialog waitDialog;


    private LinearLayout ll_back;
    private ScrollView scrollView;
    private SmartRefreshLayout refreshLayout;
    private LinearLayout ll_order_detail;
    private LinearLayout ll_return_flaw;
    private LinearLayout ll_appraisal_return_flaw;
    private LinearLayout ll_flaw_bottom;
    private LinearLayout ll_send_off_detail;//显示收货人地址
    private LinearLayout ll_to_trade_balance;//所有的款去变现户账户，确认为成交状态、
    private LinearLayout ll_settlement_data;//结算数据
    private LinearLayout ll_settlement_success_notice;//交易成功提示
    private LinearLayout ll_not_pass_reason;//审购不通过的原因
    private RelativeLayout rl_settlement_transaction_closed;//交易关闭金额
    private LinearLayout ll_bottom_cancel_sell;//常规的撤销出售
    private LinearLayout ll_send_off;//寄出终止交易
    private LinearLayout ll_feedback_logistics_information;//填写 反馈物流信息
    private LinearLayout ll_product_notice;// 寄回的商品指定要求
    private LinearLayout ll_return_address_notice;// 读取交易商品退回地址 后台特殊说明
    private LinearLayout ll_receive_notice;// 收货地址  后台特殊说明
    private LinearLayout ll_consignee_address;//填写 退回收货人地址 图标
    private LinearLayout ll_return_information;//物理退回信息
    private LinearLayout ll_return_shipping_code;//平台退回 物流信息
    private LinearLayout ll_address_empty;//收货地址空
    private LinearLayout ll_product;
    /**
     * Gets its working click handler in toShowSendOffDetail, where it opens the stop-trade
     * confirmation.
     */
    private TextView tv_cancel_sell;

    private TextView tv_order_status;//状态
    private TextView tv_order_code;//订单编号
    private TextView tv_create_time;//创建时间
    private TextView tv_send_off_time;
    private TextView tv_settlement_product_price;//结算
    private TextView tv_settlement_poundage;//结算手续费
    private TextView tv_settlement_deposit;//结算保证金
    private TextView tv_settlement_income;//结算收益
    private TextView tv_not_pass_reason;//审购不通过原因说明
    private TextView tv_settlement_transaction_closed_price;
    /**
     * Filled by showReturnAddress from return_address. tv_return_order_code_in_send_off instead
     * shows the order's own shipping_code after each successful load.
     */
    private TextView tv_return_receive_name, tv_return_receive_phone, tv_return_receive_address, tv_return_order_code, tv_return_order_code_in_send_off, tv_return_title;
    private TextView tv_product_total_price;//商品售价
    private TextView tv_deposit_price;//保证金
    private TextView tv_poundage;//手续费
    private RelativeLayout rl_send_off_time;
    private TextView tv_anticipated_revenue;//预期收益
    /**
     * tv_notice takes status_info.sub_title. tv_product_notice and tv_receive_notice take the
     * extract_info of product_info and ship_info.
     */
    private TextView tv_notice, tv_product_notice, tv_receive_notice;//通知
    private TextView tv_return_address_notice;
    private TextView tv_send_off;//寄出
    private RelativeLayout rl_product_total_price;//售卖的商品
    /**
     * Rows of the in-progress price block. Both settlement methods hide them so that only the
     * settlement figures remain on screen.
     */
    private RelativeLayout rl_deposit, rl_poundage, rl_expected_income;
    private TextView tv_receive_name, tv_receive_phone, tv_receive_address;//收获地址
    private TextView tv_consignee_name, tv_consignee_phone, tv_consignee_address;//退回的收获地址
    private ImageView iv_customer;
    /**
     * These views serve two flaw panels: one built from trade_before_blemish_info and one from
     * trade_after_blemish_info. Each panel has a title, a remark, a notice and an image grid.
     */
    private TextView tv_appraisal_return_flaw_title, tv_appraisal_flaw_text, tv_appraisal_flaw_notice, tv_return_flaw_title;
    private TextView tv_flaw_text, tv_flaw_notice;
    /**
     * Each recycler is given a three-column vertical grid and a fresh adapter whenever its panel
     * is filled.
     */
    private RecyclerView recycler_flaw_image, recycler_appraisal_flaw_image;

    //商品
    private ImageView iv_goods_image, iv_address;//商品图片 地址图标
    private ImageView iv_open;
    private TextView tv_goods_brand;//品牌
    private TextView tv_goods_name;//名字
    private TextView tv_goods_size;//尺码
    private TextView tv_goods_number;//数量
    private TextView tv_goods_price;//价格

    private TextView tv_delivery_clock;//计时相关
    private ImageView iv_qrcode;//二维码
    /**
     * Holds the tracking number, either typed by the seller or filled by the barcode scanner.
     * toSendOff refuses to post while it is empty and reads it again when the request body is
     * built.
     */
    private EditText et_order_code;//物流单号码

    /**
     * Buttons of the flaw bottom bar, which toShowSendOffDetail shows instead of the regular
     * send-off bar while blemish_communication_status is non_communication.
     */
    private TextView tv_flaw_communicate, tv_flaw_cancel_sell, tv_flaw_send_off;

    /**
     * Replaced by a freshly parsed object on every successful load and read by almost every method
     * and click handler. It is null until the first response arrives.
     */
    private TradeOrderDetailBean orderDetailBean;
    /**
     * Read once from the order_id extra. It is used in the detail and delivery URLs and passed on
     * to the customer and flaw screens, while the revoke calls use the bean's own id instead.
     */
    private String trade_order_id;
    /**
     * Each new countdown cancels the previous timer and task before creating fresh ones. A
     * successful ship, a successful stop-trade and onDestroy also cancel them.
     */
    private Timer timer;
    private TimerTask timerTask;
    /**
     * The status_info finish time, compared on each tick with DateUtils.getTime_Now(), so both
     * values must be in the same unit.
     */
    private int clock_time;
    /**
     * The no-argument Handler binds to the Looper of the thread that creates the activity, which
     * is the main thread. This lets TimerTask ticks coming from the Timer's background thread
     * reach the views through sendEmptyMessage.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Only message 101 is handled, and the task built in toSetClock sends exactly that
            // message once per second.
            if (msg.what == 101) {
                // The remaining time is clock_time minus now. For example, a finish time of 5000
                // with now at 4940 gives 60, which DateUtils.changeTime formats. At 0 or below the
                // clock view is hidden, but this branch does not stop the timer, so ticks keep
                // arriving until something cancels it.
                if (clock_time - DateUtils.getTime_Now() <= 0) {
                    //倒计时结束
                    tv_delivery_clock.setVisibility(View.GONE);
                } else {
                    String time = DateUtils.changeTime(clock_time - DateUtils.getTime_Now());
                    tv_delivery_clock.setText(time);
                }
            }
        }
    };
    /**
     * Request codes for the create-address and select-address screens, matched in
     * onActivityResult. The flaw communication screen uses the literal 100 instead.
     */
    private final int ToCreateAddress = 1, ToSelectAddress = 2;//新建地址

    /**
     * The call order matters. getData must set trade_order_id before initData builds the URL, and
     * initView must look up every view before initListener and the network callbacks use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_order_detail);

        getData();
        initView();
        initData();
        initListener();
    }

    /**
     * Reads the order id that the caller passed under the order_id key.
     */
    private void getData() {
        trade_order_id = getIntent().getStringExtra("order_id");
    }

    /**
     * Attaches the listeners that do not depend on the loaded order. Buttons that depend on the
     * order are wired later, from the load path.
     */
    private void initListener() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //订单提醒
        iv_customer.setOnClickListener(new View.OnClickListener() {
            // Opens the customer notice screen with type trade_order_detail and the order's id,
            // code, creation time and status.
            @Override
            public void onClick(View view) {
                // Any exception, such as orderDetailBean still being null before the first
                // response, is dropped, so the tap then does nothing.
                try {
                    Intent intent = new Intent(TradeOrderDetailActivity.this,
                            CustomerNeedKnowActivity.class);
                    intent.putExtra("type", "trade_order_detail");
                    intent.putExtra("trade_order_id", trade_order_id);
                    intent.putExtra("trade_order_code", orderDetailBean.getCode());
                    intent.putExtra("trade_order_create_time", orderDetailBean.getCreated_at());
                    intent.putExtra("trade_order_status", orderDetailBean.getStatus());
                    startActivity(intent);
                } catch (Exception ignored) {
                }
            }
        });
        //撤销出售
        tv_cancel_sell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        //交易结余
        ll_to_trade_balance.setOnClickListener(new View.OnClickListener() {
            // Opens the trade balance screen. The row becomes visible only for the two settled
            // statuses handled in setOrderStatus.
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TradeOrderDetailActivity.this,
                        TradeBalancesActivity.class);
                startActivity(intent);
            }
        });
        //下拉刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            // Pull-to-refresh reloads the whole order, and the response callbacks end the refresh
            // state. The autoRefresh calls made after seller actions reach initData through this
            // same listener.
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                initData();
            }
        });
        // Opens the zbar scanner, configured with a white frame and line, a torch button, a
        // success sound and recognition limited to the center of the frame. The scanned text
        // replaces the tracking number field.
        iv_qrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 创建参数对象
                QrConfig options = new QrConfig.Builder()
                        .setDesText("(识别二维码)")//扫码框下文字
                        .setShowDes(false)//是否显示扫码框下文字
                        .setShowLight(true)//显示手电筒按钮
                        .setShowTitle(false)//显示Title
                        .setShowAlbum(false)//显示从相册选择按钮
                        .setCornerColor(Color.WHITE)//设置扫描框颜色
                        .setLineColor(Color.WHITE)//设置扫描线颜色
                        .setLineSpeed(3 * 1000)//设置扫描线速度
                        .setScanType(2)//设置扫码类型（二维码，条形码，全部，自定义，默认为二维码）
                        .setScanViewType(2)//设置扫描框类型（二维码还是条形码，默认为二维码）
                        .setCustombarcodeformat(25)//此项只有在扫码类型为TYPE_CUSTOM时才有效
                        .setPlaySound(true)//是否扫描成功后bi~的声音
                        .setDingPath(R.raw.qrcode)//设置提示音(不设置为默认的Ding~)
                        .setIsOnlyCenter(true)//是否只识别框中内容(默认为全屏识别)
                        .setTitleText("扫描条形码")//设置Tilte文字
                        .setTitleBackgroudColor(Color.WHITE)//设置状态栏颜色
                        .setTitleTextColor(Color.BLACK)//设置Title文字颜色
                        .create();

                // 获取实例
                QrManager.getInstance().init(options).startScan(TradeOrderDetailActivity.this, new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(String result) {
                        // Only the success callback is handled. The text lands in et_order_code,
                        // where toSendOff reads it when the seller ships.
                        et_order_code.setText(result);
                    }
                });
            }
        });
    }

    /**
     * Sends the detail GET with version=t2 appended to the API path. Both callbacks return early
     * if the activity is finishing or destroyed, so no view is touched after the screen closes.
     */
    private void initData() {
        // Only the first call shows the dialog, so refreshes and the reload after creating an
        // address skip it.
        if (isFirstInitData) {
            waitDialog = new WaitDialog(TradeOrderDetailActivity.this);
            waitDialog.show();
            isFirstInitData = false;
        }

        //获取进行中详情
        OkHttpUtilHelper.getOkHttpNeedToken(this, API.Trade_Order_Detai(trade_order_id) + "?version=t2").build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (TradeOrderDetailActivity.this.isDestroyed() || TradeOrderDetailActivity.this.isFinishing()) {
                            return;
                        }
                        if (waitDialog != null && waitDialog.isShowing())
                            waitDialog.dismiss();
                        //刷新过来的
                        if (refreshLayout.getState() == RefreshState.Refreshing)
                            refreshLayout.finishRefresh(100);
                        // Every error, whatever its cause, reaches the user as the same no-network
                        // toast.
                        Toast.makeText(TradeOrderDetailActivity.this, "没有网络连接", Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (TradeOrderDetailActivity.this.isDestroyed() || TradeOrderDetailActivity.this.isFinishing()) {
                            return;
                        }
                        if (waitDialog != null && waitDialog.isShowing())
                            waitDialog.dismiss();

                        //刷新过来的
                        if (refreshLayout.getState() == RefreshState.Refreshing)
                            refreshLayout.finishRefresh(100);

                        // Made visible on each successful load. The error path leaves its
                        // visibility as it was.
                        scrollView.setVisibility(View.VISIBLE);
                        // Must run before the setters below, because they mostly switch sections
                        // on. Without this reset, sections from the previous state would stay
                        // visible after a refresh that changes the status.
                        goneView();
                        // Gson returns null for an empty body, and the calls below dereference the
                        // result, so the response must carry a JSON object.
                        orderDetailBean = new Gson().fromJson(response, TradeOrderDetailBean.class);

                        // setOrderStatus decides which sections are visible. The two setters after
                        // it mainly fill text, except that setOrderDetailData also toggles the
                        // purchase time row.
                        setOrderStatus();
                        setProductData();
                        setOrderDetailData();
                        // A non-null shipping_code shows the seller's own tracking number. This
                        // check runs after setOrderStatus, so it alone decides that row, whatever
                        // the status.
                        if (orderDetailBean.getShipping_code() != null) {
                            ll_return_shipping_code.setVisibility(View.VISIBLE);
                            tv_return_order_code_in_send_off.setText(orderDetailBean.getShipping_code());
                        } else {
                            ll_return_shipping_code.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Resets the status-dependent sections to hidden. Sections not listed here, such as the order
     * detail block, the receive notice and the return address notice, keep their visibility from
     * the previous load unless they are set again.
     */
    private void goneView() {
        //编辑物流信息
        ll_feedback_logistics_information.setVisibility(View.GONE);

        //隐藏寄出倒计时
        tv_delivery_clock.setVisibility(View.GONE);
        ll_product_notice.setVisibility(View.GONE);
        ll_return_flaw.setVisibility(View.GONE);
        ll_appraisal_return_flaw.setVisibility(View.GONE);
        ll_send_off_detail.setVisibility(View.GONE);
        ll_address_empty.setVisibility(View.GONE);
        //审核不通过原因
        ll_not_pass_reason.setVisibility(View.GONE);
        //退回地址购物信息
        ll_return_information.setVisibility(View.GONE);

        //结算数据
        ll_settlement_data.setVisibility(View.GONE);
        //结算失败
        rl_settlement_transaction_closed.setVisibility(View.GONE);
        //结算成功
        ll_settlement_success_notice.setVisibility(View.GONE);
        //常规的寄出
        ll_send_off.setVisibility(View.GONE);
        //审购的寄出
        ll_flaw_bottom.setVisibility(View.GONE);
        //成功 交易结余按钮
        ll_to_trade_balance.setVisibility(View.GONE);
        //撤销出售
        ll_bottom_cancel_sell.setVisibility(View.GONE);
    }

    /**
     * Chooses the sections in two steps. First comes either a pending_behavior branch or a plain
     * status switch, then common steps that run for every order: return address, status title,
     * countdown, receiver address, flaw panels and notices. The server's status_info title
     * overwrites any local status text whenever it is present.
     */
    private void setOrderStatus() {
        // When a pending_behavior is set, this branch ends by hiding the send-off bar, the
        // receiver address and the cancel-sale bar, whatever the status.
        if (orderDetailBean.getPending_behavior() != null) {
            switch (orderDetailBean.getPending_behavior()) {
                // delivery_timeout falls through to revoke_sale, which does nothing here. The
                // shared steps after the if/else still run for both.
                case "delivery_timeout":
                    //寄出超时导致的撤销订单
                case "revoke_sale":
                    //寻常的撤销出售
                    break;
                // For identify_unqualified, both failed statuses show the failure figures, but
                // only failed_verification_and_shipped also opens the order detail block.
                case "identify_unqualified":
                    //审购时 商品检测不合格
                    if (orderDetailBean.getStatus().equals("failed_verification")) {
                        showTransactionFail();
                        ll_send_off.setVisibility(View.GONE);
                        ll_send_off_detail.setVisibility(View.GONE);
                    } else if (orderDetailBean.getStatus().equals("failed_verification_and_shipped")) {
                        showTransactionFail();
                        ll_send_off.setVisibility(View.GONE);
                        ll_send_off_detail.setVisibility(View.GONE);
                        ll_order_detail.setVisibility(View.VISIBLE);
                    }
                    showReturnAddress();
                    break;
                // revoke_order falls through to revoke_transaction, and both only show the return
                // address.
                case "revoke_order":
                    //买家撤单
                case "revoke_transaction":
                    //卖家停止交易
                    showReturnAddress();
                    break;
                case "product_blemish":
                    //买家要求处理瑕疵产品
                    showReturnAddress();
                    break;
            }
            // Runs after the behavior switch, so the failure block appears for either failed
            // status, whatever the behavior. A status not listed here leaves the screen as the
            // switch above set it.
            switch (orderDetailBean.getStatus()) {
                case "failed_verification":
                    //审购失败 关闭订单的
                case "failed_verification_and_shipped":
                    //审购失败 更新交易的
                    showTransactionFail();
                    ll_order_detail.setVisibility(View.VISIBLE);
                    ll_send_off_detail.setVisibility(View.GONE);
                    ll_send_off.setVisibility(View.GONE);

                    toShowBottomSendOffAndNotSell(false);
                    break;
            }

            // These calls run for every pending_behavior. The delivery_address check further down
            // can show the receiver address again.
            ll_send_off_detail.setVisibility(View.GONE);
            ll_send_off.setVisibility(View.GONE);

            toShowBottomSendOffAndNotSell(false);
        } else {
            // Without a pending_behavior the status alone decides, and only in_the_sale shows the
            // cancel-sale bar.
            switch (orderDetailBean.getStatus()) {
                case "in_the_sale":
                    //销售中的
                    ll_order_detail.setVisibility(View.VISIBLE);
                    ll_send_off_detail.setVisibility(View.GONE);
                    ll_send_off.setVisibility(View.GONE);
                    toShowBottomSendOffAndNotSell(true);
                    break;
                // Only the bottom bar is set here. The send-off controls come from
                // showReturnAddress, which calls toShowSendOffDetail for this status when no
                // pending_behavior is set.
                case "wait_for_send":
                    //等待寄出的
                    toShowBottomSendOffAndNotSell(false);
                    break;
                case "verifiying":
                    //平台审购中
                    ll_order_detail.setVisibility(View.VISIBLE);
                    ll_send_off_detail.setVisibility(View.GONE);
                    ll_send_off.setVisibility(View.GONE);
                    toShowBottomSendOffAndNotSell(false);
                    break;
                case "failed_verification":
                    //审购失败 关闭订单的
                    showTransactionFail();
                    ll_send_off.setVisibility(View.GONE);
                    ll_send_off_detail.setVisibility(View.GONE);

                    toShowBottomSendOffAndNotSell(false);
                    break;
                case "failed_verification_and_shipped":
                    //审购失败 更新交易的
                    showTransactionFail();
                    ll_order_detail.setVisibility(View.VISIBLE);
                    ll_send_off_detail.setVisibility(View.GONE);
                    ll_send_off.setVisibility(View.GONE);

                    toShowBottomSendOffAndNotSell(false);
                    break;
                // This status and already_settlement both show the success figures and the
                // trade-balance row.
                case "passed_verification_and_done":
                    //审购通过 更新交易的
                    ll_to_trade_balance.setVisibility(View.VISIBLE);

                    showTransactionSuccess();
                    ll_order_detail.setVisibility(View.VISIBLE);
                    ll_send_off_detail.setVisibility(View.GONE);
                    ll_send_off.setVisibility(View.GONE);

                    toShowBottomSendOffAndNotSell(false);
                    break;
                case "already_send":
                    //已经发货
                    ll_order_detail.setVisibility(View.VISIBLE);
                    ll_send_off_detail.setVisibility(View.GONE);
                    ll_send_off.setVisibility(View.GONE);

                    toShowBottomSendOffAndNotSell(false);
                    break;
                case "already_settlement":
                    //确认款到帐户
                    showTransactionSuccess();
                    ll_to_trade_balance.setVisibility(View.VISIBLE);
                    ll_order_detail.setVisibility(View.VISIBLE);
                    ll_send_off_detail.setVisibility(View.GONE);
                    ll_send_off.setVisibility(View.GONE);

                    toShowBottomSendOffAndNotSell(false);
                    break;
                // An unrecognized status still shows the order block. Its local label survives
                // only if status_info has no title.
                default:
                    ll_order_detail.setVisibility(View.VISIBLE);
                    ll_send_off_detail.setVisibility(View.GONE);
                    ll_send_off.setVisibility(View.GONE);
                    tv_order_status.setText("未知状态");
                    toShowBottomSendOffAndNotSell(false);
                    break;
            }
        }


        // Runs for every order. In the identify_unqualified and revoke branches this is the second
        // call, and it writes the same values from the same bean.
        showReturnAddress();


        // getStatus_info() is dereferenced without a null check, so the response must carry
        // status_info.
        if (orderDetailBean.getStatus_info().getTitle() != null)
            tv_order_status.setText(orderDetailBean.getStatus_info().getTitle());//状态

        if (orderDetailBean.getStatus_info().getSub_title() != null)
            tv_notice.setText(orderDetailBean.getStatus_info().getSub_title());//提示

        // A finish_time of 0 means no countdown, while any other value restarts the timer. If that
        // time is already past, the first tick simply hides the clock.
        if (orderDetailBean.getStatus_info().getFinish_time() != 0)
            toSetClock();

        // Shows the receiver address whenever the server sends delivery_address. This can reopen
        // the section that the pending_behavior branch just hid.
        if (orderDetailBean.getDelivery_address() != null) {
            ll_send_off_detail.setVisibility(View.VISIBLE);
            tv_receive_name.setText("收件人：" + orderDetailBean.getDelivery_address().getReceiver_name());
            tv_receive_phone.setText(orderDetailBean.getDelivery_address().getPhone());
            tv_receive_address.setText(orderDetailBean.getDelivery_address().getAddress());
        }

        // When ship_info is absent, the receive notice keeps its previous visibility, because
        // goneView does not reset it.
        if (orderDetailBean.getShip_info() != null) {
            if (orderDetailBean.getShip_info().getExtract_info() != null) {
                ll_receive_notice.setVisibility(View.VISIBLE);
                tv_receive_notice.setText(orderDetailBean.getShip_info().getExtract_info());//提示
            } else {
                ll_receive_notice.setVisibility(View.GONE);
            }
        }

        //显示交易前的瑕疵
        if (orderDetailBean.getTrade_before_blemish_info() != null) {
            ll_return_flaw.setVisibility(View.VISIBLE);
            tv_return_flaw_title.setText(orderDetailBean.getTrade_before_blemish_info().getTitle());//标题
            tv_flaw_text.setText(orderDetailBean.getTrade_before_blemish_info().getRemark());
            tv_flaw_notice.setText(orderDetailBean.getTrade_before_blemish_info().getExtract_info());//提示

            // A new layout manager and adapter are built on every load rather than updating the
            // existing ones. The after-appraisal panel below follows the same pattern.
            recycler_flaw_image.setLayoutManager(new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false));
            List<TradeOrderDetailBean.TradeProductImagesBean> trade_product_images = orderDetailBean.getTrade_before_blemish_info().getTrade_product_images();
            TradeFlawImageRecyclerViewAdapter adapter = new TradeFlawImageRecyclerViewAdapter(this, trade_product_images);
            recycler_flaw_image.setAdapter(adapter);
        }

        //显示审购的瑕疵
        if (orderDetailBean.getTrade_after_blemish_info() != null) {
            ll_appraisal_return_flaw.setVisibility(View.VISIBLE);
            tv_appraisal_return_flaw_title.setText(orderDetailBean.getTrade_after_blemish_info().getTitle());//标题
            tv_appraisal_flaw_text.setText(orderDetailBean.getTrade_after_blemish_info().getRemark());
            tv_appraisal_flaw_notice.setText(orderDetailBean.getTrade_after_blemish_info().getExtract_info());

            recycler_appraisal_flaw_image.setLayoutManager(new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false));
            List<TradeOrderDetailBean.TradeProductImagesBean> trade_product_images2 = orderDetailBean.getTrade_after_blemish_info().getTrade_product_images();
            TradeFlawImageRecyclerViewAdapter adapter2 = new TradeFlawImageRecyclerViewAdapter(this, trade_product_images2);
            recycler_appraisal_flaw_image.setAdapter(adapter2);
        }

        // getProduct_info() must be non-null here, and its extract_info toggles the product
        // notice.
        if (orderDetailBean.getProduct_info().getExtract_info() != null) {
            ll_product_notice.setVisibility(View.VISIBLE);
            tv_product_notice.setText(orderDetailBean.getProduct_info().getExtract_info());//提示
        } else {
            ll_product_notice.setVisibility(View.GONE);
        }
        // The return-address notice is hidden both when there is no return_address and when that
        // address has no extract_info.
        if (orderDetailBean.getReturn_address() != null) {
            if (orderDetailBean.getReturn_address().getExtract_info() != null) {
                ll_return_address_notice.setVisibility(View.VISIBLE);
                tv_return_address_notice.setText(orderDetailBean.getReturn_address().getExtract_info());//提示
            } else {
                ll_return_address_notice.setVisibility(View.GONE);
            }
        } else {
            ll_return_address_notice.setVisibility(View.GONE);

        }
    }

    //显示退回地址
    private void showReturnAddress() {
        if (orderDetailBean.getStatus().equals("wait_for_send")) {
            if (orderDetailBean.getPending_behavior() == null) {
                toShowSendOffDetail();
            } else if (orderDetailBean.getReturn_address() != null) {
                ll_return_information.setVisibility(View.VISIBLE);

                // With a return shipping code, the block shows that tracking number and a title
                // saying the goods were already sent back. Without it, the title only announces
                // the return address.
                if (orderDetailBean.getReturn_shipping_code() != null) {
                    tv_return_order_code.setText("运单号: " + orderDetailBean.getReturn_shipping_code());
                    tv_return_title.setText("商品已顺丰到付寄回");
                } else {
                    tv_return_title.setText("寄回地址");
                }
                tv_return_receive_name.setText(orderDetailBean.getReturn_address().getReceiver_name());
                tv_return_receive_phone.setText(orderDetailBean.getReturn_address().getPhone());
                tv_return_receive_address.setText(orderDetailBean.getReturn_address().getAddress());
            } else {
                ll_return_information.setVisibility(View.GONE);
            }
        } else if (orderDetailBean.getReturn_address() != null) {
            ll_return_information.setVisibility(View.VISIBLE);

            if (orderDetailBean.getReturn_shipping_code() != null) {
                tv_return_order_code.setText("运单号: " + orderDetailBean.getReturn_shipping_code());
                tv_return_title.setText("商品已顺丰到付寄回");
            } else {
                tv_return_title.setText("寄回地址");
            }


            tv_return_receive_name.setText(orderDetailBean.getReturn_address().getReceiver_name());
            tv_return_receive_phone.setText(orderDetailBean.getReturn_address().getPhone());
            tv_return_receive_address.setText(orderDetailBean.getReturn_address().getAddress());
        } else {
            ll_return_information.setVisibility(View.GONE);
        }

    }

    /**
     * Only a true argument shows the cancel-sale bar and reattaches its click handler, which opens
     * the withdraw confirmation. A false argument just hides the bar.
     */
    private void toShowBottomSendOffAndNotSell(boolean isShowCancel) {
        if (isShowCancel != true) {
            ll_bottom_cancel_sell.setVisibility(View.GONE);
            return;
        }
        ll_bottom_cancel_sell.setVisibility(View.VISIBLE);
        ll_bottom_cancel_sell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sellerRevokeSale();
            }
        });

    }


    /**
     * Asks for confirmation before withdrawing the item from sale. Only the confirm button sends
     * the request, and cancel does nothing.
     */
    private void sellerRevokeSale() {
        new ConfirmDialog(TradeOrderDetailActivity.this)
                .setTitle("确认下架此商品")
                .setContent("您确认下架此商品，商品保证金会按支付方式原路退换给您。")
                .setConfirmText("确认下架")
                .setCancelText("不了, 谢谢")
                .setOnConfirmOrCancelListener(new ConfirmDialog.OnConfirmOrCancelListener() {
                    @Override
                    public void toConfirm() {
                        revokeSale();
                    }

                    @Override
                    public void toCancel() {
                    }
                })
                .show();
    }

    /**
     * POSTs to the revoke-sale endpoint for the bean's id, with token headers from VolleyHelper
     * and no body parameters. On success it toasts and calls autoRefresh, which reloads the order.
     * On failure, ErrorUtils turns the VolleyError into the toast text.
     */
    private void revokeSale() {
        StringRequest sellerRevokeSalePost = new StringRequest(Request.Method.POST, API.Trade_Order_Revoke_Sale(orderDetailBean.getId()), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ToastUtils.showToast(TradeOrderDetailActivity.this, "撤销成功");
                refreshLayout.autoRefresh();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.showToast(TradeOrderDetailActivity.this, ErrorUtils.getErrorMessage(error));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(TradeOrderDetailActivity.this);//token
            }
        };
        // SingleRequestQueue supplies the Volley queue. Volley delivers both listeners on the main
        // thread, so they may touch views directly.
        SingleRequestQueue.getRequestQueue(this).add(sellerRevokeSalePost);
    }

    /**
     * Asks for confirmation before stopping the trade, with text saying the seller's deposit goes
     * to the buyer and the platform. Only the confirm button sends the request.
     */
    private void sellerRevokeTransaction() {
        new ConfirmDialog(TradeOrderDetailActivity.this)
                .setTitle("确认不卖了")
                .setContent("您确认关闭此订单；因卖家原因而导致的关闭订单，卖家支付的商品保证金将以违约金的形式赔付给买家和平台作为补偿。")
                .setConfirmText("确认不卖")
                .setCancelText("不了, 谢谢")
                .setOnConfirmOrCancelListener(new ConfirmDialog.OnConfirmOrCancelListener() {
                    @Override
                    public void toConfirm() {
                        revokeTransaction();
                    }

                    @Override
                    public void toCancel() {
                    }
                })
                .show();
    }

    /**
     * Follows the same request pattern as revokeSale against the revoke-transaction endpoint. On
     * success it also hides the countdown and stops the timer, so the clock stops at once instead
     * of ticking until the reload resets it.
     */
    private void revokeTransaction() {
        StringRequest sellerRevokeTransactionPost = new StringRequest(Request.Method.POST, API.Trade_Order_Revoke_Transaction(orderDetailBean.getId()), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ToastUtils.showToast(TradeOrderDetailActivity.this, "撤销成功");

                tv_delivery_clock.setVisibility(View.GONE);

                // timerTask is assigned together with timer in toSetClock, so a non-null timer
                // here comes with a task. Any exception from cancelling is dropped.
                if (timer != null) {
                    try {
                        timer.cancel();
                        timerTask.cancel();
                    } catch (Exception ignored) {

                    }

                }
                refreshLayout.autoRefresh();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.showToast(TradeOrderDetailActivity.this, ErrorUtils.getErrorMessage(error));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(TradeOrderDetailActivity.this);//token
            }
        };
        SingleRequestQueue.getRequestQueue(this).add(sellerRevokeTransactionPost);
    }

    //交易成功 display amount information
    private void showTransactionSuccess() {
        ll_settlement_data.setVisibility(View.VISIBLE);
        tv_settlement_product_price.setText("¥" + MathUtils.getMoneyWithComma(orderDetailBean.getSelling_price()));
        tv_settlement_deposit.setText("¥" + MathUtils.getMoneyWithComma(orderDetailBean.getDeposit()));
        tv_settlement_poundage.setText("-¥" + MathUtils.getMoneyWithComma(orderDetailBean.getPoundage()));
        tv_settlement_income.setText("¥" + MathUtils.getMoneyWithComma(orderDetailBean.getSelling_price() - orderDetailBean.getPoundage()));
        rl_product_total_price.setVisibility(View.GONE);
        rl_deposit.setVisibility(View.GONE);
        rl_poundage.setVisibility(View.GONE);
        rl_expected_income.setVisibility(View.GONE);
    }

    //交易失败 display amount   information
    private void showTransactionFail() {
        ll_settlement_data.setVisibility(View.VISIBLE);
        rl_settlement_transaction_closed.setVisibility(View.VISIBLE);
        tv_settlement_product_price.setText("¥" + MathUtils.getMoneyWithComma(orderDetailBean.getSelling_price()));
        tv_settlement_deposit.setText("已赔付 ¥" + MathUtils.getMoneyWithComma(orderDetailBean.getDeposit()));
        tv_settlement_poundage.setText("-¥" + MathUtils.getMoneyWithComma(orderDetailBean.getPoundage()));
        tv_settlement_transaction_closed_price.setText("-¥" + MathUtils.getMoneyWithComma(orderDetailBean.getSelling_price()));
        tv_settlement_income.setText("¥0");
        ll_not_pass_reason.setVisibility(View.VISIBLE);
        rl_product_total_price.setVisibility(View.GONE);
        rl_deposit.setVisibility(View.GONE);
        rl_poundage.setVisibility(View.GONE);
        rl_expected_income.setVisibility(View.GONE);
        if (orderDetailBean.getFailed_verification_reason() != null)
            tv_not_pass_reason.setText(orderDetailBean.getFailed_verification_reason());

    }

    /**
     * Builds the seller's shipping controls for an order that is waiting to be sent. When
     * blemish_communication_status is non_communication it shows the flaw bar (talk about flaws,
     * stop trade, ship), and for any other value it shows the regular bar (ship, stop trade). Both
     * bars lead to toSendOff and sellerRevokeTransaction.
     */
    private void toShowSendOffDetail() {
        // equals is called on the communication status, so the response must carry that field.
        if (orderDetailBean.getBlemish_communication_status().equals("non_communication")) {
            ll_flaw_bottom.setVisibility(View.VISIBLE);

            tv_flaw_communicate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toFlawCommunicate();
                }
            });
            tv_flaw_cancel_sell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sellerRevokeTransaction();
                }
            });
            tv_flaw_send_off.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toSendOff();
                }
            });
        } else {
            ll_send_off.setVisibility(View.VISIBLE);

            tv_send_off.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toSendOff();
                }
            });
            tv_cancel_sell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sellerRevokeTransaction();
                }
            });

        }

        //收货地址统一
        ll_send_off_detail.setVisibility(View.VISIBLE);
        // Unlike the later check in setOrderStatus, delivery_address is read here without a null
        // check, so wait_for_send orders without a pending_behavior must carry it.
        tv_receive_name.setText("收件人：" + orderDetailBean.getDelivery_address().getReceiver_name());
        tv_receive_phone.setText(orderDetailBean.getDelivery_address().getPhone());
        tv_receive_address.setText(orderDetailBean.getDelivery_address().getAddress());

        // This is the only place in the class that sets tv_notice's visibility.
        tv_notice.setVisibility(View.VISIBLE);

        // Without a return_address the tracking-number form stays hidden, and toSendOff would
        // refuse anyway. With one, the form opens and its address row shows either an add-address
        // prompt or the saved address.
        if (orderDetailBean.getReturn_address() == null) {
            ll_feedback_logistics_information.setVisibility(View.GONE);
        } else {
            ll_feedback_logistics_information.setVisibility(View.VISIBLE);
            // A return_address whose address string is null counts as empty. The row then shows
            // the empty prompt, opens CreateAddressActivity as the first address and is answered
            // under ToCreateAddress.
            if (orderDetailBean.getReturn_address().getAddress() == null) {
                showAddress(false);
                ll_consignee_address.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(TradeOrderDetailActivity.this,
                                CreateAddressActivity.class);
                        intent.putExtra("isFirst", true);
                        intent.putExtra("title", "新建寄回地址");
                        startActivityForResult(intent, ToCreateAddress);
                    }
                });
            } else {
                // With an address present, tapping the row opens AddressActivity to pick another
                // one. The pick changes only the shown text and the id sent with the shipment; the
                // order on the server is unchanged until toSendOff posts.
                showAddress(true);
                tv_consignee_name.setText(orderDetailBean.getReturn_address().getReceiver_name());
                tv_consignee_phone.setText(orderDetailBean.getReturn_address().getPhone());
                tv_consignee_address.setText(orderDetailBean.getReturn_address().getAddress());
                ll_consignee_address.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(TradeOrderDetailActivity.this,
                                AddressActivity.class);
                        startActivityForResult(intent, ToSelectAddress);
                    }
                });
            }

        }
    }

    /**
     * Opens the flaw communication screen under request code 100. onActivityResult refreshes the
     * order when that screen returns result 201.
     */
    private void toFlawCommunicate() {
        Intent intent = new Intent(TradeOrderDetailActivity.this,
                FlawCommunicateActivity.class);
        intent.putExtra("trade_order_id", trade_order_id);
        startActivityForResult(intent, 100);
    }

    /**
     * true shows the consignee name, phone, address and both icons and hides the empty prompt,
     * while false does the exact reverse.
     */
    private void showAddress(boolean isShowAddress) {
        if (isShowAddress == true) {
            ll_address_empty.setVisibility(View.GONE);
            tv_consignee_name.setVisibility(View.VISIBLE);
            tv_consignee_phone.setVisibility(View.VISIBLE);
            tv_consignee_address.setVisibility(View.VISIBLE);
            iv_address.setVisibility(View.VISIBLE);
            iv_open.setVisibility(View.VISIBLE);
        } else {
            ll_address_empty.setVisibility(View.VISIBLE);
            tv_consignee_name.setVisibility(View.GONE);
            tv_consignee_phone.setVisibility(View.GONE);
            tv_consignee_address.setVisibility(View.GONE);
            iv_address.setVisibility(View.GONE);
            iv_open.setVisibility(View.GONE);
        }
    }

    /**
     * Starts a fresh per-second tick toward status_info.finish_time. The first tick runs
     * immediately because the delay is 0, so the clock text fills at once. Cancelling the old
     * timer first keeps repeated refreshes from stacking several timers that all post to the
     * handler.
     */
    private void toSetClock() {
        tv_delivery_clock.setVisibility(View.VISIBLE);
        // Stored in a field because the handler reads it on every tick.
        clock_time = orderDetailBean.getStatus_info().getFinish_time();

        if (timer != null) {
            try {
                timer.cancel();
                timerTask.cancel();
            } catch (Exception ignored) {
            }

        }
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the Timer's own thread, so it only posts message 101 and
                // leaves the view update to the handler.
                handler.sendEmptyMessage(101);//时间改变发送给主线程
            }
        };
        timer.schedule(timerTask, 0, 1 * 1000); //定时器执行
    }

    //交易进行中寄出商品
    private void toSendOff() {
        if (orderDetailBean.getBlemish_communication_status().equals("communicating")) {
            ToastUtils.showToast(TradeOrderDetailActivity.this, "请等待买家确认是否接受瑕疵后再进行处理");
            return;
        }
        if (orderDetailBean.getReturn_address() == null) {
            ToastUtils.showToast(TradeOrderDetailActivity.this, "请添加收货地址");
            return;
        }
        // A text length of 0 blocks the post. Whitespace-only input passes, because the text is
        // not trimmed.
        if (!(et_order_code.getText().length() != 0)) {
            ToastUtils.showToast(TradeOrderDetailActivity.this, "请输入快递单号");
            return;
        }
        // The success path mirrors revokeTransaction: a toast, a stopped countdown, then
        // autoRefresh to reload.
        StringRequest deliveryOrder = new StringRequest(Request.Method.POST, API.Trade_Order_Delivery(trade_order_id), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ToastUtils.showToast(TradeOrderDetailActivity.this, "寄出成功");
                tv_delivery_clock.setVisibility(View.GONE);

                if (timer != null) {
                    try {
                        timer.cancel();
                        timerTask.cancel();
                    } catch (Exception ignored) {

                    }

                }
                refreshLayout.autoRefresh();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any exception while building the error message is dropped, so that failure shows
                // no toast.
                try {
                    String errorMessage = ErrorUtils.getErrorMessage(error);
                    ToastUtils.showToast(TradeOrderDetailActivity.this, errorMessage);
                } catch (Exception e) {

                }

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(TradeOrderDetailActivity.this);//token
            }

            // Volley reads these form fields when it builds the request body. They carry the
            // tracking number currently in the field, a fixed carrier name and the return address
            // id, which onActivityResult may have replaced after the user picked another address.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("trade_order[shipping_code]", et_order_code.getText().toString());
                map.put("trade_order[ship_type]", "顺丰");
                // Concatenating an empty string turns the id into text, whatever its numeric type.
                map.put("trade_order[shipping_address_id]", orderDetailBean.getReturn_address().getShipping_address_id() + "");
                return map;
            }
        };
        SingleRequestQueue.getRequestQueue(this).add(deliveryOrder);
    }

    /**
     * Fills the product card from product_info and links the card to TradeDetailActivity by
     * product id.
     */
    private void setProductData() {
        if (TradeOrderDetailActivity.this.isDestroyed() && TradeOrderDetailActivity.this.isFinishing()) {
            return;
        }
        // If the Glide call throws, for example because product_info is null, the method returns
        // before filling any text or the click handler. The card then keeps the previous load's
        // content.
        try {
            Glide.with(this).load(orderDetailBean.getProduct_info().getCover_image()).into(iv_goods_image);
        } catch (Exception e) {
            return;
        }

        tv_goods_brand.setText(orderDetailBean.getProduct_info().getBrand());
        tv_goods_name.setText(orderDetailBean.getProduct_info().getName());
        tv_goods_size.setText("尺码: " + orderDetailBean.getProduct_info().getSize_value());
        // The quantity is always shown as 1, without reading the bean.
        tv_goods_number.setText("数量: 1");
        tv_goods_price.setText("¥" + MathUtils.getMoneyWithComma(orderDetailBean.getSelling_price()));

        //转商品详情
        ll_product.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TradeOrderDetailActivity.this, TradeDetailActivity.class);
                // The click reads orderDetailBean when tapped, not when attached, so after a
                // refresh it opens the newly loaded product.
                intent.putExtra("product_id", orderDetailBean.getProduct_info().getId());
                startActivity(intent);
            }
        });
    }

    //给详情基本数据
    private void setOrderDetailData() {
        tv_order_code.setText(orderDetailBean.getCode());
        // The created_at value is concatenated into a string before DateUtils.time formats it, and
        // be_purchased_at below is handled the same way.
        tv_create_time.setText(DateUtils.time(orderDetailBean.getCreated_at() + ""));
        tv_product_total_price.setText("¥" + MathUtils.getMoneyWithComma(orderDetailBean.getSelling_price()));
        tv_deposit_price.setText("¥" + MathUtils.getMoneyWithComma(orderDetailBean.getDeposit()));
        tv_poundage.setText("¥" + MathUtils.getMoneyWithComma(orderDetailBean.getPoundage()));
        // A purchase time of 0 hides the sent-time row, and any other value shows it formatted.
        if (orderDetailBean.getBe_purchased_at() != 0) {
            rl_send_off_time.setVisibility(View.VISIBLE);
            tv_send_off_time.setText(DateUtils.time(orderDetailBean.getBe_purchased_at() + ""));
        } else {
            rl_send_off_time.setVisibility(View.GONE);
        }
        // The expected income follows the same rule as the settlement income: selling_price minus
        // poundage, deposit excluded. For example, 1000 and 50 give 950.
        tv_anticipated_revenue.setText("¥" + MathUtils.getMoneyWithComma(orderDetailBean.getSelling_price() - orderDetailBean.getPoundage()));
    }

    /**
     * Fills the before-trade flaw panel from the bean's top-level remark and images, then chooses
     * the notice texts by blemish_communication_status. It returns early for non_communication and
     * for an order that passed verification.
     */
    private void showReturnFlaw() {
        if (orderDetailBean.getBlemish_communication_status().equals("non_communication")) {
            return;
        }
        if (orderDetailBean.getStatus().equals("passed_verification_and_done")) {
            return;
        }

        //瑕疵情况 不同情况
        ll_return_flaw.setVisibility(View.VISIBLE);
        tv_flaw_text.setText(orderDetailBean.getRemark());


        recycler_flaw_image.setLayoutManager(new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false));
        List<TradeOrderDetailBean.TradeProductImagesBean> trade_product_images = orderDetailBean.getTrade_product_images();
        TradeFlawImageRecyclerViewAdapter adapter = new TradeFlawImageRecyclerViewAdapter(this, trade_product_images);
        recycler_flaw_image.setAdapter(adapter);


        switch (orderDetailBean.getBlemish_communication_status()) {
            case "non_communication":
                //未沟通

                ll_return_flaw.setVisibility(View.GONE);
                break;
            // While communicating, the flaw notice depends on status. verifiying replaces it with
            // the appraisal-center text, and wait_for_send without a pending_behavior also
            // rewrites the main notice.
            case "communicating":
                //已和买家沟通商品瑕疵，等待买家确认是否接受并同意发货。

                tv_flaw_notice.setText("已和买家沟通商品瑕疵，等待买家确认是否接受并同意发货。");
                if (orderDetailBean.getStatus().equals("wait_for_send") && orderDetailBean.getPending_behavior() == null) {
                    tv_notice.setText("与买家沟通瑕疵中，等待买家确认发货");
                }
                if (orderDetailBean.getStatus().equals("verifiying")) {
                    tv_flaw_notice.setText("平台鉴定中心正在与您沟通鉴定出的商品瑕疵，请查阅图片和文字描述，并等待买家给予回应是否接受瑕疵并同意发货。");
                }

                break;
            // reach_agreement asks the seller to ship in time. The main notice is rewritten only
            // for wait_for_send without a pending_behavior.
            case "reach_agreement":
                //达成协议
                tv_flaw_notice.setText("买家接受商品瑕疵并同意发货，请在规定的时间内及时发货。");
                if (orderDetailBean.getStatus().equals("wait_for_send") && orderDetailBean.getPending_behavior() == null) {
                    tv_notice.setText("买家已经接受瑕疵并同意发货，请在规定的时间内使用顺丰快递寄付至平台仓库，到付或其他快递方式将被拒收。");
                }

                break;
            // refusing_cooperate sets only the flaw notice and leaves the main notice as the
            // server sent it.
            case "refusing_cooperate":
                //拒不配合
                tv_flaw_notice.setText("买家不接受商品瑕疵且不同意发货，交易已关闭，保证金已退回。");

                break;
        }

    }


    /**
     * Looks up every view once. All later methods rely on these fields, so this must run before
     * any listener or network callback.
     */
    private void initView() {
        refreshLayout = findViewById(R.id.refreshLayout);
        //关闭越界回弹
        refreshLayout.setEnableOverScrollBounce(false);
        //Header 的触发距离 1 填满 0 不填满
        refreshLayout.setHeaderTriggerRate(0.7f);

        ll_feedback_logistics_information = findViewById(R.id.ll_feedback_logistics_information);
        ll_return_information = findViewById(R.id.ll_return_information);
        tv_return_order_code = findViewById(R.id.tv_return_order_code);
        tv_return_receive_name = findViewById(R.id.tv_return_receive_name);
        tv_return_receive_phone = findViewById(R.id.tv_return_receive_phone);
        tv_return_receive_address = findViewById(R.id.tv_return_receive_address);
        tv_return_flaw_title = findViewById(R.id.tv_return_flaw_title);
        ll_bottom_cancel_sell = findViewById(R.id.ll_bottom_cancel_sell);
        ll_appraisal_return_flaw = findViewById(R.id.ll_appraisal_return_flaw);
        tv_appraisal_return_flaw_title = findViewById(R.id.tv_appraisal_return_flaw_title);
        ll_return_shipping_code = findViewById(R.id.ll_return_shipping_code);
        ll_receive_notice = findViewById(R.id.ll_receive_notice);
        ll_return_address_notice = findViewById(R.id.ll_return_address_notice);
        tv_receive_notice = findViewById(R.id.tv_receive_notice);
        tv_return_address_notice = findViewById(R.id.tv_return_address_notice);
        tv_flaw_communicate = findViewById(R.id.tv_flaw_communicate);
        tv_flaw_cancel_sell = findViewById(R.id.tv_flaw_cancel_sell);
        tv_flaw_send_off = findViewById(R.id.tv_flaw_send_off);
        tv_return_order_code_in_send_off = findViewById(R.id.tv_return_order_code_in_send_off);
        iv_qrcode = findViewById(R.id.iv_qrcode);
        ll_flaw_bottom = findViewById(R.id.ll_flaw_bottom);
        tv_return_title = findViewById(R.id.tv_return_title);
        ll_return_flaw = findViewById(R.id.ll_return_flaw);
        recycler_flaw_image = findViewById(R.id.recycler_flaw_image);
        recycler_appraisal_flaw_image = findViewById(R.id.recycler_appraisal_flaw_image);
        tv_appraisal_flaw_text = findViewById(R.id.tv_appraisal_flaw_text);
        tv_appraisal_flaw_notice = findViewById(R.id.tv_appraisal_flaw_notice);
        tv_flaw_text = findViewById(R.id.tv_flaw_text);
        tv_flaw_notice = findViewById(R.id.tv_flaw_notice);
        ll_to_trade_balance = findViewById(R.id.ll_to_trade_balance);
        ll_settlement_data = findViewById(R.id.ll_settlement_data);
        ll_settlement_success_notice = findViewById(R.id.ll_settlement_success_notice);
        ll_not_pass_reason = findViewById(R.id.ll_not_pass_reason);
        ll_product_notice = findViewById(R.id.ll_product_notice);
        tv_settlement_product_price = findViewById(R.id.tv_settlement_product_price);
        tv_settlement_deposit = findViewById(R.id.tv_settlement_deposit);
        tv_settlement_poundage = findViewById(R.id.tv_settlement_poundage);
        tv_settlement_transaction_closed_price = findViewById(R.id.tv_settlement_transaction_closed_price);
        tv_settlement_income = findViewById(R.id.tv_settlement_income);
        tv_not_pass_reason = findViewById(R.id.tv_not_pass_reason);
        rl_settlement_transaction_closed = findViewById(R.id.rl_settlement_transaction_closed);

        tv_goods_brand = findViewById(R.id.tv_goods_brand);
        tv_goods_name = findViewById(R.id.tv_goods_name);
        tv_goods_size = findViewById(R.id.tv_goods_size);
        tv_goods_number = findViewById(R.id.tv_goods_number);
        tv_goods_price = findViewById(R.id.tv_goods_price);
        tv_delivery_clock = findViewById(R.id.tv_delivery_clock);
        tv_notice = findViewById(R.id.tv_notice);
        tv_product_notice = findViewById(R.id.tv_product_notice);
        iv_goods_image = findViewById(R.id.iv_goods_image);
        iv_address = findViewById(R.id.iv_address);
        ll_order_detail = findViewById(R.id.ll_order_detail);
        ll_consignee_address = findViewById(R.id.ll_consignee_address);
        tv_receive_name = findViewById(R.id.tv_receive_name);
        tv_receive_phone = findViewById(R.id.tv_receive_phone);
        tv_receive_address = findViewById(R.id.tv_receive_address);
        tv_consignee_name = findViewById(R.id.tv_consignee_name);
        tv_consignee_phone = findViewById(R.id.tv_consignee_phone);
        tv_consignee_address = findViewById(R.id.tv_consignee_address);
        ll_address_empty = findViewById(R.id.ll_address_empty);
        iv_open = findViewById(R.id.iv_open);
        et_order_code = findViewById(R.id.et_order_code);

        ll_back = findViewById(R.id.ll_back);
        ll_product = findViewById(R.id.ll_product);

        ll_send_off_detail = findViewById(R.id.ll_send_off_detail);
        ll_send_off = findViewById(R.id.ll_send_off);
        tv_send_off = findViewById(R.id.tv_send_off);
        tv_cancel_sell = findViewById(R.id.tv_cancel_sell);
        iv_customer = findViewById(R.id.iv_customer);
        tv_order_status = findViewById(R.id.tv_order_status);
        tv_order_code = findViewById(R.id.tv_order_code);
        tv_deposit_price = findViewById(R.id.tv_deposit_price);
        tv_create_time = findViewById(R.id.tv_create_time);
        scrollView = findViewById(R.id.scrollView);
        tv_product_total_price = findViewById(R.id.tv_product_total_price);
        tv_poundage = findViewById(R.id.tv_poundage);
        tv_anticipated_revenue = findViewById(R.id.tv_anticipated_revenue);
        rl_send_off_time = findViewById(R.id.rl_send_off_time);
        tv_send_off_time = findViewById(R.id.tv_send_off_time);

        rl_product_total_price = findViewById(R.id.rl_product_total_price);
        rl_deposit = findViewById(R.id.rl_deposit);
        rl_poundage = findViewById(R.id.rl_poundage);
        rl_expected_income = findViewById(R.id.rl_expected_income);
    }

    /**
     * Paired with onPause, because the analytics library needs both calls for each visit to
     * measure time on this screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);       //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Stops the countdown timer so its background thread no longer posts to the handler after the
     * activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            try {
                timer.cancel();
                timerTask.cancel();
            } catch (Exception ignored) {
            }

        }
    }


    /**
     * super is not called, so no view state is saved. After recreation, onCreate loads the order
     * again from the intent extra and the network.
     */
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // 不保存页面状态
    }


    /**
     * Matches on the request code, then on the result code. A new address reloads the order, a
     * picked address updates the return row in place, a finished flaw conversation triggers
     * autoRefresh, and request 101 with result 401 closes this screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ToCreateAddress:
                switch (resultCode) {
                    case 105:
                        initData();
                        break;
                }
                break;
            case ToSelectAddress:
                switch (resultCode) {
                    case 2:
                        // The picked address arrives as a Serializable extra, so data must be
                        // non-null for this result.
                        AddressBean.ShippingAddressesBean shippingAddressesBean = (AddressBean.ShippingAddressesBean) data.getSerializableExtra("shippingAddressesBean");
                        tv_consignee_name.setText(shippingAddressesBean.getReceiver_name());
                        tv_consignee_phone.setText(shippingAddressesBean.getPhone());
                        // The shown address is joined from country, province, city, district and
                        // street with single spaces. Loads from the server show its single address
                        // string instead.
                        tv_consignee_address.setText(shippingAddressesBean.getCountry() + " " + shippingAddressesBean.getProvince()
                                + " " + shippingAddressesBean.getCity() + " " + shippingAddressesBean.getDistrict() + " " + shippingAddressesBean.getAddress());

                        // Only the id is stored back into the current bean, where toSendOff's form
                        // fields read it. A later reload replaces the bean and drops this choice.
                        orderDetailBean.getReturn_address().setShipping_address_id(shippingAddressesBean.getId());
                        break;
                }
                break;
            case 100:
                switch (resultCode) {
                    case 201:
                        // Goes through the refresh listener, so the whole order reloads with the
                        // refresh header instead of the wait dialog.
                        refreshLayout.autoRefresh();
                        break;
                }
                break;
            case 101:
                switch (resultCode) {
                    case 401:
                        finish();
                        break;
                }
        }
    }
}
