/*
 * Binds one row per store offer (price, tags, dispatch notes and a nested grid of sizes) in a
 * size-selection dialog, and keeps a single selected size across all rows in select_store_id and
 * select_position. A tap in a nested size adapter updates those two fields and reprices its row,
 * then notifyDataSetChanged rebinds every row against the new selection, and the outside listener
 * is told. Rows with an upcoming or running activity or preorder window start a java.util.Timer
 * that posts a Message each second to the holder's Handler, which rewrites the countdown text and
 * prices. Timers are kept in three parallel lists sharing one index, and removeList cancels and
 * empties them all.
 */
package com.brisatix.android.adapter.selectSizeFullAdapter;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.bean.SelectSizeNewBean;
import com.brisatix.android.custom.selectDialog.SelectSizeBottomFullDialog;
import com.brisatix.android.utils.DateUtils;
import com.brisatix.android.utils.MathUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SelectSizeWithPartnerRecyclerViewAdapter extends RecyclerView.Adapter<SelectSizeWithPartnerRecyclerViewAdapter.ViewHolder> {

    /**
     * The dialog supplies the Context and Activity for inflating, and its isOnTouch flag; while
     * that flag is set, size taps and countdown ticks are ignored.
     */
    private SelectSizeBottomFullDialog context;
    private List<SelectSizeNewBean.InventoriesBeanX> sizes;
    /**
     * Chooses, for every row, between the normal price block and the presell block with deposit
     * and final payment.
     */
    private boolean is_preorder = false;

    public SelectSizeWithPartnerRecyclerViewAdapter(SelectSizeBottomFullDialog context, List<SelectSizeNewBean.InventoriesBeanX> sizes, boolean is_preorder) {
        this.context = context;
        this.sizes = sizes;
        this.is_preorder = is_preorder;
    }

    /**
     * Index into the inventories of the row whose store id equals select_store_id, with -1 meaning
     * nothing is selected. It is always set or cleared together with select_store_id.
     */
    private int select_position = -1;
    /**
     * Store id of the row holding the selection; null means no selection, and the bind code then
     * gives every nested adapter -1.
     */
    private String select_store_id = null;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating with the parent and false takes layout params from the RecyclerView without
        // attaching the view; the RecyclerView attaches it itself.
        return new ViewHolder(LayoutInflater.from(context.getContext()).inflate(R.layout.item_recycler_select_size_with_partner, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        SelectSizeNewBean.InventoriesBeanX inventoriesBeanX = sizes.get(position);
        // Reset first so that countdown messages still arriving for the row this holder showed
        // before are dropped by handleMessage. Only a later bindView call in this method arms it
        // again.
        holder.position = -1;
        // Only the last row shows the white bottom spacer.
        if (position == sizes.size() - 1) {
            holder.fl_bottom_white.setVisibility(View.VISIBLE);
        } else {
            holder.fl_bottom_white.setVisibility(View.GONE);
        }
        // OR-ing the strike-through flag into the existing paint flags keeps the other flags while
        // striking out the original price.
        holder.tv_original_price.getPaint().setFlags(holder.tv_original_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // Even rows show the top banner by default. The activity and preorder checks further down
        // can hide or show it again.
        if (position % 2 == 0) {
            holder.rl_top.setVisibility(View.VISIBLE);
        } else {
            holder.rl_top.setVisibility(View.GONE);
        }
        /**
         * 显示价格和原价
         */
        if (inventoriesBeanX.getPrice() == inventoriesBeanX.getOrigin_price()) {
            // Equal price and origin price means no discount, so the struck-out original price is
            // cleared.
            holder.tv_price.setText("¥" + MathUtils.getRoundInt(sizes.get(position).getPrice()));
            holder.tv_original_price.setText("");
        } else {
            holder.tv_price.setText("¥" + MathUtils.getRoundInt(sizes.get(position).getPrice()));
            holder.tv_original_price.setText("¥" + MathUtils.getRoundInt(sizes.get(position).getOrigin_price()));
        }

        /**
         * 适配store的tag
         */
        if (inventoriesBeanX.getStore_tags() != null) {
            // An empty tag list hides the flow layout, just as a null list does.
            if (inventoriesBeanX.getStore_tags().size() != 0) {
                holder.tagFlowLayout_tag.setVisibility(View.VISIBLE);
                // A fresh TagAdapter is built on each bind. Inside getView the position parameter
                // shadows the row position and indexes the store's tag list.
                holder.tagFlowLayout_tag.setAdapter(new TagAdapter(inventoriesBeanX.getStore_tags()) {
                    @Override
                    public View getView(FlowLayout parent, int position, Object t) {
                        TextView tv = (TextView) LayoutInflater.from(context.getActivity()).inflate(R.layout.item_recycler_search_history, null);
                        tv.setText(inventoriesBeanX.getStore_tags().get(position));
                        return tv;
                    }
                });
            } else {
                holder.tagFlowLayout_tag.setVisibility(View.GONE);
            }
        } else {
            holder.tagFlowLayout_tag.setVisibility(View.GONE);
        }
        /**
         * 适配store的send need know
         */
        holder.tv_send_need_know.setText("");
        // Joins the notices with "  |  " between them; for example, ["A","B","C"] gives "A  |  B
        // |  C". A null list leaves the text empty because of the setText("") above.
        if (inventoriesBeanX.getDispatch_notice() != null) {
            for (int j = 0; j < inventoriesBeanX.getDispatch_notice().size(); j++) {
                if (j == inventoriesBeanX.getDispatch_notice().size() - 1) {
                    holder.tv_send_need_know.append(inventoriesBeanX.getDispatch_notice().get(j));
                } else {
                    holder.tv_send_need_know.append(inventoriesBeanX.getDispatch_notice().get(j) + "  |  ");
                }
            }
        }
        /**
         * 根据最长尺码文字决定每行列数
         */
        int maxlength = 0;
        // Finds the longest size_value among this store's sizes. The null check sits in the loop
        // condition, so null inventories leave maxlength at 0.
        for (int j = 0; sizes.get(position).getInventories() != null && j < sizes.get(position).getInventories().size(); j++) {
            if (maxlength < sizes.get(position).getInventories().get(j).getSize_value().length()) {
                maxlength = sizes.get(position).getInventories().get(j).getSize_value().length();
            }
        }
        // Sets the column count from the longest label: up to 10 characters gives 3 columns, 11 to
        // 15 gives 2, and more than 15 gives 1. A longest label of 12 characters therefore gives 2
        // columns. This replaces the 4-column manager set in the holder constructor.
        if (maxlength > 10 && maxlength <= 15) {
            holder.recyclerView.setLayoutManager(new GridLayoutManager(context.getContext(), 2, GridLayoutManager.VERTICAL, false));
        } else {
            if (maxlength > 15) {
                holder.recyclerView.setLayoutManager(new GridLayoutManager(context.getContext(), 1, GridLayoutManager.VERTICAL, false));
            } else {
                holder.recyclerView.setLayoutManager(new GridLayoutManager(context.getContext(), 3, GridLayoutManager.VERTICAL, false));
            }
        }
        /**
         * 选择尺寸按钮
         */
        if (inventoriesBeanX.getInventories() != null) {
            final SelectSizeWithPartnerSizeRecyclerViewAdapter adapter;
            // Only the row whose store holds the selection builds its size adapter with
            // select_position marked and shows that size's prices; every other row gets -1.
            if (select_store_id != null) {
                if (select_store_id.equals(inventoriesBeanX.getStore_id())) {
                    // While the store's activity has not ended, the selected size shows its
                    // activity display price against its origin price. After it ends, the row
                    // shows rounded plain prices.
                    if (inventoriesBeanX.getActivity_end_time() > DateUtils.getTime_Now()) {
                        holder.tv_price.setText("¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(sizes.get(position).getInventories().get(select_position).getActivity_price_display())));
                        holder.tv_original_price.setText("¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(sizes.get(position).getInventories().get(select_position).getOrigin_price())));
                    } else {
                        // Whether the discount shows depends on the row-level prices, while the
                        // numbers shown come from the selected size.
                        if (inventoriesBeanX.getPrice() == inventoriesBeanX.getOrigin_price()) {
                            holder.tv_price.setText("¥" + MathUtils.getRoundInt(sizes.get(position).getInventories().get(select_position).getPrice()));
                            holder.tv_original_price.setText("");
                        } else {
                            holder.tv_price.setText("¥" + MathUtils.getRoundInt(sizes.get(position).getInventories().get(select_position).getPrice()));
                            holder.tv_original_price.setText("¥" + MathUtils.getRoundInt(sizes.get(position).getInventories().get(select_position).getOrigin_price()));
                        }
                    }
                    adapter = new SelectSizeWithPartnerSizeRecyclerViewAdapter(context.getContext(), inventoriesBeanX.getInventories(), select_position);
                } else {
                    adapter = new SelectSizeWithPartnerSizeRecyclerViewAdapter(context.getContext(), inventoriesBeanX.getInventories(), -1);
                }
            } else {
                adapter = new SelectSizeWithPartnerSizeRecyclerViewAdapter(context.getContext(), inventoriesBeanX.getInventories(), -1);
            }
            holder.recyclerView.setAdapter(adapter);
            adapter.setOnSelectSizeListener(new SelectSizeWithPartnerSizeRecyclerViewAdapter.OnSizeSelectListener() {
                @Override
                public void selectSize(int position, SelectSizeNewBean.InventoriesBeanX.InventoriesBean bean) {
                    // A holder that is being removed or rebound has no adapter position, so the
                    // tap is ignored rather than indexing sizes with NO_POSITION.
                    if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    if (context.isOnTouch) {
                        return;
                    }
                    /**
                     * 再次点击已选中的尺码时取消选中
                     */
                    if (sizes.get(holder.getAdapterPosition()).getStore_id().equals(select_store_id) && select_position == position) {
                        select_store_id = null;
                        select_position = -1;
                    } else {
                        // Otherwise the new store and index are recorded and the row is repainted
                        // at once from the tapped bean, before the full rebind below.
                        select_store_id = sizes.get(holder.getAdapterPosition()).getStore_id();
                        select_position = position;
                        if (bean.getPrice() == bean.getOrigin_price()) {
                            holder.tv_price.setText("¥" + MathUtils.getRoundInt(bean.getPrice()));
                            holder.tv_original_price.setText("");
                        } else {
                            holder.tv_price.setText("¥" + MathUtils.getRoundInt(bean.getPrice()));
                            holder.tv_original_price.setText("¥" + MathUtils.getRoundInt(bean.getOrigin_price()));

                        }
                        /**
                         * 活动价格显示
                         */
                        if (bean.getActivity_start_time() > DateUtils.getTime_Now()) {
                            // The activity price line appears only when the tapped size's activity
                            // has not started yet.
                            holder.tv_activity_price_title.setVisibility(View.VISIBLE);
                            holder.tv_activity_price_title.setText("活动价格 ¥" + MathUtils.getMoneyWithComma(bean.getActivity_price_display()));
                        } else {
                            holder.tv_activity_price_title.setVisibility(View.GONE);
                        }
                    }
                    // Rebuilds every row, so the previously selected store's nested adapter goes
                    // back to -1 and this row's adapter gets the new index.
                    SelectSizeWithPartnerRecyclerViewAdapter.this.notifyDataSetChanged();
                    // The listener is called without a null check, so setOnSelectSizeListener has
                    // to be called before any tap. It receives the tapped index and bean even when
                    // the tap has just cleared the selection.
                    onSizeSelectListener.selectSize(position, bean);
                }

                // Part of the nested adapter's listener interface; this adapter does nothing here.
                @Override
                public void moveToTop(int position) {

                }
            });
            /**
             * 倒计时
             */
            if (inventoriesBeanX.getActivity_end_time() > DateUtils.getTime_Now()) {
                // An activity that has not ended (whether started or not) shows the banner titled
                // with its sub name, but only when the activity has tags. A null or empty tag list
                // hides the banner.
                holder.rl_top.setVisibility(View.VISIBLE);
                holder.tv_activity_price_title.setVisibility(View.GONE);
                if (inventoriesBeanX.getActivity_tag_list() != null) {
                    if (inventoriesBeanX.getActivity_tag_list().size() > 0) {
                        holder.tv_activity_title.setText(inventoriesBeanX.getActivity_sub_name());
                    } else {
                        holder.rl_top.setVisibility(View.GONE);
                        holder.tv_activity_price_title.setVisibility(View.GONE);
                    }
                } else {
                    holder.rl_top.setVisibility(View.GONE);
                    holder.tv_activity_price_title.setVisibility(View.GONE);
                }
            } else {
                holder.rl_top.setVisibility(View.GONE);
                holder.tv_activity_price_title.setVisibility(View.GONE);
            }
            // For an upcoming activity, the activity price appears as a label while the main price
            // shows the regular price. The original price view is hidden although its text is
            // still set.
            if (inventoriesBeanX.getActivity_start_time() > DateUtils.getTime_Now()) {
                holder.tv_activity_price_title.setVisibility(View.VISIBLE);
                holder.tv_activity_price_title.setText("活动价格 ¥" + MathUtils.getMoneyWithComma(sizes.get(position).getActivity_price_display()));
                holder.tv_original_price.setVisibility(View.GONE);
                holder.tv_price.setText("¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(sizes.get(position).getPrice())));
                holder.tv_original_price.setText("¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(sizes.get(position).getPrice())));
                // holder.position must match the Message.what value posted by bindView; otherwise
                // handleMessage drops every tick.
                holder.position = position;
                holder.bindView(position, inventoriesBeanX.getActivity_start_time(), inventoriesBeanX.getActivity_end_time());
            } else {
                if (inventoriesBeanX.getActivity_end_time() > DateUtils.getTime_Now()) {
                    holder.tv_original_price.setVisibility(View.VISIBLE);
                    holder.tv_activity_price_title.setVisibility(View.GONE);
                    // For a running activity, rows without the selection show the activity price
                    // against the regular price. The selected row keeps the size prices set above.
                    if (!inventoriesBeanX.getStore_id().equals(select_store_id)) {
                        holder.tv_price.setText("¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(sizes.get(position).getActivity_price_display())));
                        holder.tv_original_price.setText("¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(sizes.get(position).getPrice())));
                    }
                    holder.position = position;
                    holder.bindView(position, inventoriesBeanX.getActivity_start_time(), inventoriesBeanX.getActivity_end_time());
                } else {
                    // With no activity window, the banner, the original price and the activity
                    // label are all hidden.
                    holder.rl_top.setVisibility(View.GONE);
                    holder.tv_original_price.setVisibility(View.GONE);
                    holder.tv_activity_price_title.setVisibility(View.GONE);
                }
            }
        }
        /**
         * 预售商品
         */
        if (is_preorder) {
            // Runs after the activity branch, so in preorder mode its banner and countdown win
            // over the activity ones.
            holder.ll_product_price.setVisibility(View.GONE);
            holder.ll_presell_price.setVisibility(View.VISIBLE);
            holder.tv_presell_deposit_price.setText("¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(sizes.get(position).getDeposit())));
            holder.tv_presell_lase_price.setText("¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(sizes.get(position).getLast_price())));
            // A null or empty shipping notice hides the arrival-time row. Any non-null notice is
            // still written to the text view.
            if (inventoriesBeanX.getPreorder_shipping_notice() == null) {
                holder.ll_presell_arrival_time.setVisibility(View.GONE);
            } else {
                if (inventoriesBeanX.getPreorder_shipping_notice().equals("")) {
                    holder.ll_presell_arrival_time.setVisibility(View.GONE);
                } else {
                    holder.ll_presell_arrival_time.setVisibility(View.VISIBLE);
                }
                holder.tv_presell_arrival_time.setText(inventoriesBeanX.getPreorder_shipping_notice());
            }
            /**
             * 倒计时
             */
            if (inventoriesBeanX.getPreorder_start_at() > DateUtils.getTime_Now()) {
                // Both the not-yet-started and the running preorder branches count down across the
                // preorder window. Because bindView cancels an earlier timer at the same position,
                // this replaces any activity countdown started above.
                holder.rl_top.setVisibility(View.VISIBLE);
                holder.tv_activity_title.setText("预定商品");
                holder.position = position;
                holder.bindView(position, inventoriesBeanX.getPreorder_start_at(), inventoriesBeanX.getPreorder_end_at());
            } else if (inventoriesBeanX.getPreorder_start_at() <= DateUtils.getTime_Now() && inventoriesBeanX.getPreorder_end_at() > DateUtils.getTime_Now()) {
                holder.rl_top.setVisibility(View.VISIBLE);
                holder.tv_activity_title.setText("预定商品");
                holder.position = position;
                holder.bindView(position, inventoriesBeanX.getPreorder_start_at(), inventoriesBeanX.getPreorder_end_at());
            } else {
                holder.rl_top.setVisibility(View.GONE);
            }
        } else {
            // Outside preorder mode, the normal price block shows and the presell block is hidden.
            holder.ll_product_price.setVisibility(View.VISIBLE);
            holder.ll_presell_price.setVisibility(View.GONE);
        }
    }

    /**
     * Called after each size tap, once the local selection and the full rebind are done.
     */
    private OnSizeSelectListener onSizeSelectListener;

    @Override
    public long getItemId(int position) {
        // The item id is simply the adapter position.
        return position;
    }

    public void setOnSelectSizeListener(OnSizeSelectListener onSizeSelectListener) {
        this.onSizeSelectListener = onSizeSelectListener;
    }

    @Override
    public int getItemCount() {
        return sizes.size();
    }

    /**
     * Being an inner class lets the holder read sizes, the selection fields, the dialog and the
     * shared timer lists, and call notifyDataSetChanged on the enclosing adapter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private FrameLayout fl_bottom_white;
        private LinearLayout ll_product_price;
        private LinearLayout ll_presell_price;
        private LinearLayout ll_presell_arrival_time;
        private TextView tv_description;
        private TextView tv_activity_price_title;
        private TextView tv_activity_title;
        private TextView tv_activity_time;
        private TextView tv_price;
        private TextView tv_original_price;
        private RelativeLayout rl_top;
        private RecyclerView recyclerView;
        private TextView tv_partner_title;
        private TagFlowLayout tagFlowLayout_tag;
        private TextView tv_send_need_know;
        private TextView tv_presell_deposit_price;
        private TextView tv_presell_lase_price;
        private TextView tv_presell_arrival_time;


        public ViewHolder(View view) {
            super(view);
            fl_bottom_white = view.findViewById(R.id.fl_bottom_white);
            ll_product_price = view.findViewById(R.id.ll_product_price);
            ll_presell_price = view.findViewById(R.id.ll_presell_price);
            ll_presell_arrival_time = view.findViewById(R.id.ll_presell_arrival_time);
            tv_activity_title = view.findViewById(R.id.tv_activity_title);
            tv_description = view.findViewById(R.id.tv_description);
            tv_activity_time = view.findViewById(R.id.tv_activity_time);
            tv_price = view.findViewById(R.id.tv_price);
            tv_original_price = view.findViewById(R.id.tv_original_price);
            tv_activity_price_title = view.findViewById(R.id.tv_activity_price_title);
            tv_partner_title = view.findViewById(R.id.tv_partner_title);
            tv_send_need_know = view.findViewById(R.id.tv_send_need_know);
            tv_presell_deposit_price = view.findViewById(R.id.tv_presell_deposit_price);
            tv_presell_lase_price = view.findViewById(R.id.tv_presell_lase_price);
            tv_presell_arrival_time = view.findViewById(R.id.tv_presell_arrival_time);
            tagFlowLayout_tag = view.findViewById(R.id.tagFlowLayout_tag);
            rl_top = view.findViewById(R.id.rl_top);
            recyclerView = view.findViewById(R.id.recyclerView);
            // This default 4-column grid is replaced by the column choice made in each bind.
            recyclerView.setLayoutManager(new GridLayoutManager(context.getContext(), 4, GridLayoutManager.VERTICAL, false));
        }

        /**
         * The last timer this holder started; handleMessage cancels it once the window has ended.
         */
        private Timer mTimer;

        /**
         * The row whose countdown this holder shows, or -1 for none. It is compared with
         * Message.what so that ticks meant for another row are ignored.
         */
        private int position;

        @SuppressLint("HandlerLeak")
        private Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (context.isOnTouch) {
                    return;
                }
                // arg1 and arg2 carry the window start and end in the same int unit as
                // DateUtils.getTime_Now. For example, with start 1000 and now 940,
                // changeSpaceActivity(60) is shown with the "开始" suffix.
                if (position == msg.what) {
                    int start_time = msg.arg1;
                    int end_time = msg.arg2;
                    int time_now = DateUtils.getTime_Now();
                    if (start_time > time_now) {//活动开始前的倒计时
                        String spaceActivity = DateUtils.changeSpaceActivity(start_time - time_now);
                        tv_activity_time.setText("剩余" + spaceActivity + "开始");
                    } else if (end_time > time_now) {//活动开始后结束前的倒计时
                        String spaceActivity = DateUtils.changeSpaceActivity(end_time - time_now);
                        tv_activity_time.setText("剩余" + spaceActivity + "结束");
                        tv_original_price.setVisibility(View.VISIBLE);
                        // Repeats the bind-time repaint, so a row that was still upcoming when
                        // bound switches to activity pricing once the window opens.
                        if (!sizes.get(position).getStore_id().equals(select_store_id)) {
                            tv_price.setText("¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(sizes.get(position).getActivity_price_display())));
                            tv_original_price.setText("¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(sizes.get(position).getPrice())));
                        }
                    } else {//活动结束
                        // Once the window has ended, the row falls back to the regular price,
                        // stops its timer and rebinds all rows so they take the ended branches.
                        // The list entry for this timer stays until removeList runs or the same
                        // position binds again.
                        rl_top.setVisibility(View.GONE);
                        tv_price.setText("¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(sizes.get(position).getPrice())));
                        rl_top.setVisibility(View.GONE);
                        tv_original_price.setVisibility(View.GONE);
                        tv_activity_price_title.setVisibility(View.GONE);
                        mTimer.cancel();
                        SelectSizeWithPartnerRecyclerViewAdapter.this.notifyDataSetChanged();
                    }
                }
            }
        };

        /**
         * 每秒向handler发送一次倒计时消息，同一位置的旧定时器先取消
         */
        private void bindView(int position, int start_time, int end_time) {
            // Looks for an earlier timer at this position and cancels it and its task. The entries
            // at index i are then removed from all three lists together, which keeps their indices
            // aligned.
            for (int i = 0; i < positionList.size(); i++) {
                if (positionList.get(i).intValue() == position) {
                    try {
                        timerList.get(i).cancel();//cancel()方法。该方法会从任务队列中移除已经安排好要执行的所有任务。正在执行的任务不受影响。
                        timerTaskList.get(i).cancel();//cancel()方法。如果任务安排为只执行一次而且还没有执行,则永远不会执行
                    } catch (Exception e) {

                    }
                    positionList.remove(i);
                    timerTaskList.remove(i);
                    timerList.remove(i);
                }
            }
            // Each bind creates a new Timer. schedule with delay 0 and period 1000 runs the task
            // at once and then every second with a fixed delay.
            mTimer = new Timer();
            TimerTask mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    Message message = Message.obtain();
                    // run executes on the Timer's own thread, so it only packs the row position
                    // and the window times into a Message for the handler.
                    message.what = position;
                    message.arg1 = start_time;
                    message.arg2 = end_time;
                    handler.sendMessage(message);
                }
            };
            // Adds the entries at the same index in all three lists, which removeList and the
            // cancel loop above rely on.
            positionList.add(position);
            timerList.add(mTimer);
            timerTaskList.add(mTimerTask);
            mTimer.schedule(mTimerTask, 0, 1000);
        }
    }

    /**
     * Rows that have a live countdown, kept in step with timerList and timerTaskList at the same
     * indices.
     */
    private ArrayList<Integer> positionList = new ArrayList<Integer>();
    private List<Timer> timerList = new ArrayList<Timer>();
    private List<TimerTask> timerTaskList = new ArrayList<TimerTask>();

    /**
     * 定义点击选择尺码监听
     */
    public interface OnSizeSelectListener {
        /**
         * Receives the tapped size index within its store and that size's bean.
         */
        void selectSize(int position, SelectSizeNewBean.InventoriesBeanX.InventoriesBean bean);
    }

    /**
     * Cancels every Timer and TimerTask this adapter started and empties the three lists, so no
     * holder's handler receives further ticks from them.
     */
    public void removeList() {
        for (int i = 0; i < timerList.size(); i++) {
            timerList.get(i).cancel();//cancel()方法。该方法会从任务队列中移除已经安排好要执行的所有任务。正在执行的任务不受影响。
            timerTaskList.get(i).cancel();//cancel()方法。如果任务安排为只执行一次而且还没有执行,则永远不会执行
        }
        positionList.clear();
        timerList.clear();
        timerTaskList.clear();
    }
}
