/*
 * Binds a list of mall feature blocks to three kinds of cells, picked from each block's category:
 * product cards, ad images and auction cells. getItemViewType maps the category to a view type,
 * and onCreateViewHolder inflates the matching layout and holder. onBindViewHolder then fills that
 * holder from the block at the same index. Product and ad cells show divider views by position
 * and, when tapped, pass their block, the context and the HomePageFragmentView to
 * MallActionUtils.GetActionToIntent. Auction cells reuse the product layout but receive no data
 * when bound.
 */
package com.brisatix.android.adapter.mallInsideRecyclerViewAdapter;

import android.content.Context;
import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.bean.MallBean;
import com.brisatix.android.utils.MallActionUtils;
import com.brisatix.android.utils.MathUtils;
import com.brisatix.android.utils.WindowWIthAndHeightUtils;
import com.brisatix.android.view.fragment.homeFragment.HomePageFragmentView;
import com.bumptech.glide.Glide;

import java.math.BigDecimal;
import java.util.List;

public class MallFeatureGroupRecyclerVIewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<MallBean.BlocksBean.GroupsBean> blocks;
    /**
     * Used only as an argument to MallActionUtils.GetActionToIntent when a product or ad cell is
     * tapped.
     */
    private HomePageFragmentView homePageFragmentView;

    /**
     * The list reference itself is kept, not a copy, so later changes to it show up once the
     * adapter is notified.
     */
    public MallFeatureGroupRecyclerVIewAdapter(Context context, List<MallBean.BlocksBean.GroupsBean> blocks, HomePageFragmentView homePageFragmentView) {
        this.context = context;
        this.blocks = blocks;
        this.homePageFragmentView = homePageFragmentView;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View types come from getItemViewType: 1 is a product, 2 an ad, 3 an auction that reuses
        // the product layout. getItemViewType returns only these three values, so the final null
        // is not reached for types this adapter produces.
        if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_feature_product, parent, false);
            return new ProductViewHolder(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_feature_ad, parent, false);
            return new AdViewHolder(view);
        } else if (viewType == 3) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_feature_product, parent, false);
            return new AuctionViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        // Any exception while binding ends this item's bind and is logged. Views already set
        // before it keep their new values.
        try {
            if (holder instanceof ProductViewHolder) {
                ProductViewHolder productViewHolder = ((ProductViewHolder) holder);
                try {
                    // Wrapped in its own try so a failed image load does not skip the text and
                    // price binding that follows.
                    Glide.with(context).load(blocks.get(position).getProduct().getCover_image()).into(productViewHolder.iv_product_image);
                } catch (Exception e) {
                }
                productViewHolder.tv_title.setText(blocks.get(position).getTitle());
                productViewHolder.tv_product_brand.setText(blocks.get(position).getProduct().getBrand());
                productViewHolder.tv_product_name.setText(blocks.get(position).getProduct().getName());
                // A non-zero discount price shows the list price struck through beside the
                // discount price. For example, price 1200 with discount 999 fills both views, each
                // formatted by MathUtils.getMoneyWithComma.
                if (blocks.get(position).getProduct().getDiscount_price() != 0) { //设置原价和折扣价
                    productViewHolder.tv_product_false_price.setText("\u00a5" + MathUtils.getMoneyWithComma(blocks.get(position).getProduct().getPrice()));
                    productViewHolder.tv_product_true_price.setText("\u00a5" + MathUtils.getMoneyWithComma(blocks.get(position).getProduct().getDiscount_price()));
                    // ORing the strike-through flag into the existing paint flags keeps the view's
                    // other paint flags.
                    productViewHolder.tv_product_false_price.getPaint().setFlags(productViewHolder.tv_product_false_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                } else { //设置原价
                    // The struck-through view is emptied, so any strike flag left on it from an
                    // earlier bind has no text to draw over.
                    productViewHolder.tv_product_false_price.setText("");
                    productViewHolder.tv_product_true_price.setText("\u00a5" + MathUtils.getMoneyWithComma(blocks.get(position).getProduct().getPrice()));
                    // A price of -1 replaces the formatted value just set with a placeholder.
                    if (blocks.get(position).getProduct().getPrice() == -1) { //如果商品价格是-1
                        productViewHolder.tv_product_true_price.setText("\u00a5--");
                    }
                }
                // The left divider shows only at odd positions 1 to 7. The ad branch below shows
                // it at 1, 3 and 5 only.
                if (position == 1 || position == 3 || position == 5 || position == 7) { //左边
                    productViewHolder.tv_left.setVisibility(View.VISIBLE);
                } else {
                    productViewHolder.tv_left.setVisibility(View.GONE);
                }
                // The top divider shows for every item from the third on; positions 0 and 1 never
                // get it.
                if (position > 1) {
                    productViewHolder.tv_top.setVisibility(View.VISIBLE);
                } else {
                    productViewHolder.tv_top.setVisibility(View.GONE);
                }
                productViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Read at click time so the click acts on the block now at this holder's
                        // place, not the one from when the listener was set.
                        int position = holder.getLayoutPosition();
                        MallActionUtils.GetActionToIntent(blocks.get(position), context, homePageFragmentView);
                    }
                });
            } else if (holder instanceof AdViewHolder) {
                AdViewHolder adViewHolder = ((AdViewHolder) holder);
                // An ad with a null or empty title uses the fit_xy image view, with its height
                // scaled from the image's reported size. An ad with a title uses the other image
                // view and shows the title.
                if (blocks.get(position).getTitle() == null || blocks.get(position).getTitle().equals("")) {
                    ViewGroup.LayoutParams layoutParams = adViewHolder.iv_cover_image_fit_xy.getLayoutParams();
                    int width = blocks.get(position).getCover_image_display().getWidth();
                    int height = blocks.get(position).getCover_image_display().getHeight();
                    BigDecimal imageHeight;
                    //width 大于0和height大于0的判断
                    if (width > 0 && height > 0) {
                        // Height is half the screen width divided by the width-to-height ratio
                        // rounded to two places. For example, screenWidth 1080 gives 540; width
                        // 750 and height 500 give ratio 1.50; 540 / 1.50 = 360.00, so the height
                        // becomes 360. The halving is integer division, so 1081 also gives 540.
                        imageHeight = new BigDecimal(WindowWIthAndHeightUtils.screenWidth / 2).divide(new BigDecimal(width).divide(new BigDecimal(height), 2, BigDecimal.ROUND_HALF_DOWN), 2, BigDecimal.ROUND_HALF_DOWN);
                        layoutParams.height = imageHeight.intValue();
                        Glide.with(context).load(blocks.get(position).getCover_image_display().getUrl()).into(adViewHolder.iv_cover_image_fit_xy);
                    }
                    adViewHolder.iv_cover_image.setVisibility(View.GONE);
                    adViewHolder.iv_cover_image_fit_xy.setVisibility(View.VISIBLE);
                    Glide.with(context).load(blocks.get(position).getCover_image_display().getUrl()).into(adViewHolder.iv_cover_image_fit_xy);
                    adViewHolder.tv_title.setText("");
                } else {
                    adViewHolder.iv_cover_image_fit_xy.setVisibility(View.GONE);
                    adViewHolder.iv_cover_image.setVisibility(View.VISIBLE);
                    Glide.with(context).load(blocks.get(position).getCover_image_display().getUrl()).into(adViewHolder.iv_cover_image);
                    adViewHolder.tv_title.setText(blocks.get(position).getTitle());
                }

                // Ads show the left divider at odd positions up to 5, one fewer than products.
                if (position == 1 || position == 3 || position == 5) { //左边序列
                    adViewHolder.tv_left.setVisibility(View.VISIBLE);
                } else {
                    adViewHolder.tv_left.setVisibility(View.GONE);
                }


                if (position > 1) {
                    adViewHolder.tv_top.setVisibility(View.VISIBLE);
                } else {
                    adViewHolder.tv_top.setVisibility(View.GONE);
                }
                adViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the adapter position at click time, where the product branch uses
                        // the layout position.
                        int position = holder.getAdapterPosition();
                        MallActionUtils.GetActionToIntent(blocks.get(position), context, homePageFragmentView);
                    }
                });
            } else if (holder instanceof AuctionViewHolder) {

            }
        } catch (Exception e) {
            Log.e("MallFeatureGroupRecyclerVIewAdapter", "bind failed at position " + position, e);
        }
    }

    @Override
    public int getItemViewType(int position) {
        String category = blocks.get(position).getCategory();
        // An unknown category falls back to the ad type 2, so every block with a non-null category
        // gets one of the three types.
        switch (category) {
            case "ad":
                return 2;
            case "the_product":
                return 1;//product
            case "the_auction":
                return 3;//auction
            default:
                return 2;
        }
    }

    @Override
    public int getItemCount() {
        return blocks.size();
    }

    /**
     * Holder for product cards; it looks up every view it binds once, when created.
     */
    public class ProductViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_product_image;
        private TextView tv_title;
        private TextView tv_product_brand;
        private TextView tv_product_name;
        private TextView tv_product_true_price;
        private TextView tv_product_false_price;
        private TextView tv_left;
        private TextView tv_top;

        ProductViewHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_product_brand = itemView.findViewById(R.id.tv_product_brand);
            tv_product_name = itemView.findViewById(R.id.tv_product_name);
            tv_product_true_price = itemView.findViewById(R.id.tv_product_true_price);
            tv_product_false_price = itemView.findViewById(R.id.tv_product_false_price);
            tv_left = itemView.findViewById(R.id.tv_left);
            tv_top = itemView.findViewById(R.id.tv_top);
            iv_product_image = itemView.findViewById(R.id.iv_product_image);
        }
    }

    /**
     * Holder for ads. onBindViewHolder makes exactly one of its two image views visible on each
     * bind.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_title;
        private TextView tv_left;
        private TextView tv_top;
        private ImageView iv_cover_image;
        private ImageView iv_cover_image_fit_xy;

        AdViewHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_left = itemView.findViewById(R.id.tv_left);
            tv_top = itemView.findViewById(R.id.tv_top);
            iv_cover_image = itemView.findViewById(R.id.iv_cover_image);
            iv_cover_image_fit_xy = itemView.findViewById(R.id.iv_cover_image_fit_xy);
        }
    }

    /**
     * Looks up the same ids as the product holder plus tv_auction_status, but onBindViewHolder
     * sets none of them.
     */
    public class AuctionViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_auction_status;
        private TextView tv_title;
        private TextView tv_product_brand;
        private TextView tv_product_name;
        private TextView tv_product_true_price;
        private TextView tv_product_false_price;
        private ImageView iv_product_image;
        private TextView tv_left;
        private TextView tv_top;

        AuctionViewHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_product_brand = itemView.findViewById(R.id.tv_product_brand);
            tv_product_name = itemView.findViewById(R.id.tv_product_name);
            tv_product_true_price = itemView.findViewById(R.id.tv_product_true_price);
            tv_product_false_price = itemView.findViewById(R.id.tv_product_false_price);
            tv_left = itemView.findViewById(R.id.tv_left);
            iv_product_image = itemView.findViewById(R.id.iv_product_image);
            tv_auction_status = itemView.findViewById(R.id.tv_auction_status);
            tv_top = itemView.findViewById(R.id.tv_top);
        }
    }
}
