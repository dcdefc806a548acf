/*
 * Fills rows with auction orders: cover image, order time, prices, a status label and, for an
 * auction the logged-in user won but has not yet paid, a payment countdown that ticks each second.
 * onBindViewHolder picks texts and visibility from the order's status, winner and payment status.
 * For a wait_pay row it calls ViewHolder.bindView, which starts a java.util.Timer that posts the
 * remaining time to the holder's Handler. The adapter keeps three parallel lists of positions,
 * timers and tasks, guarded by the adapter's own lock, so removeTimerList can stop every running
 * countdown at once. Tapping a row opens the detail screen, and tapping the payment area opens the
 * confirm screen.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.bean.OrderBean;
import com.brisatix.android.utils.DateUtils;
import com.brisatix.android.utils.MathUtils;
import com.brisatix.android.utils.SPCacheUtils;
import com.brisatix.android.view.activity.AuctionOrderConfirmOrderActivity;
import com.brisatix.android.view.activity.AuctionOrderDetailActivity;
import com.bumptech.glide.Glide;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

public class AuctionOrderRecyclerViewAdapter extends RecyclerView.Adapter<AuctionOrderRecyclerViewAdapter.ViewHolder> {

    private Context context;
    private List<OrderBean.AuctionProductsBean> auction_products;
    /**
     * timerList, timerTaskList and positionList are parallel: index i in each describes the same
     * countdown. Every add or remove must change all three at the same index while holding the
     * adapter's lock, or the lists drift apart.
     */
    private List<Timer> timerList = new ArrayList<>();
    private List<TimerTask> timerTaskList = new ArrayList<>();
    private ArrayList<Integer> positionList = new ArrayList<>();
    /**
     * Read once in the constructor and turned into an absolute deadline as remainder_payment_time
     * + now_time. For example, with now_time 1000 and a remainder of 300 the deadline is 1300, so
     * a tick at time 1100 reports 200.
     */
    private int now_time;

    public AuctionOrderRecyclerViewAdapter(Context context, List<OrderBean.AuctionProductsBean> auction_products) {
        this.context = context;
        this.auction_products = auction_products;
        now_time = DateUtils.getTime_Now();
    }

    /*
     * 创建我们自定义的ViewHolder，载入view的视图并传递给我们自定义的ViewHolder
     * */
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With a null parent the item root's layout_ attributes are not resolved against the
        // RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_auction_order, null);
        return new ViewHolder(view);
    }

    /**
     * Uses the same lock as bindView and the tick's self-removal. Each cancel is wrapped so that
     * one exception does not stop the remaining timers. Holders keep their mTimer reference, so
     * their next bindView cancels it again, which Timer.cancel tolerates.
     */
    public synchronized void removeTimerList() {
        for (int i = 0; i < timerList.size(); i++) {
            try {
                timerList.get(i).cancel();
                timerTaskList.get(i).cancel();
            } catch (Exception e) {

            }
        }
        timerList.clear();
        timerTaskList.clear();
        positionList.clear();
    }

    /**
     * Every view is rewritten on each bind because holders are recycled. statusText gathers the
     * label that is handed to the detail screen.
     */
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {

        Glide.with(context).load(auction_products.get(position).getProduct_cover_image()).into(holder.iv_goods_image);
        holder.tv_order_time.setText(DateUtils.getDateFromInt(auction_products.get(position).getCreated_at()));

        // A reused holder's countdown belongs to the row it showed before: its ticks no longer
        // match, and only a wait_pay row below starts one again.
        holder.position = -1;
        holder.tv_time_clock.setText("");

        // This stays empty for the default branch and for a won "finish" order whose
        // payment_status is neither wait_pay nor paid, so the detail screen then receives "".
        String statusText = "";

        switch (auction_products.get(position).getStatus()) {
            case "presale":
                holder.tv_order_status.setText("即将开拍");
                holder.tv_auction_now_price.setText("起拍价: ¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(auction_products.get(position).getStart_price())));
                holder.tv_auction_user_price.setText("");
                holder.tv_bottom_status.setText("剩余");
                holder.tv_bottom_status_right.setText("开始拍卖");
                holder.ll_bottom.setVisibility(View.VISIBLE);
                // INVISIBLE keeps the payment area's space, while the other branches collapse it
                // with GONE.
                holder.ll_read_logistics.setVisibility(View.INVISIBLE);

                statusText = "即将开拍";
                break;
            case "starting":
                holder.tv_order_status.setText("拍卖进行中");
                holder.tv_auction_now_price.setText("当前价: ¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(auction_products.get(position).getCurrent_price())));
                holder.tv_auction_user_price.setText("我的出价: ¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(auction_products.get(position).getMy_bid())));
                holder.tv_bottom_status.setText("剩余");
                holder.tv_bottom_status_right.setText("结束拍卖");
                holder.ll_read_logistics.setVisibility(View.GONE);
                holder.ll_bottom.setVisibility(View.VISIBLE);

                statusText = "拍卖进行中";
                break;
            case "pre_finish":
                holder.tv_order_status.setText("拍卖延时确认中");
                holder.tv_auction_now_price.setText("当前价: ¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(auction_products.get(position).getCurrent_price())));
                holder.tv_auction_user_price.setText("我的出价: ¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(auction_products.get(position).getMy_bid())));
                holder.ll_read_logistics.setVisibility(View.GONE);
                holder.ll_bottom.setVisibility(View.GONE);

                statusText = "拍卖延时确认中";
                break;
            case "finish":
                // A null winner_id means no one won, so the user's bid is shown as lost.
                if (auction_products.get(position).getWinner_id() == null) {
                    holder.ll_bottom.setVisibility(View.GONE);
                    holder.ll_read_logistics.setVisibility(View.GONE);
                    holder.tv_order_status.setText("竞拍失败");
                    holder.tv_auction_now_price.setText("成交价: ¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(auction_products.get(position).getDeal_price())));
                    holder.tv_auction_user_price.setText("我的出价: ¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(auction_products.get(position).getMy_bid())));

                    statusText = "竞拍失败";
                }else {
                    // Compares the winner with the logged-in user's id. requireNonNull throws
                    // NullPointerException if no login token is cached.
                    if (auction_products.get(position).getWinner_id().equals(Objects.requireNonNull(SPCacheUtils.getLoginToken(context)).getId())) {

                        switch (auction_products.get(position).getPayment_status()) {
                            case "wait_pay":
                                // A positive remainder starts the countdown, while zero or a
                                // negative value is shown as overdue.
                                if (auction_products.get(position).getRemainder_payment_time() > 0) {
                                    holder.tv_order_status.setText("竞拍成功-待支付");
                                    holder.tv_auction_now_price.setText("成交价: ¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(auction_products.get(position).getDeal_price())));
                                    holder.tv_auction_user_price.setText("");
                                    // Set to the same value the timer puts in Message.what, so the
                                    // handler shows only ticks from this binding.
                                    holder.position = position;
                                    holder.tv_bottom_status.setText("剩余支付时间: ");

                                    holder.ll_bottom.setVisibility(View.VISIBLE);
                                    // The deadline is built from now_time, which is captured when
                                    // the adapter is created, not when the row is bound.
                                    holder.bindView(position, auction_products.get(position).getRemainder_payment_time() + now_time);
                                    holder.ll_read_logistics.setVisibility(View.VISIBLE);
                                    holder.ll_read_logistics.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(context, AuctionOrderConfirmOrderActivity.class);
                                            // getAdapterPosition() is read at click time, so the
                                            // row's current index is used even after items shift.
                                            intent.putExtra("auction_id", auction_products.get(holder.getAdapterPosition()).getId());
                                            intent.putExtra("product_cover_image", auction_products.get(holder.getAdapterPosition()).getProduct_cover_image());
                                            intent.putExtra("product_brand", auction_products.get(holder.getAdapterPosition()).getProduct_brand());
                                            intent.putExtra("product_name", auction_products.get(holder.getAdapterPosition()).getProduct_name());
                                            // The amount sent to the confirm screen is the deal
                                            // price.
                                            intent.putExtra("product_amount", auction_products.get(holder.getAdapterPosition()).getDeal_price());
                                            // The size may be absent, as in the row's size label below.
                                            OrderBean.AuctionProductsBean.ProductSizeBean size = auction_products.get(holder.getAdapterPosition()).getProduct_size();
                                            intent.putExtra("product_size", size == null ? "" : size.getValue());
                                            intent.putExtra("product_quantity", auction_products.get(holder.getAdapterPosition()).getProduct_quantity());
                                            context.startActivity(intent);
                                        }
                                    });

                                    statusText = "竞拍成功-待支付";
                                } else {
                                    holder.ll_read_logistics.setVisibility(View.GONE);
                                    holder.ll_bottom.setVisibility(View.GONE);
                                    holder.tv_order_status.setText("竞拍失败-逾期支付");
                                    holder.tv_auction_now_price.setText("成交价: ¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(auction_products.get(position).getDeal_price())));
                                    holder.tv_auction_user_price.setText("我的出价: ¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(auction_products.get(position).getMy_bid())));

                                    statusText = "竞拍失败-逾期支付";
                                }
                                break;
                            case "paid":
                                holder.ll_read_logistics.setVisibility(View.GONE);
                                holder.ll_bottom.setVisibility(View.GONE);
                                holder.tv_order_status.setText("竞拍成功-已支付");
                                holder.tv_auction_now_price.setText("成交价: ¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(auction_products.get(position).getDeal_price())));
                                holder.tv_auction_user_price.setText("我的出价: ¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(auction_products.get(position).getMy_bid())));

                                statusText = "竞拍成功-已支付";
                                break;
                        }
                    } else {
                        holder.ll_bottom.setVisibility(View.GONE);
                        holder.ll_read_logistics.setVisibility(View.GONE);
                        holder.tv_order_status.setText("竞拍失败");
                        holder.tv_auction_now_price.setText("成交价: ¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(auction_products.get(position).getDeal_price())));
                        holder.tv_auction_user_price.setText("我的出价: ¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(auction_products.get(position).getMy_bid())));

                        statusText = "竞拍失败";
                    }
                }
                break;
            // Any other status gets the "拍卖结束" label. Prices and the payment area are not reset
            // here.
            default:
                holder.ll_bottom.setVisibility(View.GONE);
                holder.tv_order_status.setText("拍卖结束");
                break;
        }

        holder.tv_goods_brand.setText(auction_products.get(position).getProduct_brand());
        holder.tv_goods_name.setText(auction_products.get(position).getProduct_name());
        if (auction_products.get(position).getProduct_size() != null) {
            holder.tv_goods_size.setText("尺码: " + auction_products.get(position).getProduct_size().getValue());
        } else {
            holder.tv_goods_size.setText("尺码: ");
        }
        holder.tv_goods_number.setText("数量: " + auction_products.get(position).getProduct_quantity());

        // Copied into a local that is never reassigned so the anonymous listener can capture it.
        String finalStatus = statusText;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AuctionOrderDetailActivity.class);
                intent.putExtra("auction_order_status", finalStatus);
                // The cast requires AuctionProductsBean to implement Serializable, or it throws
                // ClassCastException when tapped.
                intent.putExtra("auctionProductsBean", (Serializable) auction_products.get(holder.getAdapterPosition()));
                intent.putExtra("auction_id", auction_products.get(holder.getAdapterPosition()).getId());
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return auction_products.size();
    }

    /**
     * Holds the row's views and at most one active countdown, stored in mTimer and timerTask.
     * position names the row whose ticks it displays.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_goods_image;
        private TextView tv_order_time, tv_order_status, tv_goods_brand, tv_goods_name, tv_goods_size, tv_bottom_status_right,
                tv_goods_number, tv_auction_now_price, tv_auction_user_price, tv_bottom_status, tv_time_clock;
        private LinearLayout ll_read_logistics, ll_bottom;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_goods_image = itemView.findViewById(R.id.iv_goods_image);
            tv_order_time = itemView.findViewById(R.id.tv_order_time);
            tv_order_status = itemView.findViewById(R.id.tv_order_status);
            tv_goods_brand = itemView.findViewById(R.id.tv_goods_brand);
            tv_goods_name = itemView.findViewById(R.id.tv_goods_name);
            tv_goods_size = itemView.findViewById(R.id.tv_goods_size);
            tv_bottom_status_right = itemView.findViewById(R.id.tv_bottom_status_right);
            tv_goods_number = itemView.findViewById(R.id.tv_goods_number);
            tv_auction_now_price = itemView.findViewById(R.id.tv_auction_now_price);
            tv_auction_user_price = itemView.findViewById(R.id.tv_auction_user_price);
            tv_bottom_status = itemView.findViewById(R.id.tv_bottom_status);
            tv_time_clock = itemView.findViewById(R.id.tv_time_clock);
            ll_read_logistics = itemView.findViewById(R.id.ll_read_logistics);
            ll_bottom = itemView.findViewById(R.id.ll_bottom);
        }

        private Timer mTimer;
        private TimerTask timerTask;
        /**
         * The value -1 makes the handler ignore every tick, because Message.what always carries a
         * row index of zero or more.
         */
        private int position;

        /**
         * Under the lock, this first cancels the holder's previous timer and drops its entries. It
         * then cancels any registered timer for the same row index, for example one started
         * earlier by another holder. Only then does it start a new timer that ticks immediately
         * and every 1000 ms. With a deadline of 1300, a tick at 1299 sends 1 with arg1 400, and a
         * tick at 1300 sends 0 with arg1 401 and stops the timer.
         */
        private void bindView(int CountTime_position, int date) {

            synchronized (AuctionOrderRecyclerViewAdapter.this) {
                // A reused holder first stops the countdown of the row it showed before.
                if (mTimer != null) {
                    mTimer.cancel();
                    timerTask.cancel();
                    int old = timerList.indexOf(mTimer);
                    if (old >= 0) {
                        positionList.remove(old);
                        timerList.remove(old);
                        timerTaskList.remove(old);
                    }
                }
                // A matching timer may belong to another holder. That holder's mTimer still points
                // at it and simply cancels it again on its next bind.
                for (int i = 0; i < positionList.size(); i++) {
                    if (positionList.get(i)==CountTime_position) {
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
            }

            // Kept in a final local so the task can look up its own entry with indexOf(timer).
            final Timer timer = new Timer();
            mTimer = timer;
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    Message message = Message.obtain();
                    message.what = CountTime_position;
                    // obj is the remaining amount in DateUtils.getTime_Now() units, boxed as an
                    // Integer. arg1 is 400 while time remains and 401 once the deadline is
                    // reached. The handler reads only what and obj.
                    message.obj = date - DateUtils.getTime_Now();
                    if (date - DateUtils.getTime_Now()> 0) {
                        message.arg1 = 400;
                        handler.sendMessage(message);
                    } else {
                        message.arg1 = 401;
                        handler.sendMessage(message);
                        // The finished countdown unregisters its own entries from the Timer
                        // thread before cancelling.
                        synchronized (AuctionOrderRecyclerViewAdapter.this) {
                            // The entry may already be gone if removeTimerList or another bind
                            // removed it, hence the index check.
                            int index = timerList.indexOf(timer);
                            if (index >= 0) {
                                positionList.remove(index);
                                timerList.remove(index);
                                timerTaskList.remove(index);
                            }
                        }

                        try {
                            // Cancelling a Timer from inside its own task is allowed: the current
                            // run finishes and nothing more is scheduled.
                            timer.cancel();
                            cancel();    //这里的cancel是timerTask的cancel
                        }catch (Exception e){

                        }
                    }
                }
            };
            // The entry is registered before scheduling, so even the first tick, with zero delay,
            // can find and remove it.
            synchronized (AuctionOrderRecyclerViewAdapter.this) {
                positionList.add(CountTime_position);
                timerList.add(mTimer);
                timerTaskList.add(timerTask);
            }
            // run() executes on the Timer's background thread, so the views are updated only
            // through handler.
            mTimer.schedule(timerTask, 0, 1000);
        }

        /**
         * The no-argument Handler binds to the looper of the thread that builds the holder, which
         * is the UI thread in onCreateViewHolder, so handleMessage may touch views.
         */
        private Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Ticks from a timer whose row this holder no longer shows carry a different what
                // and are dropped.
                if (position == msg.what){
                    // The cast unboxes the Integer set in run(). change1 turns the remaining
                    // amount into the text shown in the clock view.
                    String hehe = DateUtils.change1((int) msg.obj);
                    tv_time_clock.setText(hehe);
                }
            }
        };
    }
}
