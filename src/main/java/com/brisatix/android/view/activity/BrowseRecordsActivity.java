/*
 * Lists the signed-in user's browsing history in a two-column grid split into date groups, with
 * pull-to-refresh, paged loading and a clear-all action. onCreate starts a refresh, whose listener
 * calls initData to load page 1 and build a fresh adapter over the products field. Load-more calls
 * getMoreData, which fetches the page held in page and appends to that same list. Both loaders
 * insert header entries that carry only browse_at wherever the date from DateUtils.dealDateFormat
 * changes. The page counter and the products list are the state the two loaders share, and
 * clearing the history on the server ends with another refresh.
 */
package com.brisatix.android.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brisatix.android.R;
import com.brisatix.android.adapter.BrowseRecordsRecyclerViewAdapter;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.BrandContentBean;
import com.brisatix.android.custom.ConfirmDialog;
import com.brisatix.android.custom.WaitDialog;
import com.brisatix.android.utils.DateUtils;
import com.brisatix.android.utils.ErrorUtils;
import com.brisatix.android.utils.SPCacheUtils;
import com.brisatix.android.utils.SingleRequestQueue;
import com.brisatix.android.utils.ToastUtils;
import com.brisatix.android.utils.UpdateUI;
import com.brisatix.android.utils.VolleyHelper;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Map;

/**
 * @Description 浏览记录
 */
public class BrowseRecordsActivity extends AppCompatActivity {

    private LinearLayout ll_back, ll_none;
    private TextView tv_clear_all;
    private RecyclerView browseRecords_recyclerView;
    private BrowseRecordsRecyclerViewAdapter browseRecordsRecyclerViewAdapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * Next page for getMoreData. initData resets it to 1 and moves it to 2 once the first page has
     * items, and each appended non-empty page adds one.
     */
    private int page = 1;
    /**
     * Backing list handed to the adapter, header entries included. initData replaces it and
     * getMoreData appends to it, so it is null until the first refresh succeeds.
     */
    private List<BrandContentBean.ProductsBean> products;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browse_records);

        //沉浸式状态栏
        UpdateUI.setMiuiStatusBarDarkMode(this,true);
        initView();
        initListener();
        //启动刷新
        refreshLayout.autoRefresh(100);

    }

    private void initListener() {
        //返回
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BrowseRecordsActivity.this.finish();
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                initData();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                getMoreData();
            }
        });

        tv_clear_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirmDialog confirmDialog = new ConfirmDialog(BrowseRecordsActivity.this);
                confirmDialog.setCancelText("取消");
                confirmDialog.setConfirmText("确认");
                confirmDialog.setContent("您确认将删除所有历史浏览记录");
                // Only confirm sends the clear request. The cancel callback does nothing here.
                confirmDialog.setOnConfirmOrCancelListener(new ConfirmDialog.OnConfirmOrCancelListener() {
                    @Override
                    public void toConfirm() {
                        toClearAll();
                    }

                    @Override
                    public void toCancel() {

                    }
                });
                confirmDialog.show();
            }
        });
    }

    private void toClearAll() {
        final WaitDialog waitDialog = new WaitDialog(BrowseRecordsActivity.this);
        waitDialog.show();
        RequestQueue queue = SingleRequestQueue.getRequestQueue(this);
        // POSTs with the headers from VolleyHelper. The response body is not read.
        StringRequest request = new StringRequest(Request.Method.POST, API.Clear_ALl_Browse_Records, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                waitDialog.dismiss();
                ToastUtils.showToast(BrowseRecordsActivity.this, "清除成功");
                // Reloads through onRefresh, so the list is rebuilt from page 1.
                refreshLayout.autoRefresh(200);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failure closes the wait dialog and shows the error message.
                waitDialog.dismiss();
                ToastUtils.showToast(BrowseRecordsActivity.this, ErrorUtils.getErrorMessage(error));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(BrowseRecordsActivity.this);
            }
        };
        queue.add(request);
    }

    private void initData() {
        // Without a login no request is sent and the refresh indicator is closed at once.
        if (SPCacheUtils.getIsLogin(this)) {
            RequestQueue queue = SingleRequestQueue.getRequestQueue(this);
            // Always asks for page 1 with 10 per page, whatever page currently holds.
            StringRequest request = new StringRequest(Request.Method.GET, API.Product_Browse_Records + "?per_page=10&page=1", new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    refreshLayout.finishRefresh(100);
                    // Resets paging before the list is rebuilt, so a refresh after load-more
                    // starts over.
                    page = 1;
                    products = new Gson().fromJson(s, BrandContentBean.class).getProducts();
                    // Inserts a date header before each run of same-date items. The list grows as
                    // headers go in, and each header's own browse_at stops a second insert for the
                    // item it shifted. Example with dates A, A, B: i=0 gives [hA, A, A, B], i=1
                    // and i=2 match their neighbours, i=3 gives [hA, A, A, hB, B], and i=4 matches
                    // hB, so the loop ends.
                    for (int i = 0; i < products.size(); i++) {
                        if (i == 0) {
                            BrandContentBean.ProductsBean productsBean = new BrandContentBean.ProductsBean();
                            productsBean.setBrowse_at(products.get(0).getBrowse_at());
                            products.add(0, productsBean);
                        } else {
                            if (!DateUtils.dealDateFormat(products.get(i).getBrowse_at()).equals(DateUtils.dealDateFormat(products.get(i - 1).getBrowse_at()))) {
                                BrandContentBean.ProductsBean productsBean = new BrandContentBean.ProductsBean();
                                productsBean.setBrowse_at(products.get(i).getBrowse_at());
                                products.add(i, productsBean);
                            }
                        }
                    }
                    // A new adapter and layout manager are set on every refresh, over the rebuilt
                    // products list that getMoreData later appends to.
                    browseRecordsRecyclerViewAdapter = new BrowseRecordsRecyclerViewAdapter(BrowseRecordsActivity.this, products);
                    browseRecords_recyclerView.setAdapter(browseRecordsRecyclerViewAdapter);
                    browseRecords_recyclerView.setHasFixedSize(true);
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(BrowseRecordsActivity.this, 2);
                    gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            if (browseRecords_recyclerView.getAdapter().getItemViewType(position) == 1) {
                                return 2;
                            } else {
                                return 1;
                            }
                        }
                    });
                    browseRecords_recyclerView.setLayoutManager(gridLayoutManager);
                    // An empty first page leaves page at 1, so load-more asks for page 1 again.
                    if (products.size() != 0) {
                        page++;
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    refreshLayout.finishRefresh(100);
                    ToastUtils.showToast(BrowseRecordsActivity.this, ErrorUtils.getErrorMessage(error));
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return VolleyHelper.getHeaders(BrowseRecordsActivity.this);
                }
            };
            queue.add(request);
        } else {
            refreshLayout.finishRefresh();
        }
    }

    private void getMoreData() {
        if (SPCacheUtils.getIsLogin(this)) {
            RequestQueue queue = SingleRequestQueue.getRequestQueue(this);
            // Requests the page held in page. The local products shadows the field, which is
            // reached as BrowseRecordsActivity.this.products.
            StringRequest request = new StringRequest(Request.Method.GET, API.Product_Browse_Records + "?per_page=10&page=" + page, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    refreshLayout.finishLoadMore(300);
                    List<BrandContentBean.ProductsBean> products = new Gson().fromJson(s, BrandContentBean.class).getProducts();
                    // An empty page changes nothing, so page stays put and the same page is
                    // requested next time.
                    if (!products.isEmpty()) {
                        for (int i = 0; i < products.size(); i++) {
                            if (i == 0) {
                                // The first new item gets a header only if its date differs from
                                // the last entry already in the list, so a date spanning two pages
                                // keeps a single header. With no list yet, it always gets one.
                                if (BrowseRecordsActivity.this.products == null || !DateUtils.dealDateFormat(products.get(0).getBrowse_at()).equals(DateUtils.dealDateFormat(BrowseRecordsActivity.this.products.get(BrowseRecordsActivity.this.products.size() - 1).getBrowse_at()))) {
                                    BrandContentBean.ProductsBean productsBean = new BrandContentBean.ProductsBean();
                                    productsBean.setBrowse_at(products.get(0).getBrowse_at());
                                    products.add(0, productsBean);
                                }
                            } else {
                                // Same insert-and-shift rule as in initData for the rest of the
                                // page.
                                if (!DateUtils.dealDateFormat(products.get(i).getBrowse_at()).equals(DateUtils.dealDateFormat(products.get(i - 1).getBrowse_at()))) {
                                    BrandContentBean.ProductsBean productsBean = new BrandContentBean.ProductsBean();
                                    productsBean.setBrowse_at(products.get(i).getBrowse_at());
                                    products.add(i, productsBean);
                                }
                            }

                        }
                        // Appends only when a first load has built both the list and the adapter.
                        // Otherwise the page is dropped and page does not advance.
                        if (BrowseRecordsActivity.this.products != null) {
                            if (browseRecordsRecyclerViewAdapter != null) {
                                BrowseRecordsActivity.this.products.addAll(products);
                                browseRecordsRecyclerViewAdapter.notifyDataSetChanged();
                                page++;
                            }
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    refreshLayout.finishLoadMore(300);
                    ToastUtils.showToast(BrowseRecordsActivity.this, ErrorUtils.getErrorMessage(error));
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return VolleyHelper.getHeaders(BrowseRecordsActivity.this);
                }
            };
            queue.add(request);
        } else {
            // Without a login the load-more indicator is closed immediately.
            refreshLayout.finishLoadMore(0);
        }
    }

    private void initView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_none = (LinearLayout) findViewById(R.id.ll_none);
        tv_clear_all = (TextView) findViewById(R.id.tv_clear_all);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // Bounce is off, content stays usable while loading, and a pull of 0.7 of the header
        // height triggers a refresh.
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setDisableContentWhenLoading(false);
        refreshLayout.setHeaderTriggerRate(0.7f);
        browseRecords_recyclerView = (RecyclerView) findViewById(R.id.browseRecords_recyclerView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports this screen's start and end to the analytics SDK, paired with the call in
        // onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
