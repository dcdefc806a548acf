/*
 * Shows the detail page for one digital collectible order, identified by the "id" extra of the
 * launching intent. On creation it binds the views, registers the listeners, then starts a refresh
 * whose listener fetches the order JSON with Volley, parses it with Gson and fills the views. The
 * parsed order is kept in a field that the click handlers later read to copy values, open the
 * certificate URL, the transaction page or the conversion screen. The avatar and username come
 * from locally cached user information, not from the response. Umeng analytics sessions are opened
 * and closed in onResume and onPause.
 */
package com.brisatix.android.view.activity.digital;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import com.brisatix.android.bean.MyDigitalDetailBean;
import com.brisatix.android.bean.UserInformationBean;
import com.brisatix.android.utils.DateUtils;
import com.brisatix.android.utils.ErrorUtils;
import com.brisatix.android.utils.MathUtils;
import com.brisatix.android.utils.SPCacheUtils;
import com.brisatix.android.utils.SingleRequestQueue;
import com.brisatix.android.utils.ToastUtils;
import com.brisatix.android.utils.UpdateUI;
import com.brisatix.android.utils.VolleyHelper;
import com.brisatix.android.view.activity.WebLinkActivity;
import com.brisatix.android.view.activity.customer.CustomerNeedKnowActivity;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Map;

/**
 * 我的数字藏品详情
 */
public class MyDigitalDetailActivity extends AppCompatActivity {

    /**
     * Filled only in onResponse; several order values appear twice, once in the header and product
     * block and once in the order summary block (code, creation time, product price, name, series
     * name).
     */
    private TextView tv_order_code_top, tv_order_create_time, tv_order_item_status, tv_code_index,
            tv_code_number, tv_user_name, tv_goods_brand, tv_goods_name, tv_goods_price,
            tv_goods_size, tv_pro_price, tv_nft_id, tv_creator_name, tv_nft_name,
            tv_series_name, tv_tx_hash, tv_order_code, tv_create_time, tv_pay_type, tv_goods_number,
            tv_should_pay_price, tv_actual_pay_price, tv_creator_address, tv_chain_time, tv_increase_by_conversion;
    private LinearLayout ll_back, ll_code_copy, ll_user_id_copy;
    private CircleImageView iv_user_icon;
    private ImageView iv_customer, iv_goods_image;
    /**
     * Order id from the intent's "id" extra, used to build the request URL on every refresh.
     */
    private String id;
    private SmartRefreshLayout refreshLayout;
    private ScrollView scrollView;
    /**
     * Order from the last successful response; null until the first load finishes, and read by the
     * click handlers set in initListener.
     */
    private MyDigitalDetailBean.DigitalArtOrderBean digital_art_order;
    /**
     * Certificate row; its visibility is set from the loaded order's cert URL.
     */
    private RelativeLayout rl_cert_url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_digital_detail);
        UpdateUI.setMiuiStatusBarDarkMode(this, true);
        // The order matters: the id must be read before any request, the views must be found
        // before listeners attach to them, and the refresh is started last.
        getData();
        initView();
        initListener();
        // Starts a refresh programmatically, which fires the OnRefreshListener and so initData; it
        // must follow initListener or nothing would be loaded.
        refreshLayout.autoRefresh(100);
    }

    private void getData() {
        id = getIntent().getStringExtra("id");
    }

    private void initView() {
        ll_back = findViewById(R.id.ll_back);
        ll_code_copy = findViewById(R.id.ll_code_copy);
        ll_user_id_copy = findViewById(R.id.ll_user_id_copy);
        scrollView = findViewById(R.id.scrollView);
        iv_customer = findViewById(R.id.iv_customer);
        rl_cert_url = findViewById(R.id.rl_cert_url);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setEnableOverScrollBounce(false);

        tv_order_code_top = findViewById(R.id.tv_order_code_top);
        tv_order_create_time = findViewById(R.id.tv_order_create_time);
        tv_order_item_status = findViewById(R.id.tv_order_item_status);
        tv_code_index = findViewById(R.id.tv_code_index);
        tv_code_number = findViewById(R.id.tv_code_number);

        iv_user_icon = findViewById(R.id.iv_user_icon);
        tv_user_name = findViewById(R.id.tv_user_name);
        iv_goods_image = findViewById(R.id.iv_goods_image);
        tv_goods_brand = findViewById(R.id.tv_goods_brand);
        tv_goods_name = findViewById(R.id.tv_goods_name);
        tv_goods_size = findViewById(R.id.tv_goods_size);
        tv_goods_price = findViewById(R.id.tv_goods_price);
        tv_pro_price = findViewById(R.id.tv_pro_price);
        tv_nft_id = findViewById(R.id.tv_nft_id);
        tv_creator_name = findViewById(R.id.tv_creator_name);
        tv_nft_name = findViewById(R.id.tv_nft_name);
        tv_series_name = findViewById(R.id.tv_series_name);
        tv_tx_hash = findViewById(R.id.tv_tx_hash);
        tv_creator_address = findViewById(R.id.tv_creator_address);
        tv_chain_time = findViewById(R.id.tv_chain_time);
        // 设置字体下划线
        tv_tx_hash.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // setFlags replaces the paint's whole flag set with the underline flag alone, so
        // anti-aliasing is switched back on here.
        tv_tx_hash.getPaint().setAntiAlias(true);

        tv_order_code = findViewById(R.id.tv_order_code);
        tv_create_time = findViewById(R.id.tv_create_time);
        tv_pay_type = findViewById(R.id.tv_pay_type);
        tv_goods_number = findViewById(R.id.tv_goods_number);
        tv_should_pay_price = findViewById(R.id.tv_should_pay_price);
        tv_actual_pay_price = findViewById(R.id.tv_actual_pay_price);
        tv_increase_by_conversion = findViewById(R.id.tv_increase_by_conversion);
    }

    private void initListener() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        iv_customer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyDigitalDetailActivity.this, CustomerNeedKnowActivity.class);
                startActivity(intent);
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Both the initial auto refresh and each pull reload the whole order and overwrite
                // every view.
                initData();
            }
        });

        rl_cert_url.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The generic VIEW action lets the system pick an app for the certificate URL
                // taken from the last loaded order.
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(digital_art_order.getCert_url());
                intent.setData(content_url);
                startActivity(intent);
            }
        });

        tv_nft_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        tv_tx_hash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyDigitalDetailActivity.this, WebLinkActivity.class);
                // Passes the order's transaction-hash URL and the fixed title "交易ID" (transaction
                // ID) as extras.
                intent.putExtra("url",digital_art_order.getTx_hash_url());
                intent.putExtra("title", "交易ID");
                startActivity(intent);
            }
        });

        ll_code_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        ll_code_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the order code, the same value shown in tv_order_code.
                copyOrderCode(digital_art_order.getCode());
            }
        });

        ll_user_id_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This row copies the order's series_tx_hash value.
                copyOrderCode(digital_art_order.getSeries_tx_hash());
            }
        });

        tv_increase_by_conversion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyDigitalDetailActivity.this, DigitalIncreaseByConversionActivity.class);
                // Uses the id from the loaded order rather than the intent's id.
                intent.putExtra("id", digital_art_order.getId());
                startActivity(intent);
            }
        });
    }

    /**
     * Puts the text on the system clipboard and shows a short toast; a null code or a missing
     * clipboard service does nothing and shows no toast.
     */
    private void copyOrderCode(String code) {
        ClipboardManager cmb = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
        if (code != null && cmb != null) {
            cmb.setText(code);
            Toast.makeText(this,"已复制到粘贴板",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 获取数据
     */
    private void initData() {
        RequestQueue requestQueue = SingleRequestQueue.getRequestQueue(this);
        // GET request for the order; Volley delivers both callbacks on the main thread, which is
        // why they update views directly.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, API.Digital_Art_Orders_Show(id), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A success makes the content visible and ends the refresh animation after a short
                // delay.
                scrollView.setVisibility(View.VISIBLE);
                refreshLayout.finishRefresh(100);
                Gson gson = new Gson();
                MyDigitalDetailBean myDigitalDetailBean = gson.fromJson(response, MyDigitalDetailBean.class);
                digital_art_order = myDigitalDetailBean.getDigital_art_order();
                tv_order_code_top.setText("订单号码:" + digital_art_order.getCode());
                tv_order_create_time.setText(DateUtils.timeslashData(digital_art_order.getCreated_at()));
                // Name and avatar reflect the cached signed-in user, while the address part of the
                // label comes from the order.
                UserInformationBean userInformation = SPCacheUtils.getUserInformation(MyDigitalDetailActivity.this);
                Glide.with(MyDigitalDetailActivity.this).load(userInformation.getUser().getProfile_image()).into(iv_user_icon);
                String user_address = digital_art_order.getUser_address();
                // Shows the name plus a shortened address: the first 3 characters, "...", then the
                // last 5, so "0x1234567890abcdef" becomes "0x1...bcdef". A missing address shows
                // as empty, and one shorter than 5 characters is shown as-is.
                if (user_address == null) {
                    user_address = "";
                } else if (user_address.length() >= 5) {
                    user_address = user_address.substring(0, 3) + "..." + user_address.substring(user_address.length() - 5, user_address.length());
                }
                tv_user_name.setText(userInformation.getUser().getUsername() + " / " + user_address);

                String status = digital_art_order.getStatus();
                // Only "paid" sets a label ("交易完成", transaction completed); any other status
                // leaves the label as the layout or an earlier load left it.
                switch (status) {
                    case "paid":
                        tv_order_item_status.setText("交易完成");
                        break;
                }
                Glide.with(MyDigitalDetailActivity.this).load(digital_art_order.getImage()).into(iv_goods_image);
                tv_goods_brand.setText(digital_art_order.getName());
                tv_goods_name.setText(digital_art_order.getSeries_name());
                tv_goods_size.setText("数量:" + digital_art_order.getQuantity());
                // Edition number is split over two views, e.g. index 12 of a run of 100 shows
                // "#12" and "/100".
                tv_code_index.setText("#" + digital_art_order.getInventory_index());
                tv_code_number.setText("/" + digital_art_order.getPublish_count());
                tv_goods_price.setText("价格: ¥" + MathUtils.getMoney(digital_art_order.getProduct_price()));
                tv_nft_id.setText(digital_art_order.getNft_id());
                tv_creator_name.setText(digital_art_order.getCreator_name());
                tv_nft_name.setText(digital_art_order.getName());
                tv_series_name.setText(digital_art_order.getSeries_name());
                tv_tx_hash.setText(digital_art_order.getTx_hash());
                tv_creator_address.setText(digital_art_order.getCreator_address());
                tv_chain_time.setText(DateUtils.timedate(digital_art_order.getChain_timestamp()));

                tv_order_code.setText(digital_art_order.getCode());
                tv_create_time.setText(DateUtils.getDateFromInt(digital_art_order.getCreated_at()));
                tv_pay_type.setText(digital_art_order.getPayment_type());
                // Concatenating with an empty string turns the quantity into text, so setText
                // receives a CharSequence.
                tv_goods_number.setText("" + digital_art_order.getQuantity());
                tv_pro_price.setText("¥" + MathUtils.getMoney(digital_art_order.getProduct_price()));
                // Three amounts: product price, worth as the amount due, and pay_price as the
                // amount paid, each formatted by MathUtils.getMoney and prefixed with ¥.
                tv_should_pay_price.setText("¥" + MathUtils.getMoney(digital_art_order.getWorth()));
                tv_actual_pay_price.setText("¥" + MathUtils.getMoney(digital_art_order.getPay_price()));

                // Re-evaluated on every load, so the row hides again if a later response has no
                // cert URL.
                if (digital_art_order.getCert_url() != null) {
                    rl_cert_url.setVisibility(View.VISIBLE);
                } else {
                    rl_cert_url.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure a toast is shown and the refresh is finished. The content keeps its
                // earlier visibility.
                refreshLayout.finishRefresh();
                ToastUtils.showToast(MyDigitalDetailActivity.this, ErrorUtils.getErrorMessage(error));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Adds the headers built by VolleyHelper for this activity to the request.
                return VolleyHelper.getHeaders(MyDigitalDetailActivity.this);
            }
        };
        // Queued asynchronously; initData returns at once and the views update only when a
        // callback runs.
        requestQueue.add(stringRequest);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng page-session tracking; each onResume call is paired with the onPause call below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
