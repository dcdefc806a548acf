/*
 * Lets the user return an item. It shows the product and the refund address taken from two
 * serialized Intent extras, and submits the return tracking code the user types. onCreate reads
 * the extras, binds the views, fills them from the two beans, and then attaches the click
 * listeners. Submitting POSTs the code to a URL built from ticket_id. On success the screen
 * returns result code 202 to its caller and closes. On failure it shows the parsed error message
 * and stays open, so the user can retry.
 */
package com.brisatix.android.view.activity.productOrder;

import android.content.ClipboardManager;
import android.content.Context;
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
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brisatix.android.R;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.ComplaintDetailBean;
import com.brisatix.android.bean.OrderDetailBean;
import com.brisatix.android.utils.ErrorUtils;
import com.brisatix.android.utils.MathUtils;
import com.brisatix.android.utils.SingleRequestQueue;
import com.brisatix.android.utils.SuccessResponseUtils;
import com.brisatix.android.utils.ToastUtils;
import com.brisatix.android.utils.VolleyHelper;
import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.Map;

/**
 * 寄回界面
 */
public class SendBackActivity extends AppCompatActivity {

    private LinearLayout ll_back;
    private LinearLayout ll_product_info;
    private LinearLayout ll_copy_address;
    private ImageView iv_goods_image;
    private TextView tv_goods_brand;
    private TextView tv_goods_name;
    private TextView tv_goods_size;
    private TextView tv_goods_number;
    private TextView tv_goods_price;
    private TextView tv_consignee_name;
    private TextView tv_consignee_phone;
    private TextView tv_consignee_address;
    private TextView tv_submit;
    private EditText et_shipping_code;
    /**
     * Read from the "ticket_id" extra; it is the only id used to build the submit URL.
     */
    private String ticket_id;
    private String complaint_id;
    private String partner_order_item_id;
    private OrderDetailBean.PartnerOrderItemsBean partnerOrderItemsBean;
    /**
     * Supplies the refund address for both the displayed consignee fields and the copied text.
     */
    private ComplaintDetailBean.PoiBean poiBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_send_back);

        getData();
        initView();
        setData();
        initListener();
    }

    private void initListener() {
        //返回
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //复制
        ll_copy_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toCopyAddress();
            }
        });

        //提交寄回快递单号
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toSubmitShippingCode();
            }
        });
    }

    /**
     * The clipboard text is the address, the recipient name and the phone number, joined by single
     * spaces. If the clipboard service is unavailable, nothing is copied and no toast appears.
     */
    private void toCopyAddress() {
        String copy_content = poiBean.getRefund_address().getAddress() + " " + poiBean.getRefund_address().getUser_name() + " " + poiBean.getRefund_address().getPhone();
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (copy_content != null && cm != null) {
            cm.setText(copy_content);
            Toast.makeText(this, "寄回地址已复制", Toast.LENGTH_SHORT).show();
        }
    }

    private void toSubmitShippingCode() {
        // Only an empty field is rejected. A code made only of spaces passes and is sent as typed.
        if(et_shipping_code.getText().toString().equals("")){
            ToastUtils.showToast(SendBackActivity.this,"请填写快递单号");
            return;
        }

        // 填写寄回快递单号
        StringRequest stringRequest = new StringRequest(Request.Method.POST, API.Order_Ticket_Send_Back_Shipping_Code(ticket_id),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The success toast text is pulled out of the response body by
                        // SuccessResponseUtils.
                        ToastUtils.showToast(SendBackActivity.this, SuccessResponseUtils.getSuccessMessage(response));
                        // Result code 202 is set before finish, so it reaches the activity that
                        // started this one for a result.
                        setResult(202);
                        finish();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The message comes from ErrorUtils. No result is set and the screen stays open.
                ToastUtils.showToast(SendBackActivity.this, ErrorUtils.getErrorMessage(error));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(SendBackActivity.this);
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> paramsMap = new HashMap<>();
                paramsMap.put("send_back_shipping_code", et_shipping_code.getText().toString() );
                return paramsMap;
            }
        };
        // The request is added to the shared queue from SingleRequestQueue.
        RequestQueue requestQueue = SingleRequestQueue.getRequestQueue(SendBackActivity.this);
        requestQueue.add(stringRequest);

    }

    private void setData() {
        // The same bean getters as the non-cancel branch of the order notice screen are used here.
        // getProduct_size() must be non-null.
        Glide.with(this).load(partnerOrderItemsBean.getProduct_cover_image()).into(iv_goods_image);
        tv_goods_brand.setText(partnerOrderItemsBean.getProduct_brand());
        tv_goods_name.setText(partnerOrderItemsBean.getProduct_name());
        tv_goods_size.setText("尺码： " + partnerOrderItemsBean.getProduct_size().getValue());
        tv_goods_number.setText("数量： " + partnerOrderItemsBean.getProduct_quantity());
        // This price uses MathUtils.getMoney, not the comma-formatting variant.
        tv_goods_price.setText("¥" + MathUtils.getMoney(partnerOrderItemsBean.getProduct_price()));


        // getRefund_address() must be non-null here, and again in toCopyAddress.
        tv_consignee_address.setText(poiBean.getRefund_address().getAddress());
        tv_consignee_name.setText(poiBean.getRefund_address().getUser_name());
        tv_consignee_phone.setText(poiBean.getRefund_address().getPhone());
    }

    /**
     * The partnerOrderItemsBean and poiBean extras must both be present, because setData uses them
     * without null checks.
     */
    private void getData() {
        Intent intent = getIntent();
        ticket_id = intent.getStringExtra("ticket_id");
        complaint_id = intent.getStringExtra("complaint_id");
        partner_order_item_id = intent.getStringExtra("partner_order_item_id");
        partnerOrderItemsBean = (OrderDetailBean.PartnerOrderItemsBean) intent.getSerializableExtra("partnerOrderItemsBean");
        poiBean = (ComplaintDetailBean.PoiBean) intent.getSerializableExtra("poiBean");

    }

    private void initView() {
        ll_back = findViewById(R.id.ll_back);
        ll_product_info = findViewById(R.id.ll_product_info);
        ll_copy_address = findViewById(R.id.ll_copy_address);
        iv_goods_image = findViewById(R.id.iv_goods_image);
        tv_goods_brand = findViewById(R.id.tv_goods_brand);
        tv_goods_name = findViewById(R.id.tv_goods_name);
        tv_goods_size = findViewById(R.id.tv_goods_size);
        tv_goods_number = findViewById(R.id.tv_goods_number);
        tv_goods_price = findViewById(R.id.tv_goods_price);
        tv_consignee_name = findViewById(R.id.tv_consignee_name);
        tv_consignee_phone = findViewById(R.id.tv_consignee_phone);
        tv_consignee_address = findViewById(R.id.tv_consignee_address);
        tv_submit = findViewById(R.id.tv_submit);
        et_shipping_code = findViewById(R.id.et_shipping_code);
    }
}
