/*
 * Binds a list of auction products into a RecyclerView, showing each product's image, brand, name,
 * size, follow state and price, and rendering a row whose status is "loadMore" as a footer that
 * opens AuctionSubdivisionActivity. onBindViewHolder chooses the price and time display from the
 * product status, then starts a per-holder countdown through ViewHolder.bindView. bindView
 * schedules a Timer whose task posts a message every 1000 ms to the holder's Handler, which
 * updates the UI. The adapter's three parallel lists record running countdowns by position, so a
 * rebind or removeList can cancel them. Tapping the follow control posts an add or remove request
 * through Volley and flips the product's flag on success.
 */
package com.brisatix.android.adapter.auctionInsideRecyclerViewAdapter;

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
import com.brisatix.android.view.activity.AuctionSubdivisionActivity;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class AuctionSubdivisionRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<AuctionFavoriteListBean.AuctionProductsBean> auction_list;
    /**
     * positionList, timerList and timerTaskList are kept in step: the entries at one index are a
     * bound position, its Timer and its TimerTask, so every add or remove touches all three at the
     * same index.
     */
    private ArrayList<Integer> positionList = new ArrayList<>();
    private List<Timer> timerList = new ArrayList<>();
    private List<TimerTask> timerTaskList = new ArrayList<>();
    /**
     * Adapter-wide guard, set when a follow request is sent and cleared in both its success and
     * error listeners, so while any request is pending a tap on any row's follow control is
     * ignored.
     */
    private boolean isOnclick = false;

    public AuctionSubdivisionRecyclerViewAdapter(Context context, List<AuctionFavoriteListBean.AuctionProductsBean> auction_list) {
        this.context = context;
        this.auction_list = auction_list;
    }

    /**
     * Cancels every registered Timer and its task and empties all three lists; holders still keep
     * their own mTimer reference, which bindView cancels again before replacing it.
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
        View view;
        // viewType comes from getItemViewType: 0 for a product row, 1 for the footer; any other
        // value falls back to a product row.
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(context).inflate(R.layout.item_recycler_auction_follow, parent, false);
                return new ViewHolder(view);
            case 1:
                // The footer is inflated with a null root, so the layout_ attributes of its XML
                // root are not applied against the RecyclerView.
                view = LayoutInflater.from(context).inflate(R.layout.search_textview_all_product, null);
                return new FootViewHolder(view);

            default:
                view = LayoutInflater.from(context).inflate(R.layout.item_recycler_auction_follow, parent, false);
                return new ViewHolder(view);

        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Only product rows are bound here; the footer needs no data and its click handling is set
        // once in FootViewHolder.
        if (holder.getItemViewType() == 0) {
            final ViewHolder the_holder = (ViewHolder) holder;
            Glide.with(context).load(auction_list.get(position).getCover_image()).into(the_holder.iv_goods_image);
            the_holder.tv_goods_brand.setText(auction_list.get(position).getBrand());
            the_holder.tv_goods_name.setText(auction_list.get(position).getName());
            the_holder.tv_goods_size.setText("尺码:"+ auction_list.get(position).getSize());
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
                    // Users who are not logged in get a toast and no request is sent.
                    if (!SPCacheUtils.getIsLogin(context)) {
                        ToastUtils.showToast(context, "您需要先登录您的账号才能进行此操作");
                        return;
                    }
                    if (isOnclick) {
                        return;
                    }
                    // The position is read at click time, not captured at bind time, so inserts or
                    // removals since binding don't send the request for the wrong product;
                    // NO_POSITION means the holder has no current adapter position.
                    final int clickPosition = holder.getAdapterPosition();
                    if (clickPosition == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // The product object itself is captured so the response updates this bean even
                    // if the holder is rebound while the request runs.
                    final AuctionFavoriteListBean.AuctionProductsBean item = auction_list.get(clickPosition);
                    isOnclick = true;
                    //请求网络
                    final RequestQueue queue = SingleRequestQueue.getRequestQueue(context);
                    // The endpoint follows the flag at send time: a followed item gets the remove
                    // URL, an unfollowed one the add URL.
                    StringRequest request = new StringRequest(Request.Method.POST,
                            item.isIs_favourite() ? API.Auction_Remove_Favorite(item.getId()) : API.Auction_Add_Favorite(item.getId()), new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            isOnclick = false;
                            // The holder may have been recycled for another product while the
                            // request ran; views are touched only if it still shows this same
                            // object (compared by identity), but the bean flag is flipped either
                            // way so a later bind shows the new state.
                            boolean showsItem = holder.getAdapterPosition() != RecyclerView.NO_POSITION
                                    && auction_list.get(holder.getAdapterPosition()) == item;
                            if (item.isIs_favourite()) {
                                if (showsItem) {
                                    the_holder.iv_love.setImageResource(R.mipmap.love_normal);
                                    the_holder.tv_love.setTextColor(context.getResources().getColor(R.color.colorBlack));
                                    the_holder.tv_love.setText("关注");
                                }
                                item.setIs_favourite(false);
                            } else {
                                if (showsItem) {
                                    the_holder.iv_love.setImageResource(R.mipmap.love_select);
                                    the_holder.tv_love.setTextColor(context.getResources().getColor(R.color.colorRed));
                                    the_holder.tv_love.setText("已关注");
                                }
                                item.setIs_favourite(true);
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // On failure the flag and the views stay as they were; only the guard
                            // is released so the user can tap again.
                            ToastUtils.showToast(context, ErrorUtils.getErrorMessage(error));
                            isOnclick = false;
                        }
                    }) {
                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {
                            // Every follow request carries the headers VolleyHelper builds for
                            // this context.
                            return VolleyHelper.getHeaders(context);
                        }
                    };
                    queue.add(request);
                }
            });
            // -1 never equals a real adapter position, so until a case below assigns the position,
            // the holder's Handler drops messages from any Timer still running for a previous
            // binding.
            the_holder.position = -1;
            switch (auction_list.get(position).getStatus()) {
                case "pre_finish":
                    the_holder.rl_time.setBackgroundResource(R.color.colorBlackAuctionTime);
                    the_holder.tv_count_down.setTextColor(context.getResources().getColor(R.color.colorWhite));
                    the_holder.tv_count_down.setText("延时确认中");
                    // The time row stays visible until the original end time is more than 300
                    // behind getTime_Now; for example end = now - 120 gives -120 > -300, so the
                    // countdown starts with title 1, the end label.
                    if (auction_list.get(position).getOrigin_end_sale_time() - DateUtils.getTime_Now() > -300) {
                        the_holder.rl_time.setVisibility(View.VISIBLE);
                        the_holder.position = position;
                        the_holder.bindView(position, auction_list.get(position).getOrigin_end_sale_time(), 1);
                    } else {
                        the_holder.rl_time.setVisibility(View.GONE);
                    }
                    // Running auctions show the current price, while presale items below show the
                    // start price.
                    the_holder.tv_auction_status.setText("当前价:");
                    the_holder.tv_auction_price.setText("¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(auction_list.get(position).getCurrent_price())));
                    break;
                case "presale":
                    the_holder.rl_time.setBackgroundResource(R.color.colorBlack2);
                    the_holder.tv_count_down.setTextColor(context.getResources().getColor(R.color.colorBlack));
                    the_holder.tv_auction_status.setText("起拍价:");
                    the_holder.tv_auction_price.setText("¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(auction_list.get(position).getStart_price())));
                    // A presale countdown runs only while the start time is still ahead; at or
                    // after it the row is hidden.
                    if (auction_list.get(position).getStart_sale_time() - DateUtils.getTime_Now() > 0) {
                        the_holder.rl_time.setVisibility(View.VISIBLE);
                        the_holder.position = position;
                        the_holder.bindView(position, auction_list.get(position).getStart_sale_time(), 0);
                    } else {
                        the_holder.rl_time.setVisibility(View.GONE);
                    }
                    break;
                case "starting":
                    the_holder.rl_time.setBackgroundResource(R.color.colorBlackAuctionTime);
                    the_holder.tv_count_down.setTextColor(context.getResources().getColor(R.color.colorWhite));
                    // Same window as pre_finish, but the count-down text is not preset here; the
                    // first timer tick fills it, since the task is scheduled with zero delay.
                    if (auction_list.get(position).getOrigin_end_sale_time() - DateUtils.getTime_Now() > -300) {
                        the_holder.rl_time.setVisibility(View.VISIBLE);
                        the_holder.position = position;
                        the_holder.bindView(position, auction_list.get(position).getOrigin_end_sale_time(), 1);
                    } else {
                        the_holder.rl_time.setVisibility(View.GONE);
                    }
                    the_holder.tv_auction_status.setText("当前价:");
                    the_holder.tv_auction_price.setText("¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(auction_list.get(position).getCurrent_price())));
                    break;
                // Any other status hides the time row and clears both price labels, because a
                // recycled holder may still show another product's values.
                default:
                    the_holder.rl_time.setVisibility(View.GONE);
                    the_holder.tv_auction_status.setText("");
                    the_holder.tv_auction_price.setText("");
                    break;
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //跳转至详情
                    Intent intent = new Intent(context, AuctionDetailActivity.class);
                    // The detail screen receives the product id under the extra key auction_id.
                    intent.putExtra("auction_id", auction_list.get(holder.getAdapterPosition()).getId());
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A product whose status is exactly "loadMore" marks the footer; getStatus must not return
        // null here, or equals throws.
        if (auction_list.get(position).getStatus().equals("loadMore")) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public int getItemCount() {
        return auction_list.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are just the position, so after the list changes the same id refers to a different
        // product.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_goods_image, iv_love;
        private TextView tv_goods_brand, tv_goods_name, tv_goods_size, tv_auction_status, tv_auction_price, tv_love;
        private RelativeLayout rl_time;
        private LinearLayout ll_love;
        private TextView tv_count_down;
        /**
         * Adapter position this holder is counting down for, or -1; the Handler reacts only to
         * messages whose what equals it.
         */
        private int position;

        public ViewHolder(View itemView) {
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

        /**
         * Starts a countdown toward date for this position, ticking every 1000 ms; title 0 labels
         * it as a start (开拍) and 1 as an end (结束). It first cancels and unregisters timers
         * recorded for the same position, then this holder's previous Timer, so a rebind does not
         * leave the old timer also posting to this holder.
         */
        private void bindView(final int position, final int date, final int title) {
            //倒计时
            for (int i = 0; i < positionList.size(); i++) {
                // The Integer is unboxed against the int, so this compares values, not references.
                if (positionList.get(i) == position) {
                    try {
                        timerList.get(i).cancel();
                        timerTaskList.get(i).cancel();
                    } catch (Exception e) {

                    }
                    positionList.remove(i);
                    timerList.remove(i);
                    timerTaskList.remove(i);
                }
            }
            // The holder keeps only its latest Timer. Any earlier one is cancelled and
            // unregistered here first.
            if (mTimer != null) {
                // The previous Timer may already be gone from the lists, cleared by removeList or
                // by the loop above when the position matched, so its index is looked up and
                // checked instead of assumed.
                int index = timerList.indexOf(mTimer);
                if (index >= 0) {
                    timerTaskList.get(index).cancel();
                    positionList.remove(index);
                    timerList.remove(index);
                    timerTaskList.remove(index);
                }
                mTimer.cancel();
            }
            mTimer = new Timer();
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's background thread, so it only builds a message and hands
                    // all view work to the holder's Handler.
                    Message message = Message.obtain();
                    message.what = position;
                    message.arg2 = title;
                    // obj carries the remaining difference as an Integer; the check below reads
                    // getTime_Now again, so the two values can differ if the clock ticks between
                    // the calls.
                    message.obj = date - DateUtils.getTime_Now();
                    if (date - DateUtils.getTime_Now() > -300) {
                        // 400 means the difference is still inside the window (above -300); 401
                        // means the window has closed and the row should be hidden.
                        message.arg1 = 400;
                        handler.sendMessage(message);
                    } else {
                        message.arg1 = 401;
                        handler.sendMessage(message);
                    }

                }
            };
            positionList.add(position);
            timerList.add(mTimer);
            timerTaskList.add(timerTask);
            // Zero delay fills the countdown text at once; the timer then keeps firing until a
            // later bindView or removeList cancels it.
            mTimer.schedule(timerTask, 0, 1000);
        }

        private Timer mTimer;
        /**
         * Created with the no-argument constructor, so it is bound to the Looper of the thread
         * that builds the holder, the UI thread in onCreateViewHolder, and handleMessage runs
         * there.
         */
        private Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Messages from a Timer started for another position are ignored, which matters
                // once the holder has been recycled.
                if (ViewHolder.this.position == msg.what) {
                    if (msg.arg1 == 400) {
                        int time = (int) msg.obj;
                        // For example, time = 90000 exceeds 86400, so the absolute moment now +
                        // 90000 is shown via getTimeWithMdHm; time = 3600 falls in the next branch
                        // and is formatted by DateUtils.change; time = 30 uses change1.
                        if (time > 60 * 60 * 24) {
                            String remaining_time = DateUtils.getTimeWithMdHm((int) msg.obj + DateUtils.getTime_Now());
                            if (msg.arg2 == 0) {
                                tv_count_down.setText(remaining_time + "开拍");
                            } else if (msg.arg2 == 1) {
                                tv_count_down.setText(remaining_time + "结束");
                            }
                        } else if (time <= (60 * 60 * 24) && time >= 60) {
                            String count_down_time = "";
                            count_down_time = DateUtils.change((int) msg.obj);
                            if (msg.arg2 == 0) {
                                tv_count_down.setText("剩余" + count_down_time + "开拍");
                            } else if (msg.arg2 == 1) {
                                tv_count_down.setText("剩余" + count_down_time + "结束");
                            }
                        } else if (time < 60 && time >= 0) {
                            String count_down_time = "";
                            count_down_time = DateUtils.change1((int) msg.obj);
                            if (msg.arg2 == 0) {
                                tv_count_down.setText("倒计时" + count_down_time + "开拍");
                            } else if (msg.arg2 == 1) {
                                tv_count_down.setText("倒计时" + count_down_time + "结束");
                            }
                        } else if (time < 0 && time >= -300) {
                            // A presale whose start has passed is switched to starting and
                            // rebound, so onBindViewHolder restarts the countdown against the end
                            // time with title 1; the catch swallows any exception, such as a
                            // position no longer in the list.
                            if (msg.arg2 == 0) {
                                try {
                                    auction_list.get(position).setStatus("starting");
                                    notifyItemChanged(position);
                                } catch (Exception e) {

                                }
                            } else if (msg.arg2 == 1) {
                                // An end time that has passed but is still inside the 300 window
                                // shows 延时确认中 until the task reports 401.
                                tv_count_down.setText("延时确认中");
                            } else {
                                rl_time.setVisibility(View.GONE);
                            }

                        } else {
                            // Reached only when obj, from its own getTime_Now call, is below -300
                            // while the task's check still gave 400; a presale row is rebound
                            // without a status change, and any other row hides its time row.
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
                        // 401 hides the row, but the Timer keeps running and sends 401 on each
                        // tick until it is cancelled.
                        rl_time.setVisibility(View.GONE);
                    }
                }
            }
        };
    }

    /**
     * Footer row: a tap opens AuctionSubdivisionActivity with the title extra 全部拍品, whatever
     * product list this adapter shows.
     */
    public class FootViewHolder extends RecyclerView.ViewHolder {
        FootViewHolder(View view) {
            super(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //跳转至拍卖界面
                    Intent intent = new Intent(context, AuctionSubdivisionActivity.class);
                    intent.putExtra("title", "全部拍品");
                    context.startActivity(intent);
                }
            });
        }
    }
}
