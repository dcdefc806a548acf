/*
 * Shows the order confirmation screen for one campaign item, then hands the order to the payment
 * screen. getData reads inventory_id and product_price from the launching Intent, and initData
 * posts them through Volley to create a transaction; the response fills the address, freight, tax,
 * discount and total views and the one-row item list. Picking another address through
 * AddressActivity re-prices the order with an OkHttp confirm request, whose ConfirmPayBean then
 * takes precedence over the transaction's own figures. The buy button checks the recipient ID
 * number where one is required, fires an address update, and passes the transaction, address and
 * figures to CampaignOrderPayActivity. onCreate must run getData, initView, initData and
 * initListener in that order, since each step needs fields set by the one before.
 */
package com.brisatix.android.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.brisatix.android.adapter.ConfirmOrderRecyclerViewAdapter;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.AddressBean;
import com.brisatix.android.bean.ConfirmPayBean;
import com.brisatix.android.bean.GenerateTransactionBean;
import com.brisatix.android.bean.LoginToken;
import com.brisatix.android.bean.ShoppingCartNewBean;
import com.brisatix.android.custom.WaitDialog;
import com.brisatix.android.utils.ErrorUtils;
import com.brisatix.android.utils.IdCardVerificationUtils;
import com.brisatix.android.utils.MathUtils;
import com.brisatix.android.utils.OkHttpUtilHelper;
import com.brisatix.android.utils.SPCacheUtils;
import com.brisatix.android.utils.SingleRequestQueue;
import com.brisatix.android.utils.ToastUtils;
import com.brisatix.android.utils.UpdateUI;
import com.brisatix.android.utils.VolleyHelper;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class CampaignConfirmOrderActivity extends AppCompatActivity {
    /**
     * Result of the generate-transaction request; stays null until initData's response arrives,
     * and the click handlers read it from then on.
     */
    private GenerateTransactionBean generateTransactionBean;
    private LinearLayout ll_back;
    private LinearLayout ll_consignee_address;
    private TextView tv_consignee_name;
    private TextView tv_consignee_phone;
    private TextView tv_consignee_address;
    private LinearLayout ll_ship_price;
    private TextView tv_ship_type;
    private TextView tv_ship_price;
    private ImageView iv_address;
    private ImageView iv_open;
    private EditText et_leave_message;
    private RecyclerView recyclerView;
    private List<ShoppingCartNewBean.CartItemsBean> cartItemsBeans;
    private TextView tv_goods_price;
    private TextView tv_total;
    private LinearLayout ll_leave_message;
    private TextView tv_coupon_number;
    private LinearLayout ll_discount;
    private TextView tv_tax;
    private LinearLayout ll_eu_value_added_tax;
    private TextView tv_discount_sum;
    private TextView tv_buy_bottom;
    private LoginToken loginToken;
    /**
     * Figures from the latest successful re-price after an address change; null until then, in
     * which case the buy button sends the transaction's own figures.
     */
    private ConfirmPayBean confirmPayBean;
    /**
     * Address picked in AddressActivity; null means the transaction's default address is in use.
     */
    private AddressBean.ShippingAddressesBean shippingAddressesBean;
    /**
     * The picked address that the current figures belong to, or null while they come from the
     * transaction's default address.
     */
    private AddressBean.ShippingAddressesBean pricedAddressesBean;
    private LinearLayout ll_address_empty;
    /**
     * Goods amount sent to the payment screen; set from the transaction, then replaced by the
     * confirm response after an address change.
     */
    private int amount;
    private String inventory_id;
    private LinearLayout ll_need_number;
    private TextView tv_number_name;
    private EditText et_number_id;
    private String position;
    private int product_price;
    private WaitDialog waitDialog;
    private LinearLayout ll_preferential_amount;
    private TextView tv_preferential_amount;
    /**
     * Payable total shown in tv_total and passed to the payment screen; recomputed by both price
     * responses.
     */
    private int total;
    /**
     * Request codes for startActivityForResult, matched again in onActivityResult.
     */
    private final int ToCreateAddress = 1;
    private final int ToSelectAddress = 2;
    private final int ToPay = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_campaign_confirm_order);
        UpdateUI.setMiuiStatusBarDarkMode(this, true);
        getData();
        initView();
        initData();
        initListener();
    }

    /**
     * Reads the launch extras; product_price falls back to -1 when the extra is absent, and that
     * value is then sent as the string "-1" in the request parameters.
     */
    private void getData() {
        Intent intent = getIntent();
        inventory_id = intent.getStringExtra("inventory_id");
        product_price = intent.getIntExtra("product_price", -1);

    }

    /**
     * Registers the click handlers. initData's response calls this again once a default address
     * exists, which puts back the address-picker handler in place of the create-address handler
     * set while no address existed.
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
                Intent intent = new Intent(CampaignConfirmOrderActivity.this, AddressActivity.class);
                startActivityForResult(intent, ToSelectAddress);
            }
        });

        ll_ship_price.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CampaignConfirmOrderActivity.this, FreightDetailActivity.class);
                // Freight details need a transaction id, so a click before the transaction
                // response arrives does nothing.
                if (generateTransactionBean == null) {
                    return;
                }
                intent.putExtra("transaction_id", "" + generateTransactionBean.getTransaction_id());
                // Uses the picked address if there is one, otherwise the default; with neither, a
                // toast is shown and nothing opens.
                if (shippingAddressesBean != null)
                    intent.putExtra("shipping_address_id", "" + shippingAddressesBean.getId());
                else {
                    if (generateTransactionBean.getDefault_shipping_address() == null) {
                        ToastUtils.showToast(CampaignConfirmOrderActivity.this, "未选择地址");
                        return;
                    }
                    intent.putExtra("shipping_address_id", "" + generateTransactionBean.getDefault_shipping_address().getId());
                }
                startActivity(intent);

            }
        });

        tv_buy_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ID number is only checked when the transaction asks for one and the address
                // in use is in country code CN; an empty or invalid entry shows a toast and
                // returns before the pay screen opens.
                if (generateTransactionBean.isIs_need_id_number()) {
                    if (shippingAddressesBean != null) {
                        if (shippingAddressesBean.getCountry_code().equals("CN")) {
                            if (et_number_id.getText().toString().equals("")) {
                                ToastUtils.showToast(CampaignConfirmOrderActivity.this, "请输入收件人身份证号码");
                                return;
                            }
                            // A valid number is stored on the server address by UpdateAddress,
                            // which does not wait for an answer, so the pay screen below opens at
                            // once. If the check throws ParseException, the trace is printed and
                            // the flow goes on without that update.
                            try {
                                if (!IdCardVerificationUtils.IDCardValidate(et_number_id.getText().toString())) {
                                    ToastUtils.showToast(CampaignConfirmOrderActivity.this, "您输入的身份证号码不正确");
                                    return;
                                }
                                UpdateAddress();
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (generateTransactionBean.getDefault_shipping_address() != null) {
                        if (generateTransactionBean.getDefault_shipping_address().getCountry_code().equals("CN")) {
                            if (et_number_id.getText().toString().equals("")) {
                                ToastUtils.showToast(CampaignConfirmOrderActivity.this, "请输入收件人身份证号码");
                                return;
                            }
                            try {
                                if (!IdCardVerificationUtils.IDCardValidate(et_number_id.getText().toString())) {
                                    ToastUtils.showToast(CampaignConfirmOrderActivity.this, "您输入的身份证号码不正确");
                                    return;
                                }
                                UpdateAddress();
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // With no address at all, this toast shows and the address check further
                        // down returns before the pay screen opens.
                        Toast.makeText(CampaignConfirmOrderActivity.this, "未选择地址", Toast.LENGTH_SHORT).show();
                    }
                }
                Intent intent = new Intent(CampaignConfirmOrderActivity.this, CampaignOrderPayActivity.class);
                intent.putExtra("transaction_id", generateTransactionBean.getTransaction_id());
                intent.putExtra("amount", amount);
                intent.putExtra("leave_message", et_leave_message.getText().toString());
                // The picked address wins over the default; the receiver address is the country,
                // province, city, district and street joined by single spaces.
                if (shippingAddressesBean != null) {
                    intent.putExtra("shipping_address_id", shippingAddressesBean.getId());
                    intent.putExtra("receiver_name", shippingAddressesBean.getReceiver_name());
                    intent.putExtra("receiver_address", shippingAddressesBean.getCountry() + " " + shippingAddressesBean.getProvince() + " " + shippingAddressesBean.getCity() + " " + shippingAddressesBean.getDistrict() + " " + shippingAddressesBean.getAddress());
                } else {
                    if (generateTransactionBean.getDefault_shipping_address() == null) {
                        Toast.makeText(CampaignConfirmOrderActivity.this, "未选择地址", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    intent.putExtra("shipping_address_id", generateTransactionBean.getDefault_shipping_address().getId());
                    intent.putExtra("receiver_name", generateTransactionBean.getDefault_shipping_address().getReceiver_name());
                    intent.putExtra("receiver_address", generateTransactionBean.getDefault_shipping_address().getCountry() + " " + generateTransactionBean.getDefault_shipping_address().getProvince() + " " + generateTransactionBean.getDefault_shipping_address().getCity() + " " + generateTransactionBean.getDefault_shipping_address().getDistrict() + " " + generateTransactionBean.getDefault_shipping_address().getAddress());
                }
                // After a successful re-price, the ConfirmPayBean values replace the transaction's
                // figures; the full reduction amount always comes from the transaction.
                if (confirmPayBean != null) {
                    intent.putExtra("account_pay_amount", confirmPayBean.getAccount_pay_amount());
                    intent.putExtra("account_pay_tax", confirmPayBean.getAccount_pay_tax());
                    intent.putExtra("tax", confirmPayBean.getTax());
                    intent.putExtra("freight", confirmPayBean.getFreight());
                    intent.putExtra("full_reduction_amount", generateTransactionBean.getFull_reduction_amount());                } else {
                    intent.putExtra("account_pay_amount", generateTransactionBean.getAccount_pay_amount());
                    intent.putExtra("account_pay_tax", generateTransactionBean.getAccount_pay_tax());
                    intent.putExtra("tax", generateTransactionBean.getTax());
                    intent.putExtra("freight", generateTransactionBean.getFreight());
                    intent.putExtra("full_reduction_amount", generateTransactionBean.getFull_reduction_amount());
                }
                // Copies the product's domestic-delivery flag as a plain boolean extra.
                if (generateTransactionBean.getProduct_info().isIs_domestic_deliverty()) {
                    intent.putExtra("isDomesticDeliverty", true);
                } else {
                    intent.putExtra("isDomesticDeliverty", false);
                }
                // The ID number is only sent when the field is not empty, and it is trimmed first.
                if (!et_number_id.getText().toString().equals("")) {
                    intent.putExtra("id_number", et_number_id.getText().toString().trim());
                }
                intent.putExtra("total", total);
                // Started for a result so that onActivityResult can close this screen when the pay
                // screen returns 401.
                startActivityForResult(intent, ToPay);
            }
        });

    }

    /**
     * Saves the entered ID number on the address in use by posting to that address's
     * update_shipping_address.json endpoint, with the ID number under the
     * shipping_address[id_number] form key. Both callbacks are empty, so neither success nor
     * failure reaches the user, and nothing else waits for the call.
     */
    private void UpdateAddress() {
        String address_id;
        if (shippingAddressesBean != null) {
            address_id = shippingAddressesBean.getId();
        } else {
            // With neither a picked nor a default address there is no address id to update, so no
            // request is sent.
            if (generateTransactionBean.getDefault_shipping_address() == null) {
                return;
            }
            address_id = generateTransactionBean.getDefault_shipping_address().getId();
        }
        //发起修改地址请求

        OkHttpUtilHelper.postOkHttpNeedToken(this, API.DELETEADDRESS + address_id + "/update_shipping_address.json")
                .addParams("shipping_address[" + "id_number" + "]", "" + et_number_id.getText().toString())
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

    /**
     * Loads the login token, shows the wait dialog and posts inventory_id and product_price to the
     * campaign generate-transaction endpoint. The response builds generateTransactionBean and
     * fills every price view; an error shows a message and closes the screen. This is also called
     * again after a first address is created, so the whole screen is rebuilt from a fresh
     * transaction.
     */
    private void initData() {
        loginToken = SPCacheUtils.getLoginToken(this);
        waitDialog = new WaitDialog(this);
        waitDialog.show();
        RequestQueue queue = SingleRequestQueue.getRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, API.Campaign_Generate_Transaction, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The answer can arrive after the user has left; returning here avoids touching
                // the views or the dialog of an activity that is going away.
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                if (waitDialog != null && waitDialog.isShowing()) {
                    waitDialog.dismiss();
                }

                // Gson gives null for an empty body, which is treated as bad data and closes the
                // screen.
                generateTransactionBean = new Gson().fromJson(response, GenerateTransactionBean.class);
                if (generateTransactionBean == null) {
                    ToastUtils.showToast(CampaignConfirmOrderActivity.this, "数据异常");
                    finish();
                    return;
                }
                tv_goods_price.setText("¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(generateTransactionBean.getAmount())));
                GenerateTransactionBean.DefaultShippingAddressBean default_shipping_address = generateTransactionBean.getDefault_shipping_address();
                // With no default address, the empty-address view is shown and tapping the address
                // row opens CreateAddressActivity with isFirst set, in place of the address
                // picker.
                if (default_shipping_address == null) {
                    showAddress(false);
                    ll_consignee_address.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(CampaignConfirmOrderActivity.this, CreateAddressActivity.class);
                            intent.putExtra("isFirst", true);
                            startActivityForResult(intent, ToCreateAddress);
                        }
                    });
                } else {
                    showAddress(true);
                    tv_consignee_name.setText(default_shipping_address.getReceiver_name());
                    tv_consignee_phone.setText(default_shipping_address.getPhone());
                    tv_consignee_address.setText(default_shipping_address.getCountry() + " " + default_shipping_address.getProvince() + " " + default_shipping_address.getCity() + " " + default_shipping_address.getDistrict() + " " + default_shipping_address.getAddress());
                    // Re-registers the handlers so the address row opens the picker again, which
                    // matters when this response follows a first address being created.
                    initListener();
                    // The ID number row appears only for a CN default address on a transaction
                    // that needs an ID, and is pre-filled with any ID number and receiver name
                    // already stored on the address.
                    if (generateTransactionBean.getDefault_shipping_address().getCountry_code().equals("CN")) {
                        if (generateTransactionBean.isIs_need_id_number()) {
                            ll_need_number.setVisibility(View.VISIBLE);
                            if (generateTransactionBean.getDefault_shipping_address().getId_number() != null) {
                                et_number_id.setText(generateTransactionBean.getDefault_shipping_address().getId_number());
                            }
                            if (generateTransactionBean.getDefault_shipping_address().getReceiver_name() != null) {
                                tv_number_name.setText(generateTransactionBean.getDefault_shipping_address().getReceiver_name());
                            }
                        } else {
                            ll_need_number.setVisibility(View.GONE);
                        }
                    } else {
                        ll_need_number.setVisibility(View.GONE);
                    }
                }

                // Money values are integers passed through MathUtils.getMoney for display, then
                // getMonetWithComma, behind a ¥ sign.
                tv_ship_price.setText("¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(generateTransactionBean.getFreight())));
                tv_ship_type.setText(generateTransactionBean.getShip_type() + "");
                tv_tax.setText("¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(generateTransactionBean.getTax())));
                amount = generateTransactionBean.getAmount();
                // Total is freight plus goods minus the full reduction, with no promo deduction at
                // this stage; for example, freight 1000, amount 5000 and reduction 500 give 5500.
                total = generateTransactionBean.getFreight() + generateTransactionBean.getAmount() - generateTransactionBean.getFull_reduction_amount();
                tv_total.setText("¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(total)));

                // The transaction holds one product, so the list adapter is given a single-item
                // list; this list is reused when the order is re-priced.
                cartItemsBeans = new ArrayList<>();
                cartItemsBeans.add(generateTransactionBean.getProduct_info());
                ConfirmOrderRecyclerViewAdapter confirmOrderRecyclerViewAdapter = new ConfirmOrderRecyclerViewAdapter(CampaignConfirmOrderActivity.this, cartItemsBeans);
                recyclerView.setAdapter(confirmOrderRecyclerViewAdapter);
                // The discount row only shows when there is a non-zero full reduction, and it is
                // printed with a minus sign.
                if (generateTransactionBean.getFull_reduction_amount() != 0) {
                    ll_preferential_amount.setVisibility(View.VISIBLE);
                    tv_preferential_amount.setText("-¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(generateTransactionBean.getFull_reduction_amount())));
                } else {
                    ll_preferential_amount.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            // Any request failure shows the message built by ErrorUtils and closes the screen,
            // since it cannot work without a transaction.
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                if (waitDialog != null && waitDialog.isShowing()) {
                    waitDialog.dismiss();
                }
                String errorMessage = ErrorUtils.getErrorMessage(error);
                ToastUtils.showToast(CampaignConfirmOrderActivity.this, errorMessage);
                finish();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("inventory_id", inventory_id);
                params.put("product_price", product_price + "");
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(CampaignConfirmOrderActivity.this);
            }
        };

        // 将请求添加到请求队列中，才会真正发起网络请求
        queue.add(stringRequest);
    }

    /**
     * Switches the address row between its empty placeholder and the name, phone, address and icon
     * views; the two branches set exact opposite visibilities.
     */
    private void showAddress(boolean isHaveAddress) {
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
     * Binds every view field; it must run before initData, whose response writes to these views.
     */
    private void initView() {
        ll_back = findViewById(R.id.ll_back);
        ll_consignee_address = findViewById(R.id.ll_consignee_address);
        ll_address_empty = findViewById(R.id.ll_address_empty);
        ll_leave_message = findViewById(R.id.ll_leave_message);
        ll_discount = findViewById(R.id.ll_discount);
        ll_ship_price = findViewById(R.id.ll_ship_price);
        ll_eu_value_added_tax = findViewById(R.id.ll_eu_value_added_tax);
        ll_preferential_amount = findViewById(R.id.ll_preferential_amount);
        tv_consignee_name = findViewById(R.id.tv_consignee_name);
        tv_consignee_phone = findViewById(R.id.tv_consignee_phone);
        tv_consignee_address = findViewById(R.id.tv_consignee_address);
        tv_preferential_amount = findViewById(R.id.tv_preferential_amount);
        tv_ship_type = findViewById(R.id.tv_ship_type);
        tv_ship_price = findViewById(R.id.tv_ship_price);
        tv_goods_price = findViewById(R.id.tv_goods_price);
        tv_total = findViewById(R.id.tv_total);
        tv_coupon_number = findViewById(R.id.tv_coupon_number);
        tv_tax = findViewById(R.id.tv_tax);
        tv_discount_sum = findViewById(R.id.tv_discount_sum);
        tv_buy_bottom = findViewById(R.id.tv_buy_bottom);
        iv_address = findViewById(R.id.iv_address);
        iv_open = findViewById(R.id.iv_open);
        et_leave_message = findViewById(R.id.et_leave_message);
        recyclerView = findViewById(R.id.recyclerView);
        // The list needs a layout manager before the adapter set in the response can show
        // anything.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ll_need_number = findViewById(R.id.ll_need_number);
        tv_number_name = findViewById(R.id.tv_number_name);
        et_number_id = findViewById(R.id.et_number_id);
        if (position != null) {
            ll_eu_value_added_tax.setVisibility(View.GONE);
        }
    }

    /**
     * Handles the three launched screens: result 105 from address creation reloads the whole
     * transaction, result 2 from the picker applies the chosen address, and result 401 from
     * payment closes this screen. Other result codes change nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ToCreateAddress:
                if (resultCode == 105) {
                    initData();
                }
                break;
            case ToSelectAddress:
                if (resultCode == 2) {
                    // Result 2 is expected to carry the chosen address as a Serializable extra
                    // named shippingAddressesBean.
                    shippingAddressesBean = (AddressBean.ShippingAddressesBean) data.getSerializableExtra("shippingAddressesBean");
                    // The re-price request is asynchronous, so the new address is shown at once
                    // below; if the request fails, addressGetChange puts the previous address back
                    // on screen.
                    addressGetChange();
                    tv_consignee_name.setText(shippingAddressesBean.getReceiver_name());
                    tv_consignee_phone.setText(shippingAddressesBean.getPhone());
                    tv_consignee_address.setText(shippingAddressesBean.getCountry() + " " + shippingAddressesBean.getProvince() + " " + shippingAddressesBean.getCity() + " " + shippingAddressesBean.getDistrict() + " " + shippingAddressesBean.getAddress());
                }
                break;
            case ToPay:
                if (resultCode == 401) {
                    finish();
                }
                break;
        }
    }

    /**
     * Re-prices the transaction for the picked address by posting its id and the transaction id to
     * the campaign confirm-order endpoint. It needs generateTransactionBean and
     * shippingAddressesBean to be set, which onActivityResult ensures for the picked address. On
     * success the new figures are kept in confirmPayBean and the address is recorded as priced; on
     * failure the screen falls back to the last priced address.
     */
    private void addressGetChange() {
        waitDialog.show();
        OkHttpUtilHelper.postOkHttpNeedToken(this, API.Campaign_Confirm_Order)
                .addParams("confirm_pay[" + "transaction_id" + "]", generateTransactionBean.getTransaction_id())
                .addParams("confirm_pay[" + "shipping_address_id" + "]", shippingAddressesBean.getId() + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (waitDialog != null && waitDialog.isShowing()) {
                            waitDialog.dismiss();
                        }
                        ToastUtils.showToast(CampaignConfirmOrderActivity.this, "地址切换失败，请重试");
                        // Go back to the address that the shown figures belong to.
                        shippingAddressesBean = pricedAddressesBean;
                        if (shippingAddressesBean != null) {
                            tv_consignee_name.setText(shippingAddressesBean.getReceiver_name());
                            tv_consignee_phone.setText(shippingAddressesBean.getPhone());
                            tv_consignee_address.setText(shippingAddressesBean.getCountry() + " " + shippingAddressesBean.getProvince() + " " + shippingAddressesBean.getCity() + " " + shippingAddressesBean.getDistrict() + " " + shippingAddressesBean.getAddress());
                        } else if (generateTransactionBean.getDefault_shipping_address() != null) {
                            GenerateTransactionBean.DefaultShippingAddressBean defaultAddress = generateTransactionBean.getDefault_shipping_address();
                            tv_consignee_name.setText(defaultAddress.getReceiver_name());
                            tv_consignee_phone.setText(defaultAddress.getPhone());
                            tv_consignee_address.setText(defaultAddress.getCountry() + " " + defaultAddress.getProvince() + " " + defaultAddress.getCity() + " " + defaultAddress.getDistrict() + " " + defaultAddress.getAddress());
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (waitDialog != null && waitDialog.isShowing()) {
                            waitDialog.dismiss();
                        }
                        confirmPayBean = new Gson().fromJson(response, ConfirmPayBean.class);
                        // Only a successful answer moves the priced address forward, so the shown
                        // figures and the address they belong to stay paired.
                        pricedAddressesBean = shippingAddressesBean;
                        tv_ship_price.setText("¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(confirmPayBean.getFreight())));
                        tv_tax.setText("¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(confirmPayBean.getTax())));
                        amount = confirmPayBean.getAmount();
                        // The ID number row is redone for each address: it is shown and filled
                        // from the new address only when an ID is needed and the country code is
                        // CN; otherwise it is hidden and the field cleared, so no old number
                        // reaches the pay screen.
                        if (generateTransactionBean.isIs_need_id_number()) {
                            if (shippingAddressesBean.getCountry_code().equals("CN")) {
                                ll_need_number.setVisibility(View.VISIBLE);
                                tv_number_name.setText(shippingAddressesBean.getReceiver_name());
                                if (shippingAddressesBean.getId_number() != null) {
                                    et_number_id.setText(shippingAddressesBean.getId_number());
                                } else {
                                    et_number_id.setText("");
                                }
                            } else {
                                ll_need_number.setVisibility(View.GONE);
                                et_number_id.setText("");
                            }
                        } else {
                            et_number_id.setText("");
                            ll_need_number.setVisibility(View.GONE);
                        }
                        // This total also subtracts the promo worth. For example, freight 800,
                        // amount 10000, promo 300 and full reduction 1000 give 9500.
                        total = confirmPayBean.getFreight() + confirmPayBean.getAmount() - confirmPayBean.getPromo_worth() - generateTransactionBean.getFull_reduction_amount();
                        tv_total.setText("¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(total)));
                        // A new adapter over the same single-item list redraws the product row
                        // after re-pricing.
                        ConfirmOrderRecyclerViewAdapter confirmOrderRecyclerViewAdapter = new ConfirmOrderRecyclerViewAdapter(CampaignConfirmOrderActivity.this, cartItemsBeans);
                        recyclerView.setAdapter(confirmOrderRecyclerViewAdapter);
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
