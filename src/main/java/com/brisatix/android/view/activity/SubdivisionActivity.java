/*
 * Reads the section filter from the extras, shows optional sub filter tabs and loads the product
 * grid ten at a time inside a pull-to-refresh layout. A refresh resets page to 1, and a load-more
 * asks for the next page. getUrl builds the query from the caller's filter plus the ScreenActivity
 * choices, which go to ScreenActivity as extras and come back in its result. An applied result
 * replaces all of them and refreshes from the top, and tapping a tab swaps filter_action and
 * filter_data and refreshes the same way. The adapter is replaced on each first page and released
 * on destroy.
 */
package com.brisatix.android.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.adapter.BrandContentRecyclerViewAdapter;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.BrandContentBean;
import com.brisatix.android.bean.BrandListBean;
import com.brisatix.android.bean.MainCategoriesBean;
import com.brisatix.android.bean.MallBean;
import com.brisatix.android.utils.AliLogUtils;
import com.brisatix.android.utils.EncodingUtil;
import com.brisatix.android.utils.OkHttpUtilHelper;
import com.brisatix.android.utils.SPCacheUtils;
import com.brisatix.android.utils.UpdateUI;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Product list of one mall section (brand, category, tag, activity, search keyword, coupon range
 * ...), chosen by the filter_action / filter_data extras. The list can be narrowed on ScreenActivity
 * and switched between the caller's sub filters. With is_select_product a tapped product is
 * returned to the caller (result 102) instead of opening its detail.
 */
public class SubdivisionActivity extends AppCompatActivity {

    private ImageView iv_back;
    private TextView tv_title, tv_screen;
    private HorizontalScrollView hsv_sub_filter;
    private LinearLayout ll_sub_filter, ll_screen_empty;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private BrandContentRecyclerViewAdapter brandContentRecyclerViewAdapter;
    /**
     * Shared with the adapter: later pages are appended to this same list and the adapter is
     * notified.
     */
    private List<BrandContentBean.ProductsBean> products;
    /**
     * Next page to request. 1 means the response replaces the list.
     */
    private int page = 1;
    /**
     * Request code for ScreenActivity, matched in onActivityResult.
     */
    private int ToScreen = 100;

    /**
     * The caller's filter; each non-null value adds one query parameter in getUrl. filter_action
     * and filter_data are also replaced by the tabs.
     */
    private String title, filter_action, filter_data, kind, category, main_category_id, keyword;
    /**
     * is_vip is read once at start, so a login during this screen's life does not change what the
     * adapter is given.
     */
    private boolean is_select_product, is_vip;
    /**
     * Null or empty hides the tab strip.
     */
    private ArrayList<MallBean.BlocksBean.SubFilterListBean> sub_filter_list;

    /**
     * Filters from ScreenActivity. -1 / null / "" mean not chosen; the tags are passed back and
     * forth as "" when off, because ScreenActivity compares them with "".
     */
    private int sortId = -1, sexId = -1, priceId = -1;
    /**
     * Null or empty means no size filter.
     */
    private String size;
    /**
     * Each true flag adds one parameter; false adds nothing.
     */
    private boolean isShowActivity, isShowDomestic;
    private String store_service_tag = "", store_service_tag_self = "", store_service_tag_brand = "";
    /**
     * Sent to ScreenActivity so it starts from the current picks, and replaced by its result.
     */
    private ArrayList<BrandListBean.BrandsBean> select_brands = new ArrayList<>();
    private ArrayList<MainCategoriesBean.MainCategoriesListBean.CategoriesBean> select_categories = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subdivision);
        UpdateUI.setMiuiStatusBarDarkMode(this, true);
        getData();
        // Logs the opening with the title, action, data and article_id; missing extras are
        // concatenated as the text null.
        AliLogUtils.asyncUploadLog(this, "细分列表页", "打开细分列表页面：title=" + title + ",action=" + filter_action
                + ",data=" + filter_data + ",article_id=" + getIntent().getStringExtra("article_id"));
        initView();
        initListener();
        // Fires onRefresh, which loads the first page.
        refreshLayout.autoRefresh();
    }

    private void getData() {
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        filter_action = intent.getStringExtra("filter_action");
        filter_data = intent.getStringExtra("filter_data");
        kind = intent.getStringExtra("kind");
        category = intent.getStringExtra("category");
        main_category_id = intent.getStringExtra("main_category_id");
        keyword = intent.getStringExtra("keyword");
        is_select_product = intent.getBooleanExtra("is_select_product", false);
        sub_filter_list = intent.getParcelableArrayListExtra("sub_filter_list");
        // Short-circuit: the login token is read only when the user is logged in.
        is_vip = SPCacheUtils.getIsLogin(this) && SPCacheUtils.getLoginToken(this).isIs_vip();
    }

    private void initView() {
        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        tv_screen = findViewById(R.id.tv_screen);
        hsv_sub_filter = findViewById(R.id.hsv_sub_filter);
        ll_sub_filter = findViewById(R.id.ll_sub_filter);
        ll_screen_empty = findViewById(R.id.ll_screen_empty);
        tv_title.setText(title);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2, RecyclerView.VERTICAL, false));
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setEnableOverScrollBounce(false);
        // A rate below 1 lets a pull shorter than the header's full height start the refresh.
        refreshLayout.setHeaderTriggerRate(0.7f);
        // Needs hsv_sub_filter and ll_sub_filter already found above.
        initSubFilter();
    }

    /**
     * One tab per sub filter of the caller; the tab matching the current filter is shown selected,
     * and tapping another one reloads the list with its filter.
     */
    private void initSubFilter() {
        if (sub_filter_list == null || sub_filter_list.isEmpty()) {
            hsv_sub_filter.setVisibility(View.GONE);
            return;
        }
        hsv_sub_filter.setVisibility(View.VISIBLE);
        for (int i = 0; i < sub_filter_list.size(); i++) {
            // final so that the click listener below can read it.
            final MallBean.BlocksBean.SubFilterListBean subFilterListBean = sub_filter_list.get(i);
            TextView textView = new TextView(this);
            textView.setText(subFilterListBean.getTitle());
            textView.setTextSize(14);
            textView.setGravity(Gravity.CENTER);
            // Padding is in pixels, while the text size above is in sp.
            textView.setPadding(30, 20, 30, 20);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tab replaces only filter_action and filter_data; kind, category, keyword
                    // and the ScreenActivity choices stay as they are.
                    filter_action = subFilterListBean.getFilter_action();
                    filter_data = subFilterListBean.getFilter_data();
                    selectSubFilter();
                    // Scrolling to the top first lets the new first page show from its start.
                    recyclerView.scrollToPosition(0);
                    // autoRefresh fires onRefresh, which resets page to 1 before loading.
                    refreshLayout.autoRefresh();
                }
            });
            ll_sub_filter.addView(textView);
        }
        // Highlights the tab that matches the launch filter; if none matches, no tab is
        // highlighted.
        selectSubFilter();
    }

    private void selectSubFilter() {
        for (int i = 0; i < sub_filter_list.size(); i++) {
            MallBean.BlocksBean.SubFilterListBean subFilterListBean = sub_filter_list.get(i);
            // Action and data must both match, with null matching only null; e.g. a tab with the
            // same action but other data stays unselected.
            boolean selected = sameText(subFilterListBean.getFilter_action(), filter_action)
                    && sameText(subFilterListBean.getFilter_data(), filter_data);
            // Child i is tab i because initSubFilter adds one view per list item, in list order.
            TextView textView = (TextView) ll_sub_filter.getChildAt(i);
            textView.setTextColor(getResources().getColor(selected ? R.color.colorWhite : R.color.colorBlack));
            textView.setBackgroundColor(getResources().getColor(selected ? R.color.colorBlack : R.color.colorWhite));
        }
    }

    private static boolean sameText(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    private void initListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toScreen();
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Reset before loading so the response replaces the list instead of adding to it.
                page = 1;
                initData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Uses the current page, which was already advanced past the last page that
                // loaded.
                initData();
            }
        });
    }

    private void toScreen() {
        Intent intent = new Intent(this, ScreenActivity.class);
        // ScreenActivity receives the current query without the page number.
        intent.putExtra("screen_url", getUrl());
        intent.putExtra("isAuction", false);
        intent.putExtra("sortId", sortId);
        intent.putExtra("sexId", sexId);
        intent.putExtra("priceId", priceId);
        intent.putExtra("size", size);
        intent.putExtra("isShowActivity", isShowActivity);
        intent.putExtra("isShowDomestic", isShowDomestic);
        intent.putExtra("store_service_tag", store_service_tag);
        intent.putExtra("store_service_tag_self", store_service_tag_self);
        intent.putExtra("store_service_tag_brand", store_service_tag_brand);
        Bundle bundle = new Bundle();
        bundle.putSerializable("select_brands", select_brands);
        bundle.putSerializable("select_categories", select_categories);
        intent.putExtras(bundle);
        startActivityForResult(intent, ToScreen);
        overridePendingTransition(R.anim.shopping_to, R.anim.search_anim_normal);
    }

    /**
     * The list query without the page: the caller's filter plus every filter chosen on
     * ScreenActivity. Prices are in cents, in 1000 yuan buckets.
     */
    private String getUrl() {
        // per_page=10 fixes the page size; initData appends the page number.
        String url = API.GOODS_GOODSCLASSIFICATION_INFORMATION + "?per_page=10";
        if (filter_action != null) {
            // Apart from keyword and size, values are appended as they are, without encoding.
            url = url + "&filter_action=" + filter_action;
        }
        if (filter_data != null) {
            url = url + "&filter_data=" + filter_data;
        }
        if (kind != null) {
            url = url + "&filter_kind=" + kind;
        }
        if (category != null) {
            url = url + "&category=" + category;
        }
        if (main_category_id != null) {
            url = url + "&main_category_id=" + main_category_id;
        }
        if (keyword != null) {
            url = url + "&keyword=" + EncodingUtil.encodeURIComponent(keyword);
        }
        // -1 or any value not listed adds no order parameter, so the server's default order
        // applies.
        switch (sortId) {
            case 0:
                url = url + "&order=hot";
                break;
            case 1:
                url = url + "&order=sales_volume";
                break;
            case 2:
                url = url + "&order=newin";
                break;
            case 3:
                url = url + "&order=price_from_high_to_low";
                break;
            case 4:
                url = url + "&order=price_from_low_to_high";
                break;
        }
        // ScreenActivity: 0 女生, 1 中性, 2 男生
        switch (sexId) {
            case 0:
                url = url + "&gender=FEMALE";
                break;
            case 1:
                url = url + "&gender=UNISEX";
                break;
            case 2:
                url = url + "&gender=MALE";
                break;
        }
        // Example: priceId 2 gives 200000 to 300000, and priceId 5 sets only a lower bound.
        switch (priceId) {
            case 0:
                url = url + "&lowest_price=0&highest_price=100000";
                break;
            case 1:
                url = url + "&lowest_price=100000&highest_price=200000";
                break;
            case 2:
                url = url + "&lowest_price=200000&highest_price=300000";
                break;
            case 3:
                url = url + "&lowest_price=300000&highest_price=400000";
                break;
            case 4:
                url = url + "&lowest_price=400000&highest_price=500000";
                break;
            case 5:
                url = url + "&lowest_price=500000";
                break;
        }
        if (size != null && !size.equals("")) {
            url = url + "&size=" + EncodingUtil.encodeURIComponent(size);
        }
        // Ids are joined with commas in selection order, e.g. brands 12 and 40 give
        // brand_ids=12,40.
        if (select_brands != null && select_brands.size() > 0) {
            String brand_ids = "";
            for (int i = 0; i < select_brands.size(); i++) {
                brand_ids = brand_ids + (i == 0 ? "" : ",") + select_brands.get(i).getId();
            }
            url = url + "&brand_ids=" + brand_ids;
        }
        if (select_categories != null && select_categories.size() > 0) {
            String category_ids = "";
            for (int i = 0; i < select_categories.size(); i++) {
                category_ids = category_ids + (i == 0 ? "" : ",") + select_categories.get(i).getId();
            }
            url = url + "&category_ids=" + category_ids;
        }
        if (isShowActivity) {
            url = url + "&is_activity=true";
        }
        if (isShowDomestic) {
            url = url + "&is_domestic=true";
        }
        // e.g. "kuajinggou" and "ziying" give "&store_service_tags=kuajinggou,ziying"
        String tags = "";
        // Fixed order: service tag, then self, then brand; null or empty ones are skipped.
        String[] allTags = {store_service_tag, store_service_tag_self, store_service_tag_brand};
        for (String tag : allTags) {
            if (tag != null && !tag.equals("")) {
                tags = tags.equals("") ? tag : tags + "," + tag;
            }
        }
        if (!tags.equals("")) {
            url = url + "&store_service_tags=" + tags;
        }
        return url;
    }

    private void initData() {
        // The query is rebuilt on each call from the current fields, then the page number is
        // added.
        OkHttpUtilHelper.getOkHttpNeedToken(this, getUrl() + "&page=" + page).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Only an active refresh is finished here; finishLoadMore runs on every answer
                // with a 300 ms delay.
                if (refreshLayout.getState() == RefreshState.Refreshing) {
                    refreshLayout.finishRefresh(100);
                }
                // On error page is unchanged, so the same page is asked for again next time.
                refreshLayout.finishLoadMore(300);
            }

            @Override
            public void onResponse(String response, int id) {
                if (refreshLayout.getState() == RefreshState.Refreshing) {
                    refreshLayout.finishRefresh(100);
                }
                refreshLayout.finishLoadMore(300);
                // Checked after the indicators are stopped, so the layout still finishes while the
                // screen is closing.
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                BrandContentBean bean = new Gson().fromJson(response, BrandContentBean.class);
                if (page == 1) {
                    if (brandContentRecyclerViewAdapter != null) {
                        // The old adapter is released, as onDestroy does, before a new one takes
                        // its place.
                        brandContentRecyclerViewAdapter.removeList();
                    }
                    products = bean.getProducts();
                    brandContentRecyclerViewAdapter = new BrandContentRecyclerViewAdapter(SubdivisionActivity.this, products, is_vip, is_select_product);
                    recyclerView.setAdapter(brandContentRecyclerViewAdapter);
                    // An empty first page shows the empty view and keeps page at 1, so a load-more
                    // asks for page 1 again and replaces the list.
                    if (products.size() == 0) {
                        ll_screen_empty.setVisibility(View.VISIBLE);
                    } else {
                        ll_screen_empty.setVisibility(View.GONE);
                        // After page 1 loads, page becomes 2 for the next load-more.
                        page++;
                    }
                } else {
                    // An empty page leaves page unchanged, so the next load-more asks again.
                    List<BrandContentBean.ProductsBean> products_add = bean.getProducts();
                    // A null products means no first page has loaded yet, so the page is dropped
                    // and page stays the same.
                    if (!products_add.isEmpty() && products != null) {
                        products.addAll(products_add);
                        brandContentRecyclerViewAdapter.notifyDataSetChanged();
                        page++;
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 is ScreenActivity's "apply"; it returns every filter, cleared ones as -1, "" or null.
        if (requestCode == ToScreen && resultCode == 101) {
            // The defaults match each field's off value, so a missing extra clears that filter.
            sortId = data.getIntExtra("sortId", -1);
            sexId = data.getIntExtra("sexId", -1);
            priceId = data.getIntExtra("priceId", -1);
            size = data.getStringExtra("size");
            isShowActivity = data.getBooleanExtra("isShowActivity", false);
            isShowDomestic = data.getBooleanExtra("isShowDomestic", false);
            store_service_tag = data.getStringExtra("store_service_tag");
            store_service_tag_self = data.getStringExtra("store_service_tag_self");
            store_service_tag_brand = data.getStringExtra("store_service_tag_brand");
            // Unchecked casts of the serialized lists; a null result adds no ids, because getUrl
            // checks for null.
            select_brands = (ArrayList<BrandListBean.BrandsBean>) data.getSerializableExtra("select_brands");
            select_categories = (ArrayList<MainCategoriesBean.MainCategoriesListBean.CategoriesBean>) data.getSerializableExtra("select_categories");
            recyclerView.scrollToPosition(0);
            // Shows the filtered first page from the top; autoRefresh resets page through
            // onRefresh.
            refreshLayout.autoRefresh();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The analytics SDK tracks sessions through paired onResume and onPause calls.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the sale countdowns of the rows.
        if (brandContentRecyclerViewAdapter != null) {
            brandContentRecyclerViewAdapter.removeList();
        }
    }
}
