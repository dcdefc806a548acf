/*
 * A bottom sheet that lets the user pick a product size from a four-column grid and shows that
 * size's price and action button. The adapter receives this dialog and calls
 * onRecyclerViewItemOnclickListener with the tapped position. That method redraws the grid,
 * forwards the choice to OnShareClickListener, then sets the price text and button state from the
 * size's price. The button starts greyed with no click handler until a size is chosen.
 * setOnShareClickListener must be called before any size is tapped.
 */
package com.brisatix.android.custom;

import android.app.Activity;
import android.view.View;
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

public class TradeSelectSizeBottomDialog extends BottomDialog {
    private TextView tv_buy_popupWindow, tv_select_size, tv_select_price;
    private ImageView iv_product_image;
    private RecyclerView recycler_popupWindow;
    private OnShareClickListener shareClickListener;
    private SellSelectSizeRecyclerViewAdapter selectSizeRecyclerViewAdapter;
    private TradableProductSizesListBean tradableProductSizesListBean;
    private Activity activity;
    private String image_url;
    /**
     * When true, the button reads 购买 and is disabled for sizes without a price. When false, it
     * stays active for every size.
     */
    private boolean isBuy = false;
    private List<TradableProductSizesListBean.TradeProductListedSizesBean> trade_product_listed_sizes;

    public TradeSelectSizeBottomDialog(Activity activity, TradableProductSizesListBean tradableProductSizesListBean, String image_url, boolean isBuy) {
        this.activity = activity;
        this.tradableProductSizesListBean = tradableProductSizesListBean;
        this.image_url = image_url;
        this.isBuy = isBuy;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_sell_select_size;
    }

    @Override
    public void bindView(View v) {
        recycler_popupWindow = v.findViewById(R.id.recycler_popupWindow);
        tv_select_price = v.findViewById(R.id.tv_select_price);
        tv_select_size = v.findViewById(R.id.tv_select_size);
        tv_buy_popupWindow = v.findViewById(R.id.tv_buy_popupWindow);
        iv_product_image = v.findViewById(R.id.iv_product_image);
        recycler_popupWindow.setLayoutManager(new GridLayoutManager(activity, 4, RecyclerView.VERTICAL, false));


        if (isBuy) {
            tv_buy_popupWindow.setText("购买");
        }

        initData();

    }

    private void initData() {
        // Loading is skipped for a missing, finishing or destroyed activity, because Glide.with
        // rejects a destroyed activity. In that case the grid gets no adapter.
        if (activity == null) {
            return;
        } else if (!activity.isFinishing() && !activity.isDestroyed()) {
            Glide.with(activity).load(image_url).into(iv_product_image);

            trade_product_listed_sizes = tradableProductSizesListBean.getTrade_product_listed_sizes();
            selectSizeRecyclerViewAdapter = new SellSelectSizeRecyclerViewAdapter(activity, recycler_popupWindow, trade_product_listed_sizes, this);
            recycler_popupWindow.setAdapter(selectSizeRecyclerViewAdapter);

            // Initial greyed state; no click listener is attached until a size is tapped.
            tv_buy_popupWindow.setBackgroundResource(R.color.colorBlack1);
            tv_buy_popupWindow.setTextColor(activity.getResources().getColor(R.color.colorBlack4));
        }
    }

    public interface OnShareClickListener {
        void toSell();

        void selectSize(int position, String value, String matrics);
    }

    public void onRecyclerViewItemOnclickListener(int position, String value, String matrics) {
        // Redraws every cell of the grid after the tap.
        selectSizeRecyclerViewAdapter.notifyDataSetChanged();
        shareClickListener.selectSize(position, value, matrics);

        // A negative price marks a size with no listing, so a price of -1 shows "¥--".
        if (trade_product_listed_sizes.get(position).getPrice() < 0) {
            // 不能购买
            tv_select_price.setText("¥--");

            if (isBuy) {
                tv_buy_popupWindow.setBackgroundResource(R.color.colorBlack1);
                tv_buy_popupWindow.setTextColor(activity.getResources().getColor(R.color.colorBlack4));

                // With a null listener, taps on the greyed button do nothing.
                tv_buy_popupWindow.setOnClickListener(null);
            } else {
                tv_buy_popupWindow.setBackgroundResource(R.color.colorBlack);
                tv_buy_popupWindow.setTextColor(activity.getResources().getColor(R.color.colorWhite));
                // In sell mode the button stays active even for an unpriced size and leads to
                // toSell.
                tv_buy_popupWindow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareClickListener.toSell();
                    }
                });
            }
        } else {

            // The price goes through MathUtils.getMoney, then comma grouping, and is shown after
            // "¥".
            tv_select_price.setText("¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(trade_product_listed_sizes.get(position).getPrice())));

            tv_buy_popupWindow.setBackgroundResource(R.color.colorBlack);
            tv_buy_popupWindow.setTextColor(activity.getResources().getColor(R.color.colorWhite));

            tv_buy_popupWindow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareClickListener.toSell();
                }
            });

        }

        // With value "42" and matrics "EU", the label reads "已选尺码：42 (EU)".
        tv_select_size.setText("已选尺码：" + trade_product_listed_sizes.get(position).getSize_info().getValue() + " (" + trade_product_listed_sizes.get(position).getSize_info().getMatrics() + ")");

    }


    public void setOnShareClickListener(OnShareClickListener shareClickListener) {
        this.shareClickListener = shareClickListener;
    }
}
