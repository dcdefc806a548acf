/*
 * Shows a "new in" product list in which entries without a brand act as date headers, plus one
 * extra footer row that opens SubdivisionActivity for all products. Product rows show image,
 * brand, name, an optional tag and a price styled by discount and activity timing. For products
 * whose sale start is still ahead, a countdown refreshes once a second. Each countdown runs on its
 * own java.util.Timer, whose task posts messages to the holder's Handler. The adapter keeps
 * parallel lists of product id, Timer and TimerTask under its own lock, so bindView can stop older
 * timers and removeList can stop them all.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.bean.NewInBean;
import com.brisatix.android.utils.DateUtils;
import com.brisatix.android.utils.MathUtils;
import com.brisatix.android.view.activity.DetailActivity;
import com.brisatix.android.view.activity.SubdivisionActivity;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class NewInRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference. The item count is its size plus one, so the last adapter position always
     * falls past this list onto the footer.
     */
    private ArrayList<NewInBean.NewinBean.ProductsBean> newin;
    private Context context;

    public NewInRecyclerViewAdapter(ArrayList<NewInBean.NewinBean.ProductsBean> newin, Context context) {
        this.newin = newin;
        this.context = context;
    }


    /**
     * These three lists stay index-aligned: entry i of each describes one running countdown
     * (product id, its Timer, its TimerTask). Each add and remove touches all three while holding
     * the adapter's monitor.
     */
    private List<String> positionList = new ArrayList<>();
    private List<Timer> timerList = new ArrayList<>();
    private List<TimerTask> timerTaskList = new ArrayList<>();

    /**
     * Cancels every registered timer and task, then empties the three lists. Exceptions from
     * cancel are swallowed, so one failure does not stop the rest. Timers otherwise keep running
     * after their rows scroll away, until they reach the start time or their holder is rebound.
     */
    public synchronized void removeList() {
        for (int i = 0; i < timerList.size(); i++)
            try {
                timerList.get(i).cancel();
                timerTaskList.get(i).cancel();
            } catch (Exception e) {
            }
        positionList.clear();
        timerList.clear();
        timerTaskList.clear();
    }

    // View types: 1 = product, 2 = date header, 3 = "all products" footer
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == 1) {
            // With a null root, the layout_* attributes of the row's XML root are not applied; the
            // layout manager supplies default params.
            view = LayoutInflater.from(context).inflate(R.layout.item_goods_information_xrecyclerview, null);
            return new ChildViewHolder(view);
        } else if (viewType == 2) {
            view = LayoutInflater.from(context).inflate(R.layout.item_goods_time, null);
            return new HeadViewHolder(view);
        } else if (viewType == 3) {
            view = LayoutInflater.from(context).inflate(R.layout.textview_all_product, null);
            return new FootViewHolder(view);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_goods_information_xrecyclerview, null);
            return new ChildViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder1, int position) {
        if (holder1 instanceof ChildViewHolder) {
            ChildViewHolder holder = (ChildViewHolder) holder1;
            // For product rows the adapter position indexes newin directly, because headers are
            // entries in the same list and the footer sits after it.
            final NewInBean.NewinBean.ProductsBean content = newin.get(position);

            Glide.with(context).load(content.getCover_image()).into(holder.iv_goods_icon);
            holder.tv_goods_brand.setText(content.getBrand());
            holder.tv_goods_name.setText(content.getName());

            // A non-zero discount price becomes the main price; otherwise the regular price is
            // shown. The original-price view is hidden in both branches.
            if (content.getDiscount_price() != 0) {
                holder.tv_goods_price_true.setText("¥" + MathUtils.getRoundInt(content.getDiscount_price()));
                holder.tv_goods_price_false.getPaint().setFlags(holder.tv_goods_price_false.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                holder.tv_goods_price_false.setText("¥" + MathUtils.getRoundIntNoComma(content.getPrice()));
                holder.tv_goods_price_false.setVisibility(View.GONE);
            } else {
                holder.tv_goods_price_true.setText("¥" + MathUtils.getRoundInt(content.getPrice()));
                holder.tv_goods_price_false.setVisibility(View.GONE);
            }

            // The countdown row shows only while the start time is still ahead of
            // DateUtils.getTime_Now(). holder.position is set before bindView so the Handler
            // accepts ticks tagged with this product's id.
            if (content.getStart_sale_time() - DateUtils.getTime_Now() > 0) {
                holder.rl_time.setVisibility(View.VISIBLE);
                holder.position = content.getId();
                holder.bindView(content.getId(), content.getStart_sale_time());
            } else {
                holder.rl_time.setVisibility(View.GONE);
            }

            // A null tag hides the label with INVISIBLE, which keeps its space so the card layout
            // does not shift.
            if (content.getProduct_tag() != null) {
                holder.tv_discount_sum.setText(content.getProduct_tag());
                holder.tv_discount_sum.setVisibility(View.VISIBLE);
            } else {
                holder.tv_discount_sum.setVisibility(View.INVISIBLE);
            }

            // Three activity cases: inside the window the main price turns red and bold, showing
            // the activity price when one is set. Before the window opens, the activity price goes
            // in its own label and the main price stays black and normal. After the window ends,
            // or when both times are zero, the main price is red and bold. E.g. with start 100 and
            // end 200, now 150 takes the first case, now 50 the second and now 250 the third.
            if ((content.getActivity_end_time() > DateUtils.getTime_Now() && content.getActivity_start_time() < DateUtils.getTime_Now())) {
                if (content.getActivity_price_display() != 0) {
                    holder.tv_activity_price.setVisibility(View.INVISIBLE);
                    holder.tv_goods_price_true.setTextColor(context.getResources().getColor(R.color.colorRed));
                    holder.tv_goods_price_true.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    holder.tv_goods_price_true.setText("¥" + MathUtils.getRoundIntNoComma(content.getActivity_price_display()));
                } else {
                    holder.tv_activity_price.setText("");
                    holder.tv_activity_price.setVisibility(View.INVISIBLE);
                    holder.tv_goods_price_true.setTextColor(context.getResources().getColor(R.color.colorRed));
                    holder.tv_goods_price_true.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

                }

            } else if (content.getActivity_start_time() > DateUtils.getTime_Now()) {
                holder.tv_activity_price.setVisibility(View.VISIBLE);
                holder.tv_activity_price.setText("活动价格: ¥" + MathUtils.getRoundIntNoComma(content.getActivity_price_display()));
                holder.tv_goods_price_true.setTextColor(context.getResources().getColor(R.color.colorBlack));
                holder.tv_goods_price_true.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            } else {
                holder.tv_activity_price.setText("");
                holder.tv_activity_price.setVisibility(View.INVISIBLE);
                holder.tv_goods_price_true.setTextColor(context.getResources().getColor(R.color.colorRed));
                holder.tv_goods_price_true.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at click time, so the product id matches the row's current position.
                    String product_id = newin.get(holder.getAdapterPosition()).getId();
                    Intent intent = new Intent(context, DetailActivity.class);
                    intent.putExtra("product_id", product_id);
                    context.startActivity(intent);
                }
            });
        } else if (holder1 instanceof HeadViewHolder) {
            HeadViewHolder holder = (HeadViewHolder) holder1;
            // Header rows come from entries with no brand; their date is formatted by dataOne and
            // then by timet before display.
            String date = DateUtils.dataOne(newin.get(position).getDate());
            date = DateUtils.timet(date);
            holder.tv_time.setText(date);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With 5 entries, position 5 is the footer (3), an entry with a null brand is a date
        // header (2), and any other entry is a product (1).
        if (position == newin.size()) {
            return 3;
        } else if (newin.get(position).getBrand() == null) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public int getItemCount() {
        // The extra row is the footer, so even an empty list shows one row.
        return newin.size()+1;
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply positions; they only take effect when stable ids are enabled on the
        // adapter.
        return position;
    }

    public class ChildViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rl_time;
        private ImageView iv_goods_icon;
        private TextView tv_goods_brand;
        private TextView tv_time;
        private TextView tv_goods_name;
        private TextView tv_goods_price_true;
        private TextView tv_goods_price_false;
        private TextView tv_discount_sum;
        private TextView tv_activity_price;

        private ChildViewHolder(final View itemView) {
            super(itemView);

            rl_time = itemView.findViewById(R.id.rl_time);
            iv_goods_icon = itemView.findViewById(R.id.iv_goods_icon);
            tv_goods_brand = itemView.findViewById(R.id.tv_goods_brand);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_goods_name = itemView.findViewById(R.id.tv_goods_name);
            tv_goods_price_true = itemView.findViewById(R.id.tv_goods_price_true);
            tv_goods_price_false = itemView.findViewById(R.id.tv_goods_price_false);
            tv_discount_sum = itemView.findViewById(R.id.tv_discount_sum);
            tv_activity_price = itemView.findViewById(R.id.tv_activity_price);
        }

        /**
         * The timer, task and product id of the countdown this holder started last. position is
         * the value the Handler compares incoming messages against.
         */
        private Timer mTimer;
        private TimerTask timerTask;
        private String position;

        // arg1: 400 = countdown tick, 401 = sale started; obj is the product id the timer belongs to
        private Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The product id in msg.obj must equal the holder's current one, so ticks from a
                // timer started for another product are dropped once the holder is rebound. The
                // Handler is built with the looper of the thread creating the holder, so its view
                // updates run there.
                String position = msg.obj.toString();
                if ((ChildViewHolder.this.position).equals(position)) {
                    if (msg.arg1 == 400) {
                        // arg2 carries the start time minus now; DateUtils.change formats it, and
                        // the label reads "X remaining until sale" in Chinese.
                        String tv_intime = DateUtils.change(msg.arg2);
                        tv_time.setText("剩余" + tv_intime + "开售");
                    } else if (msg.arg1 == 401) {
                        rl_time.setVisibility(View.GONE);
                    }
                }
            }


        };


        /**
         * Starts a countdown for one product. Under the adapter lock it stops this holder's
         * previous timer and any timer still registered for the same product id, then registers
         * and schedules a new one.
         */
        private void bindView(final String position, final int date) {
            synchronized (NewInRecyclerViewAdapter.this) {
                // A reused holder first stops the countdown of the product it showed before.
                if (mTimer != null) {
                    // The holder's own entry is found by Timer identity. If that timer already
                    // removed itself after finishing, indexOf gives -1 and nothing is removed.
                    mTimer.cancel();
                    timerTask.cancel();
                    int old = timerList.indexOf(mTimer);
                    if (old >= 0) {
                        positionList.remove(old);
                        timerList.remove(old);
                        timerTaskList.remove(old);
                    }
                }
                // A product bound earlier in another holder may still have a countdown running.
                // Cancelling it stops two timers from posting ticks for the same product id.
                for (int i = 0; i < positionList.size(); i++) {
                    String s = positionList.get(i);
                    if (s.equals(position)) {
                        try {
                            timerList.get(i).cancel();
                            timerTaskList.get(i).cancel();
                        } catch (Exception ignored) {

                        }
                        positionList.remove(positionList.get(i));
                        timerTaskList.remove(i);
                        timerList.remove(i);
                    }
                }
            }
            // The new Timer is kept in a final local so the task can find its own entry later,
            // even after mTimer points to a newer timer.
            final Timer timer = new Timer();
            mTimer = timer;
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    Message m = Message.obtain();
                    m.obj = position;
                    // The task runs on the Timer's background thread, so both the tick and the
                    // final message go through the Handler rather than touching views directly.
                    m.arg2 = date - (DateUtils.getTime_Now());
                    if ((date - (DateUtils.getTime_Now())) > 0) {
                        m.arg1 = 400;
                        handler.sendMessage(m);
                    } else {
                        m.arg1 = 401;
                        handler.sendMessage(m);
                        // Once the start time passes, the task removes its own entry by Timer
                        // identity under the same lock, then cancels the timer and itself so no
                        // more messages follow.
                        synchronized (NewInRecyclerViewAdapter.this) {
                            int index = timerList.indexOf(timer);
                            if (index >= 0) {
                                positionList.remove(index);
                                timerList.remove(index);
                                timerTaskList.remove(index);
                            }
                        }
                        try {
                            timer.cancel();
                            cancel();
                        } catch (Exception ignored) {
                        }
                    }
                }
            };
            // Registration happens under the lock before scheduling, so the first run already
            // finds its entry even if the start time has passed.
            synchronized (NewInRecyclerViewAdapter.this) {
                positionList.add(position);
                timerList.add(mTimer);
                timerTaskList.add(timerTask);
            }
            // First run at once (delay 0), then every 1000 ms until cancelled.
            mTimer.schedule(timerTask, 0, 1000);
        }
    }

    /**
     * Date header row holding only the formatted date text.
     */
    public class HeadViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_time;

        public HeadViewHolder(@NonNull View view) {
            super(view);
            tv_time = view.findViewById(R.id.tv_time);
        }
    }

    /**
     * The footer wires its click at creation because it carries no per-position data;
     * onBindViewHolder leaves it untouched. The click opens SubdivisionActivity with a title
     * meaning "all products".
     */
    public class FootViewHolder extends RecyclerView.ViewHolder {
        public FootViewHolder(@NonNull View view) {
            super(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, SubdivisionActivity.class);
                    intent.putExtra("title", "全部商品");
                    context.startActivity(intent);
                }
            });
        }
    }
}
