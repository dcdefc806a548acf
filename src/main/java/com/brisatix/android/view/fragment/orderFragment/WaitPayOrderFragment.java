/*
 * Loads a paged list of unpaid orders from the server with Volley, or of discarded orders when the
 * status argument is "discard_list", and shows it with pull-to-refresh and load-more. onCreateView
 * picks the endpoint, and initView wires the SmartRefreshLayout listeners. The first load starts
 * only when the page becomes visible: setUserVisibleHint calls autoRefresh, which fires onRefresh
 * and so initData. initData fetches page 1, replaces the adapter and sets position to 2, while
 * toLoadMore fetches page position, appends to the shared list and advances position only when
 * that page returned items.
 */
package com.brisatix.android.view.fragment.orderFragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brisatix.android.R;
import com.brisatix.android.adapter.WaitPayRecyclerViewAdapter;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.WaitPayBean;
import com.brisatix.android.utils.ErrorUtils;
import com.brisatix.android.utils.SingleRequestQueue;
import com.brisatix.android.utils.ToastUtils;
import com.brisatix.android.utils.VolleyHelper;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;
import java.util.Map;

/**
 * 待付款
 */
public class WaitPayOrderFragment extends Fragment {

    private View view;
    private RecyclerView recyclerView;
    private SmartRefreshLayout smartRefreshLayout;
    private WaitPayRecyclerViewAdapter waitPayRecyclerViewAdapter;
    /**
     * Backing list of the adapter; toLoadMore appends to it in place, so it must stay the same
     * instance that initData handed to the adapter.
     */
    private List<WaitPayBean.ListBean> list;
    private String url;
    /**
     * Next page to ask for on load-more. After a refresh it is 2; a load-more that returns 10
     * items makes it 3, while an empty page leaves it at 2, so the next pull asks for page 2
     * again.
     */
    private int position = 1;
    private String status;

    public static WaitPayOrderFragment newInstance(String status) {
        WaitPayOrderFragment fragment = new WaitPayOrderFragment();
        Bundle bundle = new Bundle();
        bundle.putString("status", status);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_all_order, container, false);

        Bundle bundle = getArguments();
        if (null != bundle) {
            status = bundle.getString("status");
            // "discard_list" selects the cancelled-order endpoint and any other status the
            // wait-pay list; initData repeats the same check to choose the adapter flag, so the
            // two checks must agree.
            if (status.equals("discard_list")) {
                url = API.Order_Wait_Pay_Cancel_List;
            }else {
                url = API.Order_Wait_Pay_List;
            }
        }

        // No request is sent here; the first load is started from setUserVisibleHint once the page
        // is shown.
        initView();

        return view;
    }

    private void initListener() {
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                initData();
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Before the first successful refresh there is no adapter and no list to append
                // to, so the spinner is just closed after 300 ms.
                if (waitPayRecyclerViewAdapter == null) {
                    refreshLayout.finishLoadMore(300);
                } else {
                    toLoadMore();
                }
            }
        });
    }

    private void initData() {

        if (null == getContext()) {
            return;
        }

        RequestQueue mQueue = SingleRequestQueue.getRequestQueue(getContext());
        //通过重写getHeaders方法添加请求头
        StringRequest request = new StringRequest(Request.Method.GET, url + "?page=1",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // finishRefresh runs first inside the try, so the header spinner stops
                            // even if parsing fails; if the view is gone and the field is null,
                            // the exception ends the handler before the list is touched.
                            smartRefreshLayout.finishRefresh(0);

                            Gson gson = new Gson();

                            WaitPayBean waitPayBean = gson.fromJson(response, WaitPayBean.class);

                            recyclerView.setHasFixedSize(true);

                            list = waitPayBean.getList();

                            // The third adapter argument is true only for "discard_list", which
                            // matches the endpoint chosen in onCreateView.
                            if (status.equals("discard_list")) {
                                waitPayRecyclerViewAdapter = new WaitPayRecyclerViewAdapter(getContext(), list, true);
                            }
                            else {
                                waitPayRecyclerViewAdapter = new WaitPayRecyclerViewAdapter(getContext(), list, false);
                            }
                            // Each refresh installs a new adapter, so items appended by earlier
                            // load-mores are dropped.
                            recyclerView.setAdapter(waitPayRecyclerViewAdapter);

                            // Page 1 is now shown, so the next load-more asks for page 2.
                            position = 2;
                        } catch (Exception e) {

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (null != smartRefreshLayout) {
                    smartRefreshLayout.finishRefresh(0);
                }
                ToastUtils.showToast(getActivity(), ErrorUtils.getErrorMessage(error));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(getContext());
            }
        };
        //将创建的请求添加到请求队列当中，让这个请求去处理
        mQueue.add(request);
    }

    private void toLoadMore() {
        if (null == getContext()) {
            return;
        }

        RequestQueue mQueue = SingleRequestQueue.getRequestQueue(getContext());

        // The page number is read when the request is built, not when the reply arrives.
        StringRequest request = new StringRequest(Request.Method.GET, url + "?page=" + position,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (null != smartRefreshLayout) {
                            smartRefreshLayout.finishLoadMore(300);
                        }
                        // Items are appended only after a refresh has created the adapter, and
                        // then the whole data set is redrawn; an empty page is treated as the end
                        // and leaves position unchanged.
                        if (waitPayRecyclerViewAdapter != null) {
                            Gson gson = new Gson();

                            WaitPayBean waitPayBean = gson.fromJson(response, WaitPayBean.class);
                            list.addAll(waitPayBean.getList());
                            waitPayRecyclerViewAdapter.notifyDataSetChanged();
                            if (waitPayBean.getList().size() > 0) {
                                position = position + 1;
                            }

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (null != smartRefreshLayout) {
                    smartRefreshLayout.finishLoadMore(300);
                }

                ToastUtils.showToast(getActivity(), ErrorUtils.getErrorMessage(error));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(getContext());
            }
        };
        //将创建的请求添加到请求队列当中，让这个请求去处理
        mQueue.add(request);

    }

    private void initView() {
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        smartRefreshLayout = view.findViewById(R.id.smartRefreshLayout);
        smartRefreshLayout.setEnableOverScrollBounce(false);//是否启用越界回弹
        // With 0.7, the refresh is triggered after the header has been pulled to 70% of its
        // height.
        smartRefreshLayout.setHeaderTriggerRate(0.7f);

        // initListener needs smartRefreshLayout, so it runs after that field is assigned.
        initListener();
    }

    /**
     * Set when the first auto refresh starts, not when data arrives. Later visibility changes
     * therefore do not reload until onDestroyView clears it for a new view.
     */
    private boolean hasData = false;
    /**
     * Retries the first auto refresh when setUserVisibleHint ran before the view existed. If the
     * view is still missing when the message arrives, it does nothing and hasData stays false, so
     * the next visibility change tries again.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (null != smartRefreshLayout) {
                hasData = true;
                // autoRefresh animates the header and calls the onRefresh listener, which runs
                // initData.
                smartRefreshLayout.autoRefresh();
            }
        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Only the page being shown starts a load; pages the pager keeps off screen stay empty
        // until they are selected.
        if (isVisibleToUser) {
            if (!hasData) {

                if (null != smartRefreshLayout) {
                    hasData = true;
                    smartRefreshLayout.autoRefresh();
                } else {
                    // The view has not been built yet, so a single retry is scheduled 200 ms later
                    // through handler.
                    handler.sendEmptyMessageDelayed(1, 200);
                }

            }
        }
    }

    /**
     * The pager builds a page's view again for the same instance (OrderActivity sets its adapter
     * again when the pre-sale tab comes in), so the new view loads again once it is shown.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        hasData = false;
        // A null layout tells the pending handler message and the null-checking network callbacks
        // that this view is gone.
        smartRefreshLayout = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
