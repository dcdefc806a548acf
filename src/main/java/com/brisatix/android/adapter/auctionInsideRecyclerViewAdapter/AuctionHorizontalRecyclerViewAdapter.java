/*
 * Binds a horizontal row of auction products. Every position except 8 shows a product card with
 * image, brand, name, size, a price that depends on status, and a follow toggle. Position 8
 * inflates a "more" layout instead, and its click opens AuctionSubdivisionActivity filtered by the
 * first product's status and time. The follow toggle POSTs to the add or remove favourite API
 * through the shared Volley queue. On success it flips the bean's flag and posts a sticky
 * "auction_favorite" event on EventBus. Tapping a card opens AuctionDetailActivity with the
 * product id.
 */
package com.brisatix.android.adapter.auctionInsideRecyclerViewAdapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brisatix.android.R;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.AuctionFilterListBean;
import com.brisatix.android.utils.DateUtils;
import com.brisatix.android.utils.ErrorUtils;
import com.brisatix.android.utils.MathUtils;
import com.brisatix.android.utils.SPCacheUtils;
import com.brisatix.android.utils.SingleRequestQueue;
import com.brisatix.android.utils.ToastUtils;
import com.brisatix.android.utils.VolleyHelper;
import com.brisatix.android.view.activity.AuctionDetailActivity;
import com.brisatix.android.view.activity.AuctionSubdivisionActivity;
import com.bumptech.glide.Glide;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class AuctionHorizontalRecyclerViewAdapter extends RecyclerView.Adapter<AuctionHorizontalRecyclerViewAdapter.ViewHolder> {

    private Context context;
    private List<AuctionFilterListBean.GroupAuctionProductsBean.AuctionProductsBean> auction_products;

    /**
     * Shared by every row, so while one follow request is pending, taps on any row's follow button
     * are ignored. It is reset in both the success and the error listener.
     */
    private boolean isOnclick = false;

    public AuctionHorizontalRecyclerViewAdapter(Context context, List<AuctionFilterListBean.GroupAuctionProductsBean.AuctionProductsBean> auction_products) {
        this.context = context;
        this.auction_products = auction_products;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 1 is returned for every position except 8. For a list of 12 products, positions 0–7
        // and 9–11 get the card layout and position 8 gets the more layout.
        if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_new_auction_list, parent, false);
            return new ViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_auction_more, parent, false);
            return new ViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // The product stored at index 8 is never shown as a card, because that slot holds the more
        // entry.
        if (position != 8) {
            final AuctionFilterListBean.GroupAuctionProductsBean.AuctionProductsBean auctionProductsBean = auction_products.get(position);
            //设置拍品图
            Glide.with(context).load(auctionProductsBean.getCover_image()).into(holder.iv_goods_image);
            //设置品牌名
            holder.tv_goods_brand.setText(auctionProductsBean.getBrand());
            //设置拍品名
            holder.tv_goods_name.setText(auctionProductsBean.getName());
            //设置尺码
            holder.tv_goods_size.setText("尺码：" + auctionProductsBean.getSize());
            //设置展示状态
            switch (auctionProductsBean.getStatus()) {
                // Presale shows the starting price. Starting and pre_finish show the current
                // price. Both are rounded through MathUtils.getRoundInt. Any other status clears
                // both labels.
                case "presale":
                    holder.tv_auction_status.setText("起拍价：");
                    holder.tv_auction_price.setText("¥" + MathUtils.getRoundInt(auctionProductsBean.getStart_price()));
                    break;
                case "starting":
                case "pre_finish":
                    holder.tv_auction_status.setText("当前价：");
                    holder.tv_auction_price.setText("¥" + MathUtils.getRoundInt(auctionProductsBean.getCurrent_price()));
                    break;
                default:
                    holder.tv_auction_status.setText("");
                    holder.tv_auction_price.setText("");
                    break;
            }
            // The follow widgets are set from the bean on every bind, because a recycled holder
            // still shows the previous row's state.
            if (auctionProductsBean.isIs_favourite()) {
                holder.iv_favorite.setImageResource(R.mipmap.love_select);
                holder.tv_favorite.setTextColor(context.getResources().getColor(R.color.colorRed));
                holder.tv_favorite.setText("已关注");
            } else {
                holder.iv_favorite.setImageResource(R.mipmap.love_normal);
                holder.tv_favorite.setTextColor(context.getResources().getColor(R.color.colorBlack));
                holder.tv_favorite.setText("关注");
            }
            holder.ll_favorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The login check runs before the in-flight guard, so a logged-out tap neither
                    // sets isOnclick nor queues a request.
                    if (!SPCacheUtils.getIsLogin(context)) {
                        ToastUtils.showToast(context, "您需要先登录您的账号才能进行此操作");
                        return;
                    }
                    if(isOnclick){
                        return;
                    }
                    isOnclick=true;
                    RequestQueue requestQueue = SingleRequestQueue.getRequestQueue(context);
                    // The endpoint follows the bean's current flag: a followed product calls the
                    // remove endpoint, any other calls the add endpoint.
                    StringRequest stringRequest = new StringRequest(Request.Method.POST,
                            auctionProductsBean.isIs_favourite() ? API.Auction_Remove_Favorite(auctionProductsBean.getId()) : API.Auction_Add_Favorite(auctionProductsBean.getId()),
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    isOnclick=false;
                                    // The bean captured at bind time is updated. The holder's
                                    // views are only touched while it still shows that bean.
                                    int adapterPosition = holder.getAdapterPosition();
                                    // The check uses identity (==), not equals. If a refresh puts
                                    // a different bean object at that position, the row counts as
                                    // no longer bound.
                                    boolean stillBound = adapterPosition != RecyclerView.NO_POSITION && auction_products.get(adapterPosition) == auctionProductsBean;
                                    // The flag is read before it is flipped, so this branch
                                    // matches the endpoint chosen when the request was built. The
                                    // bean is updated even when the holder has moved on.
                                    if (auctionProductsBean.isIs_favourite()) {
                                        if (stillBound) {
                                            holder.iv_favorite.setImageResource(R.mipmap.love_normal);
                                            holder.tv_favorite.setTextColor(context.getResources().getColor(R.color.colorBlack));
                                            holder.tv_favorite.setText("关注");
                                        }
                                        auctionProductsBean.setIs_favourite(false);
                                        // A sticky post lets a subscriber that registers later
                                        // still receive the latest "auction_favorite" notice.
                                        EventBus.getDefault().postSticky("auction_favorite");
                                    } else {
                                        if (stillBound) {
                                            holder.iv_favorite.setImageResource(R.mipmap.love_select);
                                            holder.tv_favorite.setTextColor(context.getResources().getColor(R.color.colorRed));
                                            holder.tv_favorite.setText("已关注");
                                        }
                                        auctionProductsBean.setIs_favourite(true);
                                        EventBus.getDefault().postSticky("auction_favorite");
                                    }
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A failed request leaves the bean flag and the views unchanged and
                            // only releases the guard.
                            ToastUtils.showToast(context, ErrorUtils.getErrorMessage(error));
                            isOnclick=false;
                        }
                    }) {
                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {
                            // Each follow request carries the headers built by
                            // VolleyHelper.getHeaders for this context.
                            return VolleyHelper.getHeaders(context);
                        }
                    };
                    requestQueue.add(stringRequest);
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, AuctionDetailActivity.class);
                    intent.putExtra("auction_id", auctionProductsBean.getId());
                    context.startActivity(intent);
                }
            });
        } else {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, AuctionSubdivisionActivity.class);
                    // The first product's status picks the filter. Presale filters by
                    // start_sale_time and builds the title from it. Any other status filters as
                    // "starting" by origin_end_sale_time. Appending "" turns each time into the
                    // string that both the extra and DateUtils receive.
                    if (auction_products.get(0).getStatus().equals("presale")) {
                        intent.putExtra("filter_action", "presale");
                        intent.putExtra("filter_data", auction_products.get(0).getStart_sale_time() + "");
                        intent.putExtra("title", DateUtils.auctionSubdivisionTime(auction_products.get(0).getStart_sale_time() + "") + "开始竞拍");
                        context.startActivity(intent);
                    } else {
                        intent.putExtra("filter_action", "starting");
                        intent.putExtra("filter_data", auction_products.get(0).getOrigin_end_sale_time() + "");
                        intent.putExtra("title", DateUtils.auctionSubdivisionTime(auction_products.get(0).getOrigin_end_sale_time() + "") + "结束竞拍");
                        context.startActivity(intent);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return auction_products.size();
    }

    /**
     * The id equals the position, so ids follow slots rather than products.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // This check must agree with the position-8 test in onBindViewHolder, or the more layout
        // would be bound as a product card.
        if (position == 8) {
            return 2;
        } else {
            return 1;
        }
    }

    /**
     * One holder class serves both layouts. The card fields are only read in the branch for
     * positions other than 8.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_goods_image;
        private TextView tv_goods_brand;
        private TextView tv_goods_name;
        private TextView tv_goods_size;
        private TextView tv_auction_status;
        private TextView tv_auction_price;

        private ImageView iv_favorite;
        private TextView tv_favorite;
        private LinearLayout ll_favorite;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_favorite = itemView.findViewById(R.id.iv_favorite);
            iv_goods_image = itemView.findViewById(R.id.iv_goods_image);
            tv_goods_brand = itemView.findViewById(R.id.tv_goods_brand);
            tv_goods_name = itemView.findViewById(R.id.tv_goods_name);
            tv_goods_size = itemView.findViewById(R.id.tv_goods_size);
            tv_auction_status = itemView.findViewById(R.id.tv_auction_status);
            tv_auction_price = itemView.findViewById(R.id.tv_auction_price);
            tv_favorite = itemView.findViewById(R.id.tv_favorite);
            ll_favorite = itemView.findViewById(R.id.ll_favorite);
        }
    }
}
