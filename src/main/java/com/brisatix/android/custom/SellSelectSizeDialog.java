/*
 * Bottom-anchored dialog that shows a product image and a four-column grid of tradable sizes taken
 * from a TradableProductSizesListBean. onCreate finds the views, binds the image and size list,
 * pins the window to the bottom at full width, and lets a touch outside close it. When a size is
 * picked, onRecyclerViewItemOnclickListener refreshes the adapter, reports the choice to the
 * subclass through selectSize, then updates the price label, the size label and the action button.
 * A subclass supplies selectSize and toSell; toSell runs only from the button listener attached
 * during a selection.
 */
package com.brisatix.android.custom;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.adapter.SellSelectSizeRecyclerViewAdapter;
import com.brisatix.android.bean.TradableProductSizesListBean;
import com.brisatix.android.utils.MathUtils;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 用于选择尺码
 */
public abstract class SellSelectSizeDialog extends Dialog{
    private String image_url; // 图片url
    private Activity activity;
    private TextView tv_select_price,tv_select_size, tv_buy_popupWindow;
    private ImageView iv_product_image;
    private RecyclerView recycler_popupWindow;
    private SellSelectSizeRecyclerViewAdapter selectSizeRecyclerViewAdapter; // 选择尺寸的recyclerview的适配器
    /**
     * Filled in initData from the bean; it stays null if initData returned early, so a selection
     * must not happen before the data is bound.
     */
    private List<TradableProductSizesListBean.TradeProductListedSizesBean> trade_product_listed_sizes;
    private TradableProductSizesListBean tradableProductSizesListBean; // 交易尺寸Bean
    /**
     * When true, the button reads "购买" and a size without a price disables it; when false, the
     * button stays usable even without a price.
     */
    private boolean isBuy = false; // 是否为购买

    /**
     * Called on every pick, after the adapter refresh and before this dialog updates its own
     * labels.
     */
    public abstract void selectSize(int position, String size, String matrice); // 选择尺码时
    public abstract void toSell(); // 点击出售/出价
    /**
     * The window animation is set here because the Dialog constructor has already created the
     * window.
     */
    protected SellSelectSizeDialog(Activity activity, TradableProductSizesListBean tradableProductSizesListBean, String image_url, boolean isBuy) {
        super(activity, R.style.MyDialogTheme);
        this.activity = activity;
        this.tradableProductSizesListBean = tradableProductSizesListBean;
        this.image_url = image_url;
        this.isBuy = isBuy;
        getWindow().setWindowAnimations(R.style.dialog_animation);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sell_select_size);
        // initView must run first, because initData writes into the views it looks up.
        initView();
        initData();
        setViewLocation(); // 设置dialog显示位置
        this.setCanceledOnTouchOutside(true); // 点击外部消失

    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Loads the image with Glide and binds the size list. The button starts grey with no click
     * listener, so it does nothing until a size is picked.
     */
    private void initData() {
        if (activity == null) return;
        // Glide.with rejects an activity that is destroyed, so loading stops here and the list
        // field stays unset.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // 设置图片
        Glide.with(activity)
                .load(image_url)
                .into(iv_product_image);

        // 设置适配器
        trade_product_listed_sizes = tradableProductSizesListBean.getTrade_product_listed_sizes();
        recycler_popupWindow.setAdapter(selectSizeRecyclerViewAdapter);

        // 重置按钮样式
        tv_buy_popupWindow.setBackgroundResource(R.color.colorBlack1);
        tv_buy_popupWindow.setTextColor(activity.getResources().getColor(R.color.colorBlack4));
    }

    private void initView() {
        recycler_popupWindow = (RecyclerView) findViewById(R.id.recycler_popupWindow);
        tv_select_price = (TextView) findViewById(R.id.tv_select_price);
        tv_select_size = (TextView) findViewById(R.id.tv_select_size);
        tv_buy_popupWindow = (TextView) findViewById(R.id.tv_buy_popupWindow);
        iv_product_image = (ImageView) findViewById(R.id.iv_product_image);
        // Four columns per row, scrolling vertically.
        recycler_popupWindow.setLayoutManager(new GridLayoutManager(activity, 4, GridLayoutManager.VERTICAL, false));
        if (isBuy) {
            tv_buy_popupWindow.setText("购买");
        }
    }

    /**
     * Full width, height fitted to content, and gravity set to the bottom of the screen.
     */
    private void setViewLocation() {
        Window window = this.getWindow();
        WindowManager.LayoutParams windowAttributes = window.getAttributes();
        windowAttributes.width = WindowManager.LayoutParams.MATCH_PARENT; // 设置窗体宽度为全屏
        windowAttributes.height = WindowManager.LayoutParams.WRAP_CONTENT; // 设置窗体高度为自适应
        window.setGravity(Gravity.BOTTOM);
    }

    /**
     * Position must be a valid index into the bound size list; it drives both labels.
     */
    public void onRecyclerViewItemOnclickListener(int position, String size, String matrice) {
        selectSizeRecyclerViewAdapter.notifyDataSetChanged();
        selectSize(position, size, matrice);
        // A negative price marks a size with no price; the label then shows "¥--" instead of a
        // number.
        if (trade_product_listed_sizes.get(position).getPrice() < 0) {
            tv_select_price.setText("¥--");
            // Buying needs a price, so the button is greyed out and its listener removed.
            if (isBuy) {
                tv_buy_popupWindow.setBackgroundResource(R.color.colorBlack1);
                tv_buy_popupWindow.setTextColor(activity.getResources().getColor(R.color.colorBlack4));
                tv_buy_popupWindow.setOnClickListener(null);
            } else {
                tv_buy_popupWindow.setBackgroundResource(R.color.colorBlack);
                tv_buy_popupWindow.setTextColor(activity.getResources().getColor(R.color.colorWhite));
                tv_buy_popupWindow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toSell();
                    }
                });
            }
        } else {
            // The raw price goes through MathUtils.getMoney and then getMonetWithComma before the
            // ¥ sign is added.
            tv_select_price.setText("¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(trade_product_listed_sizes.get(position).getPrice()))); // 设置价格为此价格
            tv_buy_popupWindow.setBackgroundResource(R.color.colorBlack);
            tv_buy_popupWindow.setTextColor(activity.getResources().getColor(R.color.colorWhite));
            tv_buy_popupWindow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toSell();
                }
            });
        }
        // Shows value and unit together, for example value "42" and matrics "EU" give "已选尺码：42
        // (EU)".
        tv_select_size.setText("已选尺码：" + trade_product_listed_sizes.get(position).getSize_info().getValue() + " (" +  trade_product_listed_sizes.get(position).getSize_info().getMatrics() + ")");
    }
}
