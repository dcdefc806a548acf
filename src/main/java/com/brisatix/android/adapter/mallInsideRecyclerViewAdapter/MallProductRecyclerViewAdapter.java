/*
 * Shows products as cards in either a vertical or a horizontal layout and runs a per-card
 * countdown to the start of sale in the vertical layout. Each countdown is a java.util.Timer whose
 * task ticks once a second on the timer's thread and posts a Message to the holder's Handler,
 * which updates the card's text or hides the countdown row. Three index-aligned lists record every
 * live countdown as product id, Timer and TimerTask. All changes to them are made while holding
 * the adapter's monitor, which bindView, the finishing task and removeList share. removeList
 * cancels every registered timer at once. Prices switch to an activity price while the current
 * time is strictly between the activity's start and end.
 */
package com.brisatix.android.adapter.mallInsideRecyclerViewAdapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.bean.MallBean;
import com.brisatix.android.utils.DateUtils;
import com.brisatix.android.utils.MathUtils;
import com.brisatix.android.view.activity.DetailActivity;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MallProductRecyclerViewAdapter extends RecyclerView.Adapter {
    private List<MallBean.BlocksBean.ProductsBean> products;
    private Context context;
    /**
     * Entry i of positionList, timerList and timerTaskList describe the same countdown, so entries
     * are added and removed at the same index in all three.
     */
    private List<String> positionList = new ArrayList<String>();
    private List<Timer> timerList = new ArrayList<Timer>();
    private List<TimerTask> timerTaskList = new ArrayList<TimerTask>();
    //展示类型 true 横向 false 纵向
    private Boolean isHORIZONTAL;

    public MallProductRecyclerViewAdapter(Context context, List<MallBean.BlocksBean.ProductsBean> products, Boolean isHORIZONTAL) {
        this.context = context;
        this.products = products;
        this.isHORIZONTAL = isHORIZONTAL;
    }

    /**
     * 取消并清空所有倒计时
     */
    public synchronized void removeList() {
        // A failing cancel is swallowed so the rest of the timers are still cancelled.
        for (int i = 0; i < timerList.size(); i++) {
            try {
                timerList.get(i).cancel();
                timerTaskList.get(i).cancel();
            } catch (Exception e) {

            }
        }
        // The lists are emptied only after every timer was cancelled, so no running task is left
        // without a record.
        positionList.clear();
        timerList.clear();
        timerTaskList.clear();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (isHORIZONTAL == false) {
            // With a null root the item layout's own layout_ attributes from its root element are
            // not applied by the inflater.
            View childView = LayoutInflater.from(context).inflate(R.layout.item_recycler_vertical_product, null);
            ChildViewHolder holder = new ChildViewHolder(childView);
            return holder;
        } else {
            View childView = LayoutInflater.from(context).inflate(R.layout.item_recycler_newin_product, null);
            ChildViewHolder holder = new ChildViewHolder(childView);
            return holder;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // onCreateViewHolder only creates ChildViewHolder, so this cast holds for every row.
        final ChildViewHolder holder = (ChildViewHolder) viewHolder;
        final MallBean.BlocksBean.ProductsBean bean=products.get(position);
        Glide.with(context)
                .load(products.get(position).getCover_image())
                .into(holder.iv_goods_icon);
        // Setting the strike-through flag by OR leaves other paint flags intact and changes
        // nothing if it is already set.
        holder.tv_goods_price_false.getPaint().setFlags(holder.tv_goods_price_false.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        holder.tv_goods_brand.setText(products.get(position).getBrand());
        holder.tv_goods_name.setText(products.get(position).getName());
        // Base price: the discount price when it is non-zero, otherwise the regular price, with
        // the old-price view hidden.
        if (products.get(position).getDiscount_price() != 0) {
            holder.tv_goods_price_true.setText("¥" + MathUtils.getRoundInt(products.get(position).getDiscount_price()));
            holder.tv_goods_price_false.getPaint().setFlags(holder.tv_goods_price_false.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.tv_goods_price_false.setText("¥" + MathUtils.getRoundInt(products.get(position).getPrice()));
            holder.tv_goods_price_false.setVisibility(View.GONE);
        } else {
            holder.tv_goods_price_true.setText("¥" + MathUtils.getRoundInt(products.get(position).getPrice()));
            holder.tv_goods_price_false.setVisibility(View.GONE);
        }

        // Inside the activity window a non-zero activity price replaces the shown price and the
        // previous price appears struck through. For example, price 299, discount 199 and activity
        // 159 show ¥159 over a struck-through ¥199; with discount 0 the struck-through price would
        // be the 299.
        if(bean.getActivity_end_time()>DateUtils.getTime_Now()&&bean.getActivity_start_time()<DateUtils.getTime_Now()){
            if(bean.getActivity_price_display()!=0){
                holder.tv_goods_price_true.setText("¥"+MathUtils.getRoundInt(bean.getActivity_price_display()));
                holder.tv_goods_price_false.setVisibility(View.VISIBLE);
                if(bean.getDiscount_price()!=0){
                    holder.tv_goods_price_false.setText("¥"+MathUtils.getRoundInt(bean.getDiscount_price()));
                }else{
                    holder.tv_goods_price_false.setText("¥"+MathUtils.getRoundInt(bean.getPrice()));
                }
            }else{
                holder.tv_goods_price_false.setVisibility(View.GONE);
            }
        }else{
            holder.tv_goods_price_false.setVisibility(View.GONE);
        }
        // Only the vertical layout runs countdowns; it ignores the tag view.
        if (isHORIZONTAL == false) {

            // A start of sale still in the future, compared in the units of
            // DateUtils.getTime_Now(), shows the countdown row.
            if (products.get(position).getStart_sale_time()-DateUtils.getTime_Now()>0) {
                holder.rl_time.setVisibility(View.VISIBLE);
                // The holder's product id is set before the timer starts so the Handler's id check
                // matches this product's messages.
                holder.position = products.get(position).getId();
                holder.bindView(products.get(position).getId(), products.get(position).getStart_sale_time());
            } else {
                holder.rl_time.setVisibility(View.GONE);
            }
        } else {

            // INVISIBLE rather than GONE keeps the tag's space, so horizontal cards stay aligned
            // whether or not they carry a tag.
            if (products.get(position).getProduct_tag() != null) {
                holder.tv_discount_sum.setText(products.get(position).getProduct_tag());
                holder.tv_discount_sum.setVisibility(View.VISIBLE);
            } else {
                holder.tv_discount_sum.setVisibility(View.INVISIBLE);
            }
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The layout position at tap time picks the product, so the id follows the row
                // that is actually on screen.
                final String product_id = products.get(holder.getLayoutPosition()).getId();
                Intent intent = new Intent(context, DetailActivity.class);
                intent.putExtra("product_id", product_id);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public long getItemId(int position) {
        // The sale start time is narrowed to the long item id, so two products starting at the
        // same moment share an id.
        return products.get(position).getStart_sale_time();
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    public class ChildViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rl_time;
        private TextView tv_goods_name, tv_goods_price_true, tv_goods_brand, tv_goods_price_false, tv_discount_sum, tv_time;
        private ImageView iv_goods_icon;
        /**
         * Product id whose countdown this holder shows; the Handler drops messages for any other
         * id.
         */
        private String position;
        private Timer mTimer;
        private TimerTask timerTask;
        private ChildViewHolder(View itemView) {
            super(itemView);
            rl_time = (RelativeLayout) itemView.findViewById(R.id.rl_time);
            iv_goods_icon = (ImageView) itemView.findViewById(R.id.iv_goods_icon);
            tv_goods_brand = (TextView) itemView.findViewById(R.id.tv_goods_brand);
            tv_discount_sum = (TextView) itemView.findViewById(R.id.tv_discount_sum);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_goods_name = (TextView) itemView.findViewById(R.id.tv_goods_name);
            tv_goods_price_true = (TextView) itemView.findViewById(R.id.tv_goods_price_true);
            tv_goods_price_false = (TextView) itemView.findViewById(R.id.tv_goods_price_false);
        }

        /**
         * 为商品启动开售倒计时，每秒刷新一次
         */
        private void bindView(final String position, final int date) {
            // Clean-up of the holder's previous timer and of entries for the same id is done under
            // the lock the finishing tasks also take.
            synchronized (MallProductRecyclerViewAdapter.this) {
                // A reused holder first stops the countdown of the product it showed before.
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
                //数据源list的item绑定计时器，解决复用问题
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
            }
            //创建计时器
            final Timer timer = new Timer();
            mTimer = timer;
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    Message message = Message.obtain();
                    message.obj = position;
                    // arg2 carries the remaining time, which the Handler formats through
                    // DateUtils.change.
                    message.arg2 = date - DateUtils.getTime_Now();
                    if (date - DateUtils.getTime_Now() > 0) {
                        // 400 tells the Handler to update the text and 401 tells it to hide the
                        // countdown row.
                        message.arg1 = 400;
                        handler.sendMessage(message);
                    } else {
                        message.arg1 = 401;
                        handler.sendMessage(message);
                        // On finishing, the task removes its own entries from the lists,
                        // then cancels both its timer and itself.
                        synchronized (MallProductRecyclerViewAdapter.this) {
                            // indexOf finds the entry by this task's own Timer, so it works even
                            // after other entries shifted the indices.
                            int index = timerList.indexOf(timer);
                            if (index >= 0) {
                                positionList.remove(index);
                                //计时结束删除缓存
                                timerList.remove(index);
                                timerTaskList.remove(index);
                            }
                        }
                        try {
                            timer.cancel();
                            cancel();
                        } catch (Exception e) {

                        }
                    }
                }
            };
            // The countdown is registered before scheduling, so removeList can cancel it even
            // before its first tick.
            synchronized (MallProductRecyclerViewAdapter.this) {
                positionList.add(position);
                timerList.add(mTimer);
                timerTaskList.add(timerTask);
            }
            // Delay 0 makes the first tick immediate, so the text appears without waiting a
            // second; later ticks come every 1000 ms.
            mTimer.schedule(timerTask, 0, 1000);

        }
        /**
         * A Handler built without a Looper uses the creating thread's Looper, here the thread that
         * ran onCreateViewHolder, so view updates run there rather than on the timer thread.
         */
        private Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // 更新UI
                if (position.equals(msg.obj.toString())) {
                    if (msg.arg1 == 400) {
                        String temp = DateUtils.change(msg.arg2);
                        tv_time.setText("剩余"+temp+"开售");
                    } else if (msg.arg1 == 401) {
                        rl_time.setVisibility(View.GONE);
                    }
                }
            }
        };
    }
}
