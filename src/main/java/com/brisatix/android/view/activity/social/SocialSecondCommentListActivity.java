/*
 * Shows one top-level comment of a community post together with its paged list of replies, and
 * lets the user reply to it or delete it and their own replies. onCreate reads the post and
 * comment ids from the launching intent, wires listeners and starts an automatic refresh. That
 * refresh runs initData, which loads page 1, creates the adapter over sub_comments_list and fills
 * the header from the parent comment. Load-more appends later pages to that same list, a sent
 * reply is inserted at its head, and a deleted reply is removed by position, each followed by
 * notifyDataSetChanged so the adapter sees the shared list change. The page counter i and
 * subCommentsBean are likewise shared across these callbacks.
 */
package com.brisatix.android.view.activity.social;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brisatix.android.R;
import com.brisatix.android.adapter.soicalAdapter.SocialCommentListRecyclerViewAdapter;
import com.brisatix.android.adapter.soicalAdapter.SocialSecondCommentListRecyclerViewAdapter;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.CommunityPostCommentListBean;
import com.brisatix.android.bean.LoginToken;
import com.brisatix.android.bean.ResponseCallBackBean;
import com.brisatix.android.custom.ConfirmDeleteDialog;
import com.brisatix.android.custom.WaitDialog;
import com.brisatix.android.utils.AliLogUtils;
import com.brisatix.android.utils.DateUtils;
import com.brisatix.android.utils.ErrorUtils;
import com.brisatix.android.utils.SPCacheUtils;
import com.brisatix.android.utils.SingleRequestQueue;
import com.brisatix.android.utils.ToastUtils;
import com.brisatix.android.utils.UpdateUI;
import com.brisatix.android.utils.VolleyHelper;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SocialSecondCommentListActivity extends AppCompatActivity {

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.tv_social_send)
    TextView tvSocialSend;
    @BindView(R.id.iv_user_icon)
    CircleImageView ivUserIcon;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.tv_content_text)
    TextView tvContentText;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_delete_comment)
    TextView tvDeleteComment;
    private WaitDialog waitDialog;
    @BindView(R.id.et_social_comment)
    EditText etSocialComment;
    @BindView(R.id.ll_back)
    LinearLayout llBack;
    @BindView(R.id.tv_return)
    TextView tvReturn;

    private SocialSecondCommentListRecyclerViewAdapter socialSecondCommentListRecyclerViewAdapter;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * Id of the parent comment whose replies are listed; it is taken from the intent extra and
     * sent as parent_comment_id when listing, and as comment_id when replying or deleting the
     * parent.
     */
    private String comment_id;
    private String social_id;
    /**
     * Owned by the adapter built in initData and mutated here in place, so every change must be
     * followed by a notify call on that adapter. Stays null until the first refresh succeeds.
     */
    private List<CommunityPostCommentListBean.CommentListBean.SubCommentsBean.PreviewBean> sub_comments_list;
    /**
     * Next page to request on load-more. After a refresh returning replies it is 2, and each
     * non-empty load-more adds 1; an empty page leaves it unchanged, so the next load-more asks
     * for the same page again.
     */
    private int i = 1;
    private LoginToken loginToken;
    /**
     * Last page-1 response; it holds the parent comment shown in the header and stays null until a
     * refresh succeeds.
     */
    private CommunityPostCommentListBean.CommentListBean.SubCommentsBean subCommentsBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_second_comment_list);
        // Binding must happen before any view field is touched below.
        ButterKnife.bind(this);
        UpdateUI.setMiuiStatusBarDarkMode(this, true);
        // Runs before the log call so the uploaded text carries the real post and comment ids.
        getData();
        AliLogUtils.asyncUploadLog(this,"二级评论页面","用户打开二级评论页面，post_id=" + social_id + "，comment_id=" + comment_id);
        // initView creates waitDialog, which the send and delete paths show without a null check,
        // so it must run before any listener can fire.
        initView();
        initListener();
        // The refresh listener is already attached by initListener, so this triggers initData
        // after a 100 ms delay.
        refreshLayout.autoRefresh(100);
    }

    private void getData() {
        comment_id = getIntent().getStringExtra("comment_id");
        social_id = getIntent().getStringExtra("social_id");
        loginToken = SPCacheUtils.getLoginToken(this);
    }

    private void initListener() {
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvSocialSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toSendComment();
            }
        });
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
        tvDeleteComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toDeleteComment();
            }
        });
        ivUserIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the first successful refresh there is no parent comment to open, so the
                // tap is ignored.
                if (subCommentsBean == null || subCommentsBean.getParent_comment() == null) {
                    return;
                }
                Intent intent = new Intent(SocialSecondCommentListActivity.this, SocialContactPersonalActivity.class);
                intent.putExtra("user_id", subCommentsBean.getParent_comment().getUser_id());
                startActivity(intent);
            }
        });
    }

    /**
     * Deletes the parent comment itself after confirmation; on success the activity finishes
     * because its subject no longer exists.
     */
    private void toDeleteComment() {
        new ConfirmDeleteDialog(this) {
            @Override
            public void confirmDelete(boolean b) {
                // The confirm dialog is dismissed for both answers; only a positive answer sends
                // the request.
                dismiss();
                if (b) {
                    waitDialog.show();
                    SingleRequestQueue.getRequestQueue(SocialSecondCommentListActivity.this).add(new StringRequest(Request.Method.POST, API.Community_Post_Delete_Comment(social_id), new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (waitDialog != null) {
                                waitDialog.dismiss();
                            }
                            ToastUtils.showToast(SocialSecondCommentListActivity.this, "删除评论成功");
                            AliLogUtils.asyncUploadLog(SocialSecondCommentListActivity.this,"删除评论","用户删除评论，post_id=" + social_id + ",comment_id=" + comment_id);
                            finish();
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (waitDialog != null) {
                                waitDialog.dismiss();
                            }
                            ToastUtils.showToast(SocialSecondCommentListActivity.this, ErrorUtils.getErrorMessage(error));
                        }
                    }) {
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("comment_id", comment_id);
                            return map;
                        }

                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {
                            return VolleyHelper.getHeaders(SocialSecondCommentListActivity.this);
                        }
                    });
                }
            }
        }.show();
    }

    /**
     * Deletes one reply after confirmation. The parameter comment_id shadows the field, so the
     * request body and the log use the reply's id, and position is the adapter row to remove on
     * success.
     */
    private void toDeleteSecondComment(final String comment_id, final int position) {
        new ConfirmDeleteDialog(this) {
            @Override
            public void confirmDelete(boolean b) {
                dismiss();
                if (b) {
                    waitDialog.show();
                    SingleRequestQueue.getRequestQueue(SocialSecondCommentListActivity.this).add(new StringRequest(Request.Method.POST, API.Community_Post_Delete_Comment(social_id), new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (waitDialog != null) {
                                waitDialog.dismiss();
                            }
                            AliLogUtils.asyncUploadLog(SocialSecondCommentListActivity.this,"删除评论","用户删除评论，post_id=" + social_id + ",comment_id=" + comment_id);
                            ToastUtils.showToast(SocialSecondCommentListActivity.this, "删除评论成功");
                            deleteCommentFromList(SocialSecondCommentListActivity.this.comment_id, position);
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (waitDialog != null) {
                                waitDialog.dismiss();
                            }
                            ToastUtils.showToast(SocialSecondCommentListActivity.this, ErrorUtils.getErrorMessage(error));
                        }
                    }) {
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("comment_id", comment_id);
                            return map;
                        }

                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {
                            return VolleyHelper.getHeaders(SocialSecondCommentListActivity.this);
                        }
                    });
                }
            }
        }.show();
    }

    /**
     * Removes the row by index from the shared list and redraws the whole list.
     */
    private void deleteCommentFromList(String comment_id, int position) {
        sub_comments_list.remove(position);
        socialSecondCommentListRecyclerViewAdapter.notifyDataSetChanged();
    }

    /**
     * Posts a reply to the parent comment and shows it at the top without reloading. Only
     * zero-length text is rejected, and the login flag is checked before any network call.
     */
    private void toSendComment() {
        if (etSocialComment.getText().toString().length() == 0) {
            ToastUtils.showToast(this, "评论内容不能为空");
            return;
        }
        if (!SPCacheUtils.getIsLogin(this)) {
            ToastUtils.showToast(this, "请登录之后再进行评论");
            return;
        }
        waitDialog.show();
        SingleRequestQueue.getRequestQueue(this).add(new StringRequest(Request.Method.POST, API.Community_Post_Comment(social_id), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (waitDialog != null && waitDialog.isShowing()) {
                    waitDialog.dismiss();
                }
                // The server response supplies only the new comment's id; the rest of the row is
                // rebuilt locally from the edit text and the cached login token.
                ResponseCallBackBean comment = new Gson().fromJson(response, ResponseCallBackBean.class);
                CommunityPostCommentListBean.CommentListBean.SubCommentsBean.PreviewBean previewBean = new CommunityPostCommentListBean.CommentListBean.SubCommentsBean.PreviewBean();
                previewBean.setComment_id(comment.getComment_id());
                // The text is read here, before the field is cleared further down; swapping those
                // steps would insert an empty reply.
                previewBean.setContent(etSocialComment.getText().toString());
                previewBean.setCreated_at(DateUtils.getTime_Now());
                previewBean.setProfile_image(loginToken.getProfile_image());
                previewBean.setUser_id(loginToken.getId());
                previewBean.setUsername(loginToken.getUsername());
                // If no refresh has succeeded yet there is no list or adapter, so the reply is
                // posted but not shown until the next refresh.
                if (sub_comments_list != null && socialSecondCommentListRecyclerViewAdapter != null) {
                    // Index 0 puts the newest reply first.
                    sub_comments_list.add(0, previewBean);
                    socialSecondCommentListRecyclerViewAdapter.notifyDataSetChanged();
                }
                ToastUtils.showToast(SocialSecondCommentListActivity.this, "评论成功");
                etSocialComment.setText("");
                AliLogUtils.asyncUploadLog(SocialSecondCommentListActivity.this,"回复评论","用户回复一级评论，post_id=" + social_id + ",comment_id=" + comment.getComment_id());

                closeKeyboard();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (waitDialog != null && waitDialog.isShowing()) {
                    waitDialog.dismiss();
                }
                ToastUtils.showToast(SocialSecondCommentListActivity.this, ErrorUtils.getErrorMessage(error));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(SocialSecondCommentListActivity.this);
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // content is the typed text and comment_id is the parent, which attaches the reply
                // under this comment.
                Map<String, String> map = new HashMap<>();
                map.put("content", "" + etSocialComment.getText().toString());
                map.put("comment_id", comment_id);
                return map;
            }
        });
    }

    private void closeKeyboard() {
        // peekDecorView returns null if the window has no decor view yet, in which case there is
        // no window token to hide the keyboard from.
        View view = this.getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0); //隐藏键盘
        }
    }

    /**
     * Reloads page 1 and replaces the list, the adapter and the header. A new adapter is built on
     * every refresh so it wraps the newly parsed list instead of the old one.
     */
    private void initData() {
        SingleRequestQueue.getRequestQueue(this).add(new StringRequest(Request.Method.GET, API.Community_Post_Sub_Comment_List(social_id) + "?parent_comment_id=" + comment_id + "&page=1", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The refresh spinner is stopped on both success and error.
                refreshLayout.finishRefresh(100);
                subCommentsBean = new Gson().fromJson(response, CommunityPostCommentListBean.CommentListBean.SubCommentsBean.class);
                sub_comments_list = subCommentsBean.getSub_comments_list();
                socialSecondCommentListRecyclerViewAdapter = new SocialSecondCommentListRecyclerViewAdapter(SocialSecondCommentListActivity.this, sub_comments_list, loginToken.getId());
                // A reply row's delete tap comes back with that reply's id and row index, which
                // toDeleteSecondComment needs to call the server and then drop the row.
                socialSecondCommentListRecyclerViewAdapter.setOnClickListener(new SocialCommentListRecyclerViewAdapter.InterfaceHelper() {
                    @Override
                    public void onClick(String comment_id, int position) {
                        toDeleteSecondComment(comment_id, position);
                    }
                });
                recyclerView.setLayoutManager(new LinearLayoutManager(SocialSecondCommentListActivity.this));
                recyclerView.setAdapter(socialSecondCommentListRecyclerViewAdapter);
                // Example: a page 1 with 10 replies gives i = 2, so the first load-more requests
                // page 2; an empty page 1 leaves i = 1.
                i = 1;
                if (sub_comments_list.size() != 0) {
                    i++;
                }
                setData();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                refreshLayout.finishRefresh(100);
                ToastUtils.showToast(SocialSecondCommentListActivity.this, ErrorUtils.getErrorMessage(error));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(SocialSecondCommentListActivity.this);
            }
        });
    }

    /**
     * Requests page i and appends it to the current list. The local subCommentsBean and
     * sub_comments_list shadow the fields, so the fields are reached through the outer-class
     * reference.
     */
    private void getMoreData() {
        SingleRequestQueue.getRequestQueue(this).add(new StringRequest(Request.Method.GET, API.Community_Post_Sub_Comment_List(social_id) + "?parent_comment_id=" + comment_id + "&page=" + i, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                refreshLayout.finishLoadMore(300);
                CommunityPostCommentListBean.CommentListBean.SubCommentsBean subCommentsBean = new Gson().fromJson(response, CommunityPostCommentListBean.CommentListBean.SubCommentsBean.class);
                List<CommunityPostCommentListBean.CommentListBean.SubCommentsBean.PreviewBean> sub_comments_list = subCommentsBean.getSub_comments_list();
                // Pages are appended only when they hold replies and a list from a refresh exists;
                // only then is i advanced.
                if (!sub_comments_list.isEmpty() && SocialSecondCommentListActivity.this.sub_comments_list != null && SocialSecondCommentListActivity.this.sub_comments_list != null) {
                    SocialSecondCommentListActivity.this.sub_comments_list.addAll(sub_comments_list);
                    socialSecondCommentListRecyclerViewAdapter.notifyDataSetChanged();
                    i++;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                refreshLayout.finishLoadMore(300);
                ToastUtils.showToast(SocialSecondCommentListActivity.this, ErrorUtils.getErrorMessage(error));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(SocialSecondCommentListActivity.this);
            }
        });
    }

    /**
     * Fills the header from the parent comment of the last page-1 response. The delete button
     * appears only when the parent's author id equals the logged-in user's id.
     */
    private void setData() {
        Glide.with(this).load(subCommentsBean.getParent_comment().getProfile_image()).into(ivUserIcon);
        tvContentText.setText(subCommentsBean.getParent_comment().getContent());
        tvUserName.setText(subCommentsBean.getParent_comment().getUsername());
        tvTime.setText(DateUtils.timedate(subCommentsBean.getParent_comment().getCreated_at()));
        if (subCommentsBean.getParent_comment().getUser_id().equals(loginToken.getId())) {
            tvDeleteComment.setVisibility(View.VISIBLE);
        } else {
            tvDeleteComment.setVisibility(View.GONE);
        }
    }

    /**
     * Refresh layout settings: no overscroll bounce, content stays interactive while loading, and
     * the header triggers at 0.7 of its height.
     */
    private void initView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setDisableContentWhenLoading(false);
        refreshLayout.setHeaderTriggerRate(0.7f);
        waitDialog = new WaitDialog(this);
    }
}
