/*
 * A tab fragment that loads the mall feed from the server, trims and sorts its blocks, and shows
 * them in a two-column grid. A refresh (from the pull gesture, the empty placeholder or the first
 * time the tab becomes visible) goes through initDataFromInter to setData. setData parses the
 * JSON, keeps only allowed kinds and categories, reuses cached slide products until they expire,
 * filters out hidden products through checkData, and then creates or notifies the adapter.
 * Load-more calls getMoreData, which uses the position counter to fetch the next page and append
 * it to the same products list given to the adapter. EventBus events can reload the feed or remove
 * one notification message from the leading block.
 */
package com.brisatix.android.view.fragment.insideFragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brisatix.android.R;
import com.brisatix.android.adapter.MallRecyclerViewAdapter;
import com.brisatix.android.adapter.NotificationMessagesRecyclerViewAdapter;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.MallBean;
import com.brisatix.android.bean.NotificationMessagesBean;
import com.brisatix.android.bean.UninterestedProductListBean;
import com.brisatix.android.custom.ViewPagerFragment;
import com.brisatix.android.utils.AliLogUtils;
import com.brisatix.android.utils.DateUtils;
import com.brisatix.android.utils.ErrorUtils;
import com.brisatix.android.utils.GsonTypeAdapterFactory;
import com.brisatix.android.utils.SPCacheUtils;
import com.brisatix.android.utils.SingleRequestQueue;
import com.brisatix.android.utils.ToastUtils;
import com.brisatix.android.utils.VolleyHelper;
import com.brisatix.android.view.MainActivity;
import com.brisatix.android.view.fragment.homeFragment.HomePageFragment;
import com.brisatix.android.view.fragment.homeFragment.HomePageFragmentView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 商城界面
 */

public class MallFragment extends ViewPagerFragment {
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private TextView tv_notice;
    private LinearLayout ll_notice;
    private LinearLayout ll_mall_empty;
    /**
     * Vertical scroll summed since the search bar was last toggled; it is reset to 0 once it
     * passes 10 in either direction.
     */
    private int distance = 0;
    /**
     * Created by the first setData and passed to the adapter; later calls clear and refill this
     * same instance rather than replacing it.
     */
    private List<MallBean.BlocksBean> blocks;
    private MallRecyclerViewAdapter newInNewRecyclerViewAdapter;
    /**
     * Product feed for the paged block, handed to the adapter. A refresh refills it from the
     * vertical_products_paging block, and load-more appends to it.
     */
    private List<MallBean.BlocksBean.ProductsBean> products = new ArrayList<>();
    private String json;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    private boolean is_need_slide_block = true;
    /**
     * Next page number for load-more. It starts at 2 because the refresh request supplies the
     * first page. onRefresh resets it, and it is incremented only after a page with products
     * arrives.
     */
    private int position = 2;
    /**
     * Ensures the automatic first load runs only the first time the tab becomes visible.
     */
    private boolean hasData = false;
    private HomePageFragmentView homePageFragmentView;
    private LinearLayout linearLayout_notification;
    private RecyclerView recyclerView_notification_messages;
    private NotificationMessagesRecyclerViewAdapter notificationMessagesRecyclerViewAdapter;
    private String notice;
    private List<NotificationMessagesBean.DataBean.ListBean> data;
    private HeaderAndFooterWrapper mHeaderAndFooterWrapper;
    /**
     * When non-null, setData inserts it at index 0 of blocks on every reload; it is set back to
     * null once its message list is emptied.
     */
    private MallBean.BlocksBean notify_blocksBean;


    /**
     * The host fragment is used to show and hide the search bar; the string is the notice text
     * shown in the banner by setData.
     */
    public MallFragment(HomePageFragment homePageFragmentView, String s) {
        this.homePageFragmentView = homePageFragmentView;
        this.notice = s;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_mall, container, false);
        // The register call is guarded because EventBus throws if the same subscriber is
        // registered twice, which would happen if the view is recreated.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        // The views must be looked up before initListener attaches listeners to them.
        initView();
        initListener();
        return rootView;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userEventBus(String event) {
        // Only "setVip" is handled, and it reloads the first page; every other string is ignored.
        switch (event) {
            case "setVip":
                initDataFromInter();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userEventBus(NotificationMessagesBean.DataBean.ListBean event) {
        try {
            // Acts only when an adapter exists and the first block is the notify_messages block.
            // For example, an event whose ukey matches the second message removes just that
            // message and rebinds row 0.
            if (newInNewRecyclerViewAdapter != null && blocks != null && blocks.size() > 0 && blocks.get(0).getCategory().equals("notify_messages")) {
                List<NotificationMessagesBean.DataBean.ListBean> list = blocks.get(0).getNotify_data().getList();
                // The loop stops after the first match, so only one entry is removed and no index
                // is skipped after the list shifts.
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getUkey().equals(event.getUkey())) {
                        list.remove(i);
                        break;
                    }
                }
                blocks.get(0).getNotify_data().setList(list);
                if (newInNewRecyclerViewAdapter != null) {
                    newInNewRecyclerViewAdapter.notifyItemChanged(0);
                }
                // When the last message is gone, the whole block row is dropped. This happens only
                // if notify_blocksBean is set, and clearing it keeps setData from putting the
                // block back.
                if (blocks.get(0).getNotify_data().getList().size() == 0) {
                    if (notify_blocksBean != null) {
                        blocks.remove(0);
                        newInNewRecyclerViewAdapter.notifyItemRemoved(0);
                        notify_blocksBean = null;
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    private void initListener() {
        // Reloads page one and resets pagination, so the next load-more asks for page 2.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                initDataFromInter();
                position = 2;
            }


        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                getMoreData();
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


                // The threshold is checked before dy is added, so a toggle fires one callback
                // late. With dy 4, 4, 4 the distance reaches 12, and the fourth callback hides the
                // search bar, resets to 0, then adds that callback's dy.
                if (distance > 10) {
                    homePageFragmentView.setSearchGone();
                    distance = 0;
                } else if (distance < -10) {
                    homePageFragmentView.setSearchVisible();
                    distance = 0;
                }
                if (dy != 0) {
                    distance += dy;
                }
            }

            // True when the visible extent plus the scroll offset reaches the full content range,
            // meaning the list shows its bottom; a null view gives false.
            boolean isSlideToBottom(RecyclerView recyclerView) {
                if (recyclerView == null) return false;
                return recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange();
            }
        });

        ll_mall_empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the empty placeholder starts a refresh after 50 ms, which fires
                // onRefresh and so initDataFromInter.
                refreshLayout.autoRefresh(50);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // removeAllStickyEvents clears every sticky event on the default bus, not only those for
        // this fragment. The unregister call pairs with the register in onCreateView.
        EventBus.getDefault().removeAllStickyEvents();
        EventBus.getDefault().unregister(this);
    }

    private void initData() {
        initDataFromLocal();
    }

    /**
     * Expects the full mall JSON. It rebuilds the block list, applies the filters and sort,
     * refreshes the adapter, and caches the response.
     */
    public void setData(String result) {
        // The banner is shown only for a non-null, non-empty notice.
        if (notice != null) {
            if (!notice.equals("")) {
                ll_notice.setVisibility(View.VISIBLE);
                tv_notice.setText("" + notice);
            } else {
                ll_notice.setVisibility(View.GONE);
            }
        } else {
            ll_notice.setVisibility(View.GONE);
        }
        // The full response is parsed with the custom type adapter factory; getMoreData uses a
        // plain Gson instead.
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapterFactory(new GsonTypeAdapterFactory());
        Gson gson = gsonBuilder.create();
        MallBean mallBean = gson.fromJson(result, MallBean.class);
        if (blocks != null) {
            blocks.clear();
            blocks.addAll(mallBean.getBlocks());
        } else {
            blocks = mallBean.getBlocks();
        }
        // The notification block goes in at the front before the filters below run.
        if (notify_blocksBean != null) {
            blocks.add(0, notify_blocksBean);
        }
        // Iterates backwards so that removing an item doesn't shift indices not yet visited.
        // Blocks with a null kind are kept; any other kind besides mall, auction and preorder is
        // dropped.
        for (int i = blocks.size() - 1; i >= 0; i--) {
            if (blocks.get(i).getKind() != null) {
                switch (blocks.get(i).getKind()) {
                    case "mall":
                    case "auction":
                    case "preorder":
                        break;
                    default:
                        blocks.remove(i);
                        break;
                }
            }
        }
        // A second backward pass keeps only the listed categories. Each remaining block must have
        // a non-null category, because a switch on a null String throws NullPointerException.
        for (int i = blocks.size() - 1; i >= 0; i--) {
            switch (blocks.get(i).getCategory()) {
                case "ad":
                    break;
                case "multi_touch_ad":
                    break;
                case "presell_vertical_products":
                    break;
                case "carousel_group":
                    break;
                // Keeps slide products stable between updates. If the cached block's
                // next_update_at is before now, the fresh block overwrites the cache; otherwise
                // the fresh block takes the cached products. For example, cached 1000 with now 900
                // keeps the cached products.
                case "slide_products":
                    if (getContext() != null) {
                        String slideProducts = SPCacheUtils.getString(getContext(), "SlideProducts", "");
                        if (!slideProducts.equals("")) {
                            MallBean.BlocksBean blocksBean = new Gson().fromJson(slideProducts, MallBean.BlocksBean.class);
                            if (blocksBean.getNext_update_at() < DateUtils.getTime_Now()) {
                                String s = new Gson().toJson(blocks.get(i));
                                SPCacheUtils.putString(getContext(), "SlideProducts", s);
                            } else {
                                blocks.get(i).setProducts(blocksBean.getProducts());
                            }
                        } else {
                            String s = new Gson().toJson(blocks.get(i));
                            SPCacheUtils.putString(getContext(), "SlideProducts", s);
                        }
                    }
                    break;
                // Copies the paging block's products into the shared list. If no such block is
                // present, products keeps its previous contents.
                case "vertical_products_paging":
                    products.clear();
                    products.addAll(blocks.get(i).getProducts());
                    break;
                case "vertical_products_v2":
                    break;
                case "look_on_products":
                    break;
                case "brand_new_arrival":
                    break;
                default:
                    blocks.remove(i);
                    break;
            }
        }
        // Sorts ascending by each block's position field, so server order is replaced by position
        // order.
        Collections.sort(blocks, new Comparator<MallBean.BlocksBean>() {
            @Override
            public int compare(MallBean.BlocksBean b1, MallBean.BlocksBean b2) {
                return b1.getPosition() - b2.getPosition();
            }
        });
        // Hidden products are filtered only from the shared products list, not from other blocks'
        // own product lists.
        checkData(products);
        recyclerView.setHasFixedSize(true);
        // The first call builds the adapter from blocks and products; later calls notify it
        // because the same list instances were mutated.
        if (newInNewRecyclerViewAdapter != null) {
            newInNewRecyclerViewAdapter.notifyDataSetChanged();
        } else {
            newInNewRecyclerViewAdapter = new MallRecyclerViewAdapter(getActivity(), recyclerView, blocks, products, homePageFragmentView);
            recyclerView.setAdapter(newInNewRecyclerViewAdapter);
        }
        // A new two-column grid is set on every call. Items with view type 100 take one column, so
        // two fit per row; every other type spans both columns.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2, RecyclerView.VERTICAL, false);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (recyclerView.getAdapter().getItemViewType(position) == 100) {
                    return 1;
                } else {
                    return 2;
                }
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        // The raw response is cached under the API.Product_Mall key; getContext must not be null
        // here.
        json = result;
        SPCacheUtils.putString(getContext(), API.Product_Mall, result);
    }

    private void initDataFromInter() {
        // Returns early when the fragment is detached, since the request and its callbacks need a
        // context.
        if (getActivity() == null) {
            return;
        }
        if (getContext() != null) {
            String slideProducts = SPCacheUtils.getString(getContext(), "SlideProducts", "");
            if (!slideProducts.equals("")) {
                MallBean.BlocksBean blocksBean = new Gson().fromJson(slideProducts, MallBean.BlocksBean.class);
                if (blocksBean.getNext_update_at() < DateUtils.getTime_Now()) {
                    is_need_slide_block = true;
                } else {
                    is_need_slide_block = false;
                }
            } else {
                is_need_slide_block = true;
            }
        } else {
            is_need_slide_block = true;
        }
        // Requests the first page with mall_version=v3. On success the empty placeholder is
        // hidden. On error the placeholder is shown only if no adapter was ever built, so earlier
        // content stays visible.
        SingleRequestQueue.getRequestQueue(getContext()).add(new StringRequest(Request.Method.GET, API.Product_Mall + "?mall_version=v3", new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                refreshLayout.finishRefresh(100);
                setData(result);
                ll_mall_empty.setVisibility(View.GONE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                refreshLayout.finishRefresh(100);
                if (newInNewRecyclerViewAdapter == null) {
                    ll_mall_empty.setVisibility(View.VISIBLE);
                }
                ToastUtils.showToast(getActivity(), ErrorUtils.getErrorMessage(error));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = VolleyHelper.getHeaders(getContext());
                // The shared headers are extended with a Platform value built from the app version
                // code; the load-more request does not add this header.
                headers.put("Platform", "android-" + MainActivity.versionCode);
                return headers;
            }
        });

    }

    ////////////////////////////过滤屏蔽的商品////////////////////////////////
    private void checkData(List<MallBean.BlocksBean.ProductsBean> products) {
        try {
            String dataString = SPCacheUtils.getString(Objects.requireNonNull(getContext()), "UninterestedProducts", "");
            if (!dataString.equals("")) {
                UninterestedProductListBean cacheData = new Gson().fromJson(dataString, UninterestedProductListBean.class);
                List<MallBean.BlocksBean.ProductsBean> productsBeans = cacheData.getProduct_ids();
                for (int i = productsBeans.size() - 1; i >= 0; i--) {
                    if (productsBeans.get(i).getFailure_time() <= DateUtils.getTime_Now() - 30 * 60) {
                        productsBeans.remove(i);
                    }
                }
                // The given list is filtered into a new list and then refilled, so the caller's
                // own instance changes. This matters for the products list held by the adapter.
                final List<MallBean.BlocksBean.ProductsBean> list = products.stream().filter(c -> !productsBeans.contains(c)).collect(Collectors.toList());
                products.clear();
                products.addAll(list);
                SPCacheUtils.putString(getContext(), "UninterestedProducts", new Gson().toJson(cacheData));
            }
        } catch (Exception e) {

        }
    }

    private void getMoreData() {
        // Requests page position, 15 per page, with carousel=true; only the first block of the
        // response is used.
        SingleRequestQueue.getRequestQueue(getContext()).add(new StringRequest(Request.Method.GET, API.Product_Mall + "?mall_version=v3&carousel=true&per_page=15&page=" + position, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                if (refreshLayout != null) {
                    refreshLayout.finishLoadMore(200);
                }
                Gson gson = new Gson();
                MallBean mallBean = gson.fromJson(result, MallBean.class);
                // Appends only if an adapter exists and the first block has products. Otherwise
                // position stays the same, so the next load-more asks for the same page again.
                if (newInNewRecyclerViewAdapter != null) {
                    if (products != null) {
                        if (mallBean != null) {
                            if (mallBean.getBlocks() != null && mallBean.getBlocks().size() > 0) {
                                if (mallBean.getBlocks().get(0).getProducts() != null) {
                                    List<MallBean.BlocksBean.ProductsBean> moreProducts = mallBean.getBlocks().get(0).getProducts();
                                    // The new page is filtered before it is appended, so hidden
                                    // products never reach the shared list.
                                    checkData(moreProducts);
                                    products.addAll(moreProducts);
                                    newInNewRecyclerViewAdapter.notifyDataSetChanged();
                                    position++;
                                }
                            }
                        }
                    }
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (refreshLayout != null) {
                    refreshLayout.finishLoadMore(200);
                }
                String errorMessage = ErrorUtils.getErrorMessage(error);
                if (getContext() != null) {
                    ToastUtils.showToast(getContext(), errorMessage);
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = VolleyHelper.getHeaders(getContext());
                return headers;
            }
        });
    }

    /**
     * Loading always goes to the network; there is no separate local path here.
     */
    private void initDataFromLocal() {
        initDataFromInter();
    }

    private void initView() {
        recyclerView = rootView.findViewById(R.id.recyclerView);
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        tv_notice = rootView.findViewById(R.id.tv_notice);
        ll_notice = rootView.findViewById(R.id.ll_notice);
        ll_mall_empty = rootView.findViewById(R.id.ll_mall_empty);
        refreshLayout.setEnableOverScrollBounce(false);

        // The notification header is inflated with no parent and given a horizontal list layout.
        linearLayout_notification = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.recycler_notification, null, false);
        recyclerView_notification_messages = linearLayout_notification.findViewById(R.id.recyclerView_notification_messages);
        recyclerView_notification_messages.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        if (getContext() != null) {
            String slideProducts = SPCacheUtils.getString(getContext(), "SlideProducts", "");
            if (!slideProducts.equals("")) {
                MallBean.BlocksBean blocksBean = new Gson().fromJson(slideProducts, MallBean.BlocksBean.class);
                if (blocksBean.getNext_update_at() > DateUtils.getTime_Now()) {
                    is_need_slide_block = true;
                } else {
                    is_need_slide_block = false;
                }
            } else {
                is_need_slide_block = true;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume shows the search bar again and resets the scroll sum, so scroll from before
        // the pause can't trigger a toggle.
        homePageFragmentView.setSearchVisible();
        distance = 0;
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // The first time the tab is visible, a refresh starts after 50 ms and an open event is
        // logged; later visibility changes do nothing because hasData is already true.
        if (isVisible && !hasData) {
            hasData = true;
            if (refreshLayout != null) {
                refreshLayout.autoRefresh(50);
                AliLogUtils.asyncUploadLog(getContext(), "商城tab", "打开商城首页");

            }
        }
    }
}
