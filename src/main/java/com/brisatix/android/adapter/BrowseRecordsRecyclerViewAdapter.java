/*
 * Shows a flat list of browsed products in which entries with a null id act as date headers and
 * all other entries act as product rows. getItemViewType picks the row type from the id,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills in either the header
 * date or the product's image, names, prices and tags. Tapping a product row opens DetailActivity
 * with that product's id. The constructor keeps the caller's list reference, so the caller must
 * notify the adapter after changing that list.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.bean.BrandContentBean;
import com.brisatix.android.utils.DateUtils;
import com.brisatix.android.utils.MathUtils;
import com.brisatix.android.view.activity.DetailActivity;
import com.bumptech.glide.Glide;

import java.util.List;

public class BrowseRecordsRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private Context context;
    private List<BrandContentBean.ProductsBean> products;

    public BrowseRecordsRecyclerViewAdapter(Context context, List<BrandContentBean.ProductsBean> products) {
        this.context = context;
        this.products = products;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 1 comes from getItemViewType only for entries whose id is null, and those get the
        // date header layout. Inflating with a null parent means the root layout params of the
        // item layout are not resolved against the RecyclerView.
        if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_goods_time, null);
            return new HeadViewHolder(view);
        }
        View view = LayoutInflater.from(context).inflate(R.layout.item_goods_information_xrecyclerview, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Product rows set every visibility in both branches because recycled holders keep
        // whatever state an earlier binding left.
        if (holder.getItemViewType() != 1) {
            if (holder instanceof ViewHolder) {
                ViewHolder itemHolder = (ViewHolder) holder;
                BrandContentBean.ProductsBean bean = products.get(position);
                Glide.with(context).load(bean.getCover_image()).into(itemHolder.iv_goods_icon);
                itemHolder.tv_goods_brand.setText(bean.getBrand());
                itemHolder.tv_goods_name.setText(bean.getName());

                // Preorder items show the full price and the deposit in the presell block and hide
                // the normal price block.
                if (bean.isIs_preorder()) {
                    itemHolder.ll_product_price.setVisibility(View.GONE);
                    itemHolder.ll_presell_price.setVisibility(View.VISIBLE);
                    itemHolder.tv_presell_price.setText("¥" + MathUtils.getRoundIntNoComma(bean.getPrice()));
                    itemHolder.tv_presell_deposit_price.setText("¥" + MathUtils.getRoundIntNoComma(bean.getPreorder_price()));
                } else {
                    itemHolder.ll_product_price.setVisibility(View.VISIBLE);
                    itemHolder.ll_presell_price.setVisibility(View.GONE);
                }
                // A nonzero discount price becomes the main price. The struck-through original
                // price is set up, but tv_goods_price_false stays GONE in both branches.
                if (bean.getDiscount_price() != 0) {
                    itemHolder.tv_goods_price_true.setText("¥" + MathUtils.getRoundInt(bean.getDiscount_price()));
                    itemHolder.tv_goods_price_false.setVisibility(View.GONE);
                    itemHolder.tv_goods_price_false.getPaint().setFlags(itemHolder.tv_goods_price_false.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中划线
                    itemHolder.tv_goods_price_false.setText("¥" + MathUtils.getRoundIntNoComma(bean.getPrice()));
                } else {
                    itemHolder.tv_goods_price_true.setText("¥" + MathUtils.getRoundInt(bean.getPrice()));
                    itemHolder.tv_goods_price_false.setVisibility(View.GONE);
                    itemHolder.tv_discount_sum.setVisibility(View.GONE);
                }
                // This step decides the final visibility of tv_discount_sum. A non-null tag always
                // shows it, so the GONE set in the no-discount branch only holds when the tag is
                // null.
                if (bean.getProduct_tag() != null) {
                    itemHolder.tv_discount_sum.setText(bean.getProduct_tag());
                    itemHolder.tv_discount_sum.setVisibility(View.VISIBLE);
                } else {
                    itemHolder.tv_discount_sum.setVisibility(View.GONE);
                }

                // The activity price shows only while the activity end time is later than now and
                // the display price is nonzero. Otherwise the text is cleared and the view is made
                // INVISIBLE, which keeps its space in the row.
                if (bean.getActivity_end_time() > DateUtils.getTime_Now()) {
                    if (bean.getActivity_price_display() != 0) {
                        itemHolder.tv_activity_price.setVisibility(View.VISIBLE);
                        itemHolder.tv_activity_price.setText("活动价格: ¥" + MathUtils.getRoundIntNoComma(bean.getActivity_price_display()));
                    } else {
                        itemHolder.tv_activity_price.setText("");
                        itemHolder.tv_activity_price.setVisibility(View.INVISIBLE);
                    }
                } else {
                    itemHolder.tv_activity_price.setText("");
                    itemHolder.tv_activity_price.setVisibility(View.INVISIBLE);
                }

                itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is read when the click happens, not when the row was bound,
                        // so the id still matches the row if items shifted after binding.
                        String id = products.get(holder.getAdapterPosition()).getId();
                        Intent intent = new Intent(context, DetailActivity.class);
                        intent.putExtra("product_id", id);
                        context.startActivity(intent);
                    }
                });
            }
        } else {
            // Header rows format the entry's browse time and show "今天" when it equals today's
            // formatted date. The comparison is plain string equality, so both DateUtils methods
            // must produce the same format.
            HeadViewHolder headHolder = (HeadViewHolder) holder;
            String date = DateUtils.dealDateFormat(products.get(position).getBrowse_at());
            if (date.equals(DateUtils.getCurrentTime_Today())) {
                headHolder.tv_time.setText("今天");
            } else {
                headHolder.tv_time.setText(date);
            }
        }
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null id marks a header row. Any non-null id, even an empty one, gives a product row of
        // type 0.
        if (products.get(position).getId() != null) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids equal the position, so the same product gets a different id whenever items before it
        // are inserted or removed.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout ll_product_price, ll_presell_price;
        private TextView tv_presell_price, tv_presell_deposit_price;

        private ImageView iv_goods_icon;
        private TextView tv_goods_brand, tv_goods_name;
        private TextView tv_goods_price_true, tv_goods_price_false;
        private TextView tv_discount_sum;
        private TextView tv_activity_price;
        private RelativeLayout rl_time;


        /**
         * Each child view is looked up once here so that binding does not repeat findViewById for
         * every row.
         */
        public ViewHolder(View view) {
            super(view);
            ll_product_price = view.findViewById(R.id.ll_product_price);
            ll_presell_price = view.findViewById(R.id.ll_presell_price);
            tv_presell_price = view.findViewById(R.id.tv_presell_price);
            tv_presell_deposit_price = view.findViewById(R.id.tv_presell_deposit_price);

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

    public class HeadViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_time;

        public HeadViewHolder(View view) {
            super(view);
            tv_time = view.findViewById(R.id.tv_time);
        }
    }
}
