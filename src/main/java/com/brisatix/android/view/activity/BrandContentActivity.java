/*
 * Shows a brand's products in a two-column grid, loaded page by page with optional sort, gender,
 * category and size filters. The brand id and name come from the intent. initData builds the query
 * URL from the current page and filter fields, fetches it with a token-bearing OkHttp request, and
 * either replaces the adapter (page 1) or appends to the shared product list. Pull-to-refresh
 * resets page to 1, load-more fetches the current page, and the filter screen is opened for a
 * result; result code 101 brings back new filters, resets the page and reloads.
 */
package com.brisatix.android.view.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.adapter.BrandContentRecyclerViewAdapter;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.BrandContentBean;
import com.brisatix.android.custom.WaitDialog;
import com.brisatix.android.utils.OkHttpUtilHelper;
import com.brisatix.android.utils.UpdateUI;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

/**
 * 品牌的内容页面
 */
public class BrandContentActivity extends AppCompatActivity {

    //排序0为默认,1为按销量,2为优惠&折扣,3为新品,4为价格从高到低,5为价格从低到高
    //性别 0为全部, 1为女,2为中性,3为男
    //分类参数,0为全部,1为代表main_category_id，2为代表category_id
    private int page = 1, sortId = 0, sexId = 0, classificationParameter = 0;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private TextView tv_screen;
    private ImageView iv_back, iv_head_anim, iv_foot_anim;

    /**
     * The same list backs the adapter; later pages are appended to it in place before
     * notifyDataSetChanged is called.
     */
    private List<BrandContentBean.ProductsBean> products;
    private BrandContentRecyclerViewAdapter brandContentRecyclerViewAdapter;
    /**
     * Category and size come from the filter screen's result; a null size means no size filter is
     * sent.
     */
    private String brand_id, brand_name, category_id, category_name_cn, size;
    /**
     * Created only on the first initData, and it stays non-null after being dismissed, so later
     * loads never show it again.
     */
    private WaitDialog waitDialog;
    private String url = "";
    /**
     * Request code for the filter screen.
     */
    private int ToScreen = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand_content);
        UpdateUI.setMiuiStatusBarDarkMode(this, true);
        Intent intent = getIntent();
        // The brand id is appended directly after API.BRAND_CONTENT, so that constant is expected
        // to end with the parameter name.
        brand_id = intent.getStringExtra("brand_id");
        brand_name = intent.getStringExtra("brand_name");
        initView();
        initData();
        initListener();
    }

    /**
     * 初始化视图
     */
    private void initView() {

        iv_back = findViewById(R.id.iv_back);
        TextView tv_brand_name = findViewById(R.id.tv_brand_name);
        tv_screen = findViewById(R.id.tv_screen);
        tv_brand_name.setText(brand_name);

        recyclerView = findViewById(R.id.recyclerView);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,
                2, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setHeaderTriggerRate(0.7f);
        iv_head_anim = findViewById(R.id.iv_head_anim);
        iv_foot_anim = findViewById(R.id.iv_foot_anim);
        // The casts require the layout to give both images an AnimationDrawable background;
        // otherwise a ClassCastException is thrown here.
        AnimationDrawable background = (AnimationDrawable) iv_head_anim.getBackground();
        background.start();
        AnimationDrawable background1 = (AnimationDrawable) iv_foot_anim.getBackground();
        background1.start();
    }

    /**
     * 设置监听
     */
    private void initListener() {

        iv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                initData();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // page is not changed here, because each successful load already advanced it to
                // the next page.
                initData();
            }
        });

        tv_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BrandContentActivity.this, BrandScreenActivity.class);
                //     排序0为默认,1为按销量,2为优惠打折,3为新品,4为价格从高到低,5为价格从低到高
                intent.putExtra("sortId", sortId);
                //     性别 0为全部, 1为女,2为中性,3为男
                intent.putExtra("sexId", sexId);
                //如果之前已经选择了某个分类标签,则在本界面状态也要改变
                if (classificationParameter != 0) {
                    //分类参数,0为全部,1为代表main_category_id，2为代表category_id
                    intent.putExtra("classificationParameter", classificationParameter);
                    intent.putExtra("category_id", category_id);
                    intent.putExtra("category_name_cn", category_name_cn);
                }
                //商品尺码
                if (size != null) {
                    intent.putExtra("size", size);
                }
                // The ToScreen request code is matched in onActivityResult.
                startActivityForResult(intent, ToScreen);
                overridePendingTransition(R.anim.shopping_to, R.anim.search_anim_normal);
            }
        });
    }

    private void initData() {
        if (waitDialog == null) {
            waitDialog = new WaitDialog(this);
            waitDialog.show();
        }
        // Example: brand_id "12", page 2, sortId 1, sexId 3 gives BRAND_CONTENT +
        // "12&page=2&order=sales_volume&gender=MALE"; values outside the listed cases add nothing.
        url = API.BRAND_CONTENT + brand_id + "&page=" + page;
        switch (sortId) {
            //     排序0为默认,1为按销量,2为优惠打折,3为新品,4为价格从高到低,5为价格从低到高
            case 0:
                break;

            case 1:
                url = url + "&order=sales_volume";
                break;

            case 2:
                url = url + "&order=discount_form_low_to_high";
                break;

            case 3:
                url = url + "&order=time";
                break;

            case 4:
                url = url + "&order=price_from_high_to_low";
                break;

            case 5:
                url = url + "&order=price_from_low_to_high";
                break;
        }
        switch (sexId) {
            //     性别 0为全部, 1为女,2为中性,3为男
            case 0:
                break;

            case 1:
                url = url + "&gender=FEMALE";
                break;

            case 2:
                url = url + "&gender=UNISEX";
                break;

            case 3:
                url = url + "&gender=MALE";
                break;
        }
        // Selects which query key category_id goes under: 1 gives main_category_id, 2 gives
        // category_id.
        switch (classificationParameter) {
            //分类参数,0为全部,1为代表main_category_id，2为代表category_id
            case 0:
                break;
            case 1:
                url = url + "&main_category_id=" + category_id;
                break;

            case 2:
                url = url + "&category_id=" + category_id;
                break;
        }
        //尺码
        if (size != null) {
            url = url + "&size=" + size;
        }

        OkHttpUtilHelper.getOkHttpNeedToken(this, url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // finishRefresh is only called when the layout is in the refreshing state, while
                // finishLoadMore is called every time.
                if (refreshLayout.getState() == RefreshState.Refreshing) {
                    refreshLayout.finishRefresh(100);
                }
                refreshLayout.finishLoadMore(300);
                // The dialog is only dismissed while the activity is still alive, so a late
                // response does not touch the window of a closed screen.
                if (!BrandContentActivity.this.isDestroyed() &&
                        !BrandContentActivity.this.isFinishing() &&
                        waitDialog != null && waitDialog.isShowing()) {
                    waitDialog.dismiss();
                }
            }

            @Override
            public void onResponse(String response, int id) {
                if (refreshLayout.getState() == RefreshState.Refreshing) {
                    refreshLayout.finishRefresh(100);
                }
                refreshLayout.finishLoadMore(300);
                if (!BrandContentActivity.this.isDestroyed() && !BrandContentActivity.this.isFinishing()) {
                    if (waitDialog != null && waitDialog.isShowing()) {
                        waitDialog.dismiss();
                    }
                    // Page 1 builds a new list and adapter, replacing earlier results, then
                    // advances page so the next load-more asks for page 2.
                    if (page == 1) {
                        Gson gson = new Gson();
                        BrandContentBean bean = gson.fromJson(response, BrandContentBean.class);
                        products = bean.getProducts();
                        brandContentRecyclerViewAdapter = new BrandContentRecyclerViewAdapter(BrandContentActivity.this, products);
                        recyclerView.setAdapter(brandContentRecyclerViewAdapter);
                        page++;
                    } else {
                        Gson gson = new Gson();
                        BrandContentBean bean = gson.fromJson(response, BrandContentBean.class);
                        List<BrandContentBean.ProductsBean> products_add = bean.getProducts();
                        // An empty page leaves page unchanged, so the next load-more requests the
                        // same page again.
                        if (!products_add.isEmpty() && products != null) {
                            products.addAll(products_add);
                            brandContentRecyclerViewAdapter.notifyDataSetChanged();
                            page++;
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 101 from the filter screen is handled; any other result keeps the
        // current filters.
        if (requestCode == ToScreen && resultCode == 101) {
            sortId = data.getIntExtra("sortId", 0);
            sexId = data.getIntExtra("sexId", 0);
            classificationParameter = data.getIntExtra("classificationParameter", 0);
            category_id = data.getStringExtra("category_id");
            category_name_cn = data.getStringExtra("category_name_cn");
            // Any extra that is missing comes back as null or 0, which clears that filter.
            size = data.getStringExtra("size");
            // Resetting to page 1 makes the reload replace the list instead of appending to it.
            page = 1;
            initData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Session tracking for the analytics agent, paired with the onPause call below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
