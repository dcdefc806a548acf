/*
 * Lists goods categories in a vertical list and hides or shows the host page's search bar as the
 * user scrolls. Data is loaded once, the first time the fragment becomes visible. The cached JSON
 * is shown first, and the server is also asked either when the cache is empty or when `isUpdate`
 * is set. A server response is bound and cached only if it differs from the cached text, so
 * unchanged data is not rebound. The `distance` and `visible` fields are shared by the scroll
 * listener and `onResume`, which resets them.
 */
package com.brisatix.android.view.fragment.insideFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.adapter.GoodsClassRecyclerViewAdapter;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.GoodsClassBean;
import com.brisatix.android.custom.ViewPagerFragment;
import com.brisatix.android.utils.AliLogUtils;
import com.brisatix.android.utils.OkHttpUtilHelper;
import com.brisatix.android.utils.SPCacheUtils;
import com.brisatix.android.view.fragment.homeFragment.HomePageFragmentView;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

/**
 * <pre>
 * @discription:商城tab页  fragment
 * </pre>
 */
public class GoodsClassificationFragment extends ViewPagerFragment {
    private RecyclerView recycler_goodsClass;
    /**
     * Holds the cached response read by `initDatafromLocal`. `onResponse` compares against it, so
     * it must be assigned before any server reply is handled; every shown call path reads the
     * cache first.
     */
    private String json;

    /**
     * `distance` sums scroll pixels in the direction that would flip the bar. `visible` records
     * whether the search bar is currently shown.
     */
    private int distance = 0;
    private boolean visible = true;

    private HomePageFragmentView homePageFragmentView;
    /**
     * Guards the one-time load in `onFragmentVisibleChange`.
     */
    private boolean hasData = false;
    private boolean isUpdate;

    public GoodsClassificationFragment(HomePageFragmentView homePageFragmentView, boolean isUpdate) {
        this.homePageFragmentView = homePageFragmentView;
        this.isUpdate = isUpdate;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_goodsclassification, container, false);
        initView();
        initListener();
        return rootView;
    }

    private void initListener() {
        recycler_goodsClass.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The threshold is checked before this call's `dy` is added, so the flip happens
                // on the callback after the limit is passed. For example, with the bar shown,
                // scrolls down of 6 and then 6 give a distance of 12, and the third callback hides
                // the bar and resets the distance to 0.
                if (distance > 10 && visible) {
                    visible = false;
                    homePageFragmentView.setSearchGone();
                    distance = 0;
                } else if (distance < -10 && !visible) {
                    visible = true;
                    homePageFragmentView.setSearchVisible();
                    distance = 0;
                }
                // Only movement that would toggle the bar is counted. Scrolling up while the bar
                // is already shown adds nothing.
                if ((visible && dy > 0) || (!visible && dy < 0)) {
                    distance += dy;
                }
                // At the end of the list the bar is forced back on, whatever distance has built
                // up.
                if (isSlideToBottom(recyclerView)) {
                    visible = true;
                    homePageFragmentView.setSearchVisible();
                    distance = 0;
                }
            }

            protected boolean isSlideToBottom(RecyclerView recyclerView) {
                if (recyclerView == null) return false;
                // Visible height plus scrolled offset reaching the total content height means the
                // bottom is reached.
                if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset()
                        >= recyclerView.computeVerticalScrollRange())
                    return true;
                return false;
            }

        });



    }

    /**
     * 绑定标准适配器
     */
    public void setData(String result) {
        // A new adapter is created on every call, replacing whatever was shown before.
        GoodsClassBean goodsClassBean = new Gson().fromJson(result, GoodsClassBean.class);
        //创建适配器对象，数据在此处配置
        GoodsClassRecyclerViewAdapter goodsClassRecyclerViewAdapter = new GoodsClassRecyclerViewAdapter(getContext(), goodsClassBean.getCategory_list());
        //recyclerView绑定适配器
        recycler_goodsClass.setAdapter(goodsClassRecyclerViewAdapter);
    }

    /**
     * 从内部文件获取商品数据
     */
    private void initData() {
        // With `isUpdate` set, the server is asked even when a cache exists, so cached data
        // appears first and is then refreshed.
        if(isUpdate){
            initDatafromLocal();
            initDatafromInter();
        }else{
            initDatafromLocal();
        }

    }

    /**
     * 从服务器请求数据
     */
    private void initDatafromInter() {
        OkHttpUtilHelper.getOkHttpNeedToken(getContext(), API.GOODS_GOODSCLASSIFICATION)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        if (getActivity() == null) return;
                        Toast.makeText(getActivity(),"网络状况不佳,请重试",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        // An identical response is ignored, which avoids rebinding and rewriting
                        // the cache.
                        if (!json.equals(s)) {
                            setData(s);//从网络获取的数据经判断后显示
                            //数据持久化
                            SPCacheUtils.putString(getContext(), API.GOODS_GOODSCLASSIFICATION, s);
                        }
                    }
                });
    }

    /**
     * 首先从内部文件获取数据
     */
    private void initDatafromLocal() {
        // An empty string means nothing is cached, so the server is asked instead.
        json = SPCacheUtils.getString(getContext(), API.GOODS_GOODSCLASSIFICATION, "");
        if (json.equals("")) {
            initDatafromInter();
        } else {
            setData(json);
        }
    }

    private void initView() {
        recycler_goodsClass = rootView.findViewById(R.id.recycler_goodsClass);
        recycler_goodsClass.setLayoutManager(new LinearLayoutManager(getContext(),RecyclerView.VERTICAL,false));
    }

    @Override
    public void onResume() {
        /**
         * 在处于fragment生命周期时也要修正滑动隐藏
         */
        super.onResume();
        // Returning to the fragment shows the search bar again and clears the partial scroll
        // distance.
        visible = true;
        homePageFragmentView.setSearchVisible();
        distance = 0;
    }

    /**
     * fragment可见
     * @param isVisibleToUser
     */
    @Override
    protected void onFragmentVisibleChange(boolean isVisibleToUser) {
        super.onFragmentVisibleChange(isVisibleToUser);
        if (isVisibleToUser && !hasData) {
            //只加载一次
            hasData = true;
            if (rootView == null)
                return;

            try {
                // A log upload is sent before loading. Any exception from it or from `initData` is
                // swallowed here.
                AliLogUtils.asyncUploadLog(getContext(),"商城tab","打开商品分类");
                initData();
            } catch (Exception e) {
                //如果页面需要用上下文对象，这里就不能通过try catch屏蔽了，可能出现空指针
            }
        }
    }
}
