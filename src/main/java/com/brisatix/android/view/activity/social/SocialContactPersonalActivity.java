/*
 * Shows a community user's profile page: the target user id comes from the launching intent, a GET
 * request fetches that user's homepage record, and the reply fills the avatar, name, counts, join
 * time and a two-tab pager of posted and liked items. Comparing the id with the signed-in user's
 * id decides what the page shows: the own page gets a new-notification dot, and any other user's
 * page gets a follow toggle that posts mark or cancel requests. The bean field holds the latest
 * fetched record, and the follow state is read from it and written back into it. Each resume
 * fetches the record again to refresh the notification dot. If the server refuses the fetch with
 * can_visit false, an overlay covers the page and shows a reminder image scaled to the screen
 * width.
 */
package com.brisatix.android.view.activity.social;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brisatix.android.R;
import com.brisatix.android.adapter.HomepageViewPagerAdapter;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.CommunityUserHomepageBean;
import com.brisatix.android.bean.ShoppingCartErrorBean;
import com.brisatix.android.custom.WaitDialog;
import com.brisatix.android.utils.AliLogUtils;
import com.brisatix.android.utils.DateUtils;
import com.brisatix.android.utils.ErrorUtils;
import com.brisatix.android.utils.SPCacheUtils;
import com.brisatix.android.utils.SingleRequestQueue;
import com.brisatix.android.utils.ToastUtils;
import com.brisatix.android.utils.VolleyHelper;
import com.brisatix.android.utils.WindowWIthAndHeightUtils;
import com.brisatix.android.view.fragment.socialContactPersonalFragment.SocialPersonalMyFavoriteFragment;
import com.brisatix.android.view.fragment.socialContactPersonalFragment.SocialPersonalMyPostFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class SocialContactPersonalActivity extends AppCompatActivity {

    private ImageView iv_back;
    private ImageView iv_notification;
    private ImageView iv_no_permission;
    private ImageView iv_notification_show;
    private RelativeLayout rl_notifications;
    private RelativeLayout rl_no_permission;

    private CircleImageView iv_user_icon;

    private TextView tv_user_name;
    private TextView tv_user_create_time;
    private TextView tv_fans_count;
    private TextView tv_follow_count;
    private TextView tv_follow;

    private LinearLayout ll_fans;
    private LinearLayout ll_favorite;

    private ViewPager viewPager;
    private SlidingTabLayout tab_social_contact_personal;

    /**
     * Id of the user whose page is shown, taken from the "user_id" extra; it goes into every
     * homepage URL and into the tab fragments.
     */
    private String user_id;
    /**
     * True when user_id equals the signed-in user's id; set once in getData and used by the
     * listeners and both fetch replies.
     */
    private boolean is_myself;
    /**
     * Latest parsed homepage record, null until the first successful fetch; initData and
     * notifyData replace it, and toFollowUser reads and flips its is_following flag.
     */
    private CommunityUserHomepageBean communityUserHomepageBean;

    private WaitDialog waitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of the calls below matters: getData must set user_id before initData builds
        // the URL, and initView must look up the views before initData and initListener use them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_contact_personal);

        getData();
        initView();
        initData();
        initListener();
    }

    private void getData() {
        Intent intent = getIntent();
        user_id = intent.getStringExtra("user_id");
        // The intent must carry a "user_id" extra, because equals is called on it and a missing
        // extra throws here.
        is_myself = user_id.equals(SPCacheUtils.getLoginToken(SocialContactPersonalActivity.this).getId());
    }

    private void initListener() {
        // Giving the overlay a click listener makes it consume taps, so while it is visible, taps
        // do not reach the profile controls underneath.
        rl_no_permission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //拦截点击时间，不能点击
            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ll_fans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击通往粉丝列表界面（我的粉丝/TA的粉丝取决于user_id）
                Intent intent = new Intent(SocialContactPersonalActivity.this, SocialMyFansListActivity.class);
                // Both branches open the same list screen with a different from_where code and
                // title; only the other-user branch passes user_id, so the own list relies on the
                // signed-in account.
                if (is_myself) {
                    intent.putExtra("from_where", 0);
                    intent.putExtra("title", "我的粉丝");
                } else {
                    intent.putExtra("from_where", 3);
                    intent.putExtra("title", "他的粉丝");
                    intent.putExtra("user_id", user_id);
                }
                startActivity(intent);
            }
        });

        ll_favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击通往关注列表界面（我的关注/TA的关注取决于user_id）
                Intent intent = new Intent(SocialContactPersonalActivity.this, SocialMyFansListActivity.class);
                if (is_myself) {
                    intent.putExtra("from_where", 1);
                    intent.putExtra("title", "我的关注");
                } else {
                    intent.putExtra("from_where", 4);
                    intent.putExtra("title", "他的关注");
                    intent.putExtra("user_id", user_id);
                }
                startActivity(intent);
            }
        });

        rl_notifications.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SocialContactPersonalActivity.this, SocialNotificationListActivity.class);
                startActivity(intent);
                // The dot is hidden as soon as the list opens; when the user comes back, onResume
                // calls notifyData, which sets the dot again from the server's flag.
                iv_notification_show.setVisibility(View.INVISIBLE);
                AliLogUtils.asyncUploadLog(SocialContactPersonalActivity.this, "通知列表", "用户打开通知列表");
            }

        });
    }

    private void initData() {
        // The dialog stays up until either listener of this request dismisses it; a reply dropped
        // by the destroyed check below never dismisses it.
        waitDialog = new WaitDialog(SocialContactPersonalActivity.this);
        waitDialog.show();
        RequestQueue requestQueue = SingleRequestQueue.getRequestQueue(SocialContactPersonalActivity.this);
        // Sends the first full fetch; onResume runs right after onCreate, so notifyData sends a
        // second request for the same record before this one usually returns.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, API.Community_User_Homepage(user_id), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A reply that arrives after the user has left the screen is dropped.
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                AliLogUtils.asyncUploadLog(SocialContactPersonalActivity.this, "个人主页", "查看user_id=" + user_id + "的个人主页");
                // A successful reply hides any overlay left from an earlier refusal.
                rl_no_permission.setVisibility(View.GONE);
                waitDialog.dismiss();
                //解析JSON格式
                communityUserHomepageBean = new Gson().fromJson(response, CommunityUserHomepageBean.class);
                //填充控件内容
                //用户头像
                RequestOptions options = new RequestOptions().error(R.color.colorBlack2);
                Glide.with(SocialContactPersonalActivity.this).load(communityUserHomepageBean.getProfile_image()).apply(options).into(iv_user_icon);
                tv_user_name.setText(communityUserHomepageBean.getUsername());
                tv_fans_count.setText(communityUserHomepageBean.getFollowers() + "");
                tv_follow_count.setText(communityUserHomepageBean.getFollowing() + "");
                // Passes the time since account creation (now minus created_at) to
                // DateUtils.change3 for display; both values must use the same time unit for the
                // difference to make sense.
                tv_user_create_time.setText("已加入2ccm " + DateUtils.change3(DateUtils.getTime_Now() - communityUserHomepageBean.getCreated_at()));

                //判断是否自己的界面
                if (is_myself) {
                    tv_follow.setVisibility(View.GONE);
                    //判断是否有新通知
                    if (communityUserHomepageBean.isIs_exist_new_notify()) {
                        iv_notification_show.setVisibility(View.VISIBLE);
                    } else {
                        iv_notification_show.setVisibility(View.GONE);
                    }
                } else {
                    tv_follow.setVisibility(View.VISIBLE);
                    //判断关注与取消关注
                    if (communityUserHomepageBean.isIs_following()) {
                        tv_follow.setText("已关注");
                        tv_follow.setTextColor(getResources().getColor(R.color.colorBlack));
                        tv_follow.setBackgroundResource(R.drawable.textview_shape);
                    } else {
                        tv_follow.setText("  关注  ");
                        tv_follow.setTextColor(getResources().getColor(R.color.colorWhite));
                        tv_follow.setBackgroundResource(R.color.colorBlack);
                    }
                    // The click listener is attached only on another user's page, so the button
                    // never reacts on the own page, where it is also hidden.
                    tv_follow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // toFollowUser reads is_following before this method changes anything.
                            // The button is then flipped right away from the same unchanged flag,
                            // so the user sees the new state before the reply. The reply either
                            // confirms the new state or puts the old one back.
                            toFollowUser();
                            if (communityUserHomepageBean.isIs_following()) {
                                tv_follow.setText("  关注  ");
                                tv_follow.setTextColor(getResources().getColor(R.color.colorWhite));
                                tv_follow.setBackgroundResource(R.color.colorBlack);
                            } else {
                                tv_follow.setText("已关注");
                                tv_follow.setTextColor(getResources().getColor(R.color.colorBlack));
                                tv_follow.setBackgroundResource(R.drawable.textview_shape);
                            }
                        }
                    });
                }
                //填充下方tabView
                HomepageViewPagerAdapter adapter = new HomepageViewPagerAdapter(getSupportFragmentManager());
                // The liked-items fragment is the same for both cases, and only the posts fragment
                // gets the own-page flag and the tab titles differ; the check below gives the same
                // result as is_myself.
                SocialPersonalMyFavoriteFragment socialPersonalMyFavoriteFragment = SocialPersonalMyFavoriteFragment.newInstance(user_id);
                if (SPCacheUtils.getLoginToken(SocialContactPersonalActivity.this).getId().equals(user_id)) {
                    //这是自己的界面
                    adapter.addFragment(SocialPersonalMyPostFragment.newInstance(true,user_id), "我发布的");
                    adapter.addFragment(socialPersonalMyFavoriteFragment, "我喜欢的");
                } else {
                    //这是TA的界面
                    adapter.addFragment(SocialPersonalMyPostFragment.newInstance(false,user_id), "Ta发布的");
                    adapter.addFragment(socialPersonalMyFavoriteFragment, "Ta喜欢的");
                }
                //显示标签
                viewPager.setAdapter(adapter);
                // With two pages, a limit of 2 keeps both fragments alive while the user swipes
                // between them.
                viewPager.setOffscreenPageLimit(2);
                tab_social_contact_personal.setViewPager(viewPager);
                viewPager.setCurrentItem(0);
                //加粗字体
                try {
                    // The bolding loop is queued with post so it runs after this reply has
                    // returned and the tab layout has built its title views from the pager. If a
                    // title view is missing, the loop throws inside the Runnable later, and the
                    // surrounding try does not catch that.
                    tab_social_contact_personal.post(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < tab_social_contact_personal.getTabCount(); i++) {
                                //拿到tabView内部的文字
                                TextView textView = tab_social_contact_personal.getTitleView(i);
                                //设置相应的字体样式
                                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                            }
                        }
                    });
                } catch (Exception e) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                waitDialog.dismiss();
                try {
                    // A failure without a network response, such as a timeout, has a null
                    // networkResponse; the exception lands in the empty catch, so after the dialog
                    // closes nothing else is shown.
                    byte[] errorbyte = error.networkResponse.data;
                    String errorString = new String(errorbyte);
                    ShoppingCartErrorBean shoppingCartErrorBean = new Gson().fromJson(errorString, ShoppingCartErrorBean.class);
                    // The error body is parsed as a ShoppingCartErrorBean. When can_visit is false
                    // the overlay is shown, and otherwise a toast with the error message is shown.
                    if (!shoppingCartErrorBean.isCan_visit()) {
                        ShoppingCartErrorBean.RemindImageBean remind_image_url = shoppingCartErrorBean.getRemind_image_url();
                        AliLogUtils.asyncUploadLog(SocialContactPersonalActivity.this, "个人主页", "查看用户user_id=" + user_id + "的个人主页，无访问权限/社区功能关闭");
                        rl_no_permission.setVisibility(View.VISIBLE);
                        ViewGroup.LayoutParams params = iv_no_permission.getLayoutParams();
                        int width = remind_image_url.getWidth();
                        int height = remind_image_url.getHeight();
                        // The image height is set from the image's aspect ratio so that the image
                        // fills the screen width. The ratio is rounded to two decimals. Example:
                        // 750x500 gives 1.50, and a screen width of 1080 gives 1080 / 1.50 =
                        // 720.00, so the height is 720. If either dimension is zero or negative,
                        // nothing is loaded and the overlay stays without an image.
                        if (width > 0 && height > 0) {
                            BigDecimal bw = new BigDecimal(WindowWIthAndHeightUtils.screenWidth);
                            // Rounding the ratio to two decimals means the division never throws
                            // for a ratio with an endless decimal expansion; that rounded ratio
                            // then sets the computed height.
                            BigDecimal bh = new BigDecimal(width).divide(new BigDecimal(height), 2, BigDecimal.ROUND_HALF_DOWN);
                            BigDecimal bl = bw.divide(bh, 2, BigDecimal.ROUND_HALF_DOWN);
                            params.height = bl.intValue();
                            Glide.with(SocialContactPersonalActivity.this).load(remind_image_url.getUrl()).into(iv_no_permission);
                        }
                    } else {
                        ToastUtils.showToast(SocialContactPersonalActivity.this, ErrorUtils.getErrorMessage(error));
                    }
                } catch (Exception e) {

                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(SocialContactPersonalActivity.this);
            }
        };
        requestQueue.add(stringRequest);
    }


    private void toFollowUser() {
        RequestQueue requestQueue = SingleRequestQueue.getRequestQueue(SocialContactPersonalActivity.this);
        // The endpoint is chosen from is_following at send time: cancel if already following, mark
        // otherwise. Its reply sets the state that this request asked for, so two taps before the
        // first reply (the same request twice) end as the server does.
        final boolean following = communityUserHomepageBean.isIs_following();
        // `following` is captured once, so the endpoint, the success branch and the new flag value
        // all agree even if the bean is replaced or changed before the reply arrives.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, following ? API.Community_User_Cancel_Mark : API.Community_User_Mark, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                //调用成功
                if (following) {
                    tv_follow.setText("  关注  ");
                    tv_follow.setTextColor(getResources().getColor(R.color.colorWhite));
                    tv_follow.setBackgroundResource(R.color.colorBlack);
                    // The logged id comes from the bean's user_id, which is also what getParams
                    // sends as follow_id, so the log names the user the request was about.
                    AliLogUtils.asyncUploadLog(SocialContactPersonalActivity.this, "执行取关", "执行取关，取关对象:user_id=" + communityUserHomepageBean.getUser_id());
                } else {
                    tv_follow.setText("已关注");
                    tv_follow.setTextColor(getResources().getColor(R.color.colorBlack));
                    tv_follow.setBackgroundResource(R.drawable.textview_shape);
                    AliLogUtils.asyncUploadLog(SocialContactPersonalActivity.this, "执行关注", "执行关注，关注对象:user_id=" + communityUserHomepageBean.getUser_id());
                }
                // The flag changes only on success; a failed call leaves it as it was.
                communityUserHomepageBean.setIs_following(!following);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //调用失败
                if (communityUserHomepageBean.isIs_following()) {
                    tv_follow.setText("已关注");
                    tv_follow.setTextColor(getResources().getColor(R.color.colorBlack));
                    tv_follow.setBackgroundResource(R.drawable.textview_shape);
                } else {
                    tv_follow.setText("  关注  ");
                    tv_follow.setTextColor(getResources().getColor(R.color.colorWhite));
                    tv_follow.setBackgroundResource(R.color.colorBlack);
                }
                ToastUtils.showToast(SocialContactPersonalActivity.this, ErrorUtils.getErrorMessage(error));
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The body sends the followed user's id from the bean, and the bean is read when
                // the request is sent, so a record replaced by notifyData in the meantime supplies
                // its user_id.
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("follow_pattern", "community_user");
                hashMap.put("follow_id", communityUserHomepageBean.getUser_id());
                return hashMap;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(SocialContactPersonalActivity.this);
            }
        };
        requestQueue.add(stringRequest);
    }

    private void initView() {
        // Every field looked up here is used later without a null check, so each id must exist in
        // activity_social_contact_personal.
        iv_back = findViewById(R.id.iv_back);
        iv_notification = findViewById(R.id.iv_notification);
        iv_notification_show = findViewById(R.id.iv_notification_show);
        iv_no_permission = findViewById(R.id.iv_no_permission);
        rl_notifications = findViewById(R.id.rl_notifications);
        rl_no_permission = findViewById(R.id.rl_no_permission);
        iv_user_icon = findViewById(R.id.iv_user_icon);
        tv_user_name = findViewById(R.id.tv_user_name);
        tv_user_create_time = findViewById(R.id.tv_user_create_time);
        tv_fans_count = findViewById(R.id.tv_fans_count);
        tv_follow_count = findViewById(R.id.tv_follow_count);
        tv_follow = findViewById(R.id.tv_follow);
        ll_fans = findViewById(R.id.ll_fans);
        ll_favorite = findViewById(R.id.ll_favorite);
        viewPager = findViewById(R.id.viewPager);
        tab_social_contact_personal = findViewById(R.id.tab_social_contact_personal);
    }

    /**
     * Fetches the homepage record again without the wait dialog and replaces the bean with the
     * reply, so the follow flag that later clicks read also comes from this newer record.
     */
    private void notifyData() {
        RequestQueue requestQueue = SingleRequestQueue.getRequestQueue(SocialContactPersonalActivity.this);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, API.Community_User_Homepage(user_id), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                //解析JSON格式，并赋值给communityUserHomepageBean
                communityUserHomepageBean = new Gson().fromJson(response, CommunityUserHomepageBean.class);
                //仅判断是否有新通知,详细查看请在通知列表界面
                if (is_myself) {
                    tv_follow.setVisibility(View.GONE);
                    //判断是否有新通知
                    if (communityUserHomepageBean.isIs_exist_new_notify()) {
                        iv_notification_show.setVisibility(View.VISIBLE);
                    } else {
                        iv_notification_show.setVisibility(View.GONE);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(SocialContactPersonalActivity.this);
            }
        };
        requestQueue.add(stringRequest);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on the first display as well as on every return from another screen, such as
        // the notification list opened from this page.
        notifyData();
    }
}
