/*
 * Shows auction cards in a RecyclerView and runs a once-per-second countdown for each presale
 * auction whose start time is still ahead. onBindViewHolder fills each card according to its
 * status and calls ViewHolder.bindView, which starts a java.util.Timer. The timer's task posts
 * messages to the holder's Handler, which rewrites the time label or hides it once the start time
 * passes. All holders share three parallel lists that record which position each running Timer and
 * TimerTask belongs to. A rebind uses them to stop the old countdown, and removeList uses them to
 * stop every countdown.
 */
package com.brisatix.android.adapter.mallInsideRecyclerViewAdapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.bean.MallBean;
import com.brisatix.android.utils.DateUtils;
import com.brisatix.android.utils.MathUtils;
import com.brisatix.android.view.activity.AuctionDetailActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MallAuctionRecyclerViewAdapter extends RecyclerView.Adapter<MallAuctionRecyclerViewAdapter.ViewHolder> {
    private Context context;
    private List<MallBean.BlocksBean.AuctionsBean> auctions;
    /**
     * Parallel to timerList and timerTaskList: index i in each of the three lists describes the
     * same countdown, so entries are added to and removed from all three together.
     */
    private ArrayList<Integer> positionList = new ArrayList<>();
    private List<Timer> timerList = new ArrayList<>();
    private List<TimerTask> timerTaskList = new ArrayList<>();

    /**
     * The list reference itself is kept, not a copy, so later changes to it show up once the
     * adapter is notified.
     */
    public MallAuctionRecyclerViewAdapter(Context context, List<MallBean.BlocksBean.AuctionsBean> auctions) {
        this.context = context;
        this.auctions = auctions;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_auction, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Statuses other than the three cases below match no branch, so nothing in the holder is
        // set for them.
        switch (auctions.get(position).getStatus()) {
            case "presale":
                holder.tv_goods_brand.setText(auctions.get(position).getBrand());
                holder.tv_goods_name.setText(auctions.get(position).getName());
                holder.tv_price_status.setText("起拍价:");
                holder.tv_goods_price.setText("¥" + MathUtils.getRoundInt(auctions.get(position).getStart_price()));
                // A card gets a countdown only while its start_sale_time is later than now.
                // Otherwise the time area is hidden and no timer is created.
                int time_Now = DateUtils.getTime_Now();
                if (auctions.get(position).getStart_sale_time() > time_Now) {
                    holder.rl_time.setVisibility(View.VISIBLE);
                    // Set before bindView so the holder's Handler accepts ticks tagged with this
                    // position and drops ticks from any other position's timer.
                    holder.position = position;
                    holder.bindView(position, auctions.get(position).getStart_sale_time());
                } else {
                    holder.rl_time.setVisibility(View.GONE);
                }
                RequestOptions options = new RequestOptions().fitCenter();
                Glide.with(context).load(auctions.get(position).getCover_image()).apply(options).into(holder.iv_goods_icon);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is read at click time, so the detail screen opens for the
                        // auction under the card when it is tapped. The auction's id travels in
                        // the "auction_id" extra.
                        MallBean.BlocksBean.AuctionsBean auctionsBean = auctions.get(holder.getLayoutPosition());
                        Intent intent = new Intent(context, AuctionDetailActivity.class);
                        intent.putExtra("auction_id", auctionsBean.getId());
                        context.startActivity(intent);
                    }
                });
                break;
            // Running auctions show the current price in place of the start price, and no
            // countdown is started for them.
            case "starting":
            case "pre_finish":
                holder.tv_goods_brand.setText(auctions.get(position).getBrand());
                holder.tv_goods_name.setText(auctions.get(position).getName());
                holder.tv_price_status.setText("当前价:");
                holder.tv_goods_price.setText("¥" + MathUtils.getRoundInt(auctions.get(position).getCurrent_price()));
                RequestOptions options1 = new RequestOptions().fitCenter();
                Glide.with(context).load(auctions.get(position).getCover_image()).apply(options1).into(holder.iv_goods_icon);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MallBean.BlocksBean.AuctionsBean auctionsBean = auctions.get(holder.getLayoutPosition());
                        Intent intent = new Intent(context, AuctionDetailActivity.class);
                        intent.putExtra("auction_id", auctionsBean.getId());
                        context.startActivity(intent);
                    }
                });
                break;
        }

    }


    @Override
    public int getItemCount() {
        return auctions.size();
    }

    /**
     * Holds one card's views plus the Handler a countdown Timer posts to. position tells that
     * Handler which adapter position the holder currently shows.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_time;
        private TextView tv_goods_brand;
        private TextView tv_goods_name;
        private TextView tv_goods_price;
        private ImageView iv_goods_icon;
        private RelativeLayout rl_time;
        private TextView tv_price_status;
        private Timer mTimer;
        private int position;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_goods_brand = itemView.findViewById(R.id.tv_goods_brand);
            tv_goods_name = itemView.findViewById(R.id.tv_goods_name);
            tv_goods_price = itemView.findViewById(R.id.tv_goods_price);
            tv_price_status = itemView.findViewById(R.id.tv_price_status);
            iv_goods_icon = itemView.findViewById(R.id.iv_goods_icon);
            rl_time = itemView.findViewById(R.id.rl_time);
        }

        /**
         * Built with the no-argument Handler constructor, so messages sent from the Timer thread
         * are handled on the thread that created the holder, where its views can be changed.
         */
        private Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // msg.what carries the position the timer was started for. An arg1 of 400 means
                // obj holds the remaining time, and 401 means the start time has been reached.
                if (position == msg.what) {
                    if (msg.arg1 == 400) {
                        int obj = (int) msg.obj;
                        // A remaining value above 86400 shows an absolute time, rebuilt by adding
                        // it back to now. A value from 60 to 86400 shows a remaining duration,
                        // and one below 60 shows a countdown.
                        if (obj > 86400) {
                            String time_md_hm = DateUtils.getTimeWithMdHm(obj + DateUtils.getTime_Now());
                            tv_time.setText(time_md_hm + "开拍");
                        } else if (obj <= 86400 && obj >= 60) {
                            String change = DateUtils.change(obj);
                            tv_time.setText("剩余" + change + "开拍");
                        } else if (obj < 60) {
                            String change = DateUtils.change1(obj);
                            tv_time.setText("倒计时" + change);
                        }
                    } else if (msg.arg1 == 401) {
                        rl_time.setVisibility(View.GONE);
                    }
                }
            }
        };

        /**
         * Replaces any countdown already registered for this position, then starts a Timer that
         * ticks at once and every 1000 ms after. Each tick computes date minus now. While that is
         * positive the Handler gets a 400 message with the value; at zero or below it gets a 401
         * message and the Timer cancels itself. For example, with date = now + 90, obj is 90 and
         * the 60-to-86400 branch shows the remaining text; at now + 30 the below-60 branch shows
         * the countdown text.
         */
        private void bindView(final int position, final int date) {
            // Cancels the Timer and TimerTask stored for this position and drops that entry from
            // all three lists at the same index.
            for (int i = 0; i < positionList.size(); i++) {
                if (positionList.get(i) == position) {
                    try {
                        timerList.get(i).cancel();
                        timerTaskList.get(i).cancel();
                    }catch (Exception e){

                    }
                    positionList.remove(i);
                    timerTaskList.remove(i);
                    timerList.remove(i);
                }
            }
            final Timer timer = new Timer();
            mTimer = timer;
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    Message message = Message.obtain();
                    message.what = position;
                    message.obj = date - DateUtils.getTime_Now();
                    if (date - DateUtils.getTime_Now() > 0) {
                        message.arg1 = 400;
                        handler.sendMessage(message);
                    } else {
                        message.arg1 = 401;
                        handler.sendMessage(message);
                        // A self-cancelled Timer stays in the lists until this position is rebound
                        // or removeList runs.
                        timer.cancel();
                    }
                }
            };
            positionList.add(position);
            timerList.add(mTimer);
            timerTaskList.add(task);
            mTimer.schedule(task, 0, 1000);
        }
    }

    /**
     * Cancels every Timer and TimerTask started through bindView, then empties the three lists.
     */
    public void removeList() {
        for (int i = 0; i < timerList.size(); i++) {
            try {
                timerList.get(i).cancel();
                timerTaskList.get(i).cancel();
            }catch (Exception e){

            }
        }
        positionList.clear();
        timerList.clear();
        timerTaskList.clear();
    }

    /**
     * The id is just the position, so it changes whenever items shift.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
