/*
 * Shows the brands loaded from the server in a pull-to-refresh list, with sticky group headers and
 * an alphabetical side bar rebuilt on every load. A refresh, started by a pull, by the first time
 * the page becomes visible, or by a "setVip" EventBus string, runs initDatafromInter.
 * initDatafromInter parses the response into brands, copies the favourites into follow_brands, and
 * hands one of the two lists to setData. setData sorts the list, rebuilds the index letters and
 * side bar, and installs a new adapter. The switch and the is_followed flag choose which list is
 * shown. followBrand and cancelFollowBrand post the change with Volley and update the local lists
 * at once, reloading from the server only when the request fails.
 */
package com.brisatix.android.view.fragment.insideFragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brisatix.android.R;
import com.brisatix.android.adapter.BrandListRecyclerViewAdapter;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.BrandListBean;
import com.brisatix.android.custom.SideBar;
import com.brisatix.android.custom.ViewPagerFragment;
import com.brisatix.android.utils.AliLogUtils;
import com.brisatix.android.utils.OkHttpUtilHelper;
import com.brisatix.android.utils.SPCacheUtils;
import com.brisatix.android.utils.SingleRequestQueue;
import com.brisatix.android.utils.ToastUtils;
import com.brisatix.android.utils.VolleyHelper;
import com.brisatix.android.view.fragment.homeFragment.HomePageFragmentView;
import com.gavin.com.library.StickyDecoration;
import com.gavin.com.library.listener.GroupListener;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.util.SmartUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressLint("ValidFragment")
public class BrandListFragment extends ViewPagerFragment {

    private RecyclerView brand_recycler;
    private SmartRefreshLayout refreshLayout;
    private SideBar sideBar;
    /**
     * Backs the adapter and the sticky-header listener, which read this field at call time, so
     * they follow it when initDatafromInter replaces it with a new list.
     */
    private List<BrandListBean.BrandsBean> select_brands;//select_brands筛选后的品牌数据
    private BrandListRecyclerViewAdapter brandListRecyclerViewAdapter;
    private int distance = 0;
    private boolean visible = true;
    private HomePageFragmentView homePageFragmentView;
    private List<BrandListBean.BrandsBean> brands;//从后台获取的list_brands
    /**
     * Chooses the list passed to setData, both on a switch click and after every server response,
     * so the choice survives refreshes.
     */
    private boolean is_followed = false;//关注开关状态
    private RelativeLayout rl_content;
    /**
     * Holds copies of the favourite entries with is_top false, so editing them leaves the matching
     * entries in brands untouched.
     */
    private ArrayList<BrandListBean.BrandsBean> follow_brands;//关注的品牌
    private String json;
    /**
     * Makes the automatic refresh in onFragmentVisibleChange run at most once per instance.
     */
    private boolean hasData = false;
    /**
     * Index entries for the side bar, rebuilt by setData; setSlideBar depends on them being set
     * first.
     */
    private ArrayList<String> strings;
    private Switch sw_select;
    private boolean isUpdate;


    @SuppressLint("ValidFragment")
    public BrandListFragment(HomePageFragmentView homePageFragmentView,boolean isUpdate) {
        this.homePageFragmentView = homePageFragmentView;
        this.isUpdate = isUpdate;

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_brandlist, container, false);
        // Paired with unregister in onDestroyView, so each created view registers exactly once.
        EventBus.getDefault().register(this);
        initView();
        initListener();
        return rootView;
    }

    /**
     * Receives every String posted on the default bus on the main thread; only "setVip" has an
     * effect, and it reloads the list from the server.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userEventBus(String json) {
        switch (json) {
            case "setVip":
                initData();
                break;

        }
    }

    private void initListener() {
        // A pull starts a network load; both callbacks of that load end the refresh animation.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                initDatafromInter();
            }
        });
        // Flips the flag and shows the matching list; before the first response both lists are
        // null, so only the flag changes and the next response applies it.
        sw_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (is_followed) {
                    is_followed = false;
                    if (brands != null) {
                        setData(brands);
                    }
                } else {
                    is_followed = true;
                    if (follow_brands != null) {
                        setData(follow_brands);
                    }
                }
            }
        });

    }

    /**
     * 判断品牌名是否以英文字母开头
     */
    public static boolean check(String brand) {
        // Reads only the first char and accepts only ASCII letters, so an accented initial counts
        // as non-letter; an empty name makes charAt(0) throw and a null name throws as well.
        char c = brand.charAt(0);
        if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
            return true;
        }
        return false;
    }

    public void setData(List<BrandListBean.BrandsBean> list) {
        /**
         *数据处理
         */
        select_brands.clear();
        select_brands.addAll(list);

        // String.compareTo is case-sensitive UTF-16 order, so "Zara" sorts before "adidas" and
        // digits sort before both.
        Collections.sort(select_brands, new Comparator<BrandListBean.BrandsBean>() {
            @Override
            public int compare(BrandListBean.BrandsBean o1, BrandListBean.BrandsBean o2) {
                return o1.getName().compareTo(o2.getName());
            }
        });
        //非字母开头的品牌移到末尾
        for (int i = select_brands.size() - 1; i >= 0; i--) {
            BrandListBean.BrandsBean bb = select_brands.get(i);
            if (!check(bb.getName())) {
                select_brands.remove(i);
                select_brands.add(bb);
            }
        }
        // One entry per change of first letter, plus a single "#" at the first non-letter name;
        // e.g. Apple, Audi, BMW, 7Up gives [A, B, #]; an empty list gives no entries.
        strings = new ArrayList<>();
        boolean b = false;
        for (int i = 0; i < select_brands.size(); i++) {
            if (i == 0) {
                strings.add(select_brands.get(i).getName().substring(0, 1));
            } else {
                if (check(select_brands.get(i).getName())) {
                    if (!select_brands.get(i).getName().substring(0, 1).equals(select_brands.get(i - 1).getName().substring(0, 1))) {
                        strings.add(select_brands.get(i).getName().substring(0, 1));
                    }
                } else {
                    if (!b) {
                        strings.add("#");
                        b = true;
                    }
                }
            }
        }
        // By now select_brands has been refilled, but if the fragment is detached no views are
        // touched.
        if (getContext() == null) {
            return;
        }
        // Drops the side bar from the previous call, so only one is attached after repeated loads.
        if (sideBar != null) {
            rl_content.removeView(sideBar);
        }
        // Taps are forwarded to whichever adapter the field holds when the tap happens, which is
        // the one created at the end of this method.
        sideBar = new SideBar(getContext(), strings) {
            @Override
            public void scrollTo(String where) {
                brandListRecyclerViewAdapter.scrollToWhere(where);
            }
        };
        // 13dp per index entry, e.g. 3 entries give a bar 39dp tall, pinned to the right edge and
        // centered vertically.
        sideBar.setMinimumHeight(SmartUtil.dp2px(13) * strings.size());
        sideBar.setMinimumWidth(SmartUtil.dp2px(30));
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(SmartUtil.dp2px(30), SmartUtil.dp2px(13) * strings.size());
        rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rlp.addRule(RelativeLayout.CENTER_VERTICAL);
        rl_content.addView(sideBar, rlp);
        /**
         * recyclerview加载
         */
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        // Groups entries flagged is_top under the fixed label, letter names by their first char,
        // and all other names under "#"; positions past the end return null.
        StickyDecoration decoration = StickyDecoration.Builder
                .init(new GroupListener() {
                    @Override
                    public String getGroupName(int position) {
                        //获取组名，用于判断是否是同一组
                        if (select_brands.size() > position) {
                            if (select_brands.get(position).isIs_top()) {
                                return "我的关注";
                            } else if (check(select_brands.get(position).getName())) {
                                return select_brands.get(position).getName().substring(0, 1);

                            } else {
                                return "#";
                            }
                        } else {
                            return null;
                        }
                    }
                })
                .setGroupBackground(Color.parseColor("#ffffff"))
                .setGroupHeight(SmartUtil.dp2px(42))
                .setGroupTextColor(Color.BLACK)
                .setGroupTextSize(SmartUtil.dp2px(15))
                .setTextSideMargin(SmartUtil.dp2px(4))
                .build();
        // The layout manager and decoration are attached only when none exists yet, so repeated
        // loads never stack decorations; later decorations are built and dropped.
        if (brand_recycler.getLayoutManager() == null) {
            brand_recycler.setLayoutManager(layoutManager);
            brand_recycler.addItemDecoration(decoration);
        }
        // A new adapter replaces the old one on every call, working over the shared select_brands
        // list.
        brandListRecyclerViewAdapter = new BrandListRecyclerViewAdapter(this, select_brands, brand_recycler);
        brand_recycler.setAdapter(brandListRecyclerViewAdapter);
    }

    private void initData() {
        initDatafromInter();
    }

    private void initDatafromLocal() {

    }

    private void initDatafromInter() {
        // Token-authenticated GET for the brand list.
        OkHttpUtilHelper.getOkHttpNeedToken(getContext(), API.BRAND_LIST).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // The refresh is finished only while it is running, since a load started by the
                // EventBus has no refresh in progress.
                if (refreshLayout.getState() == RefreshState.Refreshing) {
                    refreshLayout.finishRefresh(100);
                }
                ToastUtils.showToast(getActivity(), "网络状况不佳,请重试");

            }

            @Override
            public void onResponse(String response, int id) {
                if (refreshLayout.getState() == RefreshState.Refreshing) {
                    refreshLayout.finishRefresh(100);
                }
                Gson gson = new Gson();
                brands = gson.fromJson(response, BrandListBean.class).getBrands();
                // Both lists are rebuilt for each response; follow_brands takes only entries
                // flagged as favourite.
                select_brands = new ArrayList<>();
                follow_brands = new ArrayList<>();
                for (int i = 0; i < brands.size(); i++) {
                    if (brands.get(i).isIs_favourite()) {
                        BrandListBean.BrandsBean bb = new BrandListBean.BrandsBean();
                        bb.setId(brands.get(i).getId());
                        bb.setName(brands.get(i).getName());
                        bb.setIs_favourite(true);
                        bb.setIs_top(false);
                        follow_brands.add(bb);
                    }
                }
                if (is_followed) {
                    setData(follow_brands);
                } else {
                    setData(brands);
                }
                // Stores the raw response under the endpoint constant as the key.
                SPCacheUtils.putString(getContext(), API.BRAND_LIST, response);
            }
        });


    }

    /**
     * Same side-bar rebuild as in setData, driven by the current strings.
     */
    private void setSlideBar() {
        if (sideBar != null) {
            rl_content.removeView(sideBar);
        }
        sideBar = new SideBar(getContext(), strings) {
            @Override
            public void scrollTo(String where) {
                brandListRecyclerViewAdapter.scrollToWhere(where);
            }
        };
        sideBar.setMinimumHeight(SmartUtil.dp2px(13) * strings.size());
        sideBar.setMinimumWidth(SmartUtil.dp2px(30));
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(SmartUtil.dp2px(30), SmartUtil.dp2px(13) * strings.size());
        rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rlp.addRule(RelativeLayout.CENTER_VERTICAL);
        rl_content.addView(sideBar, rlp);
    }

    /**
     * The request is sent and the local state changed without waiting; success is ignored, and on
     * failure a reload from the server replaces the local change. It needs a loaded list, because
     * brands, select_brands, follow_brands and the adapter are all used directly.
     */
    public void followBrand(BrandListBean.BrandsBean brandsBean) {
        /**
         * 对接上传服务器
         */
        StringRequest stringRequest = new StringRequest(Request.Method.POST, API.Brand_Follow(brandsBean.getId()), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getContext() != null) {
                    ToastUtils.showToast(getActivity(), "网络状况不佳,请重试");
                    initDatafromInter();
                }
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = VolleyHelper.getHeaders(getContext());

                return headers;
            }

        };
        SingleRequestQueue.getRequestQueue(getContext()).
                add(stringRequest);
        // Marks every matching id in the full list and in the shown list, so the rows redraw as
        // followed.
        for (int i = 0; i < brands.size(); i++) {
            if (brandsBean.getId().equals(brands.get(i).getId())) {
                brands.get(i).setIs_favourite(true);
            }
        }
        for (int i = 0; i < select_brands.size(); i++) {
            if (brandsBean.getId().equals(select_brands.get(i).getId())) {
                select_brands.get(i).setIs_favourite(true);
            }
        }
        // The new entry is appended unsorted; its position and index letter only take effect the
        // next time setData runs.
        BrandListBean.BrandsBean bb = new BrandListBean.BrandsBean();
        bb.setId(brandsBean.getId());
        bb.setName(brandsBean.getName());
        bb.setIs_favourite(true);
        bb.setIs_top(false);
        follow_brands.add(bb);
        brandListRecyclerViewAdapter.notifyDataSetChanged();
        visible = false;
    }

    /**
     * Mirrors followBrand: the request is sent first, the local lists are updated at once, and
     * only a failure triggers a reload.
     */
    public void cancelFollowBrand(BrandListBean.BrandsBean brandsBean) {
        /**
         * 对接上传服务器
         */
        StringRequest stringRequest = new StringRequest(Request.Method.POST, API.Brand_Unfollow(brandsBean.getId()), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getContext() != null) {
                    ToastUtils.showToast(getActivity(), "网络状况不佳,请重试");
                    initDatafromInter();
                }
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = VolleyHelper.getHeaders(getContext());

                return headers;
            }

        };
        SingleRequestQueue.getRequestQueue(getContext()).
                add(stringRequest);
        for (int i = 0; i < brands.size(); i++) {
            if (brandsBean.getId().equals(brands.get(i).getId())) {
                brands.get(i).setIs_favourite(false);
            }
        }
        // Drops the brand from the followed list; in followed mode the row stays on screen, only
        // with its flag cleared, until the next setData.
        for (int i = 0; i < follow_brands.size(); i++) {
            if (brandsBean.getId().equals(follow_brands.get(i).getId())) {
                follow_brands.remove(i);
            }

        }
        for (int i = 0; i < select_brands.size(); i++) {
            if (brandsBean.getId().equals(select_brands.get(i).getId())) {
                select_brands.get(i).setIs_favourite(false);
            }
        }
        brandListRecyclerViewAdapter.notifyDataSetChanged();
        visible = true;

    }


    private void initView() {
        brand_recycler=rootView.findViewById(R.id.brand_recycler);
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setDisableContentWhenLoading(false);
        sw_select = rootView.findViewById(R.id.sw_select);
        // A pull must reach 70% of the header height to start a refresh.
        refreshLayout.setHeaderTriggerRate(0.7f);
        rl_content = rootView.findViewById(R.id.rl_content);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroyView() {
        // Unregisters before the view is torn down, matching the register call in onCreateView.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if (!isVisible) {
            return;
        } else {
            if (!hasData) {
                // The flag is set before the rootView check, so a first visible call with no view
                // uses up the one automatic load.
                hasData = true;
                if (rootView == null) {
                    return;
                }
                // Exceptions from autoRefresh or the log upload are swallowed here.
                try {
                    if (refreshLayout != null) {
                        refreshLayout.autoRefresh(50);
                    }
                    AliLogUtils.asyncUploadLog(getContext(), "商城tab", "打开品牌列表");
                } catch (Exception e) {

                }
            }
        }
    }
}
