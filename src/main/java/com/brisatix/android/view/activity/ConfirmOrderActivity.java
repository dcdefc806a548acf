/*
 * Runs the order confirmation screen, from the cart items passed in the Intent through to the
 * hand-off to PayActivity. The cart items are sent to the server to create a transaction. The
 * screen then shows the delivery address, goods price, freight, tax and total, and lets the buyer
 * choose between the full-reduction offer, a coupon or a discount code. Each address, coupon or
 * code change re-posts to the ConfirmPay endpoint, and the reply replaces freight, tax and amount.
 * CalculationCount then rebuilds the total from the newest figures and the three discount flags.
 * When the buyer taps buy, the notice and ID checks run, and everything is packed into an Intent
 * for PayActivity.
 */
package com.brisatix.android.view.activity;

import android.content.Intent;
import android.os.Bundle;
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
import com.brisatix.android.bean.ShoppingCartNewBean;
import com.brisatix.android.custom.LinkTextView.LinkTextView;
import com.brisatix.android.custom.WaitDialog;
import com.brisatix.android.utils.AliLogUtils;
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

import okhttp3.Call;

/**
 * Keeps two layers of prices: generateTransactionBean from the first server call, and
 * confirmPayBean from the latest recalculation. Where confirmPayBean is set it takes precedence.
 * The three isUse flags choose which discount the total subtracts.
 */
public class ConfirmOrderActivity extends AppCompatActivity {


    private LinearLayout ll_back;
    private LinearLayout ll_consignee_address;
    private LinearLayout ll_address_empty;
    private LinearLayout ll_leave_message;
    private RecyclerView recyclerView;
    private RecyclerView recyclerView_activity;
    private ConfirmOrderNewRecyclerViewAdapter confirmOrderRecyclerViewAdapter;
    private ConfirmOrderActivityRecyclerViewAdapter confirmOrderActivityRecyclerViewAdapter;
    private TextView tv_goods_price;
    private TextView tv_total;
    private LinearLayout ll_coupon;
    private LinearLayout ll_discount;
    private LinearLayout ll_discount_code;
    private LinearLayout ll_discount_code_type;
    private LinearLayout ll_discount_code_content;
    private LinearLayout ll_ship_price;
    private LinearLayout ll_preferential_amount;
    private TextView tv_preferential_amount;
    private TextView tv_consignee_name;
    private TextView tv_consignee_phone;
    private TextView tv_consignee_address;
    private LinearLayout ll_ship_type;
    private LinearLayout ll_coupon_type;
    private LinearLayout ll_coupon_content;
    private TextView tv_ship_type;
    private TextView tv_ship_price;
    private TextView tv_coupon_type;
    private TextView tv_coupon_value;
    private TextView tv_coupon_number;
    private TextView tv_no_preferential;
    private TextView tv_no_with_full_reduction_discount_code;
    private TextView t_discount_code_type;
    private TextView tv_discount_code_value;
    private RelativeLayout rl_discount_code;
    private TextView tv_discount_code_number;
    private TextView tv_no_with_full_reduction;
    private TextView tv_buy_bottom;
    private TextView tv_tax;
    private TextView tv_tax_included;
    private EditText et_leave_message;
    private EditText et_number_name;
    private EditText et_number_id;
    private ImageView iv_address;
    private ImageView iv_open;
    private ImageView iv_select_read_notice;
    /**
     * Filled from the transaction reply. toPay walks both lists to collect per-item leave
     * messages, so they are null until initData's request succeeds.
     */
    private List<GenerateTransactionBean.ActivityCartItemListBean> activity_cart_item_list;
    private List<GenerateTransactionBean.ActivityCartItemListBean.CartItemsBean> non_activity_cart_item_list;
    /**
     * Copied from each server reply and passed to the activity-items adapter, which is rebuilt
     * after each recalculation so it sees the new value.
     */
    private boolean is_europe=false;
    private LoginToken loginToken;
    /**
     * Inventory ids of the ordered items. They are sent to CouponActivity, and the array length is
     * written to the logs as the item count.
     */
    private String[] cart_items_ids;
    /**
     * Set once the transaction request succeeds. Almost every later step reads its transaction id,
     * default address or prices, so it must be non-null before those run.
     */
    private GenerateTransactionBean generateTransactionBean;
    /**
     * Only its presence matters here: when non-null, the transaction request sends is_domestic as
     * true and the EU tax row is hidden.
     */
    private String position;
    /**
     * initData and toCheckIdCard create a new dialog. The recalculation methods reuse whatever
     * instance is stored.
     */
    private WaitDialog waitDialog;
    /**
     * Request codes for startActivityForResult, matched in onActivityResult. The discount code
     * screen uses the bare literal 100 instead.
     */
    private final int ToCreateAddress =1;
    private final int ToSelectAddress =2;
    private final int ToSelectCoupon =3;
    private final int ToPay =4;
    private ScrollView scrollView;
    private Switch sw_select_discount;
    /**
     * Null until the buyer picks an address in AddressActivity. While it is null, every step falls
     * back to the transaction's default shipping address.
     */
    private AddressBean.ShippingAddressesBean shippingAddressesBean;
    /**
     * The picked address that the current figures belong to, or null while they come from the
     * transaction's default address.
     */
    private AddressBean.ShippingAddressesBean pricedAddressesBean;
    /**
     * Comma-joined inventory ids, sent to the server as the transaction's item list and to the
     * coupon lookup.
     */
    private String cart_items_idsStr;
    /**
     * Comma-joined cart row ids, used only in the log line after the transaction is created.
     */
    private String cart_items_idsStr_index;
    /**
     * Discount mode flags read by CalculationCount in order: full reduction first, then coupon,
     * then discount code. Full reduction starts true but is reset from the transaction's
     * activity_worth once the reply arrives.
     */
    private boolean isUseCoupon =false;
    private boolean isUseFullReduction =true;
    private boolean isUseDiscountCode =false;
    /**
     * Must be true before the buy button proceeds. It is set to true when the transaction loads.
     */
    private boolean isSelectReadNotice =false;
    private LinkTextView tl_read_notice;
    /**
     * Goods amount passed to PayActivity. It starts from the transaction and is replaced by each
     * successful recalculation.
     */
    private int amount;
    /**
     * Final figure shown at the bottom and passed to PayActivity, rebuilt by CalculationCount.
     */
    private int total;
    /**
     * Coupon returned by CouponActivity. Its value is sent as the promo code, and while it is null
     * the available coupon count is fetched.
     */
    private CouponBean.AvailablePromoTicketsBean availablePromoTicketsBean;
    /**
     * Latest ConfirmPay reply, or null until the first recalculation succeeds. Once set, its
     * freight, amount, tax and promo worth are used instead of the transaction's.
     */
    private ConfirmPayBean confirmPayBean;
    /**
     * Number of usable coupons from the last lookup. It is shown again when a chosen coupon is
     * cleared.
     */
    private int coupon_size;
    private TextView tv_declarant_notice;
    private LinearLayout ll_need_number;
    /**
     * True when one item is bought directly rather than from the cart. This changes both how ids
     * are read and which endpoint is called.
     */
    private boolean isBuyNow =false;
    /**
     * Code text returned by DiscountCodeActivity, sent as the deduct code and passed to
     * PayActivity.
     */
    private String discountCode;
    private LinearLayout ll_eu_value_added_tax;
    private DiscountCodeBean discountCodeBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. getData must run before initView, because initView reads position.
        // initData needs the id strings that getData builds, and initListener needs the views that
        // initView finds.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_order);
        //更改状态栏颜色
        UpdateUI.setMiuiStatusBarDarkMode(this, true);
        getData();
        initView();
        initData();
        initListener();

    }

    private void getData() {
        Intent intent=getIntent();
        position = intent.getStringExtra("position");
        String shoppingCartNewBeanJson = intent.getStringExtra("shoppingCartNewBeanJson");
        isBuyNow = intent.getBooleanExtra("isBuyNow",false);
        // Buy-now mode carries a single inventory id, so both id strings and the one-element array
        // all hold that same value.
        if (isBuyNow){
            cart_items_idsStr=intent.getStringExtra("inventory_id");
            cart_items_idsStr_index=intent.getStringExtra("inventory_id");
            cart_items_ids=new String[1];
            cart_items_ids[0]=cart_items_idsStr;
        }else{
            // Cart mode parses the whole cart JSON from the Intent. A missing or malformed extra
            // would fail here before any view exists.
            ShoppingCartNewBean shoppingCartNewBean = new Gson().fromJson(shoppingCartNewBeanJson, ShoppingCartNewBean.class);
            List<ShoppingCartNewBean.CartItemsBean> cart_items = shoppingCartNewBean.getCart_items();
            cart_items_ids=new String[cart_items.size()];
            for (int i = 0; i < cart_items.size(); i++) {
                cart_items_ids[i]=cart_items.get(i).getInventory_id();
            }
            cart_items_idsStr="";
            cart_items_idsStr_index="";
            // Joins the ids with commas and no trailing comma. For example, inventory ids 11 and
            // 12 with row ids 7 and 9 give "11,12" and "7,9".
            for (int i = 0; i < shoppingCartNewBean.getCart_items().size(); i++) {
                if (i==shoppingCartNewBean.getCart_items().size()-1){
                    cart_items_idsStr=cart_items_idsStr+shoppingCartNewBean.getCart_items().get(i).getInventory_id();
                    cart_items_idsStr_index=cart_items_idsStr_index+shoppingCartNewBean.getCart_items().get(i).getId();
                }else{
                    cart_items_idsStr=cart_items_idsStr+shoppingCartNewBean.getCart_items().get(i).getInventory_id()+",";
                    cart_items_idsStr_index=cart_items_idsStr_index+shoppingCartNewBean.getCart_items().get(i).getId()+",";
                }

            }
        }
    }

    private void initListener() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // initData may replace this listener with one that opens CreateAddressActivity when there
        // is no default address. It later calls initListener again to restore this one once an
        // address exists.
        ll_consignee_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ConfirmOrderActivity.this, AddressActivity.class);
                startActivityForResult(intent,ToSelectAddress);
            }
        });

        rl_discount_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toDiscountCode();
            }
        });

        tv_buy_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the purchase until the notice is ticked. The server's error text is shown
                // only when the transaction has loaded and supplies one.
                if (!isSelectReadNotice){
                    if ((generateTransactionBean!=null)&&(generateTransactionBean.getError_read_notice()!=null)){
                        ToastUtils.showToast(ConfirmOrderActivity.this,generateTransactionBean.getError_read_notice());
                    }
                    return;
                }
                // The ID check applies only when the transaction asks for an ID number and the
                // address country code is CN. A picked address is checked before the default one.
                // Any other address goes straight to toPay.
                if (generateTransactionBean.isIs_need_id_number()){
                    if (shippingAddressesBean!=null){
                        if (shippingAddressesBean.getCountry_code().equals("CN")){
                            if (!et_number_id.getText().toString().equals("")){
                                // toCheckIdCard calls toPay itself after the server accepts the
                                // ID, so this path returns instead of falling through.
                                toCheckIdCard(et_number_id.getText().toString());
                                return;
                            }else{
                                ToastUtils.showToast(ConfirmOrderActivity.this, "请输入清关人身份证号码");
                                return;
                            }
                        }

                    }else{
                        if (generateTransactionBean.getDefault_shipping_address()==null){
                            Toast.makeText(ConfirmOrderActivity.this, "未选择地址", Toast.LENGTH_SHORT).show();
                            return;
                        }else if (generateTransactionBean.getDefault_shipping_address().getCountry_code().equals("CN")){
                            if (!et_number_id.getText().toString().equals("")){
                                toCheckIdCard(et_number_id.getText().toString());
                                return;
                            }else{
                                ToastUtils.showToast(ConfirmOrderActivity.this, "请输入清关人身份证号码");
                                return;
                            }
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
        // Passes the item ids and the transaction amount so CouponActivity can list the coupons
        // that fit. The screen closes if the transaction never loaded.
        ll_coupon_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ConfirmOrderActivity.this, CouponActivity.class);
                intent.putExtra("cart_items_ids",cart_items_ids);
                if (generateTransactionBean==null){
                    finish();
                }else{
                    intent.putExtra("amount",generateTransactionBean.getAmount()+"");
                    startActivityForResult(intent, ToSelectCoupon);
                }
            }
        });
        // The switch does not hold its own state here. toCheckFullReduction flips the flag and
        // sets the checked state itself.
        sw_select_discount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toCheckFullReduction();
            }
        });
        // Tapping the chosen coupon row drops the coupon and restores the count text.
        // confirmPayBean is kept, so later totals still use its freight and amount, just without
        // the promo worth.
        ll_coupon_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_coupon_type.setVisibility(View.GONE);
                isUseCoupon =false;
                tv_coupon_number.setText(coupon_size +"张优惠券可用");
                CalculationCount(isUseFullReduction);
            }
        });
        // Same as the coupon row: the code is dropped and the total is rebuilt without its promo
        // worth.
        ll_discount_code_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_discount_code_type.setVisibility(View.GONE);
                isUseDiscountCode =false;
                tv_discount_code_number.setText("可输入优惠码");

                CalculationCount(isUseFullReduction);
            }
        });

    }

    /**
     * Starts PayActivity with request code ToPay, passing the transaction id, the chosen discount,
     * the address, the money figures and the leave messages. Nothing is started if there is
     * neither a picked nor a default address.
     */
    private void toPay() {
        Intent intent = new Intent(ConfirmOrderActivity.this, PayActivity.class);
        intent.putExtra("transaction_id", generateTransactionBean.getTransaction_id());
        intent.putExtra("amount",amount);
        intent.putExtra("isUseCoupon",isUseCoupon);
        intent.putExtra("isUseFullReduction",isUseFullReduction);
        intent.putExtra("isUseDiscountCode", isUseDiscountCode);
        // Promo code and worth come from the coupon object itself, and only while coupon mode is
        // on.
        if (isUseCoupon){
            if (availablePromoTicketsBean!=null){
                intent.putExtra("promo_code",availablePromoTicketsBean.getValue());
                intent.putExtra("promo_worth",availablePromoTicketsBean.getWorth());
            }
        }
        // For a discount code the worth comes from the last recalculation, so confirmPayBean is
        // expected to be set whenever this flag is true. toUseDiscountCode only sets the flag
        // after such a reply.
        if (isUseDiscountCode){
            intent.putExtra("discount_code",discountCode);
            intent.putExtra("promo_worth", confirmPayBean.getPromo_worth());
        }
        intent.putExtra("leave_message",et_leave_message.getText().toString());
        // The receiver address is sent as one string: country, province, city, district and
        // street, joined by single spaces.
        if (shippingAddressesBean!=null){
            intent.putExtra("shipping_address_id",shippingAddressesBean.getId());
            intent.putExtra("receiver_name",shippingAddressesBean.getReceiver_name());
            intent.putExtra("receiver_address",shippingAddressesBean.getCountry()+" "+shippingAddressesBean.getProvince()+" "+shippingAddressesBean.getCity()+" "+shippingAddressesBean.getDistrict()+" "+shippingAddressesBean.getAddress());
        }else{
            if (generateTransactionBean.getDefault_shipping_address()==null){
                Toast.makeText(ConfirmOrderActivity.this, "未选择地址", Toast.LENGTH_SHORT).show();
                return;
            }else{
                intent.putExtra("shipping_address_id",generateTransactionBean.getDefault_shipping_address().getId());
                intent.putExtra("receiver_name",generateTransactionBean.getDefault_shipping_address().getReceiver_name());
                intent.putExtra("receiver_address",generateTransactionBean.getDefault_shipping_address().getCountry()+" "+generateTransactionBean.getDefault_shipping_address().getProvince()+" "+generateTransactionBean.getDefault_shipping_address().getCity()+" "+generateTransactionBean.getDefault_shipping_address().getDistrict()+" "+generateTransactionBean.getDefault_shipping_address().getAddress());
            }
        }
        // Payment figures follow the same precedence as CalculationCount: the latest recalculation
        // if there is one, otherwise the original transaction.
        if (confirmPayBean!=null){
            intent.putExtra("account_pay_amount",confirmPayBean.getAccount_pay_amount());
            intent.putExtra("account_pay_tax",confirmPayBean.getAccount_pay_tax());
            intent.putExtra("tax",confirmPayBean.getTax());
            intent.putExtra("freight",confirmPayBean.getFreight());
        }else{
            intent.putExtra("account_pay_amount",generateTransactionBean.getAccount_pay_amount());
            intent.putExtra("account_pay_tax",generateTransactionBean.getAccount_pay_tax());
            intent.putExtra("tax",generateTransactionBean.getTax());
            intent.putExtra("freight",generateTransactionBean.getFreight());

        }
        // The full-reduction amount always comes from the transaction and is sent whether or not
        // that mode is on. The isUseFullReduction extra tells PayActivity which applies.
        intent.putExtra("full_reduction_amount",generateTransactionBean.getActivity_worth());
        if (position!=null){
            intent.putExtra("position",position);
        }
        intent.putExtra("is_need_id_number",generateTransactionBean.isIs_need_id_number());
        // ID number and name are sent trimmed and only when the fields are non-empty, so
        // PayActivity sees no extra at all for a blank field.
        if (!et_number_id.getText().toString().equals("")) {
            intent.putExtra("id_number",et_number_id.getText().toString().trim());
        }
        if (!et_number_name.getText().toString().equals("")) {
            intent.putExtra("id_name",et_number_name.getText().toString().trim());
        }
        // Collects each item's leave message under a form-style key. For example, inventory id 55
        // gives the key "confirm_pay[leave_messages][55]". Items whose message is null are
        // skipped, and an id repeated in both lists keeps the last message.
        HashMap<String, String> leave_messageMap = new HashMap<>();
        for (int i = 0; i < activity_cart_item_list.size(); i++) {
            for (int j=0;j<activity_cart_item_list.get(i).getCart_items().size();j++){
                if (activity_cart_item_list.get(i).getCart_items().get(j).getLeave_message()!=null){
                    leave_messageMap.put("confirm_pay[leave_messages]["+activity_cart_item_list.get(i).getCart_items().get(j).getInventory_id()+"]", activity_cart_item_list.get(i).getCart_items().get(j).getLeave_message());
                }
            }
        }
        for (int i = 0; i < non_activity_cart_item_list.size(); i++) {//非活动商品
            if (non_activity_cart_item_list.get(i).getLeave_message()!=null) {
                leave_messageMap.put("confirm_pay[leave_messages]["+non_activity_cart_item_list.get(i).getInventory_id()+"]", non_activity_cart_item_list.get(i).getLeave_message());
            }
        }
        intent.putExtra("leave_messages",leave_messageMap);
        // Sends the total as last computed by CalculationCount or initData, with no recalculation
        // at this point.
        intent.putExtra("total",total);
        startActivityForResult(intent,ToPay);
    }

    /**
     * Sends the typed ID number and declarant name for checking against the delivery address. On
     * success the ID number is saved to the address and payment starts.
     */
    private void toCheckIdCard(String idCard) {
        String address_id;
        // Uses the same address choice as toPay: the picked one first, else the transaction
        // default. With neither, no request is made.
        if (shippingAddressesBean!=null){
            shippingAddressesBean.getReceiver_name();
            address_id=shippingAddressesBean.getId();
        }else{
            if (generateTransactionBean.getDefault_shipping_address()==null){
                Toast.makeText(ConfirmOrderActivity.this, "未选择地址", Toast.LENGTH_SHORT).show();
                return;
            }
            generateTransactionBean.getDefault_shipping_address().getReceiver_name();
            address_id=generateTransactionBean.getDefault_shipping_address().getId();
        }
        // A new dialog replaces the stored one, so the later recalculation methods reuse this
        // instance.
        waitDialog = new WaitDialog(ConfirmOrderActivity.this);
        waitDialog.show();
        RequestQueue requestQueue = SingleRequestQueue.getRequestQueue(this);
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                API.Check_Idcard(address_id),
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Stops early if the activity is already closing, so no dialog, update or
                        // new screen is touched after the user leaves.
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        if (waitDialog!=null){
                            waitDialog.dismiss();
                        }
                        // UpdateAddress is sent without waiting for its reply, and payment starts
                        // right away. A failed save of the ID number does not block payment.
                        UpdateAddress();
                        toPay();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a rejected ID the dialog closes and the server's message is shown. The buyer
                // stays on this screen to correct the fields.
                waitDialog.dismiss();
                ToastUtils.showToast(ConfirmOrderActivity.this, ErrorUtils.getErrorMessage(error));
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The declarant name field is sent as the receiver name together with the ID
                // number, for the address id built into the URL.
                params.put("receiver_name", et_number_name.getText().toString());
                params.put("id_number", idCard);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(ConfirmOrderActivity.this);
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * The code screen answers with result 101, handled under request code 100 in onActivityResult,
     * which then confirms the code with the server.
     */
    private void toDiscountCode() {
        Intent intent = new Intent(ConfirmOrderActivity.this, DiscountCodeActivity.class);
        intent.putExtra("transaction_id",generateTransactionBean.getTransaction_id());
        startActivityForResult(intent, 100);

    }

    /**
     * Toggles full-reduction mode and swaps the coupon and discount code rows for their "not
     * combinable" notes. Turning it on clears both other flags. Turning it off leaves them as they
     * were, so the buyer must choose a coupon or code again.
     */
    private void toCheckFullReduction() {
        if (isUseFullReduction){
            isUseFullReduction=false;
            sw_select_discount.setChecked(false);
            tv_no_preferential.setVisibility(View.VISIBLE);
            tv_preferential_amount.setVisibility(View.GONE);
            ll_coupon_content.setVisibility(View.VISIBLE);
            tv_no_with_full_reduction.setVisibility(View.GONE);
            ll_discount_code_content.setVisibility(View.VISIBLE);
            tv_no_with_full_reduction_discount_code.setVisibility(View.GONE);
        }else{
            isUseFullReduction=true;
            isUseCoupon=false;
            isUseDiscountCode=false;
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
     * The parameter hides the field of the same name, and every caller passes the field. Only one
     * discount is ever subtracted. For example, with freight 800, amount 10000 and activity_worth
     * 1500 in full-reduction mode, the total is 9300.
     */
    private void CalculationCount(boolean isUseFullReduction) {
        // The full-reduction line is refreshed on every call, even when another mode is active, so
        // it always shows the transaction's activity_worth.
        tv_preferential_amount.setText("-¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(generateTransactionBean.getActivity_worth())));

        // Full reduction wins over the other flags. Both coupon and code rows are hidden, and only
        // activity_worth is subtracted, from the freshest freight and amount available.
        if (isUseFullReduction){
            ll_coupon_type.setVisibility(View.GONE);
            tv_coupon_value.setVisibility(View.GONE);
            ll_discount_code_type.setVisibility(View.GONE);
            tv_discount_code_value.setVisibility(View.GONE);

            ll_coupon_content.setVisibility(View.GONE);
            tv_no_with_full_reduction.setVisibility(View.VISIBLE);
            ll_discount_code_content.setVisibility(View.GONE);
            tv_no_with_full_reduction_discount_code.setVisibility(View.VISIBLE);

            if (confirmPayBean!=null){
                total = confirmPayBean.getFreight() + confirmPayBean.getAmount() - generateTransactionBean.getActivity_worth();
            }else{
                total= generateTransactionBean.getFreight()+generateTransactionBean.getAmount()-generateTransactionBean.getActivity_worth();
            }
        }else{
            // Coupon mode needs a recalculation to know the promo worth. Without confirmPayBean
            // the total is freight plus amount, with no discount.
            if (isUseCoupon){
                    if (confirmPayBean!=null){
                        ll_discount_code_type.setVisibility(View.GONE);
                        tv_discount_code_value.setVisibility(View.GONE);

                        ll_discount_code_content.setVisibility(View.VISIBLE);
                        tv_no_with_full_reduction_discount_code.setVisibility(View.GONE);
                        tv_no_with_full_reduction.setVisibility(View.GONE);

                        ll_coupon_type.setVisibility(View.VISIBLE);
                        ll_coupon_content.setVisibility(View.GONE);
                        tv_coupon_value.setVisibility(View.VISIBLE);
                        total = confirmPayBean.getFreight() + confirmPayBean.getAmount() - confirmPayBean.getPromo_worth() ;
                        tv_coupon_value.setText("-¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(confirmPayBean.getPromo_worth())));
                    }else{
                        total=generateTransactionBean.getFreight()+generateTransactionBean.getAmount();
                    }

            }else if (isUseDiscountCode){
                if (confirmPayBean!=null){
                    ll_coupon_type.setVisibility(View.GONE);
                    tv_coupon_value.setVisibility(View.GONE);

                    ll_coupon_content.setVisibility(View.VISIBLE);
                    ll_discount_code_type.setVisibility(View.VISIBLE);

                    // The code's type row is shown only when it has a mark text to display.
                    if (t_discount_code_type.getText().toString().equals("")){
                        ll_discount_code_type.setVisibility(View.GONE);
                    }
                    ll_discount_code_content.setVisibility(View.GONE);
                    tv_discount_code_value.setVisibility(View.VISIBLE);
                    total = confirmPayBean.getFreight() + confirmPayBean.getAmount() - confirmPayBean.getPromo_worth() ;
                    tv_discount_code_value.setText("-¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(confirmPayBean.getPromo_worth())));
                }else{
                    total=generateTransactionBean.getFreight()+generateTransactionBean.getAmount();
                }

            }else{
                // No discount: both choosers are shown and the total is just freight plus amount.
                ll_coupon_type.setVisibility(View.GONE);
                ll_coupon_content.setVisibility(View.VISIBLE);
                tv_coupon_value.setVisibility(View.GONE);

                ll_discount_code_type.setVisibility(View.GONE);
                ll_discount_code_content.setVisibility(View.VISIBLE);
                tv_discount_code_value.setVisibility(View.GONE);
                if (confirmPayBean!=null){
                    total = confirmPayBean.getFreight() + confirmPayBean.getAmount();
                }else{
                    total= generateTransactionBean.getFreight()+generateTransactionBean.getAmount();
                }

            }
        }
        tv_total.setText("¥"+ MathUtils.getMonetWithComma(MathUtils.getMoney(total)));

    }

    /**
     * Flips the notice tick and its icon together. The buy button reads only the flag.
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

    /**
     * Saves the typed ID number onto the delivery address on the server. Both callbacks are empty,
     * so neither success nor failure has any effect on the screen.
     */
    private void UpdateAddress() {
        String address_id="";
        if (shippingAddressesBean!=null){
            address_id=shippingAddressesBean.getId();
        }else{
            if (generateTransactionBean.getDefault_shipping_address()==null){
                return;
            }
            address_id=generateTransactionBean.getDefault_shipping_address().getId();
        }
        // The endpoint is formed from the API.DELETEADDRESS base, the address id and the
        // update_shipping_address.json path.
        OkHttpUtilHelper.postOkHttpNeedToken(this, API.DELETEADDRESS + address_id + "/update_shipping_address.json")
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
        // The dialog is shown before the request and dismissed by either callback.
        loginToken = SPCacheUtils.getLoginToken(ConfirmOrderActivity.this);
        waitDialog = new WaitDialog(ConfirmOrderActivity.this);
        waitDialog.show();
        // A request is sent only when there is at least one id to send.
        if (cart_items_idsStr.length() > 0) {
            RequestQueue requestQueue = SingleRequestQueue.getRequestQueue(this);
            StringRequest stringRequest = new StringRequest(
                    Request.Method.POST,
                    isBuyNow?API.Transaction_Buy_Now:API.CartItem_Generate_Transaction,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String jsonString) {
                            // Ignores a reply that arrives after the user has left the screen.
                            if (isDestroyed() || isFinishing()) {
                                return;
                            }
                            if (waitDialog!=null&&waitDialog.isShowing()){
                                waitDialog.dismiss();
                            }
                            scrollView.setVisibility(View.VISIBLE);
                            generateTransactionBean = new Gson().fromJson(jsonString, GenerateTransactionBean.class);
                            // Gson returns null for an empty body. The screen cannot work without
                            // a transaction, so it closes.
                            if (generateTransactionBean == null) {
                                ToastUtils.showToast(ConfirmOrderActivity.this, "数据异常");
                                finish();
                                return;
                            }
                            // Links inside the notice text open in WebActivity with the tapped
                            // URL.
                            if (generateTransactionBean.getRead_notice()!=null){
                                tl_read_notice.setText(generateTransactionBean.getRead_notice());
                                tl_read_notice.setLinkColor(getResources().getColor(R.color.colorBlack));
                                tl_read_notice.setLinkBold(true);
                                tl_read_notice.setOnLinkClickListener(new LinkTextView.OnLinkClickListener() {
                                    @Override
                                    public void onClick(String url) {
                                        Intent intent = new Intent(ConfirmOrderActivity.this, WebActivity.class);
                                        intent.putExtra("url", url);
                                        startActivity(intent);
                                    }
                                });
                            }
                            AliLogUtils.asyncUploadLog(ConfirmOrderActivity.this, "确认订单", "确认订单，生成交易：transaction_id="+generateTransactionBean.getTransaction_id()+",共"+ cart_items_ids.length+"件商品,订单总价:¥" + MathUtils.getMoney(generateTransactionBean.getAmount()));
                            AliLogUtils.asyncUploadLog(ConfirmOrderActivity.this, "生成交易", "生成交易，ids=" + cart_items_idsStr_index);
                            if (generateTransactionBean.getMall_declarant_notice()!=null&&!generateTransactionBean.getMall_declarant_notice().equals("")){
                                tv_declarant_notice.setText(generateTransactionBean.getMall_declarant_notice());
                            }
                            tv_goods_price.setText("¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(generateTransactionBean.getAmount())));
                            // With no default address, the address row opens CreateAddressActivity
                            // as a first address, and its result is handled under ToCreateAddress.
                            // Otherwise the address is shown, and initListener re-binds the row to
                            // AddressActivity.
                            GenerateTransactionBean.DefaultShippingAddressBean defaultShippingAddressBean = generateTransactionBean.getDefault_shipping_address();
                            if (defaultShippingAddressBean == null) {
                                showAddress(false);
                                ll_consignee_address.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(ConfirmOrderActivity.this, CreateAddressActivity.class);
                                        intent.putExtra("isFirst",true);
                                        startActivityForResult(intent,ToCreateAddress);
                                    }
                                });
                            } else {
                                showAddress(true);
                                tv_consignee_name.setText(defaultShippingAddressBean.getReceiver_name());
                                tv_consignee_phone.setText(defaultShippingAddressBean.getPhone());
                                tv_consignee_address.setText(defaultShippingAddressBean.getCountry() + " " + defaultShippingAddressBean.getProvince() + " " + defaultShippingAddressBean.getCity()
                                        + " " + defaultShippingAddressBean.getDistrict() + " " + defaultShippingAddressBean.getAddress());
                                initListener();
                                // The ID section appears only for a CN default address when the
                                // transaction needs an ID number. It is prefilled with any number
                                // and name already stored on that address.
                                if (generateTransactionBean.getDefault_shipping_address().getCountry_code().equals("CN")){
                                    if (generateTransactionBean.isIs_need_id_number()){
                                        ll_need_number.setVisibility(View.VISIBLE);
                                        if (generateTransactionBean.getDefault_shipping_address().getId_number()!=null){
                                            et_number_id.setText(generateTransactionBean.getDefault_shipping_address().getId_number());
                                        }
                                        if (generateTransactionBean.getDefault_shipping_address().getDeclarant_name()!=null){
                                            et_number_name.setText(generateTransactionBean.getDefault_shipping_address().getDeclarant_name());
                                        }
                                    }else{
                                        ll_need_number.setVisibility(View.GONE);
                                    }
                                }else{
                                    ll_need_number.setVisibility(View.GONE);
                                }

                            }
                            // Zero freight shows a fixed text label instead of a price.
                            if (generateTransactionBean.getFreight() == 0) {
                                tv_ship_price.setText("包邮");
                            } else {
                                tv_ship_price.setText("¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(generateTransactionBean.getFreight())));
                            }
                            is_europe= generateTransactionBean.is_europe();
                            // Zero tax hides both the EU VAT row and the tax-included hint.
                            // Otherwise the tax amount is shown.
                            if (generateTransactionBean.getTax()==0){
                                ll_eu_value_added_tax.setVisibility(View.GONE);
                                tv_tax_included.setVisibility(View.GONE);
                            }else{
                                tv_tax_included.setVisibility(View.VISIBLE);
                                tv_tax.setText("¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(generateTransactionBean.getTax())));
                            }

                            // Initial total assumes full reduction. For example, freight 1000,
                            // amount 20000 and activity_worth 3000 give 18000. With activity_worth
                            // 0 this equals freight plus amount, which matches the no-discount
                            // case.
                            amount = generateTransactionBean.getAmount();
                            total = generateTransactionBean.getFreight()+ generateTransactionBean.getAmount()- generateTransactionBean.getActivity_worth();
                            tv_total.setText("¥"+ MathUtils.getMonetWithComma(MathUtils.getMoney(total)));
                            non_activity_cart_item_list = generateTransactionBean.getNon_activity_cart_item_list();
                            activity_cart_item_list = generateTransactionBean.getActivity_cart_item_list();
                            confirmOrderRecyclerViewAdapter = new ConfirmOrderNewRecyclerViewAdapter(ConfirmOrderActivity.this, non_activity_cart_item_list);
                            recyclerView.setAdapter(confirmOrderRecyclerViewAdapter);
                            confirmOrderActivityRecyclerViewAdapter = new ConfirmOrderActivityRecyclerViewAdapter(ConfirmOrderActivity.this,activity_cart_item_list,is_europe);
                            recyclerView_activity.setAdapter(confirmOrderActivityRecyclerViewAdapter);
                            // The available coupon count is fetched only while no coupon has been
                            // chosen.
                            if (availablePromoTicketsBean==null){
                                showCouponNumber();
                            }

                            // A non-zero activity_worth turns full reduction on by default and
                            // hides the coupon and code choosers. With zero there is nothing to
                            // apply, so the choosers are shown and the flag is cleared.
                            if (generateTransactionBean.getActivity_worth() != 0) {
                                ll_preferential_amount.setVisibility(View.VISIBLE);

                                ll_coupon_content.setVisibility(View.GONE);
                                tv_no_with_full_reduction.setVisibility(View.VISIBLE);
                                ll_discount_code_content.setVisibility(View.GONE);
                                tv_no_with_full_reduction_discount_code.setVisibility(View.VISIBLE);
                                tv_preferential_amount.setText("-¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(generateTransactionBean.getActivity_worth())));
                                isUseFullReduction =true;
                            }else{
                                ll_preferential_amount.setVisibility(View.GONE);
                                ll_coupon_content.setVisibility(View.VISIBLE);
                                tv_no_with_full_reduction.setVisibility(View.GONE);
                                ll_discount_code_content.setVisibility(View.VISIBLE);
                                tv_no_with_full_reduction_discount_code.setVisibility(View.GONE);
                                isUseFullReduction =false;
                            }
                            //购买须知默认勾选
                            iv_select_read_notice.setImageResource(R.mipmap.shopping_cart_goods_select);
                            isSelectReadNotice =true;
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (isDestroyed() || isFinishing()) {
                                return;
                            }
                            if (waitDialog!=null&&waitDialog.isShowing()){
                                waitDialog.dismiss();
                            }
                            String errorMessage = ErrorUtils.getErrorMessage(error);
                            ToastUtils.showToast(ConfirmOrderActivity.this, errorMessage);
                            finish();
                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Buy-now sends the single id as inventory_id. Cart orders send the joined ids
                    // as inventory_ids, together with version_flag and an is_domestic flag that
                    // depends only on whether position was passed.
                    Map<String, String> params = new HashMap<>();
                    if (isBuyNow){
                        params.put("inventory_id", cart_items_idsStr);
                    }else{
                        params.put("inventory_ids", cart_items_idsStr);
                        params.put("version_flag", "activity_version");
                        if (position != null) {
                            params.put("is_domestic", "true");
                        } else {
                            params.put("is_domestic", "false");
                        }
                    }
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return VolleyHelper.getHeaders(ConfirmOrderActivity.this);
                }
            };
            requestQueue.add(stringRequest);
        }
    }
    /**
     * Looks up usable coupons for the item ids and the transaction amount, and stores the count in
     * coupon_size. Request errors are ignored, so the count text keeps its layout default.
     */
    private void showCouponNumber() {
        OkHttpUtilHelper.getOkHttpNeedToken(this, API.Cart_Item_Available_Promo_Tickets + "?cart_item_ids=" + cart_items_idsStr + "&amount=" + generateTransactionBean.getAmount())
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
                        if (coupon_size==0){
                            tv_coupon_number.setText("无可用的优惠券");
                        }else{
                            tv_coupon_number.setText(coupon_size +"张优惠券可用");
                        }

                    }
                });
    }
    /**
     * Switches between the empty-address prompt and the filled address lines with their icons.
     */
    private void showAddress(boolean show) {
        if (show) {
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
        scrollView = findViewById(R.id.scrollView);
        rl_discount_code = findViewById(R.id.rl_discount_code);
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
        tv_no_preferential= findViewById(R.id.tv_no_preferential);
        tv_coupon_type= findViewById(R.id.tv_coupon_type);
        tv_coupon_value= findViewById(R.id.tv_coupon_value);
        tv_ship_type= findViewById(R.id.tv_ship_type);
        tv_ship_price= findViewById(R.id.tv_ship_price);
        tv_goods_price = findViewById(R.id.tv_goods_price);
        tv_total = findViewById(R.id.tv_total);
        tv_coupon_number= findViewById(R.id.tv_coupon_number);
        tv_tax = findViewById(R.id.tv_tax);
        tv_tax_included = findViewById(R.id.tv_tax_included);
        tv_no_with_full_reduction_discount_code = findViewById(R.id.tv_no_with_full_reduction_discount_code);
        tv_discount_code_value= findViewById(R.id.tv_discount_code_value);
        t_discount_code_type= findViewById(R.id.t_discount_code_type);
        tv_buy_bottom = findViewById(R.id.tv_buy_bottom);
        tv_declarant_notice = findViewById(R.id.tv_declarant_notice);
        iv_address= findViewById(R.id.iv_address);
        iv_open= findViewById(R.id.iv_open);
        iv_select_read_notice = findViewById(R.id.iv_select_read_notice);
        sw_select_discount=findViewById(R.id.sw_select_discount);
        tl_read_notice = findViewById(R.id.tl_read_notice);
        et_leave_message=findViewById(R.id.et_leave_message);
        recyclerView = findViewById(R.id.recyclerView);
        // Both item lists are vertical and get their adapters once the transaction reply arrives.
        recyclerView.setLayoutManager(new LinearLayoutManager(ConfirmOrderActivity.this));
        recyclerView_activity = findViewById(R.id.recyclerView_activity);
        recyclerView_activity.setLayoutManager(new LinearLayoutManager(ConfirmOrderActivity.this));
        ll_need_number = findViewById(R.id.ll_need_number);
        et_number_name = findViewById(R.id.et_number_name);
        et_number_id = findViewById(R.id.et_number_id);
        // Hides the EU tax row up front when position was passed. Replies with non-zero tax only
        // set the tax text and hint and never show this row again.
        if (position != null) {
            ll_eu_value_added_tax.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch acts only on the result code its target screen returns. Any other result,
        // such as backing out, leaves the screen as it is.
        switch (requestCode) {
            case ToCreateAddress:
                // Result 105 means the first address was created. The whole transaction is
                // requested again, and a coupon recalculation is started right away without
                // waiting for it.
                if (resultCode == 105) {
                    initData();
                    couponGetChange();
                }
                break;
            case ToSelectAddress://选择地址返回
                // The new address is shown at once while addressGetChange runs in the background.
                // If that call fails, its error callback later puts back the address that the
                // shown figures belong to.
                if (resultCode == 2) {
                    shippingAddressesBean = (AddressBean.ShippingAddressesBean) data.getSerializableExtra("shippingAddressesBean");
                    addressGetChange();
                    tv_consignee_name.setText(shippingAddressesBean.getReceiver_name());
                    tv_consignee_phone.setText(shippingAddressesBean.getPhone());
                    tv_consignee_address.setText(shippingAddressesBean.getCountry() + " " + shippingAddressesBean.getProvince() + " " + shippingAddressesBean.getCity()
                            + " " + shippingAddressesBean.getDistrict() + " " + shippingAddressesBean.getAddress());

                }
                break;
            case ToSelectCoupon://优惠券返回

                // Result 3 brings a chosen coupon. couponGetChange asks the server what it is
                // worth before coupon mode is switched on.
                if (resultCode == 3) {
                    availablePromoTicketsBean = (CouponBean.AvailablePromoTicketsBean) data.getSerializableExtra("availablePromoTicketsBean");
                    couponGetChange();
                }
                break;
            case ToPay:
                // Result 401 from payment is passed up to the caller before this screen closes.
                if (resultCode == 401) {
                    setResult(401);
                    finish();
                }
                break;
            case 100://优惠码
                // Result 101 brings a code and its details. The mark and worth are shown before
                // the server has confirmed the code, and toUseDiscountCode then sets the figures.
                if (resultCode == 101) {
                    discountCode = data.getStringExtra("discountCode");
                    discountCodeBean = (DiscountCodeBean) data.getSerializableExtra("discountCodeBean");

                    ll_discount_code_type.setVisibility(View.VISIBLE);
                    t_discount_code_type.setText(discountCodeBean.getDeduct_info().getMark());
                    if (t_discount_code_type.getText().toString().equals("")){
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
     * Confirms a discount code with the server for the current transaction and address. The code
     * is taken only if the returned promo worth is non-zero. In that case, coupon and full
     * reduction are both turned off, freight, tax and amount are replaced, and the total is
     * rebuilt.
     */
    private void toUseDiscountCode() {
        waitDialog.show();
        RequestQueue requestQueue = SingleRequestQueue.getRequestQueue(ConfirmOrderActivity.this);
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                API.ConfirmPay,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String jsonString) {
                        if (waitDialog!=null&&waitDialog.isShowing()){
                            waitDialog.dismiss();
                        }
                        confirmPayBean = new Gson().fromJson(jsonString, ConfirmPayBean.class);
                        // A zero promo worth means the code did not apply, so its type row is
                        // hidden and all flags stay as they were.
                        if (confirmPayBean.getPromo_worth() == 0) {
                            ll_discount_code_type.setVisibility(View.GONE);
                        }else{
                            isUseCoupon =false;
                            isUseFullReduction=false;
                            isUseDiscountCode =true;
                            if (confirmPayBean.getFreight() == 0) {
                                tv_ship_price.setText("包邮");
                            } else {
                                tv_ship_price.setText("¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(confirmPayBean.getFreight())));
                            }
                            is_europe= confirmPayBean.is_europe();
                            if (confirmPayBean.getTax()==0){
                                ll_eu_value_added_tax.setVisibility(View.GONE);
                                tv_tax_included.setVisibility(View.GONE);
                            }else{
                                tv_tax_included.setVisibility(View.VISIBLE);
                                tv_tax.setText("¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(confirmPayBean.getTax())));
                            }
                            amount = confirmPayBean.getAmount();
                            ll_discount_code_type.setVisibility(View.VISIBLE);
                            if (t_discount_code_type.getText().toString().equals("")){
                                ll_discount_code_type.setVisibility(View.GONE);
                            }
                            CalculationCount(isUseFullReduction);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (waitDialog!=null&&waitDialog.isShowing()){
                            waitDialog.dismiss();
                        }
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("confirm_pay[transaction_id]",generateTransactionBean.getTransaction_id()+"");
                // Uses the picked address if there is one, else the default. With neither, no
                // address id is sent.
                if (shippingAddressesBean != null) {
                    params.put("confirm_pay[shipping_address_id]", shippingAddressesBean.getId() + "");
                } else {
                    if (generateTransactionBean.getDefault_shipping_address()!=null||shippingAddressesBean!=null){
                        params.put("confirm_pay[shipping_address_id]", generateTransactionBean.getDefault_shipping_address().getId() + "");
                    }
                }
                // Sends only the code. Any chosen coupon is not included, which matches discount
                // code mode replacing coupon mode.
                params.put("confirm_pay[deduct_code]", discountCode);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(ConfirmOrderActivity.this);
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Confirms the chosen coupon with the server, and turns coupon mode on if the returned promo
     * worth is non-zero. isUseFullReduction is left as it is, so while that is on,
     * CalculationCount still takes the full-reduction branch.
     */
    private void couponGetChange() {
        waitDialog.show();
        RequestQueue requestQueue = SingleRequestQueue.getRequestQueue(ConfirmOrderActivity.this);
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                API.ConfirmPay,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String jsonString) {
                        if (waitDialog!=null&&waitDialog.isShowing()){
                            waitDialog.dismiss();
                        }
                        confirmPayBean = new Gson().fromJson(jsonString, ConfirmPayBean.class);
                        // A zero promo worth means the coupon did not apply. The type row is
                        // hidden and isUseCoupon is left unchanged.
                        if (confirmPayBean.getPromo_worth() == 0) {
                            ll_coupon_type.setVisibility(View.GONE);
                        } else {
                            isUseCoupon=true;
                            if (confirmPayBean.getFreight() == 0) {
                                tv_ship_price.setText("包邮");
                            } else {
                                tv_ship_price.setText("¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(confirmPayBean.getFreight())));
                            }
                            is_europe= confirmPayBean.is_europe();
                            if (confirmPayBean.getTax()==0){
                                ll_eu_value_added_tax.setVisibility(View.GONE);
                                tv_tax_included.setVisibility(View.GONE);
                            }else{
                                tv_tax_included.setVisibility(View.VISIBLE);
                                tv_tax.setText("¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(confirmPayBean.getTax())));
                            }
                            amount = confirmPayBean.getAmount();
                            ll_coupon_type.setVisibility(View.VISIBLE);
                            tv_coupon_type.setText(availablePromoTicketsBean.getCategory_display());
                            CalculationCount(isUseFullReduction);
                            // The activity-items adapter is rebuilt so it picks up the is_europe
                            // value from this reply.
                            confirmOrderActivityRecyclerViewAdapter = new ConfirmOrderActivityRecyclerViewAdapter(ConfirmOrderActivity.this, activity_cart_item_list,is_europe);
                            recyclerView_activity.setAdapter(confirmOrderActivityRecyclerViewAdapter);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (waitDialog!=null&&waitDialog.isShowing()){
                            waitDialog.dismiss();
                        }
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("confirm_pay[transaction_id]",generateTransactionBean.getTransaction_id()+"");
                if (shippingAddressesBean != null) {
                    params.put("confirm_pay[shipping_address_id]", shippingAddressesBean.getId() + "");
                } else {
                    if (generateTransactionBean.getDefault_shipping_address()!=null||shippingAddressesBean!=null){
                        params.put("confirm_pay[shipping_address_id]", generateTransactionBean.getDefault_shipping_address().getId() + "");
                    }
                }
                // Reads the chosen coupon's value when the request body is built, so
                // availablePromoTicketsBean must be set at that time.
                params.put("confirm_pay[promo_code]", availablePromoTicketsBean.getValue());

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(ConfirmOrderActivity.this);
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Recalculates the order for a newly chosen address. The coupon or discount code is sent only
     * while it is in use, so freight, tax and amount match what the total will use.
     */
    private void addressGetChange() {
        waitDialog.show();
        // An empty coupon value is used when no coupon object exists, but it is only sent while
        // coupon mode is on.
        String couponValue="";
        if (availablePromoTicketsBean!=null){
            couponValue=availablePromoTicketsBean.getValue();
        }
        PostFormBuilder okHttpNeedToken = OkHttpUtilHelper.postOkHttpNeedToken(this, API.ConfirmPay);
         okHttpNeedToken
                .addParams("confirm_pay[transaction_id]", generateTransactionBean.getTransaction_id())
                .addParams("confirm_pay[shipping_address_id]", shippingAddressesBean.getId()+"");
        // Coupon and code are each sent only while their mode is on. The reply's freight, tax and
        // amount then match the discount the total will use.
        if (isUseCoupon){
            okHttpNeedToken
                    .addParams("confirm_pay[promo_code]", couponValue);
        }
        if (isUseDiscountCode){
            okHttpNeedToken
                    .addParams("confirm_pay[deduct_code]", discountCode);
        }
        okHttpNeedToken
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On failure the buyer is told, and the stored and shown address return to
                        // the last one the server priced. If that is null, the transaction's
                        // default address is shown.
                        if (waitDialog!=null&&waitDialog.isShowing()){
                            waitDialog.dismiss();
                        }
                        ToastUtils.showToast(ConfirmOrderActivity.this, "地址切换失败，请重试");
                        // Go back to the address that the shown figures belong to.
                        shippingAddressesBean = pricedAddressesBean;
                        if (shippingAddressesBean != null) {
                            tv_consignee_name.setText(shippingAddressesBean.getReceiver_name());
                            tv_consignee_phone.setText(shippingAddressesBean.getPhone());
                            tv_consignee_address.setText(shippingAddressesBean.getCountry() + " " + shippingAddressesBean.getProvince() + " " + shippingAddressesBean.getCity()
                                    + " " + shippingAddressesBean.getDistrict() + " " + shippingAddressesBean.getAddress());
                        } else if (generateTransactionBean.getDefault_shipping_address() != null) {
                            GenerateTransactionBean.DefaultShippingAddressBean defaultAddress = generateTransactionBean.getDefault_shipping_address();
                            tv_consignee_name.setText(defaultAddress.getReceiver_name());
                            tv_consignee_phone.setText(defaultAddress.getPhone());
                            tv_consignee_address.setText(defaultAddress.getCountry() + " " + defaultAddress.getProvince() + " " + defaultAddress.getCity()
                                    + " " + defaultAddress.getDistrict() + " " + defaultAddress.getAddress());
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (waitDialog!=null&&waitDialog.isShowing()){
                            waitDialog.dismiss();
                        }
                        confirmPayBean = new Gson().fromJson(response, ConfirmPayBean.class);
                        // Records the address that the new figures belong to, so a later failed
                        // change can return to it.
                        pricedAddressesBean = shippingAddressesBean;
                        AliLogUtils.asyncUploadLog(ConfirmOrderActivity.this, "更改地址确认订单", "变更地址后确认订单，交易号："+confirmPayBean.getTransaction_id()+",共"+ cart_items_ids.length+"件商品,订单总价:¥"+MathUtils.getMoney(confirmPayBean.getAmount()));
                        if (confirmPayBean.getFreight() == 0) {
                            tv_ship_price.setText("包邮");
                        } else {
                            tv_ship_price.setText("¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(confirmPayBean.getFreight())));
                        }
                        is_europe= confirmPayBean.is_europe();
                        if (confirmPayBean.getTax()==0){
                            ll_eu_value_added_tax.setVisibility(View.GONE);
                            tv_tax_included.setVisibility(View.GONE);
                        }else{
                            tv_tax_included.setVisibility(View.VISIBLE);
                            tv_tax.setText("¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(confirmPayBean.getTax())));
                        }
                        amount = confirmPayBean.getAmount();
                        // The ID section is reloaded from the new address, showing and prefilling
                        // it only for a CN address when an ID is needed. Otherwise both fields are
                        // cleared, so an old number is not sent for a different address.
                        if (generateTransactionBean.isIs_need_id_number()){
                            if (shippingAddressesBean.getCountry_code().equals("CN")){
                                ll_need_number.setVisibility(View.VISIBLE);
                                if (shippingAddressesBean.getId_number()!=null){
                                    et_number_id.setText(shippingAddressesBean.getId_number());
                                }else{
                                    et_number_id.setText("");
                                }
                                if (shippingAddressesBean.getDeclarant_name() != null) {
                                    et_number_name.setText(shippingAddressesBean.getDeclarant_name());
                                }else{
                                    et_number_name.setText("");
                                }

                            }else{
                                ll_need_number.setVisibility(View.GONE);
                                et_number_id.setText("");
                                et_number_name.setText("");
                            }
                        }else{
                            et_number_id.setText("");
                            ll_need_number.setVisibility(View.GONE);
                            et_number_name.setText("");
                        }
                        // Goods price is updated from the recalculation, unlike the coupon and
                        // code paths, which only change amount and the total.
                        tv_goods_price.setText("¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(confirmPayBean.getAmount())));
                        CalculationCount(isUseFullReduction);
                        // Rebuilt so the activity items reflect the new is_europe value.
                        confirmOrderActivityRecyclerViewAdapter = new ConfirmOrderActivityRecyclerViewAdapter(ConfirmOrderActivity.this, activity_cart_item_list,is_europe);
                        recyclerView_activity.setAdapter(confirmOrderActivityRecyclerViewAdapter);
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The analytics session is opened and closed in step with the activity's resume and pause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
