/*
 * Binds a list of timestamp groups of auction products into rows, each showing the group's month,
 * day and time, a nested horizontal grid of its products, and a live countdown label. Each bind
 * starts a java.util.Timer that ticks once a second on its own thread and posts a Message to the
 * row's Handler, which rewrites the label on the thread that built the holder. Three parallel
 * lists, guarded by locking on positionList, record each running timer with its position key, so a
 * rebind, an expiry or removeList can cancel it. Tapping a row opens AuctionSubdivisionActivity
 * filtered by that group's timestamp.
 */
package com.brisatix.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.adapter.auctionInsideRecyclerViewAdapter.AuctionHorizontalRecyclerViewAdapter;
import com.brisatix.android.bean.AuctionFilterListBean;
import com.brisatix.android.utils.DateUtils;
import com.brisatix.android.view.activity.AuctionSubdivisionActivity;
import com.scwang.smartrefresh.layout.util.SmartUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AuctionFilterListRecyclerViewAdapter extends RecyclerView.Adapter<AuctionFilterListRecyclerViewAdapter.ViewHolder> {

    private Context context;
    private List<AuctionFilterListBean.GroupAuctionProductsBean> auction_products;
    /**
     * Chooses the label wording: true says the auction ends at the time and shows a pending-delay
     * text at expiry; false says it starts and hides the label at expiry.
     */
    private boolean isNowHot;

    public AuctionFilterListRecyclerViewAdapter(Context context, List<AuctionFilterListBean.GroupAuctionProductsBean> auction_products,boolean isNowHot) {
        this.context = context;
        this.auction_products = auction_products;
        this.isNowHot=isNowHot;
    }

    //取消并清空所有倒计时定时器
    public void removeList() {

        // Takes the same lock as bindView and the expiring tasks, so the three lists stay
        // index-aligned while they are emptied. Exceptions from cancel are swallowed so that one
        // entry cannot stop the rest from being cancelled.
        synchronized (positionList) {
        for (int i = 0; i < timerList.size(); i++) {
            try {
                timerList.get(i).cancel();
                timerTaskList.get(i).cancel();
            } catch (Exception e) {

            }

        }
        positionList.clear();
        timerList.clear();
        timerTaskList.clear();
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_auction_filter_list, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        holder.tv_month.setText(DateUtils.getTimeWithMonthEng(auction_products.get(position).getTimestamp()));
        holder.tv_day.setText(DateUtils.getTimeWithDay(auction_products.get(position).getTimestamp()));
        holder.tv_time.setText(DateUtils.getTime(auction_products.get(position).getTimestamp()));


        // This local shadows the field, so code below that needs the group list writes
        // this.auction_products.
        List<AuctionFilterListBean.GroupAuctionProductsBean.AuctionProductsBean> auction_products = this.auction_products.get(position).getAuction_products();

        // Built before the null check, so a group whose product list is null still gets this
        // adapter but no new layout manager in this bind.
        AuctionHorizontalRecyclerViewAdapter adapter = new AuctionHorizontalRecyclerViewAdapter(context, auction_products);

        if (auction_products != null) {

            // Two or more products fill a two-row horizontal grid; one or zero products use a
            // single row.
            if (auction_products.size() > 1) {

                if (auction_products.size() == 8) {

                    // A group of exactly 8 gets one empty placeholder appended to a copy, making 9.
                    // The bean's own list keeps 8, so every bind of the same group takes this
                    // branch.
                    auction_products = new ArrayList<>(auction_products);
                    auction_products.add(new AuctionFilterListBean.GroupAuctionProductsBean.AuctionProductsBean());

                    adapter = new AuctionHorizontalRecyclerViewAdapter(context, auction_products);


                    //类型为2的item占两格
                    holder.recyclerView.setHasFixedSize(true);

                    // With HORIZONTAL orientation the span count is the number of rows, so an item
                    // with span size 2 fills a whole column.
                    GridLayoutManager manager = new GridLayoutManager(context, 2, GridLayoutManager.HORIZONTAL, false);

                    manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int itemPosition) {
                            // Reads the view type through whatever adapter the RecyclerView holds
                            // at layout time, which is the one set further down, after this
                            // manager.
                            return holder.recyclerView.getAdapter().getItemViewType(itemPosition) == 2 ? 2 : 1;
                        }
                    });
                    holder.recyclerView.setLayoutManager(manager);

                } else {

                    holder.recyclerView.setLayoutManager(new GridLayoutManager(context, 2, GridLayoutManager.HORIZONTAL, false));
                }
            } else {

                holder.recyclerView.setLayoutManager(new GridLayoutManager(context, 1, GridLayoutManager.HORIZONTAL, false));
            }
        }


        holder.recyclerView.setAdapter(adapter);


        // Reset on every bind because the expiry path below can set GONE, and the holder may be
        // reused for a row that is still counting.
        holder.tv_count_down.setVisibility(View.VISIBLE);

        //此处是保存适配器中的每一个item的position。
        holder.position = String.valueOf(position);

        // The position string is the key that ties the timer, its list entries and its messages to
        // this row.
        holder.bindView(String.valueOf(position), this.auction_products.get(position).getTimestamp());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(context, AuctionSubdivisionActivity.class);

                // Looks the group up by getAdapterPosition at click time rather than by the bound
                // position, which may be stale after inserts or removals. An empty group makes the
                // tap do nothing.
                if (AuctionFilterListRecyclerViewAdapter.this.auction_products.get(holder.getAdapterPosition()).getAuction_products().size() > 0) {

                    // The timestamp is passed as a string by concatenating it with an empty
                    // string.
                    intent.putExtra("filter_data", AuctionFilterListRecyclerViewAdapter.this.auction_products.get(holder.getAdapterPosition()).getTimestamp() + "");
                    // The first product's status alone decides the mode: presale titles the page
                    // with the start time; any other status uses filter_action starting and the
                    // end time.
                    if (AuctionFilterListRecyclerViewAdapter.this.auction_products.get(holder.getAdapterPosition()).getAuction_products().get(0).getStatus().equals("presale")) {

                        intent.putExtra("title", DateUtils.auctionSubdivisionTime(AuctionFilterListRecyclerViewAdapter.this.auction_products.get(holder.getAdapterPosition()).getTimestamp() + "")+ "开始竞拍");

                        intent.putExtra("filter_action", "presale");
                    } else {
                        intent.putExtra("filter_action", "starting");
                        intent.putExtra("title", DateUtils.auctionSubdivisionTime(AuctionFilterListRecyclerViewAdapter.this.auction_products.get(holder.getAdapterPosition()).getTimestamp() + "")+ "结束竞拍");
                    }

                    context.startActivity(intent);
                }
            }
        });

        // Both branches set params because recycled holders keep the previous row's margins; only
        // the last row gets 70dp of bottom space.
        if (position == this.auction_products.size() - 1) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, SmartUtil.dp2px(70));
            holder.itemView.setLayoutParams(params);
        } else {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, 0);
            holder.itemView.setLayoutParams(params);
        }

    }

    /**
     * Parallel lists: index i in each refers to the same running timer, its task and the position
     * key it reports. Every change to them locks positionList.
     */
    private List<String> positionList = new ArrayList<>();
    private List<Timer> timerList = new ArrayList<>();
    private List<TimerTask> timerTaskList = new ArrayList<>();

    @Override
    public int getItemCount() {
        return auction_products.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {


        private TextView tv_day;
        private TextView tv_month;
        private TextView tv_time;
        private TextView tv_count_down;
        private RecyclerView recyclerView;
        private String position;
        private Timer mTimer;
        private TimerTask timerTask;
        /**
         * Created with no Looper argument, so it binds to the thread that constructs the holder,
         * the one onCreateViewHolder runs on. The timer thread reaches the views only through it.
         */
        private Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // Drops messages whose key no longer matches this holder, such as ticks that a
                // timer from an earlier binding queued before it was cancelled.
                if (position.equals(msg.obj.toString())) {

                    // 400 means time remains, with arg2 seconds left; 401 means the target time
                    // has passed. For example, arg2 = 3600 takes the middle branch and 59 takes
                    // the last.
                    if (msg.arg1 == 400) {

                        int sCeconds = msg.arg2;

                        // Over one day shows the absolute time, e.g. 90000 remaining shows now
                        // plus 90000. From 60 to 86400 shows a remaining span, and under 60 a
                        // countdown.
                        if (sCeconds > 3600 * 24) {
                            String time = DateUtils.getTimeWithMdHmAndSpace(sCeconds + DateUtils.getTime_Now());

                            if(AuctionFilterListRecyclerViewAdapter.this.isNowHot){

                                tv_count_down.setText(time+"结束竞拍");
                            }else {

                                tv_count_down.setText(time+"开始竞拍");
                            }
                        } else if (sCeconds <= 3600 * 24 && sCeconds >= 60) {
                            String format = DateUtils.changeSpace(sCeconds);

                            if(AuctionFilterListRecyclerViewAdapter.this.isNowHot){

                                tv_count_down.setText("剩余" + format+"结束竞拍");
                            }else {

                                tv_count_down.setText("剩余" + format+"开始竞拍");
                            }
                        } else if (sCeconds < 60) {
                            String format = DateUtils.change1(sCeconds);

                            if(AuctionFilterListRecyclerViewAdapter.this.isNowHot){

                                tv_count_down.setText("倒计时" + format+"结束竞拍");
                            }else {

                                tv_count_down.setText("倒计时" + format+"开始竞拍");
                            }
                        }
                    } else if (msg.arg1 == 401) {

                        // At expiry, the ending mode shows a pending-delay text, while the
                        // starting mode hides the label until a later bind makes it visible again.
                        if(AuctionFilterListRecyclerViewAdapter.this.isNowHot){

                            tv_count_down.setText("延时确认中");
                        }else {

                            tv_count_down.setVisibility(View.GONE);
                        }
                    }

                }


            }
        };


        public ViewHolder(View view) {
            super(view);

            tv_day = (TextView) view.findViewById(R.id.tv_day);
            tv_month = (TextView) view.findViewById(R.id.tv_month);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_count_down = (TextView) view.findViewById(R.id.tv_count_down);
            recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        }


        /**
         * Replaces whatever timer this holder ran before with a fresh one for the given key and
         * target time in seconds. All list edits happen under the shared lock, and the timer is
         * started after the lock is released.
         */
        private void bindView(final String position, final int date) {


            synchronized (positionList) {
            // Stops and drops this holder's timer from its previous binding.
            if (mTimer != null) {
                // Looked up by identity because indices shift as other rows add and remove
                // entries; -1 means the entry was already removed by expiry or by another bind.
                int index = timerList.indexOf(mTimer);
                if (index >= 0) {
                    positionList.remove(index);
                    timerList.remove(index);
                    timerTaskList.remove(index);
                }
                mTimer.cancel();
                timerTask.cancel();
            }

            // Also cancels entries that another holder left under the same key, so one timer per
            // position keeps running.
            for (int i = 0; i < positionList.size(); i++) {

                if (positionList.get(i).equals(position)) {

                    try {

                        timerList.get(i).cancel();
                        timerTaskList.get(i).cancel();
                    } catch (Exception e) {

                    }

                    positionList.remove(positionList.get(i));
                    timerTaskList.remove(i);
                    timerList.remove(i);

                }
            }

            // Each java.util.Timer owns one background thread, so every bound row runs its own
            // thread until the timer is cancelled.
            final Timer timer = new Timer();
            mTimer = timer;
            timerTask = new TimerTask() {

                @Override
                public void run() {


                    Message msg = Message.obtain();
                    msg.obj = position;
                    // Remaining seconds: for example, a date of 1000 and a now of 940 give 60,
                    // which is sent as code 400 and shown as a remaining span.
                    msg.arg2 = date - DateUtils.getTime_Now();

                    //时间未到
                    if (date - DateUtils.getTime_Now() > 0) {

                        msg.arg1 = 400;
                        handler.sendMessage(msg);
                    } else {
                        //表示时间到了

                        msg.arg1 = 401;
                        handler.sendMessage(msg);
                        // Found by this task's own timer because other rows may have shifted the
                        // indices since it was added.
                        synchronized (positionList) {
                            int index = timerList.indexOf(timer);
                            if (index >= 0) {
                                positionList.remove(index);
                                timerList.remove(index);
                                timerTaskList.remove(index);
                            }
                        }


                        //清除已经执行完的定时器中的任务,还有定时器本身
                        try {

                            // A task may cancel its own Timer from run; the current run is then
                            // the last one that timer executes.
                            timer.cancel();
                            this.cancel();
                        } catch (Exception e) {

                        }
                    }

                }
            };
            //只有当一个item按照这种创建方式进行创建的时候，那么便进入到List列表中进行保存，然后使用一一对应的方式进行取消。
            positionList.add(position);
            timerList.add(mTimer);
            timerTaskList.add(timerTask);
            }
            // A delay of 0 fills the label at once instead of a second later; after that, ticks
            // follow at a fixed one-second delay.
            mTimer.schedule(timerTask, 0, 1000);
        }

    }


}
