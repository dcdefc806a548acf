/*
 * Shows the order confirmation screen for buying one item in a chosen size, then hands off to the
 * payment screen. onCreate reads the caller's intent extras, binds the views, and posts the
 * inventory id to the confirm-pay endpoint. The parsed response is kept in
 * tradeProductConfirmPayBean and fills, in order, the address block, the buyer notice text, the
 * product and price rows, and finally the click listeners. The pay button and the notice checkbox
 * therefore respond only after a successful load. Address changes and payment outcomes come back
 * through onActivityResult, matched against the three request-code fields.
 */
package com.brisatix.android.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brisatix.android.R;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.AddressBean;
import com.brisatix.android.bean.ProductDetailsBean;
import com.brisatix.android.bean.TradeProductConfirmPayBean;
import com.brisatix.android.custom.LinkTextView.LinkTextView;
import com.brisatix.android.custom.WaitDialog;
import com.brisatix.android.utils.ErrorUtils;
import com.brisatix.android.utils.MathUtils;
import com.brisatix.android.utils.SingleRequestQueue;
import com.brisatix.android.utils.ToastUtils;
import com.brisatix.android.utils.VolleyHelper;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 确认支付界面
 */
public class TradeProductConfirmPayActivity extends AppCompatActivity {
    private LinearLayout ll_back;
    private ImageView iv_goods_image, iv_select_read_notice, iv_open, iv_address;
    private TextView tv_goods_brand, tv_goods_name, tv_goods_size, tv_goods_number,
            tv_goods_price, tv_goods_original_price;
    private TextView tv_ship_type, tv_consignee_name, tv_consignee_phone,
            tv_consignee_address, tv_ship_price, tv_order_goods_price, tv_total, tv_buy_bottom;
    private LinkTextView tl_read_notice;
    private EditText et_leave_message;

    private LinearLayout ll_consignee_address, ll_address_empty;

    /**
     * Passed in by the caller as a Serializable extra; setProductData reads its image list, brand
     * and name from it.
     */
    private ProductDetailsBean productInfo;
    private String selectSizeValue;
    private String inventory_id;
    /**
     * Price of the chosen size as supplied by the caller; it is -1 when the extra is absent. It is
     * shown as both the goods price and the order goods price, and is forwarded unchanged as
     * product_price.
     */
    private int selectSizePrice;

    /**
     * Request codes passed to startActivityForResult; onActivityResult switches on them to tell
     * the address chooser, address creation and payment results apart.
     */
    private final int ToCreateAddress = 1;
    private final int ToSelectAddress = 2;
    private final int ToPay = 4;

    /**
     * Starts false, so paying is refused until the user ticks the buyer notice. checkBuyerNeedKnow
     * flips it together with the checkbox icon.
     */
    private boolean isSelectReadNotice = false;
    /**
     * Null until the first successful response. showAddress, setOrderData, toPay and the
     * address-selection result read it, and each of these is reached only after onResponse has
     * assigned it.
     */
    private TradeProductConfirmPayBean tradeProductConfirmPayBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_product_confirm_pay);
        // Order matters: getData sets inventory_id, which getParams reads. initView binds the
        // views that the response callback writes to, so both must run before initData.
        getData();
        initView();
        initData();
    }

    /**
     * 获取传递过来的数据
     */
    private void getData() {
        Intent intent = getIntent();
        inventory_id = intent.getStringExtra("inventory_id");
        productInfo = (ProductDetailsBean) intent.getSerializableExtra("productInfo");
        selectSizeValue = intent.getStringExtra("selectSizeValue");
        selectSizePrice = intent.getIntExtra("selectSizePrice", -1);
    }

    /**
     * 初始化监听
     */
    private void initListener() {
        // Called from onResponse rather than onCreate, so taps do nothing until the order data
        // exists. A reload sets the same listeners again, replacing the earlier ones.
        tv_buy_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toPay();
            }
        });
        iv_select_read_notice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkBuyerNeedKnow();
            }
        });
    }

    /**
     * 勾选买家须知
     */
    private void checkBuyerNeedKnow() {
        // The icon and the flag always change together, so the image shown matches what toPay
        // checks.
        if (isSelectReadNotice) {
            iv_select_read_notice.setImageResource(R.mipmap.shopping_cart_goods_normal);
            isSelectReadNotice = false;
        } else {
            iv_select_read_notice.setImageResource(R.mipmap.shopping_cart_goods_select);
            isSelectReadNotice = true;
        }
    }

    /**
     * 调转到支付界面
     */
    private void toPay() {
        // The notice check comes first. The toast text comes from the server; if the server sent
        // none, the tap returns silently.
        if (!isSelectReadNotice) {
            if (tradeProductConfirmPayBean.getError_read_notice()!=null){
                ToastUtils.showToast(TradeProductConfirmPayActivity.this,tradeProductConfirmPayBean.getError_read_notice());
            }
            return;
        }
        // An order cannot proceed without a shipping address; the toast asks the user to choose
        // one.
        if (tradeProductConfirmPayBean.getDefault_shipping_address() == null) {
            ToastUtils.showToast(this, "请选择收货地址");
            return;
        }
        Intent intent = new Intent(TradeProductConfirmPayActivity.this, TradeUserPayActivity.class);
        intent.putExtra("inventory_id", inventory_id);
        // Uses the id held on the default address object. onActivityResult overwrites that id when
        // another address is picked, so the chosen address is what gets sent.
        intent.putExtra("shipping_address_id", tradeProductConfirmPayBean.getDefault_shipping_address().getId());
        intent.putExtra("freight", tradeProductConfirmPayBean.getFreight());
        // The product price comes from the caller's extra, whereas the total shown on screen uses
        // the response amount plus freight.
        intent.putExtra("product_price", selectSizePrice);
        intent.putExtra("leave_message", et_leave_message.getText().toString());
        // Started for a result so that a 401 returned by the payment screen can close this screen
        // too.
        startActivityForResult(intent, ToPay);

    }

    /**
     * 加载数据
     */
    private void initData() {
        // The dialog stays up for the whole request and is dismissed in both the success and error
        // callbacks.
        final WaitDialog waitDialog = new WaitDialog(this);
        waitDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, API.Trade_Product_Confirm_Pay,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Volley can deliver a response after the activity has finished, so view
                        // updates are skipped in that case.
                        if (isDestroyed() || isFinishing()) {
                            return;
                        }
                        if (waitDialog.isShowing()) {
                            waitDialog.dismiss();
                        }
                        tradeProductConfirmPayBean = new Gson().fromJson(response, TradeProductConfirmPayBean.class);
                        // A missing default address switches the block to its empty state, where a
                        // tap opens address creation.
                        if (tradeProductConfirmPayBean.getDefault_shipping_address() == null) {
                            showAddress(false);
                        } else {
                            showAddress(true);
                        }
                        // Notice text is shown only when the server supplies it. Links inside it
                        // open WebActivity with the tapped url as the "url" extra.
                        if (tradeProductConfirmPayBean.getRead_notice()!=null){
                            tl_read_notice.setText(tradeProductConfirmPayBean.getRead_notice());
                            tl_read_notice.setLinkColor(getResources().getColor(R.color.colorBlack));
                            tl_read_notice.setLinkBold(true);
                            tl_read_notice.setOnLinkClickListener(new LinkTextView.OnLinkClickListener() {
                                @Override
                                public void onClick(String url) {
                                    Intent intent=new Intent(TradeProductConfirmPayActivity.this,WebActivity.class);
                                    intent.putExtra("url",url);
                                    startActivity(intent);
                                }
                            });
                        }
                        setProductData();
                        setOrderData();
                        initListener();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (isDestroyed() || isFinishing()) {
                            return;
                        }
                        if (waitDialog.isShowing()) {
                            waitDialog.dismiss();
                        }
                        ToastUtils.showToast(TradeProductConfirmPayActivity.this, ErrorUtils.getErrorMessage(error));
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<>();
                // Sent as a POST form field. String concatenation turns a missing extra into the
                // text "null".
                param.put("inventory_id", inventory_id + "");
                return param;
            }

            @Override
            public Map<String, String> getHeaders() {
                // Request headers are built by VolleyHelper for this context.
                return VolleyHelper.getHeaders(TradeProductConfirmPayActivity.this);
            }
        };
        SingleRequestQueue.getRequestQueue(this).add(stringRequest);
    }

    /**
     * 设置订单数据
     */
    private void setOrderData() {
        // Each amount is converted with getMoney and then formatted with getMonetWithComma. The
        // total adds response amount and freight before converting; for example, an amount of 100
        // and freight of 10 are formatted together as 110.
        tv_ship_price.setText("¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(tradeProductConfirmPayBean.getFreight())));
        tv_order_goods_price.setText("¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(this.selectSizePrice)));
        tv_total.setText("¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(tradeProductConfirmPayBean.getAmount() + tradeProductConfirmPayBean.getFreight())));
    }

    /**
     * 设置商品数据
     */
    private void setProductData() {
        // Only the first image is loaded; an empty list leaves the image view untouched.
        if (productInfo.getProduct_images().size() > 0) {
            Glide.with(this).load(productInfo.getProduct_images().get(0).getImage_url()).into(iv_goods_image);
        }
        tv_goods_brand.setText(productInfo.getBrand());
        tv_goods_name.setText(productInfo.getName());
        tv_goods_size.setText("尺码:" + selectSizeValue);
        // Quantity is always shown as 1; no quantity is sent to the payment screen.
        tv_goods_number.setText("数量:1");
        tv_goods_price.setText("¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(this.selectSizePrice)));

    }

    /**
     * 显示地址
     *
     * @param hasAddress 是否有地址
     */
    private void showAddress(boolean hasAddress) {
        // When an address exists, the consignee fields are shown and a tap opens AddressActivity
        // to choose another. Otherwise they are hidden and a tap opens CreateAddressActivity with
        // isFirst set to true.
        if (hasAddress) {
            ll_address_empty.setVisibility(View.GONE);
            tv_consignee_name.setVisibility(View.VISIBLE);
            tv_consignee_phone.setVisibility(View.VISIBLE);
            tv_consignee_address.setVisibility(View.VISIBLE);
            iv_address.setVisibility(View.VISIBLE);
            iv_open.setVisibility(View.VISIBLE);
            tv_consignee_name.setText(tradeProductConfirmPayBean.getDefault_shipping_address().getReceiver_name());
            tv_consignee_phone.setText(tradeProductConfirmPayBean.getDefault_shipping_address().getPhone());
            // Joins country, province, city and street address with single spaces.
            tv_consignee_address.setText(tradeProductConfirmPayBean.getDefault_shipping_address().getCountry()
                    + " " + tradeProductConfirmPayBean.getDefault_shipping_address().getProvince()
                    + " " + tradeProductConfirmPayBean.getDefault_shipping_address().getCity()
                    + " " + tradeProductConfirmPayBean.getDefault_shipping_address().getAddress());
            ll_consignee_address.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(TradeProductConfirmPayActivity.this, AddressActivity.class);
                    startActivityForResult(intent, ToSelectAddress);
                }
            });
        } else {
            ll_address_empty.setVisibility(View.VISIBLE);
            tv_consignee_name.setVisibility(View.GONE);
            tv_consignee_phone.setVisibility(View.GONE);
            tv_consignee_address.setVisibility(View.GONE);
            iv_address.setVisibility(View.GONE);
            iv_open.setVisibility(View.GONE);
            ll_consignee_address.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(TradeProductConfirmPayActivity.this, CreateAddressActivity.class);
                    intent.putExtra("isFirst", true);
                    startActivityForResult(intent, ToCreateAddress);
                }
            });
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        ll_back = findViewById(R.id.ll_back);
        ll_consignee_address = findViewById(R.id.ll_consignee_address);
        ll_address_empty = findViewById(R.id.ll_address_empty);

        // Finishing without setResult leaves the caller with the default result.
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        iv_address = findViewById(R.id.iv_address);
        iv_open = findViewById(R.id.iv_open);
        iv_select_read_notice = findViewById(R.id.iv_select_read_notice);

        iv_goods_image = findViewById(R.id.iv_goods_image);
        iv_select_read_notice = findViewById(R.id.iv_select_read_notice);
        tv_goods_brand = findViewById(R.id.tv_goods_brand);
        tv_goods_name = findViewById(R.id.tv_goods_name);
        tv_goods_size = findViewById(R.id.tv_goods_size);
        tv_goods_number = findViewById(R.id.tv_goods_number);
        tv_goods_price = findViewById(R.id.tv_goods_price);
        tv_goods_original_price = findViewById(R.id.tv_goods_original_price);
        tv_ship_type = findViewById(R.id.tv_ship_type);
        tv_consignee_name = findViewById(R.id.tv_consignee_name);
        tv_consignee_phone = findViewById(R.id.tv_consignee_phone);
        tv_consignee_address = findViewById(R.id.tv_consignee_address);
        tv_ship_price = findViewById(R.id.tv_ship_price);
        tv_order_goods_price = findViewById(R.id.tv_order_goods_price);
        tv_total = findViewById(R.id.tv_total);

        tl_read_notice = findViewById(R.id.tl_read_notice);
        et_leave_message = findViewById(R.id.et_leave_message);
        tv_buy_bottom = findViewById(R.id.tv_buy_bottom);
    }

    /**
     * A null data intent is read only in the ToSelectAddress branch, and only when the result code
     * is 2.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ToSelectAddress:
                // Result code 2 carries the picked ShippingAddressesBean. The text views and the
                // id on the default address object are updated; no other field of the response
                // bean changes.
                if (resultCode == 2) {
                    AddressBean.ShippingAddressesBean shippingAddressesBean = (AddressBean.ShippingAddressesBean) data.getSerializableExtra("shippingAddressesBean");
                    tv_consignee_name.setText(shippingAddressesBean.getReceiver_name());
                    tv_consignee_phone.setText(shippingAddressesBean.getPhone());
                    tv_consignee_address.setText(shippingAddressesBean.getCountry()
                            + " " + shippingAddressesBean.getProvince()
                            + " " + shippingAddressesBean.getCity()
                            + " " + shippingAddressesBean.getAddress());
                    tradeProductConfirmPayBean.getDefault_shipping_address().setId(shippingAddressesBean.getId());
                }
                break;
            case ToCreateAddress:
                // Result code 105 after creating an address repeats the whole load, so the address
                // block, prices and listeners are rebuilt from a fresh server response.
                if (resultCode == 105) {
                    initData();
                }
                break;
            case ToPay:
                // A 401 from the payment screen is passed on to this screen's caller with the same
                // code, and this screen closes.
                if (resultCode == 401) {
                    setResult(401);
                    finish();
                }
                break;
        }
    }
}
