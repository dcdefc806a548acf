/*
 * Lets a seller price a chosen size of a product and submit a sell order. getData reads the intent
 * extras (product, size, and the deposit and fee tiers as JSON), then initView binds and fills the
 * views from them, so the order in onCreate matters. A TextWatcher recomputes the deposit, the fee
 * (capped by upper_poundage) and the expected income on each edit and keeps them in fields. The
 * submit button checks the notice agreement and the price, then toConfirmOrder posts the order
 * with Volley and opens a pay screen with request code 101; a result of 401 closes this screen.
 */
package com.brisatix.android.view.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brisatix.android.R;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.ProductDetailsBean;
import com.brisatix.android.bean.TradableProductSizesListBean;
import com.brisatix.android.custom.LinkTextView.LinkTextView;
import com.brisatix.android.custom.WaitDialog;
import com.brisatix.android.utils.ErrorUtils;
import com.brisatix.android.utils.MathUtils;
import com.brisatix.android.utils.SPCacheUtils;
import com.brisatix.android.utils.SingleRequestQueue;
import com.brisatix.android.utils.ToastUtils;
import com.brisatix.android.utils.TradeDepositUtils;
import com.brisatix.android.utils.VolleyHelper;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TradeOrderConfirmPayActivity extends AppCompatActivity {

    private LinkTextView tl_read_notice;
    private ImageView iv_select_read_notice;
    /**
     * Starts unchecked, so the submit button does nothing but show a toast until the user ticks
     * the notice.
     */
    private boolean isSelectReadNotice = false;
    private LinearLayout ll_back;
    private TextView tv_price_hint;
    private TextView tv_buy_bottom;
    private TextView tv_sell_size_lowest_price;
    private ImageView iv_goods_image;
    private TextView tv_goods_brand;
    private TextView tv_goods_name;
    private TextView tv_sell_size_value;
    private TextView tv_deposit;
    private TextView tv_poundage;
    private TextView tv_expected_income;
    private EditText et_sell_price;
    private TextView tv_poundage_value;
    private TextView tv_poundage_before_discount_value;
    /**
     * Rate before discount, read as a double extra; if the extra is absent it holds -1, which
     * initView renders as "-100%".
     */
    private BigDecimal consignmentBeforeDiscountPoundageDecimal;
    private String product_id, selectSellSizeId, selectSellSizeValue;
    private ProductDetailsBean productInfo;
    private List<TradableProductSizesListBean.ConsignmentDepositGradsBean> consignmentDepositGradsBeans;
    private List<TradableProductSizesListBean.ConsignmentPoundageGradsBean> consignmentPoundageGradsBeans;
    /**
     * -1 means the intent carried no lowest price, and initView then shows 0.
     */
    private int sell_size_lowest_price;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_order_confirm_pay);

        getData();

        initView();

        initData();

        initListener();
    }

    private void initData() {
        String read_notice = getIntent().getStringExtra("read_notice");
        // The notice text is optional; when present, each link in it opens WebActivity with the
        // link passed as "url".
        if (read_notice != null) {
            tl_read_notice.setText(read_notice);
            tl_read_notice.setLinkColor(getResources().getColor(R.color.colorBlack));
            tl_read_notice.setLinkBold(true);
            tl_read_notice.setOnLinkClickListener(new LinkTextView.OnLinkClickListener() {
                @Override
                public void onClick(String link) {
                    Intent intent = new Intent(TradeOrderConfirmPayActivity.this, WebActivity.class);
                    intent.putExtra("url", link);
                    startActivity(intent);
                }
            });
        }
    }

    private void initListener() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        et_sell_price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String content = et_sell_price.getText().toString().trim();
                // An empty field resets the three amounts to ¥0 and shows the price hint, leaving
                // the stored fee and deposit fields untouched.
                if (content.length() == 0) {
                    tv_deposit.setText("¥0");
                    tv_poundage.setText("¥0");
                    tv_expected_income.setText("¥0");
                    tv_price_hint.setVisibility(View.VISIBLE);
                } else {
                    tv_price_hint.setVisibility(View.INVISIBLE);
                    // 计算担保金
                    BigDecimal transactionPriceDecimal = new BigDecimal(content);
                    depositPriceDecimal = TradeDepositUtils.getDepositPrice(transactionPriceDecimal, tradableProductSizesListBean);
                    // 拥有权限2的用户担保金为0
                    if (SPCacheUtils.getIsLogin(TradeOrderConfirmPayActivity.this)) {
                        List<Integer> permission_list = SPCacheUtils.getLoginToken(TradeOrderConfirmPayActivity.this).getPermission_list();
                        if (permission_list != null && !permission_list.isEmpty()) {
                            if (permission_list.contains(2)) {
                                depositPriceDecimal = new BigDecimal(0);
                            }
                        }
                    }
                    tv_deposit.setText("¥" + String.valueOf(depositPriceDecimal));
                    // 计算手续费
                    tv_poundage_value.setText("手续费 (" + TradeDepositUtils.getPoundageBili(transactionPriceDecimal, tradableProductSizesListBean).multiply(new BigDecimal(100)).intValue() + "% ");
                    // Fee equals price times the tier ratio. For example, a price of 1000 at 0.05
                    // gives 50; with an upper_poundage of 3000 the cap below is 30.00, so the fee
                    // becomes 30.00.
                    consignmentPoundagePriceDecimal = transactionPriceDecimal.multiply(TradeDepositUtils.getPoundageBili(transactionPriceDecimal, tradableProductSizesListBean));
                    // getUpper_poundage is in hundredths and is converted to a BigDecimal before
                    // the decimal point is moved, so no fraction is dropped. For example, 15050
                    // gives a cap of 150.50.
                    if (consignmentPoundagePriceDecimal.compareTo(new BigDecimal(tradableProductSizesListBean.getUpper_poundage()).movePointLeft(2)) > 0) {
                        consignmentPoundagePriceDecimal = new BigDecimal(tradableProductSizesListBean.getUpper_poundage()).movePointLeft(2);
                    }
                    tv_poundage.setText("¥" + String.valueOf(consignmentPoundagePriceDecimal));
                    // 计算预估收益
                    BigDecimal yugushouyi = transactionPriceDecimal.subtract(consignmentPoundagePriceDecimal);
                    tv_expected_income.setText("¥" + yugushouyi);
                }
            }
        });

        tv_buy_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The refusal toast text comes from the "error_read_notice" extra; without it the
                // tap is silently ignored.
                if (isSelectReadNotice == false) {
                    if (getIntent().getStringExtra("error_read_notice") != null) {
                        ToastUtils.showToast(TradeOrderConfirmPayActivity.this, getIntent().getStringExtra("error_read_notice"));
                    }
                    return;
                }
                String content = et_sell_price.getText().toString().trim();
                if (content.length() == 0) {
                    ToastUtils.showToast(TradeOrderConfirmPayActivity.this, "请输入出售金额");
                    return;
                } else if (Integer.valueOf(content) == 0) {
                    ToastUtils.showToast(TradeOrderConfirmPayActivity.this, "出售金额不能为0");
                    return;
                } else {
                    // Only prices whose last digit is 9 are accepted: 1299 passes, 1300 is
                    // refused.
                    if (content.substring(content.length() - 1).equals("9")) {
                        sellingPrice = new BigDecimal(content);
                        // Uses the fee that the TextWatcher computed for the current text. The
                        // field is non-empty at this point, so the watcher has already run on it.
                        transactionPrice = sellingPrice.subtract(consignmentPoundagePriceDecimal);
                        toConfirmOrder();
                    } else {
                        ToastUtils.showToast(TradeOrderConfirmPayActivity.this, "出售金额需要以9结尾");
                        return;
                    }
                }
            }
        });

        iv_select_read_notice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBuyerNeedKnow();
            }
        });
    }

    private void checkBuyerNeedKnow() {
        // Flips the agreement flag and restyles the checkbox icon and the submit button to match.
        if (isSelectReadNotice == true) {
            iv_select_read_notice.setImageResource(R.mipmap.shopping_cart_goods_normal);
            tv_buy_bottom.setBackgroundResource(R.color.colorBlack1);
            tv_buy_bottom.setTextColor(getResources().getColor(R.color.colorBlack4));
            isSelectReadNotice = false;
        } else {
            iv_select_read_notice.setImageResource(R.mipmap.shopping_cart_goods_select);
            tv_buy_bottom.setBackgroundResource(R.color.colorBlack);
            tv_buy_bottom.setTextColor(getResources().getColor(R.color.colorWhite));
            isSelectReadNotice = true;
        }
    }

    private WaitDialog waitDialog;
    private BigDecimal consignmentPoundagePriceDecimal;//手续费
    private BigDecimal depositPriceDecimal;//担保金

    private BigDecimal transactionPrice;//交易金额

    private BigDecimal sellingPrice;//出售价格

    private void toConfirmOrder() {
        // A logged-out user gets a toast and the login screen instead of a request.
        if (SPCacheUtils.getIsLogin(this)) {
            waitDialog = new WaitDialog(this);
            waitDialog.show();

            StringRequest postRequest = new StringRequest(Request.Method.POST, API.Trade_Order_Confirm_Pay, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // The response may arrive after the screen has closed, so the dialog and
                    // navigation are handled only while the activity is alive.
                    if (!isDestroyed() && !isFinishing()) {
                        if (waitDialog != null && waitDialog.isShowing()) {
                            waitDialog.dismiss();
                        }

                        // Users with permission 2 are sent to TradeVIPPayActivity and everyone
                        // else to TradePayActivity. Both receive the raw response and use request
                        // code 101, which onActivityResult checks.
                        if (SPCacheUtils.getIsLogin(TradeOrderConfirmPayActivity.this)) {
                            List<Integer> permission_list = SPCacheUtils.getLoginToken(TradeOrderConfirmPayActivity.this).getPermission_list();
                            if (permission_list != null && !permission_list.isEmpty()) {
                                if (permission_list.contains(2)) {
                                    Intent intent = new Intent(TradeOrderConfirmPayActivity.this, TradeVIPPayActivity.class);
                                    intent.putExtra("response", response);
                                    startActivityForResult(intent, 101);
                                    return;
                                }
                            }
                        }

                        Intent intent = new Intent(TradeOrderConfirmPayActivity.this, TradePayActivity.class);
                        intent.putExtra("response", response);
                        startActivityForResult(intent, 101);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (!isDestroyed() && !isFinishing()) {
                        if (waitDialog != null && waitDialog.isShowing()) {
                            waitDialog.dismiss();
                        }

                        ToastUtils.showToast(TradeOrderConfirmPayActivity.this, ErrorUtils.getErrorMessage(error));
                    }
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Request headers, including any auth data, are supplied by VolleyHelper.
                    return VolleyHelper.getHeaders(TradeOrderConfirmPayActivity.this);
                }

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("product_id", product_id + "");
                    params.put("size_id", selectSellSizeId + "");
                    // Both prices are sent in hundredths. With a typed 1299 and a capped fee of
                    // 30.00, selling_price is "129900" and transaction_price is 1269.00 × 100,
                    // which prints as "126900.00" because BigDecimal keeps the scale.
                    params.put("selling_price", sellingPrice.multiply(new BigDecimal(100)) + "");
                    params.put("transaction_price", transactionPrice.multiply(new BigDecimal(100)) + "");
                    // Sent as a fixed value with every order.
                    params.put("calculation_method", "grads");

                    return params;
                }
            };

            // The request goes on the app-wide queue from SingleRequestQueue, which runs it and
            // calls back the listeners above.
            SingleRequestQueue.getRequestQueue(this).add(postRequest);
        } else {
            ToastUtils.showToast(this, "请先登录");
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        }
    }

    private void initView() {
        ll_back = findViewById(R.id.ll_back);
        iv_select_read_notice = findViewById(R.id.iv_select_read_notice);
        tv_price_hint = findViewById(R.id.tv_price_hint);
        tv_buy_bottom = findViewById(R.id.tv_buy_bottom);
        tv_sell_size_lowest_price = findViewById(R.id.tv_sell_size_lowest_price);
        tl_read_notice = findViewById(R.id.tl_read_notice);
        iv_goods_image = findViewById(R.id.iv_goods_image);
        tv_goods_brand = findViewById(R.id.tv_goods_brand);
        tv_goods_name = findViewById(R.id.tv_goods_name);
        tv_sell_size_value = findViewById(R.id.tv_sell_size_value);
        tv_deposit = findViewById(R.id.tv_deposit);
        tv_poundage = findViewById(R.id.tv_poundage);
        tv_expected_income = findViewById(R.id.tv_expected_income);
        et_sell_price = findViewById(R.id.et_sell_price);
        tv_poundage_value = findViewById(R.id.tv_poundage_value);
        tv_poundage_before_discount_value = findViewById(R.id.tv_poundage_before_discount_value);
        // productInfo comes from the intent in getData; only the first product image is loaded,
        // and only when the list is non-empty.
        if (productInfo.getProduct_images().size() != 0) {
            Glide.with(this).load(productInfo.getProduct_images().get(0).getImage_url()).into(iv_goods_image);
        }
        tv_goods_brand.setText(productInfo.getBrand());
        tv_goods_name.setText(productInfo.getName());
        // Shows the rate that applies at a price of 0 until the user types a price.
        tv_poundage_value.setText("手续费 (" + TradeDepositUtils.getPoundageBili(new BigDecimal(0), tradableProductSizesListBean).multiply(new BigDecimal(100)).intValue() + "% ");
        tv_poundage_before_discount_value.setText(consignmentBeforeDiscountPoundageDecimal.multiply(new BigDecimal(100)).intValue() + "%");
        // Both flags are set together, so the pre-discount rate is struck through while the text
        // stays anti-aliased.
        tv_poundage_before_discount_value.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        tv_sell_size_value.setText("出售的尺码：" + selectSellSizeValue);
        if (sell_size_lowest_price != -1) {
            // Formatted by MathUtils with thousands separators.
            tv_sell_size_lowest_price.setText("目前该尺码最低售价：¥" + MathUtils.getMoneyWithComma(sell_size_lowest_price));
        } else {
            tv_sell_size_lowest_price.setText("目前该尺码最低售价：¥" + 0);
        }
    }

    private TradableProductSizesListBean tradableProductSizesListBean;

    private int upper_poundage;

    private void getData() {
        Intent intent = getIntent();
        // Runs before initView, which reads every field set here.
        consignmentBeforeDiscountPoundageDecimal = BigDecimal.valueOf(intent.getDoubleExtra("consignmentBeforeDiscountPoundage", -1));

        String response = intent.getStringExtra("response");
        // Without the "response" extra, tradableProductSizesListBean and the tier lists stay null,
        // and they are still passed to TradeDepositUtils in later calculations.
        if (response != null) {
            tradableProductSizesListBean = new Gson().fromJson(response, TradableProductSizesListBean.class);
            consignmentDepositGradsBeans = tradableProductSizesListBean.getConsignment_deposit_grads();
            consignmentPoundageGradsBeans = tradableProductSizesListBean.getConsignment_poundage_grads();
            upper_poundage = tradableProductSizesListBean.getUpper_poundage();
        }
        product_id = intent.getStringExtra("product_id");
        productInfo = (ProductDetailsBean) intent.getSerializableExtra("productInfo");
        selectSellSizeId = intent.getStringExtra("selectSellSizeId");
        selectSellSizeValue = intent.getStringExtra("selectSellSizeValue");
        sell_size_lowest_price = intent.getIntExtra("sell_size_lowest_price", -1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 401 from the pay screen closes this screen; any other result leaves it
        // open so the price can be edited and submitted again.
        if (requestCode == 101) {
            if (resultCode == 401) {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
