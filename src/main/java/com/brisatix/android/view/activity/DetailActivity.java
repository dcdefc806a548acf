/*
 * Shows one product's detail screen and lets the user swipe from its images into recommended
 * products, each fetched when first reached and rendered in place. A pull-to-refresh calls
 * initData, which loads the opened product, builds the image pager and the thumbnail strip from
 * its images, renders price, tags, activity and presale sections, and then asks initMoreData for
 * recommendations that are appended to both lists. Swiping onto a recommendation either reuses a
 * product cached in productDetailsBeanList or fetches it and finishes the update through handler
 * message 500. Two Timers drive the sale countdown and the activity price window by posting to the
 * main-thread handler, and onDestroy cancels both and drops pending messages. Buying goes through
 * a size dialog, then either the cart endpoint or the presale deposit screen; clapping,
 * favourites, albums, sharing and image saving are side paths.
 */
package com.brisatix.android.view.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.ActivityManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brisatix.android.R;
import com.brisatix.android.adapter.DetailNoticeRecyclerViewAdapter;
import com.brisatix.android.adapter.DetailSignNewRecyclerVIewAdapter;
import com.brisatix.android.adapter.DetailSignRecyclerVIewAdapter;
import com.brisatix.android.adapter.DetailViewPagerAdapter;
import com.brisatix.android.adapter.soicalAdapter.ProductDetailSocialShowsRecyclerViewAdapter;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.BrandContentBean;
import com.brisatix.android.bean.DetailMoreDataBean;
import com.brisatix.android.bean.ProductDetailsBean;
import com.brisatix.android.bean.ResponseCallBackBean;
import com.brisatix.android.bean.SelectSizeNewBean;
import com.brisatix.android.bean.ShoppingCartBean;
import com.brisatix.android.custom.CenterLayoutManager;
import com.brisatix.android.custom.DetailFavouriteDialog;
import com.brisatix.android.custom.LinearEdgeDecoration;
import com.brisatix.android.custom.LinkTextView.LinkTextView;
import com.brisatix.android.custom.ObservableScrollView;
import com.brisatix.android.custom.SelectShareCircleDialog;
import com.brisatix.android.custom.SelectShareDialog;
import com.brisatix.android.custom.WaitDialog;
import com.brisatix.android.custom.clapView.ClapFAB;
import com.brisatix.android.custom.clapView.DotsView;
import com.brisatix.android.custom.selectDialog.SelectSizeBottomFullDialog;
import com.brisatix.android.listener.ScrollViewListener;
import com.brisatix.android.utils.AliLogUtils;
import com.brisatix.android.utils.DateUtils;
import com.brisatix.android.utils.ErrorUtils;
import com.brisatix.android.utils.MathUtils;
import com.brisatix.android.utils.OkHttpUtilHelper;
import com.brisatix.android.utils.SPCacheUtils;
import com.brisatix.android.utils.ShareUtils;
import com.brisatix.android.utils.SingleRequestQueue;
import com.brisatix.android.utils.ToastUtils;
import com.brisatix.android.utils.UpdateUI;
import com.brisatix.android.utils.VolleyHelper;
import com.brisatix.android.utils.WindowWIthAndHeightUtils;
import com.brisatix.android.view.activity.customer.CustomerNeedKnowActivity;
import com.brisatix.android.view.activity.presell.ConfirmPayPresellDepositActivity;
import com.brisatix.android.view.activity.social.SocialPostImagesActivity;
import com.brisatix.android.view.activity.social.SocialProductDetailShowsActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.util.SmartUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

/**
 * 商品详情界面
 */
public class DetailActivity extends AppCompatActivity implements ScrollViewListener {

    /**
     * The pull-to-refresh control; its refresh callback is the only place initData is called, and
     * onCreate starts it automatically, so every load begins with a refresh.
     */
    private SmartRefreshLayout refreshLayout;//刷新控件
    private ImageView iv_favorite, iv_share, iv_service, iv_shoppingCart, iv_presell_0, iv_presell_1, iv_presell_2,
            iv_activity_banner;//图片和视图
    private LinearLayout ll_post_publish,//
            ll_bottom_content,//底部内容
            ll_social_shows,//大家的晒图内容
            ll_join_favourite,//加入收藏列表内容
            //产品四大块内容
            ll_presell_content,
            ll_presell_price,
            ll_price,// 收藏、认领、分享栏
            // 活动部分信息预览
            ll_activity_price,
            ll_activity_content;

    private TextView tv_select_size,//选择尺码
            tv_post_image,//发布图片
            tv_shoppingCart_number,//购物车数量页
            // 收藏提示View
            tv_join_favourite_list,
            tv_join_favourite_list_title,
            //top部分标题
            tv_product_brand,
            tv_product_name,
            tv_goods_price_true,
            tv_goods_price_false,
            tv_presell_price,//全款订单价格 / 预售价格
            tv_tax_included,//含税成价格
            // 预售内容部分
            tv_presell_start_time,
            tv_presell_end_time,
            tv_presell_arrival_time,
            tv_presell_deposit_price,// 订金价格
            // 活动部分
            tv_activity_title,
            tv_activity_title_after,
            tv_presell_0,
            tv_presell_1,
            tv_presell_2,
            tv_product_size,//选择尺码
            tv_clap_size,//点赞数
            tv_activity_price,//活动价
            tv_activity_time,//活动剩余时间
            tv_look_all_shows,//观看全部晒图
            tv_all_brnad_products,//品牌所有
            tv_buy,//购买
            tv_buy_bottom;
    private LinkTextView tv_logistic_notice;//物流提示
    private RecyclerView recycler_detail_sign, recycler_sign ,
            recycler_product_recommend,//推荐
            recyclerView_product_info,//描述
            recycler_social_shows;//晒图

    private RelativeLayout rl_back,//返回键
            rl_content,//根部局
            rl_point_flag,//积分提示栏
            rl_mc;
    private ImageView iv_point_minus, iv_point_plus;//积分+ -
    private ObservableScrollView scrollView;
    private RadioGroup rg;
    private ViewPager vp_banner;

    private ClapFAB clapFAB;// 拍手
    private TagFlowLayout tagFlowLayout_tag;

    //选择碎玛部分Model
    private SelectSizeNewBean selectSizeBean;

    /**
     * The product whose details are on screen or being loaded. It starts as the opened product and
     * is replaced when the pager lands on a recommendation, so most taps act on whichever product
     * the user is looking at. setSocialShows, setActivity, setTags and initEnd read this field
     * rather than a parameter.
     */
    private ProductDetailsBean productDetailsBean;//全部内容
    /**
     * Products already fetched on this screen: the opened product first, then each recommendation
     * loaded on swipe. onPageSelected searches it by id before making a request; initData and
     * initMoreData replace it with a list holding only the current product.
     */
    private List<ProductDetailsBean> productDetailsBeanList = new ArrayList<>();//相关推荐和当前的合集

    private SelectSizeBottomFullDialog selectSizeBottomNewDialog;
    private WaitDialog waitDialog;

    /**
     * product_id comes from the launching intent and stays the opened product's id even after
     * swiping. selectSizeId and selectSizeValue hold the last choice reported by the size dialog;
     * selectSizeId is null until a choice is made, and toBuy ignores taps while it is.
     */
    private String product_id, selectSizeId, selectSizeValue = "";

    private DotsView dotsView;// 控制子View

    private CenterLayoutManager centerLayoutManager;

    /**
     * Main-thread handler that turns timer ticks and delayed work into UI changes. Codes 100 and
     * 101 come from the sale countdown, 102 from the activity timer, 400 is the debounced clap
     * upload and 500 finishes showing a freshly fetched recommendation. Timer threads cannot touch
     * views, which is why they post here instead.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    //TODO 桢派事件，每秒执行一次
                    String change_time = DateUtils.change((Integer) msg.obj);
                    // msg.obj carries the remaining time as an Integer, computed in setCountDown
                    // as start time minus now; both buy buttons are greyed and relabelled on every
                    // tick.
                    tv_buy_bottom.setBackgroundResource(R.color.colorBlack1);
                    tv_buy_bottom.setTextColor(getResources().getColor(R.color.colorBlack4));
                    tv_buy.setBackgroundResource(R.color.colorBlack1);
                    tv_buy.setTextColor(getResources().getColor(R.color.colorBlack4));
                    tv_buy_bottom.setText("剩余" + change_time + "开售");
                    tv_buy.setText("剩余" + change_time + "开售");
                    break;
                case 101:
                    //TODO 桢派事件，倒数
                    tv_buy_bottom.setText("购买");
                    // Sent once when the countdown reaches zero or below; it restores the black
                    // look of both buttons. Click listeners are not touched here and stay whatever
                    // initEnd last set.
                    tv_buy.setText("购买");
                    tv_buy_bottom.setBackgroundResource(R.color.colorBlack);
                    tv_buy_bottom.setTextColor(getResources().getColor(R.color.colorWhite));
                    tv_buy.setBackgroundResource(R.color.colorBlack);
                    tv_buy.setTextColor(getResources().getColor(R.color.colorWhite));
                    break;
                case 102:

                    // Re-evaluated every second against the current product. Example: start 100,
                    // end 200 and now 150 take the middle branch, showing the activity's lowest
                    // price with the ordinary price struck through; at now 200 the last branch
                    // restores the normal price and stops the timer.
                    int activity_start_time = productDetailsBean.getActivity_start_time();

                    int activity_end_time = productDetailsBean.getActivity_end_time();

                    //未到时间
                    if (activity_start_time > DateUtils.getTime_Now()) {
                        tv_goods_price_false.setVisibility(View.GONE);
                        if (productDetailsBean.getDiscount_price() != 0) {
                            tv_goods_price_true.setText("¥" + MathUtils.getRoundInt(productDetailsBean.getDiscount_price()));
                        } else {
                            tv_goods_price_true.setText("¥" + MathUtils.getRoundInt(productDetailsBean.getPrice()));
                        }
                    } else if (activity_start_time <= DateUtils.getTime_Now() && activity_end_time > DateUtils.getTime_Now()) {
                        tv_goods_price_true.setText("¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(productDetailsBean.getActivity_lowest_price_display())));
                        tv_goods_price_false.setVisibility(View.VISIBLE);
                        tv_goods_price_false.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                        if (productDetailsBean.getDiscount_price() != 0) {
                            tv_goods_price_false.setText("¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(productDetailsBean.getDiscount_price())));
                        } else {
                            tv_goods_price_false.setText("¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(productDetailsBean.getPrice())));
                        }
                    } else {
                        tv_goods_price_false.setVisibility(View.GONE);
                        if (productDetailsBean.getDiscount_price() != 0) {
                            tv_goods_price_true.setText("¥" + MathUtils.getRoundInt(productDetailsBean.getDiscount_price()));
                        } else {
                            tv_goods_price_true.setText("¥" + MathUtils.getRoundInt(productDetailsBean.getPrice()));
                        }

                        // Cancelling both the timer and its task ends the ticks; setTags is
                        // rebuilt so the activity name drops out of the tag row now that the end
                        // time has passed.
                        activityTimer.cancel();
                        activityTimerTask.cancel();
                        setTags();


                    }


                    break;
                case 400:
                    if (isDestroyed()) return;
                    // arg1 is the number of new claps beyond what the server already counts for
                    // this user, and the bundle names the product they belong to, which may no
                    // longer be productDetailsBean by the time this runs. The request is only
                    // built here, after the one-second wait in the clap listener.
                    int c = msg.arg1;
                    String product_id = msg.getData().getString("product_id");
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, API.Product_Clap(product_id), new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            // On success the same delta is added to the cached bean's user and
                            // product clap totals, so the clap listener's next label and delta
                            // start from the new server state. Example: user_clap 3, product_clap
                            // 50 and a delta of 2 become 5 and 52.
                            if (productDetailsBeanList == null) return;

                            for (int i = 0; i < productDetailsBeanList.size(); i++) {
                                if (productDetailsBeanList.get(i).getId().equals(product_id)) {
                                    //更新用户点赞数
                                    productDetailsBeanList.get(i).setUser_clap(c + productDetailsBeanList.get(i).getUser_clap());
                                    //更新当前产品点赞数
                                    productDetailsBeanList.get(i).setProduct_clap(productDetailsBeanList.get(i).getProduct_clap() + c);
                                }
                            }

                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            ToastUtils.showToast(DetailActivity.this, ErrorUtils.getErrorMessage(error));
                        }
                    }) {

                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            Map<String, String> map = new HashMap<>();
                            // The clap delta is sent as a form field of the POST body.
                            map.put("clap_count", c + "");
                            return map;
                        }

                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {
                            return VolleyHelper.getHeaders(DetailActivity.this);
                        }
                    };
                    SingleRequestQueue.getRequestQueue(DetailActivity.this).add(stringRequest);
                    break;
                case 500:
                    // Finishes getNewProductDetail: arg1 is the pager position of the
                    // recommendation tile. The product's first image URL is overwritten with the
                    // tile's URL so the tile page stands in as image 0, and images 1 onward are
                    // inserted right after it. Example: 4 own images and tiles at 4, 5 and 6;
                    // landing on 5 with a 3-image product inserts pages at 6 and 7, and the old
                    // tile at 6 moves to 8.
                    List<ProductDetailsBean.ProductImagesBean> product_images = productDetailsBean.getProduct_images();
                    ProductDetailsBean.ProductImagesBean productImagesBean = productDetailsBean.getProduct_images().get(0);
                    productImagesBean.setImage_url(detailIndexDataBeanList.get(msg.arg1).getImage_url());
                    List<DetailMoreDataBean> mList = new ArrayList<>();
                    for (int i = 0; i < product_images.size(); i++) {
                        if (i == 0) {
                            continue;
                        }
                        DetailMoreDataBean detailMoreDataBean = new DetailMoreDataBean();
                        detailMoreDataBean.setImage_url(product_images.get(i).getImage_url());
                        detailMoreDataBean.setProduct_id(productDetailsBean.getId());
                        mList.add(detailMoreDataBean);
                    }
                    detailIndexDataBeanList.addAll(msg.arg1 + 1, mList);
                    detailViewPagerAdapter.notifyDataSetChanged();
                    //更新收藏标志
                    is_favourite = productDetailsBean.isIs_favourite();

                    if (is_favourite) {
                        iv_favorite.setImageResource(R.mipmap.bookmark_on);
                    } else {
                        iv_favorite.setImageResource(R.mipmap.bookmark_off);
                    }

                    // A countdown is started only when the sale start lies in the future;
                    // otherwise the buttons stay as initEnd leaves them.
                    if (productDetailsBean.getStart_sale_time() - DateUtils.getTime_Now() > 0L) {
                        setCountDown();
                    }
                    // These undo the grey placeholder colours that getNewProductDetail set while
                    // the request was pending.
                    ll_price.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                    tv_product_brand.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                    tv_product_name.setBackgroundColor(getResources().getColor(R.color.colorWhite));

                    tv_goods_price_false.setTextColor(getResources().getColor(R.color.colorBlack4));
                    tv_goods_price_true.setTextColor(getResources().getColor(R.color.colorRed));
                    tv_product_brand.setTextColor(getResources().getColor(R.color.colorBlack));
                    tv_product_name.setTextColor(getResources().getColor(R.color.colorBlack4));

                    // Same render sequence as initData minus the pager rebuild, because this
                    // product's pages were just spliced into the existing adapter.
                    setProductContent(productDetailsBean);
                    setProductInformation(productDetailsBean);

                    setSocialShows();

                    setActivity();

                    setTags();

                    initEnd();

                    // sign_position was computed in onPageSelected before the fetch started, so
                    // the strip centres on this product's entry.
                    centerLayoutManager.smoothScrollToPosition(recycler_sign, new RecyclerView.State(), sign_position);


                    // Since image 0 now holds the tile's URL, this loop finds index 0 and rebuilds
                    // the dot indicator for the new product's image count.
                    for (int i = 0; i < productDetailsBean.getProduct_images().size(); i++) {
                        if (productDetailsBean.getProduct_images().get(i).getImage_url().equals(detailIndexDataBeanList.get(msg.arg1).getImage_url())) {
                            DetailSignRecyclerVIewAdapter signRecyclerVIewAdapter = new DetailSignRecyclerVIewAdapter(DetailActivity.this, productDetailsBean.getProduct_images().size(), i);
                            recycler_detail_sign.setAdapter(signRecyclerVIewAdapter);

                        }
                    }

                    detailSignNewRecyclerVIewAdapter.setCurrentIndex(sign_position);

                    // Hiding the overlay ends the tap blocking done by rl_mc's empty click
                    // listener during the fetch.
                    rl_mc.setVisibility(View.GONE);

                    // Recording the handled position lets onPageSelected tell a revisit of the
                    // same page from a real page change.
                    signLastIndex = msg.arg1;

                    break;

            }
        }
    };

    /**
     * sign_position is the thumbnail strip index matching the current page; signLastIndex is the
     * pager position last fully handled, compared in onPageSelected to skip re-rendering.
     */
    private int sign_position = 0, signLastIndex = 0;

    /**
     * mTimer and timerTask run the sale countdown; activityTimer and activityTimerTask run the
     * activity price checks. Each pair is cancelled before it is recreated, so only one timer of
     * each kind posts at a time.
     */
    private Timer mTimer, activityTimer;
    private TimerTask timerTask, activityTimerTask;

    /**
     * Resting top edge of the favourite banner; the touch listener measures drags from it.
     */
    int index_top = 0;

    /**
     * The banner's show, wait and hide animation, kept so a newer banner can cancel the one still
     * playing.
     */
    private AnimatorSet animator;

    private boolean isLookSize = true;

    /**
     * initView must run first because it reads product_id from the intent, which the log line and
     * every later request use. autoRefresh fires the refresh listener registered in initListener
     * after 100 ms, and that listener is what calls initData.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        UpdateUI.setMiuiStatusBarDarkMode(this, true);
        initView();
        AliLogUtils.asyncUploadLog(this, "详情页", "打开商城商品详情页：product_id=" + product_id);
        initListener();


        refreshLayout.autoRefresh(100);
    }

    /**
     * Final pass that sets purchase state from the current product. A price of zero or less
     * replaces the price with an off-sale label. Out-of-stock products get grey buy buttons with
     * no click listener, yet the size row still opens the dialog. When a countdown was started
     * just before, its first tick is handled after this method returns on the same thread, so the
     * countdown label replaces the buy text set here.
     */
    private void initEnd() {

        if (productDetailsBean.getPrice() <= 0) {
            tv_goods_price_true.setText("商品已下架");
            tv_goods_price_true.setTextColor(getResources().getColor(R.color.colorBlack2));
        } else {
            tv_goods_price_true.setTextColor(getResources().getColor(R.color.colorRed));
        }

        if (productDetailsBean.isIs_in_stock() == false) {
            tv_buy.setBackgroundResource(R.color.colorBlack1);
            tv_buy.setText("库存不足");
            tv_buy.setTextColor(getResources().getColor(R.color.colorBlack5));
            tv_buy.setOnClickListener(null);

            tv_buy_bottom.setBackgroundResource(R.color.colorBlack1);
            tv_buy_bottom.setText("库存不足");
            tv_buy_bottom.setTextColor(getResources().getColor(R.color.colorBlack5));
            tv_buy_bottom.setOnClickListener(null);


            tv_select_size.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectSize();
                }
            });

        } else {


            tv_buy.setText("购买");
            tv_buy.setBackgroundResource(R.color.colorBlack);
            tv_buy.setTextColor(getResources().getColor(R.color.white));
            tv_buy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignores taps that arrive before a product with an id has been parsed.
                    if (productDetailsBean == null || productDetailsBean.getId() == null)
                        return;
                    selectSize();
                }
            });

            tv_buy_bottom.setText("购买");
            tv_buy_bottom.setBackgroundResource(R.color.colorBlack);
            tv_buy_bottom.setTextColor(getResources().getColor(R.color.white));
            tv_buy_bottom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (productDetailsBean == null || productDetailsBean.getId() == null)
                        return;
                    selectSize();
                }
            });


            tv_select_size.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectSize();
                }
            });


        }


        // 预售开始

        if (productDetailsBean.isIs_preorder()) {
            // Presale products hide the thumbnail strip and ordinary price row and show the
            // presale stages; the else branch brings them back, which matters when swiping from a
            // presale product to a regular one.
            toShowPreorder();
        } else {
            recycler_sign.setVisibility(View.VISIBLE);
            ll_presell_content.setVisibility(View.GONE);
            ll_presell_price.setVisibility(View.GONE);
            ll_price.setVisibility(View.VISIBLE);
        }


    }

    // 展示预定信息
    private void toShowPreorder() {
        // Both buy buttons get the deposit label before setPresellData, which may then overwrite
        // only the bottom button for stages that are not open.
        recycler_sign.setVisibility(View.GONE);
        ll_presell_content.setVisibility(View.VISIBLE);
        ll_presell_price.setVisibility(View.VISIBLE);
        ll_price.setVisibility(View.GONE);

        // The first stage icon is wrapped so it can be tinted black here; setPresellData tints it
        // again for each stage that applies.
        Drawable wrappedDrawable2 = DrawableCompat.wrap(ContextCompat.getDrawable(this,
                R.mipmap.presell_0));//包装Drawable

        DrawableCompat.setTint(wrappedDrawable2, ContextCompat.getColor(this,
                R.color.colorBlack));//设置着色,wrappedDrawable会随颜色改变

        iv_presell_0.setImageDrawable(wrappedDrawable2);

        tv_buy_bottom.setText("支付定金¥" + MathUtils.getRoundInt(productDetailsBean.getPreorder_price()));
        tv_buy.setText("支付定金¥" + MathUtils.getRoundInt(productDetailsBean.getPreorder_price()));

        setPresellData();


    }

    /**
     * Fills deposit, full price, start, end and shipping notice text, then applies three
     * independent stage checks in order. Because they are separate ifs, a later one overrides an
     * earlier one: a presale that has ended and also shipped finishes with the shipped icons and
     * colours.
     */
    private void setPresellData() {
        tv_presell_deposit_price.setText("¥" + MathUtils.getRoundInt(productDetailsBean.getPreorder_price()));
        tv_presell_price.setText("¥" + MathUtils.getRoundInt(productDetailsBean.getPrice()));
        tv_presell_start_time.setText(DateUtils.timedateAddSpace(productDetailsBean.getPreorder_start_at()));
        tv_presell_end_time.setText(DateUtils.timedateAddSpace(productDetailsBean.getPreorder_end_at()));
        tv_presell_arrival_time.setText(productDetailsBean.getPreorder_shipping_notice());

        // 预定未开始
        if (productDetailsBean.getPreorder_start_at() > DateUtils.getTime_Now()) {
            // Not yet open: the bottom button is greyed and given an empty click listener, which
            // replaces any selectSize listener from initEnd so taps do nothing; the top button
            // keeps its deposit label and listener.
            Drawable wrappedDrawable2 = DrawableCompat.wrap(ContextCompat.getDrawable(this,
                    R.mipmap.presell_0));//包装Drawable

            DrawableCompat.setTint(wrappedDrawable2, ContextCompat.getColor(this,
                    R.color.colorBlackPresell));//设置着色,wrappedDrawable会随颜色改变

            iv_presell_0.setImageDrawable(wrappedDrawable2);
            iv_presell_1.setImageResource(R.mipmap.presell_11);
            iv_presell_2.setImageResource(R.mipmap.presell_21);

            tv_presell_0.setTextColor(getResources().getColor(R.color.colorBlack));
            tv_presell_1.setTextColor(getResources().getColor(R.color.colorBlack));
            tv_presell_2.setTextColor(getResources().getColor(R.color.colorBlack));

            tv_buy_bottom.setText("预定未开始");
            tv_buy_bottom.setBackgroundResource(R.color.colorBlack1);
            tv_buy_bottom.setTextColor(getResources().getColor(R.color.colorBlack4));
            tv_buy_bottom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });


        }

        // 预定已结束
        if (productDetailsBean.getPreorder_end_at() < DateUtils.getTime_Now()) {
            // Closed: the middle stage gets white text, and the bottom button is disabled the same
            // way as before the start.
            Drawable wrappedDrawable2 = DrawableCompat.wrap(ContextCompat.getDrawable(this,
                    R.mipmap.presell_0));//包装Drawable

            DrawableCompat.setTint(wrappedDrawable2, ContextCompat.getColor(this,
                    R.color.colorBlackPresell));//设置着色,wrappedDrawable会随颜色改变

            iv_presell_0.setImageDrawable(wrappedDrawable2);
            iv_presell_1.setImageResource(R.mipmap.presell_1);
            iv_presell_2.setImageResource(R.mipmap.presell_21);

            tv_presell_0.setTextColor(getResources().getColor(R.color.colorBlack));
            tv_presell_1.setTextColor(getResources().getColor(R.color.colorWhite));
            tv_presell_2.setTextColor(getResources().getColor(R.color.colorBlack));

            tv_buy_bottom.setText("预定已结束");
            tv_buy_bottom.setBackgroundResource(R.color.colorBlack1);
            tv_buy_bottom.setTextColor(getResources().getColor(R.color.colorBlack4));
            tv_buy_bottom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }

        // 预定已到货
        if (productDetailsBean.getPreorder_shipped_at() != 0 && productDetailsBean.getPreorder_shipped_at() < DateUtils.getTime_Now()) {
            // Shipped: a shipped time of 0 counts as not shipped, so only a non-zero time in the
            // past selects the last stage; the buttons are not changed here.
            Drawable wrappedDrawable2 = DrawableCompat.wrap(ContextCompat.getDrawable(this,
                    R.mipmap.presell_0));//包装Drawable

            DrawableCompat.setTint(wrappedDrawable2, ContextCompat.getColor(this,
                    R.color.colorBlackPresell));//设置着色,wrappedDrawable会随颜色改变

            iv_presell_0.setImageDrawable(wrappedDrawable2);
            iv_presell_1.setImageResource(R.mipmap.presell_11);
            iv_presell_2.setImageResource(R.mipmap.presell_2);

            tv_presell_0.setTextColor(getResources().getColor(R.color.colorBlack));
            tv_presell_1.setTextColor(getResources().getColor(R.color.colorBlack));
            tv_presell_2.setTextColor(getResources().getColor(R.color.colorWhite));
        }

    }

    /**
     * Registers the screen's listeners once; most handlers read productDetailsBean at tap time, so
     * they follow whichever product is currently shown.
     */
    private void initListener() {

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                initData();
            }
        });


        // Opens the presale notice page with the title and URL of the current product's pod
        // notice.
        ll_presell_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DetailActivity.this, WebActivity.class);
                intent.putExtra("title", productDetailsBean.getPod_notice().getTitle());
                intent.putExtra("url", productDetailsBean.getPod_notice().getUrl());
                startActivity(intent);
            }
        });


        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_post_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


            }
        });

        iv_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!SPCacheUtils.getIsLogin(DetailActivity.this)) {
                    return;
                }


                Intent intent = new Intent(DetailActivity.this, CustomerNeedKnowActivity.class);
                // Any failure while collecting the extras, such as a product with no images, skips
                // the navigation silently. The price passed is the discount price unless it is 0,
                // then the list price.
                try {
                    intent.putExtra("type", "product_detail");
                    intent.putExtra("product_id", productDetailsBean.getId());
                    intent.putExtra("image_url", productDetailsBean.getProduct_images().get(0).getImage_url());
                    intent.putExtra("product_brand", productDetailsBean.getBrand());
                    intent.putExtra("product_name", productDetailsBean.getName());
                    intent.putExtra("product_size", selectSizeValue);
                    intent.putExtra("product_price", productDetailsBean.getDiscount_price() == 0 ? productDetailsBean.getPrice() : productDetailsBean.getDiscount_price());
                    startActivity(intent);

                } catch (Exception e) {
                }
            }
        });

        iv_shoppingCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toShoppingCart(false);
            }
        });
        tv_shoppingCart_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toShoppingCart(false);
            }
        });

        vp_banner.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Maps the pager position to a strip position. Pages of the opened product share
                // indices with the strip, but the strip has an extra marker entry before the
                // recommendations, so other pages are matched by product id. Example: 4 own images
                // put the marker at strip index 4, so a recommendation on page 4 maps to strip
                // index 5.
                if (detailIndexDataBeanList.get(position).getProduct_id().equals(product_id)) {
                    sign_position = position;
                } else {
                    for (int i = 0; i < signDetailIndexDataBeanList.size(); i++) {
                        if (signDetailIndexDataBeanList.get(i).getProduct_id().equals(detailIndexDataBeanList.get(position).getProduct_id())) {
                            sign_position = i;
                            break;
                        }
                    }
                }

                //TODO 移位置
                if (productDetailsBeanList == null) {

                    // Without a cache only the strip and dot indicator move; the product shown
                    // does not change.
                    centerLayoutManager.smoothScrollToPosition(recycler_sign, new RecyclerView.State(), sign_position);

                    signLastIndex = position;
                    for (int i = 0; i < productDetailsBean.getProduct_images().size(); i++) {
                        if (productDetailsBean.getProduct_images().get(i).getImage_url().equals(detailIndexDataBeanList.get(position).getImage_url())) {
                            DetailSignRecyclerVIewAdapter signRecyclerVIewAdapter = new DetailSignRecyclerVIewAdapter(DetailActivity.this, productDetailsBean.getProduct_images().size(), i);
                            recycler_detail_sign.setAdapter(signRecyclerVIewAdapter);
                        }
                    }

                    detailSignNewRecyclerVIewAdapter.setCurrentIndex(sign_position);
                    return;
                }
                // Looks for the cached product that owns this page. A product other than the one
                // shown is rendered in full; the same product, or a return to the last handled
                // position, only recentres the strip. If no cached product matches, the loop falls
                // through to a fetch.
                for (int i = 0; i < productDetailsBeanList.size(); i++) {
                    if (productDetailsBeanList.get(i) == null)
                        continue;
                    if (detailIndexDataBeanList.get(position).getProduct_id().equals(productDetailsBeanList.get(i).getId())) {
                        if (position != signLastIndex) {
                            if (!productDetailsBeanList.get(i).getId().equals(productDetailsBean.getId())) {
                                // The field is switched first because several renderers below read
                                // productDetailsBean directly rather than their argument.
                                productDetailsBean = productDetailsBeanList.get(i);
                                setProductContent(productDetailsBean);
                                setProductInformation(productDetailsBean);
                                setSocialShows();
                                setActivity();
                                setTags();

                                //更新收藏标志
                                is_favourite = productDetailsBean.isIs_favourite();

                                if (is_favourite) {
                                    iv_favorite.setImageResource(R.mipmap.bookmark_on);

                                } else {
                                    iv_favorite.setImageResource(R.mipmap.bookmark_off);
                                }

                                if (productDetailsBean.getStart_sale_time() - DateUtils.getTime_Now() > 0L) {
                                    //桢派事件
                                    setCountDown();
                                }
                                initEnd();

                                centerLayoutManager.smoothScrollToPosition(recycler_sign, new RecyclerView.State(), sign_position);
                            } else {
                                centerLayoutManager.smoothScrollToPosition(recycler_sign, new RecyclerView.State(), sign_position);
                            }
                        } else {
                            centerLayoutManager.smoothScrollToPosition(recycler_sign, new RecyclerView.State(), sign_position);
                        }

                        // The dot indicator is rebuilt with the product's image count and the
                        // index of the image whose URL matches this page; with no match the
                        // previous indicator stays.
                        for (int j = 0; j < productDetailsBean.getProduct_images().size(); j++) {
                            if (productDetailsBean.getProduct_images().get(j).getImage_url().equals(detailIndexDataBeanList.get(position).getImage_url())) {
                                DetailSignRecyclerVIewAdapter signRecyclerVIewAdapter = new DetailSignRecyclerVIewAdapter(DetailActivity.this, productDetailsBean.getProduct_images().size(), j);
                                recycler_detail_sign.setAdapter(signRecyclerVIewAdapter);

                            }
                        }
                        signLastIndex = position;

                        detailSignNewRecyclerVIewAdapter.setCurrentIndex(sign_position);
                        return;
                    }
                }
                // 尚未加载过的推荐商品，请求详情
                getNewProductDetail(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        iv_favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toFavourite();
            }
        });

        scrollView.setScrollViewListener(this);


        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toShare();

            }
        });
        // Both the brand link and the brand name open the same brand listing; a missing product or
        // brand id makes the tap do nothing.
        tv_all_brnad_products.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (productDetailsBean == null) return;
                if (productDetailsBean.getBrand_id() == null) return;
                Intent intent = new Intent(DetailActivity.this, SubdivisionActivity.class);
                intent.putExtra("filter_action", "brand_product");
                intent.putExtra("filter_data", productDetailsBean.getBrand_id());
                intent.putExtra("title", productDetailsBean.getBrand());
                startActivity(intent);
            }
        });
        tv_product_brand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (productDetailsBean == null) return;
                if (productDetailsBean.getBrand_id() == null) return;
                Intent intent = new Intent(DetailActivity.this, SubdivisionActivity.class);
                intent.putExtra("filter_action", "brand_product");
                intent.putExtra("filter_data", productDetailsBean.getBrand_id());
                intent.putExtra("title", productDetailsBean.getBrand());
                startActivity(intent);
            }
        });

        // Opens the listing built from the activity's filter action and data, titled with the
        // activity name.
        iv_activity_banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DetailActivity.this, SubdivisionActivity.class);
                intent.putExtra("title", productDetailsBean.getActivity_name());
                intent.putExtra("filter_action", productDetailsBean.getFilter_action());
                intent.putExtra("filter_data", productDetailsBean.getFilter_data());
                startActivity(intent);
            }
        });


        tv_look_all_shows.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DetailActivity.this, SocialProductDetailShowsActivity.class);
                intent.putExtra("product_id", productDetailsBean.getId());
                startActivity(intent);
            }
        });


        ll_post_publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-in users go to the post composer with the whole product bean, started for
                // a result with request code 101; others are sent to the login screen.
                if (SPCacheUtils.getIsLogin(DetailActivity.this)) {
                    //跳转发帖开始
                    Intent intent = new Intent(DetailActivity.this, SocialPostImagesActivity.class);
                    intent.putExtra("productBean", productDetailsBean);
                    startActivityForResult(intent, 101);
                } else {
                    Intent intent = new Intent(DetailActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });


    }

    /**
     * Opens the album picker for product_id, the id from the launching intent, which can differ
     * from the product currently shown. Picking an album shows the confirmation banner; choosing
     * to create one goes to toCreateAndJoinAlbums.
     */
    private void toJoinFavouriteList() {
        DetailFavouriteDialog dialog = new DetailFavouriteDialog(product_id);
        dialog.setOnSelectSizeListener(new DetailFavouriteDialog.OnSizeSelectListener() {
            @Override
            public void addAlbums(String albumName, String albumId) {
                toShowFavouriteAddAlbumsToast(albumName, albumId);
            }

            @Override
            public void toCreateAlbums() {
                toCreateAndJoinAlbums();
            }
        });
        dialog.show(getSupportFragmentManager());
    }

    //TODO 创建专辑
    private void toCreateAndJoinAlbums() {
        // Request code 100 pairs with onActivityResult, which reacts only when this screen returns
        // result code 101.
        Intent intent = new Intent(this, AlbumSetUpActivity.class);
        intent.putExtra("product_id", product_id);
        startActivityForResult(intent, 100);
    }


    /**
     * Loads a recommendation the pager has reached but the cache lacks. While waiting, the rl_mc
     * overlay blocks taps, the title and price area is greyed, and the activity timer is stopped
     * so message 102 cannot redraw prices of the old product in the meantime.
     */
    private void getNewProductDetail(int position) {
        rl_mc.setVisibility(View.VISIBLE);

        tv_goods_price_false.setTextColor(getResources().getColor(R.color.colorBlack1));
        tv_goods_price_true.setTextColor(getResources().getColor(R.color.colorBlack1));
        tv_product_brand.setTextColor(getResources().getColor(R.color.colorBlack1));
        tv_product_name.setTextColor(getResources().getColor(R.color.colorBlack1));
        ll_price.setBackgroundColor(getResources().getColor(R.color.colorBlack1));
        tv_product_brand.setBackgroundColor(getResources().getColor(R.color.colorBlack1));
        tv_product_name.setBackgroundColor(getResources().getColor(R.color.colorBlack1));

        if (activityTimer != null) {
            try {
                activityTimer.cancel();
                activityTimerTask.cancel();
            } catch (Exception e) {
            }
        }


        // The URL is the details endpoint plus the page's product id and a .json suffix, the same
        // form initData uses for the opened product.
        OkHttpUtilHelper.getOkHttpNeedToken(this, API.PRODUCT_DETAILS + detailIndexDataBeanList.get(position).getProduct_id() + ".json").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Restores the normal colours and removes the overlay; the pager stays on the
                // recommendation tile without its details.
                if (isDestroyed() || isFinishing()) return;
                rl_mc.setVisibility(View.GONE);
                iv_service.setVisibility(View.GONE);

                ll_price.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                tv_product_brand.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                tv_product_name.setBackgroundColor(getResources().getColor(R.color.colorWhite));

                tv_goods_price_false.setTextColor(getResources().getColor(R.color.colorBlack4));
                tv_goods_price_true.setTextColor(getResources().getColor(R.color.colorRed));
                tv_product_brand.setTextColor(getResources().getColor(R.color.colorBlack));
                tv_product_name.setTextColor(getResources().getColor(R.color.colorBlack4));

            }

            @Override
            public void onResponse(String response, int id) {
                if (isDestroyed() || isFinishing()) return;

                // The parsed product becomes current and is cached at once; the rest of the update
                // waits 200 ms in message 500, which carries the position so the handler knows
                // where to splice the images.
                productDetailsBean = new Gson().fromJson(response, ProductDetailsBean.class);
                productDetailsBeanList.add(productDetailsBean);
                Message message = new Message();
                message.arg1 = position;
                message.what = 500;
                handler.sendMessageDelayed(message, 200);
            }
        });

    }

    /**
     * Shows a share dialog with two targets. The mini-app path first fetches an app id from the
     * server behind a wait dialog and only then shares; the circle path shares a web link for the
     * current product immediately. Both use the first product image as the thumbnail.
     */
    private void toShare() {

        SelectShareDialog shareDialog = new SelectShareDialog(DetailActivity.this, 2) {
            @Override
            public void toWechat() {
                //TODO 微信小程序
                waitDialog = new WaitDialog(DetailActivity.this);
                waitDialog.show();
                SingleRequestQueue
                        //获取请求队列
                        .getRequestQueue(DetailActivity.this)
                        //添加请求
                        .add(new StringRequest(Request.Method.GET, API.CX_Skip, new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {

                                waitDialog.dismiss();

                                // The app id is read from the response; the share then uses the
                                // current product's brand, name, id and first image.
                                ResponseCallBackBean responseCallBackBean = new Gson().fromJson(response, ResponseCallBackBean.class);

                                String appid = responseCallBackBean.getAppid();

                                ShareUtils.sendMiniApps(DetailActivity.this, appid, productDetailsBean.getBrand(), productDetailsBean.getName(), "www.shop.example", productDetailsBean.getId(), productDetailsBean.getProduct_images().get(0).getImage_url());

                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                ToastUtils.showToast(DetailActivity.this, ErrorUtils.getErrorMessage(error));
                                waitDialog.dismiss();
                            }
                        }));
            }

            @Override
            public void toCircle() {
                ShareUtils.shareWeb(DetailActivity.this, API.To_Share_Product(productDetailsBean.getId()), productDetailsBean.getBrand(), productDetailsBean.getName(), productDetailsBean.getProduct_images().get(0).getImage_url(), R.mipmap.app_icon, SHARE_MEDIA.WEIXIN_CIRCLE);
            }
        };
        shareDialog.show();
    }


    //TODO 去购物车
    private void toShoppingCart(boolean isPay) {
        // isPay adds a selectPosition extra of 1 for the cart screen; the custom transition is
        // applied after startActivity.
        Intent intent = new Intent(this, ShoppingCartNewActivity.class);
        if (isPay) {
            intent.putExtra("selectPosition", 1);
        }
        startActivity(intent);
        overridePendingTransition(R.anim.shopping_to, R.anim.search_anim_normal);
    }


    /**
     * Fetches the size and stock table before the dialog opens, from the presale sizes endpoint
     * for presale products and the ordinary one otherwise. waitDialog is created in initData, so a
     * load must have started before this is called.
     */
    private void selectSize() {
        waitDialog.show();
        StringRequest SelectStringRequest;
        //获取请求队列
        RequestQueue requestQueue = SingleRequestQueue.getRequestQueue(DetailActivity.this);
        //创建请求
        SelectStringRequest = new StringRequest(Request.Method.GET, productDetailsBean.isIs_preorder() ? API.Presell_Product_Sizes(productDetailsBean.getId()) : API.Select_Size(productDetailsBean.getId()), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Parse errors and failures while opening the dialog are swallowed, leaving the
                // user with no dialog and no message.
                try {
                    if (isDestroyed() || isFinishing()) return;
                    if (waitDialog != null && waitDialog.isShowing())
                        waitDialog.dismiss();
                    Gson gson = new Gson();
                    selectSizeBean = gson.fromJson(response, SelectSizeNewBean.class);
                    toLoadForSelectSize(selectSizeBean);
                } catch (Exception e) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isDestroyed() || isFinishing()) return;
                if (!isFinishing() && waitDialog != null && waitDialog.isShowing())
                    waitDialog.dismiss();
                ToastUtils.showToast(DetailActivity.this, ErrorUtils.getErrorMessage(error));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(DetailActivity.this);
            }
        };
        //将请求加入全局请求队列
        if (requestQueue != null) {
            requestQueue.add(SelectStringRequest);
        }
    }


    /**
     * The dialog needs the first image URL; a product with no images makes get(0) throw and the
     * method returns without a dialog. The dialog receives the product along with its sale start
     * and activity start and end times.
     */
    private void toLoadForSelectSize(SelectSizeNewBean selectSizeNewBean) {
        String image_url = "";
        try {
            image_url = productDetailsBean.getProduct_images().get(0).getImage_url();
        } catch (Exception e) {
            return;
        }

        selectSizeBottomNewDialog = new SelectSizeBottomFullDialog(this, selectSizeNewBean, productDetailsBean, productDetailsBean.getStart_sale_time(), image_url, productDetailsBean.getBrand(), productDetailsBean.getName(), productDetailsBean.getActivity_start_time(), productDetailsBean.getActivity_end_time());
        selectSizeBottomNewDialog.setOnShareClickListener(new SelectSizeBottomFullDialog.OnShareClickListener() {
            @Override
            public void toBuy(SelectSizeBottomFullDialog selectSizeNewShareDialog) {
                // Buying needs a size chosen in this dialog and a sale start already passed;
                // otherwise the tap is ignored. Presale products go to the deposit screen, others
                // are added to the cart.
                if (selectSizeId == null || productDetailsBean == null)
                    return;
                if (DateUtils.getTime_Now() > productDetailsBean.getStart_sale_time()) {
                    if (productDetailsBean.isIs_preorder()) {   //预售订金订单
                        toConfirmPreOrder();
                    } else {
                        toInsertShoppingCart();
                    }
                }
            }

            @Override
            public void selectSize(int goodsCount, String sizeId, String sizeValue, SelectSizeNewBean.InventoriesBeanX.InventoriesBean inventoriesBean) {
                if (productDetailsBean == null)
                    return;

                // The choice is kept on the activity so toInsertShoppingCart and toConfirmPreOrder
                // can read it after the dialog callback returns.
                selectSizeId = sizeId;
                selectSizeValue = sizeValue;
                selectRecommendSizesBean = inventoriesBean;
            }
        });
        if (!isFinishing() || !isDestroyed()) {
            selectSizeBottomNewDialog.show(getSupportFragmentManager());
            AliLogUtils.asyncUploadLog(this, "选择尺码", "打开商城商品选择尺码框：product_id=" + productDetailsBean.getId());
        }

    }

    /**
     * Passes the inventory id from the last size selection. Logged-out users get a toast and the
     * login screen, started with request code 1001.
     */
    private void toConfirmPreOrder() {
        if (SPCacheUtils.getIsLogin(this)) {
            Intent intent = new Intent(DetailActivity.this, ConfirmPayPresellDepositActivity.class);
            intent.putExtra("inventory_id", selectRecommendSizesBean.getId());
            startActivity(intent);
        } else {
            ToastUtils.showToast(this, "您需要先登录您的账号才能进行此操作");
            startActivityForResult(new Intent(this, LoginActivity.class), 1001);
        }
    }

    /**
     * Inventory entry from the last size selection; its id is what the deposit screen receives.
     */
    private SelectSizeNewBean.InventoriesBeanX.InventoriesBean selectRecommendSizesBean;

    /**
     * Posts product_id and inventory_id to the cart endpoint with the auth headers. On success the
     * size dialog closes and a toast confirms; on failure the error is shown and the cart screen
     * opens. The analytics log runs before the destroyed check, so it is sent even if the screen
     * has closed.
     */
    private void toInsertShoppingCart() {
        if (SPCacheUtils.getIsLogin(this)) {
            waitDialog.show();

            StringRequest insertShoppingCart;
            //获取请求队列
            RequestQueue requestQueue = SingleRequestQueue.getRequestQueue(DetailActivity.this);
            //创建请求
            insertShoppingCart = new StringRequest(Request.Method.POST, API.Add_To_CartItem, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    AliLogUtils.asyncUploadLog(DetailActivity.this, "添加至购物车", "添加商品id：" + productDetailsBean.getId() + "的库存id:" + selectSizeId + "至购物车");

                    if (isDestroyed() || isFinishing()) return;

                    if (selectSizeBottomNewDialog != null) {
                        selectSizeBottomNewDialog.dismiss();
                    }
                    if (waitDialog != null && waitDialog.isShowing())
                        waitDialog.dismiss();
                    ToastUtils.showToast(DetailActivity.this, "已成功添加至购物车");
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (isDestroyed() || isFinishing()) return;
                    if (waitDialog != null && waitDialog.isShowing())
                        waitDialog.dismiss();
                    String errorMessage = ErrorUtils.getErrorMessage(error);
                    Toast.makeText(DetailActivity.this, errorMessage + "", Toast.LENGTH_SHORT).show();
                    toShoppingCart(false);
                }
            }) {

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {

                    Map<String, String> stringStringMap = new HashMap<>();

                    // Appending an empty string turns a null id into the text null instead of
                    // throwing.
                    stringStringMap.put("product_id", productDetailsBean.getId() + "");

                    stringStringMap.put("inventory_id", selectSizeId + "");

                    return stringStringMap;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return VolleyHelper.getHeaders(DetailActivity.this);
                }
            };
            //将请求加入全局请求队列
            if (requestQueue != null) {
                requestQueue.add(insertShoppingCart);
            }

        } else {
            ToastUtils.showToast(this, "您需要先登录您的账号才能进行此操作");
            startActivityForResult(new Intent(this, LoginActivity.class), 1001);
        }
    }

    /**
     * Mirror of the shown product's favourite flag; toFavourite uses it to choose add or remove,
     * and every product switch reloads it from the bean.
     */
    private boolean is_favourite;


    /**
     * Toggles the favourite for the current product. Success updates both this flag and the bean,
     * so swiping away and back restores the right icon from the cached bean. A failed removal
     * changes and shows nothing; a failed add shows a toast.
     */
    private void toFavourite() {

        if (SPCacheUtils.getIsLogin(this)) {
            if (is_favourite) {
                OkHttpUtilHelper.postOkHttpNeedToken(this, API.GOODS_REMOVEFAVORITE).addParams("favourite[product_id]", productDetailsBean.getId() + "").build().execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        is_favourite = false;
                        productDetailsBean.setIs_favourite(false);
                        iv_favorite.setImageResource(R.mipmap.bookmark_off);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }
                });
            } else {
                OkHttpUtilHelper.postOkHttpNeedToken(DetailActivity.this, API.GOODS_Favourite).addParams("favourite[product_id]", productDetailsBean.getId() + "").build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(DetailActivity.this, "收藏失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        productDetailsBean.setIs_favourite(true);
                        AliLogUtils.asyncUploadLog(DetailActivity.this, "商品详情", "用户收藏商品：product_id=" + productDetailsBean.getId());

                        is_favourite = true;
                        iv_favorite.setImageResource(R.mipmap.bookmark_on);

                        toShowFavouriteToast();
                    }
                });
            }
        } else {
            Toast.makeText(this, "登录后进行此操作", Toast.LENGTH_SHORT).show();

        }
    }

    // TODO 展示收藏
    private void toShowFavouriteToast() {

        // Cancelling the running animator fires its end listener, which hides the banner; the
        // banner is made visible only after that, so the old animation cannot hide the new one.
        if (ll_join_favourite != null) {

            if (animator != null) {
                animator.cancel();
            }
        }

        tv_join_favourite_list_title.setText("收藏成功");
        tv_join_favourite_list.setText("加入收藏专辑");

        ll_join_favourite.setVisibility(View.VISIBLE);

        index_top = ll_join_favourite.getTop();

        // Lets the user drag the banner downward only; moves that would lift it above its resting
        // top are ignored. On release it hides when dragged more than 20 dp, or less than 1 dp as
        // with a tap without movement, and otherwise snaps back. Example: a 10 dp drag snaps back,
        // a 30 dp drag hides it. Returning true keeps the whole gesture on the banner.
        ll_join_favourite.setOnTouchListener(new View.OnTouchListener() {

            private int startY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        index_top = ll_join_favourite.getTop();
                        startY = (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int endY = (int) event.getRawY();
                        int dy = endY - startY;
                        int newTop = ll_join_favourite.getTop() + dy;
                        if (newTop >= index_top) {
                            // 底部
                            int newBottom = newTop + ll_join_favourite.getHeight();
                            ll_join_favourite.layout(ll_join_favourite.getLeft(), newTop, ll_join_favourite.getRight(), newBottom);
                            startY = endY;
                        }
                        break;
                    case MotionEvent.ACTION_UP: //抬起
                        if (ll_join_favourite.getTop() - index_top > SmartUtil.dp2px(20)) {
                            hideViewAnimation();
                        } else if (ll_join_favourite.getTop() - index_top < SmartUtil.dp2px(1)) {
                            hideViewAnimation();
                        } else {
                            ll_join_favourite.layout(ll_join_favourite.getLeft(), index_top, ll_join_favourite.getRight(), index_top + ll_join_favourite.getHeight());
                        }
                }
                return true;
            }
        });

        // anim1_1 slides the banner from 40 dp below its place to 70 dp above in 150 ms. The
        // builder makes anim1_2 wait both for anim1_1 and for a 3000 ms delay, so the banner rests
        // for about 2.85 s, then slides back down in 150 ms and the end listener hides it.
        ObjectAnimator anim1_1 = ObjectAnimator.ofFloat(ll_join_favourite, "translationY", SmartUtil.dp2px(40), -SmartUtil.dp2px(70)).setDuration(150);
        ObjectAnimator anim1_2 = ObjectAnimator.ofFloat(ll_join_favourite, "translationY", -SmartUtil.dp2px(70), SmartUtil.dp2px(40)).setDuration(150);
        animator = new AnimatorSet();
        animator.play(anim1_2).after(anim1_1).after(3000);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ll_join_favourite.setVisibility(View.GONE);
            }
        });

        tv_join_favourite_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toJoinFavouriteList();
            }
        });
        animator.start();
    }


    /**
     * Plays only the slide-down half, starting from the raised offset, and hides the banner when
     * it ends; the main animator is not cancelled, and its own end also sets the banner to GONE.
     */
    private void hideViewAnimation() {
        ObjectAnimator anim1_2 = ObjectAnimator.ofFloat(ll_join_favourite, "translationY", -SmartUtil.dp2px(70), SmartUtil.dp2px(40)).setDuration(150);
        AnimatorSet as = new AnimatorSet();
        as.play(anim1_2);
        as.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ll_join_favourite.setVisibility(View.GONE);
            }
        });
        as.start();
    }


    /**
     * Same banner and timing as toShowFavouriteToast, but announcing the album and linking to it
     * with album_id. No drag handling is set here; a touch listener set earlier by
     * toShowFavouriteToast stays attached to the banner.
     */
    private void toShowFavouriteAddAlbumsToast(String albumName, String album_id) {

        if (ll_join_favourite != null) {
            if (animator != null) {
                animator.cancel();
            }
        }

        tv_join_favourite_list_title.setText("已加入“" + albumName + "”");
        tv_join_favourite_list.setText("查看专辑");

        ll_join_favourite.setVisibility(View.VISIBLE);

        ObjectAnimator anim1_1 = ObjectAnimator.ofFloat(ll_join_favourite, "translationY", SmartUtil.dp2px(40), -SmartUtil.dp2px(70)).setDuration(150);
        ObjectAnimator anim1_2 = ObjectAnimator.ofFloat(ll_join_favourite, "translationY", -SmartUtil.dp2px(70), SmartUtil.dp2px(40)).setDuration(150);
        animator = new AnimatorSet();
        animator.play(anim1_2).after(anim1_1).after(3000);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ll_join_favourite.setVisibility(View.GONE);
            }
        });

        tv_join_favourite_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DetailActivity.this, FavoriteActivity.class);
                intent.putExtra("album_id", album_id);
                startActivity(intent);
            }
        });
        animator.start();
    }


    /**
     * Loads the opened product by product_id. On success the content becomes visible, the cache is
     * reset to this product, the pager and strip are rebuilt from its images, and every section is
     * rendered before initMoreData asks for recommendations. That order matters, because
     * initMoreData appends to the lists and adapters that setViewPagerAdapter creates. A failure
     * ends the refresh, shows the error and hides the service icon.
     */
    private void initData() {
        // A fresh wait dialog is created on every refresh; selectSize and toInsertShoppingCart
        // show it.
        waitDialog = new WaitDialog(DetailActivity.this);

        SingleRequestQueue
                //获取请求队列
                .getRequestQueue(DetailActivity.this)
                //添加请求
                .add(new StringRequest(Request.Method.GET, API.PRODUCT_DETAILS + product_id + ".json", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (isDestroyed() || isFinishing()) return;
                        // The refresh header is closed before the views are filled, so it retracts
                        // while the content renders.
                        refreshLayout.finishRefresh(100);
                        scrollView.setVisibility(View.VISIBLE);
                        ll_bottom_content.setVisibility(View.VISIBLE);

                        productDetailsBean = new Gson().fromJson(response, ProductDetailsBean.class);
                        // Resetting the cache means a pull-to-refresh drops recommendations
                        // fetched earlier.
                        productDetailsBeanList = new ArrayList<>();
                        productDetailsBeanList.add(productDetailsBean);
                        is_favourite = productDetailsBean.isIs_favourite();
                        if (is_favourite) {
                            iv_favorite.setImageResource(R.mipmap.bookmark_on);
                        } else {
                            iv_favorite.setImageResource(R.mipmap.bookmark_off);
                        }
                        //插入浏览记录
                        if (product_id != null) {
                            // Browsing history is only written when the intent supplied an id.
                            insertBrowseRecords();
                        }
                        // The countdown starts only for a future sale start; initEnd runs later in
                        // this callback, and the first countdown tick then relabels the buttons it
                        // set.
                        if (productDetailsBean.getStart_sale_time() - DateUtils.getTime_Now() > 0L) {
                            //桢派事件
                            setCountDown();
                        }

                        setViewPagerAdapter(productDetailsBean);

                        setProductContent(productDetailsBean);

                        setProductInformation(productDetailsBean);

                        setSocialShows();

                        setActivity();

                        setTags();

                        initEnd();

                        initMoreData();


                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (isDestroyed() || isFinishing()) return;
                        refreshLayout.finishRefresh(100);
                        ToastUtils.showToast(DetailActivity.this, ErrorUtils.getErrorMessage(error));
                        iv_service.setVisibility(View.GONE);
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        return VolleyHelper.getHeaders(DetailActivity.this);
                    }
                });


    }


    /**
     * Adds recommended products after the opened product's images. Results with fewer than two
     * entries are ignored. Entries for the opened product are removed by walking backwards, so a
     * removal does not shift indices still to be visited. The strip gets a marker entry whose
     * product id is a label, followed by the recommendations; the pager gets just the
     * recommendations.
     */
    private void initMoreData() {
        SingleRequestQueue
                //获取请求队列
                .getRequestQueue(DetailActivity.this)
                //添加请求
                .add(new StringRequest(Request.Method.GET, API.Ai_Predict + "?product_id=" + product_id, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            List<DetailMoreDataBean> list = new Gson().fromJson(response, new TypeToken<List<DetailMoreDataBean>>() {
                            }.getType());
                            if (list == null) return;

                            if (list.size() == 0 || list.size() == 1) return;

                            // The cache is reset to the current product only, so recommendations
                            // are fetched again when the pager reaches them.
                            productDetailsBeanList = new ArrayList<>();
                            productDetailsBeanList.add(productDetailsBean);
                            for (int i = list.size() - 1; i >= 0; i--) {
                                if (list.get(i).getProduct_id().equals(product_id)) {
                                    list.remove(i);
                                }
                            }

                            DetailMoreDataBean mDetailIndexDataBean = new DetailMoreDataBean();
                            mDetailIndexDataBean.setProduct_id("更多推荐");

                            signDetailIndexDataBeanList.add(mDetailIndexDataBean);

                            signDetailIndexDataBeanList.addAll(list);

                            // The same bean objects go into both lists, so trimming the URLs below
                            // also changes the strip's entries.
                            detailIndexDataBeanList.addAll(list);
                            detailSignNewRecyclerVIewAdapter.notifyDataSetChanged();
                            // Cuts each pager URL at a fixed query suffix and keeps the text
                            // before it; message 500 later copies this trimmed URL into the
                            // fetched product's first image.
                            for (int i = 0; i < detailIndexDataBeanList.size(); i++) {
                                String image_url = detailIndexDataBeanList.get(i).getImage_url();
                                if (image_url.contains("?x-oss-process=image%2Fresize%2Cm_pad%2Cw_150%2Ch_200")) {
                                    int index = image_url.indexOf("?x-oss-process=image%2Fresize%2Cm_pad%2Cw_150%2Ch_200");
                                    detailIndexDataBeanList.get(i).setImage_url(image_url.substring(0, index));
                                }
                            }

                            detailViewPagerAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        return VolleyHelper.getHeaders(DetailActivity.this);
                    }
                });
    }

    //TODO 大家都在分享晒图数据
    private void setSocialShows() {
        // Hides the section when the product has no community posts but still installs an adapter,
        // so a product switch always replaces the previous product's posts.
        List<ProductDetailsBean.CommunityPostListBean> community_post_list = productDetailsBean.getCommunity_post_list();
        if (community_post_list.size() == 0) {
            ll_social_shows.setVisibility(View.GONE);
        } else {
            ll_social_shows.setVisibility(View.VISIBLE);
        }
        ProductDetailSocialShowsRecyclerViewAdapter productDetailSocialShowsRecyclerViewAdapter = new ProductDetailSocialShowsRecyclerViewAdapter(this, community_post_list);
        recycler_social_shows.setAdapter(productDetailSocialShowsRecyclerViewAdapter);
    }


    /**
     * Starts a one-second timer posting message 102 when the product takes part in an activity
     * that has not ended; the first tick has no delay, so prices are corrected right away. The old
     * timer is cancelled first so a product switch leaves only one running. Ended or absent
     * activities stop the timer and hide both activity blocks.
     */
    private void setActivity() {
        if (productDetailsBean.isIs_attend_activity()) {
            if (productDetailsBean.getActivity_end_time() > DateUtils.getTime_Now()) {

                if (activityTimer != null) {
                    try {
                        activityTimer.cancel();
                        activityTimerTask.cancel();
                    } catch (Exception e) {
                    }
                }

                activityTimer = new Timer();
                activityTimerTask = new TimerTask() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(102);
                    }
                };
                activityTimer.schedule(activityTimerTask, 0L, 1000L);
            } else {

                if (activityTimer != null) {
                    try {
                        activityTimer.cancel();
                        activityTimerTask.cancel();
                    } catch (Exception e) {
                    }
                }

                tv_goods_price_true.setTextColor(getResources().getColor(R.color.colorRed));
                ll_activity_content.setVisibility(View.GONE);
                ll_activity_price.setVisibility(View.GONE);
            }
        } else {

            if (activityTimer != null) {
                try {
                    activityTimer.cancel();
                    activityTimerTask.cancel();
                } catch (Exception e) {
                }
            }
            tv_goods_price_true.setTextColor(getResources().getColor(R.color.colorRed));
            ll_activity_content.setVisibility(View.GONE);
            ll_activity_price.setVisibility(View.GONE);
        }


    }


    /**
     * Builds the tag row from the store tags, inserting the activity name at position 0 only while
     * the activity is running. getView and the click handler repeat that check, so only then is
     * tag 0 drawn with the red frame and opens the activity listing; every other tag opens the
     * service notice page when its URL is set.
     */
    private void setTags() {

        List<String> product_tags = new ArrayList<>();
        product_tags.addAll(productDetailsBean.getStore_tags());


        if (productDetailsBean.isIs_attend_activity()) {
            if (productDetailsBean.getActivity_end_time() > DateUtils.getTime_Now()) {
                product_tags.add(0, productDetailsBean.getActivity_name());
            }
        }


        tagFlowLayout_tag.setAdapter(new TagAdapter<String>(product_tags) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {

                if (position == 0 && productDetailsBean.isIs_attend_activity()) {
                    if (productDetailsBean.getActivity_end_time() > DateUtils.getTime_Now()) {
                        TextView tv = (TextView) LayoutInflater.from(DetailActivity.this).inflate(R.layout.item_recycler_search_history, null);
                        tv.setBackground(getResources().getDrawable(R.drawable.tv_detail_red_frame_shape));
                        tv.setText(product_tags.get(position));
                        return tv;
                    } else {
                        TextView tv = (TextView) LayoutInflater.from(DetailActivity.this).inflate(R.layout.item_recycler_search_history, null);
                        tv.setText(product_tags.get(position));
                        return tv;
                    }
                } else {
                    TextView tv = (TextView) LayoutInflater.from(DetailActivity.this).inflate(R.layout.item_recycler_search_history, null);
                    tv.setText(product_tags.get(position));
                    return tv;
                }
            }
        });


        tagFlowLayout_tag.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                if (position == 0 && productDetailsBean.isIs_attend_activity() && productDetailsBean.getActivity_end_time() > DateUtils.getTime_Now()) {
                    Intent intent = new Intent(DetailActivity.this, SubdivisionActivity.class);
                    intent.putExtra("filter_action", productDetailsBean.getFilter_action());
                    intent.putExtra("filter_data", productDetailsBean.getFilter_data());
                    intent.putExtra("title", productDetailsBean.getActivity_name());
                    startActivity(intent);
                    return false;
                }
                if (productDetailsBean.getService_tag_notice_url() != null) {
                    Intent intent = new Intent(DetailActivity.this, WebActivity.class);
                    intent.putExtra("url", productDetailsBean.getService_tag_notice_url());
                    startActivity(intent);
                }
                return false;
            }
        });


    }

    /**
     * Starts a per-second countdown to the current product's sale start. The start time is
     * captured here, and the previous timer is cancelled and queued 100 messages dropped so ticks
     * for another product cannot overwrite the label. Example: start 1000 and now 940 post message
     * 100 with 60; once now reaches 1000 the difference is 0, so message 101 is posted and the
     * timer cancels itself.
     */
    private void setCountDown() {

        //TODO 桢派事件
        final int startSaleTime = productDetailsBean.getStart_sale_time();


        tv_buy.setBackgroundResource(R.color.colorBlack1);
        tv_buy.setTextColor(getResources().getColor(R.color.colorBlack4));
        tv_buy_bottom.setBackgroundResource(R.color.colorBlack1);
        tv_buy_bottom.setTextColor(getResources().getColor(R.color.colorBlack4));

        if (mTimer != null) {
            mTimer.cancel();
            timerTask.cancel();
        }
        handler.removeMessages(100);

        mTimer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                Message message = Message.obtain();
                message.what = 100;
                message.obj = (startSaleTime - DateUtils.getTime_Now());
                if (startSaleTime - DateUtils.getTime_Now() > 0) {
                    handler.sendMessage(message);
                } else {
                    message.what = 101;
                    handler.sendMessage(message);
                    mTimer.cancel();
                    timerTask.cancel();
                }
            }
        };
        mTimer.schedule(timerTask, 0L, 1000L);
    }


    /**
     * Counts units in the cart, summing total_quantity only for items whose product status is
     * selling, across every cart group. Example: selling items of 2 and 1 plus a non-selling item
     * of 4 show 3; a total of 0 hides the badge. Request errors leave the badge unchanged.
     */
    private void showShoppingCartNumber() {


        OkHttpUtilHelper.getOkHttpNeedToken(this, API.LIST_OF_SHOPPINGCART).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {

                ShoppingCartBean shoppingCartBean = new Gson().fromJson(response, ShoppingCartBean.class);

                List<ShoppingCartBean.CartBean> cartBean = shoppingCartBean.getCart();

                int size = 0;
                for (int i = 0; i < cartBean.size(); i++) {
                    List<ShoppingCartBean.CartBean.CartItemsBean> cart_items = cartBean.get(i).getCart_items();
                    for (int j = 0; j < cart_items.size(); j++) {
                        if (cart_items.get(j).getProduct_info().getStatus().equals("selling")) {
                            size = size + cart_items.get(j).getTotal_quantity();
                        }

                    }

                }

                if (size == 0) {
                    tv_shoppingCart_number.setVisibility(View.GONE);
                } else {
                    tv_shoppingCart_number.setVisibility(View.VISIBLE);
                    tv_shoppingCart_number.setText(size + "");
                }


            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });

    }


    //TODO 插入浏览记录
    private void insertBrowseRecords() {
        // Keeps browsing history as JSON in preferences under BrowseRecords, newest first. An
        // existing entry for this product is removed so it moves to the front. When more than 50
        // entries remain after that removal the whole list is cleared before the new entry is
        // added; 52 unrelated entries therefore become 1, while 51 entries including this product
        // stay at 51.
        String BrowseRecords = SPCacheUtils.getString(this, "BrowseRecords", "");
        String insertBrowseRecords;
        if (BrowseRecords.equals("")) {
            BrandContentBean brandContentBean = new BrandContentBean();
            List<BrandContentBean.ProductsBean> productsBeanList = new ArrayList<>();
            BrandContentBean.ProductsBean productsBean = new BrandContentBean.ProductsBean();
            productsBean.setId(productDetailsBean.getId());
            productsBean.setBrand(productDetailsBean.getBrand());
            // A product without images is stored without a cover image.
            try {
                productsBean.setCover_image(productDetailsBean.getProduct_images().get(0).getImage_url());
            } catch (Exception e) {
            }
            productsBean.setName(productDetailsBean.getName());
            productsBean.setPrice(productDetailsBean.getPrice());
            productsBean.setDiscount_price(productDetailsBean.getDiscount_price());
            productsBeanList.add(productsBean);
            brandContentBean.setProducts(productsBeanList);
            insertBrowseRecords = new Gson().toJson(brandContentBean);
        } else {
            BrandContentBean brandContentBean = new Gson().fromJson(BrowseRecords, BrandContentBean.class);
            List<BrandContentBean.ProductsBean> brandPList = brandContentBean.getProducts();

            // If the id appears more than once, only the last matching index is removed.
            int record = -1;
            for (int i = 0; i < brandPList.size(); i++) {
                if (brandPList.get(i).getId().equals(productDetailsBean.getId())) {
                    record = i;
                }
            }

            if (record != -1) {
                brandPList.remove(record);
            }


            BrandContentBean.ProductsBean productsBean = new BrandContentBean.ProductsBean();
            productsBean.setId(productDetailsBean.getId());
            productsBean.setBrand(productDetailsBean.getBrand());
            if (productDetailsBean.getProduct_images().size() > 0) {
                productsBean.setCover_image(productDetailsBean.getProduct_images().get(0).getImage_url());
            }
            productsBean.setName(productDetailsBean.getName());
            productsBean.setPrice(productDetailsBean.getPrice());
            productsBean.setDiscount_price(productDetailsBean.getDiscount_price());

            if (brandPList.size() > 50) {
                brandPList.clear();
            }
            brandPList.add(0, productsBean);
            insertBrowseRecords = new Gson().toJson(brandContentBean);
        }
        SPCacheUtils.putString(this, "BrowseRecords", insertBrowseRecords);
    }


    /**
     * rotate_size is the clap effect's current rotation in degrees; clap_size is the user's clap
     * total as last reported by the clap button or loaded from the server.
     */
    private int rotate_size = 0, translation = 0, clap_size = 0;


    /**
     * Looks up every view, wires the clap button, configures the refresh control and the thumbnail
     * strip, and finally reads product_id from the intent.
     */
    private void initView() {
        clapFAB = findViewById(R.id.clapFAB);
        ll_join_favourite = findViewById(R.id.ll_join_favourite);
        tv_join_favourite_list_title = findViewById(R.id.tv_join_favourite_list_title);
        tv_join_favourite_list = findViewById(R.id.tv_join_favourite_list);
        dotsView = (DotsView) clapFAB.findViewById(R.id.dotsView);

        // The clap listener is attached only when the user is logged in at creation; logging in
        // later does not attach it on this screen.
        if (!SPCacheUtils.getIsLogin(this)) {
            clapFAB.reMoveOnClapListener();
        } else {
            clapFAB.setClapListener(new ClapFAB.OnClapListener() {
                @Override
                public void onFabClapped(ClapFAB clapFab, int clapCount, boolean fromUserInteraction) {//表示点击还是长按
                    if (!SPCacheUtils.getIsLogin(DetailActivity.this)) {
                        ToastUtils.showToast(DetailActivity.this, "请先登录");
                        return;
                    }

                    if (productDetailsBean == null)
                        return;

                    //点拍手吐泡泡
                    if (rotate_size == 360) {
                        // The dots view turns 90 degrees per clap and wraps, giving 90, 180, 270,
                        // 360, then 90 again.
                        rotate_size = 0;
                    }
                    //旋转 clapFAB
                    rotate_size = rotate_size + 90;
                    dotsView.setRotation(rotate_size);


                    //已经赞过的数
                    clap_size = clapCount;
                    // The label shows the product total plus claps made since the last server
                    // sync. Example: product_clap 50, user_clap 3 and clapCount 5 show 52.
                    tv_clap_size.setText(MathUtils.format(productDetailsBean.getProduct_clap() + clap_size - productDetailsBean.getUser_clap()) + "");

                    if ((clap_size - productDetailsBean.getUser_clap()) <= 0)
                        return;

                    // Removing a pending 400 message means rapid claps send one request: only the
                    // latest delta goes out, one second after the last tap. Example: five quick
                    // taps from user_clap 3 send a single delta of 5.
                    if (handler.hasMessages(400)) {
                        handler.removeMessages(400);
                    }

                    Message message = new Message();

                    Bundle bundle = new Bundle();

                    message.what = 400;
                    //商品id
                    bundle.putString("product_id", productDetailsBean.getId());
                    message.setData(bundle);

                    message.arg1 = clap_size - productDetailsBean.getUser_clap();
                    handler.sendMessageDelayed(message, 1000);
                }
            });
        }

        rl_mc = findViewById(R.id.rl_mc);
        // The empty click listener makes the loading overlay swallow taps on the content beneath
        // it.
        rl_mc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setDisableContentWhenLoading(false);//数据加载成功前不可操作
        refreshLayout.setHeaderTriggerRate(0.7f);//触发刷新距离与 HeaderHeight 的比率
        rl_content = findViewById(R.id.rl_content);

        //TODO 预定价格信息
        ll_presell_price = findViewById(R.id.ll_presell_price);
        tv_presell_deposit_price = findViewById(R.id.tv_presell_deposit_price);
        tv_presell_price = findViewById(R.id.tv_presell_price);
        tv_tax_included = findViewById(R.id.tv_tax_included);
        tv_presell_start_time = findViewById(R.id.tv_presell_start_time);
        tv_presell_end_time = findViewById(R.id.tv_presell_end_time);
        tv_presell_arrival_time = findViewById(R.id.tv_presell_arrival_time);

        rl_back = findViewById(R.id.rl_back);

        //标签部分
        tagFlowLayout_tag = findViewById(R.id.tagFlowLayout_tag);
        //数据
        recycler_product_recommend = findViewById(R.id.recycler_product_recommend);
        //商品信息
        recyclerView_product_info = findViewById(R.id.recyclerView_product_info);
        //大家的晒图
        recycler_social_shows = findViewById(R.id.recycler_social_shows);

        recycler_detail_sign = findViewById(R.id.recycler_detail_sign);

        recycler_detail_sign.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));

        recycler_social_shows.setLayoutManager(new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false));
        //商品信息
        recyclerView_product_info.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        //0号图部分
        iv_activity_banner = findViewById(R.id.iv_activity_banner);

        tv_activity_price = findViewById(R.id.tv_activity_price);

        tv_activity_time = findViewById(R.id.tv_activity_time);

        tv_activity_title = findViewById(R.id.tv_activity_title);

        tv_activity_title_after = findViewById(R.id.tv_activity_title_after);


        tv_look_all_shows = findViewById(R.id.tv_look_all_shows);

        ll_activity_content = findViewById(R.id.ll_activity_content);

        //发布图片
        ll_post_publish = findViewById(R.id.ll_post_publish);

        ll_price = findViewById(R.id.ll_price);

        ll_activity_price = findViewById(R.id.ll_activity_price);
        // 活动详情内容
        ll_presell_content = findViewById(R.id.ll_presell_content);

        ll_bottom_content = findViewById(R.id.ll_bottom_content);

        iv_share = findViewById(R.id.iv_share);

        iv_favorite = findViewById(R.id.iv_favorite);

        iv_service = findViewById(R.id.iv_service);

        iv_shoppingCart = findViewById(R.id.iv_shoppingCart);

        scrollView = findViewById(R.id.scrollView);

        vp_banner = findViewById(R.id.vp_banner);

        tv_clap_size = findViewById(R.id.tv_clap_size);

        tv_post_image = findViewById(R.id.tv_post_image);

        tv_product_brand = findViewById(R.id.tv_product_brand);

        tv_product_name = findViewById(R.id.tv_product_name);

        tv_goods_price_true = findViewById(R.id.tv_goods_price_true);
        tv_goods_price_false = findViewById(R.id.tv_goods_price_false);

        tv_select_size = findViewById(R.id.tv_select_size);
        tv_buy = findViewById(R.id.tv_buy);
        tv_buy_bottom = findViewById(R.id.tv_buy_bottom);
        tv_product_size = findViewById(R.id.tv_product_size);
        //购物车数量
        tv_shoppingCart_number = findViewById(R.id.tv_shoppingCart_number);
        // 物流提示
        tv_logistic_notice = findViewById(R.id.tv_logistic_notice);
        //所有品牌
        tv_all_brnad_products = findViewById(R.id.tv_all_brnad_products);
        //预售图标
        iv_presell_0 = findViewById(R.id.iv_presell_0);
        iv_presell_1 = findViewById(R.id.iv_presell_1);
        iv_presell_2 = findViewById(R.id.iv_presell_2);

        tv_presell_0 = findViewById(R.id.tv_presell_0);
        tv_presell_1 = findViewById(R.id.tv_presell_1);
        tv_presell_2 = findViewById(R.id.tv_presell_2);

        ll_social_shows = findViewById(R.id.ll_social_shows);


        //初始化轮播图尺码recycler_sign
        recycler_sign = findViewById(R.id.recycler_sign);
        // Each decoration gets half the screen width minus 25 dp, once as its first and once as
        // its second argument; on a 1080 px screen at 3x density that is 540 - 75 = 465 px.
        recycler_sign.addItemDecoration(new LinearEdgeDecoration(WindowWIthAndHeightUtils.getScreenWidth(this) / 2 - SmartUtil.dp2px(25), 0, 0));
        recycler_sign.addItemDecoration(new LinearEdgeDecoration(0, WindowWIthAndHeightUtils.getScreenWidth(this) / 2 - SmartUtil.dp2px(25), 0));


        //TODO 自动居中
        centerLayoutManager = new CenterLayoutManager(this, RecyclerView.HORIZONTAL, false);
        // onPageSelected and message 500 scroll the strip through this manager with
        // smoothScrollToPosition, and the centre-gravity snap helper aligns manual flings.
        recycler_sign.setLayoutManager(centerLayoutManager);

        new GravitySnapHelper(Gravity.CENTER).attachToRecyclerView(recycler_sign);

        recycler_product_recommend.setLayoutManager(new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false));


        // Nested scrolling is disabled so the recommendation grid scrolls with its parent instead
        // of on its own.
        recycler_product_recommend.setNestedScrollingEnabled(false);

        // Read after all views exist; onCreate logs it right after initView returns.
        product_id = getIntent().getStringExtra("product_id");

    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onScroll(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
    }

    private DetailViewPagerAdapter detailViewPagerAdapter;

    private int shareImgPosition = 0;

    /**
     * Entry point for sharing one image: the index is kept in shareImgPosition because the dialog
     * callbacks run later. Download saves every product image, while the circle option shares only
     * the chosen one.
     */
    public void pupShare(int imgPosition) {

        this.shareImgPosition = imgPosition;

        SelectShareCircleDialog selectShareCircleDialog = new SelectShareCircleDialog(DetailActivity.this) {
            @Override
            public void toDownload() {
                toDownloadImg();
            }

            @Override
            public void toCircle() {
                ShareUtils.shareIMGToCircle(DetailActivity.this, productDetailsBean.getProduct_images().get(shareImgPosition).getImage_url());
            }
        };
        selectShareCircleDialog.show();
    }


    /**
     * With storage permission granted, every image of the current product is downloaded; otherwise
     * permission is requested with code 500, and the listener calls this method again on success.
     */
    private void toDownloadImg() {
        boolean hasPermission = AndPermission.hasPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE");
        if (hasPermission) {

            for (int i = 0; i < productDetailsBean.getProduct_images().size(); i++) {
                DownloadImg(i);
            }
        } else {
            AndPermission.with(this)
                    .requestCode(500)
                    .permission("android.permission.WRITE_EXTERNAL_STORAGE")
                    .callback(listener)
                    .start();
        }
    }

    /**
     * Loads the image through Glide, converts it to a bitmap and writes it under a name built from
     * the current time and the index. The success toast fires when the last index's image is
     * saved, which does not wait for the others, and failed loads produce no message.
     */
    private void DownloadImg(int index) {
        Glide.with(this).load(productDetailsBean.getProduct_images().get(index).getImage_url()).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                Bitmap bmp = drawableToBitmap(resource);
                saveBitmap(bmp, "shopDownload" + DateUtils.getTime_Now() + index + ".JPEG");
                if (index == productDetailsBean.getProduct_images().size() - 1) {
                    ToastUtils.showToast(DetailActivity.this, "保存成功");
                }
            }
        });
    }

    /**
     * A BitmapDrawable's own bitmap is returned without drawing. Other drawables are drawn into a
     * new ARGB_8888 bitmap of their intrinsic size; drawables that report zero or a negative size
     * get a 1 by 1 bitmap.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = null;

        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }

        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }


    /**
     * Writes the bitmap as JPEG at quality 90 into the DCIM folder of external storage, replacing
     * a file of the same name. The scanner broadcast afterwards lets the gallery find the new
     * file. I/O errors are only printed, and the broadcast is sent either way.
     */
    public void saveBitmap(Bitmap bm, String picName) {
        String savePath = "";
        if (Build.BRAND.equals("Xiaomi")) { // 小米手机
            savePath = Environment.getExternalStorageDirectory().getPath() + "/DCIM/" + picName;
        } else { // Meizu 、Oppo
            savePath = Environment.getExternalStorageDirectory().getPath() + "/DCIM/" + picName;
        }
        File file = new File(savePath);
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            if (bm.compress(Bitmap.CompressFormat.JPEG, 90, fos)) {
                fos.flush();
                fos.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // 最后通知图库更新
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.parse("file://" + savePath));
        sendBroadcast(intent);
    }


    /**
     * Adapter for the thumbnail strip; onPageSelected and message 500 move its highlight with
     * setCurrentIndex.
     */
    private DetailSignNewRecyclerVIewAdapter detailSignNewRecyclerVIewAdapter;

    /**
     * Pager entries: the opened product's images, then one tile per recommendation, with each
     * fetched recommendation's extra images spliced in after its tile.
     */
    private List<DetailMoreDataBean> detailIndexDataBeanList;

    /**
     * Strip entries: the opened product's images, a marker entry, then one per recommendation. It
     * does not grow when a recommendation is expanded, so from the marker onward its indices
     * differ from the pager's.
     */
    private List<DetailMoreDataBean> signDetailIndexDataBeanList;


    /**
     * TODO  图片水平适配
     *
     * @param productDetailsBean
     */
    public void setViewPagerAdapter(ProductDetailsBean productDetailsBean) {

        // Rebuilds both lists from the product's images, each entry tagged with the product id,
        // and installs fresh pager, strip and dot adapters. The offscreen limit is set to the
        // initial page count, so those pages stay alive; entries added later do not raise it.
        List<ProductDetailsBean.ProductImagesBean> product_images = productDetailsBean.getProduct_images();
        detailIndexDataBeanList = new ArrayList<>();
        signDetailIndexDataBeanList = new ArrayList<>();

        for (int i = 0; i < product_images.size(); i++) {
            DetailMoreDataBean detailDataBean = new DetailMoreDataBean();
            detailDataBean.setImage_url(product_images.get(i).getImage_url());
            detailDataBean.setProduct_id(productDetailsBean.getId());
            detailIndexDataBeanList.add(detailDataBean);
            signDetailIndexDataBeanList.add(detailDataBean);
        }


        detailViewPagerAdapter = new DetailViewPagerAdapter(detailIndexDataBeanList, this);
        vp_banner.setAdapter(detailViewPagerAdapter);
        vp_banner.setOffscreenPageLimit(detailIndexDataBeanList.size());


        detailSignNewRecyclerVIewAdapter = new DetailSignNewRecyclerVIewAdapter(DetailActivity.this, signDetailIndexDataBeanList, 0);

        detailSignNewRecyclerVIewAdapter.setOnClickListener(new DetailSignNewRecyclerVIewAdapter.OnItemClickListener() {
            @Override
            public void toClickItem(int index) {

                // Index -1 is ignored. A thumbnail of the opened product jumps straight to the
                // same page index; any other entry jumps to the first page with the same product
                // id, so a recommendation opens at its tile. The marker's label id matches no
                // page, so tapping it does nothing.
                if (index != -1) {
                    if (detailIndexDataBeanList.size() > index && detailIndexDataBeanList.get(index).getProduct_id().equals(product_id)) {
                        vp_banner.setCurrentItem(index, false);
                    } else {
                        for (int i = 0; i < detailIndexDataBeanList.size(); i++) {
                            if (detailIndexDataBeanList.get(i).getProduct_id().equals(signDetailIndexDataBeanList.get(index).getProduct_id())) {
                                vp_banner.setCurrentItem(i, false);
                                return;
                            }
                        }
                    }
                }
            }
        });

        recycler_sign.setAdapter(detailSignNewRecyclerVIewAdapter);

        // The dot indicator adapter is given the image count and index 0.
        DetailSignRecyclerVIewAdapter adapter = new DetailSignRecyclerVIewAdapter(this, productDetailsBean.getProduct_images().size(), 0);

        recycler_detail_sign.setAdapter(adapter);
    }

    /**
     * Renders claps, brand, name and prices for the given product. With a discount, the discount
     * becomes the main price and the list price is set as struck text; the tax label follows the
     * flag of whichever price is shown. The final activity check decides visibility: inside the
     * activity window the struck text is rewritten and shown, outside it is hidden. Example:
     * discount 800, price 1000 and no activity show only ¥800.
     */
    private void setProductContent(ProductDetailsBean productDetailsBean) {
        clapFAB.setClapCount(productDetailsBean.getUser_clap());//用户已经点击次数

        // clap_size starts from the server's user count, so the first clap's delta is measured
        // from it.
        clap_size = productDetailsBean.getUser_clap();

        if (clap_size > 0) {
            clapFAB.setClapImage(R.mipmap.claps_on);
        } else {
            clapFAB.setClapImage(R.mipmap.claps_off);
        }

        //点赞机制
        if (productDetailsBean.getProduct_clap() > 0)
            tv_clap_size.setText(MathUtils.format(productDetailsBean.getProduct_clap()) + "");
        else
            tv_clap_size.setText("");

        tv_product_brand.setText(productDetailsBean.getBrand());

        tv_product_name.setText(productDetailsBean.getName());


        if (productDetailsBean.getDiscount_price() != 0) {
            tv_goods_price_true.setText("¥" + MathUtils.getRoundInt(productDetailsBean.getDiscount_price()));
            tv_goods_price_false.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);//中划线
            tv_goods_price_false.setText("¥" + MathUtils.getRoundIntNoComma(productDetailsBean.getPrice()));

            //产品是否含税
            if (productDetailsBean.isDiscount_price_is_include_tax()) {
                tv_tax_included.setVisibility(View.VISIBLE);
            } else {
                tv_tax_included.setVisibility(View.GONE);
            }
        } else {
            tv_goods_price_true.setText("¥" + MathUtils.getRoundInt(productDetailsBean.getPrice()));
            tv_goods_price_false.setVisibility(View.GONE);
            if (productDetailsBean.isPrice_is_include_tax()) {
                tv_tax_included.setVisibility(View.VISIBLE);
            } else {
                tv_tax_included.setVisibility(View.GONE);
            }
        }


        if (productDetailsBean.getActivity_start_time() < DateUtils.getTime_Now() && productDetailsBean.getActivity_end_time() > DateUtils.getTime_Now()) {
            tv_goods_price_false.setVisibility(View.VISIBLE);
            tv_goods_price_false.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);//中划线
            if (productDetailsBean.getDiscount_price() != 0) {
                tv_goods_price_false.setText("¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(productDetailsBean.getDiscount_price())));
            } else {
                tv_goods_price_false.setText("¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(productDetailsBean.getPrice())));
            }
        } else {
            tv_goods_price_false.setVisibility(View.GONE);
        }

    }

    /**
     * Replaces the notice list adapter with the given product's detail notices on every render.
     */
    public void setProductInformation(ProductDetailsBean productDetailsBean) {

        List<ProductDetailsBean.DetailNoticeBean> detail_notice = productDetailsBean.getDetail_notice();
        DetailNoticeRecyclerViewAdapter detailNoticeRecyclerViewAdapter = new DetailNoticeRecyclerViewAdapter(this, detail_notice);

        recyclerView_product_info.setAdapter(detailNoticeRecyclerViewAdapter);
    }


    /**
     * Clears Glide's memory cache only when the system reports low memory.
     */
    @Override
    protected void onPause() {
        super.onPause();
        ActivityManager activityManager = (ActivityManager) getSystemService(android.content.Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            if (memoryInfo.lowMemory) {
                Glide.get(this).clearMemory();// 清理内存
            }
        }
    }


    /**
     * Stops both timers and drops every pending handler message, so no tick, clap upload or
     * delayed render reaches the views after destruction, then dismisses the wait dialog.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Glide.get(this).clearMemory();// 清理内存

        if (activityTimer != null) {
            try {
                activityTimer.cancel();
                activityTimer.cancel();
            } catch (Exception e) {
            }
        }

        if (activityTimerTask != null) {
            try {
                activityTimerTask.cancel();
                activityTimerTask.cancel();
            } catch (Exception e) {
            }
        }

        if (mTimer != null) {
            try {
                mTimer.cancel();
                timerTask.cancel();
            } catch (Exception e) {
            }
        }

        try {
            handler.removeMessages(400);
            handler.removeMessages(100);
            handler.removeMessages(101);
            handler.removeMessages(102);
            handler.removeMessages(500);
        } catch (Exception e) {
        }


        if (waitDialog != null) {
            waitDialog.cancel();
            waitDialog = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Permission callbacks: a grant for request 500 resumes the image download. On failure the
     * settings dialog, with request code 103, is shown only when the denial is permanent; an
     * ordinary denial does nothing.
     */
    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
            // 权限申请成功回调。

            // 这里的requestCode就是申请时设置的requestCode。
            switch (requestCode) {
                case 500: {
                    toDownloadImg();
                    break;
                }
            }
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            // 权限申请失败回调。

            // 用户否勾选了不再提示并且拒绝了权限，那么提示用户到设置中授权。
            if (AndPermission.hasAlwaysDeniedPermission(DetailActivity.this, deniedPermissions)) {
                AndPermission.defaultSettingDialog(DetailActivity.this, 103)
                        .setTitle("权限申请失败")
                        .setMessage("我们需要的一些权限被您拒绝或者系统发生错误申请失败，请您到设置页面手动授权，否则功能无法正常使用！")
                        .setPositiveButton("好，去设置")
                        .show();
            }
        }
    };

    /**
     * Request 100 is the album creation screen; a result code of 101 shows the album banner with
     * the returned name and id. Other results are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == 101) {
            //TODO 收藏专辑
            toShowFavouriteAddAlbumsToast(data.getStringExtra("album_name"), data.getStringExtra("album_id"));
        }
    }
}
