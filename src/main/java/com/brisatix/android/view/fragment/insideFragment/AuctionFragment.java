/*
 * Shows auctions fetched over HTTP in a two-column grid, with pull-to-refresh, and hides or shows
 * the host page's search bar as the list scrolls. onCreateView binds the views, starts the first
 * request and then attaches the listeners. initData is the single loading path: the first load, a
 * pull-to-refresh and updateData all call it, and every response or error ends the refresh
 * animation. Each successful response rebuilds the list and a new adapter from scratch. The scroll
 * listener is the only code that reads or writes distance and visible.
 */
package com.brisatix.android.view.fragment.insideFragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brisatix.android.R;
import com.brisatix.android.adapter.AuctionRecyclerViewAdapter;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.AuctionBean;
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

public class AuctionFragment extends Fragment {

    private View view;
    private LinearLayout ll_auction_empty;

    /**
     * Sums dy only in the direction that would flip the search bar's state, and is reset to 0
     * after each flip.
     */
    private int distance = 0;
    /**
     * Whether this fragment last told the host to show the search bar; it starts true.
     */
    private boolean visible = true;

    /**
     * Host page that receives setSearchGone and setSearchVisible calls from the scroll listener.
     */
    private HomePageFragmentView homePageFragmentView;

    private SmartRefreshLayout refreshLayout;

    private RecyclerView recycler_auction;
    private AuctionRecyclerViewAdapter auctionRecyclerViewAdapter;

    public AuctionFragment(HomePageFragment homePageFragment) {
        super();
        this.homePageFragmentView = homePageFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view must exist before initView looks up its children, and initView must run before
        // initData and initListener because both use refreshLayout and recycler_auction.
        view = inflater.inflate(R.layout.fragment_auction, container, false);
        initView();
        initData();
        initListener();
        return view;
    }

    private void initListener() {

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                initData();
            }
        });

        // Hides the search bar after scrolling down and shows it again after scrolling up or reaching the bottom
        recycler_auction.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The check uses distance from earlier callbacks, so hiding lags one event: while
                // visible, dy of 6, 6, 6 gives distance 0, then 6, then 12, and only the third
                // call sees 12 > 10 and hides the bar.
                if (distance > 10 && visible) {
                    visible = false;
                    homePageFragmentView.setSearchGone();
                    distance = 0;
                } else if (distance < -10 && !visible) {
                    visible = true;
                    homePageFragmentView.setSearchVisible();
                    distance = 0;
                }
                // Scrolling up while visible, or down while hidden, adds nothing, so small
                // reversals do not cancel progress toward a flip.
                if ((visible && dy > 0) || (!visible && dy < 0)) {
                    distance += dy;
                }
                // Reaching the end of the content always shows the bar and clears the counter,
                // even right after a hide.
                if (isSlideToBottom(recyclerView)) {
                    visible = true;
                    homePageFragmentView.setSearchVisible();
                    distance = 0;
                }
            }

            protected boolean isSlideToBottom(RecyclerView recyclerView) {
                if (recyclerView == null) return false;
                // Extent plus offset at or above the range means the bottom edge of the viewport
                // has reached the end of the content.
                if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset()
                        >= recyclerView.computeVerticalScrollRange())
                    return true;
                return false;
            }

        });

    }

    private void initData() {

        StringRequest stringRequest = new StringRequest(Request.Method.GET, API.Auction_Index, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Ends the pull-to-refresh animation 100 ms later, on success as on error.
                refreshLayout.finishRefresh(100);
                setData(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                refreshLayout.finishRefresh(100);
                // Any exception raised while building or showing the error message is dropped, so
                // a failed request never throws out of this listener.
                try {
                    String message = ErrorUtils.getErrorMessage(error);
                    ToastUtils.showToast(getContext(), message);
                } catch (Exception exception) {

                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Each request sends the headers built by VolleyHelper for the current context.
                return VolleyHelper.getHeaders(getContext());
            }
        };

        // Requests go through the shared queue from SingleRequestQueue instead of a queue made per
        // fragment.
        SingleRequestQueue.getRequestQueue(getContext()).add(stringRequest);

    }

    private void setData(String response) {

        AuctionBean auctionBean = new Gson().fromJson(response, AuctionBean.class);

        List<AuctionBean.AuctionListBean> starting_auctions = auctionBean.getStarting_auctions();
        List<AuctionBean.AuctionListBean> presale_auctions = auctionBean.getPresale_auctions();

        // Flattens both groups into one list, each group after a header marker. For example, 2
        // starting and 1 presale auction give positions 4, 1, 1, 5, 2.
        List<AuctionBean.AuctionListBean> allList = new ArrayList<>();

        if (starting_auctions.size() > 0) {
            AuctionBean.AuctionListBean auctionListBean = new AuctionBean.AuctionListBean();
            auctionListBean.setPosition(4);
            allList.add(auctionListBean);
        }

        for (int i = 0; i < starting_auctions.size(); i++) {
            AuctionBean.AuctionListBean auctionListBean = starting_auctions.get(i);
            auctionListBean.setPosition(1);
            allList.add(auctionListBean);
        }

        if (presale_auctions.size() > 0) {
            AuctionBean.AuctionListBean auctionListBean = new AuctionBean.AuctionListBean();
            auctionListBean.setPosition(5);
            allList.add(auctionListBean);
        }

        for (int i = 0; i < presale_auctions.size(); i++) {
            AuctionBean.AuctionListBean auctionListBean = presale_auctions.get(i);
            auctionListBean.setPosition(2);
            allList.add(auctionListBean);
        }

        // The empty view shows only when both groups are empty, since a header is added only for a
        // group that has items.
        if (allList.isEmpty()) {
            ll_auction_empty.setVisibility(View.VISIBLE);
        } else {
            ll_auction_empty.setVisibility(View.GONE);
        }

        // The old adapter's removeList runs before a new adapter replaces it on every reload.
        if (auctionRecyclerViewAdapter != null) {
            auctionRecyclerViewAdapter.removeList();
            auctionRecyclerViewAdapter = null;
        }

        auctionRecyclerViewAdapter = new AuctionRecyclerViewAdapter(this, getContext(), allList, recycler_auction);

        recycler_auction.setHasFixedSize(true);

        recycler_auction.setAdapter(auctionRecyclerViewAdapter);

        // The grid has two columns, so each ordinary item fills half the width.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 2);

        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Items of view type 4, 5 or 6 span both columns, and every other type takes one
                // column.
                int itemViewType = recycler_auction.getAdapter().getItemViewType(position);
                if (itemViewType == 4 || itemViewType == 5 || itemViewType == 6)
                    return 2;
                return 1;
            }
        });

        recycler_auction.setLayoutManager(manager);

    }

    /**
     * Lets other code reload the auctions through the same request path as a pull-to-refresh.
     */
    public void updateData() {
        initData();
    }

    private void initView() {

        ll_auction_empty = view.findViewById(R.id.ll_auction_empty);

        refreshLayout = view.findViewById(R.id.refreshLayout);

        recycler_auction = view.findViewById(R.id.recycler_auction);

        // Turns off the bounce effect when the list is scrolled past its ends.
        refreshLayout.setEnableOverScrollBounce(false);

        // The cast needs the iv_loading background to be an AnimationDrawable, and its animation
        // starts once when the view is built.
        ImageView imageView = view.findViewById(R.id.iv_loading);
        ((AnimationDrawable) (imageView.getBackground())).start();

        refreshLayout.setEnableLoadMoreWhenContentNotFull(true);

    }

}
