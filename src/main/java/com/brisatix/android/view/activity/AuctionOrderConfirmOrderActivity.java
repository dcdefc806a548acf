/*
 * Shows the confirm-order screen for a won auction item, fetches the payable breakdown from the
 * server, and hands off to the payment screen. Product details arrive as intent extras and are
 * drawn at once. The price breakdown and shipping address come from a POST whose JSON is parsed
 * into auctionConfirmPayBean, and setData then fills the views and wires the buy button. Choosing
 * or creating an address returns through onActivityResult, which re-runs the same request so that
 * freight, tax and totals are recomputed. Buying can require accepting the notice and, for CN
 * addresses, checking an ID number before toPay starts the payment activity.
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
import com.brisatix.android.adapter.auctionInsideRecyclerViewAdapter.AuctionFlawImageRecyclerViewAdapter;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.AddressBean;
import com.brisatix.android.bean.AuctionConfirmPayBean;
import com.brisatix.android.bean.AuctionConfirmPayDepositBean;
import com.brisatix.android.custom.LinkTextView.LinkTextView;
import com.brisatix.android.custom.WaitDialog;
import com.brisatix.android.utils.ErrorUtils;
import com.brisatix.android.utils.MathUtils;
import com.brisatix.android.utils.OkHttpUtilHelper;
import com.brisatix.android.utils.SingleRequestQueue;
import com.brisatix.android.utils.ToastUtils;
import com.brisatix.android.utils.UpdateUI;
import com.brisatix.android.utils.VolleyHelper;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * The views and the parsed response are shared by every method here, so views must be bound before
 * any method writes to them.
 */
public class AuctionOrderConfirmOrderActivity extends AppCompatActivity {

    private LinearLayout ll_back, ll_consignee_address, ll_address_empty, ll_tax, ll_need_number, ll_notice;
    private ImageView iv_goods_image, iv_select_read_notice, iv_address, iv_open;
    private TextView tv_consignee_name, tv_consignee_phone, tv_consignee_address, tv_goods_brand,
            tv_goods_name, tv_goods_size, tv_goods_number, tv_goods_price, tv_wait_pay_price, tv_number_name,
            tv_ship_price, tv_auction_goods_price, tv_auction_deposit, tv_tax, tv_flaw_content, tv_total, et_leave_message, tv_ship_type, tv_deposit_text;
    private EditText et_number_id;
    private LinkTextView tl_read_notice;
    private TextView tv_buy_bottom;
    private RecyclerView recyclerView_flaw_images;
    /**
     * Read once from the launching intent; it forms the confirm-pay URL and is passed on to the
     * payment screen.
     */
    private String auction_id;
    /**
     * Starts false, but onCreate flips it once through checkBuyerNeedKnow, so the notice is shown
     * as accepted when the screen opens.
     */
    private boolean isSelectReadNotice = false;
    /**
     * Stays null until the first successful response; setData and every listener it installs
     * depend on it.
     */
    private AuctionConfirmPayBean auctionConfirmPayBean;
    /**
     * Replaced by a new dialog on each request, so only the dialog from the latest request is
     * dismissed through this field.
     */
    private WaitDialog waitDialog;

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult.
     */
    private final int ToCreateAddress = 1;
    private final int ToSelectAddress = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auction_order_confirm_order);
        UpdateUI.setMiuiStatusBarDarkMode(this, true);
        // initView must run first, because getData writes straight into the bound views.
        initView();
        getData();
        // The first fetch sends no shipping_address_id, so the request body is empty.
        initData(null);
        initListener();
        // Toggles the notice checkbox from false to true.
        checkBuyerNeedKnow();


    }

    /**
     * Fills the product section from intent extras alone, without waiting for the network, so that
     * part shows before the confirm-pay response arrives.
     */
    private void getData() {
        Intent intent = getIntent();
        auction_id = intent.getStringExtra("auction_id");
        String coverImage = intent.getStringExtra("product_cover_image");
        String brand = intent.getStringExtra("product_brand");
        String name = intent.getStringExtra("product_name");
        // A missing price extra falls back to 0, and a missing quantity falls back to -1, which is
        // then shown as "数量: -1".
        int current_price = intent.getIntExtra("product_amount", 0);
        String size = intent.getStringExtra("product_size");
        int quantity = intent.getIntExtra("product_quantity", -1);

        //初始化数据
        //商品图片
        Glide.with(this).load(coverImage).into(iv_goods_image);
        //品牌
        tv_goods_brand.setText(brand);
        //型号
        tv_goods_name.setText(name);
        //商品价格
        tv_goods_price.setText("¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(current_price)));
        //尺码
        tv_goods_size.setText("尺码: " + size);
        //数量
        tv_goods_number.setText("数量: " + quantity);

        //商品价格
        tv_auction_goods_price.setText("¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(current_price)));
    }

    /**
     * Only back and the notice checkbox are wired here; the buy button and the address row get
     * their listeners in setData, once response data exists.
     */
    private void initListener() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AuctionOrderConfirmOrderActivity.this.finish();
            }
        });

        //选择是否阅读须知
        iv_select_read_notice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkBuyerNeedKnow();
            }
        });

    }

    /**
     * Flips the flag and swaps the checkbox image to match, so the image always reflects
     * isSelectReadNotice.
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
     * Posts to the confirm-pay endpoint for this auction and passes the result to setData. A null
     * id sends no address parameter, and a non-null id asks for the breakdown for that address.
     */
    private void initData(String shipping_address_id) {
        waitDialog = new WaitDialog(this);
        waitDialog.show();

        RequestQueue mQueue = SingleRequestQueue.getRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, API.Auction_Confirm_Pay(auction_id),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // A response that arrives after the activity is finishing is dropped, so
                        // no view or dialog of a dead activity is touched.
                        if (isDestroyed() || isFinishing()) {
                            return;
                        }
                        if (waitDialog != null && waitDialog.isShowing()) {
                            waitDialog.dismiss();
                        }
                        // The whole bean is replaced on each response, so setData always renders
                        // the latest breakdown and address.
                        auctionConfirmPayBean = new Gson().fromJson(response, AuctionConfirmPayBean.class);
                        setData();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                if (waitDialog != null && waitDialog.isShowing()) {
                    waitDialog.dismiss();
                }
                // On failure the bean keeps its previous value (null on the first call), so the
                // buy button stays unwired if no request has succeeded yet.
                String result = ErrorUtils.getErrorMessage(error);
                Toast.makeText(AuctionOrderConfirmOrderActivity.this, "" + result, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                if (shipping_address_id != null) {
                    map.put("shipping_address_id", shipping_address_id);
                }
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Authentication headers come from VolleyHelper; the same headers are sent on the
                // ID check request.
                return VolleyHelper.getHeaders(AuctionOrderConfirmOrderActivity.this);
            }
        };
        mQueue.add(stringRequest);

    }

    /**
     * Binds the response to the views. The two address branches install different click targets,
     * and the buy listener reads the bean at click time, so it always uses the latest response.
     */
    private void setData() {
        // With no address, a tap on the row opens address creation; its result comes back under
        // ToCreateAddress.
        if (auctionConfirmPayBean.getShipping_address() == null) {
            showAddress(false);
            ll_consignee_address.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(AuctionOrderConfirmOrderActivity.this, CreateAddressActivity.class);
                    intent.putExtra("isFirst", true);
                    startActivityForResult(intent, ToCreateAddress);
                }
            });
        } else {
            // With an address, the row opens the address list instead, and the chosen address
            // returns under ToSelectAddress.
            showAddress(true);
            tv_consignee_name.setText(auctionConfirmPayBean.getShipping_address().getReceiver_name());
            tv_consignee_phone.setText(auctionConfirmPayBean.getShipping_address().getPhone());
            tv_consignee_address.setText(auctionConfirmPayBean.getShipping_address().getCountry() + " " + auctionConfirmPayBean.getShipping_address().getProvince()
                    + " " + auctionConfirmPayBean.getShipping_address().getCity() + " " + auctionConfirmPayBean.getShipping_address().getDistrict() + " "
                    + auctionConfirmPayBean.getShipping_address().getAddress());
            ll_consignee_address.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(AuctionOrderConfirmOrderActivity.this, AddressActivity.class);
                    startActivityForResult(intent, ToSelectAddress);
                }
            });
            // The ID-number row shows only when the address country code is "CN" and the server
            // flags is_need_id_number; any other case hides it.
            if (auctionConfirmPayBean.getShipping_address().getCountry_code().equals("CN")) {
                if (auctionConfirmPayBean.isIs_need_id_number()) {
                    ll_need_number.setVisibility(View.VISIBLE);
                    if (auctionConfirmPayBean.getShipping_address().getId_number() != null) {
                        // The server's stored ID number prefills the field, so the user only types
                        // one when none is stored.
                        et_number_id.setText(auctionConfirmPayBean.getShipping_address().getId_number());
                    }
                    if (auctionConfirmPayBean.getShipping_address().getReceiver_name() != null) {
                        tv_number_name.setText(auctionConfirmPayBean.getShipping_address().getReceiver_name());
                    }
                } else {
                    ll_need_number.setVisibility(View.GONE);
                }
            } else {
                ll_need_number.setVisibility(View.GONE);
            }
        }

        // 0为包邮
        if (auctionConfirmPayBean.getFreight() == 0) {
            tv_ship_price.setText("包邮");
        } else {
            tv_ship_price.setText("¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(auctionConfirmPayBean.getFreight())));
        }
        // Amounts are ints from the server, passed through MathUtils.getMoney and then
        // getMonetWithComma for display.
        tv_tax.setText("¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(auctionConfirmPayBean.getTax())));
        // The displayed total is summed here rather than read from the server. For example, amount
        // 1000, freight 0 and tax 50 give 1050 before formatting; the amount still due comes
        // separately from getPay_amount.
        int original_total_price = auctionConfirmPayBean.getAmount() + auctionConfirmPayBean.getFreight() + auctionConfirmPayBean.getTax();
        tv_total.setText("¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(original_total_price)));
        tv_auction_deposit.setText("¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(auctionConfirmPayBean.getDeposit())));
        tv_wait_pay_price.setText("¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(auctionConfirmPayBean.getPay_amount())));

        // Checks run in order: notice accepted, then address present, then the ID check when it
        // applies. Only the last step leads to payment.
        tv_buy_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isSelectReadNotice) {
                    // When the notice is not accepted, the tap does nothing visible unless the
                    // server supplied an error text.
                    if (auctionConfirmPayBean.getError_read_notice() != null) {
                        ToastUtils.showToast(AuctionOrderConfirmOrderActivity.this, auctionConfirmPayBean.getError_read_notice());
                    }
                    return;
                }
                if (auctionConfirmPayBean.getShipping_address() == null) {
                    Toast.makeText(AuctionOrderConfirmOrderActivity.this, "请选择地址", Toast.LENGTH_SHORT).show();
                    return;
                }

                //判断身份证号校验
                if (auctionConfirmPayBean.isIs_need_id_number() && auctionConfirmPayBean.getShipping_address().getCountry_code().equals("CN")) {
                    // An empty ID field stops here with a prompt; a non-empty one goes to the
                    // server check, and toPay runs only from that check's success callback.
                    if (!et_number_id.getText().toString().equals("")) {
                        toCheckIdCard(et_number_id.getText().toString());

                    } else {
                        ToastUtils.showToast(AuctionOrderConfirmOrderActivity.this, "请输入收件人身份证号码");
                        return;
                    }
                } else {
                    // Addresses outside CN, or orders that need no ID, go straight to payment.
                    toPay();


                }
            }
        });

        // The deposit note appears only for the "full_payment_pattern" pattern.
        if (auctionConfirmPayBean.getPattern().equals("full_payment_pattern")) {
            tv_deposit_text.setVisibility(View.VISIBLE);
        } else {
            tv_deposit_text.setVisibility(View.GONE);
        }

        // A zero tax hides the whole tax row, while zero freight instead shows the "包邮" text.
        if (auctionConfirmPayBean.getTax() == 0) {
            ll_tax.setVisibility(View.GONE);
        } else {
            ll_tax.setVisibility(View.VISIBLE);
        }

        if (auctionConfirmPayBean.getRead_notice() != null) {
            // Links inside the notice text open in WebActivity with the link string passed as the
            // "url" extra.
            tl_read_notice.setText(auctionConfirmPayBean.getRead_notice());
            tl_read_notice.setLinkColor(getResources().getColor(R.color.colorBlack));
            tl_read_notice.setLinkBold(true);
            tl_read_notice.setOnLinkClickListener(new LinkTextView.OnLinkClickListener() {
                @Override
                public void onClick(String link) {
                    Intent intent = new Intent(AuctionOrderConfirmOrderActivity.this, WebActivity.class);
                    intent.putExtra("url", link);
                    startActivity(intent);
                }
            });
        }

        //瑕疵description
        if (auctionConfirmPayBean.getFlaw_desc() != null) {
            // The notice section shows only for a non-empty flaw description list; the flaw images
            // are loaded only in that case.
            if (auctionConfirmPayBean.getFlaw_desc().size() > 0) {
                ll_notice.setVisibility(View.VISIBLE);
                setSpecialNote();
            } else {
                ll_notice.setVisibility(View.GONE);
            }
        } else {
            ll_notice.setVisibility(View.GONE);
        }


    }

    /**
     * Rebuilds the flaw text from scratch, one description per line, so repeated calls after an
     * address change do not pile up old text.
     */
    private void setSpecialNote() {
        tv_flaw_content.setText("");
        List<String> flaw_desc = auctionConfirmPayBean.getFlaw_desc();
        if (flaw_desc != null) {
            if (flaw_desc.size() > 0) {
                for (int i = 0; i < flaw_desc.size(); i++) {
                    tv_flaw_content.append(flaw_desc.get(i) + "\n");
                }
            }
        }

        List<AuctionConfirmPayDepositBean.FlawImagesBean> flaw_images = auctionConfirmPayBean.getFlaw_images();
        //瑕疵图片
        AuctionFlawImageRecyclerViewAdapter recyclerViewAdapter = new AuctionFlawImageRecyclerViewAdapter(flaw_images, this);
        recyclerView_flaw_images.setAdapter(recyclerViewAdapter);
    }


    //更新地址信息
    private void UpdateAddress() {
        // Posts the ID number typed in the field to the current address's update endpoint. Both
        // callbacks are empty, so the outcome never affects the payment flow.
        if (auctionConfirmPayBean.getShipping_address() != null) {
            String address_id = auctionConfirmPayBean.getShipping_address().getId();
            OkHttpUtilHelper.postOkHttpNeedToken(this, API.DELETEADDRESS + address_id + "/update_shipping_address.json")
                    .addParams("shipping_address[id_number]", et_number_id.getText().toString())
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {

                }

                @Override
                public void onResponse(String response, int id) {

                }
            });
        }
    }

    //校验身份证号码
    private void toCheckIdCard(String idNumber) {
        // Sends the receiver name and ID number to the server for checking. Any successful HTTP
        // response counts as a pass, because the body is not read.
        if (auctionConfirmPayBean.getShipping_address() != null) {
            String username = auctionConfirmPayBean.getShipping_address().getReceiver_name();
            String address_id = auctionConfirmPayBean.getShipping_address().getId();

            waitDialog = new WaitDialog(this);
            waitDialog.show();
            RequestQueue mQueue = SingleRequestQueue.getRequestQueue(this);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, API.Check_Idcard(address_id),
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            if (isFinishing() || isDestroyed()) {
                                return;
                            }

                            if (waitDialog != null) {
                                waitDialog.dismiss();
                            }
                            // The address update is only queued before toPay runs, so payment does
                            // not wait for it.
                            UpdateAddress();
                            toPay();

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }
                    if (waitDialog != null && waitDialog.isShowing()) {
                        waitDialog.dismiss();
                    }
                    // On a failed check the server's error message is shown and payment does not
                    // start.
                    ToastUtils.showToast(AuctionOrderConfirmOrderActivity.this, ErrorUtils.getErrorMessage(error));
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> map = new HashMap<>();
                    map.put("receiver_name", username);
                    map.put("id_number", idNumber);
                    return map;

                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {

                    return VolleyHelper.getHeaders(AuctionOrderConfirmOrderActivity.this);

                }
            };
            mQueue.add(stringRequest);
        } else {
            // Callers already check for an address, so this branch is reached only if that check
            // changes.
            Toast.makeText(this, "未选择地址", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Packs the breakdown, address and user inputs into extras for PayAuctionOrderActivity. It
     * needs a non-null bean and shipping address, which the buy listener checks before any path
     * reaches here.
     */
    private void toPay() {
        Intent intent = new Intent(AuctionOrderConfirmOrderActivity.this, PayAuctionOrderActivity.class);
        intent.putExtra("auction_id", auction_id);

        intent.putExtra("amount", auctionConfirmPayBean.getAmount());
        intent.putExtra("pay_amount", auctionConfirmPayBean.getPay_amount());
        intent.putExtra("deposit", auctionConfirmPayBean.getDeposit());
        intent.putExtra("freight", auctionConfirmPayBean.getFreight());
        intent.putExtra("tax", auctionConfirmPayBean.getTax());
        intent.putExtra("is_domestic", auctionConfirmPayBean.isIs_domestic());
        intent.putExtra("pattern", auctionConfirmPayBean.getPattern());
        // id_number is added only when the field is non-empty, and it is trimmed, unlike the
        // untrimmed value sent by UpdateAddress.
        if (!et_number_id.getText().toString().equals("")) {
            intent.putExtra("id_number", et_number_id.getText().toString().trim());
        }
        intent.putExtra("shipping_address_id", auctionConfirmPayBean.getShipping_address().getId());
        intent.putExtra("receiver_name", auctionConfirmPayBean.getShipping_address().getReceiver_name());
        intent.putExtra("leave_message", et_leave_message.getText().toString());
        // The address string is built the same way as the one shown in setData, so the payment
        // screen shows the same text.
        intent.putExtra("receiver_address", auctionConfirmPayBean.getShipping_address().getCountry() + " " + auctionConfirmPayBean.getShipping_address().getProvince()
                + " " + auctionConfirmPayBean.getShipping_address().getCity() + " " + auctionConfirmPayBean.getShipping_address().getDistrict() + " "
                + auctionConfirmPayBean.getShipping_address().getAddress());
        // Request code 4 has no case in the switch; the trailing result-code check in
        // onActivityResult handles its return.
        startActivityForResult(intent, 4);
    }

    /**
     * Switches between the empty-address placeholder and the filled address views, so exactly one
     * of the two is visible.
     */
    private void showAddress(boolean isShow) {
        if (isShow) {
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

    private void initView() {
        iv_address = findViewById(R.id.iv_address);
        iv_open = findViewById(R.id.iv_open);
        iv_goods_image = findViewById(R.id.iv_goods_image);
        iv_select_read_notice = findViewById(R.id.iv_select_read_notice);
        tl_read_notice = findViewById(R.id.tl_read_notice);

        ll_back = findViewById(R.id.ll_back);
        ll_consignee_address = findViewById(R.id.ll_consignee_address);
        ll_address_empty = findViewById(R.id.ll_address_empty);
        ll_tax = findViewById(R.id.ll_tax);
        ll_need_number = findViewById(R.id.ll_need_number);
        ll_notice = findViewById(R.id.ll_notice);

        tv_ship_type = findViewById(R.id.tv_ship_type);
        //实名制校验
        tv_number_name = findViewById(R.id.tv_number_name);
        et_number_id = findViewById(R.id.et_number_id);

        tv_deposit_text = findViewById(R.id.tv_deposit_text);

        tv_consignee_name = findViewById(R.id.tv_consignee_name);
        tv_consignee_phone = findViewById(R.id.tv_consignee_phone);
        tv_consignee_address = findViewById(R.id.tv_consignee_address);

        tv_goods_brand = findViewById(R.id.tv_goods_brand);
        tv_goods_name = findViewById(R.id.tv_goods_name);
        tv_goods_size = findViewById(R.id.tv_goods_size);
        tv_goods_number = findViewById(R.id.tv_goods_number);
        tv_goods_price = findViewById(R.id.tv_goods_price);
        tv_ship_price = findViewById(R.id.tv_ship_price);
        tv_auction_goods_price = findViewById(R.id.tv_auction_goods_price);
        tv_tax = findViewById(R.id.tv_tax);
        tv_total = findViewById(R.id.tv_total);
        tv_auction_deposit = findViewById(R.id.tv_auction_deposit);
        tv_wait_pay_price = findViewById(R.id.tv_wait_pay_price);
        et_leave_message = findViewById(R.id.et_leave_message);
        tv_buy_bottom = findViewById(R.id.tv_buy_bottom);

        tv_flaw_content = findViewById(R.id.tv_flaw_content);
        recyclerView_flaw_images =
                findViewById(R.id.recyclerView_flaw_images);
        // Flaw images scroll horizontally in a single row.
        recyclerView_flaw_images.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));


    }


    /**
     * Address results trigger a fresh initData so that the totals match the new address.
     * Separately, any result code of 4 closes this screen, whatever the request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case ToCreateAddress:
                // Only result code 105 counts as a created address; the refetch sends no id, like
                // the first load.
                if (resultCode == 105) {
                    initData(null);
                }
                break;
            case ToSelectAddress:
                if (resultCode == 2) {
                    // The selected address arrives as a serialized bean under
                    // "shippingAddressesBean".
                    AddressBean.ShippingAddressesBean myAddressBean = (AddressBean.ShippingAddressesBean) data.getSerializableExtra("shippingAddressesBean");
                    if (myAddressBean != null) {
                        // The new address is shown at once, then overwritten by setData when the
                        // refetch returns.
                        tv_consignee_name.setText(myAddressBean.getReceiver_name());
                        tv_consignee_phone.setText(myAddressBean.getPhone());
                        tv_consignee_address.setText(myAddressBean.getCountry() + " " + myAddressBean.getProvince() + " " + myAddressBean.getCity() + " " + myAddressBean.getDistrict() + " " + myAddressBean.getAddress());
                        // A refetch happens only when the bean has an id; otherwise only the
                        // displayed text changes and the old bean stays in use for payment.
                        if (myAddressBean.getId() != null) {
                            initData(myAddressBean.getId());
                        }

                    }
                }
                break;
        }
        if (resultCode == 4) {
            finish();
        }

    }


}
