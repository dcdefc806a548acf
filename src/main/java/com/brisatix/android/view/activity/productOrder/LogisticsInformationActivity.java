/*
 * Shows one ordered product's summary above a list of its shipments. onCreate reads the merchant
 * order id and the product fields from the launching Intent, sets up the list, and then sends a
 * GET request that needs a token for that order's shipments. When the response arrives, the JSON
 * is parsed into a bean and setData fills the product views and the shipment adapter in one pass,
 * so after an error the product views keep their layout defaults. A wait dialog covers the
 * request, and both callbacks stop early once the activity is finishing or destroyed.
 */
package com.brisatix.android.view.activity.productOrder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brisatix.android.R;
import com.brisatix.android.adapter.LogisticsRecyclerViewAdapter;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.OrderLogisticsInfoBean;
import com.brisatix.android.custom.WaitDialog;
import com.brisatix.android.utils.MathUtils;
import com.brisatix.android.utils.OkHttpUtilHelper;
import com.brisatix.android.utils.UpdateUI;
import com.brisatix.android.view.activity.customer.CustomerNeedKnowActivity;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

public class LogisticsInformationActivity extends AppCompatActivity {

    @BindView(R.id.ll_back)
    LinearLayout llBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_customer)
    ImageView ivCustomer;//客服
    @BindView(R.id.iv_goods_image)
    ImageView ivGoodsImage;//商品图片
    @BindView(R.id.recycler_logistics)
    RecyclerView recyclerLogistics;
    @BindView(R.id.tv_notice)
    TextView tvNotice;
    @BindView(R.id.tv_goods_brand)
    TextView tvGoodsBrand;//品牌
    @BindView(R.id.tv_goods_name)
    TextView tvGoodsName;//商品名
    @BindView(R.id.tv_goods_size)
    TextView tvGoodsSize;//尺码
    @BindView(R.id.tv_goods_number)
    TextView tvGoodsNumber;//数量
    @BindView(R.id.rl_notice)
    RelativeLayout rlNotice;
    @BindView(R.id.tv_goods_price)
    TextView tvGoodsPrice;//商品价格
    @BindView(R.id.tv_is_seven_days_no_reason_to_return_good)
    TextView tvIsSevenDaysNoReasonToReturnGood;//该商品享受7天无理由退货
    @BindView(R.id.ll_product_info)
    LinearLayout llProductInfo;

    /**
     * Read from the "partner_order_id" extra and passed to the endpoint builder for the shipment
     * request; it is null when the extra is absent.
     */
    private String partner_order_id;//商家单号

    private String product_name;
    private String product_brand;
    private String product_image;
    private String product_size;
    /**
     * Defaults to 0 when the extra is missing, and is shown through MathUtils.getMoneyWithComma
     * with a "¥" prefix.
     */
    private int product_price;
    private int product_quantity;


    /**
     * Null until onResponse parses a reply; setData reads it and is only called from there.
     */
    private OrderLogisticsInfoBean logisticsListBean;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logistics_information);
        ButterKnife.bind(this);
        UpdateUI.setMiuiStatusBarDarkMode(this, true);

        // getData must run before initData, because the request needs partner_order_id, and
        // initView must give the RecyclerView its layout manager before setData can attach an
        // adapter.
        getData();
        initView();
        initData();
        initListener();

    }

    private void initListener() {
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ivCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LogisticsInformationActivity.this, CustomerNeedKnowActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initView() {

        recyclerLogistics.setLayoutManager(new LinearLayoutManager(this));

    }

    private void initData() {

        /**
         * 获取物流信息
         */
        final WaitDialog waitDialog = new WaitDialog(this);
        // The dialog stays up for the whole request and is dismissed in whichever callback runs
        // first.
        waitDialog.show();
        OkHttpUtilHelper.getOkHttpNeedToken(this, API.Order_Shipmments_Logistics(partner_order_id))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Once the activity is finishing or destroyed, the callback does nothing
                        // more, so no dialog or view of a closing screen is touched.
                        if (!isDestroyed() && !isFinishing()) {
                            if(waitDialog.isShowing()){
                                waitDialog.dismiss();
                            }
                        } else {
                            return;
                        }

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (!isDestroyed() && !isFinishing()) {
                            if(waitDialog.isShowing()){
                                waitDialog.dismiss();
                            }
                        } else {
                            return;
                        }

                        // Parsing happens only after the liveness check above, so a late reply to
                        // a closed screen is dropped without being parsed.
                        Gson gson = new Gson();
                        logisticsListBean = gson.fromJson(response, OrderLogisticsInfoBean.class);
                        setData();
                    }
                });


    }

    private void setData() {
        // Any exception in this block, for example a null shipment list, ends the fill silently
        // and leaves the views already set.
        try {
            tvGoodsName.setText(product_name);
            tvGoodsBrand.setText(product_brand);
            // The quantity follows a fixed label, e.g. 2 becomes "数量:2"; a missing extra shows
            // "数量:0".
            tvGoodsNumber.setText("数量:"+product_quantity);
            tvGoodsSize.setText("尺码:"+product_size);
            tvGoodsPrice.setText( "¥"+MathUtils.getMoneyWithComma(product_price));
            Glide.with(this).load(product_image).into(ivGoodsImage);
            List<OrderLogisticsInfoBean.ShippmentsBean> shippments = logisticsListBean.getShippments();
            // The notice appears only for two or more shipments; one shipment or an empty list
            // hides it.
            if(shippments.size()>1){
                tvNotice.setVisibility(View.VISIBLE);
            }else{
                tvNotice.setVisibility(View.GONE);
            }
            // A new adapter is built on each response and replaces any earlier one.
            LogisticsRecyclerViewAdapter logisticsRecyclerViewAdapter = new LogisticsRecyclerViewAdapter(this,shippments);
            recyclerLogistics.setAdapter(logisticsRecyclerViewAdapter);
        }catch (Exception e){
        }
    }

    private void getData() {
        Intent intent = getIntent();
        partner_order_id = intent.getStringExtra("partner_order_id");

        product_name = intent.getStringExtra("product_name");
        product_brand = intent.getStringExtra("product_brand");
        product_image = intent.getStringExtra("product_image");
        product_size = intent.getStringExtra("product_size");
        // getIntExtra falls back to 0 for both price and quantity when the launcher did not put
        // them.
        product_price = intent.getIntExtra("product_price",0);
        product_quantity = intent.getIntExtra("product_quantity",0);
    }

    /**
     * super is not called, so no view or fragment state is written; a recreated activity reads the
     * Intent again and sends a new request.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //不保存界面状态
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The analytics session is opened here and closed in onPause, so the two calls stay paired
        // with the activity's visible time.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void setPackages() {
    }

    private void changeLogisticsInformation() {

    }
}
