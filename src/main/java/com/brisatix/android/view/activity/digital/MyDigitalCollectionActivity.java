/*
 * Fetches the user's digital collection and fills the screen with it, refreshing on each pull.
 * onCreate finds the views and then wires the listeners. The last step of that wiring calls
 * autoRefresh, so the first load goes through the same onRefresh path as a manual pull. Each
 * refresh sends one GET through initData, and its success callback parses the JSON into
 * myDigitalCollectionBean. That callback then redraws the profile, up to two banners, the exchange
 * button and the order list. The bean field is shared with the AR click listeners, which read it
 * when tapped.
 */
package com.brisatix.android.view.activity.digital;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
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
import com.brisatix.android.adapter.MyDigitalCollectionOrderRecyclerViewAdapter;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.MyDigitalCollectionBean;
import com.brisatix.android.utils.ErrorUtils;
import com.brisatix.android.utils.SingleRequestQueue;
import com.brisatix.android.utils.ToastUtils;
import com.brisatix.android.utils.VolleyHelper;
import com.brisatix.android.utils.WindowWIthAndHeightUtils;
import com.brisatix.android.view.activity.ARCoreTest2Activity;
import com.brisatix.android.view.activity.WebActivity;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.util.SmartUtil;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

public class MyDigitalCollectionActivity extends AppCompatActivity {

    private ImageView iv_ar_background;
    private ImageView iv_h5_background;
    private SmartRefreshLayout smartRefreshLayout;
    private CircleImageView iv_user_icon;
    private TextView tv_user_name;
    private TextView tv_digital_address;
    private RecyclerView recyclerView;
    private LinearLayout ll_back;
    /**
     * Set by each successful response and read later by the AR click listeners; it stays null
     * until the first response arrives.
     */
    private MyDigitalCollectionBean myDigitalCollectionBean;
    private LinearLayout ll_content;
    private TextView tv_exchange;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_digital_collection);
        initView();
        initListener();
    }

    /**
     * Builds a GET StringRequest to API.Digital_Art_Orders_Index and queues it. Results arrive on
     * the listeners below, and both of them end the pull-to-refresh.
     */
    private void initData() {
        // 初始化接数据
        StringRequest stringRequest = new StringRequest(Request.Method.GET, API.Digital_Art_Orders_Index, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Content is revealed on success; the error path never changes its visibility.
                ll_content.setVisibility(View.VISIBLE);
                // Ends the refresh animation after a 100 ms delay.
                smartRefreshLayout.finishRefresh(100);

                // Each response replaces the bean as a whole; nothing from an earlier response is
                // merged in.
                myDigitalCollectionBean = new Gson().fromJson(response, MyDigitalCollectionBean.class);

                Glide.with(MyDigitalCollectionActivity.this).load(myDigitalCollectionBean.getUser_info().getProfile_image()).into(iv_user_icon);
                tv_user_name.setText(myDigitalCollectionBean.getUser_info().getName());
                String address = myDigitalCollectionBean.getUser_info().getAddress();
                // An address of 5 or more characters is shortened to its first and last five
                // characters. For example, "0x1234567890abcdef" (18 chars) becomes
                // "0x123...bcdef". An address of 5 to 10 characters still takes this branch, so
                // its two ends overlap or repeat. A null address goes to the else branch, which
                // clears the text.
                if (address != null && address.length() >= 5) {
                    tv_digital_address.setText(address.substring(0, 5) + "..." + address.substring(address.length() - 5, address.length()));
                } else {
                    tv_digital_address.setText(address);
                }
                // OR-ing the underline flag into the current flags keeps the other paint flags.
                // Setting it again on later refreshes has no further effect.
                tv_digital_address.getPaint().setFlags(tv_digital_address.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
                // 取出H5背景图并展示
                if (myDigitalCollectionBean.getBanner_image().size() > 0) {
                    // The first banner always goes to iv_h5_background. Its action, not the view's
                    // name, decides whether a tap opens AR or a web page.
                    final MyDigitalCollectionBean.BannerImageBean bannerImageBean = myDigitalCollectionBean.getBanner_image().get(0);
                    ViewGroup.LayoutParams layoutParams = iv_h5_background.getLayoutParams();
                    int width = bannerImageBean.getWidth();
                    int height = bannerImageBean.getHeight();
                    // A banner with a zero or negative size keeps its current height and gets no
                    // image, yet its click listener below is still set.
                    if (width > 0 && height > 0) {
                        BigDecimal screen_width = new BigDecimal(WindowWIthAndHeightUtils.screenWidth - SmartUtil.dp2px(20));
                        BigDecimal bigDecimal_width = new BigDecimal(width);
                        BigDecimal bigDecimal_height = new BigDecimal(height);
                        // The height keeps the banner's aspect ratio across the screen width minus
                        // 20 dp. First, ratio = width / height to 2 places; then height =
                        // available width / ratio to 2 places. Both divisions round half down, and
                        // intValue drops the fraction. For example, 1020 px available and a
                        // 1000x500 banner give a ratio of 2.00 and a height of 510.
                        BigDecimal bigDecimal = screen_width.divide(bigDecimal_width.divide(bigDecimal_height, 2, BigDecimal.ROUND_HALF_DOWN), 2, BigDecimal.ROUND_HALF_DOWN);
                        layoutParams.height = bigDecimal.intValue();
                        Glide.with(MyDigitalCollectionActivity.this).load(bannerImageBean.getUrl()).into(iv_h5_background);
                    }
                    // An "ar" action opens ARCoreTest2Activity with the whole bean as the "info"
                    // extra. Any other action opens WebActivity full screen on the banner's h5
                    // URL.
                    if (bannerImageBean.getAction().equals("ar")) {
                        iv_h5_background.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(MyDigitalCollectionActivity.this, ARCoreTest2Activity.class);
                                intent.putExtra("info", myDigitalCollectionBean);
                                startActivity(intent);
                            }
                        });
                    } else {
                        iv_h5_background.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // 展示H5
                                Intent intent = new Intent(MyDigitalCollectionActivity.this, WebActivity.class);
                                // The banner is captured when the listener is set, and each
                                // refresh that has a banner sets a new listener.
                                intent.putExtra("url", bannerImageBean.getH5_url());
                                intent.putExtra("show_pattern", "h5_full_screen");
                                startActivity(intent);
                            }
                        });
                    }
                }
                // 取出AR背景图并展示
                if (myDigitalCollectionBean.getBanner_image().size() > 1) {
                    // The second banner, when present, fills iv_ar_background using the same
                    // sizing and the same action rule as the first. A list of one banner leaves
                    // this view as an earlier response set it.
                    final MyDigitalCollectionBean.BannerImageBean arImageBean = myDigitalCollectionBean.getBanner_image().get(1);
                    ViewGroup.LayoutParams layoutParams = iv_ar_background.getLayoutParams();
                    int width = arImageBean.getWidth();
                    int height = arImageBean.getHeight();
                    if (width > 0 && height > 0) {
                        BigDecimal screen_width = new BigDecimal(WindowWIthAndHeightUtils.screenWidth - SmartUtil.dp2px(20));
                        BigDecimal bigDecimal_width = new BigDecimal(width);
                        BigDecimal bigDecimal_height = new BigDecimal(height);
                        BigDecimal bigDecimal = screen_width.divide(bigDecimal_width.divide(bigDecimal_height, 2, BigDecimal.ROUND_HALF_DOWN), 2, BigDecimal.ROUND_HALF_DOWN);
                        layoutParams.height = bigDecimal.intValue();
                        Glide.with(MyDigitalCollectionActivity.this).load(arImageBean.getUrl()).into(iv_ar_background);
                    }
                    if (arImageBean.getAction().equals("ar")) {
                        iv_ar_background.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // 展示AR
                                Intent intent = new Intent(MyDigitalCollectionActivity.this, ARCoreTest2Activity.class);
                                // The field is read at tap time, so this passes whichever bean the
                                // latest successful response stored.
                                intent.putExtra("info", myDigitalCollectionBean);
                                startActivity(intent);
                            }
                        });
                    } else {
                        iv_ar_background.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // 展示H5
                                Intent intent = new Intent(MyDigitalCollectionActivity.this, WebActivity.class);
                                intent.putExtra("url", arImageBean.getH5_url());
                                intent.putExtra("show_pattern", "h5_full_screen");
                                startActivity(intent);
                            }
                        });
                    }
                }
                // 是不是新版按钮
                if (myDigitalCollectionBean.isIs_new_version() == true) {
                    // Visibility is set on every response, so the exchange button follows the
                    // is_new_version flag of the latest data.
                    tv_exchange.setVisibility(View.VISIBLE);
                } else {
                    tv_exchange.setVisibility(View.GONE);
                }

                // 展示其ＰＦＰ列表
                List<MyDigitalCollectionBean.DigitalArtOrdersBean> digital_art_orders = myDigitalCollectionBean.getDigital_art_orders();
                // A new adapter is built for each response and replaces the old one, so the list
                // shows exactly the latest orders.
                MyDigitalCollectionOrderRecyclerViewAdapter myDigitalCollectionOrderRecyclerViewAdapter = new MyDigitalCollectionOrderRecyclerViewAdapter(MyDigitalCollectionActivity.this, digital_art_orders);
                recyclerView.setAdapter(myDigitalCollectionOrderRecyclerViewAdapter);
            }
        }, new Response.ErrorListener() {
            // On failure a toast is shown and the refresh ends, and views filled by an earlier
            // response keep their data.
            @Override
            public void onErrorResponse(VolleyError error) {
                // 接数据失败
                smartRefreshLayout.finishRefresh();
                ToastUtils.showToast(MyDigitalCollectionActivity.this, ErrorUtils.getErrorMessage(error));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Headers come from VolleyHelper each time Volley asks for them while sending the
                // request.
                return VolleyHelper.getHeaders(MyDigitalCollectionActivity.this);
            }
        };
        // Queued on the queue that SingleRequestQueue returns for this context. Volley then calls
        // one of the two listeners above on the main thread.
        SingleRequestQueue.getRequestQueue(this).add(stringRequest);
    }

    private void initView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        iv_ar_background = (ImageView) findViewById(R.id.iv_ar_background);
        iv_h5_background = (ImageView) findViewById(R.id.iv_h5_background);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smartRefreshLayout);
        smartRefreshLayout.setEnableOverScrollBounce(false);//是否启用越界回弹
        smartRefreshLayout.setHeaderTriggerRate(0.7f);//触发刷新距离 与 HeaderHeight 的比率
        iv_user_icon = (CircleImageView) findViewById(R.id.iv_user_icon);
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        tv_digital_address = (TextView) findViewById(R.id.tv_digital_address);
        tv_exchange = (TextView) findViewById(R.id.tv_exchange);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // A vertical LinearLayoutManager is set once here; each response only swaps the adapter.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * Must run after initView, since every listener and the closing autoRefresh use views found
     * there. autoRefresh(100) starts a refresh after 100 ms, which fires onRefresh and so makes
     * the first initData call.
     */
    private void initListener() {
        // Each pull runs initData again, sending a fresh request.
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // 刷新中
                initData();
            }
        });

        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back here just finishes, with no result set.
                finish();
            }
        });

        tv_exchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toExchange();
            }
        });

        // 第一次进入触发自动刷新
        smartRefreshLayout.autoRefresh(100);
    }

    /**
     * Opens DigitalExchangeActivity over this screen without finishing it. The collection is not
     * reloaded on return unless the user pulls to refresh.
     */
    private void toExchange() {
        Intent intent = new Intent(this, DigitalExchangeActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 统计时长
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 统计时长
        MobclickAgent.onPause(this);
    }

}
