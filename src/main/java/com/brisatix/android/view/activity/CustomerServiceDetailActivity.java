/*
 * Shows the refund and after-sales detail for one partner order item and lets the buyer submit a
 * return shipping code. onCreate reads the item id from the intent and binds the views. initData
 * then GETs the refund record and stores it in fetchPartnerOrderItemRefundBean. It flattens each
 * customer service's trails into one list for the RecyclerView and calls setData, which fills the
 * product and return-address fields and picks the visible panels from the refund status. The
 * send-off button POSTs the item id with the code typed or scanned into et_order_code, and on
 * success closes with a result code.
 */
package com.brisatix.android.view.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.bertsir.zbar.QrConfig;
import cn.bertsir.zbar.QrManager;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brisatix.android.R;
import com.brisatix.android.adapter.CustomerServiceDetailRecyclerViewAdapter;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.FetchPartnerOrderItemRefundBean;
import com.brisatix.android.custom.WaitDialog;
import com.brisatix.android.utils.ErrorUtils;
import com.brisatix.android.utils.MathUtils;
import com.brisatix.android.utils.SingleRequestQueue;
import com.brisatix.android.utils.ToastUtils;
import com.brisatix.android.utils.VolleyHelper;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomerServiceDetailActivity extends AppCompatActivity {

    /**
     * Sections whose visibility setData sets from the refund status; ll_back and ll_send_off are
     * also click targets wired in initListener.
     */
    private LinearLayout ll_back,ll_wait_for_buyer_send_off_information, ll_feedback_logistics_information, ll_send_off_detail,
            ll_logistics_information, ll_product, ll_send_off;
    private RecyclerView recyclerView;

    private ImageView iv_goods_image, iv_qrcode;
    private TextView tv_goods_brand, tv_goods_name, tv_goods_size, tv_goods_number, tv_goods_price,
            tv_appraisal_address, tv_receive_name, tv_receive_phone, tv_receive_address, tv_feedback_order_code;
    private EditText et_order_code;

    /**
     * Taken from the intent extra. It is used both in the GET URL and in the POST body, and is
     * null if the caller did not supply it.
     */
    private String partner_order_item_id;

    /**
     * Parsed GET response; it stays null until the request succeeds, and setData dereferences it
     * without a check.
     */
    private FetchPartnerOrderItemRefundBean fetchPartnerOrderItemRefundBean;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_service_detail);
        // Must run before initData, because the request URL is built from partner_order_item_id.
        getData();
        // Views are bound before initData and initListener, since both the response handler and
        // the listeners use these fields.
        initView();
        initData();
        initListener();
    }

    private void getData() {
        partner_order_item_id = getIntent().getStringExtra("partner_order_item_id");
    }

    private void initView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        ll_wait_for_buyer_send_off_information = (LinearLayout) findViewById(R.id.ll_wait_for_buyer_send_off_information);
        ll_product = (LinearLayout) findViewById(R.id.ll_product);
        ll_feedback_logistics_information = (LinearLayout) findViewById(R.id.ll_feedback_logistics_information);
        ll_send_off_detail = (LinearLayout) findViewById(R.id.ll_send_off_detail);
        ll_logistics_information = (LinearLayout) findViewById(R.id.ll_logistics_information);
        ll_send_off = (LinearLayout) findViewById(R.id.ll_send_off);

        iv_goods_image = (ImageView) findViewById(R.id.iv_goods_image);
        iv_qrcode = (ImageView) findViewById(R.id.iv_qrcode);
        tv_goods_brand = (TextView) findViewById(R.id.tv_goods_brand);
        tv_goods_name = (TextView) findViewById(R.id.tv_goods_name);
        tv_goods_size = (TextView) findViewById(R.id.tv_goods_size);
        tv_goods_number = (TextView) findViewById(R.id.tv_goods_number);
        tv_goods_price = (TextView) findViewById(R.id.tv_goods_price);
        tv_appraisal_address = (TextView) findViewById(R.id.tv_appraisal_address);
        tv_receive_name = (TextView) findViewById(R.id.tv_receive_name);
        tv_receive_phone = (TextView) findViewById(R.id.tv_receive_phone);
        tv_receive_address = (TextView) findViewById(R.id.tv_receive_address);
        tv_feedback_order_code = (TextView) findViewById(R.id.tv_feedback_order_code);
        et_order_code = (EditText) findViewById(R.id.et_order_code);

    }

    private void initData() {

        // One dialog per request, dismissed by whichever listener fires.
        WaitDialog waitDialog = new WaitDialog(this);
        waitDialog.show();
        RequestQueue requestQueue = SingleRequestQueue.getRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, API.Fetch_Partner_Order_Item_Refund(partner_order_item_id), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A response that arrives after the screen is closing or destroyed is dropped, so
                // no views are touched.
                if (!isDestroyed() && !isFinishing()) {
                    if (waitDialog.isShowing()) {
                        waitDialog.dismiss();
                    }
                    Gson gson = new Gson();
                    fetchPartnerOrderItemRefundBean = gson.fromJson(response,FetchPartnerOrderItemRefundBean.class);
                    // Flattens services into one trail list: each service's prover is copied onto
                    // every one of its trails, then the trails are appended in service order. For
                    // example, services with 2 and 3 trails give a 5-row list whose first two rows
                    // carry the first service's prover.
                    List<FetchPartnerOrderItemRefundBean.CustomerServicesBean> list = fetchPartnerOrderItemRefundBean.getCustomer_services();
                    List<FetchPartnerOrderItemRefundBean.CustomerServiceTrailsBean> newList = new ArrayList<>();
                    for (int i = 0; i<list.size() ; i++) {
                        FetchPartnerOrderItemRefundBean.CustomerServicesBean customerServicesBean = list.get(i);
                        for (int j = 0; j<customerServicesBean.getCustomer_service_trails().size() ; j++ ) {
                            FetchPartnerOrderItemRefundBean.CustomerServiceTrailsBean customerServiceTrailsBean = customerServicesBean.getCustomer_service_trails().get(j);
                            // Copies the parent's prover onto the trail bean in place, so the
                            // adapter can show it per row without access to the parent service.
                            customerServiceTrailsBean.setProver(customerServicesBean.getProver());
                        }
                        newList.addAll(customerServicesBean.getCustomer_service_trails());
                    }
                    // A new adapter is built on every successful load rather than updating an
                    // existing one.
                    CustomerServiceDetailRecyclerViewAdapter customerServiceDetailRecyclerViewAdapter = new CustomerServiceDetailRecyclerViewAdapter(CustomerServiceDetailActivity.this,newList);
                    recyclerView.setAdapter(customerServiceDetailRecyclerViewAdapter);
                    // Runs only after parsing, because setData reads the bean just assigned.
                    setData();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isDestroyed() && !isFinishing()) {
                    if (waitDialog.isShowing()) {
                        waitDialog.dismiss();
                    }
                    // On failure only a toast is shown, the bean stays null and setData is never
                    // called.
                    ToastUtils.showToast(CustomerServiceDetailActivity.this, ErrorUtils.getErrorMessage(error));
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Every request carries the headers VolleyHelper builds for this context.
                return VolleyHelper.getHeaders(CustomerServiceDetailActivity.this);
            }
        };
        requestQueue.add(stringRequest);
    }

    private void setData() {
        if (!isDestroyed() || !isFinishing()) {
            Glide.with(this).load(fetchPartnerOrderItemRefundBean.getProduct_cover_image()).into(iv_goods_image);
        }
        tv_goods_brand.setText(fetchPartnerOrderItemRefundBean.getProduct_brand());
        tv_goods_name.setText(fetchPartnerOrderItemRefundBean.getProduct_name());
        // getProduct_size() must be non-null here, or the getValue() call throws.
        tv_goods_size.setText("尺码: " + fetchPartnerOrderItemRefundBean.getProduct_size().getValue());
        tv_goods_number.setText("数量: " + fetchPartnerOrderItemRefundBean.getProduct_quantity());
        // The amount is formatted with comma grouping and prefixed by the yuan sign.
        tv_goods_price.setText("¥" + MathUtils.getMoneyWithComma(fetchPartnerOrderItemRefundBean.getAmount()));

        // The return address object must be non-null, since each of the three lines dereferences
        // it.
        tv_receive_name.setText(fetchPartnerOrderItemRefundBean.getReturn_store_address().getUser_name());
        tv_receive_address.setText(fetchPartnerOrderItemRefundBean.getReturn_store_address().getAddress());
        tv_receive_phone.setText(fetchPartnerOrderItemRefundBean.getReturn_store_address().getPhone());
        tv_feedback_order_code.setText(fetchPartnerOrderItemRefundBean.getSend_back_shipping_code());

        // Switching on a String throws NullPointerException if the status is null.
        // wait_return_shipped shows the send-off input and button and hides logistics.
        // wait_return_signed shows the shipping detail and logistics and relabels the address
        // heading. Any other status hides the status panels.
        switch (fetchPartnerOrderItemRefundBean.getApp_refund_status()) {
            case "wait_return_shipped":         //买家待退货
                ll_wait_for_buyer_send_off_information.setVisibility(View.VISIBLE);
                ll_feedback_logistics_information.setVisibility(View.VISIBLE);
                ll_send_off_detail.setVisibility(View.VISIBLE);
                ll_logistics_information.setVisibility(View.GONE);
                ll_send_off.setVisibility(View.VISIBLE);
                ll_product.setVisibility(View.VISIBLE);
                break;
            // This branch only turns sections on; the panels it does not name keep whatever
            // visibility the layout gives them.
            case "wait_return_signed":      //退回中
                ll_send_off_detail.setVisibility(View.VISIBLE);
                ll_logistics_information.setVisibility(View.VISIBLE);
                ll_product.setVisibility(View.VISIBLE);
                tv_appraisal_address.setText("寄回地址");
                break;
            // ll_send_off is not changed here, so it keeps its layout visibility.
            default:
                ll_wait_for_buyer_send_off_information.setVisibility(View.GONE);
                ll_feedback_logistics_information.setVisibility(View.GONE);
                ll_send_off_detail.setVisibility(View.GONE);
                ll_logistics_information.setVisibility(View.GONE);
                ll_product.setVisibility(View.GONE);
                break;
        }

    }

    private void initListener() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        iv_qrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scanner is configured here, and its only output is the text written into
                // et_order_code; the user can also type the code by hand.
                QrConfig qrConfig = new QrConfig.Builder()
                        .setDesText("(识别二维码)")
                        .setShowDes(false)
                        .setShowLight(true)
                        .setShowTitle(false)
                        .setShowAlbum(false)
                        .setCornerColor(Color.WHITE)
                        .setLineColor(Color.WHITE)
                        .setLineSpeed(3000)
                        .setScanType(2)
                        .setScanViewType(2)
                        .setCustombarcodeformat(25)
                        .setPlaySound(true)
                        .setDingPath(R.raw.qrcode)
                        .setIsOnlyCenter(true)
                        .setTitleText("扫描条形码")
                        .setTitleBackgroudColor(Color.WHITE)
                        .setTitleTextColor(Color.BLACK)
                        .create();
                QrManager.getInstance().init(qrConfig).startScan(CustomerServiceDetailActivity.this, new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(String result) {
                        // The scanned text replaces anything already typed in the field.
                        et_order_code.setText(result);
                    }
                });
            }
        });

        ll_send_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toSendOff();
            }
        });
    }

    private void toSendOff() {
        // An empty field stops the request before it is sent. Only the length is checked, so
        // whitespace-only input still passes.
        if (et_order_code.getText().length() == 0) {
            ToastUtils.showToast(CustomerServiceDetailActivity.this, "请输入订单号");
            return;
        }

        WaitDialog waitDialog = new WaitDialog(CustomerServiceDetailActivity.this);
        waitDialog.show();
        RequestQueue requestQueue = SingleRequestQueue.getRequestQueue(CustomerServiceDetailActivity.this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, API.Return_Shipped, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!isDestroyed() && !isFinishing()) {
                    if (waitDialog.isShowing()) {
                        waitDialog.dismiss();
                    }

                    ToastUtils.showToast(CustomerServiceDetailActivity.this, "寄出成功");
                    // Tells the calling screen that the return was shipped, before this screen
                    // closes.
                    setResult(401);
                    finish();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isDestroyed() && !isFinishing()) {
                    if (waitDialog.isShowing()) {
                        waitDialog.dismiss();
                    }
                    String errorMessage = ErrorUtils.getErrorMessage(error);
                    ToastUtils.showToast(CustomerServiceDetailActivity.this, errorMessage);
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(CustomerServiceDetailActivity.this);
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> hashMap = new HashMap<>();
                // String concatenation turns a null id into the text "null" rather than omitting
                // the field.
                hashMap.put("partner_order_item_id", partner_order_item_id + "");
                // The code is sent exactly as entered or scanned, without trimming.
                hashMap.put("send_back_shipping_code", et_order_code.getText().toString());
                return hashMap;
            }
        };
        requestQueue.add(stringRequest);
    }


}
