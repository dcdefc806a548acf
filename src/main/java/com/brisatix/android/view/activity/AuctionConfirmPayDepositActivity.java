/*
 * Shows the confirmation step before paying an auction deposit: it reads the item details passed
 * in the Intent, posts to the deposit-confirm endpoint, and fills the deposit, shipping, address,
 * flaw, tax and notice sections from the parsed response. That first request then chains a second
 * GET for the shipping notices, and the wait dialog stays up until that one finishes. The parsed
 * response is kept in one field that the pay button, the address-change handler and the error
 * fallback all read. The buyer must tick the read-notice box and have an address before the pay
 * button opens the payment screen. Results from the address and payment screens come back through
 * onActivityResult.
 */
package com.brisatix.android.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brisatix.android.R;
import com.brisatix.android.adapter.AuctionConfirmPayDepositShippingNoticesRecyclerViewAdapter;
import com.brisatix.android.adapter.auctionInsideRecyclerViewAdapter.AuctionFlawImageRecyclerViewAdapter;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.AddressBean;
import com.brisatix.android.bean.AuctionConfirmPayDepositBean;
import com.brisatix.android.bean.SelectSizeShippingNoticesBean;
import com.brisatix.android.custom.LinkTextView.LinkTextView;
import com.brisatix.android.custom.WaitDialog;
import com.brisatix.android.utils.AliLogUtils;
import com.brisatix.android.utils.ErrorUtils;
import com.brisatix.android.utils.MathUtils;
import com.brisatix.android.utils.OkHttpUtilHelper;
import com.brisatix.android.utils.SingleRequestQueue;
import com.brisatix.android.utils.ToastUtils;
import com.brisatix.android.utils.UpdateUI;
import com.brisatix.android.utils.VolleyHelper;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 拍卖保证金确认支付
 */
public class AuctionConfirmPayDepositActivity extends AppCompatActivity {

    private TextView tv_tax_remind;
    private TextView tv_consignee_phone;
    private TextView tv_consignee_address;
    private TextView tv_consignee_name;
    private TextView tv_price_status;
    private TextView tv_goods_price;
    private TextView tv_ship_price;
    private TextView tv_pre_send_notice;
    private TextView tv_deposit_price;
    private TextView tv_goods_size;

    private ImageView iv_goods_image;
    private LinearLayout ll_back;
    private LinearLayout ll_consignee_address;
    private RelativeLayout rl_product;
    private WaitDialog waitDialog;
    /**
     * Current price taken from the Intent, defaulting to 0 when the extra is missing; it is shown
     * as the goods price and forwarded to the notice screen, while the deposit comes from the
     * server.
     */
    private int price;
    /**
     * auction_id is built into every request URL here, so it must be set by getData before
     * initData runs.
     */
    private String auction_id, notice, status;
    /**
     * Latest parsed confirm-pay response, replaced by both initData and addressGetChange; the pay
     * button reads its deposit and shipping address id, so it stays null until the first response
     * arrives.
     */
    private AuctionConfirmPayDepositBean generateTransactionBean;

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult to tell which
     * screen returned.
     */
    private final int ToCreateAddress = 1;
    private final int ToSelectAddress = 2;
    private final int ToPay = 4;
    private TextView tv_buy_bottom;
    private ImageView iv_address;
    private ImageView iv_open;
    private LinearLayout ll_address_empty;
    /**
     * Address chosen in the address picker; addressGetChange sends its id to re-price the order.
     */
    private AddressBean.ShippingAddressesBean shippingAddressesBean;
    /**
     * Read from the Intent and only passed on to the payment screen.
     */
    private boolean is_domestic;
    private TextView tv_flaw_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_pay_deposit);
        UpdateUI.setMiuiStatusBarDarkMode(this,true);
        // getData must run before initData because the request URL needs auction_id, and initView
        // must run before initData and initListener because both touch the looked-up views.
        getData();
        initView();
        initData();
        initListener();
    }

    /**
     * 获取上个页面的数据
     */
    private void getData() {
        // Every field read here comes from extras set by the launching screen; missing strings
        // stay null and a missing price becomes 0.
        Intent intent = getIntent();
        auction_id = intent.getStringExtra("auction_id");
        is_domestic = intent.getBooleanExtra("is_domestic",false);
        image = intent.getStringExtra("image");
        product_name = intent.getStringExtra("product_name");
        product_brand = intent.getStringExtra("product_brand");
        product_size = intent.getStringExtra("product_size");
        status = intent.getStringExtra("status");
        notice = intent.getStringExtra("notice");
        price = intent.getIntExtra("price", 0);
    }

    /**
     * Called from onCreate and again after a response that has an address; setOnClickListener
     * replaces any earlier listener, so calling it again re-attaches the same handlers and
     * switches the address row back to the picker.
     */
    private void initListener() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Forwards the auction details received in getData to the notice screen under its own
        // extra keys, such as auction_status and cover_image.
        rl_notice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(AuctionConfirmPayDepositActivity.this, AuctionSendNeedKnowActivity.class);
                    intent.putExtra("auction_id", auction_id);
                    intent.putExtra("auction_status", status);
                    intent.putExtra("auction_current_price", price);
                    intent.putExtra("product_name", product_name);
                    intent.putExtra("product_brand", product_brand);
                    intent.putExtra("product_size", product_size);
                    intent.putExtra("cover_image", image);
                    startActivity(intent);
                } catch (Exception e) {
                }

            }
        });
        // Default action opens the address list; initData swaps this for the create-address screen
        // when the response has no address.
        ll_consignee_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    Intent intent = new Intent(AuctionConfirmPayDepositActivity.this, AddressActivity.class);
                    startActivityForResult(intent, ToSelectAddress);
            }
        });
        tv_buy_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: the notice box must be ticked first, then a response must
                // exist, then it must carry an address with an id. The server's error_read_notice
                // text is toasted only when both the response and that text are present.
                if (!isSelectReadNotice) {
                    if (generateTransactionBean != null && generateTransactionBean.getError_read_notice() != null) {
                        ToastUtils.showToast(AuctionConfirmPayDepositActivity.this, generateTransactionBean.getError_read_notice());
                    }
                    return;
                } else {
                    if (generateTransactionBean == null) return;
                    // A missing address object and an address without an id both stop payment with
                    // the same please-select-address toast.
                    if (generateTransactionBean.getShipping_address() == null) {
                        ToastUtils.showToast(AuctionConfirmPayDepositActivity.this, "请选择地址");
                        return;
                    } else if (generateTransactionBean.getShipping_address().getId() == null) {
                        ToastUtils.showToast(AuctionConfirmPayDepositActivity.this, "请选择地址");
                        return;
                    }
                    AliLogUtils.asyncUploadLog(AuctionConfirmPayDepositActivity.this,"拍卖保证金确认支付","拍卖保证金确认支付");
                    // The deposit and address id come from the latest response, so after an
                    // address change they reflect addressGetChange's result.
                    Intent intent = new Intent(AuctionConfirmPayDepositActivity.this, PayDepositActivity.class);
                    intent.putExtra("auction_id", auction_id);
                    intent.putExtra("deposit", generateTransactionBean.getDeposit());
                    intent.putExtra("is_domestic",is_domestic);
                    intent.putExtra("shipping_address_id", generateTransactionBean.getShipping_address().getId());
                    // Started for a result so that a 401 result from the payment screen can be
                    // passed back by onActivityResult.
                    startActivityForResult(intent, ToPay);
                }
            }
        });
        rl_product.setOnClickListener(new View.OnClickListener() {
            boolean isCheck = false;
            @Override
            public void onClick(View view) {
            }
        });
        // Tapping the check icon toggles agreement; the pay button reads the flag only when it is
        // tapped.
        iv_select_read_notice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkBuyerNeedKnow();
            }
        });
    }

    /**
     * Starts unticked, so payment is blocked until the buyer taps the check icon at least once.
     */
    private boolean isSelectReadNotice = false;

    /**
     * Flips the flag and swaps the icon so the two always match: the select icon when ticked, the
     * normal icon when not.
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
     * 网络请求
     */
    private void initData() {
        // A new dialog is created on each call, and initData runs again after an address is
        // created.
        waitDialog = new WaitDialog(this);
        waitDialog.show();
        // POST whose URL carries the auction id and no body parameters; addressGetChange posts to
        // the same URL with a shipping_address_id to re-price.
        StringRequest generateTransationRequest = new StringRequest(Request.Method.POST, API.Auction_Deposit_Confirm_pay(auction_id)
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The response can arrive after the user has left; touching the views then is
                // skipped.
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                Gson gson = new Gson();

                // Gson returns null for an empty body, which is handled as bad data by closing the
                // page. The dialog is left showing in that case, and onDestroy closes it.
                generateTransactionBean = gson.fromJson(response, AuctionConfirmPayDepositBean.class);
                if (generateTransactionBean == null) {
                    ToastUtils.showToast(AuctionConfirmPayDepositActivity.this, "数据异常");
                    finish();
                    return;
                }
                // Only when present, the read-notice text is set, its links are drawn black and
                // bold, and a tapped link opens WebActivity with that URL.
                if (generateTransactionBean.getRead_notice() != null) {
                    tl_read_notice.setText(generateTransactionBean.getRead_notice());
                    tl_read_notice.setLinkColor(getResources().getColor(R.color.colorBlack));
                    tl_read_notice.setLinkBold(true);
                    tl_read_notice.setOnLinkClickListener(new LinkTextView.OnLinkClickListener() {
                        @Override
                        public void onClick(String url) {
                            Intent in = new Intent(AuctionConfirmPayDepositActivity.this, WebActivity.class);
                            in.putExtra("url", url);
                            startActivity(in);
                        }
                    });
                }
                tv_deposit_price.setText("¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(generateTransactionBean.getDeposit())));


                AuctionConfirmPayDepositBean.ShippingAddressBean shippingAddress = generateTransactionBean.getShipping_address();
                // Image, name, brand and size come from the Intent, not from the response.
                Glide.with(AuctionConfirmPayDepositActivity.this).load(image).into(iv_goods_image);
                tv_goods_name.setText(product_name);
                tv_goods_brand.setText(product_brand);
                tv_goods_size.setText("尺码:" + product_size);
                // Picks the price label from the auction status: presale shows the starting-price
                // label; starting, pre_finish and finish show the current-price label; any other
                // value leaves the layout's text.
                switch (status) {
                    case "presale":
                        tv_price_status.setText("起拍价:");
                        break;
                    case "starting":
                        tv_price_status.setText("当前价:");
                        break;
                    case "pre_finish":
                        tv_price_status.setText("当前价:");
                        break;
                    case "finish":
                        tv_price_status.setText("当前价:");
                        break;
                    default:
                        break;
                }
                tv_goods_price.setText("¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(price)));

                // With no saved address, the empty-address row is shown and tapping it opens the
                // create-address screen flagged as the first address, so the result can trigger a
                // reload.
                if (shippingAddress == null) {
                    showAddress(false);
                    ll_consignee_address.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(AuctionConfirmPayDepositActivity.this, CreateAddressActivity.class);
                            intent.putExtra("isFirst", true);
                            startActivityForResult(intent, ToCreateAddress);
                        }
                    });
                } else {
                    // With an address, its fields are shown as country, province, city, district
                    // and street joined by single spaces.
                    showAddress(true);
                    tv_consignee_name.setText(shippingAddress.getReceiver_name());
                    tv_consignee_phone.setText(shippingAddress.getPhone());
                    tv_consignee_address.setText(shippingAddress.getCountry() + " "
                            + shippingAddress.getProvince() + " " + shippingAddress.getCity()
                            + " " + shippingAddress.getDistrict() + " " + shippingAddress.getAddress());
                    // Re-attaching the listeners puts the address-list picker back on the address
                    // row.
                    initListener();
                }
                // A freight of exactly 0 shows the free-shipping label instead of a price.
                if (generateTransactionBean.getFreight() == 0) {
                    tv_ship_price.setText("包邮");
                } else {
                    tv_ship_price.setText("¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(generateTransactionBean.getFreight())));
                }
                // Appending an empty string turns the ship type into a String before setText.
                tv_ship_type.setText(generateTransactionBean.getShip_type() + "");
                //全款模式时显示保证金说明
                if (generateTransactionBean.getPattern().equals("full_payment_pattern")) {
                    tv_deposit_text.setVisibility(View.VISIBLE);
                } else {
                    tv_deposit_text.setVisibility(View.GONE);
                }
                // The tax row is hidden when the notice is null or empty and shown with its text
                // otherwise, so null and "" behave the same.
                if (generateTransactionBean.getTax_notice() != null) {
                    //有关税提示
                    if (generateTransactionBean.getTax_notice().equals("")) {
                        ll_tax.setVisibility(View.GONE);
                    } else {
                        ll_tax.setVisibility(View.VISIBLE);
                        tv_tax_remind.setText(generateTransactionBean.getTax_notice());
                    }
                } else {
                    ll_tax.setVisibility(View.GONE);
                }
                // These run only after a successful parse. The shipping-notice request is chained
                // here, so the wait dialog covers both requests.
                setSpecialNote();
                initShippingNoticeData();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Same guard as the success path, so no toast or finish is attempted on a closed
                // screen.
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                if (waitDialog != null && waitDialog.isShowing()) {
                    waitDialog.dismiss();
                }
                String errMsg = ErrorUtils.getErrorMessage(error);
                ToastUtils.showToast(AuctionConfirmPayDepositActivity.this, errMsg);
                // A failed confirm request closes the page, because nothing on it can be filled.
                finish();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Both Volley requests here take their headers from VolleyHelper, so the auth
                // headers come from one place.
                Map<String, String> hashMap = VolleyHelper.getHeaders(AuctionConfirmPayDepositActivity.this);
                return hashMap;
            }
        };
        // Requests go through the app-wide queue from SingleRequestQueue instead of a per-activity
        // queue.
        SingleRequestQueue.getRequestQueue(this).add(generateTransationRequest);
    }

    /**
     * 网络请求
     */
    private void initShippingNoticeData() {
        // GET for the shipping notices with source=checkout appended; its result only fills the
        // notice list and does not change the response field.
        StringRequest generateTransationRequest = new StringRequest(Request.Method.GET, API.Auction_Send_Need_Know(auction_id)+"?source=checkout"
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // This is where the dialog opened by initData normally closes, on success or on
                // error.
                if (waitDialog != null && waitDialog.isShowing()) {
                    waitDialog.dismiss();
                }
                Gson gson = new Gson();
                SelectSizeShippingNoticesBean selectSizeShippingNoticesBean = gson.fromJson(response, SelectSizeShippingNoticesBean.class);
                // A null parse leaves the notice list empty without any message.
                if (selectSizeShippingNoticesBean == null) return;
                List<SelectSizeShippingNoticesBean.ShippingNoticesBean> selectShippingNoticesBeanList = selectSizeShippingNoticesBean.getShipping_notices();
                AuctionConfirmPayDepositShippingNoticesRecyclerViewAdapter adapter = new AuctionConfirmPayDepositShippingNoticesRecyclerViewAdapter(AuctionConfirmPayDepositActivity.this, selectShippingNoticesBeanList);
                recyclerView_shipping_notice.setAdapter(adapter);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Unlike the confirm request, a failure here only toasts and keeps the page open,
                // since the notices are supplementary.
                if (waitDialog != null && waitDialog.isShowing()) {
                    waitDialog.dismiss();
                }
                String errMsg = ErrorUtils.getErrorMessage(error);
                ToastUtils.showToast(AuctionConfirmPayDepositActivity.this, errMsg);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> hashMap = VolleyHelper.getHeaders(AuctionConfirmPayDepositActivity.this);
                return hashMap;
            }
        };
        SingleRequestQueue.getRequestQueue(this).add(generateTransationRequest);
    }


    /**
     * Fills the flaw and deposit-notice sections from the current response; it must only be called
     * after a response has been parsed.
     */
    private void setSpecialNote() {
        List<String> flaw_desc = generateTransactionBean.getFlaw_desc();
        // Cleared first because the loop below appends to it, so a reload through initData does
        // not pile up text.
        tv_flaw_content.setText("");
        if (flaw_desc != null) {
            if (flaw_desc.size() > 0) {
                // The first entry goes to the top line and the rest are appended one per line; for
                // example ["A","B","C"] gives "A" on top and "B\nC\n" below. An empty or null list
                // leaves the top line unchanged.
                tv_flaw_top_content.setText(flaw_desc.get(0) + "");
                for (int i = 1; i < flaw_desc.size(); i++) {
                    tv_flaw_content.append(flaw_desc.get(i) + "\n");
                }
            }
        }

        List<AuctionConfirmPayDepositBean.FlawImagesBean> flaw_images = generateTransactionBean.getFlaw_images();
        // The image adapter gets the list as returned, even when it is null.
        recyclerView_flaw_images.setAdapter(new AuctionFlawImageRecyclerViewAdapter(flaw_images, this));
        List<String> deposit_desc = generateTransactionBean.getDeposit_desc();
        tv_auction_need_know_content.setText("");
        // Joins the entries with "<br><br>" after each one; ["x","y"] becomes
        // "x<br><br>y<br><br>", and a null or empty list sets empty text.
        String deposit = "";
        if (deposit_desc != null) {
            if (deposit_desc.size() > 0) {
                for (int i = 0; i < deposit_desc.size(); i++) {
                    deposit = deposit + deposit_desc.get(i) + "<br><br>";
                }
            }
        }
        tv_auction_need_know_content.setText(deposit);
        tv_auction_need_know_content.setLinkColor(getResources().getColor(R.color.colorBlack4));
        // Links in the deposit notice open WebActivity with the tapped URL, the same handling as
        // the read-notice links.
        tv_auction_need_know_content.setOnLinkClickListener(new LinkTextView.OnLinkClickListener() {
            @Override
            public void onClick(String url) {
                Intent intent = new Intent(AuctionConfirmPayDepositActivity.this, WebActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
            }
        });
        tv_auction_need_know_content.setTextColor(getResources().getColor(R.color.colorBlack4));
    }

    /**
     * Toggles between the empty-address prompt and the filled address views, so exactly one of the
     * two states is visible.
     */
    private void showAddress(boolean isAddress) {
        if (isAddress) {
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

    private TextView tv_goods_name;
    private TextView tv_goods_brand;
    private TextView tv_ship_type;
    private TextView tv_deposit_text;
    private RecyclerView recyclerView_shipping_notice;
    private ImageView iv_select_read_notice;
    private LinearLayout ll_notice;
    private LinkTextView tl_read_notice;
    private TextView tv_flaw_top_content;
    private RecyclerView recyclerView_flaw_images;
    private LinkTextView tv_auction_need_know_content;
    private RelativeLayout rl_notice;
    private String image;
    private String product_name;
    private String product_brand;
    private String product_size;
    private LinearLayout ll_tax;

    /**
     * Also sets the layouts of both lists before any adapter is attached.
     */
    private void initView() {
        ll_back = findViewById(R.id.ll_back);
        ll_consignee_address = findViewById(R.id.ll_consignee_address);
        ll_address_empty = findViewById(R.id.ll_address_empty);
        ll_tax = findViewById(R.id.ll_tax);
        tv_tax_remind = findViewById(R.id.tv_tax_remind);
        tv_consignee_name = findViewById(R.id.tv_consignee_name);
        tv_consignee_phone = findViewById(R.id.tv_consignee_phone);
        tv_consignee_address = findViewById(R.id.tv_consignee_address);
        tv_deposit_price =findViewById(R.id.tv_deposit_price);
        tv_ship_type = findViewById(R.id.tv_ship_type);
        tv_ship_price = findViewById(R.id.tv_ship_price);
        rl_notice = findViewById(R.id.rl_notice);
        rl_product = findViewById(R.id.rl_product);
        tv_buy_bottom = findViewById(R.id.tv_buy_bottom);
        tv_pre_send_notice = findViewById(R.id.tv_pre_send_notice);
        tv_deposit_text = findViewById(R.id.tv_deposit_text);
        iv_address = findViewById(R.id.iv_address);
        iv_open = findViewById(R.id.iv_open);
        iv_goods_image = findViewById(R.id.iv_goods_image);
        iv_select_read_notice = findViewById(R.id.iv_select_read_notice);
        ll_notice = findViewById(R.id.ll_notice);
        tv_goods_brand = findViewById(R.id.tv_goods_brand);
        tv_goods_name = findViewById(R.id.tv_goods_name);
        tv_goods_size = findViewById(R.id.tv_goods_size);
        tv_price_status = findViewById(R.id.tv_price_status);
        tv_goods_price = findViewById(R.id.tv_goods_price);
        tl_read_notice = findViewById(R.id.tl_read_notice);

        tv_flaw_top_content = findViewById(R.id.tv_flaw_top_content);
        tv_flaw_content = findViewById(R.id.tv_flaw_content);
        tv_auction_need_know_content = findViewById(R.id.tv_auction_need_know_content);
        recyclerView_flaw_images = findViewById(R.id.recyclerView_flaw_images);
        // Flaw images scroll horizontally.
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(this, OrientationHelper.HORIZONTAL, false);
        recyclerView_flaw_images.setLayoutManager(layoutManager1);
        recyclerView_shipping_notice = findViewById(R.id.recyclerView_shipping_notice);
        // Shipping notices are stacked vertically.
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(this, OrientationHelper.VERTICAL, false);
        recyclerView_shipping_notice.setLayoutManager(layoutManager2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ToCreateAddress:
                // After a new address is created, the whole page is reloaded with initData so that
                // the server's response carries the address.
                if (resultCode == 105) {
                    initData();
                }
                break;
            case ToSelectAddress:
                // A result of 2 from the address list carries the chosen address as a Serializable
                // extra.
                if (resultCode == 2) {
                    //接收地址
                    shippingAddressesBean = (AddressBean.ShippingAddressesBean) data.getSerializableExtra("shippingAddressesBean");
                    // The re-pricing request is started first, and the chosen address is shown at
                    // once without waiting for it; onError later puts the previous address back.
                    addressGetChange();
                    tv_consignee_name.setText(shippingAddressesBean.getReceiver_name());
                    tv_consignee_phone.setText(shippingAddressesBean.getPhone());
                    tv_consignee_address.setText(shippingAddressesBean.getCountry() + " "
                            + shippingAddressesBean.getProvince() + " "
                            + shippingAddressesBean.getCity() + " "
                            + shippingAddressesBean.getDistrict() + " "
                            + shippingAddressesBean.getAddress());
                }
                break;
            case ToPay:
                // A 401 result from the payment screen is passed on to this screen's caller with
                // the same data, and this page closes.
                if (resultCode == 401) {
                    setResult(401, data);
                    finish();
                }
                break;
        }
    }

    /**
     * 切换了地址，需要获取新的邮费
     */
    private void addressGetChange() {
        // Reuses the dialog created in initData, so it relies on initData having run first.
        waitDialog.show();
        // Posts the chosen address id to the confirm-pay URL, which returns a fresh response
        // priced for that address.
        OkHttpUtilHelper.postOkHttpNeedToken(this, API.Auction_Deposit_Confirm_pay(auction_id))
                .addParams("shipping_address_id", shippingAddressesBean.getId() + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On failure, the address from the last good response is shown again so
                        // the screen matches what the pay button will send; with no previous
                        // address, the just-chosen one stays on screen.
                        if (waitDialog != null && waitDialog.isShowing())
                            waitDialog.dismiss();
                        AuctionConfirmPayDepositBean.ShippingAddressBean shippingAddress = generateTransactionBean == null ? null : generateTransactionBean.getShipping_address();
                        if (shippingAddress != null) {
                            tv_consignee_name.setText(shippingAddress.getReceiver_name());
                            tv_consignee_phone.setText(shippingAddress.getPhone());
                            tv_consignee_address.setText(shippingAddress.getCountry() + " "
                                    + shippingAddress.getProvince() + " " + shippingAddress.getCity()
                                    + " " + shippingAddress.getDistrict() + " " + shippingAddress.getAddress());
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (waitDialog != null && waitDialog.isShowing())
                            waitDialog.dismiss();
                        Gson gson = new Gson();
                        // Replaces the stored response, so the pay button afterwards uses this
                        // response's deposit and address id.
                        generateTransactionBean = gson.fromJson(response, AuctionConfirmPayDepositBean.class);
                        // Only the deposit, ship type and freight are refreshed; the other
                        // sections keep what initData showed.
                        tv_deposit_price.setText("¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(generateTransactionBean.getDeposit())));
                        tv_ship_type.setText(generateTransactionBean.getShip_type());
                        // Same rule as in initData: a freight of 0 shows the free-shipping label.
                        if (generateTransactionBean.getFreight() == 0) {
                            tv_ship_price.setText("包邮");
                        } else {
                            tv_ship_price.setText("¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(generateTransactionBean.getFreight())));
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Closing the dialog before super.onDestroy keeps its window from staying attached to a
        // destroyed activity, which also covers the null-response path in initData.
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The Umeng onResume and onPause calls are paired so the analytics session matches when
        // this screen is visible.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
