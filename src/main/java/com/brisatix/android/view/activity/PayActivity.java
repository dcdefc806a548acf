/*
 * Runs the payment step of a product order: it takes the order figures from the launching Intent,
 * asks the server which payment methods apply, lets the user spend a deduct-ledger balance and
 * pick a method, then asks API.OrderPay to create the payment and hands the reply to the WeChat,
 * Alipay or UnifyPay SDK. onCreate must call getData, initView and initData in that order, and
 * initData attaches the click listeners only once its checkout reply has arrived. Money is held as
 * integer hundredths of the displayed unit; the deduct dialog multiplies by 100 to convert typed
 * amounts. Payment results are confirmed by toQueryResults, which is reached from handler messages
 * or from onResume, and which opens the success screen through toPaySuccess.
 */
package com.brisatix.android.view.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brisatix.android.R;
import com.brisatix.android.adapter.PayTypeRecyclerViewAdapter;
import com.brisatix.android.api.API;
import com.brisatix.android.application.IndexApplication;
import com.brisatix.android.bean.PayInfoBean;
import com.brisatix.android.bean.PaymentCheckoutBean;
import com.brisatix.android.bean.WechatPayBean;
import com.brisatix.android.custom.BigDecimalNumberInputFilter;
import com.brisatix.android.custom.WaitDialog;
import com.brisatix.android.utils.AliLogUtils;
import com.brisatix.android.utils.EncodingUtil;
import com.brisatix.android.utils.ErrorUtils;
import com.brisatix.android.utils.MathUtils;
import com.brisatix.android.utils.SingleRequestQueue;
import com.brisatix.android.utils.ToastUtils;
import com.brisatix.android.utils.UpdateUI;
import com.brisatix.android.utils.VolleyHelper;
import com.chinaums.pppay.unify.UnifyPayPlugin;
import com.robinhood.ticker.TickerView;
import com.chinaums.pppay.unify.UnifyPayRequest;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PayActivity extends AppCompatActivity {
    private PayTypeRecyclerViewAdapter payTypeRecyclerViewAdapter;
    /**
     * Only withService reads this value, mapping 2, 3 and 5 to payment type names. With the
     * initial 3 it reports "wechat".
     */
    private int PayType = 3;  //创建订单支付类型为3
    private LinearLayout ll_notice, ll_pay_type, ll_bottom_discount_price, ll_bottom_deduct_price, ll_back;
    private RelativeLayout rl_deduct, rl_full_reduction_amount;
    private RecyclerView recycler_pay;
    private TextView tv_notice, tv_buy_bottom, tv_promo, tv_freight, tv_product_total, tv_bottom_all_price, tv_bottom_discount_price, tv_bottom_deduct_price, tv_deduct_price, tv_deduct_text,
            tv_full_reduction_amount;
    private TickerView tv_total;

    /**
     * SDK_PAY_FLAG is the Message.what that the Alipay worker threads post to the handler.
     * ToPaySuccess is both the request code passed to PaySuccessActivity and the result code that
     * onActivityResult expects back.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int ToPaySuccess = 2;
    private HashMap<String, String> leave_messages;
    private WaitDialog waitDialog;
    /**
     * getData overwrites the empty promo_code default with the extra, which is null when the
     * caller did not supply it; that is why every use of promo_code checks for null first.
     */
    private String id_number, pay_transaction_id, position, promo_code = "", transaction_id, shipping_address_id, receiver_name, receiver_address, discount_code;
    /**
     * All of these amounts are in hundredths, e.g. total 12345 is shown as 123.45 after
     * MathUtils.getMoney. use_deduct_ledger_amount is filled only when is_from_wpo is set and
     * otherwise stays 0.
     */
    private int total, amount, freight, promo_worth, use_deduct_ledger_amount;
    private boolean isUseFullReduction, isUseDiscountCode, is_need_id_number;
    // 接口参数
    private String paymeng_type;
    /**
     * These defaults apply only until the checkout reply or an adapter selection supplies a WeChat
     * entry's payment_type and app_id.
     */
    private String wechat_payment_type = "mainland_wechat", wechat_appid = "YOUR_WECHAT_APP_ID";
    private String alipay_payment_type = "mainland_alipay", alipay_installment_payment_type = "mainland_alipay_installment", unionpay_payment_type = "unionpay_alipay";
    /**
     * Codes the pay button dispatches on: 0 is WeChat, 1 is Alipay, 2 is the installment (huabei)
     * route and 3 is unionpay. initData and the adapter callback set it, and until one of them
     * does it stays 0.
     */
    private int pay_type = 0;
    // 是否是中国大陆地区的
    private boolean is_domestic;
    //从“海淘专线支付众托”列表发起的付款
    private boolean is_from_wpo;
    //是否使用抵扣金额
    private boolean is_use_deduct_price;
    //使用抵扣金额的数量
    private int use_deduct_num = 0;
    // 抵扣金额支付方式
    private PaymentCheckoutBean.PaymentBean deduct_paymentBean;
    // 可用抵扣金额
    private int deduct_price;
    //优惠券
    private boolean isUseCoupon;
    //满减金额
    private int full_reduction_amount;
    //底部弹窗拖动时是否允许滑动
    private boolean is_can_scroll = true;
    //支付宝花呗
    private int hb_select_num = 3;
    /**
     * This holds the checkout reply's payments with the deduct_ledger entry taken out, so it lists
     * only the external methods the adapter shows.
     */
    private List<PaymentCheckoutBean.PaymentBean> paymentCheckoutBeanList;
    /**
     * is_click_pay is set once a payment request goes out, and it is what makes later onResume
     * calls query the result. isFirstOpen skips the very first onResume. isAlipayOpen makes one
     * onResume skip the query for routes whose result arrives through the handler. is_pay_success
     * makes sure the success screen opens only once.
     */
    private boolean is_click_pay = false, isFirstOpen = true, isAlipayOpen = false, is_pay_success = false;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity,
     * which is the main thread. Messages posted from the Alipay worker threads or the delayed
     * deduct message therefore run toQueryResults where UI work is allowed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 200, posted by toDeductPay, and the Alipay result trigger the result query.
            if(msg.what == 200 || msg.what == SDK_PAY_FLAG) {
                // The Alipay result string in msg.obj is not read; whether the payment succeeded
                // is decided only by the server query.
                toQueryResults();
            }
        }
    };

    //支付成功后通知服务端
    private void withService() {
        // With no transaction id there is nothing to report, so the method returns before showing
        // any dialog. Otherwise it reuses the shared waitDialog or creates it, then posts the
        // pay_success form.
        if(transaction_id == null) {
            return;
        }
        if(waitDialog != null) {
            waitDialog.show();
        } else {
            waitDialog = new WaitDialog(this);
            waitDialog.show();
        }
        // Both response callbacks are empty, so the reply to API.AfterPaySuccess has no effect on
        // this screen.
        SingleRequestQueue.getRequestQueue(PayActivity.this).add(new StringRequest(Request.Method.POST, API.AfterPaySuccess, new Response.Listener<String>() {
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
                return VolleyHelper.getHeaders(PayActivity.this);
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> json = new HashMap<String, String>();
                // pay_transaction_id is the id returned or set by a pay route (toPay, toAliHBPay,
                // toYinLianPay, toUnionWeChatPay). It is null until one of those has run.
                json.put("pay_success[out_trade_no]", pay_transaction_id);
                if(PayType == 2) {
                    json.put("pay_success[payment_type]", "alipay");
                } else if(PayType == 3) {
                    json.put("pay_success[payment_type]", "wechat");
                } else if(PayType == 5) {
                    json.put("pay_success[payment_type]", "mainland_wechat");
                }
                return json;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of these steps matters. The layout must be set before initView looks up views.
        // getData must fill the fields that initView formats, and initView derives is_domestic
        // from position. initData must run last, because its URL uses is_domestic and total and
        // its reply writes into the views.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pay);
        UpdateUI.setMiuiStatusBarDarkMode(this, true);
        // Registration requires this class to declare at least one @Subscribe method, and
        // userEventBus below satisfies that. onDestroy unregisters.
        EventBus.getDefault().register(this);
        getData();
        initView();
        initData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userEventBus(String tips) {
        switch(tips) {
            case "PaySuccess":
                break;
        }
    }

    private void initData() {
        // This local dialog is separate from the waitDialog field that the pay routes use, so
        // dismissing one does not affect the other.
        final WaitDialog waitDialog = new WaitDialog(this);
        waitDialog.show();
        // The query string is built by plain concatenation, e.g. transaction_id=T1,
        // is_domestic=true and total=12345 give
        // "?transaction_id=T1&is_domestic=true&amount=12345&type=product&is_need_id_number=false".
        SingleRequestQueue.getRequestQueue(this).add(new StringRequest(Request.Method.GET, API.Payment_Checkout + "?transaction_id=" + transaction_id + "&is_domestic=" + is_domestic + "&amount=" + total + "&type=product&is_need_id_number=" + is_need_id_number
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if(waitDialog.isShowing()) {
                    waitDialog.dismiss();
                }
                // The reply carries the list of payment entries and an optional customs notice.
                // The deduct entry is separated from the list next.
                PaymentCheckoutBean bean = new Gson().fromJson(response, PaymentCheckoutBean.class);
                paymentCheckoutBeanList = bean.getPayments();
                // The notice row stays hidden unless the server sends non-empty text.
                if(bean.getMall_customs_pay_notice() != null && !bean.getMall_customs_pay_notice().equals("")) {
                    ll_notice.setVisibility(View.VISIBLE);
                    tv_notice.setText(bean.getMall_customs_pay_notice());
                }
                // The deduct_ledger entry is kept in deduct_paymentBean and taken out of the list,
                // so the adapter shows only external methods while the balance is handled by the
                // rl_deduct row.
                for(int i = 0; i < paymentCheckoutBeanList.size(); i++) {
                    if(paymentCheckoutBeanList.get(i).getPayment_type().equals("deduct_ledger")) {
                        deduct_paymentBean = paymentCheckoutBeanList.get(i);
                        paymentCheckoutBeanList.remove(deduct_paymentBean);
                    }
                }
                if(deduct_paymentBean != null) {
                    rl_deduct.setVisibility(View.VISIBLE);
                    //获取抵扣金额总金额
                    deduct_price = deduct_paymentBean.getAmount() + deduct_paymentBean.getFreeze_amount();
                    if(deduct_price > 0) {
                        rl_deduct.setVisibility(View.VISIBLE);

                        is_use_deduct_price = true;
                        //校验总额是否小于账户抵扣金额 总额-抵扣>0
                        if((total - deduct_price) >= 0) {
                            tv_deduct_price.setVisibility(View.VISIBLE);
                            tv_deduct_text.setVisibility(View.GONE);
                            use_deduct_num = deduct_price;
                            tv_deduct_price.setText("-\u00A5" + MathUtils.getMonetWithComma(MathUtils.getMoney(deduct_price)));
                            tv_total.setText("\u00A5" + MathUtils.getMonetNoComma(MathUtils.getMoneyWithZero(total - deduct_price)));
                            tv_bottom_all_price.setText("\u00A5" + MathUtils.getMonetNoComma(MathUtils.getMoneyWithZero(total - deduct_price)));
                            ll_bottom_deduct_price.setVisibility(View.VISIBLE);
                            tv_bottom_deduct_price.setText("\u00A5" + MathUtils.getMonetWithComma(MathUtils.getMoney(deduct_price)));
                            ll_pay_type.setVisibility(View.VISIBLE);
                        } else {
                            // When the balance is larger than the total, only the total is applied
                            // and 0 is shown. Payment methods are hidden because, with
                            // use_deduct_num >= total, the pay button goes to toDeductPay.
                            tv_deduct_price.setVisibility(View.VISIBLE);
                            tv_deduct_text.setVisibility(View.GONE);
                            use_deduct_num = total;
                            tv_deduct_price.setText("-\u00A5" + MathUtils.getMonetWithComma(MathUtils.getMoney(total)));
                            tv_total.setText("\u00A50");
                            tv_bottom_all_price.setText("\u00A50");
                            ll_bottom_deduct_price.setVisibility(View.VISIBLE);
                            tv_bottom_deduct_price.setText("\u00A5" + MathUtils.getMonetWithComma(MathUtils.getMoney(total)));
                            ll_pay_type.setVisibility(View.GONE);
                        }
                    } else {
                        // A balance of zero or less hides the deduct row and turns deduction off,
                        // so the full total is charged through an external method.
                        rl_deduct.setVisibility(View.GONE);
                        tv_deduct_price.setVisibility(View.GONE);
                        tv_deduct_text.setVisibility(View.VISIBLE);
                        tv_deduct_text.setText("暂无可用金额");
                        tv_total.setText("\u00A5" + MathUtils.getMonetNoComma(MathUtils.getMoneyWithZero(total)));
                        tv_bottom_all_price.setText("\u00A5" + MathUtils.getMonetNoComma(MathUtils.getMoneyWithZero(total)));
                        is_use_deduct_price = false;
                        ll_pay_type.setVisibility(View.VISIBLE);
                    }
                    //众托账户判断
                    //对使用抵扣金额的判断
                    if(is_from_wpo && use_deduct_ledger_amount != 0) {
                        rl_deduct.setVisibility(View.VISIBLE);
                        tv_deduct_price.setVisibility(View.VISIBLE);
                        tv_deduct_text.setVisibility(View.GONE);
                        use_deduct_num = use_deduct_ledger_amount;
                        tv_deduct_price.setText("-\u00A5" + MathUtils.getMonetWithComma(MathUtils.getMoney(use_deduct_num)));
                        tv_total.setText("\u00A5" + MathUtils.getMonetNoComma(MathUtils.getMoneyWithZero(total - use_deduct_num)));
                        tv_bottom_all_price.setText("\u00A5" + MathUtils.getMonetNoComma(MathUtils.getMoneyWithZero(total - use_deduct_num)));
                        ll_bottom_deduct_price.setVisibility(View.VISIBLE);
                        tv_bottom_deduct_price.setText("\u00A5" + MathUtils.getMonetWithComma(MathUtils.getMoney(use_deduct_num)));
                        if(use_deduct_ledger_amount == total) {
                            ll_pay_type.setVisibility(View.GONE);
                        } else {
                            ll_pay_type.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // Without any deduct entry the screen shows the full total, and only external
                    // methods apply.
                    rl_deduct.setVisibility(View.GONE);
                    tv_deduct_price.setVisibility(View.GONE);
                    tv_deduct_text.setVisibility(View.VISIBLE);
                    tv_deduct_text.setText("暂无可用金额");
                    tv_total.setText("\u00A5" + MathUtils.getMonetNoComma(MathUtils.getMoneyWithZero(total)));
                    tv_bottom_all_price.setText("\u00A5" + MathUtils.getMonetNoComma(MathUtils.getMoneyWithZero(total)));
                    is_use_deduct_price = false;
                    ll_pay_type.setVisibility(View.VISIBLE);
                }
                // The first listed entry is preselected, so tapping pay without touching the list
                // uses it. Its Name_en picks the route, and an unmatched name leaves pay_type at
                // its previous value.
                if(paymentCheckoutBeanList != null && paymentCheckoutBeanList.size() > 0) {
                    switch(paymentCheckoutBeanList.get(0).getName_en()) {
                        case "wechat":
                            wechat_payment_type = paymentCheckoutBeanList.get(0).getPayment_type();
                            wechat_appid = paymentCheckoutBeanList.get(0).getApp_id();
                            pay_type = 0;
                            break;
                        case "alipay":
                            alipay_payment_type = paymentCheckoutBeanList.get(0).getPayment_type();
                            pay_type = 1;
                            break;
                        case "huabei":
                            alipay_installment_payment_type = paymentCheckoutBeanList.get(0).getPayment_type();
                            pay_type = 2;
                            break;
                        case "unionpay":
                            pay_type = 3;
                            unionpay_payment_type = paymentCheckoutBeanList.get(0).getPayment_type();
                            break;
                    }
                    payTypeRecyclerViewAdapter = new PayTypeRecyclerViewAdapter(PayActivity.this, paymentCheckoutBeanList);
                    payTypeRecyclerViewAdapter.setOnSelectPayTypeListener(new PayTypeRecyclerViewAdapter.OnSelectPayTypeListener() {
                        @Override
                        public void selectPayType(PaymentCheckoutBean.PaymentBean paymentBean) {
                            switch(paymentBean.getName_en()) {
                                case "wechat":
                                    wechat_payment_type = paymentBean.getPayment_type();
                                    wechat_appid = paymentBean.getApp_id();
                                    pay_type = 0;
                                    break;
                                case "alipay":
                                    alipay_payment_type = paymentBean.getPayment_type();
                                    pay_type = 1;
                                    break;
                                case "huabei":
                                    alipay_installment_payment_type = paymentBean.getPayment_type();
                                    pay_type = 2;
                                    break;
                                case "unionpay":
                                    unionpay_payment_type = paymentBean.getPayment_type();
                                    pay_type = 3;
                                    break;
                            }
                        }

                        @Override
                        public void selectHBStages(int stage) {
                            hb_select_num = stage;
                        }
                    });
                    recycler_pay.setAdapter(payTypeRecyclerViewAdapter);
                }
                // Listeners are attached here, also when the payment list is empty.
                initListener();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed checkout request leaves no methods to offer, so the screen shows the
                // error and closes itself.
                if(waitDialog.isShowing()) {
                    waitDialog.dismiss();
                }
                ToastUtils.showToast(PayActivity.this, ErrorUtils.getErrorMessage(error));
                PayActivity.this.finish();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(PayActivity.this);
            }
        });
    }

    private void initListener() {
        // Listeners are attached only after checkout has filled deduct_paymentBean and the pay
        // fields, so a tap cannot use unset routing data.
        tv_buy_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deduction alone covers the order, e.g. total 2000 with use_deduct_num 2000, so
                // no external SDK is started.
                if(is_use_deduct_price && use_deduct_num >= total) {
                    toDeductPay();
                } else {//调用接口 创建订单
                    switch(pay_type) {
                        case 0:
                            // isAlipayOpen is false only for WeChat, so the next onResume runs the
                            // query. The other routes set it true, which makes that onResume skip
                            // once, because their result comes through the handler or the plugin
                            // instead.
                            isAlipayOpen = false;
                            toWeChatPay();
                            break;
                        case 1:
                            isAlipayOpen = true;
                            toPay();
                            break;
                        case 2:
                            isAlipayOpen = true;
                            toAliHBPay();
                            break;
                        case 3:
                            isAlipayOpen = true;
                            toYinLianPay();
                            break;
                    }
                }
            }

        });
        rl_deduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog reads the deduct entry's balance, so it cannot open without one.
                if(deduct_paymentBean == null) {
                    return;
                }
                toShowDeductDialog();
            }
        });
    }

    //抵扣金额
    private void toShowDeductDialog() {
        // Opens a bottom sheet for editing the deduction. Typing only stages a value in
        // pending_deduct_num; the confirm button or the toggle writes it into use_deduct_num and
        // refreshes the totals on the page.
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this, R.style.BottomSheetDialogStyle);
        final BottomSheetBehavior behavior = bottomSheetDialog.getBehavior();
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        behavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // When is_can_scroll is false, a drag is forced back to the expanded state, so the
                // sheet cannot be dragged shut. With the field's true value, drags behave
                // normally.
                if(!is_can_scroll) {
                    if(newState == BottomSheetBehavior.STATE_DRAGGING) {
                        //设置状态
                        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    }
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {

            }
        });
        behavior.setSkipCollapsed(true); //设置为true从展开状态直接变为隐藏状态，无需经过折叠状态
        // The layout is inflated with no parent; the dialog attaches it later through
        // setContentView.
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_pay_deduct, null);

        final View iv_close = inflate.findViewById(R.id.iv_close);
        final TextView tv_available_deduct_balance = (TextView) inflate.findViewById(R.id.tv_available_deduct_balance);
        final EditText et_use_deduct = (EditText) inflate.findViewById(R.id.et_use_deduct);
        final TextView tv_confirm = (TextView) inflate.findViewById(R.id.tv_confirm);
        final ImageView iv_select_use_deduct = (ImageView) inflate.findViewById(R.id.iv_select_use_deduct);

        //设置可用抵扣金额
        tv_available_deduct_balance.setText("（可用余额\u00A5" + MathUtils.getMonetWithComma(MathUtils.getMoney(deduct_paymentBean.getAmount())) + "）");
        // The edit box starts with the deduction currently in use, converted from hundredths to
        // money form, e.g. 3500 becomes 35.
        et_use_deduct.setText(MathUtils.getMoney(use_deduct_num).toString());
        // A one-element array lets the anonymous watcher update a value captured from this method,
        // because a plain local would have to be effectively final.
        final int[] pending_deduct_num = {use_deduct_num};
        et_use_deduct.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            //当内容改变时，进行判断输入总额
            @Override
            public void afterTextChanged(Editable s) {
                String et_use_deduct_money;
                // setText inside this method triggers the watcher again. A clamped value therefore
                // passes through once more, reaches the final else branch, and is stored in
                // pending_deduct_num.
                et_use_deduct_money = et_use_deduct.getText().toString();
                //只剩小数点时清空，避免金额解析崩溃
                if(et_use_deduct_money.equals(".")) {
                    et_use_deduct.setText("");
                    return;
                }
                if(!et_use_deduct_money.equals("")) {
                    //判断输入的金额是否大于账户抵扣金额
                    if(new BigDecimal(et_use_deduct_money).compareTo(MathUtils.getMoney(deduct_paymentBean.getAmount())) > 0) {
                        et_use_deduct.setText(MathUtils.getMoney(deduct_paymentBean.getAmount()).toString());
                        et_use_deduct.setSelection(et_use_deduct.getText().toString().length());
                    } else {//判断抵扣金额是否大于总价格
                        // The next cap is the order total: with total 2000 and a balance of 3000,
                        // typing 25 becomes 20, which stores 2000.
                        if(new BigDecimal(et_use_deduct_money).compareTo(MathUtils.getMoney(total)) > 0) {
                            et_use_deduct.setText(MathUtils.getMoney(total).toString());
                            et_use_deduct.setSelection(et_use_deduct.getText().toString().length());
                        } else {
                            // The input filter allows only two decimals, so multiplying by 100
                            // gives a whole number: "12.34" becomes 1234.
                            pending_deduct_num[0] = new BigDecimal(et_use_deduct_money).multiply(new BigDecimal("100")).intValue();
                        }
                    }
                }
            }
        });
        //只能输入两位小数
        et_use_deduct.setFilters(new InputFilter[]{new BigDecimalNumberInputFilter(2)});
        // Confirm parses the text again instead of using pending_deduct_num. Empty or zero
        // switches deduction off. A nonzero amount is stored but does not switch deduction on;
        // only the toggle below does that.
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //设置并保存状态
                if(et_use_deduct.getText().toString().equals("")) {
                    use_deduct_num = 0;
                    is_use_deduct_price = false;
                } else {
                    if(new BigDecimal(et_use_deduct.getText().toString()).multiply(new BigDecimal("100")).intValue() == 0) {
                        use_deduct_num = 0;
                        is_use_deduct_price = false;
                    } else {
                        use_deduct_num = new BigDecimal(et_use_deduct.getText().toString()).multiply(new BigDecimal("100")).intValue();
                    }
                }

                // The page labels are refreshed from use_deduct_num. Methods are hidden only when
                // the deduction equals the total, e.g. 2000 of 2000.
                if(is_use_deduct_price) {
                    tv_deduct_price.setVisibility(View.VISIBLE);
                    tv_deduct_text.setVisibility(View.GONE);
                    tv_deduct_price.setText("-\u00A5" + MathUtils.getMonetWithComma(MathUtils.getMoney(use_deduct_num)));
                    tv_total.setText("\u00A5" + MathUtils.getMonetNoComma(MathUtils.getMoneyWithZero(total - use_deduct_num)));
                    tv_bottom_all_price.setText("\u00A5" + MathUtils.getMonetNoComma(MathUtils.getMoneyWithZero(total - use_deduct_num)));
                    ll_bottom_deduct_price.setVisibility(View.VISIBLE);
                    tv_bottom_deduct_price.setText("\u00A5" + MathUtils.getMonetWithComma(MathUtils.getMoney(use_deduct_num)));
                    if(use_deduct_num == total) {
                        ll_pay_type.setVisibility(View.GONE);
                    } else {
                        ll_pay_type.setVisibility(View.VISIBLE);
                    }
                } else {
                    // While deduction is off, the summary shows the full total and the not-in-use
                    // label, and external methods stay available.
                    tv_deduct_price.setVisibility(View.GONE);
                    tv_deduct_text.setVisibility(View.VISIBLE);
                    ll_bottom_deduct_price.setVisibility(View.GONE);
                    tv_deduct_price.setText("-\u00A5" + MathUtils.getMonetWithComma(MathUtils.getMoney(use_deduct_num)));
                    tv_total.setText("\u00A5" + MathUtils.getMonetNoComma(MathUtils.getMoneyWithZero(total)));
                    tv_bottom_all_price.setText("\u00A5" + MathUtils.getMonetNoComma(MathUtils.getMoneyWithZero(total)));
                    tv_deduct_text.setText("暂不使用");
                    ll_pay_type.setVisibility(View.VISIBLE);
                }
                bottomSheetDialog.dismiss();
            }
        });

        //设置状态
        if(is_use_deduct_price) {
            // The checkbox icon is set from is_use_deduct_price when the sheet opens: one image
            // when deduction is on, the other when it is off.
            iv_select_use_deduct.setImageResource(R.mipmap.shopping_cart_goods_normal);
        } else {
            iv_select_use_deduct.setImageResource(R.mipmap.shopping_cart_goods_select);
        }
        iv_select_use_deduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty or zero input always turns deduction off. Otherwise a tap flips the
                // current state and uses the amount last entered in the sheet.
                if(et_use_deduct.getText().toString().equals("")) {
                    is_use_deduct_price = false;
                    iv_select_use_deduct.setImageResource(R.mipmap.shopping_cart_goods_select);
                    //设置显示与隐藏；
                    tv_deduct_price.setVisibility(View.GONE);
                    tv_deduct_text.setVisibility(View.VISIBLE);
                    tv_deduct_text.setText("暂不使用");
                    tv_total.setText("\u00A5" + MathUtils.getMonetNoComma(MathUtils.getMoneyWithZero(total)));
                    tv_bottom_all_price.setText("\u00A5" + MathUtils.getMonetNoComma(MathUtils.getMoneyWithZero(total)));
                    ll_bottom_deduct_price.setVisibility(View.GONE);
                    ll_pay_type.setVisibility(View.VISIBLE);
                } else {
                    // A zero amount such as "0.00" turns deduction off in the same way as an empty
                    // box.
                    if(new BigDecimal(et_use_deduct.getText().toString()).multiply(new BigDecimal("100")).intValue() == 0) {
                        iv_select_use_deduct.setImageResource(R.mipmap.shopping_cart_goods_select);
                        is_use_deduct_price = false;
                        //设置显示与隐藏；
                        tv_deduct_price.setVisibility(View.GONE);
                        tv_deduct_text.setVisibility(View.VISIBLE);
                        tv_deduct_text.setText("暂不使用");
                        tv_total.setText("\u00A5" + MathUtils.getMonetNoComma(MathUtils.getMoneyWithZero(total)));
                        tv_bottom_all_price.setText("\u00A5" + MathUtils.getMonetNoComma(MathUtils.getMoneyWithZero(total)));
                        ll_bottom_deduct_price.setVisibility(View.GONE);
                        ll_pay_type.setVisibility(View.VISIBLE);
                    } else {
                        // This branch turns deduction off from on. The page reverts to the full
                        // total, while use_deduct_num keeps its last value.
                        if(is_use_deduct_price) {
                            iv_select_use_deduct.setImageResource(R.mipmap.shopping_cart_goods_select);
                            is_use_deduct_price = false;
                            //设置显示与隐藏；
                            tv_deduct_price.setVisibility(View.GONE);
                            tv_deduct_text.setVisibility(View.VISIBLE);
                            tv_deduct_text.setText("暂不使用");
                            tv_total.setText("\u00A5" + MathUtils.getMonetNoComma(MathUtils.getMoneyWithZero(total)));
                            tv_bottom_all_price.setText("\u00A5" + MathUtils.getMonetNoComma(MathUtils.getMoneyWithZero(total)));
                            ll_bottom_deduct_price.setVisibility(View.GONE);
                            ll_pay_type.setVisibility(View.VISIBLE);
                        } else {
                            // This branch turns deduction on from off, using the last value the
                            // watcher accepted, e.g. pending 1234 against total 10000 leaves 8766
                            // to pay.
                            iv_select_use_deduct.setImageResource(R.mipmap.shopping_cart_goods_normal);
                            is_use_deduct_price = true;
                            use_deduct_num = pending_deduct_num[0];
                            tv_deduct_price.setVisibility(View.VISIBLE);
                            tv_deduct_text.setVisibility(View.GONE);
                            tv_total.setText("\u00A5" + MathUtils.getMonetNoComma(MathUtils.getMoneyWithZero(total - use_deduct_num)));
                            tv_bottom_all_price.setText("\u00A5" + MathUtils.getMonetNoComma(MathUtils.getMoneyWithZero(total - use_deduct_num)));
                            ll_bottom_deduct_price.setVisibility(View.VISIBLE);
                            tv_bottom_deduct_price.setText("\u00A5" + MathUtils.getMonetWithComma(MathUtils.getMoney(use_deduct_num)));
                            if(use_deduct_num == total) {
                                ll_pay_type.setVisibility(View.GONE);
                            } else {
                                ll_pay_type.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing keeps only the changes the toggle has already applied; text typed
                // without confirm or toggle is discarded.
                bottomSheetDialog.dismiss();
            }
        });
        bottomSheetDialog.setContentView(inflate);
        bottomSheetDialog.show();
    }

    //不在使用 ---支付宝花呗分期支付
    private void toAliHBData() {
        // Computes the amount left to pay, total minus deduct_price when deducting (10000 - 3500 =
        // 6500), then requests installment options for that amount. It stores them on every huabei
        // entry, resets the stage count to 3 and redraws the list.
        waitDialog.show();
        int pay_amount = 0;
        if(is_use_deduct_price) {
            pay_amount = total - deduct_price;
        } else {
            pay_amount = total;
        }
        SingleRequestQueue.getRequestQueue(PayActivity.this).add(new StringRequest(Request.Method.GET, API.Order_HB_By_Stages_Price + "?type=hb&is_domestic=" + "is_domestic" + "&amount=" + pay_amount
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if(waitDialog != null) {
                    waitDialog.dismiss();
                }
                PaymentCheckoutBean.PaymentBean paymentBean = new Gson().fromJson(response, PaymentCheckoutBean.PaymentBean.class);
                List<PaymentCheckoutBean.InstallmentsBean> installments = paymentBean.getInstallments();
                for(int i = 0; i < paymentCheckoutBeanList.size(); i++) {
                    if(paymentCheckoutBeanList.get(i).getName_en().equals("huabei")) {
                        paymentCheckoutBeanList.get(i).setInstallments(installments);
                    }
                }
                hb_select_num = 3;
                payTypeRecyclerViewAdapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(waitDialog != null) {
                    waitDialog.dismiss();
                }
                String errorMessage = ErrorUtils.getErrorMessage(error);
                ToastUtils.showToast(PayActivity.this, ErrorUtils.getErrorMessage(error));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(PayActivity.this);
            }
        });
    }

    //调用全额抵用接口
    private void toDeductPay() {
        // Relies on initView having created waitDialog. On success the dialog stays up, and after
        // 1500 ms message 200 runs toQueryResults, which finds it still showing and dismisses it
        // when the query returns.
        waitDialog.show();
        SingleRequestQueue.getRequestQueue(PayActivity.this).add(new StringRequest(Request.Method.POST, API.OrderPay, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                handler.sendEmptyMessageDelayed(200, 1500);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(waitDialog != null) {
                    waitDialog.dismiss();
                }
                String errorMessage = ErrorUtils.getErrorMessage(error);
                Toast.makeText(PayActivity.this, "" + errorMessage, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> json = new HashMap<String, String>();
                json.put("flags", "order_pay");
                json.put("pay[transaction_id]", transaction_id);
                // The full total goes out with the deduct entry's payment_type. This route sends
                // no use_deduct_ledger fields, because the balance pays the whole order.
                json.put("pay[amount]", total + "");
                json.put("pay[payment_type]", deduct_paymentBean.getPayment_type());
                paymeng_type = wechat_payment_type;
                if(promo_code != null && isUseCoupon) {
                    json.put("pay[promo_code]", promo_code);
                }
                if(isUseFullReduction) {
                    json.put("pay[use_activity]", isUseFullReduction + "");
                }
                if(isUseDiscountCode) {
                    json.put("pay[deduct_code]", discount_code + "");
                }
                if(leave_messages != null) {
                    json.putAll(leave_messages);
                }
                if(id_number != null) {
                    json.put("confirm_pay[id_number]", id_number);
                }
                if(is_from_wpo) {
                    json.put("pay[is_from_wpo]", is_from_wpo + "");
                }
                json.put("confirm_pay[shipping_address_id]", shipping_address_id + "");
                return json;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(PayActivity.this);
            }
        });
    }

    //唤起微信小程序支付银联
    private void toUnionWeChatPay() {
        // pay_transaction_id and is_click_pay are set before the mini program opens, so returning
        // to this screen triggers the query in onResume.
        is_click_pay = true;
        pay_transaction_id = transaction_id;
        WXLaunchMiniProgram.Req miniProgramReq = new WXLaunchMiniProgram.Req();
        String url = "";
        Map<String, String> paramJSON = new HashMap<String, String>();
        paramJSON.put("flags", "order_pay");
        paramJSON.put("pay[transaction_id]", transaction_id);
        paramJSON.put("pay[amount]", total + "");
        paramJSON.put("pay[payment_type]", wechat_payment_type);
        if(promo_code != null && isUseCoupon) {
            paramJSON.put("pay[promo_code]", promo_code);
        }
        if(isUseFullReduction) {
            paramJSON.put("pay[use_activity]", isUseFullReduction + "");
        }
        if(leave_messages != null) {
            paramJSON.putAll(leave_messages);
        }
        if(id_number != null) {
            paramJSON.put("confirm_pay[id_number]", id_number);
        }
        paramJSON.put("confirm_pay[shipping_address_id]", shipping_address_id + "");
        // The same order fields as the pay routes are serialized to JSON and URL-encoded into the
        // pay_params query of the mini-program path.
        String tmp = new Gson().toJson(paramJSON);
        String stmp = EncodingUtil.encodeURIComponent(tmp);
        url = "/pages/home/index?pay_params=" + stmp;
        miniProgramReq.userName = "YOUR_MINI_PROGRAM_ID";
        miniProgramReq.path = url;
        miniProgramReq.miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_PREVIEW; //正式版:0，测试版:1，体验版:2
        IndexApplication.api.sendReq(miniProgramReq);
    }

    //微信支付
    private void toWeChatPay() {
        // The server creates the WeChat order and returns the signed parameters that the SDK
        // needs.
        waitDialog.show();
        SingleRequestQueue.getRequestQueue(PayActivity.this).add(new StringRequest(Request.Method.POST, API.OrderPay, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if(waitDialog != null) {
                    waitDialog.dismiss();
                }

                // The flag is set only after the server replies. A failed request leaves it unset,
                // so onResume does not query for that attempt.
                is_click_pay = true;


                // Each PayReq field is copied from pay_info. The app id must be the same one
                // passed to registerApp, and it comes from the selected checkout entry.
                WechatPayBean wechatPayBean = new Gson().fromJson(response, WechatPayBean.class);
                AliLogUtils.asyncUploadLog(PayActivity.this, "支付", "商城订单唤起微信支付，支付data:" + response);
                PayReq req = new PayReq();
                IWXAPI api;
                //注册APPID
                api = WXAPIFactory.createWXAPI(PayActivity.this, null);
                api.registerApp(wechat_appid);
                req.appId = wechat_appid;
                req.partnerId = wechatPayBean.getPay_info().getPartnerid();
                req.prepayId = wechatPayBean.getPay_info().getPrepayid();
                req.packageValue = wechatPayBean.getPay_info().getPackageX();
                req.nonceStr = wechatPayBean.getPay_info().getNoncestr();
                req.timeStamp = wechatPayBean.getPay_info().getTimestamp();
                req.sign = wechatPayBean.getPay_info().getSign();
                api.sendReq(req);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(waitDialog != null) {
                    waitDialog.dismiss();
                }
                ToastUtils.showToast(PayActivity.this, ErrorUtils.getErrorMessage(error));
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> json = new HashMap<String, String>();
                json.put("flags", "order_pay");
                json.put("pay[transaction_id]", transaction_id);
                // pay[amount] is always the full total, and the deduction is sent separately:
                // total 10000 with 3500 deducted sends amount=10000 and deduct_ledger_amount=3500.
                json.put("pay[amount]", total + "");
                json.put("pay[payment_type]", wechat_payment_type);
                paymeng_type = wechat_payment_type;
                if(is_use_deduct_price) {
                    json.put("pay[use_deduct_ledger]", "true");
                    json.put("pay[deduct_ledger_amount]", use_deduct_num + "");
                }
                if(promo_code != null && isUseCoupon) {
                    json.put("pay[promo_code]", promo_code);
                }
                if(isUseFullReduction) {
                    json.put("pay[use_activity]", isUseFullReduction + "");
                }
                if(isUseDiscountCode) {
                    json.put("pay[deduct_code]", discount_code + "");
                }
                // putAll adds the previous screen's message entries, and any key they share with
                // the fields above replaces that earlier value.
                if(leave_messages != null) {
                    json.putAll(leave_messages);
                }

                if(id_number != null) {
                    json.put("confirm_pay[id_number]", id_number);
                }
                if(is_from_wpo) {
                    json.put("pay[is_from_wpo]", is_from_wpo + "");
                }

                json.put("confirm_pay[shipping_address_id]", shipping_address_id + "");
                return json;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(PayActivity.this);
            }
        });
    }

    private void handleAlipayMiniRequest(JsonObject paramJSON) {
        // Renames the keys of the server's wcPayData to the names the plugin payload uses (pkg to
        // package, prepayId to prepayid, and so on). It replaces appScheme with a fixed value and
        // then sends the payload with channel "04".
        is_click_pay = true;
        JsonElement pkg = paramJSON.remove("pkg");
        JsonElement prepayId = paramJSON.remove("prepayId");
        JsonElement nonceStr = paramJSON.remove("nonceStr");
        JsonElement timeStamp = paramJSON.remove("timeStamp");
        paramJSON.remove("appScheme");
        paramJSON.add("package", pkg);
        paramJSON.add("prepayid", prepayId);
        paramJSON.add("noncestr", nonceStr);
        paramJSON.add("timestamp", timeStamp);
        paramJSON.addProperty("appScheme", "alipay_android2ccm");
        unifyPay("04", paramJSON.toString());
    }

    /**
     * 启动支付宝小程序支付
     *
     * @param payChannel  支付渠道，必填，04 为支付宝
     * @param orderInfo   订单参数原文，必填
     */
    private void unifyPay(String payChannel, String orderInfo) {
        // Wraps the channel and the raw order JSON in a UnifyPayRequest and hands it to the plugin
        // singleton. No result is read here.
        UnifyPayRequest request = new UnifyPayRequest();
        request.payChannel = payChannel;
        request.payData = orderInfo;
        UnifyPayPlugin.getInstance(this).sendPayRequest(request);
    }

    //银联支付
    private void toYinLianPay() {
        waitDialog.show();
        SingleRequestQueue.getRequestQueue(PayActivity.this).add(new StringRequest(Request.Method.POST, API.OrderPay, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if(waitDialog != null) {
                    waitDialog.dismiss();
                }
                is_click_pay = true;

                // The wcPayData object is launched first. The transaction id from the same reply
                // is stored afterwards, before any onResume can run the query.
                JsonObject paramJSON = new JsonParser().parse(response).getAsJsonObject().getAsJsonObject("wcPayData");
                handleAlipayMiniRequest(paramJSON);
                PayInfoBean payInfoBean = new Gson().fromJson(response, PayInfoBean.class);
                pay_transaction_id = payInfoBean.getTransaction_id();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(waitDialog != null) {
                    waitDialog.dismiss();
                }
                String errorMessage = ErrorUtils.getErrorMessage(error);
                Toast.makeText(PayActivity.this, "" + errorMessage, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> json = new HashMap<String, String>();
                json.put("pay[transaction_id]", transaction_id);
                json.put("flags", "order_pay");
                json.put("pay[amount]", total + "");
                json.put("pay[payment_type]", unionpay_payment_type);
                paymeng_type = unionpay_payment_type;
                if(is_use_deduct_price) {
                    json.put("pay[use_deduct_ledger]", "true");
                    json.put("pay[deduct_ledger_amount]", use_deduct_num + "");
                }
                if(promo_code != null && isUseCoupon) {
                    json.put("pay[promo_code]", promo_code);
                }
                if(isUseFullReduction) {
                    json.put("pay[use_activity]", isUseFullReduction + "");
                }
                if(isUseDiscountCode) {
                    json.put("pay[deduct_code]", discount_code + "");
                }
                if(leave_messages != null) {
                    json.putAll(leave_messages);
                }
                if(id_number != null) {
                    json.put("confirm_pay[id_number]", id_number);
                }
                if(is_from_wpo) {
                    json.put("pay[is_from_wpo]", is_from_wpo + "");
                }
                json.put("confirm_pay[shipping_address_id]", shipping_address_id + "");
                return json;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(PayActivity.this);
            }
        });
    }

    //支付宝支付
    private void toPay() {
        waitDialog.show();
        SingleRequestQueue.getRequestQueue(PayActivity.this).add(new StringRequest(Request.Method.POST, API.OrderPay, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if(waitDialog != null) {
                    waitDialog.dismiss();
                }
                is_click_pay = true;
                // pay_transaction_id and the order string both come from this reply. The order
                // string is passed unchanged to the Alipay SDK.
                PayInfoBean payInfoBean = new Gson().fromJson(response, PayInfoBean.class);
                pay_transaction_id = payInfoBean.getTransaction_id();
                final String orderInfo = payInfoBean.getData();
                AliLogUtils.asyncUploadLog(PayActivity.this, "支付", "商城订单唤起支付宝支付，支付data:" + payInfoBean.getData());
                // PayTask.pay blocks until the user leaves Alipay, so it runs on a new thread. The
                // result is posted to the handler with SDK_PAY_FLAG, and the query then runs on
                // the main thread.
                Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        PayTask alipay = new PayTask(PayActivity.this);
                        String result = alipay.pay(orderInfo, true);
                        Message msg = new Message();
                        msg.obj = result;
                        msg.what = SDK_PAY_FLAG;
                        handler.sendMessage(msg);
                    }
                };
                new Thread(payRunnable).start();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(waitDialog != null) {
                    waitDialog.dismiss();
                }
                String errorMessage = ErrorUtils.getErrorMessage(error);
                Toast.makeText(PayActivity.this, "" + errorMessage, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> json = new HashMap<String, String>();
                json.put("pay[transaction_id]", transaction_id);
                json.put("flags", "order_pay");
                json.put("pay[amount]", total + "");
                json.put("pay[payment_type]", alipay_payment_type);
                paymeng_type = alipay_payment_type;
                if(is_use_deduct_price) {
                    json.put("pay[use_deduct_ledger]", "true");
                    json.put("pay[deduct_ledger_amount]", use_deduct_num + "");
                }
                if(promo_code != null && isUseCoupon) {
                    json.put("pay[promo_code]", promo_code);
                }
                if(isUseFullReduction) {
                    json.put("pay[use_activity]", isUseFullReduction + "");
                }
                if(isUseDiscountCode) {
                    json.put("pay[deduct_code]", discount_code + "");
                }
                if(leave_messages != null) {
                    json.putAll(leave_messages);
                }
                if(id_number != null) {
                    json.put("confirm_pay[id_number]", id_number);
                }
                if(is_from_wpo) {
                    json.put("pay[is_from_wpo]", is_from_wpo + "");
                }
                json.put("confirm_pay[shipping_address_id]", shipping_address_id + "");
                return json;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(PayActivity.this);
            }
        });
    }

    //支付宝花呗分期支付
    private void toAliHBPay() {
        waitDialog.show();
        SingleRequestQueue.getRequestQueue(PayActivity.this).add(new StringRequest(Request.Method.POST, API.OrderPay, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if(waitDialog != null) {
                    waitDialog.dismiss();
                }
                // This route works like toPay, but it also sends the chosen stage count and uses
                // the installment payment_type.
                is_click_pay = true;
                PayInfoBean payInfoBean = new Gson().fromJson(response, PayInfoBean.class);
                pay_transaction_id = payInfoBean.getTransaction_id();
                final String orderInfo = payInfoBean.getData();
                AliLogUtils.asyncUploadLog(PayActivity.this, "支付", "商城订单唤起支付宝花呗分期支付，支付data:" + payInfoBean.getData());
                Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        PayTask alipay = new PayTask(PayActivity.this);
                        String result = alipay.pay(orderInfo, true);
                        Message msg = new Message();
                        msg.obj = result;
                        msg.what = SDK_PAY_FLAG;
                        handler.sendMessage(msg);
                    }
                };
                new Thread(payRunnable).start();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(waitDialog != null) {
                    waitDialog.dismiss();
                }
                String errorMessage = ErrorUtils.getErrorMessage(error);
                Toast.makeText(PayActivity.this, "" + errorMessage, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> json = new HashMap<String, String>();
                json.put("flags", "order_pay");
                json.put("pay[transaction_id]", transaction_id);
                json.put("pay[amount]", total + "");
                json.put("pay[payment_type]", alipay_installment_payment_type);
                // The stage count chosen in the adapter is sent as text, e.g. 3 becomes "3".
                json.put("pay[hb_fq_num]", hb_select_num + "");
                if(is_use_deduct_price) {
                    json.put("pay[use_deduct_ledger]", "true");
                    json.put("pay[deduct_ledger_amount]", use_deduct_num + "");
                }
                if(promo_code != null && isUseCoupon) {
                    json.put("pay[promo_code]", promo_code);
                }
                if(isUseFullReduction) {
                    json.put("pay[use_activity]", isUseFullReduction + "");
                }
                if(isUseDiscountCode) {
                    json.put("pay[deduct_code]", discount_code + "");
                }
                if(id_number != null) {
                    json.put("confirm_pay[id_number]", id_number);
                }
                json.put("confirm_pay[shipping_address_id]", shipping_address_id + "");
                if(is_from_wpo) {
                    json.put("pay[is_from_wpo]", is_from_wpo + "");
                }
                if(leave_messages != null) {
                    json.putAll(leave_messages);
                }
                return json;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(PayActivity.this);
            }
        });
    }


    /**
     * 获取上个页面传值过来的值
     */
    private void getData() {
        // Missing int extras default to 0 and missing string extras to null, so an Intent without
        // "total" gives a zero amount. The wpo deduct amount is read only for wpo orders.
        Intent intent = getIntent();
        is_from_wpo = intent.getBooleanExtra("is_from_wpo", false);
        if(is_from_wpo) {
            use_deduct_ledger_amount = intent.getIntExtra("use_deduct_ledger_amount", 0);
        }
        position = intent.getStringExtra("position");
        total = intent.getIntExtra("total", 0);
        transaction_id = intent.getStringExtra("transaction_id");
        amount = intent.getIntExtra("amount", 0);
        promo_code = intent.getStringExtra("promo_code");
        promo_worth = intent.getIntExtra("promo_worth", 0);
        shipping_address_id = intent.getStringExtra("shipping_address_id");
        receiver_name = intent.getStringExtra("receiver_name");
        receiver_address = intent.getStringExtra("receiver_address");
        full_reduction_amount = intent.getIntExtra("full_reduction_amount", 0);
        isUseDiscountCode = intent.getBooleanExtra("isUseDiscountCode", false);
        discount_code = intent.getStringExtra("discount_code");

        is_need_id_number = intent.getBooleanExtra("is_need_id_number", false);
        isUseCoupon = intent.getBooleanExtra("isUseCoupon", false);
        isUseFullReduction = intent.getBooleanExtra("isUseFullReduction", false);
        id_number = intent.getStringExtra("id_number");
        freight = intent.getIntExtra("freight", 0);
        // leave_messages comes from a Serializable extra and is null when absent. Every pay route
        // checks for null before merging it.
        leave_messages = (HashMap) intent.getSerializableExtra("leave_messages");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When PaySuccessActivity returns the ToPaySuccess code, this screen passes 401 on to its
        // own caller and closes.
        if(requestCode == ToPaySuccess && resultCode == ToPaySuccess) {
            setResult(401, new Intent());
            finish();
        }
    }

    private void initView() {
        recycler_pay = (RecyclerView) findViewById(R.id.recycler_pay);
        // The payment methods list is a simple vertical list; the adapter is attached later in
        // initData.
        recycler_pay.setLayoutManager(new LinearLayoutManager(this));
        ll_pay_type = (LinearLayout) findViewById(R.id.ll_pay_type);
        tv_bottom_all_price = (TextView) findViewById(R.id.tv_bottom_all_price);
        tv_bottom_discount_price = (TextView) findViewById(R.id.tv_bottom_discount_price);
        tv_bottom_deduct_price = (TextView) findViewById(R.id.tv_bottom_deduct_price);
        ll_bottom_discount_price = (LinearLayout) findViewById(R.id.ll_bottom_discount_price);
        ll_bottom_deduct_price = (LinearLayout) findViewById(R.id.ll_bottom_deduct_price);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_notice = (LinearLayout) findViewById(R.id.ll_notice);
        tv_deduct_price = (TextView) findViewById(R.id.tv_deduct_price);
        rl_deduct = (RelativeLayout) findViewById(R.id.rl_deduct);
        tv_deduct_text = (TextView) findViewById(R.id.tv_deduct_text);
        rl_full_reduction_amount = (RelativeLayout) findViewById(R.id.rl_full_reduction_amount);
        tv_full_reduction_amount = (TextView) findViewById(R.id.tv_full_reduction_amount);
        tv_notice = (TextView) findViewById(R.id.tv_notice);
        tv_product_total = (TextView) findViewById(R.id.tv_product_total);
        tv_freight = (TextView) findViewById(R.id.tv_freight);
        tv_promo = (TextView) findViewById(R.id.tv_promo);
        tv_buy_bottom = (TextView) findViewById(R.id.tv_buy_bottom);
        tv_total = (TickerView) findViewById(R.id.tv_total);

        // The pay routes call waitDialog.show() without a null check, so this assignment must run
        // before initListener enables the pay button.
        waitDialog = new WaitDialog(this);

        //商品总金额
        tv_product_total.setText("\u00A5" + MathUtils.getMonetWithComma(MathUtils.getMoney(amount)));
        // setFlags replaces the paint's whole flag set, so only anti-aliasing stays on, and any
        // other flag such as strike-through is cleared.
        TextPaint paint = tv_product_total.getPaint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        //运费
        tv_freight.setText("\u00A5" + MathUtils.getMonetWithComma(MathUtils.getMoney(freight)));
        //·优惠券折扣
        tv_promo.setText("-\u00A5" + MathUtils.getMonetWithComma(MathUtils.getMoney(promo_worth)));
        // The bottom discount row first follows the coupon value. The full-reduction block below
        // can then overwrite its text.
        if(promo_worth == 0) {
            ll_bottom_discount_price.setVisibility(View.GONE);
        } else {
            ll_bottom_discount_price.setVisibility(View.VISIBLE);
            tv_bottom_discount_price.setText("\u00A5" + MathUtils.getMonetWithComma(MathUtils.getMoney(promo_worth)));
        }
        //满减金额
        if(full_reduction_amount != 0) {
            tv_full_reduction_amount.setText("-\u00A5" + MathUtils.getMonetWithComma(MathUtils.getMoney(full_reduction_amount)));
            rl_full_reduction_amount.setVisibility(View.VISIBLE);
            ll_bottom_discount_price.setVisibility(View.VISIBLE);
            tv_bottom_discount_price.setText("\u00A5" + MathUtils.getMonetWithComma(MathUtils.getMoney(full_reduction_amount)));
        } else {
            rl_full_reduction_amount.setVisibility(View.GONE);
            if(promo_worth == 0) {
                ll_bottom_discount_price.setVisibility(View.GONE);
            }
        }
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PayActivity.this.finish();
            }
        });
        //是否为大陆地区
        is_domestic = !(position == null);

        // Without a coupon or a discount code, the promo line shows zero whatever promo_worth is.
        if(!isUseCoupon && !isUseDiscountCode) {
            tv_promo.setText("-\u00A50");
        }
        // The full-reduction row is hidden when the reduction is not in use, even if an amount was
        // passed in.
        if(!isUseFullReduction) {
            rl_full_reduction_amount.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending message 200 or Alipay result, so toQueryResults cannot run after the
        // activity is gone. EventBus sticky events are cleared for every subscriber, not only this
        // one.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().removeAllStickyEvents();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume only clears isFirstOpen. After a pay tap, a WeChat return queries the
        // result, while an Alipay-based return consumes isAlipayOpen once. is_click_pay stays set,
        // so later resumes query again, and is_pay_success keeps the success screen from opening
        // twice.
        MobclickAgent.onResume(this);
        if(!isFirstOpen & is_click_pay) {
            if(!isAlipayOpen) {
                toQueryResults();
            } else {
                isAlipayOpen = false;
            }
        } else {
            isFirstOpen = false;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // This call pairs with MobclickAgent.onResume so the analytics session is closed.
        MobclickAgent.onPause(this);
    }

    //支付成功后调用
    private void toPaySuccess() {
        // The query can complete from both the handler and onResume. This flag lets only the first
        // success start PaySuccessActivity, with the receiver details, total and order id.
        if(!is_pay_success) {
            is_pay_success = true;
            Intent intent = new Intent(this, PaySuccessActivity.class);
            intent.putExtra("receiver_name", receiver_name);
            intent.putExtra("receiver_address", receiver_address);
            intent.putExtra("total", total);
            intent.putExtra("transaction_id", transaction_id);
            startActivityForResult(intent, ToPaySuccess);
            AliLogUtils.asyncUploadLog(this, "支付成功", "支付成功");
        }
    }

    //查询支付结果
    private void toQueryResults() {
        // Without a transaction id there is nothing to query. The dialog is shown only if it is
        // not already up, e.g. when toDeductPay left it showing.
        if(transaction_id == null) {
            return;
        }
        if(waitDialog == null) {
            waitDialog = new WaitDialog(this);
        }
        if(!waitDialog.isShowing()) {
            waitDialog.show();
        }
        // Any successful reply counts as paid; the body is not inspected.
        SingleRequestQueue.getRequestQueue(PayActivity.this).add(new StringRequest(Request.Method.POST, API.QueryPayResult
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if(waitDialog != null && waitDialog.isShowing()) {
                    waitDialog.dismiss();
                }
                toPaySuccess();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(waitDialog != null && waitDialog.isShowing()) {
                    waitDialog.dismiss();
                }
                // One specific error code sets result 401, opens WaitPayOrderDetailActivity with
                // the position and order id, and closes this screen. Other errors only dismiss the
                // dialog.
                String error_code = ErrorUtils.getCorrectCode(error);
                if(error_code.equals("V5PM.C03")) {
                    PayActivity.this.setResult(401);
                    Intent intent = new Intent(PayActivity.this, WaitPayOrderDetailActivity.class);
                    intent.putExtra("position", position);
                    intent.putExtra("transaction_id", transaction_id);
                    startActivity(intent);
                    finish();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> json = new HashMap<String, String>();
                // The query uses the order's transaction_id, not pay_transaction_id, and the type
                // is fixed to "order".
                json.put("transaction_id", transaction_id);
                json.put("type", "order");
                return json;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(PayActivity.this);
            }
        });
    }

    private void textAnimatorStart() {
    }

}
