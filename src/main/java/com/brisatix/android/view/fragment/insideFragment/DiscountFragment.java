/*
 * Shows a paged two-column grid of discounted products fetched from a token-authenticated
 * endpoint, with pull-to-refresh and pull-up load-more. An automatic refresh on view creation
 * reloads page 1, rebuilds the adapter over the returned list and caches the raw JSON. Load-more
 * then asks for the page held in the counter `i` and appends into that same list. `i` is shared
 * between the two paths: a refresh resets it, and each non-empty page advances it.
 */
package com.brisatix.android.view.fragment.insideFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.adapter.DiscountRecyclerViewAdapter;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.DiscountBean;
import com.brisatix.android.custom.ViewPagerFragment;
import com.brisatix.android.utils.OkHttpUtilHelper;
import com.brisatix.android.utils.SPCacheUtils;
import com.brisatix.android.view.fragment.homeFragment.HomePageFragmentView;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import okhttp3.Call;

public class DiscountFragment extends ViewPagerFragment {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private DiscountRecyclerViewAdapter discountRecyclerViewAdapter;
    private List<DiscountBean.ProductsBean> products = new ArrayList<>();
    /**
     * Holds the next page load-more will request. It is 1 until a non-empty first page arrives, so
     * load-more does nothing before then.
     */
    private int i = 1;//设置一个变量，实现分页加载

    private int distance = 0;
    private boolean visible = true;
    private HomePageFragmentView homePageFragmentView;

    public DiscountFragment(HomePageFragmentView homePageFragmentView) {
        this.homePageFragmentView = homePageFragmentView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_discount, container, false);
        initView();
        initListener();
        // The automatic refresh fires the refresh listener, so the first data load goes through
        // `initDataFromInter` rather than a separate call.
        refreshLayout.autoRefresh(50);
        return rootView;
    }

    private void initListener() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh always restarts at page 1, so the counter is reset before the request.
                i = 1;
                initDataFromInter();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                initLoadMore();
            }
        });
    }

    /**
     * 绑定数据
     */
    private void setData(String json) {
        DiscountBean discountBean = new Gson().fromJson(json, DiscountBean.class);
        // The list assigned here is the same instance handed to the new adapter. `initLoadMore`
        // appends to it later, so it must not be replaced without also rebuilding the adapter.
        products = discountBean.getProducts();
        //在适配器中传入数据，并数据绑定适配器
        discountRecyclerViewAdapter = new DiscountRecyclerViewAdapter(getContext(), products);
        recyclerView.setAdapter(discountRecyclerViewAdapter);
        try {
            // `requireNonNull` throws when the fragment has no context, for example after it is
            // detached; the catch then skips caching instead of crashing.
            SPCacheUtils.putString(Objects.requireNonNull(getContext()), API.PRODUCT_DISCOUNT, json);
        } catch (Exception e) {
        }
    }

    /**
     * 从网络获取数据
     */
    private void initDataFromInter() {
        /**
         * 设置链接参数
         */
        OkHttpUtilHelper.getOkHttpNeedToken(getContext(), API.PRODUCT_DISCOUNT+"?page=1")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        refreshLayout.finishRefresh(100);
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        // The refresh indicator is closed before parsing, so it closes even if
                        // parsing fails afterwards.
                        refreshLayout.finishRefresh(100);
                        DiscountBean discountBean = new Gson().fromJson(s, DiscountBean.class);
                        products = discountBean.getProducts();
                        // The callback's own parameter `i` hides the field, hence the qualified
                        // `DiscountFragment.this.i`. For example, a page 1 with 10 items moves `i`
                        // to 2, so the next load-more asks for page 2. An empty page leaves it at
                        // 1, which blocks load-more.
                        if (products.size() > 0)
                            DiscountFragment.this.i++;//自动+1
                        setData(s);
                    }
                });
    }

    /**
     * 上拉加载更多数据
     */
    private void initLoadMore() {
        // With no non-empty first page loaded there is nothing to continue, so the footer is
        // closed at once without a request.
        if (i == 1) {
            refreshLayout.finishLoadMore();
            return;
        }
        OkHttpUtilHelper.getOkHttpNeedToken(getContext(), API.PRODUCT_DISCOUNT+"?page=" + i)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        refreshLayout.finishLoadMore(300);
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        refreshLayout.finishLoadMore(300);
                        DiscountBean discountBean = new Gson().fromJson(s, DiscountBean.class);
                        List<DiscountBean.ProductsBean> products2 = discountBean.getProducts();
                        //将本次得到的数据加入数组中
                        products.addAll(products2);
                        // Only a non-empty page advances the counter. After an empty page `i`
                        // stays put, so the next pull asks for the same page again.
                        if (!products2.isEmpty()) {
                            DiscountFragment.this.i++;
                            discountRecyclerViewAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * 从缓存文件获取数据
     */
    private void initDataFromLocal() {
        // The empty-string default stands for nothing cached, and in that case no binding is
        // attempted.
        String json = SPCacheUtils.getString(Objects.requireNonNull(getContext()), API.PRODUCT_DISCOUNT, "");
        if (!json.equals(""))
            setData(json);
    }


    /**
     * 初始化view
     */
    private void initView() {
        recyclerView = rootView.findViewById(R.id.recyclerView);
        // Two columns, scrolling vertically.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2, RecyclerView.VERTICAL, false));
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setEnableOverScrollBounce(false);//复位显示
        refreshLayout.setHeaderTriggerRate(0.7f);//触发刷新距离 与 人工刷新时的高度比例
        refreshLayout.setFooterTriggerRate(1f);//触发加载距离  与 人工刷新时的高度比例
        refreshLayout.setDisableContentWhenRefresh(true);//是否在刷新的时候禁止列表的操作
    }
}
