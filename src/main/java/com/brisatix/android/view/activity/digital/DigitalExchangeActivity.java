/*
 * Looks up a redeem code typed by the user, shows the digital collectibles and terms it covers,
 * and then either redeems it directly or starts a purchase that ends on the payment screen.
 * toSubmitDiscountCode fetches the code details and stores them in digitalExchangeBean and
 * discountCode, which toUseDiscountCode and toPurchaseQueue later read, so a successful lookup has
 * to come before redeeming. For discount codes the chain runs: redeem request, then purchase-queue
 * request, then a handler message delayed by 1500 ms, then a status query that opens
 * DigitalPayActivity when a transaction id exists. Returning from DigitalPayActivity repeats the
 * lookup so the card shows the latest state of the code.
 */
package com.brisatix.android.view.activity.digital;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.brisatix.android.adapter.DigitalExchangeRecyclerViewAdapter;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.DigitalArtPurchaseStatusBean;
import com.brisatix.android.bean.DigitalExchangeBean;
import com.brisatix.android.bean.PurchaseQueueBean;
import com.brisatix.android.bean.SuccessResponseMessageBean;
import com.brisatix.android.custom.WaitDialog;
import com.brisatix.android.custom.WebViewWaitDialog;
import com.brisatix.android.utils.DateUtils;
import com.brisatix.android.utils.ErrorUtils;
import com.brisatix.android.utils.SingleRequestQueue;
import com.brisatix.android.utils.ToastUtils;
import com.brisatix.android.utils.VolleyHelper;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 兑换码兑换数字藏品
 */
public class DigitalExchangeActivity extends AppCompatActivity {
    private LinearLayout ll_back;
    private TextView tv_category_display;
    private TextView tv_worth_price;
    private TextView tv_effective_date;
    private TextView tv_description;
    private TextView tv_use;
    private RecyclerView recyclerView;
    private LinearLayout ll_discount_code_coupon;
    private EditText et_content;
    private TextView tv_submit;
    private TextView tv_wrong_line;
    private TextView tv_rules;
    private TextView tv_wrong_text;
    private ImageView iv_wrong;
    private TextView tv_right_line;
    private LinearLayout ll_rules_open;
    private ImageView iv_rules_open;
    /**
     * Set true by a failed lookup and false by a successful one; while it is true, emptying the
     * field leaves the clear icon as it is instead of hiding it.
     */
    private boolean is_wrong = false;
    /**
     * True only while the input has text; the submit button checks it before starting a lookup.
     */
    private boolean is_can_use = false;
    private WaitDialog waitDialog;
    /**
     * Code text captured when a lookup succeeds, and reset to empty when a lookup fails; the
     * redeem requests send this value rather than the live field text, so edits made after a
     * lookup do not change what is redeemed.
     */
    private String discountCode = "";
    /**
     * Details of the last looked-up code, null until a lookup returns a redeem_code; read by the
     * use button, the queue request body and the continue-payment action.
     */
    private DigitalExchangeBean.RedeemCodeBean digitalExchangeBean;
    /**
     * Series id returned by the discount redeem call; both the queue body and the status query use
     * it, so it has to be set before either of them runs.
     */
    private String series_id;
    /**
     * Dialog shown by toPurchaseQueue, kept in a field so the handler can dismiss it when the
     * delayed status query starts.
     */
    private WebViewWaitDialog webViewWaitDialog;
    /**
     * Created with no looper argument, so it runs on the thread that builds the activity; message
     * 201 is posted 1500 ms after the queue request succeeds, which leaves a pause before the
     * purchase status is checked.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Only message 201 is handled; any other what value is ignored.
            if (msg.what == 201) {
                if (webViewWaitDialog != null) {
                    webViewWaitDialog.dismiss();
                }
                toPurchaseStatus();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_digital_exchange);
        initView();
        initListener();
    }

    private void initView() {
        tv_category_display = findViewById(R.id.tv_category_display);
        tv_worth_price = findViewById(R.id.tv_worth_price);
        tv_effective_date = findViewById(R.id.tv_effective_date);
        tv_description = findViewById(R.id.tv_description);
        tv_use = findViewById(R.id.tv_use);

        recyclerView = findViewById(R.id.recyclerView);
        // A horizontal layout lets the collectibles covered by a code scroll side by side.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        ll_rules_open = findViewById(R.id.ll_rules_open);
        iv_rules_open = findViewById(R.id.iv_rules_open);
        tv_rules = findViewById(R.id.tv_rules);


        ll_back = findViewById(R.id.ll_back);
        ll_discount_code_coupon = findViewById(R.id.ll_discount_code_coupon);
        et_content = findViewById(R.id.et_content);
        tv_submit = findViewById(R.id.tv_submit);
        tv_wrong_line = findViewById(R.id.tv_wrong_line);
        tv_right_line = findViewById(R.id.tv_right_line);
        tv_wrong_text = findViewById(R.id.tv_wrong_text);
        iv_wrong = findViewById(R.id.iv_wrong);
    }

    private void initListener() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        tv_use.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toUseDiscountCode();
            }
        });


        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty text greys the submit button and disables submission; the clear icon is
                // hidden unless the last lookup failed.
                if (et_content.getText().toString().equals("")) {
                    //没有内容
                    tv_submit.setBackgroundResource(R.color.colorBlack10);
                    if (!is_wrong) {
                        iv_wrong.setVisibility(View.GONE);
                    }
                    is_can_use = false;
                } else {
                    //有内容
                    tv_submit.setBackgroundResource(R.color.colorBlack);
                    // Any non-empty text shows the clear icon, which empties the field when
                    // tapped.
                    iv_wrong.setVisibility(View.VISIBLE);
                    is_can_use = true;
                }
            }
        });

        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps while the field is empty do nothing.
                if (is_can_use) {
                    toSubmitDiscountCode();
                }
            }
        });

        ll_rules_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the rules text and swaps the arrow icon to match its new state.
                if (tv_rules.getVisibility() == View.VISIBLE) {
                    tv_rules.setVisibility(View.GONE);
                    iv_rules_open.setImageResource(R.mipmap.open_up_1);
                } else {
                    tv_rules.setVisibility(View.VISIBLE);
                    iv_rules_open.setImageResource(R.mipmap.open_down_1);
                }
            }
        });

        iv_wrong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged, which disables submission again.
                et_content.setText("");
            }
        });
    }

    /**
     * Fetches details for the typed code with a GET whose name parameter is URL-encoded (for
     * example, a space becomes %20), then styles the screen as valid or invalid. On success it
     * fills the coupon card, stores the bean and the code text, and rewires the use button. On any
     * Volley error it hides the card, shows the error line and clears discountCode. Each call
     * creates a new WaitDialog, and both callbacks dismiss it.
     */
    private void toSubmitDiscountCode() {
        waitDialog = new WaitDialog(this);
        waitDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                API.Digital_Redeem_Code_Detail + "?name=" + Uri.encode(et_content.getText().toString()), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (waitDialog != null) {
                    waitDialog.dismiss();
                }
                Gson gson = new Gson();
                DigitalExchangeBean digitalExchangeBean = gson.fromJson(response, DigitalExchangeBean.class);
                // The field is overwritten even when redeem_code is null, so a response without it
                // drops the previously stored details.
                DigitalExchangeActivity.this.digitalExchangeBean = digitalExchangeBean.getRedeem_code();

                // A response with no redeem_code leaves the views unchanged apart from the
                // dismissed dialog.
                if (DigitalExchangeActivity.this.digitalExchangeBean != null) {
                    List<DigitalExchangeBean.RedeemCodeBean.DigitalArtsBean> digitalArtsBeans = DigitalExchangeActivity.this.digitalExchangeBean.getDigital_arts();

                    DigitalExchangeRecyclerViewAdapter adapter =
                            new DigitalExchangeRecyclerViewAdapter(DigitalExchangeActivity.this, digitalArtsBeans);
                    recyclerView.setAdapter(adapter);

                    discountCode = et_content.getText().toString();

                    //设置正确的优惠码样式
                    iv_wrong.setImageResource(R.mipmap.address_clear);
                    iv_wrong.setVisibility(View.VISIBLE);
                    // Clearing the error flag lets a later empty field hide the icon again.
                    is_wrong = false;

                    ll_discount_code_coupon.setVisibility(View.VISIBLE);
                    tv_wrong_line.setVisibility(View.GONE);
                    tv_right_line.setVisibility(View.VISIBLE);
                    tv_wrong_text.setVisibility(View.GONE);

                    //设置优惠码包含的数字藏品信息
                    //设置数字藏品名称
                    tv_category_display.setText(DigitalExchangeActivity.this.digitalExchangeBean.getTitle());
                    //设置优惠描述
                    tv_worth_price.setText(DigitalExchangeActivity.this.digitalExchangeBean.getDiscount_desc());
                    //设置生效日期和失效日期
                    tv_effective_date.setText("生效日期：" + DateUtils.timedate(DigitalExchangeActivity.this.digitalExchangeBean.getStart_at()) + "\n" +
                            "失效日期：" + DateUtils.timedate(DigitalExchangeActivity.this.digitalExchangeBean.getStart_at() +
                            DigitalExchangeActivity.this.digitalExchangeBean.getExpires_in()));
                    //设置描述
                    tv_description.setText(DigitalExchangeActivity.this.digitalExchangeBean.getCategory_desc());
                    // Labels the button for redeeming before the checks below may relabel it. The
                    // expiry line above formats start_at plus expires_in with DateUtils.timedate;
                    // for example, a start of 1000 and an expires_in of 500 format the value 1500.
                    tv_use.setText("立即兑换");
                    tv_rules.setText("");

                    // A disabled code greys the button and removes its listener, so taps do
                    // nothing; any other status wires the button to toUseDiscountCode.
                    if(DigitalExchangeActivity.this.digitalExchangeBean.getStatus().equals("disabled")){
                        //优惠码不可使用
                        tv_use.setBackgroundColor(getResources().getColor(R.color.colorBlack4));
                        tv_use.setOnClickListener(null);
                    }else{
                        //优惠码可使用
                        tv_use.setBackgroundResource(R.color.colorBlack);
                        tv_use.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                toUseDiscountCode();
                            }
                        });
                    }

                    // This check runs after the status branch, so a pending transaction overrides
                    // it. The button becomes a continue-payment action with a black background and
                    // its own listener, even for a code marked disabled.
                    if (DigitalExchangeActivity.this.digitalExchangeBean.getTransaction_id() != null) {
                        //支付中
                        tv_use.setBackgroundResource(R.color.colorBlack);
                        tv_use.setText("继续支付");
                        tv_use.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //继续支付
                                String transaction_id = DigitalExchangeActivity.this.digitalExchangeBean.getTransaction_id();
                                Intent intent = new Intent(DigitalExchangeActivity.this, DigitalPayActivity.class);
                                intent.putExtra("transaction_id", transaction_id);
                                // Request code 101 makes onActivityResult rerun the lookup when
                                // the payment screen returns.
                                startActivityForResult(intent, 101);
                            }
                        });
                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (waitDialog != null) {
                    waitDialog.dismiss();
                }

                //设置错误的优惠码样式
                iv_wrong.setVisibility(View.VISIBLE);
                // Marks the error so the icon stays visible if the user then clears the field.
                is_wrong = true;

                ll_discount_code_coupon.setVisibility(View.GONE);
                tv_wrong_line.setVisibility(View.VISIBLE);
                tv_right_line.setVisibility(View.GONE);
                tv_wrong_text.setVisibility(View.VISIBLE);
                // With the stored code emptied, any redeem request built afterward sends an empty
                // name.
                discountCode = "";

                String message = ErrorUtils.getErrorMessage(error);
                ToastUtils.showToast(DigitalExchangeActivity.this, message);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Every request on this screen takes its headers from VolleyHelper for this
                // activity.
                return VolleyHelper.getHeaders(DigitalExchangeActivity.this);
            }
        };
        // All requests go through the shared queue from SingleRequestQueue.
        RequestQueue queue = SingleRequestQueue.getRequestQueue(this);
        queue.add(stringRequest);
    }

    /**
     * Redeems the code from the last successful lookup and picks the flow by its category.
     * give_away posts the redeem request and hides the card on success. full_discount posts the
     * same request, then joins the purchase queue with the returned series id. Any other category
     * sends nothing. Both POSTs send discountCode as the form parameter name, and unlike the
     * lookup they show no wait dialog.
     */
    private void toUseDiscountCode() {
        if (digitalExchangeBean.getCategory().equals("give_away")) {
            //赠送
            StringRequest stringRequest = new StringRequest(Request.Method.POST, API.Digital_Redeem_Code_Redeem,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            ToastUtils.showToast(DigitalExchangeActivity.this, "兑换成功");

                            // The response body is not parsed; the toast and the hidden card are
                            // the only signs of success.
                            ll_discount_code_coupon.setVisibility(View.GONE);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    String message = ErrorUtils.getErrorMessage(error);
                    ToastUtils.showToast(DigitalExchangeActivity.this, message);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return VolleyHelper.getHeaders(DigitalExchangeActivity.this);
                }

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("name", discountCode);
                    return params;
                }
            };
            RequestQueue queue = SingleRequestQueue.getRequestQueue(this);
            queue.add(stringRequest);
        } else if (digitalExchangeBean.getCategory().equals("full_discount")) {
            //折扣
            StringRequest stringRequest = new StringRequest(Request.Method.POST, API.Digital_Redeem_Code_Redeem,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Gson gson = new Gson();
                            SuccessResponseMessageBean successResponseMessageBean = gson.fromJson(response, SuccessResponseMessageBean.class);
                            // The series id is stored before toPurchaseQueue runs, because its
                            // body and the later status query both read it.
                            series_id = successResponseMessageBean.getSeries_id();
                            toPurchaseQueue();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    String message = ErrorUtils.getErrorMessage(error);
                    ToastUtils.showToast(DigitalExchangeActivity.this, message);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return VolleyHelper.getHeaders(DigitalExchangeActivity.this);
                }

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("name", discountCode);
                    return params;
                }
            };
            RequestQueue queue = SingleRequestQueue.getRequestQueue(this);
            queue.add(stringRequest);
        }
    }

    private void toPurchaseQueue() {
        // Assigned to the field rather than a local so the handler can dismiss it when the delayed
        // message fires.
        webViewWaitDialog = new WebViewWaitDialog(this, "正在为您抢占数字藏品购买席位中…");
        webViewWaitDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, API.Digital_Art_Purchase_Queue,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The response body is ignored; the dialog stays up until the handler
                        // fires 1500 ms later and starts the status query.
                        handler.sendEmptyMessageDelayed(201, 1500);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (webViewWaitDialog != null) {
                    webViewWaitDialog.dismiss();
                }
                String message = ErrorUtils.getErrorMessage(error);
                ToastUtils.showToast(DigitalExchangeActivity.this, message);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(DigitalExchangeActivity.this);
            }

            @Override
            public String getBodyContentType() {
                // The body is sent as JSON through getBody, so getParams is not overridden here.
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                // Builds the body from series_id and, for each collectible of the looked-up code
                // in list order, its id and amount; for example, a code covering two arts produces
                // a list of two entries.
                PurchaseQueueBean purchaseQueueBean = new PurchaseQueueBean();
                purchaseQueueBean.setSeries_id(series_id);
                List<PurchaseQueueBean.DigitalArtsBean> digitalArtsBeanList = new ArrayList<>();
                for (int i = 0; i < digitalExchangeBean.getDigital_arts().size(); i++) {
                    PurchaseQueueBean.DigitalArtsBean digitalArtsBean = new PurchaseQueueBean.DigitalArtsBean();
                    digitalArtsBean.setAmount(digitalExchangeBean.getDigital_arts().get(i).getAmount());
                    digitalArtsBean.setId(digitalExchangeBean.getDigital_arts().get(i).getId());
                    digitalArtsBeanList.add(digitalArtsBean);
                }
                purchaseQueueBean.setDigital_arts(digitalArtsBeanList);
                Gson gson = new Gson();
                String json = gson.toJson(purchaseQueueBean);
                return json.getBytes();
            }
        };

        RequestQueue requestQueue = SingleRequestQueue.getRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    private void toPurchaseStatus() {
        // This local dialog shadows the field of the same name, so the callbacks below dismiss
        // this one and not the queue dialog.
        WebViewWaitDialog webViewWaitDialog = new WebViewWaitDialog(this, "正在为您查询支付结果中…");
        webViewWaitDialog.show();
        // series_id is appended exactly as it was set by the discount redeem response.
        StringRequest request = new StringRequest(Request.Method.GET, API.Digital_Art_Purchase_Status + "?series_id=" + series_id,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (webViewWaitDialog != null) {
                            webViewWaitDialog.dismiss();
                        }
                        Gson gson = new Gson();
                        DigitalArtPurchaseStatusBean digitalArtPurchaseStatusBean =
                                gson.fromJson(response, DigitalArtPurchaseStatusBean.class);
                        if (digitalArtPurchaseStatusBean != null) {
                            // Only a non-null transaction id leads on to payment; otherwise the
                            // dialog closes and the screen stays as it is.
                            if (digitalArtPurchaseStatusBean.getTransaction_id() != null) {
                                //已有交易号，去支付界面
                                String transaction_id = digitalArtPurchaseStatusBean.getTransaction_id();
                                //去数字藏品支付界面
                                Intent intent = new Intent(DigitalExchangeActivity.this, DigitalPayActivity.class);
                                intent.putExtra("transaction_id", transaction_id);
                                // Uses the same request code 101 as the continue-payment button,
                                // so both return paths repeat the lookup.
                                startActivityForResult(intent, 101);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (webViewWaitDialog != null) {
                    webViewWaitDialog.dismiss();
                }
                String message = ErrorUtils.getErrorMessage(error);
                ToastUtils.showToast(DigitalExchangeActivity.this, message);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(DigitalExchangeActivity.this);
            }
        };
        RequestQueue queue = SingleRequestQueue.getRequestQueue(this);
        queue.add(request);
    }

    @Override
    protected void onDestroy() {
        // Removes a pending 201 message so no status query or dialog starts after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the payment screen, whatever its result code, fetches the code again
        // using the current field text.
        if (requestCode == 101) {
            //重新执行优惠码检测，以获取最新信息
            toSubmitDiscountCode();
        }
    }
}
