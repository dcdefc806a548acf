/*
 * Builds the personal-center tab: it inflates the layout, binds its views, fills the header from
 * the stored login token, and fetches the user profile to set the masked phone number, order
 * badges and digital-collection row. onCreateView registers with EventBus first, then calls
 * initView, initData and initListener. Sticky String and UnreadMessageBean events can arrive
 * during registration, before any view is bound. initData runs again on every onResume and on
 * pull-to-refresh, and it ends the refresh either at once or from the request callbacks. Most row
 * taps open another activity only when SPCacheUtils reports a login.
 */
package com.brisatix.android.view.fragment.homeFragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brisatix.android.R;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.LoginToken;
import com.brisatix.android.bean.PersonalCounterBean;
import com.brisatix.android.bean.UnreadMessageBean;
import com.brisatix.android.bean.UserInformationBean;
import com.brisatix.android.custom.CustomScrollView;
import com.brisatix.android.custom.SelectShareDialog;
import com.brisatix.android.custom.WebInterface;
import com.brisatix.android.listener.CustomScrollViewListener;
import com.brisatix.android.utils.AliLogUtils;
import com.brisatix.android.utils.ErrorUtils;
import com.brisatix.android.utils.SPCacheUtils;
import com.brisatix.android.utils.ShareUtils;
import com.brisatix.android.utils.SingleRequestQueue;
import com.brisatix.android.utils.ToastUtils;
import com.brisatix.android.utils.VolleyHelper;
import com.brisatix.android.view.activity.AddressActivity;
import com.brisatix.android.view.activity.AuctionOrderActivity;
import com.brisatix.android.view.activity.BrowseRecordsActivity;
import com.brisatix.android.view.activity.MessageCenterActivity;
import com.brisatix.android.view.activity.MessageNotifyCenterActivity;
import com.brisatix.android.view.activity.MyAlbumsActivity;
import com.brisatix.android.view.activity.NotificationSettingsActivity;
import com.brisatix.android.view.activity.SetUpActivity;
import com.brisatix.android.view.activity.SetUserInformationActivity;
import com.brisatix.android.view.activity.WalletActivity;
import com.brisatix.android.view.activity.customer.CustomerNeedKnowActivity;
import com.brisatix.android.view.activity.digital.MyDigitalCollectionActivity;
import com.brisatix.android.view.activity.presell.PresellOrderActivity;
import com.brisatix.android.view.activity.productOrder.OrderActivity;
import com.brisatix.android.view.activity.social.SocialContactPersonalActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import de.hdodenhof.circleimageview.CircleImageView;

import ezy.ui.view.BadgeButton;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Also acts as the scroll listener of its CustomScrollView, which initData attaches once a token
 * is found.
 */
public class PersonalcenterFragment extends Fragment implements CustomScrollViewListener{

    private View view;

    private View view_status_height;

    private RelativeLayout rl_myFavorite, rl_browseRecords, rl_invite_friends, rl_address, rl_setup, rl_notification_settings;

    private LinearLayout ll_wait_pay, ll_wait_ship, ll_wait_signed, ll_wait_evaluate, ll_completed;

    private RelativeLayout rl_all_order, rl_message_center, rl_notifications;

    private ImageView iv_setup, iv_notification_show, iv_customer;

    private CircleImageView iv_user_icon;

    private TextView tv_wait_pay_show, tv_wait_ship_show, tv_wait_signed_show, tv_wait_evaluate_show;

    /**
     * Last profile parsed by getUserInformation; it is replaced on each successful response.
     */
    private UserInformationBean userInformation;

    private TextView tv_user_name, tv_user_phone, tv_top_user_name;
    /**
     * Parsed from loginTokenStr in initData and stays null until a non-empty token has been read;
     * the share texts and the social-page extra read its username and id.
     */
    private LoginToken loginToken;
    private LinearLayout ll_user_information, ll_personal_content;

    private CustomScrollView scrollView;

    private LinearLayout ll_look_personal_social;

    /**
     * Raw JSON of the token exactly as stored under the "loginToken" key; an empty string means no
     * token.
     */
    private String loginTokenStr;

    //拍卖的订单的跳转
    private LinearLayout ll_order, ll_auction, ll_favorite, ll_wallet;
    private BadgeButton bb_message_size;
    /**
     * Kept outside the views so a count that arrives before initView can still be applied when
     * initView runs.
     */
    private int unread_message_num=0;

    private WebView webView;

    private LinearLayout ll_digital_collection;

    /**
     * Mirrors the local "is_show_digital_art" preference. The server flag is checked before this
     * is read, and both must be true for the row to show.
     */
    private boolean is_show_digital_art;

    private SmartRefreshLayout smartRefreshLayout;

    private LinearLayout ll_customer;

    private LinearLayout ll_presell;

    @Override
    public void onScroll(CustomScrollView customScrollView, int l, int t, int oldl, int oldt) {

    }

    /**
     * Built when the fragment is constructed, so it posts to the main thread. Only message 100 is
     * handled, which lets the response callback defer the WebView load to a later loop pass.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 100:
                    toLoadWebView();
                    break;
            }

        }
    };

    /**
     * Keeps toLoadWebView from calling loadUrl more than once per fragment instance, even if
     * message 100 is posted on every profile response.
     */
    boolean is_load_webView=false;

    public static PersonalcenterFragment newInstance() {
        PersonalcenterFragment personalcenterFragment = new PersonalcenterFragment();
        return personalcenterFragment;
    }

    /**
     * Registration comes before initView, so sticky events delivered during register() find
     * unbound views. initData and initListener both need the views that initView binds, which
     * fixes their order.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_personalcenter_new, container, false);

        // The check avoids a duplicate-registration error from EventBus when the view is recreated
        // while the fragment instance, and so its registration, still exists.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        initView();


        initData();

        initListener();

        return view;
    }

    /**
     * Sticky, so a "login" string posted before this fragment registered is still delivered on
     * registration. Any other string is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN,sticky = true)
    public void userEventBus(String userEvent){
        switch (userEvent){
            case "login":
                try {
                    // When delivered during register(), scrollView is still null; the
                    // NullPointerException is swallowed so registration finishes.
                    scrollView.scrollTo(0,0);
                }catch (NullPointerException e){

                }

                break;
        }
    }


    /**
     * Also sticky, so the last posted count reaches a fragment created after it was posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN,sticky = true)
    public void unreadMessagesEventBus(UnreadMessageBean unreadMessage){

        // The count is stored even when the badge is not bound yet, so initView can apply it
        // later.
        unread_message_num = unreadMessage.getUnread_num();
        if (bb_message_size !=null){
            // A count of 1 shows the badge as a bare dot with empty text, and 5 shows "5". A count
            // of 0 or below hides it.
            if (unread_message_num==1){
                bb_message_size.setVisibility(View.VISIBLE);
                bb_message_size.setBadgeText("");
            }else if (unread_message_num>1){
                bb_message_size.setVisibility(View.GONE);
                bb_message_size.setBadgeText(String.valueOf(unread_message_num));
                bb_message_size.setVisibility(View.VISIBLE);
            }else {
                bb_message_size.setVisibility(View.GONE);
            }
        }

    }


    /**
     * Every handler reads the current login state at tap time rather than caching it, so a login
     * or logout elsewhere takes effect without rebinding.
     */
    private void initListener() {
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // initData also turns refresh on. It finishes the refresh through the request
                // callbacks, or at once when no token is stored.
                initData();
            }
        });



        // Opens the digital collection without the login check that the other rows use.
        ll_digital_collection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(), MyDigitalCollectionActivity.class);
                getActivity().startActivity(intent);
            }
        });

        iv_setup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SPCacheUtils.getIsLogin(getActivity())) {
                    Intent intent = new Intent(getActivity(), SetUpActivity.class);


                    // Started through the host activity, so the result with request code 1 goes to
                    // the activity's onActivityResult rather than to this fragment's.
                    getActivity().startActivityForResult(intent,1);
                }
            }
        });

        ll_user_information.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SPCacheUtils.getIsLogin(getActivity())) {
                    Intent intent = new Intent(getActivity(), SetUserInformationActivity.class);

                    startActivity(intent);
                }
            }
        });

        rl_myFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SPCacheUtils.getIsLogin(getActivity())) {
                    Intent intent = new Intent(getActivity(), MyAlbumsActivity.class);


                    startActivity(intent);
                }
            }
        });

        rl_browseRecords.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SPCacheUtils.getIsLogin(getActivity())) {
                    Intent intent = new Intent(getActivity(), BrowseRecordsActivity.class);

                    startActivity(intent);
                }
            }
        });

        rl_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SPCacheUtils.getIsLogin(getActivity())) {
                    Intent intent = new Intent(getActivity(), AddressActivity.class);

                    startActivity(intent);
                }
            }
        });
        // Only a logged-in user gets the share dialog, because the share text needs loginToken.
        rl_invite_friends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SPCacheUtils.getIsLogin(getActivity())) {
                    toShare();
                }

            }
        });

        iv_user_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SPCacheUtils.getIsLogin(getActivity())) {
                        Intent intent = new Intent(getContext(), SetUserInformationActivity.class);

                        startActivity(intent);

                }
            }
        });
        rl_message_center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SPCacheUtils.getIsLogin(getActivity())) {
                    Intent intent = new Intent(getContext(), MessageCenterActivity.class);
                    startActivity(intent);

                }
            }
        });
        // The log call runs only when logged in, while the auction and favorite rows log before
        // their login check.
        rl_all_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SPCacheUtils.getIsLogin(getActivity())) {
                    AliLogUtils.asyncUploadLog(getContext(), "个人中心", "查看订单");
                    Intent intent = new Intent(getActivity(), OrderActivity.class);
                    // Index 0 is used for all orders, and the five status tiles below pass 1 to 5
                    // through toOrder.
                    intent.putExtra("select_at", 0);


                    startActivity(intent);
                }
            }
        });
        ll_wait_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SPCacheUtils.getIsLogin(getActivity())) {

                    toOrder(1);
                }
            }
        });
        ll_wait_ship.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SPCacheUtils.getIsLogin(getActivity())) {
                    toOrder(2);
                }
            }
        });
        ll_wait_signed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SPCacheUtils.getIsLogin(getActivity())) {
                    toOrder(3);
                }
            }
        });
        ll_wait_evaluate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SPCacheUtils.getIsLogin(getActivity())) {
                    toOrder(4);
                }
            }
        });
        ll_completed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SPCacheUtils.getIsLogin(getActivity())) {
                    toOrder(5);
                }
            }
        });
        // Taps are logged even when the user is not logged in, and only then is the activity
        // gated.
        ll_auction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AliLogUtils.asyncUploadLog(getContext(), "个人中心", "查看拍卖");
                if (SPCacheUtils.getIsLogin(getActivity())) {

                    Intent intent = new Intent(getActivity(), AuctionOrderActivity.class);

                    startActivity(intent);
                }
            }
        });
        ll_look_personal_social.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SPCacheUtils.getIsLogin(getActivity())) {
                    Intent intent = new Intent(getContext(), SocialContactPersonalActivity.class);
                    // Passes the id from the stored token, so it relies on initData having parsed
                    // one.
                    intent.putExtra("user_id", loginToken.getId());
                    startActivity(intent);
                }
            }
        });

        // Opens the same activity as rl_myFavorite, but logs the tap first.
        ll_favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AliLogUtils.asyncUploadLog(getContext(), "个人中心", "查看收藏");
                if (SPCacheUtils.getIsLogin(getActivity())) {
                    Intent intent = new Intent(getActivity(), MyAlbumsActivity.class);

                    startActivity(intent);
                }
            }
        });
        ll_wallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SPCacheUtils.getIsLogin(getActivity())) {
                    Intent intent = new Intent(getActivity(), WalletActivity.class);
                    // Started from the fragment itself, so the result with request code 100 is
                    // routed back to this fragment.
                    startActivityForResult(intent, 100);

                }

            }
        });
        iv_customer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SPCacheUtils.getIsLogin(getActivity())) {
                        Intent intent = new Intent(getActivity(), CustomerNeedKnowActivity.class);
                        startActivity(intent);

                }
            }
        });
        rl_notifications.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SPCacheUtils.getIsLogin(getActivity())) {
                    Intent intent = new Intent(getActivity(), MessageNotifyCenterActivity.class);
                    startActivity(intent);
                }
            }
        });
        rl_notification_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SPCacheUtils.getIsLogin(getActivity())) {
                    Intent intent = new Intent(getActivity(), NotificationSettingsActivity.class);
                    startActivity(intent);
                }
            }
        });

        // Opens presale orders with no login check.
        ll_presell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), PresellOrderActivity.class);
                    startActivity(intent);
            }
        });
    }

    /**
     * Shares the "select_at" extra with the all-orders row; key is 1 to 5 for the status tiles.
     */
    private void toOrder(int key) {
        Intent intent = new Intent(getActivity(), OrderActivity.class);
        intent.putExtra("select_at" ,key);
        startActivity(intent);
    }

    /**
     * Both share targets send the same page link, title and text built from the logged-in
     * username, and they differ only in the SHARE_MEDIA channel.
     */
    private void toShare() {
        new SelectShareDialog(getActivity(), 1){

            @Override
            public void toWechat() {
                // Sends to a WeChat chat, with an empty image URL and the app icon resource as the
                // thumbnail.
                ShareUtils.shareWeb(getActivity(), API.Web_Page(""), "Trendora潮流时尚购物平台", "您的好友" + loginToken.getUsername() + "邀请您使用Trendora APP", "", R.mipmap.app_icon, SHARE_MEDIA.WEIXIN );
            }

            @Override
            public void toCircle() {
                // Same arguments as toWechat, but sends to WeChat Moments.
                ShareUtils.shareWeb(getActivity(), API.Web_Page(""), "Trendora潮流时尚购物平台", "您的好友" + loginToken.getUsername() + "邀请您使用Trendora APP", "", R.mipmap.app_icon, SHARE_MEDIA.WEIXIN_CIRCLE );
            }

        }.show();
    }

    /**
     * Re-run on create, on each resume and on pull-to-refresh, so the header and profile reload
     * every time the tab is shown again.
     */
    private void initData() {

        // initView turns refresh off, so pull-to-refresh only works after the first initData call.
        smartRefreshLayout.setEnableRefresh(true);
        loginTokenStr = SPCacheUtils.getString(getContext(), "loginToken", "");

        // With no token, no request is sent and the views keep what they showed before.
        if (loginTokenStr.equals("")) {
            smartRefreshLayout.finishRefresh();
            return;
        }
        // Gson fills only fields present in the stored JSON, so a missing username or image leaves
        // those getters returning null.
        loginToken = new Gson().fromJson(loginTokenStr, LoginToken.class);
        // If the avatar fails to load, Glide shows the colorBlack2 color instead.
        RequestOptions options = new RequestOptions()
                .error(R.color.colorBlack2);
        Glide.with(getActivity()).load(loginToken.getProfile_image()).apply(options).into(iv_user_icon);
        String userName = loginToken.getUsername();
        tv_user_name.setText(userName);
        tv_top_user_name.setText(userName);

        // Starts the network request; the rest of this method runs before any response arrives.
        getUserInformation();

        scrollView.setScrollViewListener(this);

        // The content section is shown only after a token has been parsed.
        ll_personal_content.setVisibility(View.VISIBLE);

    }

    /**
     * Sends one GET for the profile with the common headers; its callbacks end the refresh and
     * fill the phone number, counters and digital-collection row.
     */
    private void getUserInformation() {

        RequestQueue requestQueue = SingleRequestQueue.getRequestQueue(getContext());
        // The URL is the profile base path plus the token's id plus ".json", for example id 42
        // gives API.User_Information + "42.json".
        StringRequest stringRequest = new StringRequest(Request.Method.GET, API.User_Information + loginToken.getId() + ".json",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (smartRefreshLayout!=null){
                            // Ends the refresh animation after a 100 ms delay whether or not the
                            // parsing below succeeds.
                            smartRefreshLayout.finishRefresh(100);
                        }
                        // The raw response is saved under "UserInformation" before parsing, so it
                        // is cached even if parsing later throws.
                        SPCacheUtils.putString(getContext(), "UserInformation", response);
                        userInformation = new Gson().fromJson(response, UserInformationBean.class);
                        String number = userInformation.getUser().getPhone_number();
                        //隐藏手机号中间几位，格式不符时显示原号码
                        try {
                            // Needs at least 15 characters: for a 15-character string it keeps
                            // indexes 4 to 6, then "****", then indexes 11 to 14. Any shorter
                            // string throws, so number stays as received.
                            number = number.substring(4, 7) + "****" + number.substring(11, 15);
                        }catch (Exception e){

                        }
                        tv_user_phone.setText(number);

                        PersonalCounterBean.PoiCountBean poiCountBean = userInformation.getUser().getPoi_count();
                        // When poi_count is absent, all four badges keep their previous state.
                        if (poiCountBean != null) {
                            String waitPay = poiCountBean.getWait_pay();
                            String waitShip = poiCountBean.getWait_ship();
                            String waitSigned = poiCountBean.getWait_signed();
                            String WaitEvaluate = poiCountBean.getWait_evaluate();

                            // The values are compared as strings: "3" shows the badge with "3",
                            // while "0" or null hides it.
                            if (waitPay != null) {
                                if (!waitPay.equals("0")) {
                                    tv_wait_pay_show.setText(waitPay);
                                    tv_wait_pay_show.setVisibility(View.VISIBLE);
                                } else {
                                    tv_wait_pay_show.setVisibility(View.GONE);
                                }

                            } else {
                                tv_wait_pay_show.setVisibility(View.GONE);
                            }
                            if (waitShip != null) {
                                if (!waitShip.equals("0")) {
                                    tv_wait_ship_show.setText(waitShip);
                                    tv_wait_ship_show.setVisibility(View.VISIBLE);
                                } else {
                                    tv_wait_ship_show.setVisibility(View.GONE);
                                }

                            } else {
                                tv_wait_ship_show.setVisibility(View.GONE);
                            }
                            if (waitSigned != null) {
                                if (!waitSigned.equals("0")) {
                                    tv_wait_signed_show.setText(waitSigned);
                                    tv_wait_signed_show.setVisibility(View.VISIBLE);
                                } else {
                                    tv_wait_signed_show.setVisibility(View.GONE);
                                }

                            } else {
                                tv_wait_signed_show.setVisibility(View.GONE);
                            }

                            if (WaitEvaluate != null) {
                                if (!WaitEvaluate.equals("0")) {
                                    tv_wait_evaluate_show.setText(WaitEvaluate);
                                    tv_wait_evaluate_show.setVisibility(View.VISIBLE);
                                } else {
                                    tv_wait_evaluate_show.setVisibility(View.GONE);
                                }

                            } else {
                                tv_wait_evaluate_show.setVisibility(View.GONE);
                            }

                        }


                        // The server flag is checked first, so the local preference is read only
                        // when the server allows the row.
                        boolean is_show_digita_art=userInformation.getUser().isIs_show_digita_art();
                        if (is_show_digita_art){
                            is_show_digital_art = SPCacheUtils.getBoolean(getActivity(), "is_show_digital_art", false);
                            if (is_show_digital_art) {
                                ll_digital_collection.setVisibility(View.VISIBLE);
                                // Posts message 100 rather than calling toLoadWebView directly;
                                // the flag there means later responses do not reload the page.
                                handler.sendEmptyMessage(100);
                            } else {
                                ll_digital_collection.setVisibility(View.GONE);
                            }
                        }else {
                            ll_digital_collection.setVisibility(View.GONE);
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (smartRefreshLayout!=null){
                    smartRefreshLayout.finishRefresh(100);
                }
                // The text comes from ErrorUtils for this Volley error, and the refresh is ended
                // above before the toast.
                ToastUtils.showToast(getActivity(), ErrorUtils.getErrorMessage(error));

            }
        }) {
            // Adds the shared headers from VolleyHelper to this request.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(getContext());
            }
        };
        // If no queue is available, the request is never sent and neither callback runs.
        if (requestQueue != null) {
            requestQueue.add(stringRequest);
        }


        StringRequest stringRequest2 = new StringRequest(Request.Method.GET, API.User_Order,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (smartRefreshLayout!=null){
                            smartRefreshLayout.finishRefresh(100);
                        }
                        PersonalCounterBean personalCounterBean = new Gson().fromJson(response, PersonalCounterBean.class);

                        PersonalCounterBean.PoiCountBean poiCountBean = personalCounterBean.getPoi_count();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (smartRefreshLayout!=null){
                    smartRefreshLayout.finishRefresh(100);
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(getContext());
            }
        };


    }

    /**
     * Loads the bundled asset page once. onPageFinished in initView then makes the WebView
     * visible.
     */
    private void toLoadWebView(){
        if (!is_load_webView){
            webView.loadUrl("file:///android_asset/background/my_digital_art_index.html");
            is_load_webView=true;
        }
    }

    /**
     * Looks up the platform's status_bar_height dimension by name and returns 0 when the resource
     * id is not found.
     */
    private int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = 0;
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }


    /**
     * Binds every view and configures the WebView, status-bar spacer and refresh layout. It must
     * run before initData and initListener, which use these fields.
     */
    private void initView(){
        bb_message_size = view.findViewById(R.id.bb_message_size);
        webView=view.findViewById(R.id.webView);

        // Every URL request returns true, so the WebView itself never follows a link. Asset pages
        // are loaded again in place, and all other URLs go to an ACTION_VIEW intent.
        webView.setWebViewClient(new WebViewClient(){
 
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url != null && url.startsWith("file:///android_asset/")) {
                    view.loadUrl(url);
                    return true;
                }
                // If no app can handle the URL, or the parse or start fails, the exception is
                // swallowed and nothing opens.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    view.getContext().startActivity(intent);
                } catch (Exception e) {

                }
                return true;
            }

       

            @Override

            public void onPageFinished(WebView view, String url) {

                super.onPageFinished(view, url);
                // The WebView is shown only once a page has finished loading.
                webView.setVisibility(View.VISIBLE);

            }

        });


        WebSettings webSettings = webView.getSettings();
        //如果访问的页面中要与Javascript交互，则webview必须设置支持Javascript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);

        // The page is never served from the WebView's HTTP cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webSettings.setSupportMultipleWindows(true);
        webSettings.setUseWideViewPort(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 使用localStorage则必须打开
        webSettings.setDomStorageEnabled(true);

        // webview从5.0开始默认不允许混合模式,https中不能加载http资源,需要设置开启。
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and above, an https page may load http resources.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webSettings.setBuiltInZoomControls(false);
        // Sets the initial scale to 100 percent.
        webView.setInitialScale(100);
        webView.requestFocus(View.FOCUS_DOWN);




        // Exposes a WebInterface object to page scripts as the global name "WebInterface";
        // JavaScript must stay enabled above for this to work.
        webView.addJavascriptInterface(new WebInterface(getActivity()), "WebInterface");







        ll_digital_collection=view.findViewById(R.id.ll_digital_collection);
        rl_all_order = view.findViewById(R.id.rl_all_order);
        view_status_height = view.findViewById(R.id.view_status_height);
        int statusbarHeight = getStatusBarHeight(getContext());
        // Sizes the spacer to the status bar height so content starts below the status bar; with
        // height 0 the spacer takes no space.
        view_status_height.getLayoutParams().height = statusbarHeight;

        tv_wait_pay_show = view.findViewById(R.id.tv_wait_pay_show);
        tv_wait_ship_show = view.findViewById(R.id.tv_wait_ship_show);
        tv_wait_signed_show = view.findViewById(R.id.tv_wait_signed_show);
        tv_wait_evaluate_show = view.findViewById(R.id.tv_wait_evaluate_show);

        ll_wait_pay = view.findViewById(R.id.ll_wait_pay);
        ll_wait_ship = view.findViewById(R.id.ll_wait_ship);
        ll_wait_signed = view.findViewById(R.id.ll_wait_signed);
        ll_wait_evaluate = view.findViewById(R.id.ll_wait_evaluate);

        ll_completed = view.findViewById(R.id.ll_completed);
        iv_setup = view.findViewById(R.id.iv_setup);
        iv_customer = view.findViewById(R.id.iv_customer);
        iv_user_icon = view.findViewById(R.id.iv_user_icon);
        iv_notification_show = view.findViewById(R.id.iv_notification_show);
        tv_user_name = view.findViewById(R.id.tv_user_name);
        tv_user_phone = view.findViewById(R.id.tv_user_phone);
        tv_top_user_name = view.findViewById(R.id.tv_top_user_name);

        ll_user_information = view.findViewById(R.id.ll_user_information);
        ll_presell = view.findViewById(R.id.ll_presell);

        rl_myFavorite = view.findViewById(R.id.rl_myFavorite);
        rl_browseRecords = view.findViewById(R.id.rl_browseRecords);
        rl_invite_friends = view.findViewById(R.id.rl_invite_friends);
        rl_address = view.findViewById(R.id.rl_address);

        rl_setup = view.findViewById(R.id.rl_setup);
        rl_notification_settings = view.findViewById(R.id.rl_notification_settings);
        rl_message_center = view.findViewById(R.id.rl_message_center);
        rl_notifications = view.findViewById(R.id.rl_notifications);
        ll_personal_content = view.findViewById(R.id.ll_personal_content);
        ll_look_personal_social = view.findViewById(R.id.ll_look_personal_social);
        ll_order=view.findViewById(R.id.ll_order);
        ll_auction = view.findViewById(R.id.ll_auction);
        ll_favorite = view.findViewById(R.id.ll_favorite);
        ll_wallet = view.findViewById(R.id.ll_wallet);
        ll_customer = view.findViewById(R.id.ll_customer);
        scrollView = view.findViewById(R.id.scrollView);
        smartRefreshLayout=view.findViewById(R.id.smartRefreshLayout);
        // Pull-to-refresh stays off until initData turns it on, so it cannot start before there is
        // anything to reload.
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setEnableOverScrollBounce(false);
        // A pull triggers refresh at 0.7 of the header height instead of the library's default.
        smartRefreshLayout.setHeaderTriggerRate(0.7f);

        // Applies a count that unreadMessagesEventBus stored before the badge existed, using the
        // same rules: 1 shows a dot, more than 1 shows the number, and anything else hides it.
        if (unread_message_num==1){
            bb_message_size.setVisibility(View.VISIBLE);
            bb_message_size.setBadgeText("");
        }else if (unread_message_num>1){
            bb_message_size.setBadgeText(String.valueOf(unread_message_num));
            bb_message_size.setVisibility(View.VISIBLE);
        }else {
            bb_message_size.setVisibility(View.GONE);
        }




    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the header and profile on each resume, for example after returning from the
        // settings or profile screens.
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears every sticky event on the default bus, not only the two types this fragment
        // receives, so later subscribers no longer get them on registration.
        EventBus.getDefault().removeAllStickyEvents();
        EventBus.getDefault().unregister(this);
    }
}
