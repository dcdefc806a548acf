/*
 * Turns a list of notification messages into rows of three layouts inside a RecyclerView.
 * getItemViewType maps each message's display_category to a type number. onCreateViewHolder
 * inflates the layout and holder for that number, and onBindViewHolder casts the holder back by
 * the same number and fills it from the message. Product and auction rows (types 1 and 4) share
 * one layout; mall rows (type 3) show an optional cover image; social rows (type 2) show the post
 * author, a collapsible post text and a link to the author's page. A row click hands the message
 * at the row's current position to NotifyMessagesActionUtils.toIntent.
 */
package com.brisatix.android.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.brisatix.android.bean.MessageNotifyCenterListBean;
import com.brisatix.android.utils.DateUtils;
import com.brisatix.android.utils.MathUtils;
import com.brisatix.android.utils.NotifyMessagesActionUtils;
import com.brisatix.android.view.activity.social.SocialContactPersonalActivity;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class MessageNotifyCenterSecondRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Context context;
    /**
     * Held by reference: getItemCount, binding and every click listener read this same list. A
     * caller that changes it must notify the adapter so that rows and positions stay matched.
     */
    private List<MessageNotifyCenterListBean.MessagesListBean> messages_list;

    public MessageNotifyCenterSecondRecyclerViewAdapter(Context context, List<MessageNotifyCenterListBean.MessagesListBean> messages_list) {
        this.context = context;
        this.messages_list = messages_list;
    }

    /**
     * Maps the numbers from getItemViewType to layouts. Type 4 has no case and falls to default,
     * so it gets the order/auction layout and an OrderAuctionViewHolder. onBindViewHolder relies
     * on this when it casts types 1 and 4 to that holder.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;

        View view;

        //根据Type的不同，创建出不同的ViewHolder
        switch (viewType) {
            case 1: //order_auction
                view = LayoutInflater.from(context).inflate(R.layout.item_recycler_message_notify_center_second_order_auction, parent, false);
                viewHolder = new OrderAuctionViewHolder(view);
                break;
            case 3: //mall_notify
                view = LayoutInflater.from(context).inflate(R.layout.item_recycler_message_notify_center_second_mall_notify, parent, false);
                viewHolder = new MallNotifyViewHolder(view);
                break;
            case 2: //social_notify
                view = LayoutInflater.from(context).inflate(R.layout.item_recycler_message_notify_center_second_social_notify, parent, false);
                viewHolder = new SocialNotifyViewHolder(view);
                break;
            default:
                view = LayoutInflater.from(context).inflate(R.layout.item_recycler_message_notify_center_second_order_auction, parent, false);
                viewHolder = new OrderAuctionViewHolder(view);
                break;
        }
        return viewHolder;
    }

    /**
     * Sets every view and listener the row's type uses on each bind, with visibilities set in both
     * branches of each check. RecyclerView reuses holders, so a reused row would otherwise keep
     * the previous message's state. No default branch is needed, since getItemViewType only
     * returns 1 to 4.
     */
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {

        // The item's view type decides which fields must be non-null: product_detail for types 1
        // and 4, community_post_detail for type 2.
        final MessageNotifyCenterListBean.MessagesListBean bean = messages_list.get(position);

        switch (holder.getItemViewType()) {
            case 1: //order_auction
            case 4: //direct

                // The cast holds because onCreateViewHolder builds an OrderAuctionViewHolder for
                // both type 1 and type 4.
                OrderAuctionViewHolder orderAuctionViewHolder = (OrderAuctionViewHolder) holder;

                Glide.with(context).load(bean.getProduct_detail().getCover_image()).into(orderAuctionViewHolder.iv_image_show);

                orderAuctionViewHolder.tv_title.setText(bean.getTitle());   //标题
                orderAuctionViewHolder.tv_content.setText(bean.getContent());   //内容
                orderAuctionViewHolder.tv_time.setText(DateUtils.descriptiveData1(bean.getCreated_at()));  //时间

                //商品基本信息
                orderAuctionViewHolder.tv_brand.setText(bean.getProduct_detail().getProduct_brand());   //品牌
                orderAuctionViewHolder.tv_name.setText(bean.getProduct_detail().getProduct_name());    //品名
                orderAuctionViewHolder.tv_size.setText("尺码：" + bean.getProduct_detail().getProduct_size());
                orderAuctionViewHolder.tv_number.setText("数量：" + bean.getProduct_detail().getProduct_quantity());
                orderAuctionViewHolder.tv_price.setText("¥" + MathUtils.getMoneyWithComma(bean.getProduct_detail().getProduct_price()));  //价格
                orderAuctionViewHolder.tv_look_all.setText(bean.getButton_text());

                //处理拍卖的内容
                if (bean.getCategory().equals("auction")) {
                    orderAuctionViewHolder.tv_price.setVisibility(View.GONE);
                    orderAuctionViewHolder.ll_auction_price.setVisibility(View.VISIBLE);

                    //判断当前拍卖的交易情况
                    int auction_status;
                    switch (bean.getProduct_detail().getAuction_status()) {
                        case "presale":
                            auction_status = 0;
                            break;
                        case "pre_finish":
                            auction_status = 1;
                            break;
                        case "starting":
                            auction_status = 2;
                            break;
                        case "finish":
                            auction_status = 3;
                            break;
                        case "wait_pay":
                            auction_status = 4;
                            break;
                            default:
                                auction_status = -1;
                                break;
                    }

                    // Worked case: "starting" gives 2, so the left label reads "我的出价：" with
                    // my_bid_price and the right label reads "当前价：" with product_price. Statuses 1
                    // and 2 produce identical text, as do 3 and 4. For -1 no case runs, and the
                    // four views keep whatever text they already had.
                    switch (auction_status) {
                        case 0:
                            // Before the sale opens there is no bid, so the bid title and value
                            // are emptied and product_price is labelled as the starting price.
                            orderAuctionViewHolder.tv_auction_my_price_title.setText("");
                            orderAuctionViewHolder.tv_auction_my_price.setText("");
                            orderAuctionViewHolder.tv_auction_price_status.setText("起拍价：");
                            orderAuctionViewHolder.tv_auction_done_price.setText("¥" + MathUtils.getMoneyWithComma(bean.getProduct_detail().getProduct_price()));
                            break;
                        case 1:
                            orderAuctionViewHolder.tv_auction_my_price_title.setText("我的出价：");
                            orderAuctionViewHolder.tv_auction_price_status.setText("当前价：");
                            orderAuctionViewHolder.tv_auction_my_price.setText("¥" + MathUtils.getMoneyWithComma(bean.getProduct_detail().getMy_bid_price()));
                            orderAuctionViewHolder.tv_auction_done_price.setText("¥" + MathUtils.getMoneyWithComma(bean.getProduct_detail().getProduct_price()));
                            break;
                        case 2:
                            orderAuctionViewHolder.tv_auction_my_price_title.setText("我的出价：");
                            orderAuctionViewHolder.tv_auction_price_status.setText("当前价：");
                            orderAuctionViewHolder.tv_auction_my_price.setText("¥" + MathUtils.getMoneyWithComma(bean.getProduct_detail().getMy_bid_price()));
                            orderAuctionViewHolder.tv_auction_done_price.setText("¥" + MathUtils.getMoneyWithComma(bean.getProduct_detail().getProduct_price()));
                            break;
                        // Once the sale has ended, the same product_price is labelled as the final
                        // price instead of the current price.
                        case 3:
                            orderAuctionViewHolder.tv_auction_my_price_title.setText("我的出价：");
                            orderAuctionViewHolder.tv_auction_price_status.setText("成交价：");
                            orderAuctionViewHolder.tv_auction_my_price.setText("¥" + MathUtils.getMoneyWithComma(bean.getProduct_detail().getMy_bid_price()));
                            orderAuctionViewHolder.tv_auction_done_price.setText("¥" + MathUtils.getMoneyWithComma(bean.getProduct_detail().getProduct_price()));
                            break;
                        case 4:
                            orderAuctionViewHolder.tv_auction_my_price_title.setText("我的出价：");
                            orderAuctionViewHolder.tv_auction_price_status.setText("成交价：");
                            orderAuctionViewHolder.tv_auction_my_price.setText("¥" + MathUtils.getMoneyWithComma(bean.getProduct_detail().getMy_bid_price()));
                            orderAuctionViewHolder.tv_auction_done_price.setText("¥" + MathUtils.getMoneyWithComma(bean.getProduct_detail().getProduct_price()));
                            break;
                    }
                } else {
                    // Both visibilities are set here as well, so a holder last used for an auction
                    // row does not keep showing the auction block.
                    orderAuctionViewHolder.tv_price.setVisibility(View.VISIBLE);
                    orderAuctionViewHolder.ll_auction_price.setVisibility(View.GONE);
                }

                // The position is read when the click happens, not captured at bind time, so
                // inserts or removals after binding still open the message now shown in this row.
                // NO_POSITION means the holder is no longer tied to an item, and the click is
                // ignored.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int adapterPosition = holder.getAdapterPosition();
                        if (adapterPosition == RecyclerView.NO_POSITION) {
                            return;
                        }
                        NotifyMessagesActionUtils.toIntent(context, messages_list.get(adapterPosition));
                    }
                });
                break;
            case 3: //mall_notify
                final MallNotifyViewHolder mallNotifyViewHolder = (MallNotifyViewHolder) holder;

                //是否显示图片
                if (bean.getCover_image() != null) {
                    mallNotifyViewHolder.rl_image_show.setVisibility(View.VISIBLE);
                    Glide.with(context).load(bean.getCover_image()).into(mallNotifyViewHolder.iv_image_show);
                } else {
                    mallNotifyViewHolder.rl_image_show.setVisibility(View.GONE);
                }

                mallNotifyViewHolder.tv_title.setText(bean.getTitle());
                mallNotifyViewHolder.tv_content.setText(bean.getContent());
                mallNotifyViewHolder.tv_time.setText(DateUtils.descriptiveData1(bean.getCreated_at()));

                // Same click handling as the product rows: the position is resolved at click time
                // and a detached holder is ignored.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int adapterPosition = holder.getAdapterPosition();
                        if (adapterPosition == RecyclerView.NO_POSITION) {
                            return;
                        }
                        NotifyMessagesActionUtils.toIntent(context, messages_list.get(adapterPosition));
                    }
                });
                break;
            case 2: //social_notify
                // The cast matches onCreateViewHolder, which builds a SocialNotifyViewHolder for
                // type 2.
                final SocialNotifyViewHolder socialNotifyViewHolder = (SocialNotifyViewHolder) holder;

                //配图
                if (bean.getCommunity_post_detail().getCommunity_post_cover_image() != null) {
                    socialNotifyViewHolder.iv_image_show.setVisibility(View.VISIBLE);
                    Glide.with(context).load(bean.getCommunity_post_detail().getCommunity_post_cover_image()).into(socialNotifyViewHolder.iv_image_show);
                } else {
                    socialNotifyViewHolder.iv_image_show.setVisibility(View.GONE);
                }

                //用户细节
                Glide.with(context).load(bean.getCommunity_post_detail().getProfile_image()).into(socialNotifyViewHolder.iv_user_icon);

                socialNotifyViewHolder.tv_user_name.setText(bean.getCommunity_post_detail().getUser_name());

                //正文
                if (bean.getCommunity_post_detail().getContent() != null) {
                        socialNotifyViewHolder.tv_content.setVisibility(View.VISIBLE);
                        socialNotifyViewHolder.tv_content_full.setVisibility(View.GONE);
                        socialNotifyViewHolder.tv_open.setText("展开");
                        socialNotifyViewHolder.tv_content_full.setText(bean.getCommunity_post_detail().getContent());
                        socialNotifyViewHolder.tv_content.setText(bean.getCommunity_post_detail().getContent());

                        // The check is posted to the view's queue so that it runs after the
                        // pending layout, when getLayout() reflects the new text. tv_open's
                        // visibility is decided only inside this runnable.
                        socialNotifyViewHolder.tv_content.post(new Runnable() {
                            @Override
                            public void run() {
                                // ellipsisCount holds the number of characters ellipsized on the
                                // last visible line. Any value above 0 means the text was cut off,
                                // so the expand toggle is shown.
                                int ellipsisCount = socialNotifyViewHolder.tv_content.getLayout().getEllipsisCount(
                                        socialNotifyViewHolder.tv_content.getLineCount() - 1);
                                if(ellipsisCount > 0) {
                                    socialNotifyViewHolder.tv_open.setVisibility(View.VISIBLE);
                                    // The listener decides which way to switch by checking which
                                    // view is visible, so it needs no stored state. If the full
                                    // view is visible, it switches back to the short one and shows
                                    // "展开"; otherwise it shows the full text and "收起".
                                    socialNotifyViewHolder.tv_open.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (socialNotifyViewHolder.tv_content_full.getVisibility() == View.VISIBLE) {
                                                socialNotifyViewHolder.tv_open.setText("展开");
                                                socialNotifyViewHolder.tv_content_full.setVisibility(View.GONE);
                                                socialNotifyViewHolder.tv_content.setVisibility(View.VISIBLE);
                                            } else {
                                                socialNotifyViewHolder.tv_open.setText("收起");
                                                socialNotifyViewHolder.tv_content_full.setVisibility(View.VISIBLE);
                                                socialNotifyViewHolder.tv_content.setVisibility(View.GONE);
                                            }
                                        }
                                    });
                                } else {
                                    socialNotifyViewHolder.tv_open.setVisibility(View.GONE);
                                }
                            }
                        });
                } else {
                    // With no post text, all three text views are hidden, including a toggle that
                    // a reused holder might still be showing.
                    socialNotifyViewHolder.tv_content.setVisibility(View.GONE);
                    socialNotifyViewHolder.tv_content_full.setVisibility(View.GONE);
                    socialNotifyViewHolder.tv_open.setVisibility(View.GONE);
                }

                // The post text above comes from community_post_detail, while tv_action below
                // shows the message's own content.
                socialNotifyViewHolder.tv_time.setText(DateUtils.descriptiveData1(bean.getCreated_at()));

                //文字内容
                socialNotifyViewHolder.tv_action.setText(bean.getContent());

                //跳转到用户首页
                if (bean.getCommunity_post_detail().getUser_id() == null) {
                    // A null user_id removes the avatar listener, so a reused holder cannot open
                    // the profile of the user it showed before.
                    socialNotifyViewHolder.iv_user_icon.setOnClickListener(null);
                } else {
                    socialNotifyViewHolder.iv_user_icon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int adapterPosition = holder.getAdapterPosition();
                            if (adapterPosition == RecyclerView.NO_POSITION) {
                                return;
                            }
                            // The user id is read from the list at click time, like the row click,
                            // and passed to the profile activity under the "user_id" extra.
                            Intent intent = new Intent(context, SocialContactPersonalActivity.class);
                            intent.putExtra("user_id", messages_list.get(adapterPosition).getCommunity_post_detail().getUser_id());
                            context.startActivity(intent);
                        }
                    });
                }

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int adapterPosition = holder.getAdapterPosition();
                        if (adapterPosition == RecyclerView.NO_POSITION) {
                            return;
                        }
                        NotifyMessagesActionUtils.toIntent(context, messages_list.get(adapterPosition));
                    }
                });
                break;
        }
    }

    /**
     * Maps display_category to 1 for card, 2 for list, 3 for tile and 4 for direct. Any other
     * string also becomes 1, so unknown categories render as product/auction rows. A null
     * display_category throws NullPointerException from the string switch, and the starting -1 is
     * overwritten in every branch.
     */
    @Override
    public int getItemViewType(int position) {

        int type = -1;
        switch (messages_list.get(position).getDisplay_category()) {
            case "card":
                type = 1;
                break;
            case "list":
                type = 2;
                break;
            case "tile":
                type = 3;
                break;
            case "direct":
                type = 4;
                break;
            default:
                type = 1;
                break;
        }
        return type;
    }

    @Override
    public int getItemCount() {
        return messages_list.size();
    }

    /**
     * Returns the position itself, so an item's id changes whenever items before it are inserted
     * or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Looks up the social row's views once, when the holder is created, so binding does not repeat
     * findViewById. Each id must exist in the social_notify layout, or binding fails on a null
     * view.
     */
    public class SocialNotifyViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView iv_user_icon;
        private TextView tv_user_name;
        /**
         * tv_content shows the clipped text and tv_content_full the same text unclipped. At most
         * one of them is visible at a time, and tv_open switches between them.
         */
        private TextView tv_content;
        private TextView tv_content_full;
        private TextView tv_time;
        private TextView tv_action;
        private TextView tv_open;
        private ImageView iv_image_show;

        public SocialNotifyViewHolder(@NonNull View itemView) {
            super(itemView);

            iv_user_icon = itemView.findViewById(R.id.iv_user_icon);
            tv_user_name = itemView.findViewById(R.id.tv_user_name);
            tv_content = itemView.findViewById(R.id.tv_content);
            tv_content_full = itemView.findViewById(R.id.tv_content_full);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_action = itemView.findViewById(R.id.tv_action);
            tv_open = itemView.findViewById(R.id.tv_open);
            iv_image_show = itemView.findViewById(R.id.iv_image_show);
        }
    }

    /**
     * rl_image_show wraps the cover image; when there is no image, binding hides this container
     * rather than iv_image_show.
     */
    public class MallNotifyViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_title;
        private TextView tv_content;
        private TextView tv_time;
        private ImageView iv_image_show;
        private RelativeLayout rl_image_show;

        public MallNotifyViewHolder(@NonNull View itemView) {
            super(itemView);

            tv_title = itemView.findViewById(R.id.tv_title);
            tv_content = itemView.findViewById(R.id.tv_content);
            tv_time = itemView.findViewById(R.id.tv_time);
            iv_image_show = itemView.findViewById(R.id.iv_image_show);
            rl_image_show = itemView.findViewById(R.id.rl_image_show);
        }
    }

    /**
     * Used for both type 1 and type 4 rows. ll_auction_price holds the auction price views and
     * tv_price the plain price, and binding shows one or the other.
     */
    public class OrderAuctionViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_title;
        private TextView tv_content;
        private TextView tv_time;
        private TextView tv_brand;
        private TextView tv_name;
        private TextView tv_size;
        private TextView tv_number;
        private TextView tv_price;
        private TextView tv_look_all;
        private TextView tv_auction_my_price;
        private TextView tv_auction_done_price;
        private LinearLayout ll_auction_price;
        private ImageView iv_image_show;
        private TextView tv_auction_my_price_title;
        private TextView tv_auction_price_status;

        public OrderAuctionViewHolder(@NonNull View itemView) {
            super(itemView);

            tv_title = itemView.findViewById(R.id.tv_title);
            tv_content = itemView.findViewById(R.id.tv_content);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_brand = itemView.findViewById(R.id.tv_brand);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_size = itemView.findViewById(R.id.tv_size);
            tv_number = itemView.findViewById(R.id.tv_number);
            tv_price = itemView.findViewById(R.id.tv_price);
            tv_look_all = itemView.findViewById(R.id.tv_look_all);
            tv_auction_my_price = itemView.findViewById(R.id.tv_auction_my_price);
            tv_auction_done_price = itemView.findViewById(R.id.tv_auction_done_price);
            ll_auction_price = itemView.findViewById(R.id.ll_auction_price);
            iv_image_show = itemView.findViewById(R.id.iv_image_show);
            tv_auction_my_price_title = itemView.findViewById(R.id.tv_auction_my_price_title);
            tv_auction_price_status = itemView.findViewById(R.id.tv_auction_price_status);
        }
    }
}
