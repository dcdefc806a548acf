/*
 * Binds conversation message rows to a RecyclerView, picking one of two bubble layouts per row and
 * filling one content area per message type. getItemViewType returns 1 for rows with no user id
 * and 2 otherwise, and onCreateViewHolder inflates the customer layout for 1 and the user layout
 * for anything else. onBindViewHolder first hides all four content areas, then switches on the
 * row's type to show a product, order, pre-order or auction link card, or falls back to a plain
 * text or image message. Click listeners look the row up again through getAdapterPosition when
 * tapped, and the shared context drives inflation, Glide loads and activity launches.
 */
package com.brisatix.android.adapter.customerRecyclerViewAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.bean.GetConversationDetailBean;
import com.brisatix.android.custom.ShowImageDialog;
import com.brisatix.android.utils.DateUtils;
import com.brisatix.android.utils.MathUtils;
import com.brisatix.android.view.activity.AuctionDetailActivity;
import com.brisatix.android.view.activity.DetailActivity;
import com.brisatix.android.view.activity.presell.PresellOrderDetailActivity;
import com.brisatix.android.view.activity.productOrder.OrderDetailActivity;
import com.bumptech.glide.Glide;

import java.util.List;

//(客户服务)会话详情RecyclerView Adapter
public class ConversationDetailRecyclerViewAdapter extends RecyclerView.Adapter<ConversationDetailRecyclerViewAdapter.ViewHolder> {

    /**
     * Used to inflate layouts, load images with Glide and start activities; rows that show an
     * image message need it to be an Activity, because the image click handler casts it.
     */
    private Context context;
    /**
     * Held by reference, not copied, and read by getItemCount, getItemViewType and every click
     * handler, so whoever changes this list must notify the adapter.
     */
    private List<GetConversationDetailBean.MessagesBean.RowsBean> rows;

    //构造函数,获取Context,列表数据
    public ConversationDetailRecyclerViewAdapter(Context context, List<GetConversationDetailBean.MessagesBean.RowsBean> rows){
        this.context = context;
        this.rows = rows;

    }

    //创建ViewHolder
    public class ViewHolder extends RecyclerView.ViewHolder{
        private TextView tv_conversation_time;
        private TextView tv_conversation_message;
        private TextView tv_brand;
        private TextView tv_name;
        private TextView tv_size;
        private TextView tv_price;
        private TextView tv_order_code;
        private TextView tv_create_time;
        private TextView tv_order_status;
        private TextView tv_pay_count;
        private TextView tv_price_discount;

        private ImageView iv_image;
        private ImageView iv_product_image;

        private LinearLayout ll_product_information;
        private LinearLayout ll_order_information;

        /**
         * One holder class serves both layouts, and binding calls setVisibility on the image,
         * message and both information views without null checks, so each inflated layout needs
         * every id looked up here.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            tv_conversation_time = (TextView)itemView.findViewById(R.id.tv_conversation_time);
            tv_conversation_message = (TextView)itemView.findViewById(R.id.tv_conversation_message);
            tv_brand = (TextView)itemView.findViewById(R.id.tv_brand);
            tv_name = (TextView)itemView.findViewById(R.id.tv_name);
            tv_size = (TextView)itemView.findViewById(R.id.tv_size);
            tv_price = (TextView)itemView.findViewById(R.id.tv_price);

            tv_order_code = (TextView) itemView.findViewById(R.id.tv_order_code);
            tv_create_time = (TextView) itemView.findViewById(R.id.tv_create_time);
            tv_order_status = (TextView) itemView.findViewById(R.id.tv_order_status);
            tv_pay_count = (TextView) itemView.findViewById(R.id.tv_pay_count);
            tv_price_discount = (TextView) itemView.findViewById(R.id.tv_price_discount);

            iv_image = (ImageView)itemView.findViewById(R.id.iv_image);
            iv_product_image = (ImageView)itemView.findViewById(R.id.iv_product_image);

            ll_product_information = (LinearLayout)itemView.findViewById(R.id.ll_product_information);
            ll_order_information = (LinearLayout)itemView.findViewById(R.id.ll_order_information);

        }
    }

    //创建View
    @Override
    public ConversationDetailRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type comes from getItemViewType: a row with a null user id gives 1 and gets the
        // customer layout, while any other row gives 2 and falls to the user layout.
        if(viewType==1){
            View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_conversation_customer,parent,false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }
        else{
            View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_conversation_user,parent,false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

    }

    //绑定View
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The bean captured here fills the views at bind time, but the click handlers read the
        // list again by adapter position, because the holder may be rebound to another row before
        // it is tapped.
        final GetConversationDetailBean.MessagesBean.RowsBean bean = rows.get(position);

        //显示消息时间
        holder.tv_conversation_time.setText(DateUtils.getTimeWithMonthDayHourMinuteSecond(bean.getCreatedAt()));

        //先隐藏所有内容布局
        holder.iv_image.setVisibility(View.GONE);
        // Holders are recycled, so every area is hidden first; without this, a holder that last
        // showed a product card would still show it when rebound to a text message.
        holder.tv_conversation_message.setVisibility(View.GONE);
        holder.ll_order_information.setVisibility(View.GONE);
        holder.ll_product_information.setVisibility(View.GONE);

        //根据类别填充内容,无类别按普通消息处理
        String type = bean.getType();
        // A switch on a null String throws NullPointerException, so a null type is mapped to the
        // empty string and such rows land in the default branch as plain messages.
        switch (type == null ? "" : type){
            case "productLink":
                //常规商品链接
                holder.ll_product_information.setVisibility(View.VISIBLE);

                // Product links fill the shared product card: image, brand, name and a price line.
                Glide.with(context)
                        .load(bean.getLinkContent().getProductImage())
                        .into(holder.iv_product_image);
                holder.tv_brand.setText(bean.getLinkContent().getProductBrand());
                holder.tv_name.setText(bean.getLinkContent().getProductName());
                // Cleared because the same size view holds the "尺码: ..." text when the holder last
                // showed an auction link.
                holder.tv_size.setText("");

               //判断是否存在折扣价，横杠标注原价
               try {
                   // A discount of "0" or "" means there is no discount. With discount "0" and
                   // price "199", only 199 is shown. With discount "159", the main price shows 159
                   // and the second view shows 199 struck through. A null discount makes equals
                   // throw, and the catch below treats it like no discount.
                   String productDiscountPrice = bean.getLinkContent().getProductDiscountPrice();
                   if(productDiscountPrice.equals("0")||productDiscountPrice.equals("")){
                       holder.tv_price.setText(bean.getLinkContent().getProductPrice());
                       holder.tv_price_discount.setVisibility(View.GONE);
                   }
                   else{
                       holder.tv_price.setText(bean.getLinkContent().getProductDiscountPrice());

                       holder.tv_price_discount.setVisibility(View.VISIBLE);
                       holder.tv_price_discount.setText(bean.getLinkContent().getProductPrice());
                       // Strike-through is added to the existing paint flags, keeping the others.
                       holder.tv_price_discount.getPaint().setFlags(holder.tv_price_discount.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                   }
               }catch (Exception e){
                   // Any exception in the discount branch falls back to the plain price with the
                   // struck-through view hidden.
                   holder.tv_price.setText(bean.getLinkContent().getProductPrice());
                   holder.tv_price_discount.setVisibility(View.GONE);
               }

                //跳转商品详情
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, DetailActivity.class);
                        // The product id is concatenated onto "" so the extra is always a String,
                        // whatever type the getter returns.
                        intent.putExtra("product_id","" + rows.get(holder.getAdapterPosition()).getLinkContent().getProductId());
                        context.startActivity(intent);
                    }
                });
                break;

            case "discardOrderLink":
                //已废弃的订单链接
                holder.ll_order_information.setVisibility(View.VISIBLE);

                // This card sets the order number, creation time and a fixed cancelled status, and
                // a tap opens the ordinary order detail screen.
                holder.tv_order_code.setText("订单编号:   "+bean.getLinkContent().getOrderCode());
                // A numeric creation time is formatted through DateUtils.timeslash; anything else
                // is shown as the server sent it.
                if(MathUtils.isNumber(bean.getLinkContent().getOrderCreatedAt())){
                    holder.tv_create_time.setText("创建时间:   "+DateUtils.timeslash(bean.getLinkContent().getOrderCreatedAt()));
                }
                else{
                    holder.tv_create_time.setText("创建时间:   "+bean.getLinkContent().getOrderCreatedAt());
                }
                // The status text is fixed to cancelled here, whatever status the link content
                // holds.
                holder.tv_order_status.setText("订单状态:   已取消");

                //跳转订单详情
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, OrderDetailActivity.class);
                        intent.putExtra("order_id","" + rows.get(holder.getAdapterPosition()).getLinkContent().getOrderId());
                        context.startActivity(intent);
                    }
                });
                break;

            case "orderLink":
                //订单链接
                holder.ll_order_information.setVisibility(View.VISIBLE);

                holder.tv_order_code.setText("订单编号:   "+bean.getLinkContent().getOrderCode());
                if(MathUtils.isNumber(bean.getLinkContent().getOrderCreatedAt())){
                    holder.tv_create_time.setText("创建时间:   "+DateUtils.timeslash(bean.getLinkContent().getOrderCreatedAt()));
                }
                else{
                    holder.tv_create_time.setText("创建时间:   "+bean.getLinkContent().getOrderCreatedAt());
                }
                // Regular order links show the server's status string as it is, unlike pre-order
                // links, which translate status codes.
                holder.tv_order_status.setText("订单状态:   "+bean.getLinkContent().getOrderStatus());

                //跳转订单详情
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, OrderDetailActivity.class);
                        intent.putExtra("order_id","" + rows.get(holder.getAdapterPosition()).getLinkContent().getOrderId());
                        context.startActivity(intent);
                    }
                });
                break;

            case "preOrderLink":
                //预定订单链接
                holder.ll_order_information.setVisibility(View.VISIBLE);

                holder.tv_order_code.setText("订单编号:   "+bean.getLinkContent().getOrderCode());
                if(MathUtils.isNumber(bean.getLinkContent().getOrderCreatedAt())){
                    holder.tv_create_time.setText("创建时间:   "+DateUtils.timeslash(bean.getLinkContent().getOrderCreatedAt()));
                }
                else{
                    holder.tv_create_time.setText("创建时间:   "+bean.getLinkContent().getOrderCreatedAt());
                }
                // paid:已支付定金, shipped:商品已到货, complete:预定已完成, cancel:预定已取消
                switch (bean.getLinkContent().getOrderStatus()){
                    case "paid" :
                        holder.tv_order_status.setText("订单状态:   已支付定金");
                        break;
                    case "shipped" :
                        holder.tv_order_status.setText("订单状态:   商品已到货");
                        break;
                    case "complete" :
                        holder.tv_order_status.setText("订单状态:   预定已完成");
                        break;
                    case "cancel" :
                        holder.tv_order_status.setText("订单状态:   预定已取消");
                        break;
                    default:
                        holder.tv_order_status.setText("订单状态:   ");
                        break;
                }


                //跳转预定订单详情
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Pre-order links open the presale order screen rather than
                        // OrderDetailActivity, with the same "order_id" extra key.
                        Intent intent = new Intent(context, PresellOrderDetailActivity.class);
                        intent.putExtra("order_id","" + rows.get(holder.getAdapterPosition()).getLinkContent().getOrderId());
                        context.startActivity(intent);
                    }
                });
                break;

            case "auctionProductLink":
                // Auction links reuse the product card. The size line gets the "尺码: " prefix, and
                // the price slot shows the auction status text instead of a price.
                holder.ll_product_information.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .load(bean.getLinkContent().getProductImage())
                        .into(holder.iv_product_image);
                holder.tv_brand.setText(bean.getLinkContent().getProductBrand());
                holder.tv_name.setText(bean.getLinkContent().getProductName());
                holder.tv_size.setText("尺码: " + bean.getLinkContent().getSize());
                // Hidden because the product-link branch may have left the struck-through original
                // price visible on this recycled holder.
                holder.tv_price_discount.setVisibility(View.GONE);
                holder.tv_price.setText(bean.getLinkContent().getAuctionStatus());
                //跳转拍卖详情
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, AuctionDetailActivity.class);
                        // The auction's product id is passed as a String under "auction_id".
                        intent.putExtra("auction_id", "" + rows.get(holder.getAdapterPosition()).getLinkContent().getAuctionProductId());
                        context.startActivity(intent);
                    }
                });
                break;

            default:
                // Rows whose type is not a known link: a null isFile means a text message, and any
                // non-null isFile means the content is an image address.
                holder.ll_product_information.setVisibility(View.GONE);

                //getIsFile为空,是普通文字消息
                if(bean.getIsFile()==null){
                    // Concatenating with "" makes a null content show as the text "null" instead
                    // of throwing.
                    holder.tv_conversation_message.setText(""+bean.getContent());

                    holder.tv_conversation_message.setVisibility(View.VISIBLE);
                    holder.iv_image.setVisibility(View.GONE);

                    // Removes a link listener left on this recycled holder, so tapping a text
                    // message does nothing.
                    holder.itemView.setOnClickListener(null);

                //getIsFile有值,是图片消息
                }else{
                    holder.iv_image.setVisibility(View.VISIBLE);
                    // Same reset for image rows; for these rows only the image view itself reacts
                    // to taps.
                    holder.itemView.setOnClickListener(null);
                    holder.tv_conversation_message.setVisibility(View.GONE);

                    // thumbnail(0.5f) first shows a half-size version of the same image while the
                    // full image loads.
                    Glide.with(context)
                            .load(bean.getContent())
                            .thumbnail(0.5f)
                            .into(holder.iv_image);

                    // This listener is never cleared, but a holder rebound to another message type
                    // hides iv_image with GONE, so it can no longer be tapped.
                    holder.iv_image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The context is cast to Activity for the dialog, so an adapter built
                            // with a non-Activity context throws ClassCastException on this tap.
                            new ShowImageDialog((Activity) context,rows.get(holder.getAdapterPosition()).getContent()).show();
                        }
                    });
                }

        }

    }

    //item数量
    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so a row's id changes whenever rows before it are inserted or
        // removed.
        return position;
    }

    //item类型
    @Override
    public int getItemViewType(int position) {
        // Rows with no user id get type 1 (customer layout), and all other rows get type 2 (user
        // layout).
        if(rows.get(position).getUserId()==null){
            return 1;
        }
        else{
            return 2;
        }
    }

}
