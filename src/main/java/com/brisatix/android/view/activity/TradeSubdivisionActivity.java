/*
 * Shows a paginated two-column grid of products from one endpoint, filtered by intent extras, a
 * sort dropdown, a screen dropdown, a search box and the result of a screening activity. Every
 * filter choice lives in a field, and changeUrl rebuilds the query URL from those fields. Each
 * refresh fetches page 1 with that URL, and load-more appends page i to the same list the adapter
 * holds. Search text is debounced through a Handler message, so typing causes one reload about a
 * second after the last edit, and the reload is put off while a refresh is running. onCreate has
 * to call getData before initView, because the screen dropdown is seeded with the URL built from
 * the intent extras.
 */
package com.brisatix.android.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.adapter.tradeAdapter.TradeSubdivisionRecyclerViewAdapter;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.BrandContentBean;
import com.brisatix.android.bean.DataBean;
import com.brisatix.android.custom.dropDownView.DropdownButton;
import com.brisatix.android.custom.dropDownView.DropdownColumnView;
import com.brisatix.android.custom.dropDownView.DropdownI;
import com.brisatix.android.custom.dropDownView.DropdownItemObject;
import com.brisatix.android.custom.dropDownView.DropdownUtils;
import com.brisatix.android.custom.dropDownView.ViewUtils;
import com.brisatix.android.utils.AliLogUtils;
import com.brisatix.android.utils.EncodingUtil;
import com.brisatix.android.utils.OkHttpUtilHelper;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.callback.StringCallback;

import fj.dropdownmenu.lib.ion.ViewInject;

import java.util.ArrayList;
import java.util.List;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;
import net.yslibrary.android.keyboardvisibilityevent.util.UIUtil;

import okhttp3.Call;

public class TradeSubdivisionActivity extends AppCompatActivity implements DropdownI.SingleRow {

    private RecyclerView recyclerView;
    /**
     * Starts as the bare endpoint. getData and then changeUrl replace it with a full query string,
     * and each request appends "&page=N" to it, so it must already contain a "?".
     */
    private String url = API.Trade_Subdivision_Product;
    /**
     * Next page number for getMoreData. A successful non-empty first page leaves it at 2, and each
     * non-empty load-more adds one, so after a refresh and two loads it is 4.
     */
    private int i = 1;
    private TradeSubdivisionRecyclerViewAdapter brandContentRecyclerViewAdapter;
    private SmartRefreshLayout refreshLayout;
    private ImageView iv_head_anim;
    private ImageView iv_foot_anim;
    private LinearLayout ll_screen_empty;
    /**
     * The same list instance is handed to the adapter, so getMoreData can append to it and call
     * notifyDataSetChanged without building a new adapter.
     */
    private List<BrandContentBean.ProductsBean> products;
    private ImageView iv_back;
    /**
     * Request code that links startActivityForResult in toScreen to the check in onActivityResult.
     */
    private int ToScreen = 100;
    /**
     * Index into the order switch in changeUrl, where 0 means hot. -1 leaves the order parameter
     * out entirely.
     */
    private int sortId = 0;
    /**
     * -1 means no filter for this field and the next three; changeUrl appends a parameter only
     * when a field is not -1.
     */
    private int sexId = -1;
    private int brandId = -1;
    private int categoryId = -1;
    private int priceId = -1;
    private int classificationParameter = 0;
    private String category_id;
    private String category_name_cn;
    private String size;
    private ArrayList<String> brand_ids = new ArrayList<>();
    private ArrayList<String> brand_cns;
    private String filter_action;
    private String filter_data;
    private String kind;
    private boolean is_vip;
    private AppBarLayout appBar;


    @ViewInject(R.id.btnType)
    private DropdownButton btnType;

    @ViewInject(R.id.lvType)
    private DropdownColumnView lvType;
    private EditText et_search;
    private String keyword;
    /**
     * What the debounce Handler posts; it is removed and reposted on each edit, so at most one is
     * pending.
     */
    private int MSG_SEARCH = 1;
    /**
     * Debounces search input. Each message rebuilds the URL from current state and reloads page 1.
     * If a refresh is already running, the message is sent again after the debounce delay, so the
     * stored keyword is applied once the refresh ends.
     */
    private Handler handler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (refreshLayout.getState()!= RefreshState.Refreshing){
                changeUrl();
                i = 1;
                initData();
            } else {
                sendEmptyMessageDelayed(MSG_SEARCH, 1000);
            }
        }
    };
    @ViewInject(R.id.btnType_screen)
    private DropdownButton btnType_screen;
    @ViewInject(R.id.lvType_screen)
    private DropdownColumnView lvType_screen;
    /**
     * Snapshot of url right after getData, passed to the screen dropdown so it sees the intent
     * filters but not later sort or search changes.
     */
    private String screen_url;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_subdivision);
        // Must run before initView, because initDrop reads filter_action, filter_data and
        // screen_url, which are set here.
        getData();
        AliLogUtils.asyncUploadLog(this, "细分列表页", "打开交易所细分列表页面：category=" +
                category_name_cn + ",action=" + filter_action + ",data=" + filter_data);
        initView();
        initListener();
        // Triggers the OnRefreshListener registered in initListener, which loads page 1, so
        // initListener has to run first.
        refreshLayout.autoRefresh();
    }

    private void initListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Reset before initData so the increment on success makes the next load-more ask
                // for page 2.
                i = 1;
                initData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                getMoreData();
            }
        });
        KeyboardVisibilityEvent.setEventListener(this, new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean isOpen) {
                // Recorded so the list's touch listener knows whether there is a keyboard to hide.
                indexIsOpen = isOpen;
                if (!isOpen) {
                    et_search.clearFocus();
                }
            }
        });
        recyclerView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (indexIsOpen) {//键盘打开时，触摸列表即收起键盘
                    UIUtil.hideKeyboard(TradeSubdivisionActivity.this);
                }
                // Returning false lets the RecyclerView still scroll on the same touch.
                return false;
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Once any text has been typed, keyword stays non-null, so changeUrl adds the
                // keyword parameter on every rebuild from then on.
                keyword = et_search.getText().toString().trim();
                // Dropping the pending message restarts the one-second wait, so typing three
                // characters quickly produces one reload, a second after the last one.
                if (handler.hasMessages(MSG_SEARCH)) {
                    handler.removeMessages(MSG_SEARCH);
                }
                handler.sendEmptyMessageDelayed(MSG_SEARCH, 1000);
            }
        });
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // A hardware Enter sends both a down and an up event; only the down event
                    // proceeds, and the up event is consumed so it does not act a second time.
                    if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                        return true;
                    }
                    if (handler.hasMessages(MSG_SEARCH)) {
                        handler.removeMessages(MSG_SEARCH);
                    }
                    // Zero delay still goes through handleMessage, so a search started during a
                    // refresh is retried after a second like any other.
                    handler.sendEmptyMessageDelayed(MSG_SEARCH, 0);
                    return true;
                }
                return false;
            }
        });
    }

    private void toScreen() {
        Intent intent = new Intent(this, TradeScreenActivity.class);
        intent.putExtra("sortId", sortId);
        intent.putExtra("sexId", sexId);
        if (classificationParameter != 0) {
            intent.putExtra("classificationParameter", classificationParameter);
            intent.putExtra("category_id", category_id);
            intent.putExtra("category_name_cn", category_name_cn);
        }
        if (size != null) {
            intent.putExtra("size", size);
        }
        intent.putExtra("from_trade", true);
        intent.putStringArrayListExtra("brand_ids", brand_ids);
        intent.putStringArrayListExtra("brand_cns", brand_cns);
        startActivityForResult(intent, ToScreen);
        overridePendingTransition(R.anim.shopping_to, R.anim.search_anim_normal);
    }

    private void initData() {
        // Always asks for page 1, whatever i holds, and replaces the adapter, so the list never
        // keeps rows from an earlier query.
        OkHttpUtilHelper.getOkHttpNeedToken(this, url + "&page=" + 1).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Checks the state first so a failure only ends a spinner that is actually
                // showing.
                if (refreshLayout.getState() == RefreshState.Refreshing) {
                    refreshLayout.finishRefresh(100);
                }
                if (!isDestroyed() && isFinishing()) {
                }
            }

            @Override
            public void onResponse(String response, int id) {
                if (refreshLayout.getState() == RefreshState.Refreshing) {
                    refreshLayout.finishRefresh(100);
                }
                // Ends the spinner before this check, then skips any view work once the activity
                // is going away.
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                BrandContentBean bean = new Gson().fromJson(response, BrandContentBean.class);
                products = bean.getProducts();
                brandContentRecyclerViewAdapter = new TradeSubdivisionRecyclerViewAdapter(TradeSubdivisionActivity.this, products);
                recyclerView.setAdapter(brandContentRecyclerViewAdapter);
                // An empty first page shows the empty layout and leaves i at 1, so a later
                // load-more asks for page 1 again.
                if (products.size() == 0) {
                    ll_screen_empty.setVisibility(View.VISIBLE);
                } else {
                    ll_screen_empty.setVisibility(View.INVISIBLE);
                    i++;
                }

            }
        });
    }

    private void getMoreData() {
        // Uses the current url, so results keep the filters of the last rebuild; if the URL
        // changed since the first page, the appended rows follow the new filters.
        OkHttpUtilHelper.getOkHttpNeedToken(this, url + "&page=" + i).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                refreshLayout.finishLoadMore(300);
            }

            @Override
            public void onResponse(String response, int id) {
                refreshLayout.finishLoadMore(300);
                BrandContentBean bean = new Gson().fromJson(response, BrandContentBean.class);
                List<BrandContentBean.ProductsBean> productsBeans = bean.getProducts();
                // Returns before appending when no first page has loaded yet, or when this page is
                // empty; i is not advanced, so the next load-more repeats the same page.
                if (productsBeans.isEmpty() || products == null || brandContentRecyclerViewAdapter == null) {
                    return;
                }
                products.addAll(productsBeans);
                brandContentRecyclerViewAdapter.notifyDataSetChanged();
                i++;
            }
        });
    }

    private void getData() {
        Intent intent = getIntent();
        filter_action = intent.getStringExtra("filter_action");
        filter_data = intent.getStringExtra("filter_data");
        kind = intent.getStringExtra("kind");
        is_vip = intent.getBooleanExtra("is_vip", false);
        // Produces, for example, base?per_page=10&mall_version=t1&is_vip=false, with filter
        // parameters and &order=hot appended in the order below.
        url = url + "?per_page=" + 10 + "&mall_version=t1&is_vip=" + is_vip;
        if (filter_action != null) {
            url = url + "&filter_action=" + filter_action;
        }
        if (filter_data != null) {
            url = url + "&filter_data=" + filter_data;
        }
        url = url + "&order=hot";
        if (kind != null) {
            url = url + "&filter_kind=" + kind;
        }
        screen_url = url;
    }

    private void changeUrl() {
        // Starts again from the bare endpoint on each call, so earlier filter parameters are never
        // carried over or doubled.
        url = API.Trade_Subdivision_Product;
        url = url + "?per_page=" + 10 + "&mall_version=t1&is_vip=" + is_vip;
        if (filter_action != null) {
            url = url + "&filter_action=" + filter_action;
        }
        if (filter_data != null) {
            url = url + "&filter_data=" + filter_data;
        }

        if (kind != null) {
            url = url + "&filter_kind=" + kind;
        }
        // The keyword is URI-encoded because it is free text; the other appended values are added
        // as they are.
        if (keyword != null) {
            url = url + "&keyword=" + EncodingUtil.encodeURIComponent(keyword);
        }
        if (sortId != -1) {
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
        }
        if (sexId != -1) {
            switch (sexId) {
                case 0:
                    url = url + "&gender=MALE";
                    break;
                case 1:
                    url = url + "&gender=FEMALE";
                    break;
                case 2:
                    url = url + "&gender=UNISEX";
                    break;
            }
        }
        if (size != null) {
            url = url + "&size=" + size;
        }
        if (brand_ids != null && brand_ids.size() > 0) {
            String brand_ids_str = "";
            // Joins the ids with commas and no trailing comma, so ["3","7"] becomes "3,7".
            for (int j = 0; j < brand_ids.size(); j++) {
                if (j == brand_ids.size() - 1) {
                    brand_ids_str = brand_ids_str + brand_ids.get(j);
                } else {
                    brand_ids_str = brand_ids_str + brand_ids.get(j) + ",";
                }

            }
            url = url + "&brand_ids=" + brand_ids_str;
        }
        // A brand chosen in the screen dropdown is appended as its own brand_ids parameter,
        // separate from the list that came back from the screening activity.
        if (brandId != -1) {
            url = url + "&brand_ids=" + brandId;
        }
        if (categoryId != -1) {
            url = url + "&category_id=" + categoryId;
        }
        // Each priceId selects a fixed pair of bounds; for example, 2 sends
        // lowest_price=200000&highest_price=300000, and 5 sends only a lower bound.
        if (priceId != -1) {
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
        }
    }

    private void initView() {
        iv_back = findViewById(R.id.iv_back);
        initDrop();

        TextView tv_brand_name = findViewById(R.id.tv_brand_name);
        tv_brand_name.setText(getIntent().getStringExtra("title"));
        //RecyclerView相关初始化
        recyclerView = findViewById(R.id.recyclerView);
        // Two columns, scrolling vertically.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        ll_screen_empty = findViewById(R.id.ll_screen_empty);
        refreshLayout = findViewById(R.id.refreshLayout);
        // Both settings are SmartRefreshLayout options: no bounce when the list is flung past its
        // end, and a pull of 0.7 times the header height is enough to trigger a refresh.
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setHeaderTriggerRate(0.7f);
    }


    /**
     * Both dropdowns report to this activity through onSingleChanged and start with item 0
     * selected. The screen column also gets the intent filters and screen_url, which is why
     * getData has to run before initView.
     */
    private void initDrop() {
        et_search = findViewById(R.id.et_search);
        appBar = (AppBarLayout) findViewById(R.id.appBar);
        appBar.setExpanded(true);
        View mask = findViewById(R.id.mask);
        btnType = findViewById(R.id.btnType);
        lvType = findViewById(R.id.lvType);
        // Runs again for the second dropdown with the same mask view.
        DropdownUtils.init(this, mask);
        ViewUtils.injectViews(this, mask);
        lvType.setSingleRow(this).setSingleRowList(DataBean.getTradeType(), 0).setButton(btnType).show();
        btnType.setIv_img(R.mipmap.sort);

        btnType_screen = findViewById(R.id.btnType_screen);
        lvType_screen = findViewById(R.id.lvType_screen);
        DropdownUtils.init(this, mask);
        ViewUtils.injectViews(this, mask);
        lvType_screen.setSingleRow(this).setSingleRowList(DataBean.getScreenType(), 0).setButton(btnType_screen).show();
        lvType_screen.getData(filter_action, filter_data, screen_url);
        btnType_screen.setIv_img(R.mipmap.screen);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ToScreen) {
            // Result code 101 carries the chosen filters; any other result leaves the current
            // filters and list untouched.
            if (resultCode == 101) {
                sortId = data.getIntExtra("sortId", 0);
                // With no extra, the default is 0 rather than -1, so changeUrl would then add a
                // gender filter.
                sexId = data.getIntExtra("sexId", 0);
                classificationParameter = data.getIntExtra("classificationParameter", 0);
                category_id = data.getStringExtra("category_id");
                category_name_cn = data.getStringExtra("category_name_cn");
                size = data.getStringExtra("size");
                // This can replace brand_ids with null when the result has no such extra;
                // changeUrl checks for null before joining.
                brand_ids = data.getStringArrayListExtra("brand_ids");
                brand_cns = data.getStringArrayListExtra("brand_cns");
                // The page is reset and the URL rebuilt before autoRefresh, so the refresh it
                // triggers loads page 1 of the new query.
                i = 1;
                changeUrl();
                refreshLayout.autoRefresh();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * True while the soft keyboard is shown. It is set by the visibility listener and read by the
     * list's touch listener.
     */
    private boolean indexIsOpen=false;
    /**
     * An item id of 100 marks a choice from the screen dropdown, which carries sex, brand,
     * category and price indexes; any other id is taken as a sort index. Either way the URL is
     * rebuilt, the list scrolls to the top, and autoRefresh reloads page 1.
     */
    @Override
    public void onSingleChanged(DropdownItemObject itemObject) {
        if (itemObject.getId() != 100) {
            sortId = itemObject.getId();
            changeUrl();
            recyclerView.scrollToPosition(0);

            refreshLayout.autoRefresh();
        } else {
            sexId = itemObject.getSex_id();
            brandId = itemObject.getBrand_id();
            categoryId = itemObject.getCategory_id();
            priceId = itemObject.getAcount_id();
            changeUrl();
            recyclerView.scrollToPosition(0);
            refreshLayout.autoRefresh();
        }
    }
}
