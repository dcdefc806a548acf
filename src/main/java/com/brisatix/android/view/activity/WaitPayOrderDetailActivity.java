/*
 * Shows a pending-payment order loaded by its transaction id. The buyer can choose between a
 * full-reduction discount, a coupon and a discount code, change the shipping address, and then
 * pass every chosen figure on to PayActivity. onCreate reads the intent extras, binds the views,
 * starts the detail request and attaches the click handlers. The detail reply fills
 * generateTransactionBean, which the later click, pricing and payment paths read. Coupon,
 * discount-code and address changes re-price the order through the ConfirmPay endpoint and store
 * the reply in confirmPayBean, whose figures then take precedence. Three flags choose how
 * CalculationCount derives the total, and a one-second Timer drives the payment countdown through
 * the Handler.
 */
package com.brisatix.android.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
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
import com.brisatix.android.adapter.ConfirmOrderActivityRecyclerViewAdapter;
import com.brisatix.android.adapter.ConfirmOrderNewRecyclerViewAdapter;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.AddressBean;
import com.brisatix.android.bean.ConfirmPayBean;
import com.brisatix.android.bean.CouponBean;
import com.brisatix.android.bean.DiscountCodeBean;
import com.brisatix.android.bean.GenerateTransactionBean;
import com.brisatix.android.bean.LoginToken;
import com.brisatix.android.custom.ConfirmDeleteDialog;
import com.brisatix.android.custom.LinkTextView.LinkTextView;
import com.brisatix.android.custom.WaitDialog;
import com.brisatix.android.utils.AliLogUtils;
import com.brisatix.android.utils.DateUtils;
import com.brisatix.android.utils.ErrorUtils;
import com.brisatix.android.utils.MathUtils;
import com.brisatix.android.utils.OkHttpUtilHelper;
import com.brisatix.android.utils.SPCacheUtils;
import com.brisatix.android.utils.SingleRequestQueue;
import com.brisatix.android.utils.ToastUtils;
import com.brisatix.android.utils.UpdateUI;
import com.brisatix.android.utils.VolleyHelper;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

/**
 * 待支付订单详情页面
 */

public class WaitPayOrderDetailActivity extends AppCompatActivity {


    private LinearLayout ll_back;
    private TextView tv_title;
    /**
     * recyclerView receives the cart-item adapter once the detail reply arrives.
     * recyclerView_activity is only given a layout manager in initView.
     */
    private RecyclerView recyclerView, recyclerView_activity;
    private ConfirmOrderNewRecyclerViewAdapter confirmOrderRecyclerViewAdapter;

    private LinkTextView tl_read_notice;

    /**
     * Address picked in AddressActivity. While it is null, the buy, pay, ID-check and re-pricing
     * steps fall back to generateTransactionBean.getShipping_address(). addressGetChange, however,
     * reads it without that fallback.
     */
    private AddressBean.ShippingAddressesBean shippingAddressesBean;
    /**
     * The picked address that the current figures belong to, or null while they come from the
     * order's own address.
     */
    private AddressBean.ShippingAddressesBean pricedAddressesBean;
    /**
     * Coupon chosen in CouponActivity, or built in initData from the order's own promo code and
     * worth. Its value is sent as confirm_pay[promo_code], and its worth goes to PayActivity as
     * promo_worth.
     */
    private CouponBean.AvailablePromoTicketsBean availablePromoTicketsBean;

    private TextView tv_cancel, tv_wait_pay_status, tv_wait_pay_time;
    private LinearLayout ll_consignee_address, ll_discount_code_content, ll_leave_message,
            ll_preferential_amount,
            ll_coupon_content, ll_read_notice, ll_wait_pay_time;
    private LinearLayout ll_coupon_type, ll_discount_code, ll_address_empty, ll_need_number,
            ll_eu_value_added_tax, ll_discount_code_type,
            ll_ship_type, ll_coupon, ll_discount, ll_ship_price;
    private TextView tv_consignee_name, tv_consignee_address, tv_consignee_phone, tv_create_time,
            tv_discount_code_value, tv_no_with_full_reduction, t_discount_code_type,
            tv_ship_type, tv_preferential_amount,
            tv_no_with_full_reduction_discount_code, tv_no_preferential, tv_coupon_value, tv_ship_price;
    private ImageView iv_address, iv_select_read_notice, iv_open;

    private Switch sw_select_discount;

    private EditText et_leave_message;

    /**
     * Cart items from the detail reply. They supply the inventory ids for coupon lookups and the
     * per-item leave messages that toPay forwards.
     */
    private List<GenerateTransactionBean.ActivityCartItemListBean.CartItemsBean> cart_items;

    private EditText et_number_id, et_number_name;

    private TextView tv_total, tv_coupon_number,
            tv_tax, tv_tax_included, tv_coupon_type, tv_declarant_notice;

    private LoginToken loginToken;
    private WaitDialog waitDialog;

    /**
     * Count of usable coupons from the showCouponNumber reply. It stays 0 until that reply
     * arrives, and the coupon-row click uses it to restore the count text.
     */
    private int coupon_size;

    private ConfirmOrderActivityRecyclerViewAdapter confirmOrderActivityRecyclerViewAdapter;
    /**
     * Any non-null value marks the order as domestic. initView then hides the EU tax row, the
     * detail params send is_domestic=true, and toPay forwards the value unchanged.
     */
    private String position;
    /**
     * Refreshed from every detail or ConfirmPay reply.
     */
    private boolean is_europe = false;
    private GenerateTransactionBean generateTransactionBean;
    /**
     * Inventory ids of the cart items, in list order. The array goes to CouponActivity, and the
     * comma-joined string is used in the coupon lookup URL and the detail params.
     */
    private String[] cart_items_ids;
    private String cart_items_idsStr;
    private RelativeLayout rl_discount_code;

    private TextView tv_discount_code_number, tv_buy_bottom;

    /**
     * Request codes for startActivityForResult, matched in onActivityResult. The discount-code
     * screen is started with the literal 100 instead of a named constant.
     */
    private final int ToCreateAddress = 1;
    private final int ToSelectAddress = 2;
    private final int ToSelectCoupon = 3;
    private final int ToPay = 4;


    /**
     * Payable total last derived by initData or CalculationCount. It is shown in tv_total and
     * passed to PayActivity as "total".
     */
    private int total;

    private String transaction_id;

    /**
     * Order amount before freight and discounts. It is taken from the detail reply, replaced by
     * each successful ConfirmPay reply, and forwarded as "amount".
     */
    private int amount;
    /**
     * Null until a re-pricing reply arrives. Once set, CalculationCount and toPay take its amount,
     * freight, tax and promo worth instead of the original order's.
     */
    private ConfirmPayBean confirmPayBean;

    /**
     * CalculationCount tests isUseFullReduction first, then isUseCoupon, then isUseDiscountCode,
     * so a true flag earlier in that order hides the later ones. isSelectReadNotice gates the buy
     * button and becomes true when the detail loads.
     */
    private boolean isUseCoupon = false, isUseFullReduction = true, isUseDiscountCode = false,
            isSelectReadNotice = false;
    /**
     * discountCodeBean holds the reply from the discount-code screen and supplies the mark and
     * worth shown. discountCode is the text sent as confirm_pay[deduct_code] and forwarded as
     * discount_code.
     */
    private DiscountCodeBean discountCodeBean;
    private String discountCode;

    /**
     * The countdown timer and its task. Both are cancelled by toChangeOrderStatus and by
     * onDestroy.
     */
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Built with the no-argument constructor, so it binds to the looper of the thread that creates
     * the activity, which is the main thread. The TimerTask posts what=100 from the timer's own
     * thread, and the views are then updated here on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
                // Remaining time is overdue_timestamp minus the current time from DateUtils. For
                // example, a deadline of 1000 checked at 1001 gives -1, so the order is shown as
                // cancelled and the timer stops. Any non-negative value is formatted by
                // DateUtils.changeSpace1.
                long r_time = generateTransactionBean.getOverdue_timestamp() - DateUtils.getTime_Now();
                if (r_time < 0) {
                    toChangeOrderStatus();
                } else {
                    tv_wait_pay_time.setText("剩余付款时间: " + DateUtils.changeSpace1(generateTransactionBean.getOverdue_timestamp() - DateUtils.getTime_Now()));
                }
            }
        }
    };

    /**
     * The call order matters. getData must run before initView because initView reads position.
     * initData only starts an asynchronous request, so initListener runs before the reply, and
     * initData may call it a second time when the reply carries an address.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wait_pay_order_detail);
        UpdateUI.setMiuiStatusBarDarkMode(WaitPayOrderDetailActivity.this, true);

        getData();
        initView();
        initData();
        initListener();
    }

    private void getData() {
        // transaction_id keys the detail query and the cancel request. position may be absent,
        // which leaves it null and marks the order as not domestic.
        Intent intent = getIntent();
        position = intent.getStringExtra("position");
        transaction_id = intent.getStringExtra("transaction_id");
    }

    /**
     * This can run twice: once from onCreate and again from the detail reply. setOnClickListener
     * replaces any earlier listener, so the handlers are not stacked, and the address row goes
     * back to opening AddressActivity.
     */
    private void initListener() {

        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ll_consignee_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The chosen address comes back in onActivityResult under ToSelectAddress with
                // result code 2.
                Intent intent = new Intent(WaitPayOrderDetailActivity.this, AddressActivity.class);
                startActivityForResult(intent, ToSelectAddress);
            }
        });

        rl_discount_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toDiscountCode();
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                toCancelOrder();
            }
        });

        // Checks run in a fixed order. The notice must be ticked first. If the order needs an ID
        // number and the effective address is in CN, the typed ID must pass toCheckIdCard before
        // paying. Otherwise toPay is called directly.
        tv_buy_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The notice is not ticked. The server's error_read_notice text is shown if the
                // detail carried one, and nothing else happens.
                if (!isSelectReadNotice) {
                    if (generateTransactionBean != null) {
                        if (generateTransactionBean.getError_read_notice() != null) {
                            ToastUtils.showToast(WaitPayOrderDetailActivity.this, generateTransactionBean.getError_read_notice());
                        }
                    }
                    return;
                }
                // A picked address takes precedence over the order's address. For a non-CN country
                // code the checks fall through to toPay, so an ID number is only demanded for CN
                // addresses.
                if (generateTransactionBean.isIs_need_id_number()) {
                    if (shippingAddressesBean != null) {
                        if (shippingAddressesBean.getCountry_code().equals("CN")) {
                            if (!et_number_id.getText().toString().equals("")) {
                                toCheckIdCard(et_number_id.getText().toString());
                            } else {
                                ToastUtils.showToast(WaitPayOrderDetailActivity.this, "请输入清关人身份证号码");
                            }
                            return;
                        }
                    } else {
                        // Neither a picked address nor an order address exists, so payment cannot
                        // proceed.
                        if (generateTransactionBean.getShipping_address() == null) {
                            Toast.makeText(WaitPayOrderDetailActivity.this, "未选择地址", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (generateTransactionBean.getShipping_address().getCountry_code().equals("CN")) {
                            if (!et_number_id.getText().toString().equals("")) {
                                toCheckIdCard(et_number_id.getText().toString());
                            } else {
                                ToastUtils.showToast(WaitPayOrderDetailActivity.this, "请输入清关人身份证号码");
                            }
                            return;
                        }
                    }

                }
                toPay();
            }
        });

        iv_select_read_notice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBuyerNeedKnow();
            }
        });

        ll_coupon_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CouponActivity receives the cart inventory ids and the order amount as a string.
                // If the detail has not loaded yet, the screen closes instead.
                Intent intent = new Intent(WaitPayOrderDetailActivity.this, CouponActivity.class);
                intent.putExtra("cart_items_ids", cart_items_ids);
                if (generateTransactionBean == null) {
                    finish();
                } else {
                    intent.putExtra("amount", "" + generateTransactionBean.getAmount());
                    startActivityForResult(intent, ToSelectCoupon);
                }
            }
        });

        sw_select_discount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch's own checked state is overwritten inside toCheckFullReduction. The
                // displayed state therefore always follows isUseFullReduction, not the raw tap.
                toCheckFullReduction();
            }
        });

        ll_coupon_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the chosen coupon row drops the coupon locally, with no server call. The
                // count text is rebuilt from coupon_size, and confirmPayBean is left as it is, so
                // the total falls back to its amount plus freight.
                ll_coupon_type.setVisibility(View.GONE);
                isUseCoupon = false;
                tv_coupon_number.setText(coupon_size + "张优惠券可用");
                CalculationCount(isUseFullReduction);
            }
        });

        ll_discount_code_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same local removal for the discount code: the row hides, the prompt text
                // returns, and the total is recomputed without a promo deduction.
                ll_discount_code_type.setVisibility(View.GONE);
                isUseDiscountCode = false;
                tv_discount_code_number.setText("可输入优惠码");
                CalculationCount(isUseFullReduction);
            }
        });

    }

    /**
     * After the buyer confirms, the screen switches to the cancelled state and stops the countdown
     * at once, and only then posts the cancel request. The success body is ignored. An error is
     * shown as a toast, but the cancelled display is not reverted.
     */
    private void toCancelOrder() {
        new ConfirmDeleteDialog(WaitPayOrderDetailActivity.this, "您是否确认取消支付", "取消", "确认") {
            @Override
            public void confirmDelete(boolean isOK) {
                if (isOK) {
                    dismiss();
                    toChangeOrderStatus();

                    RequestQueue requestQueue = SingleRequestQueue.getRequestQueue(WaitPayOrderDetailActivity.this);

                    StringRequest stringRequest = new StringRequest(Request.Method.POST, API.Wait_Pay_Order_Cancel,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {

                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    String errorMessage = ErrorUtils.getErrorMessage(error);
                                    ToastUtils.showToast(WaitPayOrderDetailActivity.this, errorMessage);
                                }
                            }) {
                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {
                            // Request headers come from VolleyHelper. Every Volley request in this
                            // activity uses it.
                            return VolleyHelper.getHeaders(WaitPayOrderDetailActivity.this);
                        }

                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            Map<String, String> params = new HashMap<>();
                            // The server identifies the order to cancel only by the transaction id
                            // taken from the launching intent.
                            params.put("transaction_id", transaction_id);
                            return params;
                        }
                    };

                    requestQueue.add(stringRequest);


                } else {
                    dismiss();
                }
            }
        }.show();
    }

    /**
     * Shared by countdown expiry and the cancel dialog. Repeated calls are harmless because
     * Timer.cancel and TimerTask.cancel have no further effect once cancelled.
     */
    private void toChangeOrderStatus() {
        tv_wait_pay_status.setText("已取消");
        tv_wait_pay_time.setVisibility(View.GONE);
        if (timer != null) {
            timer.cancel();
        }
        if (timerTask != null) {
            timerTask.cancel();
        }
    }

    private void toDiscountCode() {
        // Requires the detail to be loaded, since the transaction id is read from
        // generateTransactionBean. The result arrives under request code 100 with result code 101.
        Intent intent = new Intent(WaitPayOrderDetailActivity.this, DiscountCodeActivity.class);
        intent.putExtra("transaction_id", generateTransactionBean.getTransaction_id());
        startActivityForResult(intent, 100);
    }

    private void toPay() {
        // Bundles everything PayActivity needs. Where a re-pricing reply exists, its figures are
        // used; otherwise the original detail's are. The address is the picked one or else the
        // order's. Without any address it shows a toast and returns before starting PayActivity.
        Intent intent = new Intent(WaitPayOrderDetailActivity.this, PayActivity.class);
        intent.putExtra("transaction_id", generateTransactionBean.getTransaction_id());
        intent.putExtra("amount", amount);
        intent.putExtra("isUseCoupon", isUseCoupon);
        intent.putExtra("isUseFullReduction", isUseFullReduction);
        intent.putExtra("isUseDiscountCode", isUseDiscountCode);
        // Coupon extras are added only when the coupon flag is set and a ticket object exists.
        if (isUseCoupon) {
            if (availablePromoTicketsBean != null) {
                intent.putExtra("promo_code", availablePromoTicketsBean.getValue());
                intent.putExtra("promo_worth", availablePromoTicketsBean.getWorth());
            }
        }
        // The discount code also writes "promo_worth". If both flags were true, this later
        // putExtra replaces the coupon's worth, because Intent keys are unique.
        if (isUseDiscountCode) {
            intent.putExtra("discount_code", discountCode);
            if (confirmPayBean != null) {
                intent.putExtra("promo_worth", confirmPayBean.getPromo_worth());
            } else {
                intent.putExtra("promo_worth", generateTransactionBean.getPromo_worth());
            }

        }
        intent.putExtra("leave_message", et_leave_message.getText().toString());
        if (shippingAddressesBean != null) {
            // receiver_address is the country, province, city, district and street joined with
            // single spaces. This layout matches the consignee text shown on screen.
            intent.putExtra("shipping_address_id", shippingAddressesBean.getId());
            intent.putExtra("receiver_name", shippingAddressesBean.getReceiver_name());
            intent.putExtra("receiver_address", shippingAddressesBean.getCountry() + " " + shippingAddressesBean.getProvince() + " " + shippingAddressesBean.getCity() + " " + shippingAddressesBean.getDistrict() + " " + shippingAddressesBean.getAddress());
        } else {
            if (generateTransactionBean.getShipping_address() == null) {
                Toast.makeText(this, "未选择地址", Toast.LENGTH_SHORT).show();
                return;
            }
            intent.putExtra("shipping_address_id", generateTransactionBean.getShipping_address().getId());
            intent.putExtra("receiver_name", generateTransactionBean.getShipping_address().getReceiver_name());
            intent.putExtra("receiver_address", generateTransactionBean.getShipping_address().getCountry() + " " + generateTransactionBean.getShipping_address().getProvince() + " " + generateTransactionBean.getShipping_address().getCity() + " " + generateTransactionBean.getShipping_address().getDistrict() + " " + generateTransactionBean.getShipping_address().getAddress());
        }
        if (confirmPayBean != null) {
            intent.putExtra("account_pay_amount", confirmPayBean.getAccount_pay_amount());
            intent.putExtra("account_pay_tax", confirmPayBean.getAccount_pay_tax());
            intent.putExtra("tax", confirmPayBean.getTax());
            intent.putExtra("freight", confirmPayBean.getFreight());
        } else {
            intent.putExtra("account_pay_amount", generateTransactionBean.getAccount_pay_amount());
            intent.putExtra("account_pay_tax", generateTransactionBean.getAccount_pay_tax());
            intent.putExtra("tax", generateTransactionBean.getTax());
            intent.putExtra("freight", generateTransactionBean.getFreight());
        }
        // The full-reduction amount is always the order's activity_worth, whatever
        // isUseFullReduction currently is.
        intent.putExtra("full_reduction_amount", generateTransactionBean.getActivity_worth());
        if (position != null) {
            intent.putExtra("position", position);
        }

        intent.putExtra("is_need_id_number", this.generateTransactionBean.isIs_need_id_number());
        // The emptiness test uses the raw field text, but the value sent is trimmed. Each extra is
        // left out entirely when its field is empty.
        if (!et_number_id.getText().toString().equals("")) {
            intent.putExtra("id_number", et_number_id.getText().toString().trim());
        }
        if (!et_number_name.getText().toString().equals("")) {
            intent.putExtra("id_name", et_number_name.getText().toString().trim());
        }

        // The same marker the ConfirmPay requests here send as confirm_pay[is_from_wpo].
        intent.putExtra("is_from_wpo", true);

        // use_deduct_ledger_amount is forwarded only for combined-pay orders.
        if (generateTransactionBean.isIs_combined_pay()) {
            intent.putExtra("use_deduct_ledger_amount", generateTransactionBean.getUse_deduct_ledger_amount());
        }
        HashMap<String, String> leave_messages = new HashMap<>();
        // Only items with a non-null leave message are included. For example, inventory id "A1"
        // with the message "gift" becomes the key "confirm_pay[leave_messages][A1]" with the value
        // "gift".
        for (int i = 0; i < cart_items.size(); i++) {
            if (cart_items.get(i).getLeave_message() != null) {
                leave_messages.put("confirm_pay[leave_messages][" + cart_items.get(i).getInventory_id() + "]", cart_items.get(i).getLeave_message());
            }
        }
        intent.putExtra("leave_messages", leave_messages);
        intent.putExtra("total", total);
        // A 401 result from PayActivity is passed up through onActivityResult and closes this
        // screen.
        startActivityForResult(intent, ToPay);
    }

    private void toCheckIdCard(String id_card) {
        // The receiver name sent to the server is whatever is typed in et_number_name, not the
        // address's receiver. The address id only chooses the Check_Idcard endpoint.
        String value, addressId;
        if (shippingAddressesBean != null) {
            value = shippingAddressesBean.getReceiver_name();
            addressId = shippingAddressesBean.getId();
        } else {
            if (generateTransactionBean.getShipping_address() == null) {
                Toast.makeText(this, "未选择地址", Toast.LENGTH_SHORT).show();
                return;
            }
            value = generateTransactionBean.getShipping_address().getReceiver_name();
            addressId = generateTransactionBean.getShipping_address().getId();
        }
        // A new WaitDialog replaces the field's earlier instance. The later re-pricing calls reuse
        // whichever instance is current.
        waitDialog = new WaitDialog(WaitPayOrderDetailActivity.this);
        waitDialog.show();

        RequestQueue requestQueue = SingleRequestQueue.getRequestQueue(WaitPayOrderDetailActivity.this);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, API.Check_Idcard(addressId),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // The reply can arrive after the screen has closed, and touching the
                        // dialog or starting PayActivity then would act on a dead activity.
                        if (WaitPayOrderDetailActivity.this.isFinishing() || isDestroyed()) {
                            return;
                        }

                        if (waitDialog != null) {
                            waitDialog.dismiss();
                        }

                        // UpdateAddress is fire-and-forget. toPay starts immediately and does not
                        // wait for the ID number to be saved on the address.
                        UpdateAddress();
                        /**
                         * 验证通过
                         * */
                        toPay();

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure the buyer stays on this screen with the server's message, and
                        // nothing is paid.
                        waitDialog.dismiss();
                        String errorMessage = ErrorUtils.getErrorMessage(error);
                        ToastUtils.showToast(WaitPayOrderDetailActivity.this, errorMessage);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> map = new HashMap<>();
                map.put("receiver_name", et_number_name.getText().toString());
                map.put("id_number", id_card);

                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(WaitPayOrderDetailActivity.this);
            }
        };
        requestQueue.add(stringRequest);


    }

    private void toCheckFullReduction() {
        // Turning full reduction off reveals the coupon and discount-code entry rows and shows the
        // no-preferential label. Neither coupon nor code is applied until one is picked.
        if (isUseFullReduction) {
            isUseFullReduction = false;
            sw_select_discount.setChecked(false);
            tv_no_preferential.setVisibility(View.VISIBLE);
            tv_preferential_amount.setVisibility(View.GONE);

            ll_coupon_content.setVisibility(View.VISIBLE);
            tv_no_with_full_reduction.setVisibility(View.GONE);
            ll_discount_code_content.setVisibility(View.VISIBLE);
            tv_no_with_full_reduction_discount_code.setVisibility(View.GONE);

        } else {
            // Turning it on clears both the coupon and discount-code flags, because
            // CalculationCount would otherwise keep subtracting their worth. confirmPayBean is
            // kept, so its amount and freight still feed the total.
            isUseFullReduction = true;
            isUseCoupon = false;
            isUseDiscountCode = false;
            sw_select_discount.setChecked(true);
            tv_no_preferential.setVisibility(View.GONE);
            tv_preferential_amount.setVisibility(View.VISIBLE);

            ll_coupon_content.setVisibility(View.GONE);
            tv_no_with_full_reduction.setVisibility(View.VISIBLE);

            ll_discount_code_content.setVisibility(View.GONE);
            tv_no_with_full_reduction_discount_code.setVisibility(View.VISIBLE);
        }

        CalculationCount(isUseFullReduction);

    }

    /**
     * 计算金额
     */
    private void CalculationCount(boolean isFullReduction) {
        // The full-reduction amount label is refreshed on every call, even when that mode is off
        // and the label is hidden.
        tv_preferential_amount.setText("-¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(
                generateTransactionBean.getActivity_worth())));
        // Full-reduction mode hides all coupon and code rows. The total is amount + freight −
        // activity_worth, with amount and freight from confirmPayBean when present. For example,
        // 10000 + 1500 − 2000 gives 9500 before formatting.
        if (isFullReduction) {
            ll_coupon_type.setVisibility(View.GONE);
            tv_coupon_value.setVisibility(View.GONE);
            ll_discount_code_type.setVisibility(View.GONE);
            tv_discount_code_value.setVisibility(View.GONE);

            /**
             * 选中满减
             * */
            ll_coupon_content.setVisibility(View.GONE);
            tv_no_with_full_reduction.setVisibility(View.VISIBLE);

            ll_discount_code_content.setVisibility(View.GONE);
            tv_no_with_full_reduction_discount_code.setVisibility(View.VISIBLE);

            if (confirmPayBean != null) {
                total = confirmPayBean.getAmount() + confirmPayBean.getFreight() - generateTransactionBean.getActivity_worth();
            } else {
                total = generateTransactionBean.getAmount() + generateTransactionBean.getFreight() - generateTransactionBean.getActivity_worth();
            }


        } else {
            // Coupon mode has three cases. A re-pricing reply subtracts its own promo worth.
            // Without one, an order that already carries a promo code subtracts the order's promo
            // worth. Otherwise the total is amount plus freight with no deduction. For example,
            // 10000 + 0 − 500 gives 9500.
            if (isUseCoupon) {
                if (confirmPayBean != null) {
                    /**
                     * 选中并使用优惠券
                     * */

                    ll_discount_code_type.setVisibility(View.GONE);
                    tv_discount_code_value.setVisibility(View.GONE);
                    ll_discount_code_content.setVisibility(View.VISIBLE);
                    tv_no_with_full_reduction_discount_code.setVisibility(View.GONE);
                    tv_no_with_full_reduction.setVisibility(View.GONE);

                    ll_coupon_type.setVisibility(View.VISIBLE);
                    ll_coupon_content.setVisibility(View.GONE);
                    tv_coupon_value.setVisibility(View.VISIBLE);
                    total = confirmPayBean.getAmount() + confirmPayBean.getFreight() - confirmPayBean.getPromo_worth();
                    tv_coupon_value.setText("-¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(confirmPayBean.getPromo_worth())));
                } else if (generateTransactionBean.getPromo_code() != null) {

                    ll_discount_code_type.setVisibility(View.GONE);
                    tv_discount_code_value.setVisibility(View.GONE);
                    ll_discount_code_content.setVisibility(View.VISIBLE);
                    tv_no_with_full_reduction_discount_code.setVisibility(View.GONE);
                    tv_no_with_full_reduction.setVisibility(View.GONE);

                    ll_coupon_type.setVisibility(View.VISIBLE);
                    ll_coupon_content.setVisibility(View.GONE);
                    tv_coupon_value.setVisibility(View.VISIBLE);
                    tv_coupon_value.setText("-¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(generateTransactionBean.getPromo_worth())));
                    total = generateTransactionBean.getAmount() + generateTransactionBean.getFreight() - generateTransactionBean.getPromo_worth();
                } else {
                    total = generateTransactionBean.getAmount() + generateTransactionBean.getFreight();
                }
            } else {
                // Discount-code mode mirrors coupon mode. It prefers confirmPayBean, then falls
                // back to the order's promo worth when the order already has a deduct code.
                if (isUseDiscountCode) {
                    /**
                     * 选中并使用优惠码
                     * */

                    if (confirmPayBean != null) {
                        ll_coupon_type.setVisibility(View.GONE);
                        tv_coupon_value.setVisibility(View.GONE);
                        ll_coupon_content.setVisibility(View.VISIBLE);


                        ll_discount_code_type.setVisibility(View.VISIBLE);
                        // The mark row stays hidden when the label text is empty, so an unnamed
                        // code shows only its value.
                        if (t_discount_code_type.getText().toString().equals("")) {
                            ll_discount_code_type.setVisibility(View.GONE);
                        }
                        ll_discount_code_content.setVisibility(View.GONE);


                        tv_discount_code_value.setVisibility(View.VISIBLE);
                        // confirmPayBean.getPromo_worth holds the deduction from whichever promo
                        // the last ConfirmPay reply priced.
                        total = confirmPayBean.getAmount() + confirmPayBean.getFreight() - confirmPayBean.getPromo_worth();
                        tv_discount_code_value.setText("-¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(confirmPayBean.getPromo_worth())));
                    } else if (generateTransactionBean.getDeduct_code() != null) {

                        ll_coupon_type.setVisibility(View.GONE);
                        tv_coupon_value.setVisibility(View.GONE);
                        ll_coupon_content.setVisibility(View.VISIBLE);


                        ll_discount_code_type.setVisibility(View.VISIBLE);
                        if (t_discount_code_type.getText().toString().equals("")) {
                            ll_discount_code_type.setVisibility(View.GONE);
                        }
                        ll_discount_code_content.setVisibility(View.GONE);


                        tv_discount_code_value.setVisibility(View.VISIBLE);
                        total = generateTransactionBean.getAmount() + generateTransactionBean.getFreight() - generateTransactionBean.getPromo_worth();
                        tv_discount_code_value.setText("-¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(generateTransactionBean.getPromo_worth())));
                    } else {
                        total = generateTransactionBean.getAmount() + generateTransactionBean.getFreight();
                    }
                } else {
                    /**
                     * 全部取消了
                     * */
                    ll_coupon_type.setVisibility(View.GONE);
                    // No promotion is selected. Both entry rows are shown so one can be chosen,
                    // and the total is plain amount plus freight.
                    ll_coupon_content.setVisibility(View.VISIBLE);
                    tv_coupon_value.setVisibility(View.GONE);

                    ll_discount_code_type.setVisibility(View.GONE);
                    ll_discount_code_content.setVisibility(View.VISIBLE);
                    tv_discount_code_value.setVisibility(View.GONE);


                    if (confirmPayBean != null) {
                        total = confirmPayBean.getAmount() + confirmPayBean.getFreight();
                    } else {
                        total = generateTransactionBean.getAmount() + generateTransactionBean.getFreight();
                    }

                }
            }
        }

        // total goes through MathUtils.getMoney and then getMonetWithComma before display.
        tv_total.setText("¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(total)));
    }

    private void checkBuyerNeedKnow() {
        // Only the tick icon and the flag change. The buy click reads the flag.
        if (isSelectReadNotice) {
            iv_select_read_notice.setImageResource(R.mipmap.shopping_cart_goods_normal);
            isSelectReadNotice = false;
        } else {
            iv_select_read_notice.setImageResource(R.mipmap.shopping_cart_goods_select);
            isSelectReadNotice = true;
        }
    }


    private void UpdateAddress() {
        // Saves the typed ID number onto the effective address. Both the error and the success
        // callbacks are empty, so the result never reaches the screen. Without any address it
        // returns before sending.
        String addressId = "";
        if (shippingAddressesBean != null) {
            addressId = shippingAddressesBean.getId();
        } else {
            if (generateTransactionBean.getShipping_address() == null) return;
            addressId = generateTransactionBean.getShipping_address().getId();
        }
        OkHttpUtilHelper
                .postOkHttpNeedToken(WaitPayOrderDetailActivity.this, API.DELETEADDRESS + addressId + "/update_shipping_address.json")
                .addParams("shipping_address[id_number]", et_number_id.getText().toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {


                    }
                });
    }

    private void initData() {
        // Also creates the WaitDialog that toUseDiscountCode, couponGetChange and addressGetChange
        // later show again. Those paths therefore assume this method has already run.
        loginToken = SPCacheUtils.getLoginToken(WaitPayOrderDetailActivity.this);


        waitDialog = new WaitDialog(WaitPayOrderDetailActivity.this);
        waitDialog.show();

        RequestQueue requestQueue = SingleRequestQueue.getRequestQueue(WaitPayOrderDetailActivity.this);

        // Loads the order detail. The transaction id is placed directly in the GET query string.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, API.Wait_Pay_Order_Detail + "?transaction_id=" + transaction_id,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // The reply can arrive after the activity has been closed. Updating views
                        // or starting screens then must be skipped.
                        if (isDestroyed() || isFinishing()) {
                            return;
                        }

                        if (waitDialog != null && waitDialog.isShowing()) {
                            waitDialog.dismiss();
                        }

                        scrollView.setVisibility(View.VISIBLE);

                        // Gson returns null for an empty body. In that case a toast is shown and
                        // the screen closes.
                        generateTransactionBean = new Gson().fromJson(response, GenerateTransactionBean.class);

                        if (generateTransactionBean == null) {
                            ToastUtils.showToast(WaitPayOrderDetailActivity.this, "数据异常");
                            finish();
                            return;
                        }

                        if (generateTransactionBean.getRead_notice() != null) {
                            // Links inside the notice text open in WebActivity, which receives the
                            // clicked link as "url".
                            tl_read_notice.setText(generateTransactionBean.getRead_notice());
                            tl_read_notice.setLinkColor(getResources().getColor(R.color.colorBlack));
                            tl_read_notice.setLinkBold(true);
                            tl_read_notice.setOnLinkClickListener(new LinkTextView.OnLinkClickListener() {
                                @Override
                                public void onClick(String link) {

                                    Intent intent = new Intent(WaitPayOrderDetailActivity.this, WebActivity.class);
                                    intent.putExtra("url", link);
                                    startActivity(intent);
                                }
                            });
                        }
                        tv_create_time.setText(DateUtils.getDateFromInt(generateTransactionBean.getCreated_at()));

                        // The countdown starts only when the deadline is positive. Any earlier
                        // timer is cancelled first, so a reload after creating an address does not
                        // leave two timers ticking. The first tick fires at once, then every 1000
                        // ms.
                        if (generateTransactionBean.getOverdue_timestamp() > 0) {
                            tv_wait_pay_time.setText("剩余付款时间: " + DateUtils.changeSpace1(generateTransactionBean.getOverdue_timestamp() - DateUtils.getTime_Now()));
                            if (timer != null) {
                                timer.cancel();
                            }
                            timer = new Timer();
                            timerTask = new TimerTask() {
                                @Override
                                public void run() {
                                    handler.sendEmptyMessage(100);
                                }
                            };
                            timer.schedule(timerTask, 0, 1000);
                        }

                        if (generateTransactionBean.getMall_declarant_notice() != null && !generateTransactionBean.getMall_declarant_notice().equals("")) {
                            tv_declarant_notice.setText(generateTransactionBean.getMall_declarant_notice());
                        }
                        GenerateTransactionBean.DefaultShippingAddressBean shipping_address = generateTransactionBean.getShipping_address();
                        // Without an address, the empty state is shown and tapping the address row
                        // opens CreateAddressActivity in first-address mode. That handler is
                        // replaced again when initListener runs.
                        if (shipping_address == null) {
                            showAddress(false);
                            ll_consignee_address.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(WaitPayOrderDetailActivity.this, CreateAddressActivity.class);
                                    intent.putExtra("isFirst", true);
                                    startActivityForResult(intent, ToCreateAddress);
                                }
                            });
                        } else {
                            showAddress(true);
                            tv_consignee_name.setText(shipping_address.getReceiver_name());
                            tv_consignee_phone.setText(shipping_address.getPhone());
                            tv_consignee_address.setText(shipping_address.getCountry()
                                    + " " + shipping_address.getProvince()
                                    + " " + shipping_address.getCity()
                                    + " " + shipping_address.getDistrict()
                                    + " " + shipping_address.getAddress());


                            // Restores the AddressActivity handler, which a previous load may have
                            // replaced with the create-address one.
                            initListener();

                            // The ID section is shown only for a CN address on an order that needs
                            // an ID number. It is pre-filled from the address when values exist.
                            if (generateTransactionBean.getShipping_address().getCountry_code().equals("CN")) {
                                if (generateTransactionBean.isIs_need_id_number()) {
                                    ll_need_number.setVisibility(View.VISIBLE);
                                    if (generateTransactionBean.getShipping_address().getId_number() != null) {
                                        et_number_id.setText(generateTransactionBean.getShipping_address().getId_number());
                                    }
                                    if (generateTransactionBean.getShipping_address().getDeclarant_name() != null) {
                                        et_number_name.setText(generateTransactionBean.getShipping_address().getDeclarant_name());
                                    }
                                } else {
                                    ll_need_number.setVisibility(View.GONE);
                                }
                            } else {
                                ll_need_number.setVisibility(View.GONE);
                            }
                        }

                        // Zero freight shows the free-shipping label instead of an amount.
                        if (generateTransactionBean.getFreight() == 0) {
                            tv_ship_price.setText("包邮");
                        } else {
                            tv_ship_price.setText("¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(generateTransactionBean.getFreight())));
                        }


                        is_europe = generateTransactionBean.is_europe();
                        // Zero tax hides the tax rows. Otherwise the tax-included note appears and
                        // the tax is formatted.
                        if (generateTransactionBean.getTax() == 0) {
                            ll_eu_value_added_tax.setVisibility(View.GONE);
                            tv_tax_included.setVisibility(View.GONE);
                        } else {
                            tv_tax_included.setVisibility(View.VISIBLE);
                            tv_tax.setText("¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(generateTransactionBean.getTax())));
                        }

                        amount = generateTransactionBean.getAmount();

                        // The first total always subtracts activity_worth. When there is no full
                        // reduction that value is 0, so the result is simply amount plus freight.
                        total = generateTransactionBean.getAmount() + generateTransactionBean.getFreight() - generateTransactionBean.getActivity_worth();
                        tv_total.setText("¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(total)));


                        cart_items = generateTransactionBean.getCart_items();

                        confirmOrderRecyclerViewAdapter = new ConfirmOrderNewRecyclerViewAdapter(WaitPayOrderDetailActivity.this, cart_items);
                        recyclerView.setAdapter(confirmOrderRecyclerViewAdapter);

                        // Ids are copied in cart order. For example, items A, B and C give {A, B,
                        // C}.
                        cart_items_ids = new String[cart_items.size()];
                        for (int i = 0; i < cart_items.size(); i++) {
                            cart_items_ids[i] = cart_items.get(i).getInventory_id();
                        }

                        // The last id gets no trailing comma, so A, B and C become "A,B,C". An
                        // empty cart gives "".
                        cart_items_idsStr = "";
                        for (int i = 0; i < cart_items.size(); i++) {
                            if (i == cart_items.size() - 1) {
                                cart_items_idsStr += cart_items.get(i).getInventory_id();
                            } else {
                                cart_items_idsStr += cart_items.get(i).getInventory_id() + ",";
                            }
                        }

                        // Starts the asynchronous coupon lookup. Its reply later replaces the
                        // count text set just below from available_promo_tickets_count.
                        showCouponNumber();
                        if (generateTransactionBean.getAvailable_promo_tickets_count() == 0) {
                            tv_coupon_number.setText("无可用的优惠券");
                        } else {
                            tv_coupon_number.setText(generateTransactionBean.getAvailable_promo_tickets_count() + "张优惠券可用");
                        }


                        // A non-zero activity_worth enables full reduction by default and hides
                        // the coupon and code entry rows. A zero value starts with it off and the
                        // entry rows shown.
                        if (generateTransactionBean.getActivity_worth() != 0) {
                            /**
                             * 满减有优惠
                             */
                            ll_preferential_amount.setVisibility(View.VISIBLE);
                            ll_coupon_content.setVisibility(View.GONE);
                            tv_no_with_full_reduction.setVisibility(View.VISIBLE);

                            ll_discount_code_content.setVisibility(View.GONE);
                            tv_no_with_full_reduction_discount_code.setVisibility(View.VISIBLE);

                            tv_preferential_amount.setText("-¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(generateTransactionBean.getActivity_worth())));
                            isUseFullReduction = true;

                        } else {
                            /**
                             * 满减无优惠
                             */
                            ll_preferential_amount.setVisibility(View.GONE);
                            ll_coupon_content.setVisibility(View.VISIBLE);
                            tv_no_with_full_reduction.setVisibility(View.GONE);

                            ll_discount_code_content.setVisibility(View.VISIBLE);
                            tv_no_with_full_reduction_discount_code.setVisibility(View.GONE);

                            isUseFullReduction = false;

                        }


                        /**
                         * 确认阅读需要知道
                         * */
                        iv_select_read_notice.setImageResource(R.mipmap.shopping_cart_goods_select);
                        // The notice starts ticked each time the detail loads. Any earlier untick
                        // is reset.
                        isSelectReadNotice = true;


                        // The order already carries a coupon, so coupon mode is selected. A ticket
                        // object is built from the order's code and worth so that toPay and
                        // couponGetChange have a value to send.
                        if (generateTransactionBean.getPromo_code() != null) {
                            /**
                             * 选择了优惠券
                             * */

                            isUseCoupon = true;
                            isUseFullReduction = false;
                            isUseDiscountCode = false;

                            ll_coupon_type.setVisibility(View.VISIBLE);
                            availablePromoTicketsBean = new CouponBean.AvailablePromoTicketsBean();
                            availablePromoTicketsBean.setWorth(generateTransactionBean.getPromo_worth());
                            availablePromoTicketsBean.setValue(generateTransactionBean.getPromo_code());
                            tv_coupon_type.setText(generateTransactionBean.getPromo_mark());

                            CalculationCount(isUseFullReduction);
                        }

                        // This runs after the coupon block. If the order carries both a promo code
                        // and a deduct code, discount-code mode wins because this block clears
                        // isUseCoupon.
                        if (generateTransactionBean.getDeduct_code() != null) {
                            /**
                             * 选择了优惠码
                             * */

                            isUseCoupon = false;
                            isUseFullReduction = false;
                            isUseDiscountCode = true;

                            t_discount_code_type.setText(generateTransactionBean.getPromo_mark());
                            ll_discount_code_type.setVisibility(View.VISIBLE);
                            if (t_discount_code_type.getText().toString().equals("")) {
                                ll_discount_code_type.setVisibility(View.GONE);
                            }
                            discountCode = generateTransactionBean.getDeduct_code();

                            CalculationCount(isUseFullReduction);
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {


                        // On failure the screen closes after showing the server's message, since
                        // nothing here works without the detail.
                        if (isDestroyed() || isFinishing()) {
                            return;
                        }
                        if (waitDialog != null && waitDialog.isShowing()) {
                            waitDialog.dismiss();
                        }
                        String errorMessage = ErrorUtils.getErrorMessage(error);
                        ToastUtils.showToast(WaitPayOrderDetailActivity.this, errorMessage);
                        finish();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The params include the joined inventory ids, a fixed version flag and the
                // domestic marker derived from position.
                Map<String, String> params = new HashMap<>();
                params.put("inventory_ids", cart_items_idsStr);
                params.put("version_flag", "activity_version");
                if (position != null) {
                    params.put("is_domestic", "true");
                } else {
                    params.put("is_domestic", "false");
                }

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(WaitPayOrderDetailActivity.this);
            }
        };

        requestQueue.add(stringRequest);
    }

    /**
     * 显示可用优惠券数
     */
    private void showCouponNumber() {

        // Fetches usable coupons for the joined cart ids and the order amount. On success it
        // stores coupon_size and rewrites the count text. The error callback is empty, leaving the
        // text set by initData.
        OkHttpUtilHelper
                .getOkHttpNeedToken(WaitPayOrderDetailActivity.this, API.Cart_Item_Available_Promo_Tickets + "?cart_item_ids=" + cart_items_idsStr + "&amount=" + generateTransactionBean.getAmount())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {

                        CouponBean couponBean = new Gson().fromJson(response, CouponBean.class);
                        List<CouponBean.AvailablePromoTicketsBean> available_promo_tickets = couponBean.getAvailable_promo_tickets();
                        coupon_size = available_promo_tickets.size();

                        if (coupon_size == 0) {
                            tv_coupon_number.setText("无可用的优惠券");
                        } else {
                            tv_coupon_number.setText(coupon_size + "张优惠券可用");
                        }
                    }
                });

    }

    private void showAddress(boolean isHaveAddress) {
        // Switches between the empty-address prompt and the filled consignee fields together with
        // their icons.
        if (isHaveAddress) {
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
     * Hidden until the detail reply arrives.
     */
    private ScrollView scrollView;

    private void initView() {
        // Runs after getData, because the domestic check at the end reads position.
        scrollView = findViewById(R.id.scrollView);

        rl_discount_code = findViewById(R.id.rl_discount_code);

        ll_wait_pay_time = findViewById(R.id.ll_wait_pay_time);
        tv_wait_pay_time = findViewById(R.id.tv_wait_pay_time);
        // The countdown row is visible from the start. Its text is filled by initData and the
        // Handler.
        ll_wait_pay_time.setVisibility(View.VISIBLE);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("待支付订单详情");
        tv_wait_pay_status = findViewById(R.id.tv_wait_pay_status);

        tv_cancel = findViewById(R.id.tv_cancel);
        tv_create_time = findViewById(R.id.tv_create_time);

        ll_read_notice = findViewById(R.id.ll_read_notice);
        // The notice row is hidden here, even though tl_read_notice is filled later when the
        // detail carries a notice.
        ll_read_notice.setVisibility(View.GONE);


        ll_discount_code_type = findViewById(R.id.ll_discount_code_type);

        ll_back = findViewById(R.id.ll_back);
        ll_discount_code = findViewById(R.id.ll_discount_code);
        ll_discount_code_content = findViewById(R.id.ll_discount_code_content);
        ll_consignee_address = findViewById(R.id.ll_consignee_address);
        ll_address_empty = findViewById(R.id.ll_address_empty);
        ll_coupon = findViewById(R.id.ll_coupon);
        ll_leave_message = findViewById(R.id.ll_leave_message);
        ll_discount = findViewById(R.id.ll_discount);
        ll_ship_price = findViewById(R.id.ll_ship_price);
        ll_eu_value_added_tax = findViewById(R.id.ll_eu_value_added_tax);
        ll_preferential_amount = findViewById(R.id.ll_preferential_amount);
        ll_coupon_content = findViewById(R.id.ll_coupon_content);
        ll_coupon_type = findViewById(R.id.ll_coupon_type);
        ll_ship_type = findViewById(R.id.ll_ship_type);


        tv_discount_code_number = findViewById(R.id.tv_discount_code_number);
        tv_consignee_name = findViewById(R.id.tv_consignee_name);
        tv_consignee_phone = findViewById(R.id.tv_consignee_phone);
        tv_consignee_address = findViewById(R.id.tv_consignee_address);
        tv_preferential_amount = findViewById(R.id.tv_preferential_amount);
        tv_no_with_full_reduction = findViewById(R.id.tv_no_with_full_reduction);
        tv_no_preferential = findViewById(R.id.tv_no_preferential);
        tv_coupon_type = findViewById(R.id.tv_coupon_type);
        tv_coupon_value = findViewById(R.id.tv_coupon_value);
        tv_ship_type = findViewById(R.id.tv_ship_type);
        tv_ship_price = findViewById(R.id.tv_ship_price);

        tv_total = findViewById(R.id.tv_total);
        tv_coupon_number = findViewById(R.id.tv_coupon_number);

        tv_tax = findViewById(R.id.tv_tax);
        tv_tax_included = findViewById(R.id.tv_tax_included);

        tv_no_with_full_reduction_discount_code = findViewById(R.id.tv_no_with_full_reduction_discount_code);
        tv_discount_code_value = findViewById(R.id.tv_discount_code_value);
        t_discount_code_type = findViewById(R.id.t_discount_code_type);

        tv_buy_bottom = findViewById(R.id.tv_buy_bottom);

        tv_declarant_notice = findViewById(R.id.tv_declarant_notice);


        iv_address = findViewById(R.id.iv_address);
        iv_open = findViewById(R.id.iv_open);
        iv_select_read_notice = findViewById(R.id.iv_select_read_notice);

        sw_select_discount = findViewById(R.id.sw_select_discount);

        tl_read_notice = findViewById(R.id.tl_read_notice);
        et_leave_message = findViewById(R.id.et_leave_message);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(WaitPayOrderDetailActivity.this));

        recyclerView_activity = findViewById(R.id.recyclerView_activity);
        recyclerView_activity.setLayoutManager(new LinearLayoutManager(WaitPayOrderDetailActivity.this));

        ll_need_number = findViewById(R.id.ll_need_number);
        et_number_name = findViewById(R.id.et_number_name);
        et_number_id = findViewById(R.id.et_number_id);

        // Domestic orders never show the EU value-added tax row.
        if (position != null) {
            ll_eu_value_added_tax.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each case acts only on its expected result code, so a cancelled child screen leaves the
        // state untouched.
        switch (requestCode) {
            case ToCreateAddress:
                if (resultCode == 105) {
                    // After a first address is created, the whole order is reloaded and the coupon
                    // confirmation is sent again when a coupon is selected.
                    initData();
                    if (availablePromoTicketsBean != null) {
                        couponGetChange();
                    }
                }
                break;
            case ToSelectAddress:
                if (resultCode == 2) {
                    // addressGetChange sends its request before the consignee text is updated
                    // here. Its asynchronous error callback runs afterwards and can therefore
                    // restore the earlier address over this text.
                    shippingAddressesBean = (AddressBean.ShippingAddressesBean) data.getSerializableExtra("shippingAddressesBean");
                    addressGetChange();
                    tv_consignee_name.setText(shippingAddressesBean.getReceiver_name());
                    tv_consignee_phone.setText(shippingAddressesBean.getPhone());
                    tv_consignee_address.setText(shippingAddressesBean.getCountry()
                            + " " + shippingAddressesBean.getProvince()
                            + " " + shippingAddressesBean.getCity()
                            + " " + shippingAddressesBean.getDistrict()
                            + " " + shippingAddressesBean.getAddress());

                }

                break;
            case ToSelectCoupon:
                if (resultCode == 3) {
                    // Re-prices the order with the newly chosen coupon.
                    availablePromoTicketsBean = (CouponBean.AvailablePromoTicketsBean) data.getSerializableExtra("availablePromoTicketsBean");
                    couponGetChange();
                }
                break;

            case ToPay:
                // A 401 from PayActivity is passed on to this screen's caller, and this screen
                // closes.
                if (resultCode == 401) {
                    setResult(401);
                    finish();
                }
                break;
            case 100:
                if (resultCode == 101) {

                    /**
                     * 操作优惠码
                     * */
                    discountCode = data.getStringExtra("discountCode");
                    // The code's mark and worth are shown right away, before the server confirms
                    // them. toUseDiscountCode then re-prices the order and may hide the mark
                    // again.
                    discountCodeBean = (DiscountCodeBean) data.getSerializableExtra("discountCodeBean");
                    ll_discount_code_type.setVisibility(View.VISIBLE);
                    t_discount_code_type.setText(discountCodeBean.getDeduct_info().getMark());
                    if (t_discount_code_type.getText().toString().equals("")) {
                        ll_discount_code_type.setVisibility(View.GONE);
                    }

                    ll_discount_code_content.setVisibility(View.GONE);

                    tv_discount_code_value.setVisibility(View.VISIBLE);
                    tv_discount_code_value.setText("-¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(discountCodeBean.getDeduct_info().getWorth())));

                    toUseDiscountCode();
                }
                break;

        }
    }

    /**
     * 使用优惠码
     */
    private void toUseDiscountCode() {
        // Reuses the dialog created in initData or toCheckIdCard. The request sends the
        // transaction id, the effective address and the code.
        waitDialog.show();
        RequestQueue requestQueue = SingleRequestQueue.getRequestQueue(WaitPayOrderDetailActivity.this);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, API.ConfirmPay,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (waitDialog != null && waitDialog.isShowing()) {
                            waitDialog.dismiss();
                        }

                        confirmPayBean = new Gson().fromJson(response, ConfirmPayBean.class);
                        // A zero promo worth means the code was not applied. The mark row hides
                        // and the flags stay as they were, yet confirmPayBean is still replaced,
                        // so later totals use this reply's amount and freight.
                        if (confirmPayBean.getPromo_worth() == 0) {
                            /**
                             * 核算优惠码无效
                             * */
                            ll_discount_code_type.setVisibility(View.GONE);
                        } else {
                            // A valid code switches to discount-code mode alone, clearing both the
                            // coupon and full-reduction flags.
                            isUseCoupon = false;
                            isUseFullReduction = false;
                            isUseDiscountCode = true;

                            if (confirmPayBean.getFreight() == 0) {
                                tv_ship_price.setText("包邮");
                            } else {
                                tv_ship_price.setText("¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(confirmPayBean.getFreight())));
                            }

                            is_europe = confirmPayBean.is_europe();
                            if (confirmPayBean.getTax() == 0) {
                                ll_eu_value_added_tax.setVisibility(View.GONE);
                                tv_tax_included.setVisibility(View.GONE);
                            } else {
                                tv_tax_included.setVisibility(View.VISIBLE);
                                tv_tax.setText("¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(confirmPayBean.getTax())));
                            }

                            amount = confirmPayBean.getAmount();

                            ll_discount_code_type.setVisibility(View.VISIBLE);
                            if (t_discount_code_type.getText().toString().equals("")) {
                                ll_discount_code_type.setVisibility(View.GONE);
                            }

                            CalculationCount(isUseFullReduction);
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        if (waitDialog != null && waitDialog.isShowing()) {
                            waitDialog.dismiss();
                        }
                        String errorMessage = ErrorUtils.getErrorMessage(error);
                        ToastUtils.showToast(WaitPayOrderDetailActivity.this, errorMessage);
                        // After a failure the total is recomputed with the unchanged flags, so it
                        // reflects the previous selection.
                        CalculationCount(isUseFullReduction);
                    }
                }
        ) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();
                params.put("confirm_pay[transaction_id]", "" + generateTransactionBean.getTransaction_id());
                if (shippingAddressesBean != null) {
                    params.put("confirm_pay[shipping_address_id]", "" + shippingAddressesBean.getId());
                } else {
                    // In this branch shippingAddressesBean is already null, so the condition
                    // reduces to whether the order has its own address. Without one, no address id
                    // is sent.
                    if (generateTransactionBean.getShipping_address() != null || shippingAddressesBean != null) {
                        params.put("confirm_pay[shipping_address_id]", "" + generateTransactionBean.getShipping_address().getId());
                    }
                }
                params.put("confirm_pay[deduct_code]", discountCode);
                params.put("confirm_pay[is_from_wpo]", "true");

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(WaitPayOrderDetailActivity.this);
            }
        };

        requestQueue.add(stringRequest);
    }

    /**
     * 使用优惠券后的请求
     */
    private void couponGetChange() {
        // Re-prices the order with the selected coupon through ConfirmPay. It requires
        // availablePromoTicketsBean to be set, which both callers ensure before calling.
        waitDialog.show();
        RequestQueue requestQueue = SingleRequestQueue.getRequestQueue(WaitPayOrderDetailActivity.this);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, API.ConfirmPay,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (waitDialog != null && waitDialog.isShowing()) {
                            waitDialog.dismiss();
                        }

                        confirmPayBean = new Gson().fromJson(response, ConfirmPayBean.class);
                        // A zero promo worth means the coupon was rejected. The coupon row hides
                        // and confirmPayBean still holds the new reply.
                        if (confirmPayBean.getPromo_worth() == 0) {
                            /**
                             * 核算优惠券无效
                             * */
                            ll_coupon_type.setVisibility(View.GONE);
                        } else {
                            // Only isUseCoupon is set here. If full reduction is still on,
                            // CalculationCount takes that branch first and the coupon worth is not
                            // subtracted.
                            isUseCoupon = true;

                            if (confirmPayBean.getFreight() == 0) {
                                tv_ship_price.setText("包邮");
                            } else {
                                tv_ship_price.setText("¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(confirmPayBean.getFreight())));
                            }

                            is_europe = confirmPayBean.is_europe();
                            if (confirmPayBean.getTax() == 0) {
                                ll_eu_value_added_tax.setVisibility(View.GONE);
                                tv_tax_included.setVisibility(View.GONE);
                            } else {
                                tv_tax_included.setVisibility(View.VISIBLE);
                                tv_tax.setText("¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(confirmPayBean.getTax())));
                            }

                            amount = confirmPayBean.getAmount();

                            ll_coupon_type.setVisibility(View.VISIBLE);
                            // The coupon row shows the ticket's category text. This differs from
                            // initData, which uses the order's promo mark.
                            tv_coupon_type.setText(availablePromoTicketsBean.getCategory_display());
                            CalculationCount(isUseFullReduction);
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failure only closes the dialog, with no message, and leaves the flags
                        // and figures unchanged.
                        if (waitDialog != null && waitDialog.isShowing()) {
                            waitDialog.dismiss();
                        }
                    }
                }
        ) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();
                params.put("confirm_pay[transaction_id]", "" + generateTransactionBean.getTransaction_id());
                if (shippingAddressesBean != null) {
                    params.put("confirm_pay[shipping_address_id]", "" + shippingAddressesBean.getId());
                } else {
                    if (generateTransactionBean.getShipping_address() != null || shippingAddressesBean != null) {
                        params.put("confirm_pay[shipping_address_id]", "" + generateTransactionBean.getShipping_address().getId());
                    }
                }

                params.put("confirm_pay[promo_code]", availablePromoTicketsBean.getValue());
                params.put("confirm_pay[is_from_wpo]", "true");

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(WaitPayOrderDetailActivity.this);
            }
        };

        requestQueue.add(stringRequest);
    }

    private void addressGetChange() {
        // Requires shippingAddressesBean to be set, because its id is read without a null check.
        // onActivityResult assigns it just before calling. The coupon code is sent only while
        // coupon mode is on, and a discount code is never sent here.
        waitDialog.show();
        String promoCode = "";
        if (availablePromoTicketsBean != null) {
            promoCode = availablePromoTicketsBean.getValue();
        }
        PostFormBuilder postFormBuilder = OkHttpUtilHelper.postOkHttpNeedToken(WaitPayOrderDetailActivity.this, API.ConfirmPay)
                .addParams("confirm_pay[transaction_id]", generateTransactionBean.getTransaction_id())
                .addParams("confirm_pay[shipping_address_id]", "" + shippingAddressesBean.getId());
        if (isUseCoupon) {
            postFormBuilder.addParams("confirm_pay[promo_code]", promoCode);
        }
        postFormBuilder.addParams("confirm_pay[is_from_wpo]", "true")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (waitDialog != null && waitDialog.isShowing()) {
                    waitDialog.dismiss();
                }
                ToastUtils.showToast(WaitPayOrderDetailActivity.this, "确认订单失败");
                // Go back to the address that the shown figures belong to.
                shippingAddressesBean = pricedAddressesBean;
                // With no previously priced pick, the display returns to the order's own address,
                // if it has one.
                if (shippingAddressesBean != null) {
                    tv_consignee_name.setText(shippingAddressesBean.getReceiver_name());
                    tv_consignee_phone.setText(shippingAddressesBean.getPhone());
                    tv_consignee_address.setText(shippingAddressesBean.getCountry()
                            + " " + shippingAddressesBean.getProvince()
                            + " " + shippingAddressesBean.getCity()
                            + " " + shippingAddressesBean.getDistrict()
                            + " " + shippingAddressesBean.getAddress());
                } else if (generateTransactionBean.getShipping_address() != null) {
                    GenerateTransactionBean.DefaultShippingAddressBean shipping_address = generateTransactionBean.getShipping_address();
                    tv_consignee_name.setText(shipping_address.getReceiver_name());
                    tv_consignee_phone.setText(shipping_address.getPhone());
                    tv_consignee_address.setText(shipping_address.getCountry()
                            + " " + shipping_address.getProvince()
                            + " " + shipping_address.getCity()
                            + " " + shipping_address.getDistrict()
                            + " " + shipping_address.getAddress());
                }
            }

            @Override
            public void onResponse(String response, int id) {
                if (waitDialog != null && waitDialog.isShowing()) {
                    waitDialog.dismiss();
                }
                confirmPayBean = new Gson().fromJson(response, ConfirmPayBean.class);
                // Records which pick the new figures belong to, so a later failed change can
                // return to it.
                pricedAddressesBean = shippingAddressesBean;
                // Uploads a log line with the transaction id, item count and order amount after
                // each successful address change.
                AliLogUtils.asyncUploadLog(WaitPayOrderDetailActivity.this, "更改地址确认订单", "变更地址后确认订单，"
                        + "交易号：" + confirmPayBean.getTransaction_id() + ","
                        + "共" + cart_items_ids.length + "件商品,"
                        + "订单总价:"
                        + "¥" + MathUtils.getMoney(confirmPayBean.getAmount()));
                if (confirmPayBean.getFreight() == 0) {
                    tv_ship_price.setText("包邮");
                } else {
                    tv_ship_price.setText("¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(confirmPayBean.getFreight())));
                }

                is_europe = confirmPayBean.is_europe();
                if (confirmPayBean.getTax() == 0) {
                    ll_eu_value_added_tax.setVisibility(View.GONE);
                    tv_tax_included.setVisibility(View.GONE);
                } else {
                    tv_tax_included.setVisibility(View.VISIBLE);
                    tv_tax.setText("¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(confirmPayBean.getTax())));
                }

                amount = confirmPayBean.getAmount();

                // The ID fields are refilled or cleared to match the new address. They are filled
                // only when the order needs an ID number and the address is in CN, and blanked in
                // every other case.
                if (generateTransactionBean.isIs_need_id_number()) {
                    if (shippingAddressesBean.getCountry_code().equals("CN")) {
                        ll_need_number.setVisibility(View.VISIBLE);
                        if (shippingAddressesBean.getId_number() != null) {
                            et_number_id.setText(shippingAddressesBean.getId_number());
                        } else {
                            et_number_id.setText("");
                        }

                        if (shippingAddressesBean.getDeclarant_name() != null) {
                            et_number_name.setText(shippingAddressesBean.getDeclarant_name());
                        } else {
                            et_number_name.setText("");
                        }
                    } else {
                        ll_need_number.setVisibility(View.GONE);
                        et_number_id.setText("");
                        et_number_name.setText("");
                    }
                } else {
                    et_number_id.setText("");
                    ll_need_number.setVisibility(View.GONE);
                    et_number_name.setText("");
                }

                // The total is recomputed with the current flags against the new confirmPayBean
                // figures.
                CalculationCount(isUseFullReduction);

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with the onPause call below for MobclickAgent page statistics.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown, so no further messages reach the Handler after the activity is
        // gone.
        if (timer != null) {
            timer.cancel();
        }
        if (timerTask != null) {
            timerTask.cancel();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
