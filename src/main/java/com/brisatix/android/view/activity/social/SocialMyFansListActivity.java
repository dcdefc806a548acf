/*
 * Shows a paged, pull-to-refresh list of users and lets the user follow or unfollow each one from
 * the list. onCreate reads the intent to build a base URL, wires the views and refresh listeners,
 * then triggers a refresh. A refresh fetches page 1 and replaces the adapter, and each load-more
 * fetches the page held in page and appends it to list. Follow taps come back from the adapter
 * through a callback into toFollow, which posts to the mark or cancel endpoint and updates the
 * item at that position in list. list, the adapter and page are shared by these three request
 * paths and must stay in step.
 */
package com.brisatix.android.view.activity.social;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brisatix.android.R;
import com.brisatix.android.adapter.soicalAdapter.SocialMyFansListRecyclerViewAdapter;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.CommunityUserMarkListBean;
import com.brisatix.android.interfaceHelp.SocialClickFollowInterfaceHelper;
import com.brisatix.android.utils.AliLogUtils;
import com.brisatix.android.utils.ErrorUtils;
import com.brisatix.android.utils.SPCacheUtils;
import com.brisatix.android.utils.SingleRequestQueue;
import com.brisatix.android.utils.ToastUtils;
import com.brisatix.android.utils.VolleyHelper;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SocialMyFansListActivity extends AppCompatActivity {
    private LinearLayout ll_back;
    private TextView tv_title;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Handed to a new adapter on each refresh, then appended to by load-more, which calls
     * notifyDataSetChanged on that adapter afterwards; null until the first refresh succeeds.
     */
    private List<CommunityUserMarkListBean.ListBean> list;
    private int from_where;
    /**
     * Next page number for load-more; reset to 1 on refresh and moved on only past pages that came
     * back non-empty. Example: a refresh with items sets it to 2, a load-more with items makes it
     * 3, and an empty load-more leaves it at 3.
     */
    private int page = 1;
    /**
     * Every case in getData builds this with a query string already present, which is why the page
     * number is appended with an ampersand.
     */
    private String url;
    private SocialMyFansListRecyclerViewAdapter socialMyFansListRecyclerViewAdapter;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_my_fans_list);
        // getData must run before initView, which puts title into the header, and initListener
        // must run before autoRefresh, whose refresh callback is what calls initData.
        getData();
        initView();
        initListener();
        // Starts the first load by driving the refresh header after a 100 ms delay, so the list
        // fills through the same initData path as a pull-down.
        refreshLayout.autoRefresh(100);
    }

    private void getData() {
        title = getIntent().getStringExtra("title");
        // from_where selects which user list is loaded
        from_where = getIntent().getIntExtra("from_where", 0);
        // Cases 0 to 2 share one endpoint and differ only in the pattern query parameter, with
        // case 2 also passing the post id from the community_id extra; cases 3 and 4 call per-user
        // endpoints with the user_id extra and ask for 10 items per page. Each case uploads a log
        // entry when the screen opens.
        switch (from_where) {
            case 0:
                url = API.Community_User_Mark_List + "?pattern=user_followers";
                AliLogUtils.asyncUploadLog(this,"粉丝列表","打开粉丝列表");
                break;
            case 1:
                url = API.Community_User_Mark_List + "?pattern=user_following";
                AliLogUtils.asyncUploadLog(this,"关注列表","打开关注列表");
                break;
            case 2:
                String community_id = getIntent().getStringExtra("community_id");
                url = API.Community_User_Mark_List + "?pattern=community_post&community_post_id=" + community_id;
                AliLogUtils.asyncUploadLog(this,"post喜欢列表","打开post喜欢列表");
                break;
            case 3:
                String user_id1 = getIntent().getStringExtra("user_id");
                url = API.Community_User_Follow_User_List(user_id1) + "?per_page=" + 10;
                AliLogUtils.asyncUploadLog(this,"其他用户粉丝列表","打开其他用户粉丝列表,user_id="+user_id1);
                break;
            case 4:
                String user_id2 = getIntent().getStringExtra("user_id");
                url = API.Community_User_Following_User_List(user_id2) + "?per_page=" + 10;
                AliLogUtils.asyncUploadLog(this,"其他用户关注列表","打开其他用户关注列表,user_id="+user_id2);
                break;
        }
    }

    private void initListener() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Pull-down reloads from page 1; pull-up appends the next page.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                initData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                getMoreData();
            }
        });
    }

    private void initData() {
        RequestQueue requestQueue = SingleRequestQueue.getRequestQueue(this);
        // Fetches page 1 and rebuilds the adapter from it, so pages appended earlier and follow
        // states changed on screen are replaced by the server's copy.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url + "&page=1"
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                refreshLayout.finishRefresh(100);
                CommunityUserMarkListBean communityUserMarkListBean = new Gson().fromJson(response, CommunityUserMarkListBean.class);
                list = communityUserMarkListBean.getList();
                page = 1;
                socialMyFansListRecyclerViewAdapter = new SocialMyFansListRecyclerViewAdapter(SocialMyFansListActivity.this, list);
                // A new adapter is built on every refresh, so the follow callback has to be set
                // again each time; it routes taps to toFollow with the row position, user id and
                // follow flag.
                socialMyFansListRecyclerViewAdapter.SetOnClickListener(new SocialClickFollowInterfaceHelper() {
                    @Override
                    public void onClickFollow(int position, String id, boolean is_follow) {
                        toFollow(position, id, is_follow);
                    }
                });
                recyclerView.setAdapter(socialMyFansListRecyclerViewAdapter);
                // page was just set to 1, so a non-empty first page makes the next load-more ask
                // for page 2, while an empty one keeps it at 1.
                if (list.size() != 0) {
                    page++;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                refreshLayout.finishRefresh(100);
                ToastUtils.showToast(SocialMyFansListActivity.this, ErrorUtils.getErrorMessage(error));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Each request takes its headers from VolleyHelper, built from this activity.
                return VolleyHelper.getHeaders(SocialMyFansListActivity.this);
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Sends one POST per tap. is_follow is the state before the tap, so true goes to the cancel
     * endpoint and false to the mark endpoint, with follow_id set to the tapped user's id.
     */
    private void toFollow(int position, String id, boolean is_follow) {
        RequestQueue requestQueue = SingleRequestQueue.getRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, is_follow ? API.Community_User_Cancel_Mark : API.Community_User_Mark, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Logs which action succeeded, together with the target user id.
                if (is_follow) {
                    AliLogUtils.asyncUploadLog(SocialMyFansListActivity.this,"取关","取关，取关对象:user_id="+id);
                } else {
                    AliLogUtils.asyncUploadLog(SocialMyFansListActivity.this,"关注","关注，关注对象:user_id="+id);
                }
                // Keeps the flag the tap already showed once the server accepts. On an error the
                // row goes back to its old state. position is an index into list.
                list.get(position).setIs_following(!is_follow);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The adapter flipped the row at the tap; put it back.
                list.get(position).setIs_following(is_follow);
                socialMyFansListRecyclerViewAdapter.notifyItemChanged(position);
                ToastUtils.showToast(SocialMyFansListActivity.this, ErrorUtils.getErrorMessage(error));
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Sent as form fields in the POST body; follow_pattern is the same fixed value for
                // every call from this screen.
                Map<String, String> map = new HashMap<>();
                map.put("follow_pattern", "community_user");
                map.put("follow_id", id);
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(SocialMyFansListActivity.this);
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Sends no request unless the user is logged in, and otherwise just ends the load-more.
     */
    private void getMoreData() {
        if (SPCacheUtils.getIsLogin(this)) {
            RequestQueue requestQueue = SingleRequestQueue.getRequestQueue(this);
            // Requests the page held in page. page moves forward only when that page comes back
            // non-empty, so a failed or empty load-more asks for the same page next time.
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url + "&page=" + page, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    refreshLayout.finishLoadMore(300);
                    CommunityUserMarkListBean communityUserMarkListBean = new Gson().fromJson(response, CommunityUserMarkListBean.class);
                    List<CommunityUserMarkListBean.ListBean> list_temp = communityUserMarkListBean.getList();
                    if (!list_temp.isEmpty()) {
                        // Appends only once a refresh has set list and the adapter. A load-more
                        // answered before the first successful refresh drops its items and leaves
                        // page unchanged.
                        if (list != null && socialMyFansListRecyclerViewAdapter != null) {
                            list.addAll(list_temp);
                            socialMyFansListRecyclerViewAdapter.notifyDataSetChanged();
                            page++;
                        }
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    refreshLayout.finishLoadMore(300);
                    ToastUtils.showToast(SocialMyFansListActivity.this, ErrorUtils.getErrorMessage(error));

                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return VolleyHelper.getHeaders(SocialMyFansListActivity.this);
                }
            };
            requestQueue.add(stringRequest);
        } else {
            // Still closes the load-more footer, since no request will close it.
            refreshLayout.finishLoadMore();
        }
    }

    /**
     * Finds the views and puts the title extra into the header. The refresh layout settings turn
     * off overscroll bounce, keep the list usable while loading, and set the header trigger rate
     * to 0.7.
     */
    private void initView() {
        ll_back = findViewById(R.id.ll_back);
        tv_title = findViewById(R.id.tv_title);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setDisableContentWhenLoading(false);
        refreshLayout.setHeaderTriggerRate(0.7f);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        tv_title.setText(title);
    }

}
