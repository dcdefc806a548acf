/*
 * Shows one community topic: its title in a header, its posts in a paged three-column grid, and a
 * button that leads to writing a post on that topic. getData reads the topic id from the launching
 * intent before anything else uses it. A refresh runs two chained requests: initData loads the
 * topic details, and only its success starts toLoadTopicPostsData. That request loads page 1 of
 * posts, builds the grid and adapter, and ends the refresh indicator. Load-more appends later
 * pages to the same list through getMoreData, and returning from the post screen with result 102
 * starts a new refresh.
 */
package com.brisatix.android.view.activity.social;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brisatix.android.R;
import com.brisatix.android.adapter.soicalAdapter.SocialTopicActivityDetailPostsListRecyclerViewAdapter;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.SocialTopicActivityDetailBean;
import com.brisatix.android.bean.SocialTopicActivityDetailPostsListBean;
import com.brisatix.android.utils.AliLogUtils;
import com.brisatix.android.utils.ErrorUtils;
import com.brisatix.android.utils.SPCacheUtils;
import com.brisatix.android.utils.SingleRequestQueue;
import com.brisatix.android.utils.ToastUtils;
import com.brisatix.android.utils.VolleyHelper;
import com.brisatix.android.view.activity.LoginActivity;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;
import java.util.Map;

public class SocialTopicActivityDetailActivity extends AppCompatActivity {
    private SocialTopicActivityDetailPostsListRecyclerViewAdapter socialTopicActivityDetailPostsListRecyclerViewAdapter;
    @BindView(R.id.ll_back)
    LinearLayout llBack;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.tv_join_topic)
    TextView tvJoinTopic;
    @BindView(R.id.ll_bottom_content)
    LinearLayout llBottomContent;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.recyclerView_posts)
    RecyclerView recyclerViewPosts;
    /**
     * Read once from the "community_topic_id" extra; every request URL in this activity is built
     * from it.
     */
    private String community_topic_id;
    /**
     * Next post page for load-more. The first-page response sets it to 1 and it is raised past
     * each non-empty page, so after a non-empty first page load-more asks for page 2.
     */
    private int page = 1;
    private List<SocialTopicActivityDetailPostsListBean.CommunityPostsBean> community_posts;
    /**
     * Stays null until the first topic response arrives; the join button checks it because
     * toPostSocial reads the topic title from it.
     */
    private SocialTopicActivityDetailBean socialTopicActivityDetailBean;
    /**
     * Topic images from the detail response, passed to the posts adapter together with the posts.
     */
    private List<SocialTopicActivityDetailBean.CommunityTopicBean.ImagesDisplayBean> images_display;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_topic_activity_detail);
        ButterKnife.bind(this);
        getData();
        initView();
        initListener();
        // Runs after initListener so that the refresh listener exists; the refresh then calls
        // initData, which relies on the community_topic_id that getData already read.
        refreshLayout.autoRefresh(100);
    }

    private void getData() {
        community_topic_id = getIntent().getStringExtra("community_topic_id");
        // Sends a log entry tagged as topic detail, carrying the topic id, each time the screen is
        // created.
        AliLogUtils.asyncUploadLog(this, "话题详情", "用户打开话题详情，topic_id=" + community_topic_id + "");
    }

    private void initListener() {
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                initData();
            }
        });
        // 加载更多
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                getMoreData();
            }
        });
        tvJoinTopic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before the topic detail has loaded do nothing.
                if (socialTopicActivityDetailBean != null) {
                    toPostSocial();
                }
            }
        });

    }

    /**
     * 跳转发帖窗口
     */
    private void toPostSocial() {

        // A logged-out user is sent to the login screen, and the post screen is not opened.
        if (SPCacheUtils.getIsLogin(this)) {

            Intent intent = new Intent(SocialTopicActivityDetailActivity.this, SocialPostImagesActivity.class);
            intent.putExtra("topic_str", socialTopicActivityDetailBean.getCommunity_topic().getTitle());
            // Request code 101 matches the check in onActivityResult; the post screen receives the
            // topic title as "topic_str".
            startActivityForResult(intent, 101);

        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }

    }

    private void initData() {
        RequestQueue requestQueue = SingleRequestQueue.getRequestQueue(SocialTopicActivityDetailActivity.this);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, API.Community_Topic_Show(community_topic_id),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The refresh is not ended here: on success the indicator stays active
                        // until the posts request finishes or fails.
                        socialTopicActivityDetailBean = new Gson().fromJson(response, SocialTopicActivityDetailBean.class);
                        tvTitle.setText("#" + socialTopicActivityDetailBean.getCommunity_topic().getTitle() + "#");
                        images_display = socialTopicActivityDetailBean.getCommunity_topic().getImages_display();
                        // Posts are loaded only after the topic, because the posts adapter needs
                        // images_display from this response.
                        toLoadTopicPostsData();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                refreshLayout.finishRefresh(100);
                ToastUtils.showToast(SocialTopicActivityDetailActivity.this, ErrorUtils.getErrorMessage(error));
            }
        }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(SocialTopicActivityDetailActivity.this);
            }

        };
        requestQueue.add(stringRequest);
    }

    private void toLoadTopicPostsData() {
        RequestQueue requestQueue = SingleRequestQueue.getRequestQueue(SocialTopicActivityDetailActivity.this);
        // Always requests page 1, and this response resets the paging.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, API.Community_Topic_Posts(community_topic_id) + "?page=" + 1,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        refreshLayout.finishRefresh(100);
                        page = 1;
                        SocialTopicActivityDetailPostsListBean socialTopicActivityDetailPostsListBean = new Gson().fromJson(response, SocialTopicActivityDetailPostsListBean.class);
                        community_posts = socialTopicActivityDetailPostsListBean.getCommunity_posts();
                        recyclerViewPosts.setHasFixedSize(true);
                        // A fresh grid manager and adapter are set on every refresh, so rows
                        // appended by earlier load-more calls are discarded.
                        GridLayoutManager mGridLayoutManager = new GridLayoutManager(SocialTopicActivityDetailActivity.this, 3, RecyclerView.VERTICAL, false);
                        // 类型为1的条目占一列，其余条目占满整行
                        mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                            @Override
                            public int getSpanSize(int position) {
                                // Example: three type-1 items followed by an item of another type
                                // give one row of three single-column cells, then a full-width row
                                // for the fourth item.
                                if (recyclerViewPosts.getAdapter().getItemViewType(position) == 1) {
                                    return 1;
                                } else {
                                    return 3;
                                }
                            }
                        });
                        recyclerViewPosts.setLayoutManager(mGridLayoutManager);
                        socialTopicActivityDetailPostsListRecyclerViewAdapter = new SocialTopicActivityDetailPostsListRecyclerViewAdapter(SocialTopicActivityDetailActivity.this, images_display, community_posts);
                        recyclerViewPosts.setAdapter(socialTopicActivityDetailPostsListRecyclerViewAdapter);
                        // An empty first page leaves page at 1, so load-more would ask for page 1
                        // again.
                        if (community_posts.size() != 0) {
                            page++;
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                refreshLayout.finishRefresh(100);
                ToastUtils.showToast(SocialTopicActivityDetailActivity.this, ErrorUtils.getErrorMessage(error));
            }
        }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(SocialTopicActivityDetailActivity.this);
            }

        };
        requestQueue.add(stringRequest);
    }

    /**
     * 获取更多动态
     */
    private void getMoreData() {
        RequestQueue requestQueue = SingleRequestQueue.getRequestQueue(this);
        // Requests the page after the last non-empty page loaded.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, API.Community_Topic_Posts(community_topic_id) + "?page=" + page,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The load-more indicator ends after a 200 ms delay on both success and
                        // error.
                        refreshLayout.finishLoadMore(200);
                        SocialTopicActivityDetailPostsListBean socialTopicActivityDetailPostsListBean = new Gson().fromJson(response, SocialTopicActivityDetailPostsListBean.class);
                        List<SocialTopicActivityDetailPostsListBean.CommunityPostsBean> community_posts_more = socialTopicActivityDetailPostsListBean.getCommunity_posts();
                        // An empty page appends nothing and leaves page as it is, so a later
                        // load-more repeats the same request.
                        if (!community_posts_more.isEmpty()) {
                            // Rows are appended only after a refresh has created the list and
                            // adapter; otherwise the page is dropped and page does not move.
                            if (community_posts != null && socialTopicActivityDetailPostsListRecyclerViewAdapter != null) {
                                community_posts.addAll(community_posts_more);
                                socialTopicActivityDetailPostsListRecyclerViewAdapter.notifyDataSetChanged();
                                page++;
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                refreshLayout.finishLoadMore(200);
                ToastUtils.showToast(SocialTopicActivityDetailActivity.this, ErrorUtils.getErrorMessage(error));
            }
        }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(SocialTopicActivityDetailActivity.this);
            }

        };
        requestQueue.add(stringRequest);
    }

    /**
     * These settings keep content usable while loading, turn off over-scroll bounce, and start a
     * refresh once the pull reaches 0.7 of the header height.
     */
    private void initView() {
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setDisableContentWhenLoading(false);
        refreshLayout.setHeaderTriggerRate(0.7f);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the post screen opened with 101 that closes with result 102 reloads the topic and
        // its posts; any other result leaves the screen as it is.
        if (requestCode == 101 && resultCode == 102) {
            refreshLayout.autoRefresh(300);
        }
    }
}
