/*
 * Pages a two-column auction grid from the server, ten items a request, with the query built from
 * intent extras, the chosen sub filter tab and the filters returned by ScreenActivity. onCreate
 * reads the extras, builds the views and tabs, wires the listeners and then calls autoRefresh, and
 * that order matters because each step reads what the one before it set. Every reload goes through
 * onRefresh, which sets page to 1; initData sends a Volley GET for getUrl plus page, and the
 * response either replaces the adapter on page 1 or appends to the shared auction_products list.
 * Tab taps and ScreenActivity results only change the filter fields and start a refresh.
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

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brisatix.android.R;
import com.brisatix.android.adapter.auctionInsideRecyclerViewAdapter.AuctionSubdivisionRecyclerViewAdapter;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.AuctionFavoriteListBean;
import com.brisatix.android.bean.BrandListBean;
import com.brisatix.android.bean.MainCategoriesBean;
import com.brisatix.android.bean.MallBean;
import com.brisatix.android.utils.AliLogUtils;
import com.brisatix.android.utils.EncodingUtil;
import com.brisatix.android.utils.ErrorUtils;
import com.brisatix.android.utils.SingleRequestQueue;
import com.brisatix.android.utils.ToastUtils;
import com.brisatix.android.utils.UpdateUI;
import com.brisatix.android.utils.VolleyHelper;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Auction list of one section (tag, brand, start time, search keyword, or the user's followed
 * auctions with is_my_favorite), chosen by the filter_action / filter_data extras. The list can be
 * narrowed on ScreenActivity in its auction mode and switched between the caller's sub filters.
 */
public class AuctionSubdivisionActivity extends AppCompatActivity {

    private ImageView iv_back;
    private TextView tv_title, tv_screen;
    private HorizontalScrollView hsv_sub_filter;
    private LinearLayout ll_sub_filter, ll_screen_empty;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private AuctionSubdivisionRecyclerViewAdapter auctionSubdivisionRecyclerViewAdapter;
    /**
     * This is the same list the current adapter holds; load-more appends into it and notifies the
     * adapter, so it is only ever replaced together with a new adapter.
     */
    private List<AuctionFavoriteListBean.AuctionProductsBean> auction_products;
    /**
     * Next page to request. 1 means the response replaces the list.
     */
    private int page = 1;
    /**
     * Request code for ScreenActivity; onActivityResult accepts a result only when it carries this
     * code.
     */
    private int ToScreen = 100;

    /**
     * filter_action and filter_data start from the extras and are overwritten by sub filter taps,
     * while keyword only ever comes from the extras.
     */
    private String title, filter_action, filter_data, keyword;
    /**
     * When true, getUrl drops every filter and the screen button is hidden.
     */
    private boolean is_my_favorite;
    /**
     * When not empty, entry i matches child i of ll_sub_filter, which selectSubFilter relies on.
     */
    private ArrayList<MallBean.BlocksBean.SubFilterListBean> sub_filter_list;

    /**
     * Filters from ScreenActivity; -1 / null mean not chosen.
     */
    private int sortId = -1, sexId = -1, priceId = -1;
    /**
     * A null or empty size adds no size parameter.
     */
    private String size;
    /**
     * These start as empty lists, so the first toScreen passes empty lists; a ScreenActivity
     * result may set them to null, which getUrl checks for.
     */
    private ArrayList<BrandListBean.BrandsBean> select_brands = new ArrayList<>();
    private ArrayList<MainCategoriesBean.MainCategoriesListBean.CategoriesBean> select_categories = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auction_subdivision);
        UpdateUI.setMiuiStatusBarDarkMode(this, true);
        // Must run before the log line and before initView, which read title, filter_action,
        // is_my_favorite and sub_filter_list.
        getData();
        AliLogUtils.asyncUploadLog(this, "拍卖细分列表页", "打开拍卖细分列表页面：title=" + title + ",action=" + filter_action
                + ",data=" + filter_data + ",article_id=" + getIntent().getStringExtra("article_id"));
        initView();
        // Needs the views from initView and must be set before autoRefresh, so that the first
        // refresh reaches onRefresh.
        initListener();
        // Fires onRefresh, which loads the first page.
        refreshLayout.autoRefresh();
    }

    private void getData() {
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        filter_action = intent.getStringExtra("filter_action");
        filter_data = intent.getStringExtra("filter_data");
        keyword = intent.getStringExtra("keyword");
        is_my_favorite = intent.getBooleanExtra("is_my_favorite", false);
        sub_filter_list = intent.getParcelableArrayListExtra("sub_filter_list");
        // A brand card passes only the brand id; it is the same list as the brand_product filter.
        String brand_id = intent.getStringExtra("brand_id");
        // The brand id is used only when no filter_action came with the intent; an explicit filter
        // wins.
        if (brand_id != null && filter_action == null) {
            filter_action = "brand_product";
            filter_data = brand_id;
        }
    }

    private void initView() {
        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        tv_screen = findViewById(R.id.tv_screen);
        hsv_sub_filter = findViewById(R.id.hsv_sub_filter);
        ll_sub_filter = findViewById(R.id.ll_sub_filter);
        ll_screen_empty = findViewById(R.id.ll_screen_empty);
        tv_title.setText(title);
        // The followed-auctions list is not filtered.
        tv_screen.setVisibility(is_my_favorite ? View.GONE : View.VISIBLE);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2, RecyclerView.VERTICAL, false));
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setHeaderTriggerRate(0.7f);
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
            // Each tab's listener captures this final entry, so a tap uses that tab's own action
            // and data rather than the loop index.
            final MallBean.BlocksBean.SubFilterListBean subFilterListBean = sub_filter_list.get(i);
            TextView textView = new TextView(this);
            textView.setText(subFilterListBean.getTitle());
            textView.setTextSize(14);
            textView.setGravity(Gravity.CENTER);
            // Padding is in raw pixels and the text size is in sp.
            textView.setPadding(30, 20, 30, 20);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the action and data change; the keyword and the ScreenActivity filters
                    // stay in the query.
                    filter_action = subFilterListBean.getFilter_action();
                    filter_data = subFilterListBean.getFilter_data();
                    selectSubFilter();
                    recyclerView.scrollToPosition(0);
                    // autoRefresh goes through onRefresh, which resets page to 1, so the new tab's
                    // results replace the list.
                    refreshLayout.autoRefresh();
                }
            });
            ll_sub_filter.addView(textView);
        }
        // Marks the starting tab; if no tab's pair equals the intent's filter, every tab stays
        // unselected.
        selectSubFilter();
    }

    private void selectSubFilter() {
        for (int i = 0; i < sub_filter_list.size(); i++) {
            MallBean.BlocksBean.SubFilterListBean subFilterListBean = sub_filter_list.get(i);
            // A tab is selected only when both action and data match, with null equal to null; for
            // example, tab (brand_product, 12) matches filter_action brand_product with
            // filter_data 12.
            boolean selected = sameText(subFilterListBean.getFilter_action(), filter_action)
                    && sameText(subFilterListBean.getFilter_data(), filter_data);
            // Assumes ll_sub_filter holds exactly the tabs added in initSubFilter, in the same
            // order.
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
                // Resetting page before initData makes the response replace the list instead of
                // appending to it.
                page = 1;
                initData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Sends the current page, which grows only after a non-empty response.
                initData();
            }
        });
    }

    /**
     * ScreenActivity in its auction mode shows the auction sort options and hides the store
     * filters, which therefore go in as "" (off).
     */
    private void toScreen() {
        Intent intent = new Intent(this, ScreenActivity.class);
        // ScreenActivity gets the query built from the current filters, without the page.
        intent.putExtra("screen_url", getUrl());
        intent.putExtra("isAuction", true);
        // The current filter values go in under the same keys that onActivityResult reads back.
        intent.putExtra("sortId", sortId);
        intent.putExtra("sexId", sexId);
        intent.putExtra("priceId", priceId);
        intent.putExtra("size", size);
        intent.putExtra("store_service_tag", "");
        intent.putExtra("store_service_tag_self", "");
        intent.putExtra("store_service_tag_brand", "");
        // The selected lists travel as Serializable extras under the keys that onActivityResult
        // reads back.
        Bundle bundle = new Bundle();
        bundle.putSerializable("select_brands", select_brands);
        bundle.putSerializable("select_categories", select_categories);
        intent.putExtras(bundle);
        startActivityForResult(intent, ToScreen);
        overridePendingTransition(R.anim.shopping_to, R.anim.search_anim_normal);
    }

    /**
     * The list query without the page. Prices are in cents, in 1000 yuan buckets.
     */
    private String getUrl() {
        // The followed list sends only per_page and page; the sub filter, keyword and screen
        // filters are not sent.
        if (is_my_favorite) {
            return API.Auction_My_Favorite + "?per_page=10";
        }
        // Each part is appended only when it is set, so an unset filter sends no parameter;
        // filter_action and filter_data go unencoded, while keyword and size are URL-encoded.
        String url = API.Auction_Filter + "?per_page=10";
        if (filter_action != null) {
            url = url + "&filter_action=" + filter_action;
        }
        if (filter_data != null) {
            url = url + "&filter_data=" + filter_data;
        }
        if (keyword != null) {
            url = url + "&keyword=" + EncodingUtil.encodeURIComponent(keyword);
        }
        // The auction sort options of ScreenActivity: end time, current price high/low, bid count
        // high/low.
        switch (sortId) {
            case 0:
                url = url + "&order=end_sale_time";
                break;
            case 1:
                url = url + "&order=price_from_high_to_low";
                break;
            case 2:
                url = url + "&order=price_from_low_to_high";
                break;
            case 3:
                url = url + "&order=bid_count_from_high_to_low";
                break;
            case 4:
                url = url + "&order=bid_count_from_low_to_high";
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
        // For example, priceId 1 gives lowest_price=100000&highest_price=200000, which is 1000 to
        // 2000 yuan, 5 sets only a lower bound of 5000 yuan, and -1 adds nothing.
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
        if (select_brands != null && select_brands.size() > 0) {
            // Ids are joined with commas, so brands 3 and 7 give brand_ids=3,7; categories are
            // joined the same way.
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
        return url;
    }

    private void initData() {
        // Every getUrl result already contains ?per_page=10, so page can always be appended with
        // &.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, getUrl() + "&page=" + page,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The refresh indicator is finished only while refreshing, but load-more
                        // always, so either kind of request ends its spinner, and this happens
                        // before the destroyed check.
                        if (refreshLayout.getState() == RefreshState.Refreshing) {
                            refreshLayout.finishRefresh(100);
                        }
                        refreshLayout.finishLoadMore(300);
                        if (isDestroyed() || isFinishing()) {
                            return;
                        }
                        AuctionFavoriteListBean auctionFavoriteListBean = new Gson().fromJson(response, AuctionFavoriteListBean.class);
                        // Page 1 means a refresh, so a new adapter replaces the old one instead of
                        // the list being cleared in place.
                        if (page == 1) {
                            // The old adapter's countdowns are stopped before its list is dropped.
                            if (auctionSubdivisionRecyclerViewAdapter != null) {
                                auctionSubdivisionRecyclerViewAdapter.removeList();
                            }
                            auction_products = auctionFavoriteListBean.getAuction_products();
                            auctionSubdivisionRecyclerViewAdapter = new AuctionSubdivisionRecyclerViewAdapter(AuctionSubdivisionActivity.this, auction_products);
                            recyclerView.setAdapter(auctionSubdivisionRecyclerViewAdapter);
                            // An empty first page shows the empty view and leaves page at 1, so a
                            // later load-more asks for page 1 again and goes through this replace
                            // branch.
                            if (auction_products.size() == 0) {
                                ll_screen_empty.setVisibility(View.VISIBLE);
                            } else {
                                ll_screen_empty.setVisibility(View.GONE);
                                // After a filled first page, page becomes 2 for the next
                                // load-more.
                                page++;
                            }
                        } else {
                            // An empty page leaves page unchanged, so the next load-more asks again.
                            List<AuctionFavoriteListBean.AuctionProductsBean> more_auction_products = auctionFavoriteListBean.getAuction_products();
                            // The null check covers a load-more response that arrives before any
                            // first page has set the list.
                            if (!more_auction_products.isEmpty() && auction_products != null) {
                                auction_products.addAll(more_auction_products);
                                auctionSubdivisionRecyclerViewAdapter.notifyDataSetChanged();
                                page++;
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On error page stays the same, so the next pull or load-more asks for the same
                // page again.
                if (refreshLayout.getState() == RefreshState.Refreshing) {
                    refreshLayout.finishRefresh(100);
                }
                refreshLayout.finishLoadMore(300);
                if (!isDestroyed() && !isFinishing()) {
                    ToastUtils.showToast(AuctionSubdivisionActivity.this, ErrorUtils.getErrorMessage(error));
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Headers are built for each request, so every call gets a fresh shield timestamp
                // and signature and the current login token.
                return VolleyHelper.getHeaders(AuctionSubdivisionActivity.this);
            }
        };
        // Nothing here cancels the request when the activity closes, which is why both callbacks
        // check isDestroyed and isFinishing.
        SingleRequestQueue.getRequestQueue(this).add(stringRequest);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 is ScreenActivity's "apply"; it returns every filter, cleared ones as -1 or null.
        if (requestCode == ToScreen && resultCode == 101) {
            // The same keys that toScreen sent are read back, with -1 as the fallback, which
            // getUrl treats as unset.
            sortId = data.getIntExtra("sortId", -1);
            sexId = data.getIntExtra("sexId", -1);
            priceId = data.getIntExtra("priceId", -1);
            size = data.getStringExtra("size");
            // These lists may come back null; getUrl checks for null before using them.
            select_brands = (ArrayList<BrandListBean.BrandsBean>) data.getSerializableExtra("select_brands");
            select_categories = (ArrayList<MainCategoriesBean.MainCategoriesListBean.CategoriesBean>) data.getSerializableExtra("select_categories");
            // Scrolls to the top first, and autoRefresh then resets page to 1 so the filtered
            // result replaces the list from its start.
            recyclerView.scrollToPosition(0);
            refreshLayout.autoRefresh();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause below so the analytics library sees when this page is
        // in the foreground.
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
        // Stops the auction countdowns of the rows.
        if (auctionSubdivisionRecyclerViewAdapter != null) {
            auctionSubdivisionRecyclerViewAdapter.removeList();
        }
    }
}
