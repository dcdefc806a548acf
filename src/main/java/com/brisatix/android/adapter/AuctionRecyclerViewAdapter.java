/*
 * Binds a mixed auction list in which each bean's getPosition value picks the row kind: 4 to 6 are
 * section headers and 1 to 3 are auction rows showing a current, starting or deal price.
 * Starting-price rows whose start time is still ahead run a per-row java.util.Timer that ticks
 * every second and hands the remaining seconds to the row's Handler, which updates the countdown
 * text. The adapter keeps three index-aligned lists of running countdowns so that rebinding a
 * position replaces its timer and removeList stops them all. Tapping an auction row opens
 * AuctionDetailActivity through the fragment.
 */
package com.brisatix.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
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
import com.brisatix.android.bean.AuctionBean;
import com.brisatix.android.utils.DateUtils;
import com.brisatix.android.utils.MathUtils;
import com.brisatix.android.view.activity.AuctionDetailActivity;
import com.brisatix.android.view.fragment.insideFragment.AuctionFragment;
import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AuctionRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    
    private Context context;
    /**
     * Read directly on every call, so getItemCount and binding follow whatever this shared list
     * holds at that moment.
     */
    private List<AuctionBean.AuctionListBean> auction_list;
    private RecyclerView recyclerView;
    private AuctionFragment auctionFragment;
    /**
     * positionList, timerList and timerTaskList are parallel: entry i of each belongs to the same
     * countdown, so they must always be added to and removed from together.
     */
    private ArrayList<Integer> positionList = new ArrayList<>();
    private List<Timer> timerList = new ArrayList<>();
    private List<TimerTask> timerTaskList = new ArrayList<>();

    public AuctionRecyclerViewAdapter(AuctionFragment auctionFragment, Context context, List<AuctionBean.AuctionListBean> auction_list, RecyclerView recyclerView) {
        this.auctionFragment = auctionFragment;
        this.context = context;
        this.auction_list = auction_list;
        this.recyclerView = recyclerView;
    }

    /**
     * Cancels every tracked timer and its task, then empties all three lists so no countdown keeps
     * posting to a row.
     */
    public void removeList(){
        for (int i = 0; i < timerList.size(); i++) {
            timerList.get(i).cancel();
            timerTaskList.get(i).cancel();
        }
        positionList.clear();
        timerList.clear();
        timerTaskList.clear();
    }

    @Override
    public int getItemViewType(int position){
        // The bean's getPosition value doubles as the view type; onCreateViewHolder and
        // onBindViewHolder switch on the same value, which keeps each holder cast matching the
        // layout built for it.
        return auction_list.get(position).getPosition();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the adapter position, so it changes whenever rows shift.
        return position;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Types 1 to 3 share the auction row layout and types 4 to 6 share the header layout.
        switch (viewType) {
            case 1:
            case 2:
            case 3:
                View view1 = LayoutInflater.from(context).inflate(R.layout.item_recycler_auction, parent, false);
                return new ViewHolder(view1);
            case 4:
            case 5:
            case 6:
                View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_auction_top, parent, false);
                return new ViewHolderTop(view);
        }
        // Any other type also gets an auction row; binding such a row matches no case below, so
        // only its margins are set.
        View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_auction, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Each case casts to the holder class that onCreateViewHolder made for the same value.
        switch (auction_list.get(position).getPosition()) {
            case 1:
                ViewHolder viewHolder1 = (ViewHolder)holder;
                viewHolder1.tv_goods_brand.setText(auction_list.get(position).getBrand());
                viewHolder1.tv_goods_name.setText(auction_list.get(position).getName());
                viewHolder1.tv_price_status.setText("当前价:");
                viewHolder1.tv_goods_price.setText("¥" + MathUtils.getRoundInt(auction_list.get(position).getCurrent_price()));
                Glide.with(context).load(auction_list.get(position).getCover_image()).into(viewHolder1.iv_goods_icon);
                holder.itemView .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read when the tap happens rather than captured at bind
                        // time, so a row that has moved since binding still opens its current
                        // auction.
                        AuctionBean.AuctionListBean auctionListBean = auction_list.get(holder.getAdapterPosition());
                        Intent intent = new Intent(context, AuctionDetailActivity.class);
                        intent.putExtra("auction_id", auctionListBean.getId());
                        auctionFragment.startActivity(intent);
                    }
                });
                break;
            case 4:
                ViewHolderTop viewHolder = (ViewHolderTop)holder;
                viewHolder.tv_top.setText("正在热拍");
                break;

            case 2:
                ViewHolder viewHolder2 = (ViewHolder)holder;
                viewHolder2.tv_goods_brand.setText(auction_list.get(position).getBrand());
                viewHolder2.tv_goods_name.setText(auction_list.get(position).getName());
                viewHolder2.tv_price_status.setText("起拍价:");
                viewHolder2.tv_goods_price.setText("¥" + MathUtils.getRoundInt(auction_list.get(position).getStart_price()));
                // The start time and now are compared in the same unit the countdown uses, where
                // 86400 marks one day, so they are seconds.
                int time = DateUtils.getTime_Now();
                if(auction_list.get(position).getStart_sale_time() > time){
                    viewHolder2.rl_time.setVisibility(View.VISIBLE);
                    // The holder's position must be set before bindView so the Handler's filter
                    // accepts this timer's messages.
                    viewHolder2.position = position;
                    viewHolder2.bindView(position, auction_list.get(position).getStart_sale_time());
                } else {
                    // Rows whose start time has passed hide the countdown area, which a recycled
                    // holder may still be showing.
                    viewHolder2.rl_time.setVisibility(View.GONE);
                }
                Glide.with(context).load(auction_list.get(position).getCover_image()).into(viewHolder2.iv_goods_icon);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AuctionBean.AuctionListBean auctionListBean = auction_list.get(holder.getAdapterPosition());
                        Intent intent = new Intent(context, AuctionDetailActivity.class);
                        intent.putExtra("auction_id", auctionListBean.getId());
                        auctionFragment.startActivity(intent);
                    }
                });
                break;
            case 5:
                ViewHolderTop viewHolderTop = (ViewHolderTop)holder;
                viewHolderTop.tv_top.setText("即将开拍");
                break;
            case 3:
                ViewHolder viewHolder3 = (ViewHolder)holder;
                viewHolder3.tv_goods_brand.setText(auction_list.get(position).getBrand());
                viewHolder3.tv_goods_name.setText(auction_list.get(position).getName());
                viewHolder3.tv_price_status.setText("成交价:");
                viewHolder3.tv_goods_price.setText("¥" + MathUtils.getRoundInt(auction_list.get(position).getDeal_price()));
                Glide.with(context).load(auction_list.get(position).getCover_image()).into(viewHolder3.iv_goods_icon);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AuctionBean.AuctionListBean auctionListBean = auction_list.get(holder.getAdapterPosition());
                        Intent intent = new Intent(context, AuctionDetailActivity.class);
                        intent.putExtra("auction_id", auctionListBean.getId());
                        auctionFragment.startActivity(intent);
                    }
                });
                break;
            case 6:
                ViewHolderTop viewHolderTop1 = (ViewHolderTop)holder;
                viewHolderTop1.tv_top.setText("过往竞拍");
                break;
        }
        // The last row gets a 70 dp bottom margin; every other row is reset to zero because
        // holders are recycled and one that was last may later show a middle row.
        if(position == auction_list.size() - 1){
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0,0,0, DensityUtil.dp2px(70));
            // The new params keep the width the row already had; height becomes wrap_content.
            layoutParams.width = params.width;
            holder.itemView.setLayoutParams(layoutParams);
        } else {
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0,0,0, DensityUtil.dp2px(0));
            layoutParams.width = params.width;
            holder.itemView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public int getItemCount() {
        return auction_list.size();
    }

    /**
     * Holder for auction rows; for starting-price rows it also owns the countdown Handler and
     * starts the timer.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_time, tv_goods_brand, tv_goods_name, tv_goods_price, tv_price_status;
        private ImageView iv_goods_icon;
        private RelativeLayout rl_time;
        /**
         * The adapter position whose countdown this holder currently shows; ticks tagged with any
         * other position are ignored.
         */
        private int position;
        private Timer mTimer;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_goods_brand = (TextView) itemView.findViewById(R.id.tv_goods_brand);
            tv_goods_name = (TextView) itemView.findViewById(R.id.tv_goods_name);
            tv_goods_price = (TextView) itemView.findViewById(R.id.tv_goods_price);
            tv_price_status = (TextView) itemView.findViewById(R.id.tv_price_status);
            iv_goods_icon = (ImageView) itemView.findViewById(R.id.iv_goods_icon);
            rl_time = (RelativeLayout) itemView.findViewById(R.id.rl_time);
        }

        // arg1 400: countdown tick with seconds left in obj, 401: countdown finished
        private Handler handler = new Handler() {
            // Runs on the thread whose Looper the Handler was built with, here the one that
            // created the holder, so view updates happen on that thread rather than on the
            // timer's.
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // After recycling, an old timer for another position may still be posting, and
                // this check drops its ticks.
                if (position != msg.what)
                    return;
                if (msg.arg1 == 400) {
                    int message = (int) msg.obj;
                    // Over a day left, for example 90000 s, the absolute start time is shown by
                    // adding the seconds back to now; from 60 s to a day, such as 3600, a
                    // remaining-time text is shown; under 60, such as 45, a short countdown is
                    // shown.
                    if (message > 86400) {
                        String s = DateUtils.getTimeWithMdHm(message + DateUtils.getTime_Now());
                        tv_time.setText(s + "开拍");
                    } else if(message <= 86400 && message >= 60) {
                        String change = DateUtils.change(message);
                        tv_time.setText("剩余" + change + "开拍");
                    } else if(message < 60) {
                        String change1 = DateUtils.change1(message);
                        tv_time.setText("倒计时" + change1);
                    }
                } else if (msg.arg1 == 401) {
                    // The countdown has reached zero, so the whole time area is hidden.
                    rl_time.setVisibility(View.GONE);
                    return;
                }
            }
        };

        /**
         * Starts a once-a-second countdown to date for the given position after stopping any
         * earlier countdown recorded for it.
         */
        private void bindView(final int position , final int date) {
            // Cancels and drops every tracked timer for this position so only the new one posts
            // updates; exceptions from cancel are ignored.
            for (int i = 0; i < positionList.size(); i++) {
                if (positionList.get(i) == position){
                    try {
                        timerList.get(i).cancel();
                        timerTaskList.get(i).cancel();
                    } catch (Exception e) {
                    }
                    positionList.remove(i);
                    timerTaskList.remove(i);
                    timerList.remove(i);
                }
            }
            mTimer = new Timer();
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's background thread, so it only builds a message and
                    // leaves the view work to the Handler.
                    Message message = Message.obtain();
                    message.what = position;
                    // obj carries the remaining seconds as an Integer, and what carries the
                    // position the Handler filters on.
                    message.obj = date - DateUtils.getTime_Now();
                    if (date - DateUtils.getTime_Now() > 0) {
                        message.arg1 = 400;
                        handler.sendMessage(message);
                    } else {
                        message.arg1 = 401;
                        handler.sendMessage(message);
                        // Stops this task after the finish message so no further ticks follow.
                        cancel();
                    }
                }
            };
            // Recorded at the same index in all three lists so removeList and later rebinding can
            // find and cancel it.
            positionList.add(position);
            timerList.add(mTimer);
            timerTaskList.add(timerTask);
            // No initial delay, so the first tick renders at once, then one tick every 1000 ms.
            mTimer.schedule(timerTask, 0, 1000);
        }

    }

    /**
     * Header row holder with a single title text set per header type.
     */
    private class ViewHolderTop extends RecyclerView.ViewHolder {
        private TextView tv_top;

        private ViewHolderTop(View itemView) {
            super(itemView);
            tv_top = (TextView) itemView.findViewById(R.id.tv_top);
        }
    }
}
