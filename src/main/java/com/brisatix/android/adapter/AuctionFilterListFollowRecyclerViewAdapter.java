/*
 * Shows a list of followed auction items in a RecyclerView, mixing section header rows (view types
 * 1 and 2) with product rows for every other type value. A product row shows the item's image,
 * text and price, and has a follow toggle that posts an add or remove favourite request on the
 * shared Volley queue. A presale row whose start time is still ahead gets a one-second Timer that
 * posts Messages to the holder's Handler, and the Handler updates or hides the countdown. Every
 * running timer is also recorded in three parallel lists, so that removeList can cancel all of
 * them at once.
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

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brisatix.android.R;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.AuctionFavoriteListBean;
import com.brisatix.android.utils.DateUtils;
import com.brisatix.android.utils.ErrorUtils;
import com.brisatix.android.utils.MathUtils;
import com.brisatix.android.utils.SPCacheUtils;
import com.brisatix.android.utils.SingleRequestQueue;
import com.brisatix.android.utils.ToastUtils;
import com.brisatix.android.utils.VolleyHelper;
import com.brisatix.android.view.activity.AuctionDetailActivity;
import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.util.SmartUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class AuctionFilterListFollowRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used for inflating rows, loading images with Glide, toasts and starting the detail activity.
     */
    private Context context;
    /**
     * Kept as passed in and read by position in every method, so the item count and view types
     * follow whatever the owner puts in this list.
     */
    private List<AuctionFavoriteListBean.AuctionProductsBean> auction_list;

    /**
     * The same index in positionList, timerList and timerTaskList describes one countdown, so
     * every add or remove must touch all three together.
     */
    private ArrayList<Integer> positionList = new ArrayList<>();
    private List<Timer> timerList = new ArrayList<>();
    private List<TimerTask> timerTaskList = new ArrayList<>();

    /**
     * Told the adapter position after a successful unfollow request.
     */
    private OnItemRemoveListener onItemRemoveListener;

    /**
     * Adapter-wide flag that lets only one follow request run at a time across all rows; both the
     * success and the error callback clear it.
     */
    private boolean isOnclick = false;

    public AuctionFilterListFollowRecyclerViewAdapter(Context context, List<AuctionFavoriteListBean.AuctionProductsBean> auction_list) {
        this.context = context;
        this.auction_list = auction_list;
    }

    /**
     * Loops by timerList.size() and indexes timerTaskList with the same i, which relies on the
     * parallel lists having equal length.
     */
    public void removeList() {
        for (int i = 0; i < timerList.size(); i++) {
            timerList.get(i).cancel();
            timerTaskList.get(i).cancel();
        }
        positionList.clear();
        timerList.clear();
        timerTaskList.clear();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_recycler_auction_follow, parent, false);
        View topView;
        // The view type is the item's getPosition value, so types 1 and 2 both give a header row
        // and any other value gives a product row.
        switch (viewType) {
            case 1:
                topView = LayoutInflater.from(context).inflate(R.layout.item_recycler_auction_top, parent, false);
                return new ViewHolderTop(topView);
            case 2:
                topView = LayoutInflater.from(context).inflate(R.layout.item_recycler_auction_top, parent, false);
                return new ViewHolderTop(topView);
            default:
                return new ViewHolder(itemView);

        }

    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            final ViewHolder the_holder = (ViewHolder) holder;
            Glide.with(context).load(auction_list.get(position).getCover_image()).into(the_holder.iv_goods_image);
            the_holder.tv_goods_brand.setText(auction_list.get(position).getBrand());
            the_holder.tv_goods_name.setText(auction_list.get(position).getName());
            the_holder.tv_goods_size.setText("尺码:" + auction_list.get(position).getSize());

            // Recycled holders may carry the other state, so both branches set the icon, label and
            // colour.
            if (auction_list.get(position).isIs_favourite()) {
                the_holder.iv_love.setImageResource(R.mipmap.love_select);
                the_holder.tv_love.setText("已关注");
                the_holder.tv_love.setTextColor(context.getResources().getColor(R.color.colorRed));
            } else {
                the_holder.iv_love.setImageResource(R.mipmap.love_normal);
                the_holder.tv_love.setText("关注");
                the_holder.tv_love.setTextColor(context.getResources().getColor(R.color.colorBlack));
            }

            the_holder.ll_love.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Stops before a request if the user is not logged in.
                    if (!SPCacheUtils.getIsLogin(context)) {
                        ToastUtils.showToast(context, "您需要先登录您的账号才能进行此操作");
                        return;
                    }
                    if (isOnclick) {
                        return;
                    }
                    isOnclick = true;
                    RequestQueue queue = SingleRequestQueue.getRequestQueue(context);
                    // Reads the position at click time rather than the bound one, so moves since
                    // binding are respected; the callbacks reuse this captured value.
                    final int adapterPosition = the_holder.getAdapterPosition();
                    String url = "";
                    // The endpoint depends on the current favourite state, with the item's id as
                    // the argument.
                    if (auction_list.get(adapterPosition).isIs_favourite()) {
                        url = API.Auction_Remove_Favorite(auction_list.get(adapterPosition).getId());
                    } else {
                        url = API.Auction_Add_Favorite(auction_list.get(adapterPosition).getId());
                    }

                    StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            isOnclick = false;
                            // The code shown never flips isIs_favourite, so this check sees the
                            // state from before the request: an unfollow reports the row to the
                            // listener, and a follow changes nothing on screen.
                            if (auction_list.get(adapterPosition).isIs_favourite()) {
                                onItemRemoveListener.onRemoved(adapterPosition);
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            ToastUtils.showToast(context, ErrorUtils.getErrorMessage(error));
                            isOnclick = false;
                        }
                    }) {
                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {
                            return VolleyHelper.getHeaders(context);
                        }
                    };
                    queue.add(request);
                }
            });
            // Presale items show the starting price, and any other status shows the current price.
            if (auction_list.get(position).getStatus().equals("presale")) {
                the_holder.tv_auction_status.setText("起拍价:");
                the_holder.tv_auction_price.setText("¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(auction_list.get(position).getStart_price())));

                // A countdown is shown only while the start time is later than now, using the same
                // unit DateUtils.getTime_Now returns.
                if (auction_list.get(position).getStart_sale_time() - DateUtils.getTime_Now() > 0) {
                    the_holder.rl_time.setVisibility(View.VISIBLE);
                    // Set before bindView so the Handler's position check accepts messages from
                    // the new task.
                    the_holder.position = position;
                    the_holder.bindView(position, auction_list.get(position).getStart_sale_time(), 0);

                } else {
                    // Hidden explicitly because a recycled holder may have made it visible for an
                    // earlier row.
                    the_holder.rl_time.setVisibility(View.GONE);
                }
            } else {
                the_holder.rl_time.setVisibility(View.GONE);
                the_holder.tv_auction_status.setText("当前价:");
                the_holder.tv_auction_price.setText("¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(auction_list.get(position).getCurrent_price())));
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, AuctionDetailActivity.class);
                    // Looks the id up at click time from the holder's current adapter position.
                    intent.putExtra("auction_id", auction_list.get(holder.getAdapterPosition()).getId());
                    context.startActivity(intent);
                }
            });
            // The last row gets a 70 dp bottom margin; other rows are reset to zero because a
            // recycled holder may still carry that margin.
            if (position == (auction_list.size() - 1)) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 0, SmartUtil.dp2px(70));
                holder.itemView.setLayoutParams(params);
            } else {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 0, 0);
                holder.itemView.setLayoutParams(params);
            }
        } else if (holder instanceof ViewHolderTop) {
            ViewHolderTop top = (ViewHolderTop) holder;
            // The header label depends on whether the item's type value is 1 or 2.
            if (auction_list.get(position).getPosition() == 1) {
                top.tv_top.setText("正在热拍");
            } else if (auction_list.get(position).getPosition() == 2) {
                top.tv_top.setText("即将开拍");
            }
        }

    }

    public void setOnItemRemoveListener(OnItemRemoveListener onItemRemoveListener) {
        this.onItemRemoveListener = onItemRemoveListener;
    }

    @Override
    public int getItemViewType(int position) {
        return auction_list.get(position).getPosition();
    }

    @Override
    public int getItemCount() {
        return auction_list.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class ViewHolderTop extends RecyclerView.ViewHolder {
        private TextView tv_top;

        private ViewHolderTop(View itemView) {
            super(itemView);
            tv_top = (TextView) itemView.findViewById(R.id.tv_top);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * The countdown this holder last started; bindView cancels it before it starts another.
         */
        private Timer mTimer;
        /**
         * The row this holder is counting for; the Handler drops messages whose what does not
         * match it.
         */
        private int position;
        private TimerTask timerTask;
        private ImageView iv_goods_image, iv_love;
        private TextView tv_goods_brand, tv_goods_name, tv_goods_size, tv_auction_status, tv_auction_price, tv_love;
        private RelativeLayout rl_time;
        private LinearLayout ll_love;
        private TextView tv_count_down;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_goods_image = itemView.findViewById(R.id.iv_goods_image);
            iv_love = itemView.findViewById(R.id.iv_love);
            tv_goods_brand = itemView.findViewById(R.id.tv_goods_brand);
            tv_goods_name = itemView.findViewById(R.id.tv_goods_name);
            tv_goods_size = itemView.findViewById(R.id.tv_goods_size);
            tv_auction_status = itemView.findViewById(R.id.tv_auction_status);
            tv_auction_price = itemView.findViewById(R.id.tv_auction_price);
            tv_love = itemView.findViewById(R.id.tv_love);
            rl_time = itemView.findViewById(R.id.rl_time);
            ll_love = itemView.findViewById(R.id.ll_love);
            tv_count_down = itemView.findViewById(R.id.tv_count_down);
        }

        /**
         * onBindViewHolder passes title as 0, and the Handler only writes countdown text when arg2
         * is 0.
         */
        private void bindView(final int position, final int date, final int title) {
            // A recycled holder stops the timer it started for its previous row.
            if (mTimer != null) {
                // Takes the holder's old timer out of the parallel lists by its index before
                // cancelling it.
                int index = timerList.indexOf(mTimer);
                if (index >= 0) {
                    positionList.remove(index);
                    timerList.remove(index);
                    timerTaskList.remove(index);
                }
                mTimer.cancel();
                timerTask.cancel();
            }
            // Also cancels and unregisters any timer recorded for the same position, such as one
            // started by another holder that showed this row earlier.
            for (int i = 0; i < positionList.size(); i++) {
                if (positionList.get(i) == position) {
                    // Any exception from cancelling is ignored so that the list entries are still
                    // removed.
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
            // A final copy, so the task can cancel its own timer when time runs out.
            final Timer timer = mTimer;
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // Each tick packs the position in what, the title in arg2 and the remaining
                    // time in obj.
                    Message msg = Message.obtain();
                    msg.what = position;
                    msg.arg2 = title;
                    msg.obj = date - DateUtils.getTime_Now();
                    // While time remains the tick is marked 400; otherwise it is marked 401 and
                    // the timer cancels itself, so the last message hides the countdown. The entry
                    // stays in the lists until removeList or a later bindView removes it.
                    if (date - DateUtils.getTime_Now() > 0) {
                        msg.arg1 = 400;
                        handler.sendMessage(msg);
                    } else {
                        msg.arg1 = 401;
                        handler.sendMessage(msg);
                        timer.cancel();
                    }

                }
            };
            // Registered so that removeList can reach it; the zero delay runs the first tick at
            // once, and later ticks follow every 1000 ms.
            positionList.add(position);
            timerList.add(mTimer);
            timerTaskList.add(timerTask);
            mTimer.schedule(timerTask, 0, 1000);
        }


        // arg1: 400 = still counting down, 401 = countdown finished
        private Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Drops ticks from a task started for a row this holder no longer shows, since
                // recycled holders can still receive them.
                if (ViewHolder.this.position == msg.what) {
                    if (msg.arg1 == 400) {
                        int rest_time = (int) msg.obj;
                        // More than 86400 units away: shows the start moment itself, rebuilt as
                        // remaining + now and formatted by getTimeWithMdHm.
                        if (rest_time > 86400) {
                            String time = DateUtils.getTimeWithMdHm(rest_time + DateUtils.getTime_Now());
                            if (msg.arg2 == 0) {
                                tv_count_down.setText(time + "开拍");
                            }

                        } else if (rest_time <= 86400 && rest_time >= 60) {
                            String time = DateUtils.change(rest_time);
                            if (msg.arg2 == 0) {
                                tv_count_down.setText("剩余" + time + "开拍");
                            }

                        } else if (rest_time < 60) {
                            String time = DateUtils.change1(rest_time);
                            if (msg.arg2 == 0) {
                                tv_count_down.setText("倒计时" + time);
                            }
                        }

                    } else if (msg.arg1 == 401) {
                        // A finished countdown hides the time area for this row.
                        rl_time.setVisibility(View.GONE);
                    }
                }
            }
        };
    }

    /**
     * Implemented by the adapter's owner to react when an unfollowed item's row should go.
     */
    public interface OnItemRemoveListener {
        void onRemoved(int position);
    }

}
