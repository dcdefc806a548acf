/*
 * Shows a bottom sheet that lets the user pick a product size, shows that size's price, and sends
 * them on to buy it, add it to the cart or pay a preorder deposit. bindView looks up every view
 * and starts a one-second sale countdown when the sale has not begun. It then sets the buttons
 * from start_sale_time and the preorder window, and initData builds the size list last. The
 * adapter's selection callback and onRecyclerViewItemOnclickListener both store the picked size in
 * recommendSizesBean_select, which every buy path checks first. Timer ticks reach the Handler as
 * message 100, and cancel or dismiss stops the timers. shareClickListener must be set before any
 * selection or buy click, because it is called without a null check.
 */
package com.brisatix.android.custom.selectDialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.adapter.selectSizeFullAdapter.SelectSizeWithPartnerRecyclerViewAdapter;
import com.brisatix.android.bean.ProductDetailsBean;
import com.brisatix.android.bean.SelectSizeNewBean;
import com.brisatix.android.custom.BottomSelectDialog;
import com.brisatix.android.utils.DateUtils;
import com.brisatix.android.utils.MathUtils;
import com.brisatix.android.utils.SPCacheUtils;
import com.brisatix.android.utils.ToastUtils;
import com.brisatix.android.view.activity.ConfirmOrderActivity;
import com.brisatix.android.view.activity.LoginActivity;
import com.brisatix.android.view.activity.ShoppingCartNewActivity;
import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smartrefresh.layout.util.SmartUtil;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;


/**
 * Gives the base dialog its layout through getLayoutRes and wires the views in bindView. The click
 * handlers, the Handler and the drag listeners all share state through the fields below.
 */
public class SelectSizeBottomFullDialog extends BottomSelectDialog {

    private ImageView iv_finish;
    private RecyclerView recycler_popupWindow;
    private RecyclerView recyclerView_notices;
    private SelectSizeWithPartnerRecyclerViewAdapter selectSizeRecyclerViewAdapter;
    private TextView tv_buy_popupWindow,tv_select_size_remind,tv_buy_now;
    /**
     * Receives selectSize on each new pick and toBuy from add-to-cart and the preorder deposit
     * button. It is dereferenced directly, so setOnShareClickListener must run before the user can
     * interact.
     */
    private OnShareClickListener shareClickListener;
    private TextView tv_select_price, tv_select_size, tv_brand, tv_name,
            tv_activity_price, tv_default_price, tv_price, tv_select_size_value, tv_select_size_price,tv_select_price_original;
    private ImageView iv_product_image;
    private Activity activity;//实例化Activity
    private SelectSizeNewBean selectSizeNewBean;//尺码数据Bean
    private List<SelectSizeNewBean.InventoriesBeanX> recommend_sizes;//选择尺码对象
    private ProductDetailsBean productDetailsBean;//产品详情
    /**
     * recommendSizesBean_select is the current pick, and null means nothing is picked. The
     * add-to-cart click, buyNow and every toBuy listener return early while it is null.
     */
    private SelectSizeNewBean.InventoriesBeanX.InventoriesBean recommendSizesBean_select, select_inventoriesBean;//选择的尺码信息

    private LinearLayout ll_select_size_info, ll_add_to_shopping_cart,ll_select_size_remind,ll_top_content;
    /**
     * The dialog's root view; the drag handlers move it with layout() to follow the finger.
     */
    private View index_v;//底部弹出框视图
    private TextView tv_touch,tv_tax_included;
    /**
     * The resting position of the root view, captured in bindView. Drags never move the view above
     * index_top and snap back to it on release.
     */
    private int index_top, index_left;
    private ImageView iv_shopping_cart,iv_open_shopping_cart;//购物车图标
    private String image_url, brand, name;
    /**
     * These times use the same units as DateUtils.getTime_Now(). A start_sale_time of -1 puts the
     * dialog in confirm mode: the button reads "确认" and both the cart icon and buy-now are hidden.
     */
    private int start_sale_time = -1, start_activity_time = -1, end_activity_time = -1;


    /**
     * Only stores the arguments; no view exists until bindView runs.
     */
    public SelectSizeBottomFullDialog(Activity activity, SelectSizeNewBean selectSizeNewBean, ProductDetailsBean productDetailsBean,
                                      int start_sale_time, String image_url, String brand, String name, int start_activity_time, int end_activity_time
    ) {
        this.activity = activity;
        this.selectSizeNewBean = selectSizeNewBean;
        this.productDetailsBean = productDetailsBean;
        this.start_sale_time = start_sale_time;

        this.image_url = image_url;
        this.brand = brand;
        this.name = name;
        this.start_activity_time = start_activity_time;
        this.end_activity_time = end_activity_time;
    }


    @Override
    public int getLayoutRes() {
        // The layout whose views bindView looks up by id.
        return R.layout.dialog_select_size_bottom_full;
    }

    @Override
    public void bindView(View v) {
        iv_finish = v.findViewById(R.id.iv_finish);
        recycler_popupWindow = v.findViewById(R.id.recycler_popupWindow);
        recyclerView_notices = v.findViewById(R.id.recyclerView_notices);
        ll_select_size_info = v.findViewById(R.id.ll_select_size_info);
        tv_touch = v.findViewById(R.id.tv_touch);
        tv_tax_included = v.findViewById(R.id.tv_tax_included);
        ll_add_to_shopping_cart = v.findViewById(R.id.ll_add_to_shopping_cart);
        ll_top_content = v.findViewById(R.id.ll_top_content);
        index_v = v;
        // Recorded here as the resting top and left that the drag handlers return to.
        index_top = index_v.getTop();
        index_left = index_v.getLeft();
        iv_shopping_cart = v.findViewById(R.id.iv_shopping_cart);
        iv_open_shopping_cart = v.findViewById(R.id.iv_open_shopping_cart);
        // Placed before the remaining lookups because it only needs tv_touch, ll_top_content and
        // index_v, which are already bound above.
        setTouchListener();
        tv_select_price = v.findViewById(R.id.tv_select_price);
        tv_select_size = v.findViewById(R.id.tv_select_size);
        tv_brand = v.findViewById(R.id.tv_brand);
        tv_name = v.findViewById(R.id.tv_name);
        tv_activity_price = v.findViewById(R.id.tv_activity_price);
        tv_default_price = v.findViewById(R.id.tv_default_price);
        tv_price = v.findViewById(R.id.tv_price);
        tv_select_size_value = v.findViewById(R.id.tv_select_size_value);
        tv_select_size_price = v.findViewById(R.id.tv_select_size_price);
        tv_auction_status = v.findViewById(R.id.tv_auction_status);
        tv_time = v.findViewById(R.id.tv_time);
        tv_select_size_remind = v.findViewById(R.id.tv_select_size_remind);
        tv_buy_now = v.findViewById(R.id.tv_buy_now);
        rl_auction_status = v.findViewById(R.id.rl_auction_status);
        ll_select_size_remind = v.findViewById(R.id.ll_select_size_remind);
        tv_buy_popupWindow = v.findViewById(R.id.tv_buy_popupWindow);
        tv_select_price_original = v.findViewById(R.id.tv_select_price_original);
        iv_product_image = v.findViewById(R.id.iv_product_image);
        recycler_popupWindow.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        recyclerView_notices.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        // While the sale has not started, a task runs at once and then every 1000 ms, posting
        // message 100 to the Handler. The text updates therefore run on the Handler's thread, not
        // the Timer thread. For example, with start_sale_time = now + 90 the first tick shows 90
        // formatted by DateUtils.change.
        if (DateUtils.getTime_Now() < start_sale_time) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(100);
                }
            };
            timer = new Timer();
            timer.schedule(timerTask, 0, 1000);
            // Buy-now stays hidden until message 100 finds the remaining time at or below zero and
            // reveals it.
            tv_buy_now.setVisibility(View.GONE);
        } else {
            tv_buy_now.setVisibility(View.VISIBLE);
        }


        // Because -1 is below the current time, the else branch above made buy-now visible.
        // Confirm mode hides it again and shows a black button with white text.
        if (start_sale_time == -1) {
            tv_buy_popupWindow.setText("确认");
            ll_add_to_shopping_cart.setBackgroundResource(R.color.colorBlack);
            iv_shopping_cart.setVisibility(View.GONE);
            tv_buy_popupWindow.setTextColor(getContext().getResources().getColor(R.color.white));
            tv_buy_now.setVisibility(View.GONE);
        } else {
            tv_buy_popupWindow.setText("加入购物车");
        }
        // Add-to-cart does nothing until a size is picked, then hands the dialog to the listener's
        // toBuy.
        ll_add_to_shopping_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (recommendSizesBean_select == null) return;
                shareClickListener.toBuy(SelectSizeBottomFullDialog.this);
            }
        });

        // The default buy-now action; the preorder branch below may replace or remove this
        // listener.
        tv_buy_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buyNow();
            }
        });
        iv_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Opens the cart screen over the host activity with a custom enter animation, leaving the
        // dialog open.
        iv_open_shopping_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, ShoppingCartNewActivity.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.shopping_to, R.anim.search_anim_normal);
            }
        });
        // A preorder hides add-to-cart and turns buy-now into the deposit button. Its state
        // depends on where now falls in the preorder window: with preorder_start_at = now + 10 it
        // is greyed out as "预定未开始" and unclickable. If a bound equals now exactly, no branch
        // matches, and the buyNow listener set above stays in place.
        if (productDetailsBean != null && productDetailsBean.isIs_preorder()) {
            tv_buy_now.setText("支付预订商品定金");

            //加入购物车隐藏
            ll_add_to_shopping_cart.setVisibility(View.GONE);

            if (productDetailsBean.getPreorder_start_at() > DateUtils.getTime_Now()) {
                tv_buy_now.setBackgroundResource(R.color.colorBlack1);
                tv_buy_now.setTextColor(getResources().getColor(R.color.colorBlack4));
                tv_buy_now.setText("预定未开始");
                tv_buy_now.setOnClickListener(null);
            } else if (productDetailsBean.getPreorder_start_at() < DateUtils.getTime_Now() && productDetailsBean.getPreorder_end_at() > DateUtils.getTime_Now()) {
                tv_buy_now.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (recommendSizesBean_select == null) return;
                        shareClickListener.toBuy(SelectSizeBottomFullDialog.this);
                    }
                });
            } else if (productDetailsBean.getPreorder_end_at() < DateUtils.getTime_Now()) {
                tv_buy_now.setBackgroundResource(R.color.colorBlack1);
                tv_buy_now.setTextColor(getResources().getColor(R.color.colorBlack4));
                tv_buy_now.setText("预定已结束");
                tv_buy_now.setOnClickListener(null);
            }

        }

        // Runs last so that every view it fills is already bound.
        initData();
    }


    /**
     * 弹框向下滑动监听事件
     */
    private void setTouchListener() {
        // Dragging this handle moves the whole sheet down. Returning true consumes the gesture, so
        // this view keeps receiving MOVE and UP events.
        tv_touch.setOnTouchListener(new View.OnTouchListener() {
            // Each listener keeps its own last Y position.
            private int startY = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startY = (int) event.getRawY();
                        // isOnTouch tells message 101 to skip countdown updates while a drag is in
                        // progress.
                        isOnTouch = true;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int moveY = (int) event.getRawY();
                        int deltaY = moveY - startY;
                        int left_tem = index_v.getLeft();
                        int top_tem = index_v.getTop() + deltaY;
                        // Upward moves past the resting position are ignored. This break also
                        // leaves startY unchanged, so the next delta is measured from the last
                        // accepted point.
                        if (top_tem < index_top) {
                            break;
                        }
                        int right_tem = left_tem + index_v.getWidth();
                        int bottom_tem = top_tem + index_v.getHeight();
                        index_v.layout(left_tem, top_tem, right_tem, bottom_tem);
                        // startY is reset after each move, so deltaY is the change since the last
                        // event, not since ACTION_DOWN.
                        startY = moveY;
                        isOnTouch = true;
                        break;
                    case MotionEvent.ACTION_UP:
                        // On release the sheet snaps back to index_top in both branches. It is
                        // dismissed only if it was dragged more than 80 dp down, so 100 dp
                        // dismisses and 50 dp just snaps back.
                        if ((index_v.getTop() - index_top) > SmartUtil.dp2px(80)) {
                            index_v.layout(index_v.getLeft(), index_top, index_v.getRight(), index_top + index_v.getHeight());
                            getDialog().dismiss();
                        } else {
                            index_v.layout(index_v.getLeft(), index_top, index_v.getRight(), index_top + index_v.getHeight());
                        }
                        isOnTouch = false;
                        break;
                }
                return true;
            }
        });

        // Same drag logic on the top content area, but the sheet must be dragged more than 160 dp
        // to dismiss. In that case it is dismissed without snapping back first.
        ll_top_content.setOnTouchListener(new View.OnTouchListener() {
            private int startY;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        startY = (int) event.getRawY();
                        isOnTouch = true;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int moveY = (int) event.getRawY();
                        int deltaY = moveY - startY;
                        int top_tem = index_v.getTop() + deltaY;
                        if (top_tem < index_top) {
                            break;
                        }
                        int bottom_tem = top_tem + index_v.getHeight();
                        index_v.layout(index_v.getLeft(), top_tem, index_v.getRight(), bottom_tem);
                        startY = moveY;
                        isOnTouch = true;
                        break;
                    case MotionEvent.ACTION_UP:
                        if (index_v.getTop() - index_top > SmartUtil.dp2px(160)) {
                            getDialog().dismiss();
                        } else {
                            index_v.layout(index_v.getLeft(), index_top, index_v.getRight(), index_top + index_v.getHeight());
                        }
                        isOnTouch = false;
                        break;
                }
                return true;
            }
        });


    }

    /**
     * 直接购买
     */
    private void buyNow() {
        // With no size picked, buy-now does nothing.
        if (recommendSizesBean_select == null) return;
        // A logged-in user goes straight to order confirmation with the inventory id and isBuyNow
        // set. Domestic stock adds position "is_domestic", and the dialog then closes.
        if (SPCacheUtils.getIsLogin(activity)) {
            String inventory_id = recommendSizesBean_select.getId();
            Intent intent = new Intent(activity, ConfirmOrderActivity.class);
            intent.putExtra("isBuyNow", true);
            intent.putExtra("inventory_id", inventory_id);
            if (recommendSizesBean_select.isIs_domestic()) {
                intent.putExtra("position", "is_domestic");
            }
            activity.startActivity(intent);
            this.dismiss();
        } else {
            // Otherwise the user sees a toast and the login screen is started for result with
            // request code 1001 on the host activity; the dialog stays open.
            ToastUtils.showToast(activity, "您需要先登录您的账号才能进行此操作");
            //跳转到登录
            Intent intent = new Intent(activity, LoginActivity.class);
            activity.startActivityForResult(intent, 1001);
        }
    }


    private void initData() {

        // Brand and name are filled even when the method returns early below.
        tv_brand.setText(brand);
        tv_name.setText(name);
        if (null != activity) {
            // Returns only when the activity is both finishing and destroyed. Glide.with rejects
            // an activity that has been destroyed.
            if (activity.isFinishing()) {
                if (activity.isDestroyed()) {
                    return;
                }
            }

            Glide.with(activity).load(image_url).into(iv_product_image);
            // selectSizeNewBean is dereferenced without a check, so it must not be null here.
            recommend_sizes = selectSizeNewBean.getInventories();
            // The adapter's is_collocation flag is simply whether the product is a preorder.
            boolean is_collocation = productDetailsBean != null && productDetailsBean.isIs_preorder();
            selectSizeRecyclerViewAdapter = new SelectSizeWithPartnerRecyclerViewAdapter(SelectSizeBottomFullDialog.this, recommend_sizes, is_collocation);
            selectSizeRecyclerViewAdapter.setOnSelectSizeListener(new SelectSizeWithPartnerRecyclerViewAdapter.OnSizeSelectListener() {
                @Override
                public void selectSize(int pos, SelectSizeNewBean.InventoriesBeanX.InventoriesBean sizesBean) {
                    // Tapping the size that is already picked clears the pick. It hides the info
                    // row and, once the sale has started, restores the unselected button look. It
                    // then returns without calling the listener's selectSize.
                    if (recommendSizesBean_select != null && sizesBean.getId().equals(recommendSizesBean_select.getId())) {
                        recommendSizesBean_select = null;
                        ll_select_size_info.setVisibility(View.GONE);
                        if (start_sale_time != -1 && start_sale_time < DateUtils.getTime_Now()) {
                            ll_add_to_shopping_cart.setBackgroundResource(R.drawable.add_to_shopping_cart_shape);
                            tv_buy_popupWindow.setTextColor(getResources().getColor(R.color.colorBlackAddToShoppingCart));
                            tv_buy_now.setBackgroundResource(R.drawable.add_to_shopping_cart_shape);
                            tv_buy_now.setTextColor(getResources().getColor(R.color.colorBlackAddToShoppingCart));
                        }
                        return;
                    } else {
                        // A new pick highlights both buttons, but only when start_sale_time is set
                        // and has already passed.
                        if (start_sale_time != -1 && start_sale_time < DateUtils.getTime_Now()) {
                            ll_add_to_shopping_cart.setBackgroundResource(R.drawable.add_to_shopping_cart_shape_select);
                            tv_buy_popupWindow.setTextColor(getResources().getColor(R.color.colorBlack));
                            tv_buy_now.setBackgroundResource(R.color.colorBlack);
                            tv_buy_now.setTextColor(getResources().getColor(R.color.white));
                        }
                    }

                    recommendSizesBean_select = sizesBean;
                    ll_select_size_info.setVisibility(View.VISIBLE);
                    tv_select_size_value.setText("已选尺码:  " + sizesBean.getSize_value() + "(" + sizesBean.getMatrics() + ")");
                    // The activity price is used only strictly inside the activity window;
                    // otherwise the regular price is shown. Both are rounded by
                    // MathUtils.getRoundInt.
                    boolean is_activity = sizesBean.getActivity_end_time() > DateUtils.getTime_Now() && sizesBean.getActivity_start_time() < DateUtils.getTime_Now();
                    if (is_activity) {
                        tv_select_size_price.setText("商品价格:  ¥" + MathUtils.getRoundInt(sizesBean.getActivity_price_display()));
                    } else {
                        tv_select_size_price.setText("商品价格:  ¥" + MathUtils.getRoundInt(sizesBean.getPrice()));
                    }

                    if (sizesBean.isPrice_is_include_tax()){
                        //显示含税
                        tv_tax_included.setVisibility(View.VISIBLE);
                    }else {
                        tv_tax_included.setVisibility(View.GONE);
                    }

                    // For preorders the price line is replaced by the deposit. The button state is
                    // worked out again on each pick, because the window may have opened or closed
                    // since bindView.
                    if (productDetailsBean != null && productDetailsBean.isIs_preorder()) {
                        tv_select_size_price.setText("定金金额:  ¥" + MathUtils.getRoundInt(sizesBean.getDeposit()));

                        //判断定金时间
                        if (productDetailsBean.getPreorder_start_at() > DateUtils.getTime_Now()) {
                            tv_buy_now.setBackgroundResource(R.color.colorBlack1);
                            tv_buy_now.setTextColor(getResources().getColor(R.color.colorBlack4));
                            tv_buy_now.setText("预定未开始");
                            tv_buy_now.setOnClickListener(null);
                        } else if (productDetailsBean.getPreorder_start_at() < DateUtils.getTime_Now() && productDetailsBean.getPreorder_end_at() > DateUtils.getTime_Now()) {
                            tv_buy_now.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (recommendSizesBean_select == null) return;
                                    shareClickListener.toBuy(SelectSizeBottomFullDialog.this);
                                }
                            });
                        } else if (productDetailsBean.getPreorder_end_at() < DateUtils.getTime_Now()) {
                            tv_buy_now.setBackgroundResource(R.color.colorBlack1);
                            tv_buy_now.setTextColor(getResources().getColor(R.color.colorBlack4));
                            tv_buy_now.setText("预定已结束");
                            tv_buy_now.setOnClickListener(null);
                        }

                    }
                    // Here the listener gets the inventory id and the size value as its second and
                    // third arguments.
                    shareClickListener.selectSize(pos, sizesBean.getId(), sizesBean.getSize_value(), sizesBean);
                }
            });
            // Must come before setAdapter, because RecyclerView refuses to change stable ids once
            // the adapter has registered observers.
            selectSizeRecyclerViewAdapter.setHasStableIds(true);
            recycler_popupWindow.setAdapter(selectSizeRecyclerViewAdapter);
        }
    }


    public void setOnShareClickListener(OnShareClickListener shareClickListener) {
        this.shareClickListener = shareClickListener;
    }

    /**
     * Records the pick, refreshes the rows, notifies the listener and fills the summary texts. It
     * needs selectSizeRecyclerViewAdapter, so initData must have passed its early return. Unlike
     * the callback in initData, it passes selSize and selSizePrice as the listener's second and
     * third arguments.
     */
    public void onRecyclerViewItemOnclickListener(int pos, String selSize, String selSizePrice, SelectSizeNewBean.InventoriesBeanX.InventoriesBean sizesBean) {
        tv_default_price.setVisibility(View.GONE);
        tv_price.setVisibility(View.VISIBLE);
        recommendSizesBean_select = sizesBean;
        // Rebinds every row with payload 1, so the adapter can update selection state as a partial
        // bind instead of a full one.
        selectSizeRecyclerViewAdapter.notifyItemRangeChanged(0, recommend_sizes.size(), 1);
        shareClickListener.selectSize(pos, selSize, selSizePrice, sizesBean);
        tv_select_size.setText("已选尺码: " + sizesBean.getSize_value() + " (" + sizesBean.getMatrics() + ")");
        // When the original price differs from the current price, the current price is shown with
        // the original in struck-through parentheses. Otherwise only the current price is shown.
        if (sizesBean.getOrigin_price() != sizesBean.getPrice()) {
            tv_select_price.setText("¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(sizesBean.getPrice())));
            tv_select_price_original.setVisibility(View.VISIBLE);
            tv_select_price_original.setText("(¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(sizesBean.getOrigin_price())) + ")");
            tv_select_price_original.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            tv_select_price.setText("¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(sizesBean.getPrice())));
            tv_select_price_original.setVisibility(View.GONE);
        }

        // Unlike is_activity in initData, this shows the activity price whenever the activity's
        // end is still in the future, without checking whether it has started.
        if (sizesBean.getActivity_end_time() > DateUtils.getTime_Now()) {
            tv_activity_price.setVisibility(View.VISIBLE);
            tv_activity_price.setText("活动价格: ¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(sizesBean.getActivity_price_display())));
        } else {
            tv_activity_price.setVisibility(View.GONE);
        }
    }

    /**
     * The host implements this to track picks and to act when the user commits to a purchase.
     */
    public interface OnShareClickListener {
        void selectSize(int position, String inventorieId, String sizeValue, SelectSizeNewBean.InventoriesBeanX.InventoriesBean sizesBean);

        void toBuy(SelectSizeBottomFullDialog dialog);
    }

    private TextView tv_time, tv_auction_status;//倒计时，竞拍状态
    private RelativeLayout rl_auction_status;
    private Timer timer;//倒计时
    private Timer activityTimer;//活动倒计时
    private TimerTask timerTask; //计时器定时任务
    private TimerTask activityTimerTask; //活动计时器定时任务
    /**
     * Message 100 drives the sale countdown and message 101 the activity countdown. Both touch
     * views, so they are handled on the Handler's thread rather than the Timer thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    // Positive time means the sale has not begun: show "剩余…开售" and keep cart and
                    // buy-now hidden. At zero or below the cart label returns, the buttons are
                    // highlighted if a size is already picked, the button gets a toBuy click, and
                    // the timer is cancelled to stop further ticks.
                    int time = start_sale_time - DateUtils.getTime_Now();
                    if (time > 0) {
                        String sale_time_Str = DateUtils.change(time);
                        iv_shopping_cart.setVisibility(View.GONE);
                        tv_buy_now.setVisibility(View.GONE);
                        tv_buy_popupWindow.setText("剩余" + sale_time_Str + "开售");
                    } else {
                        tv_buy_popupWindow.setText("加入购物车");
                        tv_buy_now.setVisibility(View.VISIBLE);
                        iv_shopping_cart.setVisibility(View.VISIBLE);
                        if (recommendSizesBean_select != null) {
                            ll_add_to_shopping_cart.setBackgroundResource(R.drawable.add_to_shopping_cart_shape_select);
                            tv_buy_popupWindow.setTextColor(getResources().getColor(R.color.colorBlack));
                            tv_buy_now.setBackgroundResource(R.color.colorBlack);
                            tv_buy_now.setTextColor(getResources().getColor(R.color.white));
                        }
                        tv_buy_popupWindow.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (recommendSizesBean_select == null) return;
                                shareClickListener.toBuy(SelectSizeBottomFullDialog.this);
                            }
                        });
                        timer.cancel();
                    }
                    break;
                case 101:
                    // While the user drags, this tick is skipped and the next one catches up.
                    if (isOnTouch) {
                        break;
                    } else if (start_activity_time >= DateUtils.getTime_Now()) {
                        int temTime = start_activity_time - DateUtils.getTime_Now();
                        String activityTime = DateUtils.changeSpaceActivity(temTime);
                        if (temTime < 60) {
                            tv_time.setText("倒计时" + activityTime + "开始活动");
                        } else {
                            tv_time.setText("剩余" + activityTime + "开始活动");
                        }
                        tv_auction_status.setText("即将开始");
                        status = "preStart";
                    } else if (end_activity_time >= DateUtils.getTime_Now()) {
                        int tem_end_time = end_activity_time - DateUtils.getTime_Now();
                        String activity_end_time_Str = DateUtils.changeSpaceActivity(tem_end_time);
                        if (tem_end_time < 60) {
                            tv_time.setText("倒计时" + activity_end_time_Str + "结束活动");
                        } else {
                            tv_time.setText("剩余" + activity_end_time_Str + "结束活动");
                        }
                        tv_auction_status.setText("正在进行中");
                        // The list is rebuilt once, on the first tick after moving from preStart
                        // to running. It also fires if the first tick already lands in the running
                        // window, because status starts as "preStart".
                        if (status.equals("preStart")) {
                            selectSizeRecyclerViewAdapter.notifyDataSetChanged();
                        }
                        status = "starting";
                    } else {
                        // After the activity ends, the status strip is hidden, the activity timers
                        // are stopped and the list is refreshed.
                        status = "end";
                        rl_auction_status.setVisibility(View.GONE);
                        activityTimer.cancel();
                        activityTimerTask.cancel();
                        selectSizeRecyclerViewAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };
    public boolean isOnTouch = false;
    /**
     * The activity phase last seen by message 101: "preStart", "starting" or "end".
     */
    private String status = "preStart";
    private int distance = 0;


    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (timer != null) {
            try {
                timer.cancel();
                timerTask.cancel();
            } catch (Exception e) {
            }
        }
        if (activityTimer != null) {
            try {
                activityTimerTask.cancel();
                activityTimer.cancel();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (timer != null) {
            try {
                timer.cancel();
                timerTask.cancel();
            } catch (Exception e) {
            }
        }
        if (activityTimer != null) {
            try {
                activityTimerTask.cancel();
                activityTimer.cancel();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onDestroy() {
        // Releases ImmersionBar state for the dialog and has the adapter clear its list before the
        // base class is destroyed. The adapter is only non-null if initData got as far as creating
        // it.
        ImmersionBar.destroy(activity, getDialog());
        selectSizeRecyclerViewAdapter.removeList();
        super.onDestroy();
    }
}
