/*
 * Binds the products of one mall block into a list of product cards, each showing the cover image,
 * brand, name, a single price and an optional tag. Tapping a card opens DetailActivity with that
 * product's id under the "product_id" extra. The product list is read from the block once, in the
 * constructor, and that list is what the adapter counts and binds. The block and the
 * HomePageFragmentView are kept so a MoreViewHolder row can hand them to
 * MallActionUtils.GetActionToIntent.
 */
package com.brisatix.android.adapter.mallInsideRecyclerViewAdapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.bean.MallBean;
import com.brisatix.android.utils.MallActionUtils;
import com.brisatix.android.utils.MathUtils;
import com.brisatix.android.view.activity.DetailActivity;
import com.brisatix.android.view.fragment.homeFragment.HomePageFragmentView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class MallPreSellProductRecyclerViewAdapter extends RecyclerView.Adapter {
    private List<MallBean.BlocksBean.ProductsBean> products;
    private Context context;
    private MallBean.BlocksBean blocksBean;
    private HomePageFragmentView homePageFragmentView;

    public MallPreSellProductRecyclerViewAdapter(Context context, MallBean.BlocksBean blocksBean, HomePageFragmentView homePageFragmentView, Boolean isHORIZONTAL) {
        this.context = context;
        this.blocksBean = blocksBean;
        this.homePageFragmentView = homePageFragmentView;
        // The list taken here is the one getItemCount and onBindViewHolder index into, so it must
        // not be null.
        this.products = blocksBean.getProducts();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every view type gets this same layout and a ChildViewHolder. The parent is passed
            // with attachToRoot false, so the item's layout params resolve against the
            // RecyclerView while RecyclerView itself does the attaching.
            View childView = LayoutInflater.from(context).inflate(R.layout.item_recycler_newin_more, parent, false);
            ChildViewHolder holder = new ChildViewHolder(childView);
            return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof ChildViewHolder) {
            final ChildViewHolder holder = (ChildViewHolder) viewHolder;
            // fitCenter scales the whole cover into the image view without cropping.
            RequestOptions requestOptions = new RequestOptions()
                    .fitCenter();
            Glide.with(context)
                    .load(products.get(position).getCover_image())
                    .apply(requestOptions)
                    .into(holder.iv_goods_icon);
            holder.tv_goods_brand.setText(products.get(position).getBrand());
            holder.tv_goods_name.setText(products.get(position).getName());
            // A non-zero discount price becomes the only visible price; for example, price 299
            // with discount 199 shows "¥" plus the rounded 199. With a discount of 0 the regular
            // price is shown. In both cases the struck-through view ends up GONE.
            if (products.get(position).getDiscount_price() != 0) {
                holder.tv_goods_price_true.setText("¥" + MathUtils.getRoundInt(products.get(position).getDiscount_price()));
                holder.tv_goods_price_false.getPaint().setFlags(holder.tv_goods_price_false.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                holder.tv_goods_price_false.setText("¥" + MathUtils.getRoundIntNoComma(products.get(position).getPrice()));
                holder.tv_goods_price_false.setVisibility(View.GONE);
            } else {
                holder.tv_goods_price_true.setText("¥" + MathUtils.getRoundInt(products.get(position).getPrice()));
                holder.tv_goods_price_false.setVisibility(View.GONE);
            }
            // A null tag hides the badge; any non-null tag, even an empty one, makes it visible.
            if (products.get(position).getProduct_tag() != null) {
                holder.tv_discount_sum.setText(products.get(position).getProduct_tag());
                holder.tv_discount_sum.setVisibility(View.VISIBLE);
            } else {
                holder.tv_discount_sum.setVisibility(View.GONE);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read when the tap happens, not captured at bind time, so the
                    // id still matches the row if items shift after binding.
                    final String product_id = products.get(holder.getAdapterPosition()).getId();
                    Intent intent = new Intent(context, DetailActivity.class);
                    intent.putExtra("product_id", product_id);
                    context.startActivity(intent);
                }
            });
        }else if(viewHolder instanceof MoreViewHolder){
            MoreViewHolder moreViewHolder= (MoreViewHolder) viewHolder;
            moreViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The whole block, not a single product, decides where this row navigates.
                    MallActionUtils.GetActionToIntent(blocksBean,context,homePageFragmentView);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    @Override
    public long getItemId(int position) {
        // The item id is the position itself, so ids only distinguish rows while the list keeps
        // its order.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so RecyclerView only reuses a
        // holder for the same position.
        return position;
    }


    /**
     * Looks up the card's views once so each bind only sets their content.
     */
    private class ChildViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_goods_name, tv_goods_price_true, tv_goods_brand, tv_goods_price_false, tv_discount_sum;
        private ImageView iv_goods_icon;

        private ChildViewHolder(View itemView) {
            super(itemView);
            iv_goods_icon = (ImageView) itemView.findViewById(R.id.iv_goods_icon);
            tv_goods_brand = (TextView) itemView.findViewById(R.id.tv_goods_brand);
            tv_goods_name = (TextView) itemView.findViewById(R.id.tv_goods_name);
            tv_goods_price_true = (TextView) itemView.findViewById(R.id.tv_goods_price_true);
            tv_goods_price_false = (TextView) itemView.findViewById(R.id.tv_goods_price_false);
            tv_discount_sum = (TextView) itemView.findViewById(R.id.tv_discount_sum);
        }
    }

    private class MoreViewHolder extends RecyclerView.ViewHolder {
        private MoreViewHolder(View itemView) {
            super(itemView);
        }
    }
}
