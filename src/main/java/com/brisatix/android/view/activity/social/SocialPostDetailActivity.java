/*
 * Shows one community post, whose id comes from the launching intent, and lets the user like it,
 * follow its author, comment, open linked topics and products, and delete their own post or
 * comments. onCreate binds the views and reads the id and login token, then auto-refreshes, which
 * runs initData. When the permission allows it, initData calls setData, which fills each section
 * and then loads comment page 1. That response installs the comment adapter, sets the paging
 * counter and only then attaches the click listeners. The detail bean, the like-preview list and
 * comment_list are shared. Network handlers change them in place and then notify the adapters.
 */
package com.brisatix.android.view.activity.social;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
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
import com.brisatix.android.adapter.DetailSignRecyclerVIewAdapter;
import com.brisatix.android.adapter.soicalAdapter.SocialCommentListRecyclerViewAdapter;
import com.brisatix.android.adapter.soicalAdapter.SocialFollowUsersListRecyclerViewAdapter;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.CommunityPostCommentListBean;
import com.brisatix.android.bean.CommunityPostDetailBean;
import com.brisatix.android.bean.LoginToken;
import com.brisatix.android.bean.ResponseCallBackBean;
import com.brisatix.android.bean.ShoppingCartErrorBean;
import com.brisatix.android.custom.ConfirmDeleteDialog;
import com.brisatix.android.custom.LinkTextView.LinkTextView;
import com.brisatix.android.custom.WaitDialog;
import com.brisatix.android.custom.animationViewPager.AnimationViewPager;
import com.brisatix.android.custom.animationViewPager.AnimationViewPagerInterface;
import com.brisatix.android.utils.AliLogUtils;
import com.brisatix.android.utils.DateUtils;
import com.brisatix.android.utils.ErrorUtils;
import com.brisatix.android.utils.MathUtils;
import com.brisatix.android.utils.SPCacheUtils;
import com.brisatix.android.utils.SingleRequestQueue;
import com.brisatix.android.utils.ToastUtils;
import com.brisatix.android.utils.UpdateUI;
import com.brisatix.android.utils.VolleyHelper;
import com.brisatix.android.utils.WindowWIthAndHeightUtils;
import com.brisatix.android.view.activity.DetailActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 社区详情界面
 */
public class SocialPostDetailActivity extends AppCompatActivity implements AnimationViewPagerInterface {

    @BindView(R.id.iv_user_icon)
    CircleImageView ivUserIcon;//用户头像

    @BindView(R.id.tv_user_name)
    TextView tvUserName;//用户姓名

    /**
     * Shows the like total, or the placeholder "赞" when there are none; toFollowSocialContent
     * parses this text, so it must stay either a plain integer or exactly "赞".
     */
    @BindView(R.id.tv_follow_size)
    TextView tvFollowSize;//获得赞的数量

    @BindView(R.id.iv_follow)
    ImageView ivFollow;//获得赞的图标

    @BindView(R.id.tv_follow)
    TextView tvFollow;//关注

    @BindView(R.id.tv_discount_type)
    TextView tvDiscountType;//分类标签

    @BindView(R.id.banner)
    AnimationViewPager banner;//顶部图片

    @BindView(R.id.recycler_sign)
    RecyclerView recyclerSign;//标志

    @BindView(R.id.tv_social_text_content)
    LinkTextView tvSocialTextContent;//文本内容

    @BindView(R.id.tv_social_time)
    TextView tvSocialTime;//发布的时间

    @BindView(R.id.recycler_follow_users)
    RecyclerView recyclerFollowUsers;//点赞的用户

    @BindView(R.id.iv_open_follow_users)
    ImageView ivOpenFollowUsers;//打开赞的详情界面

    @BindView(R.id.recycler_comment_list)
    RecyclerView recyclerCommentList;//评论列表

    @BindView(R.id.et_social_comment)
    EditText etSocialComment;//评论框

    @BindView(R.id.tv_social_send)
    TextView tvSocialSend;//发送

    @BindView(R.id.tv_delete_post)
    TextView tvDeletePost;//删除帖子按钮

    @BindView(R.id.tv_goods_name)
    TextView tvGoodsName;//商品名字

    @BindView(R.id.tv_goods_brand)
    TextView tvGoodsBrand;//品牌

    @BindView(R.id.iv_goods_image)
    ImageView ivGoodsImage;//商品图片

    @BindView(R.id.ll_content)
    LinearLayout llContent;//整个的内容

    @BindView(R.id.ll_product_info)
    LinearLayout llProductInfo;//商品信息

    @BindView(R.id.tv_goods_price)
    TextView tvGoodsPrice;//商品的现价

    @BindView(R.id.tv_goods_original_price)
    TextView tvGoodsOriginalPrice;//原价

    @BindView(R.id.root_view)
    LinearLayout rootView;//根视图

    @BindView(R.id.rl_no_permission)
    RelativeLayout rlNoPermission;//没有权限

    @BindView(R.id.iv_no_permission)
    ImageView ivNoPermission;//没有权限

    @BindView(R.id.tv_social_status)
    TextView tvSocialStatus;//审核状态

    @BindView(R.id.tv_title)
    TextView tvTitle;//标题

    @BindView(R.id.ll_back)
    LinearLayout llBack;//回退

    /**
     * Pulling down reloads the whole post through initData; pulling up fetches the next comment
     * page through getMoreData.
     */
    @BindView(R.id.smartRefreshLayout)
    SmartRefreshLayout smartRefreshLayout;

    @BindView(R.id.ll_follow)
    LinearLayout llFollow;//点赞

    /**
     * Parsed response of the latest page-1 comment request; later pages are parsed into locals
     * instead.
     */
    private CommunityPostCommentListBean communityPostCommentListBean;
    private SocialCommentListRecyclerViewAdapter socialCommentListRecyclerViewAdapter;
    private SocialFollowUsersListRecyclerViewAdapter socialFollowUsersListRecyclerViewAdapter;
    /**
     * Read from the "id" intent extra in getData; goes into every request URL for the post and
     * into the post-like and log parameters.
     */
    private String id;//帖子的id
    private CommunityPostDetailBean communityPostDetailBean;
    private LoginToken loginToken;
    /**
     * Starts empty and is replaced by page 1's list in getSocialCommentDetail. getMoreData appends
     * to it, a sent comment is inserted at index 0 and a deleted one is removed by position, each
     * followed by notifyDataSetChanged on the comment adapter.
     */
    private List<CommunityPostCommentListBean.CommentListBean> comment_list = new ArrayList<>();
    /**
     * Preview of users who liked the post, taken from follow_list in setFollowInfo and handed to
     * the like-grid adapter; the like handler inserts or removes the current user here.
     */
    private List<CommunityPostDetailBean.FollowListBean.PreviewBean> preview;
    /**
     * Next comment page to request: getSocialCommentDetail leaves it at 2, and getMoreData
     * advances it only after a non-empty page is appended.
     */
    private int page = 1;
    /**
     * Banner images of the current post; setBannerInfo stores each one's display size, and
     * onIndexChange and onLoadImage read it by size and index.
     */
    private List<CommunityPostDetailBean.CommunityPostBean.ImageBean> images_display;
    private static int preSelectedPage;
    /**
     * max_height keeps the largest display height computed in setBannerInfo, and index_height the
     * first image's height, which the banner is sized to.
     */
    private int index_position = 0, index_height = 0, max_height = 0;
    /**
     * Created in initView before any request can show it; each POST shows it and both listeners
     * dismiss it.
     */
    private WaitDialog waitDialog;//等待动画
    private DetailSignRecyclerVIewAdapter detailSignRecyclerVIewAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_post_detail);
        ButterKnife.bind(this);
        UpdateUI.setMiuiStatusBarDarkMode(this, true);
        // getData must run first so that id and loginToken are set before any request; initView
        // then prepares the layout managers and waitDialog.
        getData();//获取数据
        initView();//初始化控件
        // The banner starts at full screen height; setBannerInfo later shrinks it to the first
        // image's scaled height when the image sizes are known.
        ViewGroup.LayoutParams layoutParams = banner.getLayoutParams();
        layoutParams.height = WindowWIthAndHeightUtils.getScreenHeight(this);//获取屏幕的实际高度
        banner.setLayoutParams(layoutParams);
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The empty listener makes the overlay clickable, so taps on it are consumed and don't
        // reach the content underneath.
        rlNoPermission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // A refresh reloads the post detail and, through setData, comment page 1, which also
        // resets paging to 2.
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                initData();
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                getMoreData();
            }
        });
        // Starts the first load by triggering a refresh after a 100 ms delay, so initData runs
        // through the same listener as a manual pull.
        smartRefreshLayout.autoRefresh(100);
    }

    private void getData() {
        id = getIntent().getStringExtra("id");
        // Cached login data is used later to put the current user's id, avatar and name into likes
        // and comments added locally.
        loginToken = SPCacheUtils.getLoginToken(this);
    }

    /**
     * Called only from the comment-list response, after communityPostDetailBean, preview and both
     * adapters exist, because these handlers read them. Calling it again on each refresh replaces
     * the earlier listeners rather than adding to them.
     */
    private void initListener() {
        tvSocialSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toSendComment();
            }
        });
        llFollow.setOnClickListener(new View.OnClickListener() {//点赞
            @Override
            public void onClick(View v) {
                toFollowSocialContent();//点赞帖子
            }
        });
        tvDeletePost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toConfirmDeleteSocial();
            }
        });
        ivUserIcon.setOnClickListener(new View.OnClickListener() {//社区人的联系页
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SocialPostDetailActivity.this, SocialContactPersonalActivity.class);
                // Opens the author's contact page with the author id from the loaded detail.
                intent.putExtra("user_id", communityPostDetailBean.getCommunity_post().getUser().getId());
                startActivity(intent);
            }
        });
        ivOpenFollowUsers.setOnClickListener(new View.OnClickListener() {//打开赞的所有列表
            @Override
            public void onClick(View v) {
                // Opens the full like list for this post, passing the post id as community_id
                // together with from_where 2 and a title.
                Intent intent = new Intent(SocialPostDetailActivity.this, SocialMyFansListActivity.class);
                intent.putExtra("from_where", 2);
                intent.putExtra("community_id", id);
                intent.putExtra("title", "喜欢");
                startActivity(intent);
            }
        });
    }

    /**
     * The dialog's callback gets true only for a confirmed delete; the dialog is dismissed either
     * way.
     */
    private void toConfirmDeleteSocial() {
        new ConfirmDeleteDialog(SocialPostDetailActivity.this) {
            @Override
            public void confirmDelete(boolean b) {
                if (b) {
                    toDeleteSocial();
                }
                dismiss();
            }
        }.show();
    }

    /**
     * Deletes the post by POSTing to its delete URL; the response body is not read, so any
     * successful response counts as deleted.
     */
    private void toDeleteSocial() {
        waitDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, API.Community_Post_Delete_Post(id), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (waitDialog != null) {
                    waitDialog.dismiss();
                }
                ToastUtils.showToast(SocialPostDetailActivity.this, "删除成功");
                AliLogUtils.asyncUploadLog(SocialPostDetailActivity.this, "删除post","用户删除post，post_id=" + id);
                // Result code 102 tells the calling screen that the post was removed before this
                // screen closes.
                setResult(102);
                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (waitDialog != null) {
                    waitDialog.dismiss();
                }
                ToastUtils.showToast(SocialPostDetailActivity.this, ErrorUtils.getErrorMessage(error));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(SocialPostDetailActivity.this);
            }
        };
        SingleRequestQueue.getRequestQueue(this).add(stringRequest);
    }

    /**
     * Toggles the current user's like on the post. The endpoint is chosen from the flag as it is
     * now: cancel when already liked, mark otherwise. On success the icon, the count text, the
     * flag and the preview grid all switch to the new state; on error none of them change.
     */
    private void toFollowSocialContent() {//点赞帖子
        waitDialog.show();
        RequestQueue requestQueue = SingleRequestQueue.getRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                communityPostDetailBean.getCommunity_post().isIs_following() ? API.Community_User_Cancel_Mark : API.Community_User_Mark,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (waitDialog != null) {
                            waitDialog.dismiss();
                        }
                        AliLogUtils.asyncUploadLog(SocialPostDetailActivity.this,"点赞post","用户点赞post，post_id=" + id);
                        if (communityPostDetailBean.getCommunity_post().isIs_following()) {//已经点赞了之后
                            ivFollow.setImageResource(R.mipmap.love_normal);//加载select变成normal
                            // The count text is the state here: "3" becomes "2", and "1" becomes
                            // 0, which is shown as the placeholder "赞"; a text of "赞" is left as
                            // it is.
                            String toString = tvFollowSize.getText().toString();
                            if (!toString.equals("赞")) {
                                int i = Integer.parseInt(toString) - 1;
                                if (i == 0) {
                                    tvFollowSize.setText("赞");
                                } else {
                                    tvFollowSize.setText("" + i);
                                }
                            }
                            // The flag is flipped only after the server confirms, so it always
                            // matches what the endpoint choice above will expect on the next tap.
                            communityPostDetailBean.getCommunity_post().setIs_following(!communityPostDetailBean.getCommunity_post().isIs_following());
                            // Removes the logged-in user's entries from the like preview by
                            // matching user_id against the login token's id.
                            for (int i = 0; i < preview.size(); i++) {
                                if (preview.get(i).getUser_id().equals(loginToken.getId())) {//说明包含当前登录的用户
                                    preview.remove(i);
                                    socialFollowUsersListRecyclerViewAdapter.notifyDataSetChanged();
                                }
                            }
                        } else {//点赞
                            ivFollow.setImageResource(R.mipmap.love_select);//切换为选中图片
                            // "赞" means zero likes, so it becomes "1"; a number such as "5"
                            // becomes "6".
                            String toString = tvFollowSize.getText().toString();
                            if (!toString.equals("赞")) {
                                int i = Integer.parseInt(toString);
                                i++;
                                tvFollowSize.setText("" + i);
                            } else {
                                tvFollowSize.setText("" + 1);
                            }
                            communityPostDetailBean.getCommunity_post().setIs_following(!communityPostDetailBean.getCommunity_post().isIs_following());
                            // A local preview entry carries only the user id and avatar and is
                            // placed first, so the new like shows without reloading the post.
                            CommunityPostDetailBean.FollowListBean.PreviewBean previewBean = new CommunityPostDetailBean.FollowListBean.PreviewBean();
                            previewBean.setUser_id(loginToken.getId());
                            previewBean.setProfile_image(loginToken.getProfile_image());
                            preview.add(0, previewBean);
                            socialFollowUsersListRecyclerViewAdapter.notifyDataSetChanged();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (waitDialog != null) {
                    waitDialog.dismiss();
                }
                ToastUtils.showToast(SocialPostDetailActivity.this, ErrorUtils.getErrorMessage(error));
            }
        }) {
            @Nullable
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> map = new HashMap<>();
                map.put("follow_pattern", "community_post");
                map.put("follow_id", id);
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(SocialPostDetailActivity.this);
            }
        };
        requestQueue.add(stringRequest);
    }


    /**
     * Posts the comment text. An empty field is rejected and so is a logged-out user, both before
     * any request; text made only of spaces passes the length check.
     */
    private void toSendComment() {//发送评论
        if (etSocialComment.getText().toString().length() == 0) {
            ToastUtils.showToast(this, "评论内容不能为空");
            return;
        }
        boolean islogin = SPCacheUtils.getIsLogin(this);
        if (!islogin) {
            ToastUtils.showToast(this, "请登录之后再进行评论");
            return;
        }
        waitDialog.show();
        // The comment URL is built from the post id, and the text is sent as the "content" form
        // field from getParams.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, API.Community_Post_Comment(id), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (waitDialog != null) {
                    waitDialog.dismiss();
                }
                // Any failure while parsing the reply or building the local entry, such as a reply
                // without the expected shape, ends up in the catch and shows a failure toast
                // instead.
                try {
                    Gson gson = new Gson();
                    ResponseCallBackBean responseCallBackBean = gson.fromJson(response, ResponseCallBackBean.class);
                    CommunityPostCommentListBean.CommentListBean commentListBean = new CommunityPostCommentListBean.CommentListBean();
                    commentListBean.setComment_id(responseCallBackBean.getComment_id());
                    // The field still holds the sent text here because it is cleared only below,
                    // so the clear must stay after this read.
                    commentListBean.setContent(etSocialComment.getText().toString());
                    commentListBean.setCreated_at(DateUtils.getTime_Now());
                    commentListBean.setProfile_image(loginToken.getProfile_image());
                    commentListBean.setUser_id(loginToken.getId());
                    commentListBean.setUsername(loginToken.getUsername());
                    // The new comment is inserted first in the list, built from the returned
                    // comment_id, the current time and the login token, so it appears without
                    // reloading the comment pages.
                    comment_list.add(0, commentListBean);
                    socialCommentListRecyclerViewAdapter.notifyDataSetChanged();
                    ToastUtils.showToast(SocialPostDetailActivity.this, "评论成功");
                    etSocialComment.setText("");
                    AliLogUtils.asyncUploadLog(SocialPostDetailActivity.this,"评论post","用户评论post，post_id=" + id
                            + ",comment_id=" + responseCallBackBean.getComment_id());
                    closeKeyboard();
                } catch (Exception e) {
                    ToastUtils.showToast(SocialPostDetailActivity.this, "评论失败");
                    closeKeyboard();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (waitDialog != null) {
                    waitDialog.dismiss();
                }
                ToastUtils.showToast(SocialPostDetailActivity.this, ErrorUtils.getErrorMessage(error));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(SocialPostDetailActivity.this);
            }

            @Nullable
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> map = new HashMap<>();
                // Volley calls getParams when it builds the body after the request is queued, so
                // the field's text at that moment is what is sent.
                map.put("content", "" + etSocialComment.getText().toString());
                return map;
            }
        };
        SingleRequestQueue.getRequestQueue(this).add(stringRequest);
    }

    private void closeKeyboard() {//关闭键盘
        // peekDecorView returns null when the window's decor view has not been created yet, in
        // which case there is no keyboard to hide.
        View view = getWindow().peekDecorView();
        if (null != view) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Loads the post detail and branches on community_permission. "community_open" and
     * "community_blacklist" both show the content through setData, whose comment request finishes
     * the refresh. "community_closed" shows the no-permission overlay and finishes the refresh
     * here.
     */
    private void initData() {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, API.Community_Post_Detail(id), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Gson gson = new Gson();
                    communityPostDetailBean = gson.fromJson(response, CommunityPostDetailBean.class);
                    // A null bean, for example from an empty response body, just stops the refresh
                    // spinner and leaves the screen as it is.
                    if (communityPostDetailBean == null) {
                        smartRefreshLayout.finishRefresh(100);
                        return;
                    }
                    // Any exception in this block, including from a missing permission value, is
                    // handled by the catch below, which stops the refresh and shows a message.
                    switch (communityPostDetailBean.getCommunity_permission()) {
                        case "community_open"://正常请求返回前端界面
                            llContent.setVisibility(View.VISIBLE);
                            rlNoPermission.setVisibility(View.GONE);
                            setData();
                            AliLogUtils.asyncUploadLog(SocialPostDetailActivity.this,"post详情","用户打开post详情，post_id=" + id);
                            break;
                        case "community_closed"://无权限或社区功能已关闭
                            rlNoPermission.setVisibility(View.VISIBLE);
                            // Sizes the overlay image to screen width while keeping its aspect
                            // ratio, and loads it only when both sides are positive, which also
                            // avoids dividing by a zero height.
                            ShoppingCartErrorBean.RemindImageBean remind_image_url = communityPostDetailBean.getRemind_image_url();
                            ViewGroup.LayoutParams layoutParams = ivNoPermission.getLayoutParams();
                            int width = remind_image_url.getWidth();
                            int height = remind_image_url.getHeight();
                            if (width > 0 && height > 0) {
                                BigDecimal width_db = new BigDecimal(WindowWIthAndHeightUtils.screenWidth);
                                BigDecimal image_width_db = new BigDecimal(width);
                                // The ratio is rounded to two decimals first. For a 750x500 image
                                // on a 1080-wide screen, 1.50 gives a height of 1080/1.50 = 720;
                                // for 1000x333 the ratio 3.003 becomes 3.00, giving 360.
                                BigDecimal div = image_width_db.divide(new BigDecimal(height), 2, BigDecimal.ROUND_HALF_DOWN);
                                layoutParams.height = width_db.divide(div, 2, BigDecimal.ROUND_HALF_DOWN).intValue();
                                Glide.with(SocialPostDetailActivity.this).load(communityPostDetailBean.getRemind_image_url().getUrl()).into(ivNoPermission);
                            }
                            AliLogUtils.asyncUploadLog(SocialPostDetailActivity.this,"post详情","用户打开post详情(无权限/社区功能已关闭)，post_id=" + id);
                            smartRefreshLayout.finishRefresh(100);
                            break;
                        case "community_blacklist":
                            llContent.setVisibility(View.VISIBLE);
                            rlNoPermission.setVisibility(View.GONE);
                            setData();
                            break;
                    }
                } catch (Exception e) {
                    smartRefreshLayout.finishRefresh(100);
                    ToastUtils.showToast(SocialPostDetailActivity.this, "加载失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed detail request closes the screen after the toast instead of leaving it
                // empty.
                smartRefreshLayout.finishRefresh(100);
                ToastUtils.showToast(SocialPostDetailActivity.this, ErrorUtils.getErrorMessage(error));
                finish();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(SocialPostDetailActivity.this);
            }

            @Nullable
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return super.getParams();
            }
        };
        SingleRequestQueue.getRequestQueue(this).add(stringRequest);
    }

    /**
     * Fills every section from communityPostDetailBean, then requests the first comment page. That
     * response ends the refresh and attaches the click listeners, so it has to come last.
     */
    private void setData() {
        setUserInfo();
        setProductInfo();
        setBannerInfo();
        setSocialDescription();
        setFollowInfo();
        getSocialCommentDetail();//获取comment的评论
    }

    private boolean isNumber(String string) {
        boolean tag = true;
        for (int i = 0; i < string.length(); i++) {
            char index = string.charAt(i);
            if (index < '0' || index > '9') {
                tag = false;
            }
        }
        return tag;
    }

    /**
     * Always requests page 1 and rebuilds the comment adapter from the new list, so a refresh
     * throws away comments loaded before.
     */
    private void getSocialCommentDetail() {//获取评论的详情
        StringRequest stringRequest = new StringRequest(Request.Method.GET, API.Community_Post_Comment_List(id) + "?page=1", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                smartRefreshLayout.finishRefresh(100);
                Gson gson = new Gson();
                communityPostCommentListBean = gson.fromJson(response, CommunityPostCommentListBean.class);
                comment_list = communityPostCommentListBean.getComment_list();//获取评论信息列表
                // The adapter is given the post id and the logged-in user's id from the cached
                // token, as well as the list.
                socialCommentListRecyclerViewAdapter = new SocialCommentListRecyclerViewAdapter(SocialPostDetailActivity.this, comment_list, id, SPCacheUtils.getLoginToken(SocialPostDetailActivity.this).getId());
                // The adapter reports a comment's id and list position; both go to toDeleteComment
                // for confirmation.
                socialCommentListRecyclerViewAdapter.setOnClickListener(new SocialCommentListRecyclerViewAdapter.InterfaceHelper() {
                    @Override
                    public void onClick(String comment_id, int position) {
                        toDeleteComment(comment_id, position);
                    }
                });
                recyclerCommentList.setAdapter(socialCommentListRecyclerViewAdapter);
                // Page 1 has just been loaded, so page ends at 2, the next page getMoreData will
                // request.
                page = 1;
                page++;
                initListener();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                smartRefreshLayout.finishRefresh(100);
                ToastUtils.showToast(SocialPostDetailActivity.this, ErrorUtils.getErrorMessage(error));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(SocialPostDetailActivity.this);
            }
        };
        SingleRequestQueue.getRequestQueue(this).add(stringRequest);
    }

    /**
     * Asks for confirmation, then POSTs the comment_id to the post's delete-comment URL; on
     * success the entry at the reported position is removed locally.
     */
    private void toDeleteComment(String comment_id, int position) {
        new ConfirmDeleteDialog(SocialPostDetailActivity.this) {
            @Override
            public void confirmDelete(boolean b) {
                dismiss();
                if (b) {
                    waitDialog.show();
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, API.Community_Post_Delete_Comment(id), new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (waitDialog != null) {
                                waitDialog.dismiss();
                            }
                            ToastUtils.showToast(SocialPostDetailActivity.this, "删除评论成功");
                            AliLogUtils.asyncUploadLog(SocialPostDetailActivity.this,"删除评论","用户删除评论，post_id=" + id + ",comment_id=" + comment_id);
                            deleteCommentFromList(comment_id, position);
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (waitDialog != null) {
                                waitDialog.dismiss();
                            }
                            ToastUtils.showToast(SocialPostDetailActivity.this, ErrorUtils.getErrorMessage(error));
                        }
                    }) {
                        @Nullable
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("comment_id", comment_id);
                            return map;
                        }

                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {
                            return VolleyHelper.getHeaders(SocialPostDetailActivity.this);
                        }
                    };
                    SingleRequestQueue.getRequestQueue(SocialPostDetailActivity.this).add(stringRequest);
                }
            }
        }.show();
    }

    /**
     * Removes by index, not by comment_id, so position must still point at the deleted comment
     * when the response arrives.
     */
    private void deleteCommentFromList(String comment_id, int position) {
        comment_list.remove(position);
        socialCommentListRecyclerViewAdapter.notifyDataSetChanged();
    }

    /**
     * Loads the next page of comments for a pull-up. For example, after the first load page is 2;
     * a non-empty page 2 is appended and page becomes 3, while an empty reply keeps page at 3, so
     * the next pull asks for the same page again.
     */
    private void getMoreData() {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, API.Community_Post_Comment_List(id) + "?page=" + page, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                smartRefreshLayout.finishLoadMore(300);
                Gson gson = new Gson();
                CommunityPostCommentListBean communityPostCommentListBean = gson.fromJson(response, CommunityPostCommentListBean.class);
                // These locals hide the fields of the same names, which is why the shared list is
                // reached through SocialPostDetailActivity.this.
                List<CommunityPostCommentListBean.CommentListBean> comment_list = communityPostCommentListBean.getComment_list();
                if (!comment_list.isEmpty()) {
                    if (SocialPostDetailActivity.this.comment_list != null && recyclerCommentList != null) {
                        SocialPostDetailActivity.this.comment_list.addAll(comment_list);
                        socialCommentListRecyclerViewAdapter.notifyDataSetChanged();
                        page++;
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                smartRefreshLayout.finishLoadMore(300);
                ToastUtils.showToast(SocialPostDetailActivity.this, ErrorUtils.getErrorMessage(error));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(SocialPostDetailActivity.this);
            }
        };
        SingleRequestQueue.getRequestQueue(this).add(stringRequest);
    }

    public void showInput(EditText v) {
        // Focus is requested first because showSoftInput only opens the keyboard for a view that
        // has focus.
        v.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Shows the like count and the preview grid, and sets the heart icon from whether the current
     * user already likes the post.
     */
    private void setFollowInfo() {
        CommunityPostDetailBean.FollowListBean follow_list = communityPostDetailBean.getFollow_list();//获取赞 列表
        if (follow_list.getTotal() != 0) {
            tvFollowSize.setText("" + follow_list.getTotal());
        } else {
            tvFollowSize.setText("赞");
        }
        // The "open all" arrow shows only above six likes, the column count of the preview grid
        // set in initView.
        if (follow_list.getTotal() > 6) {
            ivOpenFollowUsers.setVisibility(View.VISIBLE);
        } else {
            ivOpenFollowUsers.setVisibility(View.INVISIBLE);
        }
        preview = follow_list.getPreview();
        socialFollowUsersListRecyclerViewAdapter = new SocialFollowUsersListRecyclerViewAdapter(this, preview);
        recyclerFollowUsers.setAdapter(socialFollowUsersListRecyclerViewAdapter);
        boolean is_following = communityPostDetailBean.getCommunity_post().isIs_following();//是否已点赞
        if (is_following) {
            ivFollow.setImageResource(R.mipmap.love_select);
        } else {
            ivFollow.setImageResource(R.mipmap.love_normal);
        }
    }

    private void setSocialDescription() {
        tvSocialTextContent.setText(communityPostDetailBean.getCommunity_post().getDescription());
        tvSocialTextContent.setLinkBold(true);
        tvSocialTextContent.setLinkUnderLine(false);

        tvSocialTextContent.setLinkColor(getResources().getColor(R.color.colorBlack));
        // A tapped link reports an id, which opens the matching topic page as community_topic_id;
        // this parameter hides the post-id field.
        tvSocialTextContent.setOnLinkClickListener(new LinkTextView.OnLinkClickListener() {
            @Override
            public void onClick(String id) {//打开社区对应话题详情
                Intent intent = new Intent(SocialPostDetailActivity.this, SocialTopicActivityDetailActivity.class);
                intent.putExtra("community_topic_id", id);
                startActivity(intent);
            }
        });
        tvSocialTextContent.setTextColor(getResources().getColor(R.color.colorBlack));
        tvSocialTime.setText(DateUtils.getTimeWithyMdHm(communityPostDetailBean.getCommunity_post().getCreated_at()));//发布的时间
    }

    /**
     * Builds the banner URL list and, when the first image reports a height, computes each image's
     * display height at screen width as screenWidth / round(width/height, 2). For example, an
     * 800x1000 image on a 1080-wide screen gives 1080/0.80 = 1350. The banner is then set to the
     * first image's height.
     */
    private void setBannerInfo() {
        images_display = communityPostDetailBean.getCommunity_post().getImage_list();//获取轮播的图片
        List<String> imgStrings = new ArrayList<>();
        if (images_display != null) {//当图片不为空的情况下
            if (images_display.size() > 0) {
                for (int i = 0; i < images_display.size(); i++) {
                    imgStrings.add(images_display.get(i).getUrl());
                }
                // Only the first image's height is checked. When it is 0, or there are no images,
                // no sizes are computed and the banner keeps its previous height.
                if (images_display.get(0).getHeight() > 0) {//图片的高度不为空的情况下
                    for (int i = 0; i < images_display.size(); i++) {
                        BigDecimal width = new BigDecimal(WindowWIthAndHeightUtils.screenWidth);
                        BigDecimal width_db = new BigDecimal(images_display.get(i).getWidth());
                        BigDecimal height = new BigDecimal(images_display.get(i).getHeight());
                        BigDecimal divide = width_db.divide(height, 2, BigDecimal.ROUND_HALF_DOWN);
                        BigDecimal divide1 = width.divide(divide, 2, BigDecimal.ROUND_HALF_DOWN);//计算现在拼接需要的实际高度
                        images_display.get(i).setPre_height(divide1.intValue());
                        images_display.get(i).setPre_width(WindowWIthAndHeightUtils.screenWidth);
                        if (divide1.intValue() > max_height) {
                            max_height = divide1.intValue();
                        }
                    }
                    if (images_display.get(0).getHeight() > 0) {
                        index_height = images_display.get(0).getPre_height();
                        ViewGroup.LayoutParams layoutParams = banner.getLayoutParams();
                        layoutParams.height = index_height;
                        banner.setLayoutParams(layoutParams);
                    }
                }
            }
        }
        // Keeps four pages on each side of the current one alive; the indicator row is built with
        // one dot per image and the first one selected.
        banner.setOffscreenPageLimit(4);
        banner.setData(imgStrings, this);
        detailSignRecyclerVIewAdapter = new DetailSignRecyclerVIewAdapter(this, imgStrings.size(), 0);
        recyclerSign.setAdapter(detailSignRecyclerVIewAdapter);
    }

    /**
     * Shows the linked product card only when product_info is present; tapping the card opens the
     * product detail screen with its id.
     */
    private void setProductInfo() {
        final CommunityPostDetailBean.CommunityPostBean.ProductInfoBean product_info = communityPostDetailBean.getCommunity_post().getProduct_info();
        if (product_info != null) {
            llProductInfo.setVisibility(View.VISIBLE);
            Glide.with(this).load(product_info.getCover_image()).into(ivGoodsImage);
            tvGoodsBrand.setText(product_info.getBrand());//品牌名
            tvGoodsName.setText(product_info.getName());//商品名
            // A discount_price of 0 means no discount: the card then shows only price and hides
            // the struck-through original price.
            if (product_info.getDiscount_price() != 0) {//有折扣,显示折扣价
                tvGoodsPrice.setText("¥" + MathUtils.getRoundInt(product_info.getDiscount_price()));
                tvGoodsOriginalPrice.setVisibility(View.VISIBLE);
                tvGoodsOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                tvGoodsOriginalPrice.setText("¥" + MathUtils.getRoundIntNoComma(product_info.getPrice()));
            } else {
                tvGoodsPrice.setText("¥" + MathUtils.getRoundInt(product_info.getPrice()));
                tvGoodsOriginalPrice.setVisibility(View.GONE);
            }
            llProductInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SocialPostDetailActivity.this, DetailActivity.class);
                    intent.putExtra("product_id", product_info.getId());
                    startActivity(intent);
                }
            });
        } else {
            llProductInfo.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the author's avatar and name, shows the delete button only when the author's id equals
     * the logged-in user's id, and styles the follow button from the author's follow flag.
     */
    private void setUserInfo() {
        final CommunityPostDetailBean.CommunityPostBean.UserBean user = communityPostDetailBean.getCommunity_post().getUser();
        Glide.with(this).load(user.getProfile_image()).into(ivUserIcon);
        tvUserName.setText(user.getUsername());
        if (user.getId().equals(SPCacheUtils.getLoginToken(SocialPostDetailActivity.this).getId())) {
            tvDeletePost.setVisibility(View.VISIBLE);
        } else {
            tvDeletePost.setVisibility(View.GONE);
        }
        if (user.isIs_following()) {
            tvFollow.setText("已关注");
            tvFollow.setTextColor(getResources().getColor(R.color.colorBlack));
            tvFollow.setBackgroundResource(R.drawable.textview_shape);
        } else {
            tvFollow.setText("  关注  ");
            tvFollow.setTextColor(getResources().getColor(R.color.colorWhite));
            tvFollow.setBackgroundResource(R.color.colorBlack);
        }
        // The button switches look at once, before the request finishes. The response handler
        // applies the same state, and the error handler restores the look from the flag, which is
        // still unchanged.
        tvFollow.setOnClickListener(new View.OnClickListener() {//关注用户
            @Override
            public void onClick(View v) {
                toFollowUser();
                // The flag is flipped only when the response arrives, so here the button takes the
                // opposite of the current flag.
                if (user.isIs_following()) {
                    tvFollow.setText("  关注  ");
                    tvFollow.setTextColor(getResources().getColor(R.color.colorWhite));
                    tvFollow.setBackgroundResource(R.color.colorBlack);
                } else {
                    tvFollow.setText("已关注");
                    tvFollow.setTextColor(getResources().getColor(R.color.colorBlack));
                    tvFollow.setBackgroundResource(R.drawable.textview_shape);
                }
            }
        });
    }

    /**
     * Follows or unfollows the author through the same mark and cancel endpoints as post likes,
     * told apart by follow_pattern "community_user" and the author's id.
     */
    private void toFollowUser() {//关注用户
        waitDialog.show();
        RequestQueue requestQueue = SingleRequestQueue.getRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                communityPostDetailBean.getCommunity_post().getUser().isIs_following() ? API.Community_User_Cancel_Mark : API.Community_User_Mark,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (waitDialog != null) {
                            waitDialog.dismiss();
                        }
                        if (communityPostDetailBean.getCommunity_post().getUser().isIs_following()) {
                            tvFollow.setText("  关注  ");
                            tvFollow.setTextColor(getResources().getColor(R.color.colorWhite));
                            tvFollow.setBackgroundResource(R.color.colorBlack);
                            AliLogUtils.asyncUploadLog(SocialPostDetailActivity.this,"取关","执行取关，取关对象:user_id=" + communityPostDetailBean.getCommunity_post().getUser().getId());
                        } else {
                            tvFollow.setText("已关注");
                            tvFollow.setTextColor(getResources().getColor(R.color.colorBlack));
                            tvFollow.setBackgroundResource(R.drawable.textview_shape);
                            AliLogUtils.asyncUploadLog(SocialPostDetailActivity.this,"关注","执行关注，关注对象:user_id=" + communityPostDetailBean.getCommunity_post().getUser().getId());
                        }
                        // Flipped last, after the button already shows the new state, so the next
                        // tap picks the other endpoint.
                        communityPostDetailBean.getCommunity_post().getUser().setIs_following(!communityPostDetailBean.getCommunity_post().getUser().isIs_following());
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (waitDialog != null) {
                    waitDialog.dismiss();
                }
                // The flag still holds the state from before the tap, so this puts the button back
                // to how it looked before the optimistic change.
                if (communityPostDetailBean.getCommunity_post().getUser().isIs_following()) {
                    tvFollow.setText("已关注");
                    tvFollow.setTextColor(getResources().getColor(R.color.colorBlack));
                    tvFollow.setBackgroundResource(R.drawable.textview_shape);
                } else {
                    tvFollow.setText("  关注  ");
                    tvFollow.setTextColor(getResources().getColor(R.color.colorWhite));
                    tvFollow.setBackgroundResource(R.color.colorBlack);
                }
                ToastUtils.showToast(SocialPostDetailActivity.this, ErrorUtils.getErrorMessage(error));
            }
        }) {
            @Nullable
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> map = new HashMap<>();
                map.put("follow_pattern", "community_user");
                map.put("follow_id", communityPostDetailBean.getCommunity_post().getUser().getId());
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(SocialPostDetailActivity.this);
            }
        };
        requestQueue.add(stringRequest);
    }


    /**
     * Sets up a horizontal indicator row, a six-column like grid and a vertical comment list, and
     * creates waitDialog before any handler can use it.
     */
    private void initView() {
        recyclerSign.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));//横向滚动
        recyclerFollowUsers.setLayoutManager(new GridLayoutManager(this, 6, GridLayoutManager.VERTICAL, false));//网格显示
        recyclerCommentList.setLayoutManager(new LinearLayoutManager(this));
        smartRefreshLayout.setEnableOverScrollBounce(false);
        smartRefreshLayout.setDisableContentWhenLoading(false);
        // A pull of 0.7 of the header height is enough to trigger a refresh.
        smartRefreshLayout.setHeaderTriggerRate(0.7f);
        waitDialog = new WaitDialog(this);
    }

    @Override
    public void onIndexChange(int i) {
        detailSignRecyclerVIewAdapter = new DetailSignRecyclerVIewAdapter(this, images_display.size(), i);
        recyclerSign.setAdapter(detailSignRecyclerVIewAdapter);
    }

    @Override
    public void onLoadImage(ImageView iv, String url, final int index) {
        if (iv.getDrawable() == null) {
            Glide.with(this).asBitmap().load(images_display.get(index).getUrl()).into(new BitmapImageViewTarget(iv) {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    super.onResourceReady(resource, transition);
                    banner.bindSource(resource, index, iv);
                }
            });
        }
    }
}
