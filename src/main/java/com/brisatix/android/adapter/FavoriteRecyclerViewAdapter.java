/*
 * Shows a favourites list of product cards. onBindViewHolder fills the image, brand, name and
 * price area from each BrandContentBean.ProductsBean, choosing between a discount layout, a plain
 * layout, an off-shelf label and a presale block. Selection state lives on the beans themselves
 * (is_show_select, is_select), so the adapter and the hosting activity work on the same products
 * list. In selection mode a tap flips the bean's flag, swaps the check icon directly and reports
 * the product id to FavoriteActivity through selectProduct or selectCancelProduct. Otherwise a tap
 * opens DetailActivity for that product.
 */
package com.brisatix.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.bean.BrandContentBean;
import com.brisatix.android.bean.MyAlbumsBean;
import com.brisatix.android.utils.MathUtils;
import com.brisatix.android.view.activity.DetailActivity;
import com.brisatix.android.view.activity.FavoriteActivity;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏
 */
public class FavoriteRecyclerViewAdapter extends RecyclerView.Adapter<FavoriteRecyclerViewAdapter.ViewHolder> {

    private Context context;
    private List<BrandContentBean.ProductsBean> products;
    private MyAlbumsBean.AlbumsBean albumsBean;
    private boolean is_select_type;
    private ArrayList<String> select_list;

    public FavoriteRecyclerViewAdapter(Context context, List<BrandContentBean.ProductsBean> products, MyAlbumsBean.AlbumsBean albumsBean) {
        this.context = context;
        this.products = products;
        this.albumsBean = albumsBean;
        this.is_select_type = is_select_type;
    }

    /**
     * Each position gets its own view type, so RecyclerView only rebinds a holder at the position
     * that created it, and one product's row state is not carried into another product's row.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Ids equal positions, so an id belongs to the slot rather than the product and changes when
     * items are inserted or removed above it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public FavoriteRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so RecyclerView can add the view itself, while passing parent
        // still lets the layout's own params be resolved.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_goods_information_xrecyclerview, parent, false);
        return new FavoriteRecyclerViewAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FavoriteRecyclerViewAdapter.ViewHolder holder, int position) {

        BrandContentBean.ProductsBean productsBean = products.get(position);
        Glide.with(context).load(productsBean.getCover_image()).into(holder.iv_goods_icon);
        holder.tv_goods_brand.setText(productsBean.getBrand());
        holder.tv_goods_name.setText(productsBean.getName());
        // A non-zero discount_price selects the discount layout: the discount price becomes the
        // main figure and the original price is shown struck through beside it. Zero means there
        // is no discount.
        if (productsBean.getDiscount_price() != 0) {
            //有折扣
            holder.tv_goods_price_true.setText("¥" + MathUtils.getRoundInt(productsBean.getDiscount_price()));
            holder.tv_goods_price_false.setVisibility(View.VISIBLE);
            // OR-ing the flag adds the strike-through while keeping the paint's existing flags.
            // The plain branch hides this view instead of clearing the flag.
            holder.tv_goods_price_false.getPaint().setFlags(holder.tv_goods_price_false.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);//中划线
            holder.tv_goods_price_false.setText("¥" + MathUtils.getRoundIntNoComma(productsBean.getPrice()));
            // A price of zero or below overwrites the figure just set with the off-shelf label
            // 商品已下架 in grey, even when a discount exists. The colour is set back to red otherwise
            // because a holder can be bound again.
            if (productsBean.getPrice()<=0){
                holder.tv_goods_price_true.setText("商品已下架");
                holder.tv_goods_price_true.setTextColor(context.getResources().getColor(R.color.colorBlack2));
            }else {
                holder.tv_goods_price_true.setTextColor(context.getResources().getColor(R.color.colorRed));
            }
        } else {
            holder.tv_goods_price_true.setText("¥" + MathUtils.getRoundInt(productsBean.getPrice()));
            holder.tv_goods_price_false.setVisibility(View.GONE);
            // INVISIBLE keeps the discount badge's space in the layout. The discount branch never
            // changes this view's visibility.
            holder.tv_discount_sum.setVisibility(View.INVISIBLE);
            if (productsBean.getPrice()<=0){
                holder.tv_goods_price_true.setText("商品已下架");
                holder.tv_goods_price_true.setTextColor(context.getResources().getColor(R.color.colorBlack2));
            }else {
                holder.tv_goods_price_true.setTextColor(context.getResources().getColor(R.color.colorRed));
            }
        }

        //是否预售，是,则显示预售价格
        if (productsBean.isIs_preorder()) {
            holder.ll_product_price.setVisibility(View.GONE);
            holder.ll_presell_price.setVisibility(View.VISIBLE);
            holder.tv_presell_price.setText("¥" + MathUtils.getRoundIntNoComma(productsBean.getPrice()));
            holder.tv_presell_deposit_price.setText("¥" +MathUtils.getRoundIntNoComma(productsBean.getPreorder_price()));
        } else {
            holder.ll_product_price.setVisibility(View.VISIBLE);
            holder.ll_presell_price.setVisibility(View.GONE);
        }

        // Selection mode is read per bean, so the host switches modes by changing the beans'
        // is_show_select flags and rebinding.
        if (productsBean.isIs_show_select()) {
            holder.iv_select.setVisibility(View.VISIBLE);
            if (productsBean.isIs_select()) {
                holder.iv_select.setImageResource(R.mipmap.shopping_cart_goods_select);
            } else {
                holder.iv_select.setImageResource(R.mipmap.shopping_cart_goods_normal);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time because the listener outlives this bind
                    // call. The icon is swapped here directly instead of through a rebind.
                    if (products.get(holder.getAdapterPosition()).isIs_select()) {
                        holder.iv_select.setImageResource(R.mipmap.shopping_cart_goods_normal);
                        products.get(holder.getAdapterPosition()).setIs_select(false);
                        // The callback is only made when the adapter was built with a
                        // FavoriteActivity context. With any other context the bean's flag still
                        // flips, but no one is told.
                        if (context instanceof FavoriteActivity) {
                            ((FavoriteActivity) context).selectCancelProduct(products.get(holder.getAdapterPosition()).getId());
                        }
                    } else {
                        holder.iv_select.setImageResource(R.mipmap.shopping_cart_goods_select);
                        products.get(holder.getAdapterPosition()).setIs_select(true);
                        if (context instanceof FavoriteActivity) {
                            ((FavoriteActivity) context).selectProduct(products.get(holder.getAdapterPosition()).getId());
                        }
                    }
                }
            });
        } else {
            holder.iv_select.setVisibility(View.GONE);
            // Outside selection mode a tap launches DetailActivity with the product's id under the
            // extra key product_id.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String product_id = products.get(holder.getAdapterPosition()).getId();
                    Intent intent = new Intent(context, DetailActivity.class);
                    intent.putExtra("product_id", product_id);
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    /**
     * Looks up each card view once per holder, so binding does no repeated view searches.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout ll_product_price, ll_presell_price;
        private TextView tv_presell_price, tv_presell_deposit_price;
        private ImageView iv_select, iv_goods_icon;
        private TextView tv_goods_brand, tv_goods_name, tv_goods_price_true, tv_goods_price_false, tv_discount_sum, tv_activity_price;
        private RelativeLayout rl_time;

        public ViewHolder(View view) {
            super(view);
            ll_product_price = view.findViewById(R.id.ll_product_price);
            ll_presell_price = view.findViewById(R.id.ll_presell_price);
            tv_presell_price = view.findViewById(R.id.tv_presell_price);
            tv_presell_deposit_price = view.findViewById(R.id.tv_presell_deposit_price);
            iv_select = view.findViewById(R.id.iv_select);
            iv_goods_icon = view.findViewById(R.id.iv_goods_icon);
            tv_goods_brand = view.findViewById(R.id.tv_goods_brand);
            tv_goods_name = view.findViewById(R.id.tv_goods_name);
            tv_goods_price_true = view.findViewById(R.id.tv_goods_price_true);
            tv_goods_price_false = view.findViewById(R.id.tv_goods_price_false);
            tv_discount_sum = view.findViewById(R.id.tv_discount_sum);
            tv_activity_price = view.findViewById(R.id.tv_activity_price);
            rl_time = view.findViewById(R.id.rl_time);

        }
    }

    /**
     * Holds the title, subtitle, size text and circular avatar views found in a header-style row.
     */
    public class HeadViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_title, tv_sub_title, tv_size;
        private CircleImageView circle_userIcon;

        public HeadViewHolder(View view) {
            super(view);
            tv_title = view.findViewById(R.id.tv_title);
            tv_sub_title = view.findViewById(R.id.tv_sub_title);
            tv_size = view.findViewById(R.id.tv_size);
            circle_userIcon = view.findViewById(R.id.circle_userIcon);

        }
    }
}
