/*
 * Shows the confirmation screen for paying a presale deposit on one inventory item and hands off
 * to the deposit payment screen. The inventory id arrives as an intent extra, is posted to the
 * presale confirm endpoint, and the JSON reply is parsed into a bean that every later step reads.
 * setData then fills the address, product, presale notice and read-notice views, and only at that
 * point wires the buy button. Address creation, address selection and payment are started for a
 * result, and onActivityResult either reloads, swaps in the picked address, or passes a result
 * code back and closes.
 */
package com.brisatix.android.view.activity.presell;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brisatix.android.R;
import com.brisatix.android.adapter.ConfirmPayPresellDepositRecyclerViewAdapter;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.AddressBean;
import com.brisatix.android.bean.ConfirmPayPresellDepositBean;
import com.brisatix.android.custom.LinkTextView.LinkTextView;
import com.brisatix.android.utils.ErrorUtils;
import com.brisatix.android.utils.MathUtils;
import com.brisatix.android.utils.SingleRequestQueue;
import com.brisatix.android.utils.ToastUtils;
import com.brisatix.android.utils.VolleyHelper;
import com.brisatix.android.view.activity.AddressActivity;
import com.brisatix.android.view.activity.CreateAddressActivity;
import com.brisatix.android.view.activity.WebActivity;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfirmPayPresellDepositActivity extends AppCompatActivity {

    private ScrollView scrollView;
    private LinearLayout ll_back;
    private LinearLayout ll_product_info;
    private LinearLayout ll_consignee_address;
    private LinearLayout ll_address_empty;
    private TextView tv_consignee_name;
    private TextView tv_consignee_phone;
    private TextView tv_consignee_address;
    private TextView tv_goods_brand;
    private TextView tv_goods_name;
    private TextView tv_goods_size;
    private TextView tv_goods_number;
    private TextView tv_discount_type;
    private TextView tv_goods_price;
    private TextView tv_goods_original_price;
    private TextView tv_buy_bottom;
    private ImageView iv_address;
    private ImageView iv_open;
    private ImageView iv_goods_image;
    private ImageView iv_select_read_notice;
    private LinearLayout ll_read_notice;
    private LinkTextView tl_read_notice;
    private RecyclerView recyclerView_notice;


    /**
     * Sent as the only form parameter of the confirm request; read once from the launching intent
     * and not changed afterwards.
     */
    private String inventory_id;

    /**
     * Request codes that onActivityResult switches on to tell which launched screen has returned.
     */
    private final int ToCreateAddress = 1;
    private final int ToSelectAddress = 2;
    private final int ToPay = 4;

    /**
     * Null until the first successful response; toPay, the buy button and each setXxxData method
     * read it, which is why the buy button is wired only after parsing.
     */
    private ConfirmPayPresellDepositBean confirmPayPresellDepositBean;
    /**
     * Starts true, so the buy button goes straight to toPay unless the user unticks the notice;
     * checkBuyerNeedKnow flips it.
     */
    private boolean isSelectReadNotice=true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_confirm_pay_presell_deposit);

        // getData comes first so that inventory_id is set before the request built in initData
        // sends it, and initView precedes the steps that touch the looked-up views.
        getData();

        initView();

        initData();

        initListener();
    }

    private void getData() {

        Intent intent = getIntent();
        // A missing extra leaves inventory_id null.
        inventory_id = intent.getStringExtra("inventory_id");

    }

    /**
     * Sets the default click handlers, with the address row opening the address list for a pick.
     * setAddressData replaces that handler when there is no default address, and calls this method
     * again to restore it when there is one.
     */
    private void initListener() {

        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ll_consignee_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(ConfirmPayPresellDepositActivity.this, AddressActivity.class);
                startActivityForResult(intent, ToSelectAddress);

            }
        });

        //选中阅读须知
        iv_select_read_notice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkBuyerNeedKnow();
            }
        });

    }

    /**
     * The address the user picked from the address list; null until one comes back, and once set
     * it wins over the default address for the shipping id sent to payment.
     */
    private AddressBean.ShippingAddressesBean shippingAddressesBean;
    /**
     * Checks that some address exists, then starts the deposit payment screen with the transaction
     * id, the deposit amount (preorder price), a shipping address id and, when known, the domestic
     * flag.
     */
    private void toPay() {

        // Blocks only when neither a default nor a picked address exists; the toast asks the user
        // to select a shipping address.
        if (confirmPayPresellDepositBean.getDefault_shipping_address()==null && shippingAddressesBean==null){
            ToastUtils.showToast(this,"请选择收货地址");
            return;
        }

        Intent intent = new Intent(this, PayPresellDepositActivity.class);
        intent.putExtra("transaction_id",confirmPayPresellDepositBean.getTransaction_id());
        // The domestic flag comes from the default address, even when a different address was
        // picked; with no default the pay screen keeps its own.
        if (confirmPayPresellDepositBean.getDefault_shipping_address()!=null){
            intent.putExtra("is_domestic",confirmPayPresellDepositBean.getDefault_shipping_address().getIs_domestic());
        }
        if (shippingAddressesBean!=null){
            // A picked address with no id falls back to the default address's id: a picked id of
            // 37 is sent as 37, while a picked id of null sends the default's id.
            if (shippingAddressesBean.getId()!=null){
                intent.putExtra("shipping_address_id",shippingAddressesBean.getId());
            }else{
                intent.putExtra("shipping_address_id",confirmPayPresellDepositBean.getDefault_shipping_address().getId());
            }
        }else{
            intent.putExtra("shipping_address_id",confirmPayPresellDepositBean.getDefault_shipping_address().getId());
        }

        intent.putExtra("amount",confirmPayPresellDepositBean.getPreorder_price());

        // Started for a result so that a 401 code from the payment screen can be relayed in
        // onActivityResult.
        startActivityForResult(intent,ToPay);
    }


    /**
     * Posts inventory_id to the presale confirm endpoint through the shared request queue; runs
     * from onCreate and again after a first address is created, so each success re-parses the bean
     * and re-applies every section.
     */
    private void initData() {

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                API.Presell_Order_Confirm_Pay, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                // The content is shown only once a reply arrives; on error it is made INVISIBLE,
                // which keeps its space, and the error text is toasted.
                scrollView.setVisibility(View.VISIBLE);

                Gson gson = new Gson();
                // Fields absent from the reply stay null in the bean; setAddressData and
                // setReadNoticeData branch on that null.
                confirmPayPresellDepositBean = gson.fromJson(s, ConfirmPayPresellDepositBean.class);

                setData();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                scrollView.setVisibility(View.INVISIBLE);
                ToastUtils.showToast(ConfirmPayPresellDepositActivity.this, ErrorUtils.getErrorMessage(volleyError));

            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Headers are built by VolleyHelper from this activity's context.
                return VolleyHelper.getHeaders(ConfirmPayPresellDepositActivity.this);
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                HashMap<String, String> map = new HashMap<>();
                map.put("inventory_id", inventory_id);

                return map;
            }
        };

        SingleRequestQueue.getRequestQueue(this).add(stringRequest);

    }

    /**
     * Fills each section from the parsed bean, then wires the buy button, which goes to toPay only
     * while the read notice is ticked and otherwise toasts the server-supplied error_read_notice
     * text.
     */
    private void setData() {

        setAddressData();

        setProductData();

        setPresellNoticeData();

        setReadNoticeData();


        tv_buy_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isSelectReadNotice){
                    toPay();
                }else{
                    ToastUtils.showToast(ConfirmPayPresellDepositActivity.this,confirmPayPresellDepositBean.getError_read_notice());
                }
            }
        });
    }

    /**
     * Toggles the read-notice tick: the image switches between the normal and selected icons and
     * the flag follows, so the two agree after every tap.
     */
    private void checkBuyerNeedKnow() {

        if (isSelectReadNotice){
            iv_select_read_notice.setImageResource(R.mipmap.shopping_cart_goods_normal);
            isSelectReadNotice=false;
        }else{
            iv_select_read_notice.setImageResource(R.mipmap.shopping_cart_goods_select);
            isSelectReadNotice=true;
        }

    }

    private void setReadNoticeData() {


        // With no read_notice in the reply, the link text and its listener are left as they were.
        if (confirmPayPresellDepositBean.getRead_notice()!=null){
            tl_read_notice.setText(confirmPayPresellDepositBean.getRead_notice());
            tl_read_notice.setLinkColor(getResources().getColor(R.color.colorBlack));
            tl_read_notice.setLinkBold(true);

            // LinkTextView reports the tapped link's url, which opens in WebActivity.
            tl_read_notice.setOnLinkClickListener(new LinkTextView.OnLinkClickListener() {
                @Override
                public void onClick(String url) {
                    Intent intent = new Intent(ConfirmPayPresellDepositActivity.this, WebActivity.class);
                    intent.putExtra("url",url);
                    startActivity(intent);
                }
            });
        }
    }

    private void setPresellNoticeData() {

        // The description list goes straight into a new adapter on each load, replacing any
        // earlier one.
        List<ConfirmPayPresellDepositBean.PodDescriptionBean> pod_description = confirmPayPresellDepositBean.getPod_description();
        ConfirmPayPresellDepositRecyclerViewAdapter adapter =new ConfirmPayPresellDepositRecyclerViewAdapter(this,pod_description);
        recyclerView_notice.setAdapter(adapter);

    }

    private void setProductData() {

        // Expects at least one cart item and shows only the first.
        ConfirmPayPresellDepositBean.CartItemListBean cartItemListBean = confirmPayPresellDepositBean.getCart_item_list().get(0);
        Glide.with(this).load(cartItemListBean.getProduct_image()).into(iv_goods_image);
        tv_goods_brand.setText(cartItemListBean.getBrand_name());
        tv_goods_name.setText(cartItemListBean.getProduct_name());
        tv_goods_size.setText("尺码："+cartItemListBean.getSize_value());
        tv_goods_number.setText("数量："+cartItemListBean.getQuantity());
        // The price shown is origin_price formatted by MathUtils.getMoneyWithComma; the separate
        // original-price view is hidden but keeps its space.
        tv_goods_price.setText("¥"+ MathUtils.getMoneyWithComma(cartItemListBean.getOrigin_price()));
        tv_goods_original_price.setVisibility(View.INVISIBLE);

    }

    private void setAddressData() {

        ConfirmPayPresellDepositBean.DefaultShippingAddressBean default_shipping_address = confirmPayPresellDepositBean.getDefault_shipping_address();
        // With no default address, the empty-address placeholder is shown and the address row is
        // switched to open address creation with isFirst set, requested as ToCreateAddress.
        if (default_shipping_address == null) {
            showAddress(false);

            ll_consignee_address.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(ConfirmPayPresellDepositActivity.this, CreateAddressActivity.class);
                    intent.putExtra("isFirst", true);
                    startActivityForResult(intent,ToCreateAddress);
                }
            });

        } else {

            showAddress(true);

            //设置地址
            tv_consignee_name.setText(default_shipping_address.getReceiver_name());
            tv_consignee_phone.setText(default_shipping_address.getPhone());

            // The parts are joined with single spaces in country, province, city, district, street
            // order; a null part shows up as the text null through string concatenation.
            String address = default_shipping_address.getCountry() + " " +
                    default_shipping_address.getProvince() + " " +
                    default_shipping_address.getCity() + " " +
                    default_shipping_address.getDistrict() + " " +
                    default_shipping_address.getAddress();

            tv_consignee_address.setText(address);

            // Re-running initListener puts back the address-list handler in case an earlier load
            // with no default had swapped in the create-address one; it also rebinds the back and
            // notice taps.
            initListener();
        }

    }

    /**
     * Switches between the placeholder and the five address views; GONE takes them out of the
     * layout rather than only hiding them.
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

        scrollView = (ScrollView) findViewById(R.id.scrollView);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_consignee_address = (LinearLayout) findViewById(R.id.ll_consignee_address);
        ll_address_empty = (LinearLayout) findViewById(R.id.ll_address_empty);
        ll_product_info = (LinearLayout) findViewById(R.id.ll_product_info);
        tv_consignee_name = (TextView) findViewById(R.id.tv_consignee_name);
        tv_consignee_phone = (TextView) findViewById(R.id.tv_consignee_phone);
        tv_consignee_address = (TextView) findViewById(R.id.tv_consignee_address);
        tv_goods_brand = (TextView) findViewById(R.id.tv_goods_brand);
        tv_goods_name = (TextView) findViewById(R.id.tv_goods_name);
        tv_goods_size = (TextView) findViewById(R.id.tv_goods_size);
        tv_goods_number = (TextView) findViewById(R.id.tv_goods_number);
        tv_discount_type = (TextView) findViewById(R.id.tv_discount_type);
        tv_goods_price = (TextView) findViewById(R.id.tv_goods_price);
        tv_goods_original_price = (TextView) findViewById(R.id.tv_goods_original_price);
        iv_address = (ImageView) findViewById(R.id.iv_address);
        iv_open = (ImageView) findViewById(R.id.iv_open);
        iv_goods_image = (ImageView) findViewById(R.id.iv_goods_image);
        iv_select_read_notice = (ImageView) findViewById(R.id.iv_select_read_notice);
        ll_read_notice = (LinearLayout) findViewById(R.id.ll_read_notice);
        tl_read_notice = (LinkTextView) findViewById(R.id.tl_read_notice);
        tv_buy_bottom = (TextView) findViewById(R.id.tv_buy_bottom);
        recyclerView_notice = (RecyclerView) findViewById(R.id.recyclerView_notice);
        // The notice list needs its layout manager before setData gives it an adapter.
        recyclerView_notice.setLayoutManager(new LinearLayoutManager(this));


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case ToCreateAddress:
                // Only result code 105 from address creation triggers a full reload, so the next
                // reply can supply a default address for setAddressData to show.
                if (resultCode == 105) {
                    initData();
                }
                break;
            case ToSelectAddress:
                // Result code 2 carries the picked address as a serializable extra; only the text
                // views change, and the bean is kept for toPay.
                if (resultCode==2){
                    shippingAddressesBean = (AddressBean.ShippingAddressesBean) data.getSerializableExtra("shippingAddressesBean");
                    tv_consignee_name.setText(shippingAddressesBean.getReceiver_name());
                    tv_consignee_phone.setText(shippingAddressesBean.getPhone());
                    String address = shippingAddressesBean.getCountry() + " " +
                            shippingAddressesBean.getProvince() + " " +
                            shippingAddressesBean.getCity() + " " +
                            shippingAddressesBean.getDistrict() + " " +
                            shippingAddressesBean.getAddress();
                    tv_consignee_address.setText(address);
                }
                break;
            case ToPay:
                // A 401 from the payment screen is passed up unchanged to this screen's caller
                // before it closes.
                if (resultCode==401){
                    setResult(401);
                    finish();
                }
                break;
        }
    }
}
