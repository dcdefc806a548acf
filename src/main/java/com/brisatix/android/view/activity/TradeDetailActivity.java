/*
 * Shows one exchange product's detail page. initView reads product_id from the launching intent,
 * and initData then fetches the product JSON. The response fills the banner, page indicator,
 * brand, name, price, detail-notice list and logistics notice, and moves the product to the head
 * of a browse history kept in the preference cache. Products not flagged as trade products are
 * handed to DetailActivity. The buy and sell buttons each fetch the tradable size list, show a
 * bottom size dialog that writes the chosen size into shared fields, and then open a confirm
 * screen. Returning from login, or a 401 result from the buy confirm screen, runs initData again.
 */
package com.brisatix.android.view.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.adapter.DetailNoticeRecyclerViewAdapter;
import com.brisatix.android.adapter.DetailSignRecyclerVIewAdapter;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.BrandContentBean;
import com.brisatix.android.bean.LoginToken;
import com.brisatix.android.bean.ProductDetailsBean;
import com.brisatix.android.bean.TradableProductSizesListBean;
import com.brisatix.android.custom.AutoLinkStyleTextView;
import com.brisatix.android.custom.LinkTextView.LinkTextView;
import com.brisatix.android.custom.ObservableScrollView;
import com.brisatix.android.custom.SelectShareDialog;
import com.brisatix.android.custom.TradeSelectSizeBottomDialog;
import com.brisatix.android.custom.WaitDialog;
import com.brisatix.android.utils.AliLogUtils;
import com.brisatix.android.utils.DateUtils;
import com.brisatix.android.utils.MathUtils;
import com.brisatix.android.utils.OkHttpUtilHelper;
import com.brisatix.android.utils.SPCacheUtils;
import com.brisatix.android.utils.ShareUtils;
import com.brisatix.android.utils.ToastUtils;
import com.brisatix.android.utils.UpdateUI;
import com.brisatix.android.view.activity.customer.CustomerNeedKnowActivity;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class TradeDetailActivity extends AppCompatActivity {
    /**
     * Parsed in initData from the cached "loginToken" JSON; only its token string is read from it.
     */
    private LoginToken loginToken;

    /**
     * Null until the detail response is parsed, and replaced on every initData run. Handlers that
     * can fire earlier either check it for null (share, buy) or wrap its use in try/catch (service
     * icon).
     */
    private ProductDetailsBean productDetailsBean;
    private RecyclerView recycler_sign;
    private RecyclerView recyclerView_product_info;

    private ImageView iv_share;
    private ImageView iv_favorite;
    private ImageView iv_service;
    private ImageView iv_shoppingCart;
    private Banner vp_banner;
    private TextView tv_product_brand;
    private TextView tv_product_name;
    private TextView tv_goods_price_true;//真实价格
    private TextView tv_goods_price_false;//虚假价格

    private TextView tv_select_size;

    private TextView tv_product_information;
    private TextView tv_product_identification;

    private TextView tv_model_size;
    private WebView webView;

    //模特试穿信息
    private TextView[] tv_model = new TextView[5];
    //模特试穿的详细信息
    private TextView tv_model_data;

    //支付按钮
    private TextView tv_buy_center;
    //底部支付按钮
    private TextView tv_buy_bottom;
    //将当前商品进行出售按钮
    private TextView tv_sell_bottom;
    //购物车中的商品数量
    private TextView tv_shoppingCart_number;

    private LinearLayout ll_model_data;

    //物流须知 文字
    private LinkTextView tv_logistic_notice;
    private TextView tv_shopping_need_know;
    private TextView tv_size_contrast;
    private RelativeLayout rl_back;
    /**
     * Set by setViewPagerAdapter from the detail response. The sell flow returns before showing
     * its dialog while this is still null.
     */
    private List<ProductDetailsBean.ProductImagesBean> product_images;
    private TextView tv_product_size;

    private WaitDialog waitDialog;
    private String token;
    /**
     * Set to true only when a cached token exists at initData time. Checked by toFavourite and
     * toInsertShoppingCart to decide between acting and asking the user to log in.
     */
    private boolean isLogin = false;
    /**
     * True means the model-data panel is hidden, so the next tap shows it; lookModelData flips it
     * on every tap.
     */
    private boolean isLookModelData = true;
    private ObservableScrollView scrollView;
    /**
     * Seeded from the detail response only in the logged-in branch of initData. It is then flipped
     * by successful favourite requests and picks whether the next tap removes or adds the
     * favourite.
     */
    private boolean is_favourite;
    //选择尺码的 中文数据
    private String selectSizeValue = "";
    /**
     * Written by the sell dialog's selectSize callback and kept across dialog openings, so a size
     * picked earlier still counts the next time the sell dialog is confirmed.
     */
    private String selectSellSizeId = null;
    //要被销售的 尺码
    private String selectSellSizeValue = "";
    /**
     * Buy-side size id. It stays null until the buy dialog reports a selection, and while it is
     * null, confirming the dialog does nothing.
     */
    private String selectSizeId = null;
    /**
     * Inventory id of the listed size chosen in the buy dialog, forwarded to the buy confirm
     * screen.
     */
    private String inventory_id = null;
    /**
     * -1 until a buy size is chosen; afterwards it holds that listed size's price as reported by
     * the size list.
     */
    private int selectSizePrice = -1;
    private String product_id;
    private RadioGroup rg;

    private boolean isLookSize = true;
    /**
     * Index into the size list's trade_product_listed_sizes; the sell flow uses it to read the
     * lowest price of the chosen size. It starts at 0.
     */
    private int select_position;
    private AutoLinkStyleTextView tv_trade_logistics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before initView so its findViewById calls can resolve the views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tradable_detail);
        UpdateUI.setMiuiStatusBarDarkMode(this, true);

        // Must run before the log line and initData, because it is where product_id is read from
        // the intent and both use it.
        initView();
        AliLogUtils.asyncUploadLog(this, "详情页", "打开交易所商品详情页：product_id=" + product_id);
        // Starts the asynchronous detail request. The listeners below attach right after, so taps
        // can arrive before productDetailsBean exists.
        initData();
        initListener();

    }

    /**
     * Called last in each successful detail response. When the product is not a trade product, it
     * opens DetailActivity with the same product_id and finishes this screen, so Back does not
     * return here. The transition is overridden after finish so it applies to this switch.
     */
    private void initEnd() {
        if (!productDetailsBean.isIs_trade_product()) {
            Intent intent = new Intent(TradeDetailActivity.this, DetailActivity.class);
            intent.putExtra("product_id", product_id);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.search_anim, R.anim.search_anim_normal);
        }
    }

    /**
     * 监听数据
     */
    private void initListener() {
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        iv_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The try/catch covers taps before the details load, or with an empty image list.
                // The null bean or the get(0) then throws, and the tap does nothing.
                Intent intent = new Intent(TradeDetailActivity.this, CustomerNeedKnowActivity.class);
                try {
                    intent.putExtra("type", "trade_detail");
                    intent.putExtra("trade_product_id", product_id);
                    intent.putExtra("image_url", productDetailsBean.getProduct_images().get(0).getImage_url());
                    intent.putExtra("product_brand", productDetailsBean.getBrand());
                    intent.putExtra("product_name", productDetailsBean.getName());
                    intent.putExtra("product_size", selectSizeValue);
                    // Sends the discount price when it is non-zero and the list price otherwise;
                    // for example, discount 0 and price 1200 sends 1200.
                    intent.putExtra("product_price", productDetailsBean.getDiscount_price() == 0 ? productDetailsBean.getPrice() : productDetailsBean.getDiscount_price());
                    startActivity(intent);
                } catch (Exception e) {

                }
            }
        });
        //查看购物车
        iv_shoppingCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // false leaves out the selectPosition extra, so the cart opens on its default tab.
                toShoppingCart(false);
            }
        });
        //购物车数量textView的点击事件
        tv_shoppingCart_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toShoppingCart(false);
            }
        });

        //喜欢的点击事件
        iv_favorite.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                toFavourite();
            }


        });
        //模特试穿信息的点击事件
        tv_model_data.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                lookModelData();
            }
        });
        //查看尺码对比的点击事件
        tv_size_contrast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lookSize();
            }
        });
        //  选择尺码点击事件
        tv_select_size.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选择尺码 设置选择尺码
                selectSize();
            }
        });
        // The centre buy button, the bottom buy button and the size label all run selectSize, so
        // each tap fetches the size list again.
        tv_buy_center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选择尺码后购买
                selectSize();
            }
        });
        tv_buy_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选择尺码后购买
                selectSize();
            }
        });
        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toShare();
            }
        });
        tv_sell_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到 商品出售页面
                selectSizeToSell();

            }
        });
        tv_shopping_need_know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //交易所 条款说明
                Intent intent = new Intent(TradeDetailActivity.this, WebActivity.class);
                // The terms page address comes from API.Web_Page with the "toc/" path and is
                // opened in the in-app web screen.
                intent.putExtra("url", API.Web_Page("toc/"));
                intent.putExtra("title", "服务条款");
                startActivity(intent);
            }
        });


    }


    private void selectSizeToSell() {
        // The wait dialog is dismissed in both the error and the success callbacks of the
        // size-list request below.
        waitDialog.show();
        //请求数据
        OkHttpUtilHelper.getOkHttpNeedToken(TradeDetailActivity.this, API.Tradable_Product_Sizes_List(product_id)).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (waitDialog != null && waitDialog.isShowing()) {
                            waitDialog.dismiss();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (waitDialog != null && waitDialog.isShowing()) {
                            waitDialog.dismiss();
                        }
                        // The whole response is parsed once; the raw string is also kept and
                        // forwarded to the next screen inside toSell.
                        TradableProductSizesListBean tradableProductSizesListBean = new Gson().fromJson(response, TradableProductSizesListBean.class);


                        // Returns before any dialog is built when the details have not yet been
                        // loaded, since product_images is only set from the detail response.
                        if (product_images == null) {
                            return;
                        }
                        String image_url = "";
                        // An empty image list gives the dialog an empty image URL instead of
                        // failing on get(0).
                        if(product_images.size() == 0) {
                            image_url = "";
                        } else {
                            image_url = product_images.get(0).getImage_url();
                        }
                        // Built with false as its last argument, where the buy flow passes true;
                        // the same dialog class serves both flows.
                        TradeSelectSizeBottomDialog tradeSelectSizeBottomDialog1 = new TradeSelectSizeBottomDialog(TradeDetailActivity.this, tradableProductSizesListBean, image_url, false);
                        tradeSelectSizeBottomDialog1.setOnShareClickListener(new TradeSelectSizeBottomDialog.OnShareClickListener() {
                            @Override
                            public void toSell() {
                                // The dialog is closed first, so it goes away even when no size
                                // has been chosen and nothing else happens.
                                tradeSelectSizeBottomDialog1.dismiss();
                                //跳转到 商品出售页面，带有出售的尺码
                                if (selectSellSizeId != null) {

                                    Intent intent = new Intent(TradeDetailActivity.this, TradeOrderConfirmPayActivity.class);
                                    intent.putExtra("productInfo", productDetailsBean);//商品的信息
                                    intent.putExtra("consignmentDeposit", tradableProductSizesListBean.getConsignment_deposit());
                                    intent.putExtra("consignmentPoundage", tradableProductSizesListBean.getConsignment_poundage());
                                    intent.putExtra("read_notice", tradableProductSizesListBean.getRead_notice());
                                    intent.putExtra("error_read_notice", tradableProductSizesListBean.getError_read_notice());
                                    intent.putExtra("consignmentBeforeDiscountPoundage", tradableProductSizesListBean.getConsignment_before_discount_poundage());
                                    // Forwards the raw size-list JSON as well as the fields read
                                    // from it, so the next screen can parse what it needs itself.
                                    intent.putExtra("response", response);
                                    intent.putExtra("selectSellSizeId", selectSellSizeId);
                                    intent.putExtra("product_id", product_id);
                                    // Reads the price at select_position in the listed sizes; the
                                    // index must still be valid in this response's list.
                                    intent.putExtra("sell_size_lowest_price", tradableProductSizesListBean.getTrade_product_listed_sizes().get(select_position).getPrice());
                                    intent.putExtra("selectSellSizeValue", selectSellSizeValue);

                                    startActivity(intent);

                                }
                            }

                            @Override
                            public void selectSize(int position, String size_id, String size_value) {
                                // Only records the choice; nothing opens until the dialog's toSell
                                // callback runs.
                                selectSellSizeId = size_id;
                                selectSellSizeValue = size_value;
                                select_position = position;
                            }
                        });
                        //显示
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        tradeSelectSizeBottomDialog1.show(getSupportFragmentManager());
                    }
                });

    }

    /**
     * 展示转发
     */
    private void toShare() {
        SelectShareDialog selectShareDialog = new SelectShareDialog(this, 2) {
            @Override
            public void toWechat() {

            }

            @Override
            public void toCircle() {
                // Does nothing before the details are loaded, because the share needs the brand,
                // name and product id.
                if (productDetailsBean == null) {
                    return;
                }
                // Without an image the share falls back to the app icon as its thumbnail.
                String image_url = "";
                if (productDetailsBean.getProduct_images() != null && !productDetailsBean.getProduct_images().isEmpty()) {
                    image_url = productDetailsBean.getProduct_images().get(0).getImage_url();
                }
                // Shares the product page link built from product_id to WeChat Moments, with the
                // brand and name as text, the first image as thumbnail and the app icon resource
                // alongside.
                ShareUtils.shareWeb(TradeDetailActivity.this, API.To_Share_Product(product_id), productDetailsBean.getBrand(), productDetailsBean.getName(), image_url, R.mipmap.app_icon, SHARE_MEDIA.WEIXIN_CIRCLE);

            }
        };
        selectShareDialog.show();
    }

    /**
     * 跳转到购物车页面
     * 跳转到交易所的购物车
     * 有两个 tab卡 分别跳转到两不同的卡片
     */
    private void toShoppingCart(boolean is_sell) {
        // is_sell true adds selectPosition 1 to open the cart's second tab; both callers here pass
        // false.
        Intent intent = new Intent(this, ShoppingCartNewActivity.class);
        if (is_sell) {

            intent.putExtra("selectPosition", 1);
        }

        startActivity(intent);
        // The custom enter animation is set right after startActivity so it applies to this
        // transition.
        overridePendingTransition(R.anim.shopping_to,R.anim.search_anim_normal);

    }

    /**
     * 选择尺码，点击购买的时候触发这个事件
     * 出现一个底边的弹窗，进行显示选择尺码，选择完毕后可以显示
     */
    private void selectSize() {
        waitDialog.show();

        // Same request as the sell flow, but here there is no product_images check before the
        // dialog is built.
        OkHttpUtilHelper.getOkHttpNeedToken(TradeDetailActivity.this, API.Tradable_Product_Sizes_List(product_id)).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (waitDialog != null && waitDialog.isShowing()) {
                            waitDialog.dismiss();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (waitDialog != null && waitDialog.isShowing()) {
                            waitDialog.dismiss();
                        }

                        TradableProductSizesListBean tradableProductSizesListBean = new Gson().fromJson(response, TradableProductSizesListBean.class);

                        // The finishing/destroyed check before showing the dialog happens inside
                        // toLoadForSelectSize.
                        toLoadForSelectSize(tradableProductSizesListBean);
                    }
                });


    }

    private void toLoadForSelectSize(TradableProductSizesListBean tradableProductSizesListBean) {
        String image_url = "";
        // Falls back to an empty image URL when the details or their first image are missing; the
        // exception is swallowed.
        try {
            image_url = productDetailsBean.getProduct_images().get(0).getImage_url();
        } catch (Exception e) {

        }
        // The true flag selects the buy variant of the size dialog.
        TradeSelectSizeBottomDialog tradeSelectSizeBottomDialog = new TradeSelectSizeBottomDialog(this, tradableProductSizesListBean, image_url, true);
        tradeSelectSizeBottomDialog.setOnShareClickListener(new TradeSelectSizeBottomDialog.OnShareClickListener() {
            @Override
            public void toSell() {

                tradeSelectSizeBottomDialog.dismiss();
                //购买当前尺码
                if (selectSizeId != null) {
                    if (productDetailsBean != null) {
                        if (DateUtils.getTime_Now() > productDetailsBean.getStart_sale_time()) {
                            toInsertShoppingCart();
                        }
                    }
                }
            }

            @Override
            public void selectSize(int position, String size_id, String size_value) {
                //选择尺码


                selectSizeId = size_id;
                selectSizeValue = size_value;
                // Shows the chosen size on the page label, for example "已选择尺码 (M)" for size value
                // M.
                tv_select_size.setText("已选择尺码 (" + size_value + ")");
                // Price and inventory id are read from the listed size at the reported position,
                // so that position must index this response's trade_product_listed_sizes.
                selectSizePrice = (tradableProductSizesListBean.getTrade_product_listed_sizes().get(position).getPrice());

                inventory_id = tradableProductSizesListBean.getTrade_product_listed_sizes().get(position).getInventory_id();

            }
        });
        if (this.isFinishing() || this.isDestroyed()) {
            return;
        }
        tradeSelectSizeBottomDialog.show(getSupportFragmentManager());

    }

    /**
     * 购买所选尺码
     * 需要确定用户是否是登录状态，如果是的话进入确认订单页面，如果不是的话跳转到登录页面
     */
    private void toInsertShoppingCart() {

        // When the user is not logged in, login is started with request code 1001;
        // onActivityResult then reruns initData, which re-reads the cached token.
        if (isLogin) {
            toConfirmOrder();
        } else {
            //跳转到登录页面
            ToastUtils.showToast(this, "登录后进行此操作");

            startActivityForResult(new Intent(this, LoginActivity.class), 1001);
        }
    }

    /**
     * 在这里需要获取到确认订单页面所需要的全部数据
     */
    private void toConfirmOrder() {
        // Started with request code 100; a 401 result code from that screen makes onActivityResult
        // reload the details.
        Intent intent = new Intent(this, TradeProductConfirmPayActivity.class);
        intent.putExtra("inventory_id", inventory_id);
        intent.putExtra("productInfo", productDetailsBean);//商品的信息
        intent.putExtra("selectSizeValue", selectSizeValue);
        intent.putExtra("selectSellSizeId", selectSellSizeId);
        intent.putExtra("selectSizePrice", selectSizePrice);
        startActivityForResult(intent, 100);

    }

    /**
     * 将当前的款式添加到对应的收藏列表中
     * 每个方法都需要判断当前是否是登录状态
     */
    private void toFavourite() {
        // The cached-token flag decides whether any request is sent; without it only a toast is
        // shown and no login screen opens.
        if (isLogin) {
            // The current state picks the endpoint: a favourite goes to the remove endpoint and
            // any other state to the add endpoint. Both send the product id as
            // favourite[product_id].
            if (is_favourite) {
                OkHttpUtilHelper.postOkHttpNeedToken(TradeDetailActivity.this, API.GOODS_REMOVEFAVORITE)//这个是使用了 Post请求
                        .addParams("favourite[product_id]", "" + product_id)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onResponse(String response, int id) {

                                // State and icon change only on a successful response, so a failed
                                // removal leaves the item marked as favourite.
                                is_favourite = false;
                                iv_favorite.setImageResource(R.mipmap.favorite_normal);
                            }

                            @Override
                            public void onError(Call call, Exception e, int id) {

                            }
                        });

            } else {
                OkHttpUtilHelper.postOkHttpNeedToken(TradeDetailActivity.this, API.GOODS_Favourite)//这个是使用了 Post请求
                        .addParams("favourite[product_id]", "" + product_id)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                //收藏失败
                                Toast.makeText(TradeDetailActivity.this, "收藏失败", Toast.LENGTH_SHORT).show();


                            }

                            @Override
                            public void onResponse(String response, int id) {
                                Toast.makeText(TradeDetailActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
                                // As with removal, the flag and icon change only after the server
                                // answers; a failure shows a toast and changes nothing.
                                is_favourite = true;
                                iv_favorite.setImageResource(R.mipmap.favorite_select);
                            }
                        });

            }
        } else {
            Toast.makeText(this, "登录后进行此操作", Toast.LENGTH_SHORT).show();
        }


    }

    private void initData() {
        // A new wait dialog is made on each call, because this method also runs again after login
        // or a 401 result.
        waitDialog = new WaitDialog(this);
        waitDialog.show();
        //登录成功后会重新调用此方法刷新页面
        String loginTokenJson = SPCacheUtils.getString(this, "loginToken", "");
        // An empty cached string means not logged in. Both branches request the same
        // PRODUCT_DETAILS URL (base + product_id + ".json") through the token-adding helper.
        if (!loginTokenJson.equals("")) {
            loginToken = new Gson().fromJson(loginTokenJson, LoginToken.class);
            token = loginToken.getToken();

            isLogin = true;
            //请求数据
            OkHttpUtilHelper.getOkHttpNeedToken(TradeDetailActivity.this, API.PRODUCT_DETAILS + product_id + ".json").build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {

                            // Callbacks return early once the activity is finishing or destroyed,
                            // so no views or dialogs are touched after that.
                            if (isDestroyed() || isFinishing()) {
                                return;
                            }
                            if (waitDialog != null && waitDialog.isShowing()) {
                                waitDialog.dismiss();
                            }
                            // Only the logged-in branch hides the service icon when the detail
                            // request fails.
                            iv_service.setVisibility(View.GONE);

                        }

                        @Override
                        public void onResponse(String response, int id) {
                            if (isDestroyed() || isFinishing()) {
                                return;
                            }
                            //成功获取到产品信息
                            if (waitDialog != null && waitDialog.isShowing()) {
                                waitDialog.dismiss();
                            }
                            //解析数据
                            scrollView.setVisibility(View.VISIBLE);
                            tv_buy_bottom.setVisibility(View.VISIBLE);

                            productDetailsBean = new Gson().fromJson(response, ProductDetailsBean.class);
                            // Only this branch reads is_favourite from the response and can switch
                            // the icon to selected.
                            is_favourite = productDetailsBean.isIs_favourite();
                            if (is_favourite) {
                                iv_favorite.setImageResource(R.mipmap.favorite_select);
                            }
                            // Skips the browse record when no product_id came with the intent.
                            if (product_id != null) {
                                insertBrowseRecords();
                            }
                            //设置轮播图和小标签
                            setViewPagerAdapter(productDetailsBean);
                            setProductContent(productDetailsBean);//商品的介绍

                            //商品的详细信息
                            setProductInformation(productDetailsBean);

                            //物流须知
                            setLogisticNotice();

                            // Runs after the page is filled, so a non-trade product is populated
                            // briefly before the redirect.
                            initEnd();

                        }
                    });
        } else {

            // Same request as the logged-in branch, but favourite state is not read and the
            // service icon is left as is on error.
            OkHttpUtilHelper.getOkHttpNeedToken(TradeDetailActivity.this, API.PRODUCT_DETAILS + product_id + ".json").build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            if (isDestroyed() || isFinishing()) {
                                return;
                            }
                            if (waitDialog != null && waitDialog.isShowing()) {
                                waitDialog.dismiss();
                            }
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            if (isDestroyed() || isFinishing()) {
                                return;
                            }
                            //成功获取到产品信息
                            if (waitDialog != null && waitDialog.isShowing()) {
                                waitDialog.dismiss();
                            }
                            //解析数据
                            scrollView.setVisibility(View.VISIBLE);
                            tv_buy_bottom.setVisibility(View.VISIBLE);
                            productDetailsBean = new Gson().fromJson(response, ProductDetailsBean.class);

                            if (product_id != null) {
                                insertBrowseRecords();
                            }
                            //设置轮播图和小标签
                            setViewPagerAdapter(productDetailsBean);
                            setProductContent(productDetailsBean);//商品的介绍

                            //商品的详细信息
                            setProductInformation(productDetailsBean);

                            //物流须知
                            setLogisticNotice();

                            initEnd();

                        }
                    });
        }
    }


        private void setLogisticNotice() {
            // Cleared first so a reload never shows stale notices; a null or empty list leaves the
            // view empty.
            tv_logistic_notice.setText("");
            List<String> logistic_notice = productDetailsBean.getLogistic_notice();
            if (logistic_notice != null && logistic_notice.size() > 0) {
                StringBuffer stringBuffer = new StringBuffer();
                // Joins entries with two <br> tags between them and none after the last, for
                // example ["A","B","C"] becomes "A<br><br>B<br><br>C".
                for (int i = 0; i < logistic_notice.size(); i++) {
                    if (i != logistic_notice.size() - 1) {
                        stringBuffer.append(logistic_notice.get(i));
                        stringBuffer.append("<br>");
                        stringBuffer.append("<br>");
                    } else {
                        stringBuffer.append(logistic_notice.get(i));
                    }
                }
                tv_logistic_notice.setText(stringBuffer.toString());
                tv_logistic_notice.setLinkColor(getResources().getColor(R.color.colorBlack4));
                // A tapped link opens the in-app web screen with that URL and no title extra.
                tv_logistic_notice.setOnLinkClickListener(new LinkTextView.OnLinkClickListener() {
                    @Override
                    public void onClick(String url) {
                        //跳转到web页面
                        Intent intent = new Intent(TradeDetailActivity.this, WebActivity.class);
                        intent.putExtra("url", url);
                        startActivity(intent);
                    }
                });
                tv_logistic_notice.setTextColor(getResources().getColor(R.color.colorBlack4));
            }


        }

        /**
         * 插入浏览记录
         */
        private void insertBrowseRecords() {
            //从SP中取出来，在原数据上进行添加商品即可
            //通过本地SP获取数据
            String browseRecords = SPCacheUtils.getString(TradeDetailActivity.this, "BrowseRecords", "");
            // With no stored history, saves a new list holding only this product.
            if (browseRecords.equals("")) {
                //直接将当前的数据保存到SP中即可
                BrandContentBean brandContentBean = new BrandContentBean();
                ArrayList<BrandContentBean.ProductsBean> productsBeans = new ArrayList<>();
                BrandContentBean.ProductsBean productsBean = new BrandContentBean.ProductsBean();
                productsBean.setId(product_id);
                productsBean.setBrand(productDetailsBean.getBrand());
                // A missing or empty image list leaves cover_image unset instead of failing.
                try {
                    productsBean.setCover_image(productDetailsBean.getProduct_images().get(0).getImage_url());
                } catch (Exception e) {
                }

                productsBean.setName(productDetailsBean.getName());
                productsBean.setPrice(productDetailsBean.getPrice());
                productsBean.setDiscount_price(productDetailsBean.getDiscount_price());
                productsBeans.add(productsBean);
                brandContentBean.setProducts(productsBeans);
                String json = new Gson().toJson(brandContentBean);
                SPCacheUtils.putString(TradeDetailActivity.this, "BrowseRecords", json);
            } else {
                //将上次保存的数据与这次的数据一并保存
                BrandContentBean brandContentBean = new Gson().fromJson(browseRecords, BrandContentBean.class);
                List<BrandContentBean.ProductsBean> products = brandContentBean.getProducts();
                int remove_index = -1;
                for (int i = 0; i < products.size(); i++) {
                    if (products.get(i).getId().equals(product_id)) {
                        remove_index = i;
                    }
                }
                if (remove_index != -1) {
                    products.remove(remove_index);
                }

                BrandContentBean.ProductsBean productsBean = new BrandContentBean.ProductsBean();
                productsBean.setId(product_id);
                productsBean.setBrand(productDetailsBean.getBrand());
                if (productDetailsBean.getProduct_images().size() > 0) {
                    productsBean.setCover_image(productDetailsBean.getProduct_images().get(0).getImage_url());
                }
                productsBean.setName(productDetailsBean.getName());
                productsBean.setPrice(productDetailsBean.getPrice());
                productsBean.setDiscount_price(productDetailsBean.getDiscount_price());
                // The current product is inserted at the head, so viewing Y in history [X, Y, Z]
                // gives [Y, X, Z]; this method puts no cap on the list length.
                products.add(0, productsBean);
                String json = new Gson().toJson(brandContentBean);
                SPCacheUtils.putString(TradeDetailActivity.this, "BrowseRecords", json);
            }
        }

        private void initView() {
            iv_share = (ImageView) findViewById(R.id.iv_share);
            iv_favorite = (ImageView) findViewById(R.id.iv_favorite);
            iv_service = (ImageView) findViewById(R.id.iv_service);
            iv_shoppingCart = (ImageView) findViewById(R.id.iv_shoppingCart);

            scrollView = (ObservableScrollView) findViewById(R.id.scrollView);

            vp_banner = (Banner) findViewById(R.id.vp_banner);//轮播器

            tv_product_brand = (TextView) findViewById(R.id.tv_product_brand);//商品品牌
            tv_product_name = (TextView) findViewById(R.id.tv_product_name);//商品名称
            tv_goods_price_true = (TextView) findViewById(R.id.tv_goods_price_true);//商品价钱
            tv_goods_price_false = (TextView) findViewById(R.id.tv_goods_price_false);//商品标准价钱

            tv_select_size = (TextView) findViewById(R.id.tv_select_size);//选择尺码
            tv_product_information = (TextView) findViewById(R.id.tv_product_information);//商品信息
            tv_product_identification = (TextView) findViewById(R.id.tv_product_identification);//商品鉴别介绍

            //模特试穿的信息
            tv_model_size = (TextView) findViewById(R.id.tv_model_size);//模特试穿的信息


            tv_model_data = (TextView) findViewById(R.id.tv_model_data);//模特试穿的详细数据
            //查看尺码表
            tv_size_contrast = (TextView) findViewById(R.id.tv_size_contrast);
            // Paint.setFlags replaces all existing paint flags with underline only, which is why
            // anti-aliasing is switched back on right after.
            tv_size_contrast.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
            tv_size_contrast.getPaint().setAntiAlias(true);//抗锯齿
            tv_model_data.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
            tv_model_data.getPaint().setAntiAlias(true);//抗锯齿


            tv_buy_center = (TextView) findViewById(R.id.tv_buy_center);//购买
            tv_buy_bottom = (TextView) findViewById(R.id.tv_buy_bottom);//直投购买
            tv_product_size = (TextView) findViewById(R.id.tv_product_size);//商品尺码

            tv_shoppingCart_number = (TextView) findViewById(R.id.tv_shoppingCart_number);//购物车商品数量

            tv_shopping_need_know = (TextView) findViewById(R.id.tv_shopping_need_know);//用户须知
            tv_shopping_need_know.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
            tv_sell_bottom = (TextView) findViewById(R.id.tv_sell_bottom);//出售当前商品

            ll_model_data = (LinearLayout) findViewById(R.id.ll_model_data);//查看详细数据 的里面的信息显示

            tv_logistic_notice = (LinkTextView) findViewById(R.id.tv_logistic_notice);//物流须知


            rl_back = (RelativeLayout) findViewById(R.id.rl_back);//返回页面

            webView = (WebView) findViewById(R.id.webView);
            tv_model[0] = findViewById(R.id.tv_model_shoulder);//肩宽   第一个元素   0
            tv_model[1] = findViewById(R.id.tv_model_bust);//胸围
            tv_model[2] = findViewById(R.id.tv_model_waist);//腰围
            tv_model[3] = findViewById(R.id.tv_model_height);//高度
            tv_model[4] = findViewById(R.id.tv_model_weight);//重量  最后一个元素  4

            recycler_sign = (RecyclerView) findViewById(R.id.recycler_sign);//商品图片指示当前位置的小标签

            recyclerView_product_info = (RecyclerView) findViewById(R.id.recyclerView_product_info);//商品详细信息列表
            // The detail-notice list scrolls vertically, while the image indicator below is a
            // horizontal row with nested scrolling turned off.
            recyclerView_product_info.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

            recycler_sign.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            recycler_sign.setNestedScrollingEnabled(false);
            tv_trade_logistics = findViewById(R.id.tv_trade_logistics);

            Intent intent = getIntent();
            // When the extra is absent, product_id stays null: the detail URL then contains the
            // text "null" and insertBrowseRecords is skipped.
            product_id = intent.getStringExtra("product_id");

            tv_trade_logistics.setOnClickCallBack(new AutoLinkStyleTextView.ClickCallBack() {
                @Override
                public void onClick(int position) {
                    // Link position 0 opens the seller notice page and position 1 the buyer notice
                    // page; any other position does nothing.
                    if (position == 0 ) {
                        Intent intent1 = new Intent(TradeDetailActivity.this, WebActivity.class);
                        intent1.putExtra("url", API.Web_Page("trade-seller-toc/"));
                        intent1.putExtra("title", "卖家须知");
                        startActivity(intent1);
                    } else if (position == 1) {
                        Intent intent1 = new Intent(TradeDetailActivity.this, WebActivity.class);
                        intent1.putExtra("url", API.Web_Page("trade-buyer-toc/"));
                        intent1.putExtra("title", "买家须知");
                        startActivity(intent1);
                    }
                }});

        }

        /**
         * Because super is not called, nothing goes into the bundle, and a recreated activity
         * rebuilds the page from its intent in onCreate.
         */
        @Override
        protected void onSaveInstanceState(Bundle outState) {
            //不保存页面状态
        }

        /**
         * @param productDetailsBean 一个请求到的数据对象
         *                           轮播器的相关设置
         */
        public void setViewPagerAdapter(ProductDetailsBean productDetailsBean) {
            // Also stores the images in product_images, which the sell flow checks before building
            // its dialog.
            product_images = productDetailsBean.getProduct_images();
            //设置ViewPager
            vp_banner.setAdapter(new BannerImageAdapter<ProductDetailsBean.ProductImagesBean>(product_images) {
                @Override
                public void onBindView(BannerImageHolder holder, ProductDetailsBean.ProductImagesBean data, int position, int size) {
                    // Each banner image is loaded by Glide into the holder's ImageView and fitted
                    // centred, so it is not cropped.
                    holder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    Glide.with(holder.itemView)
                            .load(data.getImage_url())
                            .into(holder.imageView);
                }
            });
            // Autoplay starts only if the activity is not destroyed, since this runs from an
            // asynchronous response.
            if (!isDestroyed()) {
                vp_banner.start();
            }
            //设置小标签
            DetailSignRecyclerVIewAdapter detailSignRecyclerVIewAdapter = new DetailSignRecyclerVIewAdapter(TradeDetailActivity.this, product_images.size(), 0);
            recycler_sign.setAdapter(detailSignRecyclerVIewAdapter);
        }

        /**
         * @param productDetailsBean 轮播器下面的数据整理  即展示的是将饱含的信息进行展示
         *                           设置商品的简介
         */
        private void setProductContent(ProductDetailsBean productDetailsBean) {
            tv_product_brand.setText(productDetailsBean.getBrand());
            tv_product_name.setText(productDetailsBean.getName());
            //判断折扣
            if (productDetailsBean.getDiscount_price() != 0) {
                tv_goods_price_true.setText("¥" + MathUtils.getMoneyWithComma(productDetailsBean.getDiscount_price()));
                tv_goods_price_false.setVisibility(View.GONE);
            } else {
                tv_goods_price_true.setText("¥" + MathUtils.getMoneyWithComma(productDetailsBean.getPrice()));
                tv_goods_price_false.setVisibility(View.GONE);
            }
            // A list price of -1 overrides either branch and shows "¥--", even when a discount
            // price was set.
            if (productDetailsBean.getPrice() == -1) {
                tv_goods_price_true.setText("¥--");
            }
        }

        /**
         * @param productDetailsBean 商品的详细结构信息介绍
         *                           商品的细节信息与尺寸信息
         */
        public void setProductInformation(ProductDetailsBean productDetailsBean) {

            // Reads the field rather than the parameter; the callers pass that same field, so both
            // hold the same object.
            List<ProductDetailsBean.DetailNoticeBean> detail_notice = this.productDetailsBean.getDetail_notice();
            //定制数据
            DetailNoticeRecyclerViewAdapter detailNoticeRecyclerViewAdapter = new DetailNoticeRecyclerViewAdapter(TradeDetailActivity.this, detail_notice);
            //添加数据
            recyclerView_product_info.setAdapter(detailNoticeRecyclerViewAdapter);
        }

        /**
         * 显示或隐藏模特试穿信息
         */
        private void lookModelData() {
            // Each tap toggles the model-data panel between shown and hidden, driven by
            // isLookModelData.
            if (isLookModelData) {
                ll_model_data.setVisibility(View.VISIBLE);
                isLookModelData = false;
            } else {
                //将它隐藏掉
                ll_model_data.setVisibility(View.GONE);
                isLookModelData = true;
            }
        }

        /**
         * 查看商品的 尺码表信息
         */
        private void lookSize() {

        }

        @Override
        protected void onPause() {
            super.onPause();
            // Clears Glide's memory cache on pause only when the system reports low memory.
            ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager != null) {
                ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                activityManager.getMemoryInfo(memoryInfo);
                if (memoryInfo.lowMemory) {
                    Glide.get(this).clearMemory();
                }
            }
        }

        @Override
        protected void onDestroy() {
            super.onDestroy();
            // Always clears Glide's memory cache when the page is destroyed.
            Glide.get(this).clearMemory();
        }

        @Override
        protected void onResume() {
            super.onResume();

        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Request 1001 (login) reloads whatever the result code. Request 100 (buy confirm)
            // reloads only on result code 401, which makes initData re-read the cached token.
            if (requestCode == 1001) {
                initData();
            } else if (requestCode == 100) {
                if (resultCode == 401) {
                    //重新加载数据
                    initData();
                }
            }
        }

    }
