/*
 * Lists an order's items as read-only product cards, reusing the shopping-cart row layout. Each
 * bind fills the cover image, brand, name, price, size and quantity from one order item. The
 * holder hides the selection row when it is created and each bind hides the original-price field,
 * so those parts of the cart layout stay out of view. Item order and count follow the list passed
 * to the constructor, which is kept by reference.
 */
package com.brisatix.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.bean.OrderDetailBean;
import com.brisatix.android.utils.MathUtils;
import com.bumptech.glide.Glide;

import java.util.List;

public class CustomerServiceProductSelecyRecyclerViewAdapter extends RecyclerView.Adapter<CustomerServiceProductSelecyRecyclerViewAdapter.ViewHolder> {

    private Context context;
    /**
     * Order items bound by position; getItemCount returns this list's size, so it must not be
     * null.
     */
    private List<OrderDetailBean.PartnerOrderItemsBean> partner_order_items;
    private RecyclerView recyclerView;

    public CustomerServiceProductSelecyRecyclerViewAdapter(Context context, RecyclerView recyclerView, List<OrderDetailBean.PartnerOrderItemsBean> partner_order_items) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.partner_order_items = partner_order_items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_shoppingcart, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Glide loads the cover asynchronously into the reused ImageView, and a new request on the
        // same view replaces any earlier one still pending.
        Glide.with(context).load(partner_order_items.get(position).getProduct_cover_image()).into(holder.iv_goods_image);
        holder.tv_goods_brand.setText(partner_order_items.get(position).getProduct_brand());
        holder.tv_goods_name.setText(partner_order_items.get(position).getProduct_name());
        // The ¥ sign is prefixed to the comma-formatted amount that MathUtils.getMoneyWithComma
        // returns for the product price.
        holder.tv_goods_price.setText("¥" + MathUtils.getMoneyWithComma(partner_order_items.get(position).getProduct_price()));
        // INVISIBLE rather than GONE keeps the field's space in the layout, so the other fields do
        // not shift.
        holder.tv_goods_original_price.setVisibility(View.INVISIBLE);
        // getProduct_size must be non-null here because its value is read directly; a size value
        // of 42 shows as 尺码:42.
        holder.tv_goods_size.setText("尺码:" + partner_order_items.get(position).getProduct_size().getValue());
        // The quantity is appended as is, so a quantity of 2 shows as 数量:2.
        holder.tv_goods_number.setText("数量:" + partner_order_items.get(position).getProduct_quantity());
    }

    @Override
    public int getItemCount() {
        return partner_order_items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout ll_select;
        private CheckBox rb_select;
        private ImageView iv_goods_image;
        private ImageView iv_down_size;
        private ImageView iv_down_number;
        private RelativeLayout rl_shape_size;
        private RelativeLayout rl_shape_number;
        private TextView tv_address;
        private TextView tv_goods_brand;
        private TextView tv_goods_name;
        private TextView tv_goods_price;
        private TextView tv_goods_original_price;
        private TextView tv_goods_size;
        private TextView tv_goods_number;
        private TextView tv_low_stocks;

        /**
         * Binds every view the cart layout offers, although this adapter's bind writes only the
         * product, price, size and quantity fields.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            ll_select = (LinearLayout) itemView.findViewById(R.id.ll_select);
            rb_select = (CheckBox) itemView.findViewById(R.id.rb_select);
            iv_goods_image = (ImageView) itemView.findViewById(R.id.iv_goods_image);
            iv_down_size = (ImageView) itemView.findViewById(R.id.iv_down_size);
            iv_down_number = (ImageView) itemView.findViewById(R.id.iv_down_number);
            rl_shape_size = (RelativeLayout) itemView.findViewById(R.id.rl_shape_size);
            rl_shape_number = (RelativeLayout) itemView.findViewById(R.id.rl_shape_number);
            tv_address = (TextView) itemView.findViewById(R.id.tv_address);
            tv_goods_brand = (TextView) itemView.findViewById(R.id.tv_goods_brand);
            tv_goods_name = (TextView) itemView.findViewById(R.id.tv_goods_name);
            tv_goods_brand = (TextView) itemView.findViewById(R.id.tv_goods_brand);
            tv_goods_price = (TextView) itemView.findViewById(R.id.tv_goods_price);
            tv_goods_original_price = (TextView) itemView.findViewById(R.id.tv_goods_original_price);
            tv_goods_size = (TextView) itemView.findViewById(R.id.tv_goods_size);
            tv_goods_number = (TextView) itemView.findViewById(R.id.tv_goods_number);
            tv_low_stocks = (TextView) itemView.findViewById(R.id.tv_low_stocks);
            // Hidden once per holder and never shown again by any bind, so every row of this
            // adapter appears without a selector.
            ll_select.setVisibility(View.GONE);
        }
    }
}
