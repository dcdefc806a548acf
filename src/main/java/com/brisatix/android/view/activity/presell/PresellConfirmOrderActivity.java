/*
 * Runs the confirm-order screen for a presale deposit order: it loads a transaction for the order
 * id passed in the intent, shows the item, deposit, balance, freight and address, and lets the
 * user change the address or coupon before moving on to payment. onCreate reads the intent, binds
 * views, starts the transaction request and wires the click handlers. The transaction response
 * fills generateTransactionBean and cartItemListBean, which nearly every later handler reads.
 * Address and coupon pickers return through onActivityResult, and each choice is re-priced by a
 * POST to the confirm-pay endpoint. toPay then hands the assembled values to
 * PresellOrderPayActivity.
 */
package com.brisatix.android.view.activity.presell;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brisatix.android.R;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.AddressBean;
import com.brisatix.android.bean.ConfirmPayBean;
import com.brisatix.android.bean.CouponBean;
import com.brisatix.android.bean.GenerateTransactionBean;
import com.brisatix.android.bean.PresellGenerateTransactionBean;
import com.brisatix.android.custom.LinkTextView.LinkTextView;
import com.brisatix.android.custom.WaitDialog;
import com.brisatix.android.utils.ErrorUtils;
import com.brisatix.android.utils.MathUtils;
import com.brisatix.android.utils.OkHttpUtilHelper;
import com.brisatix.android.utils.SingleRequestQueue;
import com.brisatix.android.utils.ToastUtils;
import com.brisatix.android.utils.UpdateUI;
import com.brisatix.android.utils.VolleyHelper;
import com.brisatix.android.view.activity.AddressActivity;
import com.brisatix.android.view.activity.ConfirmOrderNewSendNeedKnowActivity;
import com.brisatix.android.view.activity.CouponActivity;
import com.brisatix.android.view.activity.CreateAddressActivity;
import com.brisatix.android.view.activity.FreightDetailActivity;
import com.brisatix.android.view.activity.WebActivity;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class PresellConfirmOrderActivity extends AppCompatActivity {

    /**
     * Request codes for startActivityForResult; onActivityResult switches on them to decide what
     * to do with each returned result.
     */
    private final int ToCreateAddress = 1;
    private final int ToSelectAddress = 2;
    private final int ToSelectCoupon = 3;
    private final int ToPay = 4;
    private ImageView iv_select_read_notice;
    private LinkTextView tl_read_notice;
    private LinearLayout ll_coupon_type;
    private LinearLayout ll_back;
    private LinearLayout ll_consignee_address;
    private LinearLayout ll_address_empty;
    private LinearLayout ll_discount;
    private LinearLayout ll_ship_price;
    private LinearLayout ll_distribution_and_service;
    private LinearLayout ll_freight;
    private LinearLayout ll_remarks;
    private LinearLayout ll_coupon_content;
    private TextView tv_coupon_value;
    private TextView tv_coupon_type;
    private TextView tv_deposit_price;
    private TextView tv_is_seven_days_no_reason_to_return_good;
    private TextView tv_freight;
    private EditText et_remarks;
    private TextView tv_total_price;
    private TextView tv_consignee_name;
    private TextView tv_consignee_phone;
    private TextView tv_consignee_address;

    private TextView tv_preferential_amount;
    private TextView tv_last_price;
    private ImageView iv_address;
    private ImageView iv_open;
    private ImageView iv_goods_image;

    private TextView tv_goods_brand;
    private TextView tv_goods_name;
    private TextView tv_goods_size;
    private TextView tv_goods_number;
    private TextView tv_discount_type;
    private TextView tv_goods_price;
    private TextView tv_goods_original_price;
    private TextView tv_ship_price;

    private TextView tv_coupon_number;
    private TextView tv_buy_bottom;
    private WaitDialog waitDialog;
    /**
     * Server transaction for this deposit order; null until the first response arrives. Its
     * transaction id, last price and freight drive every price label and every follow-up request.
     */
    private PresellGenerateTransactionBean generateTransactionBean;
    /**
     * Coupon returned by CouponActivity; stays null until the user picks one, and showCouponNumber
     * is only run while it is null.
     */
    private CouponBean.AvailablePromoTicketsBean availablePromoTicketsBean;
    private PresellGenerateTransactionBean.CartItemListBean cartItemListBean;
    /**
     * Address picked in AddressActivity; when set it takes precedence over the transaction's
     * default address in every request and in the payment extras.
     */
    private AddressBean.ShippingAddressesBean shippingAddressesBean;
    /**
     * True only after the confirm-pay response reports a non-zero promo worth; cleared when the
     * user taps the applied-coupon row. toPay sends coupon extras only while it is true.
     */
    private boolean is_use_coupon = false;
    private ConfirmPayBean confirmPayBean;
    private LinearLayout ll_need_number;
    private TextView tv_number_name;
    private EditText et_number_id;
    /**
     * Count of usable coupons from showCouponNumber, reused to restore the "N coupons available"
     * text when a coupon is removed.
     */
    private int coupon_size;
    /**
     * Whether the purchase notice is agreed; toPay refuses to continue while it is false. Each
     * successful transaction load sets it to true.
     */
    private boolean isSelectReadNotice = false;
    private String order_id;
    private String position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_presell_confirm_order);
        //  设置状态栏白色样式
        UpdateUI.setMiuiStatusBarDarkMode(this, true);
        // getData must come first because initData posts order_id, and initView must precede
        // initData and initListener since both dereference the bound views.
        getData();
        initView();
        initData();
        initListener();
    }

    private void getData() {
        // Presale deposit order id; it is sent as pre_order_deposit_id and also reused as the
        // inventory id in the distribution-notice screen.
        order_id = getIntent().getStringExtra("order_id");
    }

    /**
     * Registers the static click handlers. It runs again after a transaction with a default
     * address loads, which puts the address-picker handler back on the consignee row in place of
     * the create-address handler set when no address existed.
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
                Intent i = new Intent(PresellConfirmOrderActivity.this, AddressActivity.class);
                startActivityForResult(i, ToSelectAddress);
            }
        });

        ll_ship_price.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(PresellConfirmOrderActivity.this, FreightDetailActivity.class);
                // The intent is built first, but nothing is started until the transaction has
                // loaded.
                if (generateTransactionBean == null) {
                    return;
                }
                i.putExtra("transaction_id", "" + generateTransactionBean.getTransaction_id());
                // Freight depends on the destination, so the picked address wins; otherwise the
                // default address is used, and with neither the user is told no address is chosen.
                if (shippingAddressesBean != null) {
                    i.putExtra("shipping_address_id", "" + shippingAddressesBean.getId());
                } else {
                    if (generateTransactionBean.getDefault_shipping_address() == null) {
                        ToastUtils.showToast(PresellConfirmOrderActivity.this, "未选择地址");
                        return;
                    } else {
                        i.putExtra("shipping_address_id", "" + generateTransactionBean.getDefault_shipping_address().getId());
                    }
                }
                startActivity(i);
            }
        });

        // Tapping the applied-coupon row drops the coupon: the flag clears, the available-count
        // text returns and the total is recomputed without the discount.
        ll_coupon_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 去掉使用优惠券
                is_use_coupon = false;
                tv_coupon_number.setText(coupon_size + "张优惠券可用");
                ll_coupon_type.setVisibility(View.GONE);
                ll_coupon_content.setVisibility(View.VISIBLE);
                tv_coupon_value.setVisibility(View.GONE);
                // Freight is added only when it parses as a number, e.g. last price 5000 and
                // freight "1000" give 6000; otherwise the total is the last price alone.
                if (MathUtils.isNumber(generateTransactionBean.getFreight())) {
                    tv_total_price.setText("¥" + MathUtils.getMoneyWithComma(generateTransactionBean.getLast_price() +
                            Integer.parseInt(generateTransactionBean.getFreight())));
                } else {
                    tv_total_price.setText("¥" + MathUtils.getMoneyWithComma(generateTransactionBean.getLast_price()));
                }
            }
        });

        tv_buy_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toPay();
            }
        });

        iv_select_read_notice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkBuyerNeedKnow();
            }
        });

        ll_coupon_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(PresellConfirmOrderActivity.this, CouponActivity.class);
                // The coupon lookup is scoped to the single presale item's inventory id and the
                // balance amount, matching the query showCouponNumber sends.
                String cart_item_ids[] = new String[]{
                        cartItemListBean.getInventory_id()
                };
                i.putExtra("cart_items_ids", cart_item_ids);
                // Without a loaded transaction there is no amount to price coupons against, so the
                // screen closes instead of opening the picker.
                if (generateTransactionBean == null) {
                    finish();
                    return;
                }
                i.putExtra("amount", "" + generateTransactionBean.getLast_price());
                startActivityForResult(i, ToSelectCoupon);
            }
        });

        ll_distribution_and_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(PresellConfirmOrderActivity.this, ConfirmOrderNewSendNeedKnowActivity.class);
                // The notice screen takes a regular-cart item bean, so the presale item is copied
                // into one field by field.
                GenerateTransactionBean.ActivityCartItemListBean.CartItemsBean cartItemsBean = new GenerateTransactionBean
                        .ActivityCartItemListBean.CartItemsBean();
                // 预售单id
                cartItemsBean.setInventory_id(order_id);
                cartItemsBean.setProduct_image(cartItemListBean.getProduct_image());
                cartItemsBean.setBrand_name(cartItemListBean.getBrand_name());
                cartItemsBean.setProduct_name(cartItemListBean.getProduct_name());
                cartItemsBean.setSize_value(cartItemListBean.getSize_value());
                cartItemsBean.setQuantity(cartItemListBean.getQuantity());
                cartItemsBean.setOrigin_price(cartItemListBean.getOrigin_price());
                // 定金
                cartItemsBean.setSelling_price(generateTransactionBean.getPreorder_price());
                // 进入逻辑有差别
                i.putExtra("is_presell", true);
                i.putExtra("cartItemsBean", cartItemsBean);
                startActivity(i);
            }
        });
    }

    /**
     * Checks agreement to the notice, then packs the transaction, price, freight, remark, optional
     * coupon and address into the payment screen's intent. It returns early, without navigating,
     * when the notice is unchecked or no address exists at all.
     */
    private void toPay() {
        if (!isSelectReadNotice) {
            ToastUtils.showToast(PresellConfirmOrderActivity.this, "请先阅读并同意购买须知");
            return;
        }
        Intent i = new Intent(PresellConfirmOrderActivity.this, PresellOrderPayActivity.class);
        i.putExtra("transaction_id", generateTransactionBean.getTransaction_id());
        i.putExtra("last_price", generateTransactionBean.getLast_price());
        i.putExtra("freight", generateTransactionBean.getFreight());
        i.putExtra("leave_message", et_remarks.getText().toString());
        // Coupon extras are added only when a coupon is actually applied; a coupon that was picked
        // and then removed is left out.
        if (is_use_coupon) {
            i.putExtra("isUseCoupon", is_use_coupon);
            i.putExtra("promo_code", availablePromoTicketsBean.getValue());
            i.putExtra("promo_worth", availablePromoTicketsBean.getWorth());
        }
        if (shippingAddressesBean != null) {
            i.putExtra("shipping_address_id", shippingAddressesBean.getId());
            i.putExtra("receiver_name", shippingAddressesBean.getReceiver_name());
            // The receiver address is the country, province, city, district and street joined with
            // single spaces, the same format used for the on-screen address.
            i.putExtra("receiver_address", shippingAddressesBean.getCountry() + " " + shippingAddressesBean.getProvince() + " " +
                    shippingAddressesBean.getCity() + " " + shippingAddressesBean.getDistrict() + " " + shippingAddressesBean.getAddress());
        } else {
            if (generateTransactionBean.getDefault_shipping_address() == null) {
                Toast.makeText(PresellConfirmOrderActivity.this, "未选择地址", Toast.LENGTH_SHORT).show();
                return;
            }
            i.putExtra("shipping_address_id", generateTransactionBean.getDefault_shipping_address().getId());
            i.putExtra("receiver_name", generateTransactionBean.getDefault_shipping_address().getReceiver_name());
            i.putExtra("receiver_address", generateTransactionBean.getDefault_shipping_address().getCountry() + " " + generateTransactionBean.getDefault_shipping_address().getProvince()
                    + " " + generateTransactionBean.getDefault_shipping_address().getCity() + " "
                    + generateTransactionBean.getDefault_shipping_address().getDistrict() + " " + generateTransactionBean.getDefault_shipping_address().getAddress());
        }
        // Started for a result so that a 401 result code from the payment screen closes this
        // screen too.
        startActivityForResult(i, ToPay);
    }

    /**
     * Shows a wait dialog and posts the deposit order id to create the presale transaction.
     * Success fills the screen; failure shows the server error and closes the screen. It also runs
     * again after a first address is created.
     */
    private void initData() {
        waitDialog = new WaitDialog(this);
        waitDialog.show();

        SingleRequestQueue.getRequestQueue(this).add(
                new StringRequest(Request.Method.POST,
                        API.Presell_Order_Generate_Transaction,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                // The response can arrive after the user has left; touching views
                                // or dialogs of a finishing activity is skipped.
                                if (PresellConfirmOrderActivity.this.isDestroyed() || PresellConfirmOrderActivity.this.isFinishing()) {
                                    return;
                                }
                                if (waitDialog != null && waitDialog.isShowing()) {
                                    waitDialog.dismiss();
                                }
                                // Gson returns null for an empty body, which is treated as bad
                                // data and closes the screen.
                                generateTransactionBean = new Gson().fromJson(response, PresellGenerateTransactionBean.class);
                                if (generateTransactionBean == null) {
                                    // 数据异常
                                    ToastUtils.showToast(PresellConfirmOrderActivity.this, "数据异常");
                                    finish();
                                    return;
                                }
                                // Only the first cart item is used; the layout shows a single
                                // presale product.
                                cartItemListBean = generateTransactionBean.getCart_item_list().get(0);
                                PresellGenerateTransactionBean.DefaultShippingAddressBean defaultAddress = generateTransactionBean.getDefault_shipping_address();
                                // With no default address the consignee row shows the empty state
                                // and opens the create-address screen instead of the address list,
                                // flagged as the first address.
                                if (defaultAddress == null) {
                                    showAddress(false);
                                    ll_consignee_address.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent i = new Intent(PresellConfirmOrderActivity.this, CreateAddressActivity.class);
                                            i.putExtra("isFirst", true);
                                            startActivityForResult(i, ToCreateAddress);
                                        }
                                    });
                                } else {
                                    showAddress(true);
                                    tv_consignee_name.setText(defaultAddress.getReceiver_name());
                                    tv_consignee_phone.setText(defaultAddress.getPhone());
                                    tv_consignee_address.setText(defaultAddress.getCountry() + " " + defaultAddress.getProvince() + " " + defaultAddress.getCity() + " "
                                            + defaultAddress.getDistrict() + " " + defaultAddress.getAddress());
                                    // Re-registers the listeners so the consignee row goes back to
                                    // the address picker after a reload that now has an address.
                                    initListener();
                                }
                                // 优惠券显示张数
                                if (availablePromoTicketsBean == null) {
                                    showCouponNumber();
                                }
                                // The notice checkbox is pre-ticked on every successful load.
                                iv_select_read_notice.setImageResource(R.mipmap.shopping_cart_goods_select);
                                isSelectReadNotice = true;

                                setData();
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                if (PresellConfirmOrderActivity.this.isDestroyed() || PresellConfirmOrderActivity.this.isFinishing()) {
                                    return;
                                }
                                if (waitDialog != null && waitDialog.isShowing()) {
                                    waitDialog.dismiss();
                                }
                                String errorMessage = ErrorUtils.getErrorMessage(error);
                                ToastUtils.showToast(PresellConfirmOrderActivity.this, errorMessage);
                                finish();
                            }
                        }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        // The deposit order id is the only form field this request needs; auth
                        // headers come from VolleyHelper.
                        HashMap<String, String> params = new HashMap<>();
                        params.put("pre_order_deposit_id", order_id);
                        return params;
                    }

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        return VolleyHelper.getHeaders(PresellConfirmOrderActivity.this);
                    }
                }
        );
    }

    /**
     * Fills freight, totals, product details, the notice text and the deposit and balance labels
     * from the loaded transaction; it assumes generateTransactionBean is non-null.
     */
    private void setData() {
        // A numeric freight is formatted as money and added to the total; a non-numeric freight
        // string is shown as-is in both freight labels and left out of the total.
        if(MathUtils.isNumber(generateTransactionBean.getFreight())){
            tv_ship_price.setText("¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(Integer.parseInt(generateTransactionBean.getFreight()))));
            tv_freight.setText("¥" +MathUtils.getMonetWithComma(MathUtils.getMoney(Integer.parseInt(generateTransactionBean.getFreight()))));
            tv_total_price.setText("¥" + MathUtils.getMoneyWithComma(generateTransactionBean.getLast_price() + Integer.parseInt(generateTransactionBean.getFreight())));
        }else{
            tv_ship_price.setText(generateTransactionBean.getFreight());
            tv_freight.setText(generateTransactionBean.getFreight());
            tv_total_price.setText("¥" + MathUtils.getMoneyWithComma(generateTransactionBean.getLast_price()));
        }
        PresellGenerateTransactionBean.CartItemListBean cartItemListBean = generateTransactionBean.getCart_item_list().get(0);
        Glide.with(this).load(cartItemListBean.getProduct_image()).into(iv_goods_image);
        // The label is hidden when the item allows seven-day returns and shown when it does not.
        if (cartItemListBean.isIs_seven_days_return()) {
            tv_is_seven_days_no_reason_to_return_good.setVisibility(View.GONE);
        } else {
            tv_is_seven_days_no_reason_to_return_good.setVisibility(View.VISIBLE);
        }
        tv_goods_brand.setText(cartItemListBean.getBrand_name());
        tv_goods_name.setText(cartItemListBean.getProduct_name());
        tv_goods_size.setText("尺码：" + cartItemListBean.getSize_value());
        tv_goods_number.setText("数量：" + cartItemListBean.getQuantity());
        tv_goods_price.setText("¥" + MathUtils.getMoneyWithComma(cartItemListBean.getOrigin_price()));
        // INVISIBLE keeps the original-price view's space in the layout while hiding it.
        tv_goods_original_price.setVisibility(View.INVISIBLE);

        // 须知条款
        if (generateTransactionBean.getRead_notice() != null) {
            tl_read_notice.setText(generateTransactionBean.getRead_notice());
            tl_read_notice.setLinkColor(getResources().getColor(R.color.colorBlack));
            tl_read_notice.setLinkBold(true);
            // 设置点击链接回调
            tl_read_notice.setOnLinkClickListener(new LinkTextView.OnLinkClickListener() {
                @Override
                public void onClick(String url) {
                    Intent i = new Intent(PresellConfirmOrderActivity.this, WebActivity.class);
                    i.putExtra("url", url);
                    startActivity(i);
                }
            });
        }
        tv_deposit_price.setText("¥" + MathUtils.getMoneyWithComma(generateTransactionBean.getPreorder_price()));
        tv_last_price.setText("¥" + MathUtils.getMoneyWithComma(generateTransactionBean.getLast_price()));
    }

    /**
     * Switches the consignee area between the filled-in address views and the empty-address
     * prompt; the two groups are always shown exclusively.
     */
    private void showAddress(boolean hasAddress) {
        if (hasAddress) {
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
     * Fetches usable coupons for the item and balance through the token-bearing OkHttp helper and
     * writes either the count or a "none available" message. Errors are ignored, leaving the label
     * as it was.
     */
    private void showCouponNumber() {
        OkHttpUtilHelper.getOkHttpNeedToken(this,
                API.Cart_Item_Available_Promo_Tickets + "?cart_item_ids=" + cartItemListBean.getInventory_id() + "&amount=" + generateTransactionBean.getLast_price())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        CouponBean couponBean = new Gson().fromJson(response, CouponBean.class);
                        List<CouponBean.AvailablePromoTicketsBean> couponList = couponBean.getAvailable_promo_tickets();
                        // The count is kept so the remove-coupon handler can restore this same
                        // text later.
                        coupon_size = couponList.size();
                        if (coupon_size == 0) {
                            tv_coupon_number.setText("无可用的优惠券");
                        } else {
                            tv_coupon_number.setText(coupon_size + "张优惠券可用");
                        }
                    }
                });
    }

    /**
     * Flips the agreement flag and swaps the checkbox image to match, so image and flag never
     * disagree.
     */
    private void checkBuyerNeedKnow() {
        if (isSelectReadNotice) {
            iv_select_read_notice.setImageResource(R.mipmap.shopping_cart_goods_normal);
            isSelectReadNotice = false;
        } else {
            iv_select_read_notice.setImageResource(R.mipmap.shopping_cart_goods_select);
            isSelectReadNotice = true;
        }
    }

    /**
     * Binds every view field to its layout id; later methods assume each lookup has already run.
     */
    private void initView() {
        iv_select_read_notice = findViewById(R.id.iv_select_read_notice);
        tl_read_notice = findViewById(R.id.tl_read_notice);
        ll_coupon_type = findViewById(R.id.ll_coupon_type);
        ll_back = findViewById(R.id.ll_back);
        ll_consignee_address = findViewById(R.id.ll_consignee_address);
        ll_address_empty = findViewById(R.id.ll_address_empty);
        ll_discount = findViewById(R.id.ll_discount);
        ll_ship_price = findViewById(R.id.ll_ship_price);
        ll_distribution_and_service = findViewById(R.id.ll_distribution_and_service);
        ll_freight = findViewById(R.id.ll_freight);
        ll_remarks = findViewById(R.id.ll_remarks);
        ll_coupon_content = findViewById(R.id.ll_coupon_content);
        tv_coupon_value = findViewById(R.id.tv_coupon_value);
        tv_coupon_type = findViewById(R.id.tv_coupon_type);
        tv_deposit_price = findViewById(R.id.tv_deposit_price);
        tv_is_seven_days_no_reason_to_return_good = findViewById(R.id.tv_is_seven_days_no_reason_to_return_good);
        tv_freight = findViewById(R.id.tv_freight);
        et_remarks = findViewById(R.id.et_remarks);
        tv_total_price = findViewById(R.id.tv_total_price); //实际付款金额
        tv_consignee_name = findViewById(R.id.tv_consignee_name);
        tv_consignee_phone = findViewById(R.id.tv_consignee_phone);
        tv_consignee_address = findViewById(R.id.tv_consignee_address);
        tv_preferential_amount = findViewById(R.id.tv_preferential_amount);    //优惠金额
        tv_last_price = findViewById(R.id.tv_last_price);  //尾款金额
        tv_goods_brand = findViewById(R.id.tv_goods_brand);
        tv_goods_name = findViewById(R.id.tv_goods_name);
        tv_goods_size = findViewById(R.id.tv_goods_size);
        tv_goods_number = findViewById(R.id.tv_goods_number);
        tv_discount_type = findViewById(R.id.tv_discount_type);
        tv_goods_price = findViewById(R.id.tv_goods_price);
        tv_goods_original_price = findViewById(R.id.tv_goods_original_price);
        tv_ship_price = findViewById(R.id.tv_ship_price);
        tv_goods_price = findViewById(R.id.tv_goods_price);
        tv_coupon_number = findViewById(R.id.tv_coupon_number);
        tv_buy_bottom = findViewById(R.id.tv_buy_bottom);
        iv_address = findViewById(R.id.iv_address);
        iv_open = findViewById(R.id.iv_open);
        iv_goods_image = findViewById(R.id.iv_goods_image);

        ll_need_number = findViewById(R.id.ll_need_number);
        tv_number_name = findViewById(R.id.tv_number_name);
        et_number_id = findViewById(R.id.et_number_id);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each request code accepts only one result code; any other result leaves the screen
        // unchanged.
        switch (requestCode) {
            case ToCreateAddress:
                // Only result code 105 reloads the whole transaction, which is how a newly created
                // address appears.
                if (resultCode == 105) {
                    initData();
                }
                break;
            case ToSelectAddress:
                // After a picked address is stored, freight is re-priced through addressGetChange
                // and the consignee views are updated at once, without waiting for the response.
                if (resultCode == 2) {
                    // 选择地址
                    shippingAddressesBean = (AddressBean.ShippingAddressesBean) data.getSerializableExtra("shippingAddressesBean");
                    addressGetChange();
                    tv_consignee_name.setText(shippingAddressesBean.getReceiver_name());
                    tv_consignee_phone.setText(shippingAddressesBean.getPhone());
                    tv_consignee_address.setText(shippingAddressesBean.getCountry() + " " + shippingAddressesBean.getProvince() + " " + shippingAddressesBean.getCity() + " " + shippingAddressesBean.getDistrict() + " " + shippingAddressesBean.getAddress());
                }
                break;
            case ToSelectCoupon:
                // The picked coupon is stored before couponGetChange runs, since that request
                // reads its code.
                if (resultCode == 3) {
                    // 选择优惠券
                    availablePromoTicketsBean = (CouponBean.AvailablePromoTicketsBean) data.getSerializableExtra("availablePromoTicketsBean");
                    couponGetChange();
                }
                break;
            case ToPay:
                // A 401 result from the payment screen closes this confirm screen as well.
                if (resultCode == 401) {
                    finish();
                }
                break;
        }
    }

    /**
     * Posts the transaction, the address (picked or default) and the chosen coupon code to the
     * confirm-pay endpoint and shows the resulting discount. Errors only dismiss the wait dialog,
     * leaving the previous prices on screen.
     */
    private void couponGetChange() {
        waitDialog.show();
        SingleRequestQueue.getRequestQueue(this).add(
                new StringRequest(Request.Method.POST,
                        API.Presell_Confirm_Pay,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                if (waitDialog != null && waitDialog.isShowing()) {
                                    waitDialog.dismiss();
                                }
                                confirmPayBean = new Gson().fromJson(response, ConfirmPayBean.class);
                                // A promo worth of zero means the coupon gives no discount: the
                                // applied-coupon row is hidden and the flag is not set.
                                if (confirmPayBean.getPromo_worth() == 0) {
                                    ll_coupon_type.setVisibility(View.GONE);
                                } else {
                                    is_use_coupon = true;
                                    tv_coupon_type.setText(availablePromoTicketsBean.getCategory_display());
                                    // The discount comes off the balance plus numeric freight,
                                    // e.g. 5000 + 1000 − 500 gives 5500; with non-numeric freight
                                    // it is 5000 − 500 = 4500.
                                    if (MathUtils.isNumber(generateTransactionBean.getFreight())) {
                                        tv_total_price.setText("¥" + MathUtils.getMoneyWithComma(generateTransactionBean.getLast_price() + Integer.parseInt(generateTransactionBean.getFreight())
                                                - confirmPayBean.getPromo_worth()));
                                    } else {
                                        tv_total_price.setText("¥" + MathUtils.getMoneyWithComma(generateTransactionBean.getLast_price() - confirmPayBean.getPromo_worth()));
                                    }
                                    // The applied-coupon row replaces the coupon picker row until
                                    // the user taps it to remove the coupon.
                                    ll_coupon_type.setVisibility(View.VISIBLE);
                                    ll_coupon_content.setVisibility(View.GONE);
                                    tv_coupon_value.setVisibility(View.VISIBLE);
                                    tv_coupon_value.setText("-¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(confirmPayBean.getPromo_worth())));
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                if (waitDialog != null && waitDialog.isShowing()) {
                                    waitDialog.dismiss();
                                }
                            }
                        }
                ) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("transaction_id", "" + generateTransactionBean.getTransaction_id());
                        if (shippingAddressesBean != null) {
                            params.put("shipping_address_id", "" + shippingAddressesBean.getId());
                        } else {
                            // The default address is used whenever no address has been picked.
                            params.put("shipping_address_id", "" + generateTransactionBean.getDefault_shipping_address().getId());
                        }
                        params.put("promo_code", availablePromoTicketsBean.getValue());
                        return params;
                    }

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        return VolleyHelper.getHeaders(PresellConfirmOrderActivity.this);
                    }
                }
        );
    }

    /**
     * Re-prices freight for the current address through the same confirm-pay endpoint, sending the
     * coupon code only when one is chosen. Only the ship-price label is updated from the response;
     * the total and tv_freight keep their earlier values.
     */
    private void addressGetChange() {
        waitDialog.show();
        SingleRequestQueue.getRequestQueue(this).add(
                new StringRequest(Request.Method.POST,
                        API.Presell_Confirm_Pay,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                if (waitDialog != null && waitDialog.isShowing()) {
                                    waitDialog.dismiss();
                                }
                                confirmPayBean = new Gson().fromJson(response, ConfirmPayBean.class);
                                // Here freight is read as a number from the confirm-pay response,
                                // not as the string used by the transaction bean.
                                tv_ship_price.setText("¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(confirmPayBean.getFreight())));
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                if (waitDialog != null && waitDialog.isShowing()) {
                                    waitDialog.dismiss();
                                }
                            }
                        }
                ) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("transaction_id", "" + generateTransactionBean.getTransaction_id());
                        if (shippingAddressesBean != null) {
                            params.put("shipping_address_id", "" + shippingAddressesBean.getId());
                        } else {
                            params.put("shipping_address_id", "" + generateTransactionBean.getDefault_shipping_address().getId());
                        }
                        if (availablePromoTicketsBean != null) {
                            params.put("promo_code", availablePromoTicketsBean.getValue());
                        }
                        return params;
                    }

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        return VolleyHelper.getHeaders(PresellConfirmOrderActivity.this);
                    }
                }
        );
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with onPause so the analytics agent records when this page is in the foreground.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
