/*
 * Shows the mall feed: a pull-to-refresh list of blocks loaded from the mall endpoint, plus a
 * notice bar and an empty view for a failed first load. onCreateView registers on the default
 * EventBus, finds views, starts the load and sets listeners; a pull, a tap on the empty view or a
 * "setVip" string event all send the same request again. Each response is parsed into MallBean,
 * blocks of unlisted categories are dropped, and a new MallRecyclerViewAdapter replaces the old
 * one. Scroll distance is summed to tell the HomePageFragmentView owner when to hide or show its
 * search bar, and onResume resets it to visible.
 */
package com.brisatix.android.view.fragment.insideFragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brisatix.android.R;
import com.brisatix.android.adapter.MallRecyclerViewAdapter;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.MallBean;
import com.brisatix.android.utils.ErrorUtils;
import com.brisatix.android.utils.SingleRequestQueue;
import com.brisatix.android.utils.ToastUtils;
import com.brisatix.android.utils.VolleyHelper;
import com.brisatix.android.view.fragment.homeFragment.HomePageFragment;
import com.brisatix.android.view.fragment.homeFragment.HomePageFragmentView;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityCenterFragment extends Fragment {
    private View view;

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private MallRecyclerViewAdapter newInNewRecyclerViewAdapter;
    /**
     * Sum of dy in the direction that would change the search bar's state; compared against 10
     * pixels either way and reset to 0 after each change.
     */
    private int distance = 0;
    /**
     * Whether the owner was last told to show the search bar; it decides which sign of dy is added
     * to distance.
     */
    private boolean visible = true;
    private HomePageFragmentView homePageFragmentView;
    private LinearLayout ll_mall_empty;
    private TextView tv_notice;
    private LinearLayout ll_notice;
    private String notice;

    /**
     * The owner is called on every scroll and in onResume, so it must not be null.
     */
    public ActivityCenterFragment(HomePageFragment homePageFragment) {
        this.homePageFragmentView = homePageFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_mall, container, false);
        // Paired with the unregister in onDestroy; userEventBus is only delivered between the two.
        EventBus.getDefault().register(this);
        initView();
        initData();
        initListener();
        return view;
    }

    /**
     * Delivered on the main thread because initData ends up touching views; any string other than
     * "setVip" is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userEventBus(String msg) {
        if (msg.equals("setVip")) {
            initData();
        }
    }

    private void initListener() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                //刷新列表
                initData();
            }
        });
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The checks use the distance from earlier callbacks. For example, while visible,
                // dy values of 4, 4 and 4 bring distance to 12; the next callback sees 12 > 10,
                // hides the search bar and resets distance to 0.
                if (distance > 10 && visible) {
                    visible = false;
                    homePageFragmentView.setSearchGone();
                    distance = 0;
                } else if (distance < -10 && !visible) {
                    visible = true;
                    homePageFragmentView.setSearchVisible();
                    distance = 0;
                }
                // A dy against the pending change is ignored rather than subtracted, so a short
                // scroll back does not cancel the distance already summed.
                if ((visible && dy > 0) || (!visible && dy < 0))
                    distance += dy;
                // Reaching the bottom always brings the search bar back and clears the summed
                // distance.
                if (isSlideToBottom(recyclerView)) {
                    visible = true;
                    homePageFragmentView.setSearchVisible();
                    distance = 0;
                }
            }

            // The visible extent plus the offset reaching the full range means the last pixel is
            // on screen; this also holds when the content is shorter than the list.
            boolean isSlideToBottom(RecyclerView recyclerView) {
                if (recyclerView == null) return false;
                if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset()
                        >= recyclerView.computeVerticalScrollRange())
                    return true;
                return false;
            }
        });
        ll_mall_empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // autoRefresh starts the refresh animation and fires the refresh listener, which
                // calls initData.
                refreshLayout.autoRefresh();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears every sticky event on the default bus, including ones other subscribers may still
        // need, before unregistering.
        EventBus.getDefault().removeAllStickyEvents();
        EventBus.getDefault().unregister(this);
    }

    public void setData(String response) {
        // The notice bar is shown only for a non-null, non-empty notice; otherwise it is hidden.
        if (notice != null){
            if (!notice.equals("")){
                ll_notice.setVisibility(View.VISIBLE);
                tv_notice.setText(notice+"");
            }else {
                ll_notice.setVisibility(View.GONE);
            }
        }else {
            ll_notice.setVisibility(View.GONE);
        }
        // Blocks are filtered in the parsed list itself, and that same list is handed to the
        // adapter.
        MallBean mall = new Gson().fromJson(response, MallBean.class);
        List<MallBean.BlocksBean> blocks = mall.getBlocks();
        // Walking backwards keeps remove(i) from shifting entries not yet checked. For example,
        // [ad, x, vip] keeps index 2, removes index 1, giving [ad, vip], then keeps index 0.
        for (int i = blocks.size() - 1; i >= 0; i--) {
            switch (blocks.get(i).getCategory()) {
                case "vertical_products":
                case "auctions":
                case "ad":
                case "icon_group":
                case "horizontal_products":
                case "carousel_group":
                case "feature_group":
                case "vip":
                case "vip_op":
                case "presell_vertical_products":
                    break;
                default:
                    blocks.remove(i);
                    break;
            }
        }
        // The old adapter is told to drop its list before a new adapter replaces it.
        if (newInNewRecyclerViewAdapter != null) {
            newInNewRecyclerViewAdapter.removeList();
        }
        newInNewRecyclerViewAdapter = new MallRecyclerViewAdapter(getActivity(), recyclerView, blocks, new ArrayList<>(), homePageFragmentView);
        recyclerView.setAdapter(newInNewRecyclerViewAdapter);
        // A fresh vertical LinearLayoutManager is set on every response, after the adapter.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
    }

    private void initData() {
        // Without an activity the request is skipped, since the headers and the callbacks need it.
        if (getActivity() == null) return;
        String version = "v1";
        // The query always asks for mall version v1 with the carousel included.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, API.Product_Mall + "?mall_version=" + version + "&carousel=true", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The refresh is finished on both the success and error paths, with a 100 ms
                // delay, so the spinner never stays on.
                refreshLayout.finishRefresh(100);
                setData(response);
                ll_mall_empty.setVisibility(View.GONE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                refreshLayout.finishRefresh(100);
                // The empty view appears only if nothing has ever loaded; on a later failure the
                // old content stays in place and only a toast is shown.
                if (newInNewRecyclerViewAdapter == null) {
                    ll_mall_empty.setVisibility(View.VISIBLE);
                }
                ToastUtils.showToast(getActivity(), ErrorUtils.getErrorMessage(error));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(getActivity());
            }
        };
        SingleRequestQueue.getRequestQueue(getContext()).add(stringRequest);
    }


    private void initView() {
        recyclerView = view.findViewById(R.id.recyclerView);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        tv_notice = view.findViewById(R.id.tv_notice);
        ll_notice = view.findViewById(R.id.ll_notice);
        ll_mall_empty = view.findViewById(R.id.ll_mall_empty);
        refreshLayout.setEnableOverScrollBounce(false);
        // The loading image's background is cast to AnimationDrawable and started when the view is
        // built.
        AnimationDrawable animationDrawable = (AnimationDrawable) ((ImageView) view.findViewById(R.id.ic_loading)).getBackground();
        animationDrawable.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to this screen resets the scroll state and shows the search bar, so an earlier
        // hide does not carry over.
        visible = true;
        homePageFragmentView.setSearchVisible();
        distance = 0;
    }

}
