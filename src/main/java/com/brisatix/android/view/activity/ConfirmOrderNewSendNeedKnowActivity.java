/*
 * Shows the shipping notice for one checkout item. The item and a presell flag come from the
 * launching intent. onCreate runs in a fixed order: getData reads the extras, initView binds the
 * views, and initData fills them. initData needs both the item and the views. It shows image,
 * brand, name, size, quantity, price and any active promotion tags, then sends a GET for the
 * shipping notices and service tags of the item's inventory id. Presell items use a separate
 * endpoint, and the deposit is shown beside the full price.
 */
package com.brisatix.android.view.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.brisatix.android.adapter.ConfirmOrderShippingNoticesRecyclerViewAdapter;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.GenerateTransactionBean;
import com.brisatix.android.bean.SelectSizeShippingNoticesBean;
import com.brisatix.android.custom.WaitDialog;
import com.brisatix.android.utils.DateUtils;
import com.brisatix.android.utils.MathUtils;
import com.brisatix.android.utils.SingleRequestQueue;
import com.brisatix.android.utils.ToastUtils;
import com.brisatix.android.utils.VolleyHelper;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;
import java.util.Map;

/**
 * 结算页面的  送货须知页面
 */
public class ConfirmOrderNewSendNeedKnowActivity extends AppCompatActivity {


    private LinearLayout ll_back;
    /**
     * Must be present in the launching intent as a serializable extra under "cartItemsBean".
     * initData dereferences it without a check.
     */
    private GenerateTransactionBean.ActivityCartItemListBean.CartItemsBean cartItemsBean;
    private ImageView iv_goods_image;
    private TextView tv_discount_type;
    private TextView tv_goods_brand;
    private TextView tv_goods_name;
    private TextView tv_goods_price;
    private TextView tv_goods_original_price;
    private TextView tv_goods_size;
    private TextView tv_goods_number;
    private RecyclerView recyclerView_notices;
    private TagFlowLayout tagFlowLayout_tag;
    /**
     * Shown in initData and closed by whichever request callback runs, or right away when there is
     * no inventory id.
     */
    private WaitDialog waitDialog;
    /**
     * Defaults to false when the extra is absent. It picks both the price layout and the notices
     * endpoint.
     */
    private boolean is_presell;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_need_know);
        getData();
        initView();
        initData();
        initListener();
    }

    private void getData(){
        Intent intent = getIntent();
        cartItemsBean = (GenerateTransactionBean.ActivityCartItemListBean.CartItemsBean)intent.getSerializableExtra("cartItemsBean");
        is_presell = intent.getBooleanExtra("is_presell", false);
    }

    private void initListener() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData(){
        Glide.with(this).load(cartItemsBean.getProduct_image()).into(iv_goods_image);
        tv_goods_brand.setText(cartItemsBean.getBrand_name());
        tv_goods_name.setText(cartItemsBean.getProduct_name());
        tv_goods_size.setText("尺码:"+cartItemsBean.getSize_value());
        tv_goods_number.setText("数量:" + cartItemsBean.getQuantity());
        // Presell shows the origin price as the goods amount and the selling price as the deposit.
        // Both are black, and the deposit is always visible.
        if(is_presell){
            tv_goods_original_price.setVisibility(View.VISIBLE);
            tv_goods_price.setTextColor(getResources().getColor(R.color.colorBlack));
            tv_goods_original_price.setTextColor(getResources().getColor(R.color.colorBlack));
            tv_goods_price.setText("商品金额：¥" + MathUtils.getMoneyWithComma(cartItemsBean.getOrigin_price()));
            tv_goods_original_price.setText("    定金金额：¥" + MathUtils.getMoney(cartItemsBean.getSelling_price()));
            // setFlags replaces the paint's whole flag set rather than adding to it, so bold is
            // then the only flag on that view's paint.
            tv_goods_original_price.getPaint().setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
        }else {
            // Prices are compared with ==. If they are equal, only one price shows, and the
            // original is INVISIBLE, which keeps its space. If selling is 199 and origin is 299,
            // it shows 199 with 299 struck through beside it.
            if (cartItemsBean.getSelling_price()==cartItemsBean.getOrigin_price()){
                tv_goods_price.setText("¥" + MathUtils.getMoneyWithComma(cartItemsBean.getOrigin_price()));
                tv_goods_original_price.setVisibility(View.INVISIBLE);
            }else{
                tv_goods_price.setText("¥" + MathUtils.getMoneyWithComma(cartItemsBean.getSelling_price()));
                tv_goods_original_price.setText("¥" + MathUtils.getMoney(cartItemsBean.getOrigin_price()));
                tv_goods_original_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                tv_goods_original_price.setVisibility(View.VISIBLE);
            }
        }

        // Tags show only while the promotion window is open: start at or before now, end strictly
        // after now, and a non-null list. Tags are joined by two spaces, so ["A","B"] becomes "A
        // B". Outside the window the view keeps its layout visibility and empty text.
        tv_discount_type.setText("");
        if (cartItemsBean.getActivity_start_time()<= DateUtils.getTime_Now()&& cartItemsBean.getActivity_end_time() > DateUtils.getTime_Now()&&cartItemsBean.getActivity_tag_list()!=null){
            tv_discount_type.setVisibility(View.VISIBLE);
            if (cartItemsBean.getActivity_tag_list().size()>0){
                for (int i =0; i<cartItemsBean.getActivity_tag_list().size(); i++){
                    if(i == 0){
                        tv_discount_type.append(cartItemsBean.getActivity_tag_list().get(0));
                    }else{
                        tv_discount_type.append("  " + cartItemsBean.getActivity_tag_list().get(i));
                    }
                }
            }
        }
        waitDialog = new WaitDialog(this);
        waitDialog.show();
        // Without an inventory id no request is made. The notices list and tag layout stay as the
        // layout defines them.
        if (cartItemsBean.getInventory_id() == null){
            waitDialog.dismiss();
            return;
        }
        // Both endpoints get the same source=checkout query. The presell branch only swaps the
        // base URL.
        String url = API.Shipping_notices(cartItemsBean.getInventory_id()) + "?source=checkout";
        if(is_presell){   //预售接口
            url = API.Presell_Shipping_Notices(cartItemsBean.getInventory_id()) + "?source=checkout";
        }
        SingleRequestQueue.getRequestQueue(this).add(new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The dialog is closed before parsing, so it goes away even if handling the
                // response fails.
                if (waitDialog != null){
                    waitDialog.dismiss();
                }
                Gson gson = new Gson();
                SelectSizeShippingNoticesBean selectSizeShippingNoticesBean = gson.fromJson(response, SelectSizeShippingNoticesBean.class);
                List<SelectSizeShippingNoticesBean.ShippingNoticesBean> shipping_notices = selectSizeShippingNoticesBean.getShipping_notices();
                // A new adapter is built on each response, and the list is passed straight to it.
                ConfirmOrderShippingNoticesRecyclerViewAdapter shippingNoticesRecyclerViewAdapter = new ConfirmOrderShippingNoticesRecyclerViewAdapter(ConfirmOrderNewSendNeedKnowActivity.this,shipping_notices,false);
                recyclerView_notices.setAdapter(shippingNoticesRecyclerViewAdapter);
                List<String> service_tags = selectSizeShippingNoticesBean.getService_tags();

                // The tag layout becomes visible only after a successful response.
                tagFlowLayout_tag.setVisibility(View.VISIBLE);
                tagFlowLayout_tag.setAdapter(new TagAdapter(service_tags) {
                    @Override
                    public View getView(FlowLayout parent, int position, Object o) {
                        // Each tag is inflated from item_recycler_search_history, whose root must
                        // be a TextView for this cast to work.
                        TextView tv = (TextView)LayoutInflater.from(ConfirmOrderNewSendNeedKnowActivity.this).inflate(R.layout.item_recycler_search_history,null);
                        tv.setText(service_tags.get(position));
                        return tv;
                    }
                });
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (waitDialog!=null){
                    waitDialog.dismiss();
                }
                // Every failure shows the same fixed message rather than one taken from the error.
                ToastUtils.showToast(ConfirmOrderNewSendNeedKnowActivity.this, "网络错误");
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The notices request carries the headers VolleyHelper builds for this activity.
                return VolleyHelper.getHeaders(ConfirmOrderNewSendNeedKnowActivity.this);
            }
        });
    }

    private void initView(){
        ll_back = findViewById(R.id.ll_back);
        iv_goods_image = findViewById(R.id.iv_goods_image);
        tv_discount_type = findViewById(R.id.tv_discount_type);
        tv_goods_brand = findViewById(R.id.tv_goods_brand);
        tv_goods_name = findViewById(R.id.tv_goods_name);
        tv_goods_price = findViewById(R.id.tv_goods_price);
        tv_goods_original_price = findViewById(R.id.tv_goods_original_price);
        tv_goods_size = findViewById(R.id.tv_goods_size);
        tv_goods_number = findViewById(R.id.tv_goods_number);
        recyclerView_notices = findViewById(R.id.recyclerView_notices);
        // A layout manager is set here so the recycler can lay out the adapter that arrives later
        // with the response.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView_notices.setLayoutManager(linearLayoutManager);
        tagFlowLayout_tag = findViewById(R.id.tagFlowLayout_tag);
    }
}
