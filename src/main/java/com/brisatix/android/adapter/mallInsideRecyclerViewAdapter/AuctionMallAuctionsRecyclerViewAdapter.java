/*
 * Shows auction items as cards with cover, brand, name, size, a favorite toggle, a price and a
 * per-row countdown strip. Tapping the favorite area posts to an add or remove endpoint, and only
 * on success flips the bean's flag and the icon and text. For a countdown, a holder starts a Timer
 * that ticks every second on its own thread and posts a Message to the holder's Handler, which
 * formats the remaining seconds on the thread that created the holder or rebinds the row. The
 * three adapter-wide lists record every running timer by position, so rebinding a position cancels
 * its old timer, and removeList stops them all.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brisatix.android.R;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.MallBean;
import com.brisatix.android.utils.DateUtils;
import com.brisatix.android.utils.ErrorUtils;
import com.brisatix.android.utils.MathUtils;
import com.brisatix.android.utils.SPCacheUtils;
import com.brisatix.android.utils.SingleRequestQueue;
import com.brisatix.android.utils.ToastUtils;
import com.brisatix.android.utils.VolleyHelper;
import com.brisatix.android.view.activity.AuctionDetailActivity;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

// 拍卖 商品List表格
public class AuctionMallAuctionsRecyclerViewAdapter extends RecyclerView.Adapter<AuctionMallAuctionsRecyclerViewAdapter.ViewHolder> {
    private Context context;
    private List<MallBean.BlocksBean.AuctionsBean> auctions;

    /**
     * Parallel lists: index i in each refers to the same countdown, so all three must be added to
     * and removed from together.
     */
    private ArrayList<Integer> positionList = new ArrayList<>();
    private List<Timer> timerList = new ArrayList<>();
    private List<TimerTask> timerTaskList = new ArrayList<>();

    /**
     * Adapter-wide guard: while any favorite request is in flight, favorite taps on every row are
     * ignored; both the success and error callbacks reset it.
     */
    private boolean isOnclick = false;

    public AuctionMallAuctionsRecyclerViewAdapter(Context context, List<MallBean.BlocksBean.AuctionsBean> auctions) {
        this.context = context;
        this.auctions = auctions;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_new_auction_list, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    /**
     * Cancels each recorded timer and task, ignoring any exception from cancel, then empties all
     * three lists; countdowns stay stopped until rows are bound again.
     */
    public void removeList() {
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

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The bean is captured in a final local so the listeners created below act on the item
        // bound now, not on whatever the position holds later.
        final MallBean.BlocksBean.AuctionsBean auctionProductsBean = auctions.get(position);
        Glide.with(context).load(auctionProductsBean.getCover_image()).into(holder.iv_goods_image);
        holder.tv_goods_brand.setText(auctionProductsBean.getBrand());
        holder.tv_goods_name.setText(auctionProductsBean.getName());
        // 尺码
        holder.tv_goods_size.setText("尺码:" + auctionProductsBean.getSize());
        // The favorite look is set on every bind because holders are reused and may still show
        // another item's state.
        if (auctionProductsBean.isIs_favorite()) {
            holder.iv_love.setImageResource(R.mipmap.love_select);
            holder.tv_love.setText("已关注");
            holder.tv_love.setTextColor(context.getResources().getColor(R.color.colorRed));
        } else {
            holder.iv_love.setImageResource(R.mipmap.love_normal);
            holder.tv_love.setText("关注");
            holder.tv_love.setTextColor(context.getResources().getColor(R.color.colorBlack));
        }
        // 关注
        holder.ll_love.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!SPCacheUtils.getIsLogin(context)) {
                    ToastUtils.showToast(context, "您需要先登录您的账号才能进行此操作");
                } else {
                    // 防止重复点击
                    if (isOnclick) {
                        return;
                    }
                    isOnclick = true;

                    RequestQueue requestQueue = SingleRequestQueue.getRequestQueue(context);
                    holder.getAdapterPosition();
                    // The endpoint follows the current flag: a favorited item posts to remove,
                    // otherwise to add. The response body is ignored; e.g. flag true goes to
                    // remove, and on success the icon turns normal, the text black and the flag
                    // false.
                    StringRequest request = new StringRequest(Request.Method.POST, auctionProductsBean.isIs_favorite() ? API.Auction_Remove_Favorite(auctionProductsBean.getId()) : API.Auction_Add_Favorite(auctionProductsBean.getId()),
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String s) {
                                    isOnclick = false;
                                    if (auctionProductsBean.isIs_favorite()) {
                                        holder.iv_love.setImageResource(R.mipmap.love_normal);
                                        holder.tv_love.setTextColor(context.getResources().getColor(R.color.colorBlack));
                                        holder.tv_love.setText("关注");
                                        auctionProductsBean.setIs_favorite(false);
                                    } else {
                                        holder.iv_love.setImageResource(R.mipmap.love_select);
                                        holder.tv_love.setTextColor(context.getResources().getColor(R.color.colorRed));
                                        holder.tv_love.setText("已关注");
                                        auctionProductsBean.setIs_favorite(true);
                                    }
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            ToastUtils.showToast(context, ErrorUtils.getErrorMessage(volleyError));
                            isOnclick = false;
                        }
                    }) {
                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {
                            // Each request carries the headers built by VolleyHelper for this
                            // context.
                            return VolleyHelper.getHeaders(context);
                        }
                    };
                    requestQueue.add(request);
                }
            }
        });

        // Only these three statuses set the price and countdown views; any other status leaves
        // them untouched.
        switch (auctionProductsBean.getStatus()) {
            case "presale":
                // 未开拍
                holder.rl_time.setBackgroundResource(R.color.colorBlack2);
                holder.tv_count_down.setTextColor(context.getResources().getColor(R.color.colorBlack));
                // 起拍价
                holder.tv_auction_status.setText("起拍价:");
                // 拍品起拍价
                holder.tv_auction_price.setText("¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(auctionProductsBean.getStart_price())));
                // A presale countdown runs only while the start time is still ahead; mode 0 makes
                // the labels read as a start time. Example: start 1000 s away gives 1000 > 0, so
                // the strip is shown and the timer counts down to the start.
                if (auctionProductsBean.getStart_sale_time() - DateUtils.getTime_Now() > 0) {
                    holder.rl_time.setVisibility(View.VISIBLE);
                    holder.position = position;
                    holder.bindView(position, auctionProductsBean.getStart_sale_time(), 0);
                } else {
                    holder.rl_time.setVisibility(View.GONE);
                }
                break;
            case "pre_finish":
                // 准备结束
                holder.rl_time.setBackgroundResource(R.color.colorBlackAuctionTime);
                holder.tv_count_down.setTextColor(context.getResources().getColor(R.color.colorWhite));
                holder.tv_count_down.setText("延时确认中");
                // The strip stays up until the original end time is 300 s past. Example: ended 120
                // s ago gives -120 > -300, so it is shown with mode 1 (end labels); ended 400 s
                // ago hides it.
                if (auctionProductsBean.getOrigin_end_sale_time() - DateUtils.getTime_Now() > -300) {
                    holder.rl_time.setVisibility(View.VISIBLE);
                    holder.position = position;
                    holder.bindView(position, auctionProductsBean.getOrigin_end_sale_time(), 1);
                } else {
                    holder.rl_time.setVisibility(View.GONE);
                }
                // 当前价
                holder.tv_auction_status.setText("当前价:");
                // 拍品当前最新价
                holder.tv_auction_price.setText("¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(auctionProductsBean.getCurrent_price())));
                break;
            case "starting":
                // 正在拍卖 中
                holder.rl_time.setBackgroundResource(R.color.colorBlackAuctionTime);
                holder.tv_count_down.setTextColor(context.getResources().getColor(R.color.colorWhite));
                // Same 300-second grace rule as the pre-finish case, counting down to the original
                // end time.
                if (auctionProductsBean.getOrigin_end_sale_time() - DateUtils.getTime_Now() > -300) {
                    holder.rl_time.setVisibility(View.VISIBLE);
                    holder.position = position;
                    holder.bindView(position, auctionProductsBean.getOrigin_end_sale_time(), 1);
                } else {
                    holder.rl_time.setVisibility(View.GONE);
                }
                // 当前价
                holder.tv_auction_status.setText("当前价:");
                // 拍品当前最新价
                holder.tv_auction_price.setText("¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(auctionProductsBean.getCurrent_price())));
                break;
            default:
                break;
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, AuctionDetailActivity.class);
                intent.putExtra("auction_id", auctionProductsBean.getId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return auctions.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_goods_image, iv_love;
        private TextView tv_goods_brand, tv_goods_name, tv_goods_size, tv_auction_status, tv_auction_price, tv_love, tv_count_down;
        private RelativeLayout rl_time;
        private LinearLayout ll_love;
        // 计时器
        private Timer mTimer;
        // 位置
        private int position;


        ViewHolder(View itemView) {
            super(itemView);

            iv_goods_image = (ImageView) itemView.findViewById(R.id.iv_goods_image);
            iv_love = (ImageView) itemView.findViewById(R.id.iv_love);
            tv_goods_brand = (TextView) itemView.findViewById(R.id.tv_goods_brand);
            tv_goods_name = (TextView) itemView.findViewById(R.id.tv_goods_name);
            tv_goods_size = (TextView) itemView.findViewById(R.id.tv_goods_size);
            tv_auction_status = (TextView) itemView.findViewById(R.id.tv_auction_status);
            tv_auction_price = (TextView) itemView.findViewById(R.id.tv_auction_price);
            tv_love = (TextView) itemView.findViewById(R.id.tv_love);
            rl_time = (RelativeLayout) itemView.findViewById(R.id.rl_time);
            ll_love = (LinearLayout) itemView.findViewById(R.id.ll_love);
            tv_count_down = (TextView) itemView.findViewById(R.id.tv_count_down);
        }

        // 倒计时
        private Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (position == msg.what) {
                    if (msg.arg1 == 400) {

                        int timeDifference = (int) msg.obj;
                        // Over one day (86400 s) shows an absolute date; e.g. 100000 s left shows
                        // getTimeWithMdHm(now + 100000). Exactly 86400 falls into the next branch.
                        if (timeDifference > 24 * 60 * 60) {
                            String time = DateUtils.getTimeWithMdHm(timeDifference + DateUtils.getTime_Now());
                            // 开拍 或 结束 标记 0是开拍 1是结束
                            if (msg.arg2 == 0) {
                                tv_count_down.setText(time + "开拍");
                            } else if (msg.arg2 == 1) {
                                tv_count_down.setText(time + "结束");
                            }
                        } else if (timeDifference <= 86400 && timeDifference >= 60) {
                            String time = DateUtils.change(timeDifference);
                            if (msg.arg2 == 0) {
                                tv_count_down.setText("剩余" + time + "开拍");
                            } else if (msg.arg2 == 1) {
                                tv_count_down.setText("剩余" + time + "结束");
                            }
                        } else if (timeDifference < 60 && timeDifference >= 0) {
                            String time = DateUtils.change1(timeDifference);
                            if (msg.arg2 == 0) {
                                tv_count_down.setText("倒计时" + time + "开拍");
                            } else if (msg.arg2 == 1) {
                                tv_count_down.setText("倒计时" + time + "结束");
                            }
                        } else if (timeDifference < 0 && timeDifference >= -300) {
                            if (msg.arg2 == 0) {
                                try {
                                    // The exception is swallowed so that a position no longer
                                    // inside the list does not crash the tick.
                                    auctions.get(position).setStatus("starting");
                                    notifyItemChanged(position);
                                } catch (Exception e) {
                                }

                            } else if (msg.arg2 == 1) {
                                tv_count_down.setText("延时确认中");
                            } else {
                                rl_time.setVisibility(View.GONE);
                            }
                        } else {
                            // 刷新当前条目
                            if (msg.arg2 == 0) {
                                try {
                                    notifyItemChanged(position);
                                } catch (Exception e) {
                                }
                            } else if (msg.arg2 == 1) {
                                rl_time.setVisibility(View.GONE);
                            } else {
                                rl_time.setVisibility(View.GONE);
                            }
                        }
                    } else if (msg.arg1 == 401) {
                        rl_time.setVisibility(View.GONE);
                    }
                }
            }
        };

        /**
         * Starts a once-a-second countdown for position toward date (same unit as getTime_Now,
         * which the thresholds treat as seconds); title 0 means start labels, 1 end labels. Any
         * timer already recorded for this position is cancelled and dropped from all three lists
         * first.
         */
        private void bindView(final int position, final int date, final int title) {

            for (int i = 0; i < positionList.size(); i++) {
                if (positionList.get(i) == position) {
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
            TimerTask mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // 获取系统当前时间
                    Message msg = Message.obtain();
                    msg.what = position;
                    msg.arg2 = title;
                    // The difference is computed again for the check below. If the clock ticks in
                    // between, obj can be one higher than the value that was checked.
                    msg.obj = date - DateUtils.getTime_Now() ;
                    // 400 while the target is less than 300 s past, otherwise 401.
                    if (date - DateUtils.getTime_Now() > -300) {
                        msg.arg1 = 400;
                        handler.sendMessage(msg);
                    } else {
                        msg.arg1 = 401;
                        handler.sendMessage(msg);
                    }
                }
            };
            // 记录该位置的计时器, 重新绑定时先取消旧的
            positionList.add(position);
            timerList.add(mTimer);
            timerTaskList.add(mTimerTask);
            // No initial delay and a 1000 ms period: the first tick comes right away, and the task
            // runs on the Timer's own thread, hence the Handler.
            mTimer.schedule(mTimerTask, 0, 1000);
        }
    }
}
