/*
 * Binds product records into list rows, choosing which prices, tag and countdown to show from each
 * product's discount, activity window, sale start and preorder fields, and sends a row tap either
 * back to a SubdivisionActivity caller or into DetailActivity. Countdowns run on java.util.Timer
 * threads, and each running one is registered at the same index in three adapter-wide lists
 * guarded by positionList's lock. That registry lets bindView cancel an older timer for the same
 * product id and lets removeList stop them all. Each tick posts a Message to the holder's Handler,
 * which updates the row only while the holder is still bound to that product id.
 */
package com.brisatix.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.bean.BrandContentBean;
import com.brisatix.android.utils.DateUtils;
import com.brisatix.android.utils.MathUtils;
import com.brisatix.android.view.activity.DetailActivity;
import com.brisatix.android.view.activity.SubdivisionActivity;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BrandContentRecyclerViewAdapter extends RecyclerView.Adapter<BrandContentRecyclerViewAdapter.ViewHolder> {

    /**
     * Used for inflation, Glide, colours and starting activities; in selection mode the tap
     * handler casts it to SubdivisionActivity, so that mode needs that activity here.
     */
    private Context context;
    private List<BrandContentBean.ProductsBean> products;
    /**
     * Passed to DetailActivity as the "is_vip" extra; the two-argument constructor leaves this and
     * is_select_product false.
     */
    private boolean is_vip;
    /**
     * When true, a row tap returns the product to the calling activity with result code 102
     * instead of opening its detail page.
     */
    private boolean is_select_product;

    public BrandContentRecyclerViewAdapter(Context context, List<BrandContentBean.ProductsBean> products) {
        this.context = context;
        this.products = products;

    }

    public BrandContentRecyclerViewAdapter(Context context, List<BrandContentBean.ProductsBean> products, boolean is_VIP, boolean is_select_product) {
        this.context = context;
        this.products = products;
        this.is_vip = is_VIP;
        this.is_select_product = is_select_product;
    }

    /**
     * Index i of positionList, timerList and timerTaskList describes one countdown: its product
     * id, its Timer and its task. Every change locks positionList, because timer threads remove
     * their own entries while bindView and removeList add and cancel them.
     */
    private List<String> positionList = new ArrayList<>();//存储有效的position id
    private List<Timer> timerList = new ArrayList<>();//存储定时器
    private List<TimerTask> timerTaskList = new ArrayList<>();//存储定时任务

    /**
     * Cancels every registered Timer and TimerTask, then empties all three lists under the same
     * lock so no countdown keeps posting to a row; a failing cancel is ignored so the clearing
     * still finishes.
     */
    public void removeList() {
        synchronized (positionList) {
        for (int i = 0; i < timerList.size(); i++) {
            try {
                timerList.get(i).cancel();
                timerTaskList.get(i).cancel();
            }catch(Exception e){}
        }

        positionList.clear();
        timerList.clear();
        timerTaskList.clear();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_goods_information_xrecyclerview, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Holders are recycled, so any view state one path sets must be set again on the other
        // paths, or the previous product's value stays visible; the blocks below run in order and
        // later ones overwrite text, colour and visibility set by earlier ones.
        final BrandContentBean.ProductsBean productsBean = products.get(position);

        Glide.with(context).load(productsBean.getCover_image()).into(holder.iv_goods_icon);
        holder.tv_goods_brand.setText(productsBean.getBrand());
        holder.tv_goods_name.setText(productsBean.getName());
        holder.tv_goods_price_false.getPaint().setFlags(holder.tv_goods_price_false.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中划线

        // A non-zero discount_price becomes the main price with the regular price struck through;
        // e.g. discount_price 80 and price 100 show the rounded 80 in red over a struck-through
        // rounded 100. A price of zero or below replaces the main text with the off-shelf notice
        // in the darker colour, with or without a discount.
        if (productsBean.getDiscount_price() != 0) {
            holder.tv_goods_price_true.setText("¥" + MathUtils.getRoundInt(productsBean.getDiscount_price()));
            holder.tv_goods_price_false.setVisibility(View.VISIBLE);
            holder.tv_goods_price_false.getPaint().setFlags(holder.tv_goods_price_false.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中划线
            holder.tv_goods_price_false.setText("¥" + MathUtils.getRoundInt(productsBean.getPrice()));
            if (productsBean.getPrice() <= 0) {
                // 商品为0就是已下架
                holder.tv_goods_price_true.setText("商品已下架");
                holder.tv_goods_price_true.setTextColor(context.getResources().getColor(R.color.colorBlack2));
            } else {
                holder.tv_goods_price_true.setTextColor(context.getResources().getColor(R.color.colorRed));
            }
        } else {
            holder.tv_goods_price_true.setText("¥" + MathUtils.getRoundInt(productsBean.getPrice()));
            holder.tv_goods_price_false.setVisibility(View.GONE);
            holder.tv_discount_sum.setVisibility(View.INVISIBLE);   // 没有比折促使当然不显示
            if (productsBean.getPrice() <= 0) {
                // 商品为0就是已下架
                holder.tv_goods_price_true.setText("商品已下架");
                holder.tv_goods_price_true.setTextColor(context.getResources().getColor(R.color.colorBlack2));
            } else {
                holder.tv_goods_price_true.setTextColor(context.getResources().getColor(R.color.colorRed));
            }
        }

        // A null tag hides the badge; INVISIBLE rather than GONE keeps its space in the row.
        if (productsBean.getProduct_tag() != null) {
            holder.tv_discount_sum.setText(productsBean.getProduct_tag());
            holder.tv_discount_sum.setVisibility(View.VISIBLE);
        } else {
            holder.tv_discount_sum.setVisibility(View.INVISIBLE);
        }
        // Both bounds are exclusive. Inside the window a non-zero activity_price_display replaces
        // the main price, and the struck-through price becomes the discount price if there is one,
        // else the regular price; e.g. 60 with discount 80 shows a bold red 60 over a struck 80.
        // This overwrites text set above, including the off-shelf notice.
        if ((productsBean.getActivity_end_time() > DateUtils.getTime_Now()) && (productsBean.getActivity_start_time() < DateUtils.getTime_Now())) {
            if (productsBean.getActivity_price_display() != 0) {
                holder.tv_activity_price.setVisibility(View.INVISIBLE);
                holder.tv_goods_price_true.setTextColor(context.getResources().getColor(R.color.colorRed));
                holder.tv_goods_price_true.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                holder.tv_goods_price_true.setText("¥" + MathUtils.getRoundInt(productsBean.getActivity_price_display()));
                holder.tv_goods_price_false.setVisibility(View.VISIBLE);
                if (productsBean.getDiscount_price() != 0) {
                    holder.tv_goods_price_false.setText("¥" + MathUtils.getRoundInt(productsBean.getDiscount_price()));
                } else {
                    holder.tv_goods_price_false.setText("¥" + MathUtils.getRoundInt(productsBean.getPrice()));
                }
            } else {//活动价格为空
                holder.tv_activity_price.setText("");
                holder.tv_activity_price.setVisibility(View.INVISIBLE);
                holder.tv_goods_price_false.setVisibility(View.GONE);
                holder.tv_goods_price_true.setTextColor(context.getResources().getColor(R.color.colorRed));
                holder.tv_goods_price_true.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }
        } else if (productsBean.getActivity_start_time() > DateUtils.getTime_Now()) {//显示--活动价格--
            holder.tv_activity_price.setVisibility(View.VISIBLE);
            holder.tv_activity_price.setText("活动价格: ¥" + MathUtils.getRoundInt(productsBean.getActivity_price_display()));
            holder.tv_goods_price_true.setTextColor(context.getResources().getColor(R.color.colorBlack));
            holder.tv_goods_price_true.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            holder.tv_goods_price_false.setVisibility(View.GONE);
        } else {
            holder.tv_activity_price.setText("");
            holder.tv_activity_price.setVisibility(View.INVISIBLE);
            holder.tv_goods_price_false.setVisibility(View.GONE);
            holder.tv_goods_price_true.setTextColor(context.getResources().getColor(R.color.colorRed));
            holder.tv_goods_price_true.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }

        // Countdowns only run inside SubdivisionActivity; elsewhere rl_time keeps the visibility
        // the layout gives it.
        if (context instanceof SubdivisionActivity) {
            // 未开售时显示倒计时，否则隐藏时间提示框
            if (productsBean.getStart_sale_time() - DateUtils.getTime_Now() > 0) {
                holder.rl_time.setVisibility(View.VISIBLE);
                // The holder keeps the product id so its Handler can drop ticks from timers
                // started for products it showed before being recycled.
                holder.position = productsBean.getId();
                holder.bindView(productsBean.getId(), productsBean.getStart_sale_time());

            } else {
                holder.rl_time.setVisibility(View.GONE);
            }

        }

        // 设置“定金统计”或“普通价格”
        if(productsBean.isIs_preorder()){
            holder.ll_product_price.setVisibility(View.GONE);
            holder.ll_presell_price.setVisibility(View.VISIBLE);

            holder.tv_presell_price.setText("¥"+MathUtils.getRoundInt(productsBean.getPrice()));
            holder.tv_presell_deposit_price.setText("¥"+MathUtils.getRoundInt(productsBean.getPreorder_price()));
        }else{
            holder.ll_product_price.setVisibility(View.VISIBLE);
            holder.ll_presell_price.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any exception here, such as the cast failing when context is not a
                // SubdivisionActivity, is caught and ignored, so the tap does nothing.
                try {
                    // 选择商品时返回结果，否则进产品详情界面
                    if (is_select_product) {
                        SubdivisionActivity mSubdivisionActivity = (SubdivisionActivity) context;
                        Intent intentResult = new Intent();
                        intentResult.putExtra("productBean", productsBean);
                        mSubdivisionActivity.setResult(102, intentResult);
                        mSubdivisionActivity.finish();
                    } else {
                        // Reads the product at the holder's current adapter position at tap time
                        // rather than the position captured at bind, which can be stale after list
                        // changes.
                        String product_id = products.get(holder.getAdapterPosition()).getId();
                        Intent intent = new Intent(context, DetailActivity.class);
                        intent.putExtra("product_id", product_id);
                        intent.putExtra("is_vip", is_vip);
                        context.startActivity(intent);
                    }
                }catch(Exception e){

                }

            }
        });

    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids follow positions rather than products.
        return position;
    }

    /**
     * Holds the row's views plus its countdown Timer, task and Handler; the position field holds
     * the product id of the current countdown, not an adapter index.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_goods_icon;
        private TextView tv_goods_brand;
        private TextView tv_goods_name;
        private TextView tv_goods_price_true;
        private TextView tv_goods_price_false;//中话线商品原价
        private TextView tv_discount_sum;//比折摘要
        private TextView tv_activity_price;//活动价格

        private LinearLayout ll_product_price;
        private LinearLayout ll_presell_price;

        private TextView tv_presell_price;
        private TextView tv_presell_deposit_price;

        private RelativeLayout rl_time;
        private TextView tv_time;

        private Timer mTimer;
        private TimerTask timerTask;

        private String position;

        public ViewHolder(View itemView) {
            super(itemView);

            iv_goods_icon = itemView.findViewById(R.id.iv_goods_icon);
            tv_goods_brand = itemView.findViewById(R.id.tv_goods_brand);
            tv_goods_name = itemView.findViewById(R.id.tv_goods_name);
            tv_goods_price_true = itemView.findViewById(R.id.tv_goods_price_true);
            tv_goods_price_false = itemView.findViewById(R.id.tv_goods_price_false);
            tv_discount_sum = itemView.findViewById(R.id.tv_discount_sum);
            tv_activity_price = itemView.findViewById(R.id.tv_activity_price);

            ll_product_price = itemView.findViewById(R.id.ll_product_price);
            ll_presell_price = itemView.findViewById(R.id.ll_presell_price);
            tv_presell_price = itemView.findViewById(R.id.tv_presell_price);
            tv_presell_deposit_price = itemView.findViewById(R.id.tv_presell_deposit_price);

            rl_time = itemView.findViewById(R.id.rl_time);
            tv_time = itemView.findViewById(R.id.tv_time);
        }

        /**
         * Starts a once-per-second countdown for product id position until sale time date. It
         * first cancels and unregisters timers already stored for the same id, so rebinding a row
         * does not leave two timers updating it, then registers the new timer and schedules it
         * with no initial delay.
         */
        private void bindView(String position, final int date) {

            // 如果包含了这个position 移除，保证没有死循环任务
            synchronized (positionList) {
            for (int i = 0; i < positionList.size(); i++) {
                if (positionList.get(i).equals(position)) {
                    try {
                        timerList.get(i).cancel();
                        timerTaskList.get(i).cancel();
                    } catch (Exception e) {
                        // Do nothing
                    }

                    positionList.remove(positionList.get(i));
                    timerTaskList.remove(i);
                    timerList.remove(i);
                }
            }
            }

            mTimer = new Timer();
            // Final local copy because mTimer is replaced on the next bind, while the task must
            // find and cancel its own Timer.
            final Timer timer = mTimer;
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer thread. arg1 400 means time remains and arg2 carries date
                    // minus now; e.g. date 1000 and now 940 send 400 with 60. Once nothing remains
                    // it sends 401, unregisters itself by looking up its own Timer's index, and
                    // cancels timer and task.
                    Message msg = Message.obtain();
                    msg.obj = position;
                    msg.arg2 = date - DateUtils.getTime_Now();
                    if (date - DateUtils.getTime_Now() > 0) {
                        msg.arg1 = 400;
                        handler.sendMessage(msg);
                    } else {
                        msg.arg1 = 401;
                        handler.sendMessage(msg);
                        synchronized (positionList) {
                            int i = timerList.indexOf(timer);
                            if (i >= 0) {
                                positionList.remove(i);
                                timerList.remove(i);
                                timerTaskList.remove(i);
                            }
                        }

                        try {
                            timer.cancel();
                            this.cancel();
                        } catch (Exception e) {

                        }
                    }
                }
            };

            // Registered under the lock before scheduling, because the first tick runs at once and
            // must already find its entry when it unregisters.
            synchronized (positionList) {
                positionList.add(position);
                timerList.add(mTimer);
                timerTaskList.add(timerTask);
            }

            mTimer.schedule(timerTask, 0, 1000);
        }

        /**
         * Built with the no-argument constructor, so it delivers on the looper of the thread that
         * creates the holder in onCreateViewHolder, normally the main thread, which lets it touch
         * views. Messages whose id differs from the current position field are dropped; the
         * countdown text comes from DateUtils.change(arg2).
         */
        private Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                if (position.equals(msg.obj.toString())) {
                    if (msg.arg1 == 400) {
                        String time = DateUtils.change(msg.arg2);

                        tv_time.setText("剩余" + time + "开售");
                    } else if (msg.arg1 == 401) {//时间结束
                        rl_time.setVisibility(View.GONE);
                    }
                }
            }
        };

    }

}
