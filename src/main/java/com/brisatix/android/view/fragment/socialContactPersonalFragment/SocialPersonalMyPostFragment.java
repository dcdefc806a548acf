/*
 * Shows a user's published posts as a three-column grid, paged from the community list endpoint.
 * onCreateView reads the isUser and user_id arguments, builds the base url, then sets up views and
 * listeners. The first load starts in onFragmentVisibleChange the first time the page becomes
 * visible: autoRefresh fires the refresh listener, which calls initData. initData fetches page 1
 * and builds a new adapter from the list field, and getMoreData appends the page held in i to that
 * same list. A result of 102 from any activity started with request code 101 triggers another
 * refresh.
 */
package com.brisatix.android.view.fragment.socialContactPersonalFragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

public class SocialPersonalMyPostFragment extends ViewPagerFragment {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private SocialMyPostRecyclerViewAdapter socialMyPostRecyclerViewAdapter;
    private TextView tv_empty_create,tv_empty_text;
    private RelativeLayout rl_Empty;

    private String user_id;

    private boolean isEmpty = false;

    /**
     * When true, the url carries no user_id, the empty view shows the create prompt, and a blank
     * entry is placed ahead of the posts.
     */
    private boolean isUser = false;

    /**
     * Replaced by each refresh in initData and appended to by getMoreData; both must refer to the
     * list the current adapter was built from.
     */
    private List<SocialMyPublishListBean.ListBean> list;

    private String url;
    /**
     * Next page number to request. A refresh resets it to 1 and raises it to 2 only if page 1 had
     * items; each non-empty appended page raises it by one, so refresh then one load-more requests
     * page=1 and then page=2, leaving i at 3.
     */
    private int i = 1;

    /**
     * Runs initData when it receives a message whose what is 1.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                initData();
            }
        }
    };

    /**
     * Stores both flags in the arguments bundle, which Android keeps when it recreates the
     * fragment; onCreateView reads them back.
     */
    public static SocialPersonalMyPostFragment newInstance(boolean isUser,String user_id){
        SocialPersonalMyPostFragment fragment = new SocialPersonalMyPostFragment();
        Bundle args = new Bundle();
        args.putBoolean("isUser", isUser);
        args.putString("user_id",user_id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_social_my_post, container, false);

        Bundle bundle = getArguments();
        if (bundle != null) {
            isUser = bundle.getBoolean("isUser");
            user_id = bundle.getString("user_id");
        }
        // The base url already holds a query string, so page parameters are appended with "&",
        // e.g. isUser false and user_id "42" give "...?type=my_publish&user_id=42" plus
        // "&page=1&per_page=20".
        if (isUser) {
            url = API.Community_Show_List+"?type=my_publish";
        } else {
            url = API.Community_Show_List+"?type=my_publish&user_id="+user_id;
        }
        // initView must run first, because initListener attaches to refreshLayout and rl_Empty,
        // which initView looks up.
        initView();
        initListener();

        return rootView;
    }

    private void initListener() {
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

        // Tapping the empty view starts SocialPostImagesActivity with request code 101, the code
        // onActivityResult checks before refreshing.
        rl_Empty.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getContext(), SocialPostImagesActivity.class);
                startActivityForResult(intent, 101);
            }
        });
    }

    private void initData() {
        // When the user is not logged in, no request is sent and the refresh indicator is simply
        // closed.
        if (SPCacheUtils.getIsLogin(getActivity())) {
            StringRequest request = new StringRequest(Request.Method.GET, url + "&page=1&per_page=20",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            refreshLayout.finishRefresh(50);
                            // If page 1 comes back empty, i stays at 1, so a later load-more asks
                            // for page 1 again.
                            i = 1;
                            SocialMyPublishListBean socialMyPublishListBean = new Gson().fromJson(response, SocialMyPublishListBean.class);
                            list = socialMyPublishListBean.getList();
                            // A null list shows the empty view and returns before the adapter is
                            // replaced, so the grid keeps whatever it showed before.
                            if (list == null) {
                                showEmpty();
                                return;
                            } else {
                                if (list.size() != 0) {
                                    InvisibleEmpty();
                                    i++;
                                    if (isUser) {
                                        // The blank entry is inserted only after the size check,
                                        // so an empty page shows the empty view with no blank
                                        // entry, and a non-empty page puts the blank entry at
                                        // position 0.
                                        list.add(0, new SocialMyPublishListBean.ListBean());
                                    }

                                } else {
                                    showEmpty();
                                }
                            }

                            // Each successful refresh builds a new adapter and replaces the old
                            // one. Its callbacks start activities with request code 101, so a 102
                            // result from them refreshes this list.
                            socialMyPostRecyclerViewAdapter = new SocialMyPostRecyclerViewAdapter(getContext(), list, isUser);
                            socialMyPostRecyclerViewAdapter.setOnCreateNewClickListener(new SocialMyPostRecyclerViewAdapter.CustomInterfaceHelper() {
                                @Override
                                public void onClick() {
                                    Intent intent = new Intent(getContext(), SocialPostImagesActivity.class);
                                    startActivityForResult(intent, 101);
                                }

                                @Override
                                public void onClickToPostDetail(String getPostID) {
                                    Intent intent = new Intent(getContext(), SocialPostDetailActivity.class);
                                    intent.putExtra("id", getPostID);
                                    startActivityForResult(intent, 101);
                                }
                            });
                            recyclerView.setAdapter(socialMyPostRecyclerViewAdapter);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On failure the indicator closes, the error is toasted and the empty view is
                    // shown; the list and adapter are left as they were.
                    refreshLayout.finishRefresh(50);
                    ToastUtils.showToast(getContext(), ErrorUtils.getErrorMessage(error));
                    showEmpty();
                }
            }) {
                // Headers from VolleyHelper are attached to every request this fragment sends.
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return VolleyHelper.getHeaders(getContext());
                }
            };
            SingleRequestQueue.getRequestQueue(getContext()).add(request);
        } else {
            refreshLayout.finishRefresh();
        }
    }

    private void getMoreData() {
        if (SPCacheUtils.getIsLogin(getActivity())) {
            StringRequest request = new StringRequest(Request.Method.GET, url + "&page=" + i + "&per_page=20",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            refreshLayout.finishLoadMore(300);

                            SocialMyPublishListBean listBean = new Gson().fromJson(response, SocialMyPublishListBean.class);
                            List<SocialMyPublishListBean.ListBean> addList = listBean.getList();

                            // Items are appended only when the page has items and a refresh has
                            // already built both list and adapter. Otherwise i is not advanced,
                            // and the next load-more requests the same page.
                            if (addList != null && !addList.isEmpty() && list != null && socialMyPostRecyclerViewAdapter != null) {
                                list.addAll(addList);
                                socialMyPostRecyclerViewAdapter.notifyDataSetChanged();
                                i++;
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed load-more does not advance i, so retrying asks for the same page.
                    refreshLayout.finishLoadMore(300);
                    ToastUtils.showToast(getContext(), ErrorUtils.getErrorMessage(error));
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return VolleyHelper.getHeaders(getContext());
                }
            };
            SingleRequestQueue.getRequestQueue(getContext()).add(request);
        } else {
            refreshLayout.finishLoadMore();
        }

    }

    private void initView() {
        tv_empty_text = rootView.findViewById(R.id.tv_empty_text);
        tv_empty_create = rootView.findViewById(R.id.tv_empty_create);
        // Only one of the two empty-view texts is visible: the create prompt for the user's own
        // posts, the plain text for someone else's.
        if (isUser) {
            tv_empty_text.setVisibility(View.GONE);
            tv_empty_create.setVisibility(View.VISIBLE);
        } else {
            tv_empty_text.setVisibility(View.VISIBLE);
            tv_empty_create.setVisibility(View.GONE);
        }
        rl_Empty = rootView.findViewById(R.id.rl_Empty);
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setDisableContentWhenLoading(false);
        // The header triggers a refresh once pulled to 0.7 of its height.
        refreshLayout.setHeaderTriggerRate(0.7f);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false));
    }

    private void showEmpty() {
        rl_Empty.setVisibility(View.VISIBLE);
        isEmpty = true;
    }

    private void InvisibleEmpty() {
        rl_Empty.setVisibility(View.GONE);
        isEmpty = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Instance state is intentionally not saved.
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result 102 on request 101 reloads the list; autoRefresh fires the refresh listener
        // after 300 ms, which calls initData.
        if (requestCode == 101 && resultCode == 102) {
            refreshLayout.autoRefresh(300);
        }
    }

    /**
     * Ensures only the first visible event loads data. It is set before the null check, so if the
     * view does not exist yet, that first event is used up without a load.
     */
    private boolean hasData = false;

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if (isVisible && !hasData) {
            hasData = true;
            if (refreshLayout != null) {
                refreshLayout.autoRefresh(50);
            }
        }

    }


}
