/*
 * Shows an auction's bids as rows of bidder, markup, bid price and time. Bids placed by the
 * logged-in user show a fixed label instead of their user code. The first row carries a badge
 * whose text follows the auction state passed in as firstName. The last row hides its bottom view.
 */
package com.brisatix.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.bean.AuctionDetailBean;
import com.brisatix.android.utils.DateUtils;
import com.brisatix.android.utils.MathUtils;
import com.brisatix.android.utils.SPCacheUtils;

import java.util.List;

public class AuctionBidRankingRecyclerViewAdapter extends RecyclerView.Adapter<AuctionBidRankingRecyclerViewAdapter.ViewHolder> {

    private List<AuctionDetailBean.AuctionBidsBean> auction_bids;
    private Context context;
    /**
     * Auction state string: "starting" and "pre_finish" give the first row one badge text, and
     * "finish" gives it another.
     */
    private String firstName;

    public AuctionBidRankingRecyclerViewAdapter(Context context, List<AuctionDetailBean.AuctionBidsBean> auction_bids, String firstName) {
        this.context = context;
        this.auction_bids = auction_bids;
        this.firstName = firstName;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_auction_bid_ranking, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder i_holder, int i) {

        // Login is checked first, so the token and its id are only read when a user is logged in.
        boolean isLogin = SPCacheUtils.getIsLogin(context);

        if (isLogin) {
            // The ids are compared with equals, so the own-bid label shows only when both values
            // are the same type and equal.
            if (SPCacheUtils.getLoginToken(context).getId().equals(auction_bids.get(i).getUser_id())) {
                i_holder.tv_user_name.setText("我");
            } else {
                i_holder.tv_user_name.setText(auction_bids.get(i).getUsercode());
            }
        } else {
            i_holder.tv_user_name.setText(auction_bids.get(i).getUsercode());
        }
        // Markup and current price are both formatted with comma grouping and prefixed with the
        // yuan sign.
        String price_markup = MathUtils.getMoneyWithComma(auction_bids.get(i).getPrice_markup());
        i_holder.tv_bid_increase_price.setText("¥" + price_markup);
        String current_price = MathUtils.getMoneyWithComma(auction_bids.get(i).getCurrent_price());
        i_holder.tv_bid_price.setText("¥" + current_price);
        i_holder.tv_time.setText(DateUtils.getTimeWithMonthDayHourMinuteSecond(auction_bids.get(i).getCreated_at()));

        // Only index 0 gets the badge. Other rows use INVISIBLE rather than GONE, so each row
        // keeps the same layout. For any other firstName, the badge is still shown with whatever
        // text it already held.
        if (i == 0) {
            if (firstName.equals("starting") || firstName.equals("pre_finish")) {
                i_holder.tv_auction_lead.setText("领先");
            } else if (firstName.equals("finish")) {
                i_holder.tv_auction_lead.setText("成交");
            }
            i_holder.tv_auction_lead.setVisibility(View.VISIBLE);
        } else {
            i_holder.tv_auction_lead.setVisibility(View.INVISIBLE);
        }

        // Only the last row, at index size minus 1, hides its bottom view; with 3 bids that is
        // index 2. INVISIBLE keeps the view's space.
        if (i == auction_bids.size() - 1) {
            i_holder.tv_bottom.setVisibility(View.INVISIBLE);
        } else {
            i_holder.tv_bottom.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return auction_bids.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_user_name;
        private TextView tv_bid_increase_price;
        private TextView tv_bid_price;
        private TextView tv_bottom;
        private TextView tv_auction_lead;
        private TextView tv_time;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tv_user_name = itemView.findViewById(R.id.tv_user_name);
            tv_bid_increase_price = itemView.findViewById(R.id.tv_bid_increase_price);
            tv_bid_price = itemView.findViewById(R.id.tv_bid_price);
            tv_bottom = itemView.findViewById(R.id.tv_bottom);
            tv_auction_lead = itemView.findViewById(R.id.tv_auction_lead);
            tv_time = itemView.findViewById(R.id.tv_time);

        }
    }
}
