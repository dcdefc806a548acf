/*
 * Loads a "new in" product feed over HTTP the first time this page becomes visible. It flattens
 * the feed's date groups into one list, with a header row before each group after the first, and
 * shows it in a two-column grid. All loading runs through the refresh layout: the first visible
 * change calls autoRefresh, its listener calls initDataFromInter, and a successful reply goes to
 * setData, which rebuilds the adapter and caches the raw reply. The scroll listener and onResume
 * share the distance counter, which decides when the host page's search bar is hidden or shown.
 */
package com.brisatix.android.view.fragment.insideFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.adapter.NewInRecyclerViewAdapter;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.NewInBean;
import com.brisatix.android.custom.ViewPagerFragment;
import com.brisatix.android.utils.AliLogUtils;
import com.brisatix.android.utils.OkHttpUtilHelper;
import com.brisatix.android.utils.SPCacheUtils;
import com.brisatix.android.view.fragment.homeFragment.HomePageFragment;
import com.brisatix.android.view.fragment.homeFragment.HomePageFragmentView;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class NewInFragment extends ViewPagerFragment {
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    /**
     * Sum of vertical scroll deltas in pixels since the search bar was last toggled; it is
     * positive while the list moves toward later items.
     */
    private int distance = 0;
    /**
     * Set when the first automatic refresh starts, so later visibility changes don't reload;
     * pull-to-refresh still can.
     */
    private boolean hasData = false;
    private HomePageFragmentView homePageFragmentView;
    private NewInRecyclerViewAdapter newInRecyclerViewAdapter;
    private String notice;
    private String json;

    /**
     * The host page receives the search bar show and hide calls made on scroll and resume.
     */
    public NewInFragment(HomePageFragment homePageFragmentView, String notice) {
        this.homePageFragmentView = homePageFragmentView;
        this.notice = notice;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_newin, container, false);
        // initView must run first, because initListener attaches listeners to the views it finds.
        initView();
        initListener();
        return rootView;
    }

    private void initListener() {
        // Both pull-to-refresh and the automatic refresh started in onFragmentVisibleChange end up
        // here.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                initDataFromInter();
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The sum is checked before this callback's dy is added, so a toggle lands one
                // callback after the threshold is passed: deltas of 6 and 6 give 12, and the third
                // callback hides the bar.
                if (distance > 10) {
                    homePageFragmentView.setSearchGone();
                    distance = 0;
                } else if (distance < -10) {
                    homePageFragmentView.setSearchVisible();
                    distance = 0;
                }

                if (dy != 0) {
                    distance = distance + dy;
                }
                // At the end of the list the bar is always shown and the sum cleared, so it stays
                // visible there.
                if (isSlideToBottom(recyclerView)) {
                    homePageFragmentView.setSearchVisible();
                    distance = 0;
                }
            }

            boolean isSlideToBottom(RecyclerView recyclerView) {
                if (recyclerView == null) return false;
                // Visible height plus scrolled offset reaches the content height once the last
                // pixel is on screen; a list shorter than the view also counts as being at the
                // bottom.
                return recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset()
                        >= recyclerView.computeVerticalScrollRange();
            }
        });
    }

    //设置数据
    public void setData(String response) {
        NewInBean bean = new Gson().fromJson(response, NewInBean.class);
        // Without a bean or a group list, nothing is shown or cached.
        if (bean == null || bean.getNewin() == null) return;
        List<NewInBean.NewinBean> newin = bean.getNewin();
        ArrayList<NewInBean.NewinBean.ProductsBean> addAllList = new ArrayList<>();

        // Each product gets its group's date. Before the first product of every group but the
        // first, an empty bean carrying only the date is added as a header row. Groups A with two
        // products and B with one give a1, a2, header B, b1, and a group with no products adds no
        // header.
        for (int i = 0; i < newin.size(); i++) {
            NewInBean.NewinBean newinBean = newin.get(i);
            for (int j = 0; j < newinBean.getProducts().size(); j++) {
                if (j == 0 && i != 0) {//添加头布局
                    NewInBean.NewinBean.ProductsBean topViewBean = new NewInBean.NewinBean.ProductsBean();
                    topViewBean.setDate(newinBean.getDate());
                    addAllList.add(topViewBean);
                }
                NewInBean.NewinBean.ProductsBean productsBean = newinBean.getProducts().get(j);
                productsBean.setDate(newinBean.getDate());
                addAllList.add(productsBean);
            }
        }

        // The old adapter's list is cleared through removeList before a new adapter takes the
        // fresh list.
        if (newInRecyclerViewAdapter != null) {
            newInRecyclerViewAdapter.removeList();
            newInRecyclerViewAdapter = null;
        }
        newInRecyclerViewAdapter = new NewInRecyclerViewAdapter(addAllList, getContext());
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(newInRecyclerViewAdapter);
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        // Items of view type 1 fill one of the two columns; every other type spans the whole row.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (recyclerView.getAdapter().getItemViewType(position) == 1) return 1;
                return 2;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);

        // The raw reply is stored under the request's own API key, and only after it has been
        // displayed.
        SPCacheUtils.putString(getContext(), API.NEWIN, response);
    }

    private void initDataFromInter() {
        // Both outcomes close the refresh header after 100 ms. Only a successful reply reaches
        // setData, so a failed load leaves the previous list on screen.
        OkHttpUtilHelper.getOkHttpNeedToken(getContext(), API.NEWIN)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        refreshLayout.finishRefresh(100);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        refreshLayout.finishRefresh(100);
                        setData(response);
                    }
                });
    }

    private void initView() {
        recyclerView = rootView.findViewById(R.id.recyclerView);
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setEnableOverScrollBounce(false);
        // A pull starts a refresh once it reaches 70% of the header height.
        refreshLayout.setHeaderTriggerRate(0.7f);
    }

    private void initData() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to the page always shows the search bar and drops any scroll counted before
        // the pause.
        homePageFragmentView.setSearchVisible();
        distance = 0;
    }


    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // The load starts only once the views exist; if refreshLayout is still null, hasData stays
        // false so the next visible change tries again. autoRefresh opens the header after 50 ms
        // and fires onRefresh.
        if (isVisible && !hasData) {
            if (refreshLayout != null) {
                hasData = true;
                AliLogUtils.asyncUploadLog(getContext(), "商城tab", "打开每日上新");
                refreshLayout.autoRefresh(50);
            }
        }
    }
}
