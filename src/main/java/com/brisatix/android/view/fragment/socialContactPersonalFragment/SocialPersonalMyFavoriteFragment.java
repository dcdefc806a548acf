/*
 * Shows a paged three-column grid of community posts, requested with type=my_follow for the user
 * passed to newInstance, inside a SmartRefreshLayout. Nothing loads at creation. The first time
 * the page becomes visible, autoRefresh fires the refresh listener, which calls initData for page
 * 1, and load-more calls getMoreData for page i. Both requests run only while SPCacheUtils reports
 * a login and send the headers from VolleyHelper. initData replaces the shared list and adapter
 * and resets i, and getMoreData appends to that same list, so paging needs a successful refresh
 * first. The empty layout is shown when page 1 is missing, empty or fails.
 */
package com.brisatix.android.view.fragment.socialContactPersonalFragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brisatix.android.R;
import com.brisatix.android.adapter.soicalAdapter.SocialMyPostRecyclerViewAdapter;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.SocialMyPublishListBean;
import com.brisatix.android.custom.ViewPagerFragment;
import com.brisatix.android.utils.ErrorUtils;
import com.brisatix.android.utils.SPCacheUtils;
import com.brisatix.android.utils.SingleRequestQueue;
import com.brisatix.android.utils.ToastUtils;
import com.brisatix.android.utils.VolleyHelper;
import com.brisatix.android.view.activity.social.SocialPostDetailActivity;
import com.brisatix.android.view.activity.social.SocialPostImagesActivity;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;
import java.util.Map;

public class SocialPersonalMyFavoriteFragment extends ViewPagerFragment {
    /**
     * Mirrors whether the empty layout is shown; set by showEmpty and InvisibleEmpty.
     */
    private boolean isEmpty = false;
    private TextView tv_empty_text;
    private TextView tv_empty_create;
    private RelativeLayout rl_Empty;
    private RecyclerView recyclerView;
    private SocialMyPostRecyclerViewAdapter socialMyPostRecyclerViewAdapter;
    /**
     * Backing list shared with the adapter; load-more appends into it in place.
     */
    private List<SocialMyPublishListBean.ListBean> list;
    private SmartRefreshLayout refreshLayout;
    /**
     * Base query without paging; page and per_page are appended per request.
     */
    private String url;
    /**
     * Next page to request. A refresh sets it to 1, then to 2 when page 1 had items, and each
     * non-empty load-more adds one, so after two loaded pages it is 3.
     */
    private int i=1;
    private String user_id;

    public SocialPersonalMyFavoriteFragment(){
    }

    /**
     * user_id travels in the arguments, so it is read back in onCreateView rather than held in a
     * field set by the factory.
     */
    public static SocialPersonalMyFavoriteFragment newInstance(String user_id){
        SocialPersonalMyFavoriteFragment fragment = new SocialPersonalMyFavoriteFragment();
        Bundle args = new Bundle();
        args.putString("user_id",user_id);
        fragment.setArguments(args);
        return fragment;

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //1.用于初始化View
        rootView = inflater.inflate(R.layout.fragment_social_my_post,container,false);
        // With no arguments user_id stays null, and string concatenation then puts the text "null"
        // into the url as the user id.
        Bundle bundle = getArguments();
        if (bundle != null){
            user_id = bundle.getString("user_id");
        }
        this.url = API.Community_Show_List+"?type=my_follow&user_id="+user_id;
        initView();
        initListener();
        return rootView;
    }



    private void initListener() {
        //1.用于监听事件
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A pull-down reloads from page 1 and replaces the grid.
                initData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                getMoreData();
            }
        });
    }

    private void initData() {
        //1.用于初始化数据

        if(SPCacheUtils.getIsLogin(getActivity())){
            // Page 1 with 20 items per page; both the success and error paths close the refresh
            // indicator.
            SingleRequestQueue.getRequestQueue(getContext()).add(new StringRequest(
                    Request.Method.GET,
                    url+"&"+"page="+1+"&"+"per_page="+20,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            refreshLayout.finishRefresh(50);
                            // Paging restarts before parsing, so a refresh always begins again
                            // from page 1 even if load-more had moved i on.
                            i=1;
                            SocialMyPublishListBean socialMyPublishListBean = new Gson().fromJson(response, SocialMyPublishListBean.class);
                            list = socialMyPublishListBean.getList();

                            // list is now null, so getMoreData appends nothing until a later
                            // refresh returns a list.
                            if (list == null){
                                showEmpty();
                                return;
                            }

                            // A new adapter is built on every refresh over the new list, and its
                            // two callbacks open post creation or a post's details.
                            socialMyPostRecyclerViewAdapter = new SocialMyPostRecyclerViewAdapter(getContext(),list,false);
                            socialMyPostRecyclerViewAdapter.setOnCreateNewClickListener(new SocialMyPostRecyclerViewAdapter.CustomInterfaceHelper() {
                                @Override
                                public void onClick() {
                                    //1.点击创建新的动态
                                    Intent intent = new Intent(getContext(), SocialPostImagesActivity.class);
                                    // Opens post creation expecting a result under request code
                                    // 101.
                                    startActivityForResult(intent,101);
                                }

                                @Override
                                public void onClickToPostDetail(String id) {
                                    Intent intent = new Intent(getContext(), SocialPostDetailActivity.class);
                                    intent.putExtra("id",id);
                                    startActivity(intent);
                                }
                            });
                            recyclerView.setAdapter(socialMyPostRecyclerViewAdapter);

                            // An empty page 1 keeps i at 1, so the next load-more asks for page 1
                            // again; a non-empty one moves i to 2.
                            if (list.size()==0){
                                showEmpty();
                            }else {
                                InvisibleEmpty();
                                i=i+1;
                            }



                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A failed refresh also shows the empty layout, whatever the grid held
                            // before.
                            refreshLayout.finishRefresh(50);
                            ToastUtils.showToast(getContext(), ErrorUtils.getErrorMessage(error));
                            showEmpty();
                        }
                    }
            ){
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return VolleyHelper.getHeaders(getContext());
                }
            });
        } else {
            // Logged out: only the indicator is closed, with no request sent.
            refreshLayout.finishRefresh();
        }
    }

    private void getMoreData(){
        //1.用于加载更多数据
        if(SPCacheUtils.getIsLogin(getActivity())){
            SingleRequestQueue.getRequestQueue(getContext()).add(new StringRequest(
                    Request.Method.GET,
                    url+"&"+"page="+i+"&"+"per_page="+20,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            refreshLayout.finishLoadMore(300);
                            SocialMyPublishListBean socialMyPublishListBean = new Gson().fromJson(response, SocialMyPublishListBean.class);
                            List<SocialMyPublishListBean.ListBean> listBeans = socialMyPublishListBean.getList();
                            // An empty or missing page leaves the grid and i unchanged, so a
                            // further pull asks for the same page again.
                            if(listBeans != null && !listBeans.isEmpty()){
                                // Appending needs the list and adapter that a successful refresh
                                // created; without them the page is dropped and i does not
                                // advance.
                                if (list != null && socialMyPostRecyclerViewAdapter != null){
                                    list.addAll(listBeans);
                                    socialMyPostRecyclerViewAdapter.notifyDataSetChanged();
                                    i=i+1;
                                }
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            refreshLayout.finishLoadMore(300);
                            ToastUtils.showToast(getContext(), ErrorUtils.getErrorMessage(error));
                        }
                    }
            ){
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return VolleyHelper.getHeaders(getContext());
                }
            });
        } else {
            // Logged out: only the load-more indicator is closed.
            refreshLayout.finishLoadMore();
        }
    }





    private void initView() {
        //1.用于初始化View
        tv_empty_text = rootView.findViewById(R.id.tv_empty_text);
        tv_empty_create = rootView.findViewById(R.id.tv_empty_create);
        tv_empty_text.setVisibility(View.VISIBLE);
        tv_empty_create.setVisibility(View.GONE);
        rl_Empty = rootView.findViewById(R.id.rl_Empty);
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        //关闭越过边界回弹
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setDisableContentWhenLoading(false);
        //设置触发下拉刷新的距离比率
        refreshLayout.setHeaderTriggerRate(0.7f);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        // Three columns, scrolling vertically.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false));
    }

    private void showEmpty() {
        //1.展示空布局
        rl_Empty.setVisibility(View.VISIBLE);
        isEmpty=true;
    }

    private void InvisibleEmpty() {
        //1.移除空布局
        rl_Empty.setVisibility(View.GONE);
        isEmpty=false;
    }


    /**
     * Set on the first visible call, so the automatic load runs once per fragment instance; later
     * visits keep the loaded grid and rely on pull-to-refresh.
     */
    private boolean hasData = false;
    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if(!isVisible){
            return;
        }
        if (!hasData){
            hasData=true;
            if(refreshLayout !=null){
                // Opens the header after a 50 ms delay and fires the refresh listener, which calls
                // initData.
                refreshLayout.autoRefresh(50);

            }
        }
    }
}
