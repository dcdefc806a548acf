/*
 * Binds a shopping-cart list into rows, one per cart item, and routes every user edit back to the
 * hosting fragment, which is either DomesticShoppingCartFragment or OverseasShoppingCartFragment.
 * Items whose status is "selling" get an editable row with select box, quantity and size pickers,
 * price lines and, while a timed activity has not ended, a per-second countdown; other items get
 * an invalid row whose group header counts all such items. Quantity and size changes go to the
 * server first (OkHttp for quantity, Volley for size), and the fragment's updateCart,
 * updateAllCart or CalculatingPrice runs from the callbacks. Countdowns run on java.util.Timer
 * threads that post the item to the holder's Handler, and every started timer is registered in
 * three adapter-wide parallel lists so stopTimer, bindView, the expiry branch and removeList can
 * cancel it.
 */
package com.brisatix.android.adapter;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brisatix.android.R;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.SelectSizeNewBean;
import com.brisatix.android.bean.ShoppingCartNewBean;
import com.brisatix.android.bean.SuccessResponseMessageBean;
import com.brisatix.android.custom.ShoppingCartNumberBottomDialog;
import com.brisatix.android.custom.WaitDialog;
import com.brisatix.android.custom.selectDialog.SelectSizeBottomFullDialog;
import com.brisatix.android.utils.AliLogUtils;
import com.brisatix.android.utils.DateUtils;
import com.brisatix.android.utils.ErrorUtils;
import com.brisatix.android.utils.MathUtils;
import com.brisatix.android.utils.OkHttpUtilHelper;
import com.brisatix.android.utils.SPCacheUtils;
import com.brisatix.android.utils.SingleRequestQueue;
import com.brisatix.android.utils.ToastUtils;
import com.brisatix.android.utils.VolleyHelper;
import com.brisatix.android.view.activity.DetailActivity;
import com.brisatix.android.view.fragment.shoppingCartFragment.DomesticShoppingCartFragment;
import com.brisatix.android.view.fragment.shoppingCartFragment.OverseasShoppingCartFragment;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

/**
 * 国内站购物车的recyclerview适配器
 */

public class ShoppingCartDomesticRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The hosting fragment: it supplies the Context, Activity and fragment manager, and is cast to
     * one of the two cart fragments whenever the adapter reports a change back.
     */
    private Fragment context;
    /**
     * Used only by the select listeners to turn a row view back into its adapter position at click
     * time.
     */
    private RecyclerView recyclerView;
    /**
     * The same list object the caller passed in, not a copy; the adapter writes selection flags
     * into its items and every position below indexes into it.
     */
    private List<ShoppingCartNewBean.CartItemsBean> carts;
    /**
     * Text shown in the notice area under the last row; with null the notice area's visibility is
     * left as it was.
     */
    private String limit_notice;

    /**
     * Stores references only; nothing is bound until RecyclerView asks for rows.
     */
    public ShoppingCartDomesticRecyclerViewAdapter(Fragment context, RecyclerView recyclerView, List<ShoppingCartNewBean.CartItemsBean> carts, String limit_notice) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.carts = carts;
        this.limit_notice = limit_notice;
    }

    /**
     * Row for a selling item; besides its views it owns the countdown timer and the Handler that
     * repaints the row on each tick.
     */
    public class CartItemHolder extends RecyclerView.ViewHolder {

        private CheckBox rb_select;
        private LinearLayout ll_select, ll_shape_size, ll_notice;
        private TextView tv_goods_brand, tv_goods_name, tv_goods_size, tv_discount_type, tv_low_stocks, tv_goods_price, tv_goods_number, tv_goods_original_price, tv_join_price, tv_activity_title, tv_auction_status, tv_time, tv_notice;
        private RelativeLayout rl_shape_number, rl_auction_status;
        private ImageView iv_down_size, iv_down_number, iv_goods_image;

        /**
         * Makes the fragment recalculate totals only once per binding when the activity is first
         * seen running; bindView resets it to false.
         */
        private boolean wasUpdate = false;
        /**
         * Inventory id of the item this holder currently shows; the handler drops any tick whose
         * item carries a different id, so a timer left over from an earlier item cannot repaint
         * this row.
         */
        private String inventory_id;
        /**
         * The latest countdown this holder started; the same Timer and TimerTask objects are also
         * entries in timerList and timerTaskList.
         */
        private Timer mTimer;
        private TimerTask timerTask;

        CartItemHolder(final View itemView) {
            super(itemView);
            ll_select = (LinearLayout) itemView.findViewById(R.id.ll_select);
            rb_select = (CheckBox) itemView.findViewById(R.id.rb_select);
            iv_goods_image = (ImageView) itemView.findViewById(R.id.iv_goods_image);
            iv_down_size = (ImageView) itemView.findViewById(R.id.iv_down_size);
            iv_down_number = (ImageView) itemView.findViewById(R.id.iv_down_number);
            ll_shape_size = (LinearLayout) itemView.findViewById(R.id.ll_shape_size);
            ll_notice = (LinearLayout) itemView.findViewById(R.id.ll_notice);
            rl_shape_number = (RelativeLayout) itemView.findViewById(R.id.rl_shape_number);
            tv_goods_brand = (TextView) itemView.findViewById(R.id.tv_goods_brand);
            tv_notice = (TextView) itemView.findViewById(R.id.tv_notice);
            tv_goods_name = (TextView) itemView.findViewById(R.id.tv_goods_name);
            tv_goods_brand = (TextView) itemView.findViewById(R.id.tv_goods_brand);
            tv_goods_price = (TextView) itemView.findViewById(R.id.tv_goods_price);
            tv_goods_original_price = (TextView) itemView.findViewById(R.id.tv_goods_original_price);
            tv_goods_size = (TextView) itemView.findViewById(R.id.tv_goods_size);
            tv_discount_type = (TextView) itemView.findViewById(R.id.tv_discount_type);
            tv_goods_number = (TextView) itemView.findViewById(R.id.tv_goods_number);
            tv_low_stocks = (TextView) itemView.findViewById(R.id.tv_low_stocks);
            tv_join_price = (TextView) itemView.findViewById(R.id.tv_join_price);
            rl_auction_status = (RelativeLayout) itemView.findViewById(R.id.rl_auction_status);
            tv_activity_title = (TextView) itemView.findViewById(R.id.tv_activity_title);
            tv_auction_status = (TextView) itemView.findViewById(R.id.tv_auction_status);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);

            // Tapping the container does not click the box itself, so the box's state is flipped
            // by hand here and the new state is written to the item and reported to the fragment.
            ll_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getChildPosition resolves the position when the tap happens, so the right
                    // item is changed even after rows have moved since binding.
                    int position = recyclerView.getChildPosition(itemView);
                    if (rb_select.isChecked()) {
                        rb_select.setChecked(false);
                        // Writing the flag to the item lets onBindViewHolder restore the same
                        // check state when the holder is rebound.
                        carts.get(position).setIschecked(false);
                        if (context instanceof DomesticShoppingCartFragment)
                            ((DomesticShoppingCartFragment) context).goodsCancelSelect(position);
                        else if (context instanceof OverseasShoppingCartFragment)
                            ((OverseasShoppingCartFragment) context).goodsCancelSelect(position);
                    } else {
                        rb_select.setChecked(true);
                        carts.get(position).setIschecked(true);
                        if (context instanceof DomesticShoppingCartFragment)
                            ((DomesticShoppingCartFragment) context).goodsSelect(position);
                        else if (context instanceof OverseasShoppingCartFragment)
                            ((OverseasShoppingCartFragment) context).goodsSelect(position);
                    }
                }
            });

            // A CheckBox toggles itself before its click listener runs, so isChecked here already
            // reports the new state; the setChecked calls only confirm it before the item and
            // fragment are updated.
            rb_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = recyclerView.getChildPosition(itemView);
                    if (rb_select.isChecked()) {
                        rb_select.setChecked(true);
                        carts.get(position).setIschecked(true);
                        if (context instanceof DomesticShoppingCartFragment)
                            ((DomesticShoppingCartFragment) context).goodsSelect(position);
                        else if (context instanceof OverseasShoppingCartFragment)
                            ((OverseasShoppingCartFragment) context).goodsSelect(position);
                    } else {
                        rb_select.setChecked(false);
                        carts.get(position).setIschecked(false);
                        if (context instanceof DomesticShoppingCartFragment)
                            ((DomesticShoppingCartFragment) context).goodsCancelSelect(position);
                        else if (context instanceof OverseasShoppingCartFragment)
                            ((OverseasShoppingCartFragment) context).goodsCancelSelect(position);
                    }
                }
            });
        }

        /**
         * A Handler built without a Looper uses the Looper of the thread creating it; holders are
         * created in onCreateViewHolder on the main thread, so ticks sent from the Timer thread
         * are handled on the UI thread here.
         */
        private Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The cart item captured when bindView started the timer, not a fresh read from
                // carts.
                ShoppingCartNewBean.CartItemsBean date = (ShoppingCartNewBean.CartItemsBean) msg.obj;
                // Ticks for an item this holder no longer shows are ignored; bindView and
                // onBindViewHolder set inventory_id for the current item.
                if (inventory_id.equals(date.getInventory_id())) {
                    /*activity_start_time该时间戳是商品的活动开始时间，比当前时间戳大,表示等待竞拍*/
                    int activity_start_time = date.getActivity_start_time();
                    /*activity_end_time该时间戳是商品的活动结束时间，比当前时间戳大,表示正在竞拍*/
                    int activity_end_time = date.getActivity_end_time();
                    /**
                     * 活动尚未开始，展示距离开始的倒计时和活动价格
                     */
                    if (activity_start_time > DateUtils.getTime_Now()) {
                        // Remaining time before the start. With start 1000 and now 970 the value
                        // is 30, below 60, so the text starts with 倒计时; with start 1130 it is 130
                        // and the text starts with 剩余.
                        int end_time = activity_start_time - DateUtils.getTime_Now();
                        String activityDate = DateUtils.changeSpaceActivity(end_time);
                        tv_auction_status.setText("即将开始");
                        if (end_time < 60) {
                            tv_time.setText("倒计时" + activityDate + "开始活动");
                        } else {
                            tv_time.setText("剩余" + activityDate + "开始活动");
                        }
                        // Before the start the price line shows the discount price with the origin
                        // price struck through, or just the origin price when the discount price
                        // is 0.
                        if (date.getDiscount_price() == 0) {
                            tv_goods_price.setText("¥" + MathUtils.getMoneyWithComma(date.getOrigin_price()));
                        } else {
                            tv_goods_price.setText("¥" + MathUtils.getMoneyWithComma(date.getDiscount_price()));
                            tv_goods_original_price.setText(MathUtils.getMoneyWithComma(date.getOrigin_price()));
                            // ORing in STRIKE_THRU_TEXT_FLAG keeps whatever paint flags the view
                            // already had.
                            tv_goods_original_price.getPaint().setFlags(tv_goods_original_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        }
                        tv_discount_type.setVisibility(View.VISIBLE);
                        // Announces the price the activity will use once it starts.
                        tv_discount_type.setText("活动价格: ¥" + MathUtils.getMoneyWithComma(date.getActivity_selling_price()));
                    } else if (date.getActivity_end_time() > DateUtils.getTime_Now()) {
                        // Remaining time before the end, chosen the same way as above: under 60
                        // uses 倒计时, otherwise 剩余.
                        int time = activity_end_time - DateUtils.getTime_Now();
                        if (time > 0) {
                            String activityDate = DateUtils.changeSpaceActivity(time);
                            tv_auction_status.setText("正在进行中");
                            if (time < 60) {
                                tv_time.setText("倒计时" + activityDate + "结束活动");
                            } else {
                                tv_time.setText("剩余" + activityDate + "结束活动");
                            }
                            // While the activity runs the current price is the activity selling
                            // price, and the origin price is shown struck through next to it.
                            tv_goods_price.setText("¥" + MathUtils.getMoneyWithComma(date.getActivity_selling_price()));
                            tv_goods_original_price.setText("¥" + MathUtils.getMoney(date.getOrigin_price()));
                            tv_goods_original_price.getPaint().setFlags(tv_goods_original_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            tv_goods_original_price.setVisibility(View.VISIBLE);

                            // On the first running tick after a bind the fragment recomputes
                            // totals so they use the activity price; later ticks skip this. Any
                            // exception from the cast or the call is swallowed.
                            if (!wasUpdate) {
                                wasUpdate = true;
                                try {
                                    if (context instanceof OverseasShoppingCartFragment)
                                        ((OverseasShoppingCartFragment) context).CalculatingPrice();
                                    else
                                    ((DomesticShoppingCartFragment) context).CalculatingPrice();
                                } catch (Exception e) {
                                }
                            }
                        }

                        // append would keep adding to the old text each second, so the tag line is
                        // cleared and rebuilt on every tick.
                        tv_discount_type.setText("");
                        // Tags are joined with two spaces: ["A", "B", "C"] becomes "A  B  C".
                        if (date.getActivity_start_time() <= DateUtils.getTime_Now() && date.getActivity_end_time() > DateUtils.getTime_Now()) {
                            if (date.getPrice_tag() != null) {
                                tv_discount_type.setVisibility(View.VISIBLE);
                                if (date.getPrice_tag().size() > 0) {
                                    for (int i = 0; i < date.getPrice_tag().size(); i++) {
                                        if (i == 0) {
                                            tv_discount_type.append(date.getPrice_tag().get(0));
                                        } else {
                                            tv_discount_type.append("  " + date.getPrice_tag().get(i));
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // The activity has ended: the status bar is hidden and this holder's timer
                        // is removed from the registry and cancelled, then totals are
                        // recalculated.
                        rl_auction_status.setVisibility(View.GONE);
                        try {
                            // Removal here is by object for the timer lists and by value for the
                            // id, unlike stopTimer, which removes the same index from all three.
                            timerList.remove(mTimer);
                            timerTaskList.remove(timerTask);
                            mTimer.cancel();
                            timerTask.cancel();
                            // idList is a list of String, so remove with a String argument removes
                            // the first equal id rather than an index.
                            idList.remove(inventory_id);
                            if (context instanceof OverseasShoppingCartFragment)
                                ((OverseasShoppingCartFragment) context).CalculatingPrice();
                            else
                            ((DomesticShoppingCartFragment) context).CalculatingPrice();
                        } catch (Exception e) {

                        }
                        // After the end the price falls back to discount price, or origin price
                        // when the discount price is 0.
                        if (date.getDiscount_price() == 0) {
                            tv_goods_price.setText("¥" + MathUtils.getMoneyWithComma(date.getOrigin_price()));
                        } else {
                            tv_goods_price.setText("¥" + MathUtils.getMoneyWithComma(date.getDiscount_price()));
                            tv_goods_original_price.setText("¥" + MathUtils.getMoney(date.getOrigin_price()));
                            tv_goods_original_price.getPaint().setFlags(tv_goods_original_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            tv_goods_original_price.setVisibility(View.GONE);
                        }
                        // Rebinding all rows makes onBindViewHolder see the ended activity, hide
                        // the status bar and call stopTimer for each such row.
                        notifyDataSetChanged();
                    }
                }
            }
        };

        /**
         * Cancels the countdown this holder started last and drops its entries from the three lists.
         */
        private void stopTimer() {
            // The three lists are parallel: index i in each belongs to one countdown, so removing
            // the same index from all three keeps them aligned. If the timer is no longer
            // registered, because the expiry branch already removed it, only the cancels run;
            // cancelling a Timer or TimerTask twice has no further effect.
            if (mTimer != null) {
                int index = timerList.indexOf(mTimer);
                if (index >= 0) {
                    idList.remove(index);
                    timerList.remove(index);
                    timerTaskList.remove(index);
                }
                mTimer.cancel();
                timerTask.cancel();
            }
        }

        /**
         * 为该库存启动每秒刷新一次的倒计时，并取消同一库存之前的倒计时
         */
        private void bindView(String inventory_id, ShoppingCartNewBean.CartItemsBean date) {
            // A new binding should again trigger one recalculation when the activity is seen
            // running.
            wasUpdate = false;
            // Stopping this holder's previous countdown first keeps each holder to one live timer.
            stopTimer();
            // Any countdown registered for the same inventory id, for example one started by
            // another holder that showed this item earlier, is cancelled and its entry removed at
            // the same index from all three lists.
            for (int i = 0; i < idList.size(); i++) {
                if (idList.get(i).equals(inventory_id)) {
                    try {
                        timerList.get(i).cancel();
                        timerTaskList.get(i).cancel();
                    } catch (Exception e) {

                    }
                    idList.remove(i);
                    timerTaskList.remove(i);
                    timerList.remove(i);
                }
            }
            // Each binding starts its own Timer thread for this one item.
            mTimer = new Timer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // Message.obtain takes a message from the global pool instead of allocating
                    // one per tick.
                    Message message = Message.obtain();
                    message.obj = date;
                    handler.sendMessage(message);
                }
            };

            // Registering the new countdown lets stopTimer, later bindView calls and removeList
            // find and cancel it.
            idList.add(inventory_id);
            timerList.add(mTimer);
            timerTaskList.add(timerTask);

            // Delay 0 makes the first tick run at once, then one tick follows each 1000 ms with
            // fixed-delay scheduling.
            mTimer.schedule(timerTask, 0, 1000);
        }
    }

    /**
     * Adapter-wide registry of running countdowns; the three lists grow and shrink together so
     * that index i in each names the same countdown.
     */
    private ArrayList<String> idList = new ArrayList<>();
    private List<Timer> timerList = new ArrayList<>();
    private List<TimerTask> timerTaskList = new ArrayList<>();

    /**
     * 取消所有倒计时，避免一直占用资源
     */
    public void removeList() {
        // Cancels every registered timer and its task, then empties the registry so later bindings
        // start from nothing; any exception is swallowed.
        try {
            for (int i = 0; i < timerList.size(); i++) {
                timerList.get(i).cancel();
                timerTaskList.get(i).cancel();
            }
            idList.clear();
            timerList.clear();
            timerTaskList.clear();
        } catch (Exception e) {
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // Java matches case labels regardless of order, so -1 still reaches its own case although
        // default comes first; every other type, which is a selling item's position, inflates the
        // regular row layout.
        switch (viewType) {
            default:
                View valid_view = LayoutInflater.from(context.getContext()).inflate(R.layout.item_recycler_shoppingcart, parent, false);
                viewHolder = new CartItemHolder(valid_view);
                break;
            case -1:
                View invalid_view = LayoutInflater.from(context.getContext()).inflate(R.layout.item_recycler_invalid_shopping_cart, parent, false);
                viewHolder = new InvalidViewHolder(invalid_view);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // All binding runs inside this try, so an exception ends the bind silently and leaves the
        // row as far as it had got.
        try {
            // Type -1 marks an item whose status is not "selling"; all other types are selling
            // rows.
            if (holder.getItemViewType() != -1) {
                final CartItemHolder cartItemholder = (CartItemHolder) holder;
                // The limit notice belongs only under the final row of the whole list.
                if (position == carts.size() - 1) {
                    if (limit_notice != null) {
                        cartItemholder.ll_notice.setVisibility(View.VISIBLE);
                        cartItemholder.tv_notice.setText(limit_notice);
                    }
                } else {
                    cartItemholder.ll_notice.setVisibility(View.GONE);
                }
                ShoppingCartNewBean.CartItemsBean date = carts.get(position);
                // Holders are reused, so the box must be set from the item's stored flag on every
                // bind.
                if (carts.get(position).isIschecked()) {
                    cartItemholder.rb_select.setChecked(true);
                } else {
                    cartItemholder.rb_select.setChecked(false);
                }
                // isShowShape puts the row in edit mode: the quantity and size boxes get a frame
                // and open pickers, and the row no longer opens the product page.
                if (carts.get(position).isShowShape()) {
                    // Clearing the row listener stops a tap in edit mode from opening the detail
                    // page.
                    cartItemholder.itemView.setOnClickListener(null);
                    cartItemholder.rl_shape_number.setBackgroundResource(R.drawable.textview_shape);
                    cartItemholder.ll_shape_size.setBackgroundResource(R.drawable.textview_shape);
                    cartItemholder.iv_down_number.setVisibility(View.VISIBLE);
                    cartItemholder.iv_down_size.setVisibility(View.VISIBLE);
                    cartItemholder.rl_shape_number.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // getAdapterPosition is read when the tap happens; if the holder
                                // is no longer bound it returns -1, carts.get throws, and the
                                // catch below swallows it.
                                ShoppingCartNewBean.CartItemsBean bean = carts.get(holder.getAdapterPosition());
                                ShoppingCartNumberBottomDialog shoppingCartNumberBottomDialog = new ShoppingCartNumberBottomDialog(context.getActivity(), bean.getId(), bean.getInventory_id()) {
                                    @Override
                                    public void toBuy() {
                                        dismiss();
                                    }

                                    @Override
                                    public void selectSize(int size) {
                                        // The new quantity is shown right away, before the server
                                        // has answered.
                                        cartItemholder.tv_goods_number.setText("数量:" + size);

                                        // Both the server update and the local updateCart run only
                                        // for a logged-in user. The local cart changes once the
                                        // server accepts the request; on failure the shown
                                        // quantity goes back.
                                        if (SPCacheUtils.getIsLogin(context.getActivity())) {
                                            //登录后才向服务器更新数量
                                            OkHttpUtilHelper.postOkHttpNeedToken(context.getContext(), API.CartItemUpdate(carts.get(holder.getAdapterPosition()).getInventory_id()))
                                                    .addParams("product_id", bean.getId())
                                                    .addParams("inventory_id", bean.getInventory_id())
                                                    .addParams("quantity", size + "")
                                                    .build().execute(new StringCallback() {
                                                @Override
                                                public void onError(Call call, Exception e, int id) {
                                                    // On a failed request the label returns to the
                                                    // quantity stored on the item.
                                                    cartItemholder.tv_goods_number.setText("数量:" + bean.getTotal_quantity());
                                                }

                                                @Override
                                                public void onResponse(String response, int id) {
                                                    // The position is read again when the response
                                                    // arrives; the size stays the item's current size
                                                    // value, and null is passed because no new size
                                                    // entry was chosen.
                                                    if (context instanceof DomesticShoppingCartFragment) {
                                                        ((DomesticShoppingCartFragment) context).updateCart(holder.getAdapterPosition(), bean.getSize_value(), size, null);
                                                    } else if (context instanceof OverseasShoppingCartFragment) {
                                                        ((OverseasShoppingCartFragment) context).updateCart(holder.getAdapterPosition(), bean.getSize_value(), size, null);
                                                    }
                                                }
                                            });
                                        }
                                        // The picker closes as soon as the request is issued,
                                        // without waiting for the answer.
                                        dismiss();
                                    }
                                };
                                shoppingCartNumberBottomDialog.show();
                            } catch (Exception e) {
                            }
                        }
                    });
                    cartItemholder.ll_shape_size.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // The wait dialog covers the fetch of available sizes and is
                                // closed by whichever Volley listener fires.
                                final WaitDialog waitDialog = new WaitDialog(context.getActivity());
                                waitDialog.show();

                                // Fetches the size list for the item's product id with the headers
                                // VolleyHelper supplies.
                                SingleRequestQueue.getRequestQueue(context.getContext()).add(new StringRequest(Request.Method.GET, API.Select_Size(carts.get(holder.getAdapterPosition()).getId()), new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        try {
                                            if (waitDialog.isShowing()) {
                                                waitDialog.dismiss();
                                            }
                                        } catch (Exception e) {
                                        }
                                        // The response body is parsed into the size data the
                                        // picker needs after the wait dialog is closed.
                                        final SelectSizeNewBean selectSizeBean = new Gson().fromJson(response, SelectSizeNewBean.class);
                                        // The position is captured once when the size list arrives
                                        // and is used to fill the picker with this item's image,
                                        // brand, name and activity times.
                                        final int position = holder.getAdapterPosition();

                                        AliLogUtils.asyncUploadLog(context.getContext(), "选择尺码", "打开商城商品选择尺码框：product_id=" + carts.get(position).getId());

                                        // The null and -1 arguments are passed to the picker as
                                        // they stand.
                                        final SelectSizeBottomFullDialog dialog = new SelectSizeBottomFullDialog(context.getActivity(), selectSizeBean, null, -1, carts.get(position).getCover_image(), carts.get(position).getBrand(), carts.get(position).getName(),
                                                carts.get(position).getActivity_start_time(), carts.get(position).getActivity_end_time());
                                        dialog.setOnShareClickListener(new SelectSizeBottomFullDialog.OnShareClickListener() {
                                            // Listener state filled by selectSize; -1 and null
                                            // mean the user has not chosen, in which case toBuy
                                            // only closes the picker.
                                            int position = -1;
                                            String size = null;
                                            SelectSizeNewBean.InventoriesBeanX.InventoriesBean recommendSizesBean;

                                            @Override
                                            public void toBuy(SelectSizeBottomFullDialog dialog) {
                                                // A size change is sent only when a size has been
                                                // chosen and the user is logged in; otherwise the
                                                // picker just closes.
                                                if (size != null && recommendSizesBean != null && position != -1) {
                                                    if (SPCacheUtils.getIsLogin(context.getActivity())) {
                                                        //登录后才向服务器更新尺码
                                                        final ShoppingCartNewBean.CartItemsBean bean = carts.get(holder.getAdapterPosition());
                                                        // The URL is built from the item's current inventory
                                                        // id while the body carries the chosen size's
                                                        // inventory id, and quantity is fixed to 1, so
                                                        // changing size resets the count to 1.
                                                        SingleRequestQueue.getRequestQueue(context.getContext()).add(new StringRequest(Request.Method.POST, API.CartItemUpdate(bean.getInventory_id()), new Response.Listener<String>() {
                                                            @Override
                                                            public void onResponse(String response) {
                                                                // The size label changes only after the server
                                                                // accepts the request.
                                                                cartItemholder.tv_goods_size.setText("尺码:" + recommendSizesBean.getSize_value());
                                                                if (context instanceof DomesticShoppingCartFragment) {
                                                                    ((DomesticShoppingCartFragment) context).updateCart(holder.getAdapterPosition(), size, 1, recommendSizesBean);
                                                                } else if (context instanceof OverseasShoppingCartFragment) {
                                                                    ((OverseasShoppingCartFragment) context).updateCart(holder.getAdapterPosition(), size, 1, recommendSizesBean);
                                                                }
                                                                //尺码更改后若不再是国内发货，刷新整个购物车
                                                                SuccessResponseMessageBean responseMessageBean = new Gson().fromJson(response, SuccessResponseMessageBean.class);
                                                                // Only two cases reload everything: the domestic
                                                                // cart with a non-domestic result, and the overseas
                                                                // cart with a domestic result; every other
                                                                // combination keeps the single-row update.
                                                                if (!responseMessageBean.isIs_domestic_deliverty()) {
                                                                    if (context instanceof DomesticShoppingCartFragment) {
                                                                        ((DomesticShoppingCartFragment) context).updateAllCart();
                                                                    }
                                                                } else if (context instanceof OverseasShoppingCartFragment) {
                                                                    // 境外购物车里的商品改成国内发货的尺码后，同样整车刷新
                                                                    ((OverseasShoppingCartFragment) context).updateAllCart();
                                                                }
                                                            }
                                                        }, new Response.ErrorListener() {
                                                            @Override
                                                            public void onErrorResponse(VolleyError error) {
                                                                // On failure only a toast appears; the labels keep
                                                                // their old values.
                                                                ToastUtils.showToast(context.getContext(), ErrorUtils.getErrorMessage(error));
                                                            }
                                                        }) {
                                                            @Override
                                                            protected Map<String, String> getParams() throws AuthFailureError {
                                                                // Form fields of the POST body: the product, the
                                                                // inventory entry of the chosen size, and the reset
                                                                // quantity.
                                                                HashMap<String, String> params = new HashMap<>();
                                                                params.put("product_id", bean.getId());
                                                                params.put("inventory_id", recommendSizesBean.getId());
                                                                params.put("quantity", "1");
                                                                return params;
                                                            }

                                                            @Override
                                                            public Map<String, String> getHeaders() throws AuthFailureError {
                                                                return VolleyHelper.getHeaders(context.getContext());
                                                            }
                                                        });
                                                    }
                                                    // The picker closes right after the request is
                                                    // queued, before the answer.
                                                    dialog.dismiss();
                                                } else {
                                                    dialog.dismiss();
                                                }
                                            }

                                            @Override
                                            public void selectSize(int position, String color, String size, SelectSizeNewBean.InventoriesBeanX.InventoriesBean recommendSizesBean) {
                                                this.position = position;
                                                this.size = size;
                                                this.recommendSizesBean = recommendSizesBean;
                                            }
                                        });

                                        // The picker is shown through the fragment's own fragment
                                        // manager.
                                        dialog.show(context.getFragmentManager());
                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        try {
                                            // On a failed fetch the wait dialog is closed and the
                                            // error is shown as a toast; no picker opens.
                                            if (waitDialog.isShowing()) {
                                                waitDialog.dismiss();
                                            }
                                            ToastUtils.showToast(context.getContext(), ErrorUtils.getErrorMessage(error));
                                        } catch (Exception e) {
                                        }
                                    }
                                }) {
                                    @Override
                                    public Map<String, String> getHeaders() throws AuthFailureError {
                                        return VolleyHelper.getHeaders(context.getContext());
                                    }
                                });
                            } catch (Exception e) {
                            }
                        }
                    });
                } else {
                    // Outside edit mode a tap on the row opens the product detail page for the
                    // current item's product id.
                    cartItemholder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                String id = carts.get(holder.getAdapterPosition()).getId();
                                final Intent detail = new Intent(context.getContext(), DetailActivity.class);
                                detail.putExtra("product_id", id);
                                context.startActivity(detail);
                            } catch (Exception e1) {
                            }
                        }
                    });
                    // A holder coming back from edit mode would otherwise keep its pickers, frames
                    // and arrows, so they are all removed here.
                    cartItemholder.rl_shape_number.setOnClickListener(null);
                    cartItemholder.ll_shape_size.setOnClickListener(null);
                    cartItemholder.rl_shape_number.setBackground(null);
                    cartItemholder.ll_shape_size.setBackground(null);
                    cartItemholder.iv_down_number.setVisibility(View.GONE);
                    cartItemholder.iv_down_size.setVisibility(View.GONE);
                }
                // Glide loads the cover image into the row, bound to the hosting activity.
                Glide.with(context.getActivity()).load(carts.get(position).getCover_image()).into(cartItemholder.iv_goods_image);
                cartItemholder.tv_goods_brand.setText(carts.get(position).getBrand());
                cartItemholder.tv_goods_name.setText(carts.get(position).getName());

                // Cleared before any append, as the tag loop only adds to the text.
                cartItemholder.tv_discount_type.setText("");
                // A running activity shows its price tags; an activity not yet started shows its
                // upcoming price instead.
                if (date.getActivity_start_time() <= DateUtils.getTime_Now() && date.getActivity_end_time() > DateUtils.getTime_Now()) {
                    if (carts.get(position).getPrice_tag() != null) {
                        cartItemholder.tv_discount_type.setVisibility(View.VISIBLE);
                        if (carts.get(position).getPrice_tag().size() > 0) {
                            // Tags are joined with two spaces, e.g. ["A", "B"] becomes "A  B".
                            for (int i = 0; i < carts.get(position).getPrice_tag().size(); i++) {
                                if (i == 0) {
                                    cartItemholder.tv_discount_type.append(carts.get(position).getPrice_tag().get(0));
                                } else {
                                    cartItemholder.tv_discount_type.append("  " + carts.get(position).getPrice_tag().get(i));
                                }
                            }
                        }
                    }
                } else if (carts.get(position).getActivity_start_time() > DateUtils.getTime_Now()) {
                    cartItemholder.tv_discount_type.setVisibility(View.VISIBLE);
                    cartItemholder.tv_discount_type.setText("活动价格: ¥" + MathUtils.getMoneyWithComma(carts.get(position).getActivity_selling_price()));
                }

                // Base price line: the origin price when the discount price is 0, otherwise the
                // discount price; the activity block below may replace it.
                if (carts.get(position).getDiscount_price() == 0) {
                    cartItemholder.tv_goods_price.setText("¥" + MathUtils.getMoneyWithComma(carts.get(position).getOrigin_price()));
                    cartItemholder.tv_goods_original_price.setVisibility(View.GONE);
                } else {
                    cartItemholder.tv_goods_price.setText("¥" + MathUtils.getMoneyWithComma(carts.get(position).getDiscount_price()));
                    cartItemholder.tv_goods_original_price.setText("¥" + MathUtils.getMoney(carts.get(position).getOrigin_price()));
                    cartItemholder.tv_goods_original_price.getPaint().setFlags(cartItemholder.tv_goods_original_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    // The struck-through origin price stays hidden in both cases here; only the
                    // handler's running-activity branch makes it visible.
                    cartItemholder.tv_goods_original_price.setVisibility(View.GONE);
                }

                /**
                 * 判断加入价格
                 * 如果加入价格不为0，现价不为0，判断加入价格是否大于现价，大于显示"比加入时降价"
                 *
                 */
                if (date.getJoin_price() != 0) {
                    // A positive price drop since the item was added is shown; the current price
                    // compared is the activity price while the activity runs and the selling price
                    // otherwise.
                    if (date.getActivity_start_time() <= DateUtils.getTime_Now() && carts.get(position).getActivity_end_time() > DateUtils.getTime_Now()) {
                        // The single & evaluates both sides, and as neither has side effects it
                        // gives the same result as &&.
                        if (carts.get(position).getActivity_selling_price() != 0 & carts.get(position).getActivity_selling_price() < carts.get(position).getJoin_price()) {
                            // With join price 500 and activity price 420 the label shows the
                            // comma-formatted value of 80.
                            cartItemholder.tv_join_price.setText("比加入时降价¥" + MathUtils.getMoneyWithComma(carts.get(position).getJoin_price() - carts.get(position).getActivity_selling_price()));
                            cartItemholder.tv_join_price.setVisibility(View.VISIBLE);
                        } else {
                            cartItemholder.tv_join_price.setVisibility(View.GONE);
                        }
                    } else {
                        // Outside a running activity the selling price is compared instead, e.g.
                        // join 300 and selling 300 hides the label because the price did not drop.
                        if (carts.get(position).getSelling_price() != 0 & carts.get(position).getSelling_price() < carts.get(position).getJoin_price()) {
                            cartItemholder.tv_join_price.setText("比加入时降价¥" + MathUtils.getMoneyWithComma(carts.get(position).getJoin_price() - carts.get(position).getSelling_price()));
                            cartItemholder.tv_join_price.setVisibility(View.VISIBLE);
                        } else {
                            cartItemholder.tv_join_price.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // A join price of 0 means no stored price to compare against, so the label is
                    // hidden.
                    cartItemholder.tv_join_price.setVisibility(View.GONE);
                }

                // Size and quantity come straight from the stored item.
                cartItemholder.tv_goods_size.setText("尺码:" + carts.get(position).getSize_value());
                cartItemholder.tv_goods_number.setText("数量:" + carts.get(position).getTotal_quantity());

                // The activity title is taken from the first price tag, only when at least one tag
                // exists.
                if (date.getPrice_tag() != null) {
                    if (date.getPrice_tag().size() > 0) {
                        cartItemholder.tv_activity_title.setText(date.getPrice_tag().get(0));
                    }
                }

                /**
                 * 活动时间
                 */
                if (date.getActivity_end_time() > DateUtils.getTime_Now()) {
                    // While the activity has not ended the status bar is shown and a countdown
                    // keeps it current every second.
                    cartItemholder.rl_auction_status.setVisibility(View.VISIBLE);
                    // inventory_id is set before the timer starts so the handler accepts this
                    // item's ticks.
                    cartItemholder.inventory_id = date.getInventory_id();
                    cartItemholder.bindView(date.getInventory_id(), date);
                    /**
                     * 该时间戳是商品的活动开始时间，比当前时间戳大,表示等待竞拍
                     * 1、表示活动开始前，显示价格为折扣价或商品原价
                     * 2、活动开始后，显示商品竞拍价
                     */
                    if (date.getActivity_start_time() > DateUtils.getTime_Now()) {
                        // Before the start the price is the discount price, or the origin price
                        // when the discount price is 0.
                        if (carts.get(position).getDiscount_price() != 0) {
                            cartItemholder.tv_goods_price.setText("¥" + MathUtils.getMoneyWithComma(carts.get(position).getDiscount_price()));
                        } else {
                            cartItemholder.tv_goods_price.setText("¥" + MathUtils.getMoneyWithComma(carts.get(position).getOrigin_price()));
                        }
                    } else if (date.getActivity_end_time() > DateUtils.getTime_Now()) {
                        // During the activity the price is the activity selling price, matching
                        // what the handler shows.
                        cartItemholder.tv_goods_price.setText("¥" + MathUtils.getMoneyWithComma(carts.get(position).getActivity_selling_price()));
                    } else {//活动时间结束，判断如果有折扣就显示折扣价格，没有就显示原价
                        if (carts.get(position).getDiscount_price() != 0) {
                            cartItemholder.tv_goods_price.setText("¥" + MathUtils.getMoneyWithComma(carts.get(position).getDiscount_price()));
                        } else {
                            cartItemholder.tv_goods_price.setText("¥" + MathUtils.getMoneyWithComma(carts.get(position).getOrigin_price()));
                        }
                    }
                } else {
                    // No activity pending or running: the status bar is hidden and any countdown
                    // this holder still owns is stopped.
                    cartItemholder.rl_auction_status.setVisibility(View.GONE);
                    // Updating the id here makes ticks already queued for the previous item fail
                    // the handler's check.
                    cartItemholder.inventory_id = date.getInventory_id();
                    cartItemholder.stopTimer();
                }
            } else {
                // Row for an item whose status is not "selling".
                final InvalidViewHolder invalidViewHolder = (InvalidViewHolder) holder;
                if (position == carts.size() - 1) {
                    if (limit_notice != null) {
                        invalidViewHolder.ll_notice.setVisibility(View.VISIBLE);
                        invalidViewHolder.tv_notice.setText(limit_notice);
                    }
                } else {
                    invalidViewHolder.ll_notice.setVisibility(View.GONE);
                }
                // A header is shown only at the first row of each run of equal statuses. For
                // statuses selling, X, X, Y the header appears on the second and fourth rows.
                if (position > 0) {
                    if (carts.get(position).getStatus().equals(carts.get(position - 1).getStatus())) {
                        invalidViewHolder.ll_invalid.setVisibility(View.GONE);
                    } else {
                        invalidViewHolder.ll_invalid.setVisibility(View.VISIBLE);
                        // Refreshes the invalid-item count and wires the clear button each time a
                        // header is shown.
                        invalidViewHolder.InvalidSize();
                    }
                } else {
                    invalidViewHolder.ll_invalid.setVisibility(View.VISIBLE);
                    invalidViewHolder.InvalidSize();
                }
                Glide.with(context.getActivity()).load(carts.get(position).getCover_image()).into(invalidViewHolder.iv_goods_image);
                invalidViewHolder.tv_goods_brand.setText(carts.get(position).getBrand());
                invalidViewHolder.tv_goods_name.setText(carts.get(position).getName());

                // Invalid rows also open the product detail page, using the position at tap time.
                invalidViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            String id = carts.get(invalidViewHolder.getAdapterPosition()).getId();
                            final Intent detail = new Intent(context.getContext(), DetailActivity.class);
                            detail.putExtra("product_id", id);
                            context.startActivity(detail);
                        } catch (Exception e1) {
                        }
                    }
                });
            }
        } catch (Exception e) {

        }
    }

    @Override
    public int getItemCount() {
        // One row per cart item, selling or not.
        return carts.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A selling item's type is its own position, so each selling row has a unique type;
        // RecyclerView pools holders by type, so such a holder is reused only for that same
        // position, while all invalid rows share type -1.
        if (carts.get(position).getStatus().equals("selling"))
            return position;
        return -1;
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so an item's id changes when rows before it are added or
        // removed.
        return position;
    }

    /**
     * Row for an item that is no longer selling: image, brand and name, an optional group header
     * with count and clear button, and the limit notice on the last row.
     */
    public class InvalidViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout ll_invalid, ll_notice;
        private ImageView iv_goods_image;
        private TextView tv_invalid_sum, tv_goods_brand, tv_goods_name, tv_delete, tv_notice;

        public InvalidViewHolder(View itemView) {
            super(itemView);
            ll_invalid = (LinearLayout) itemView.findViewById(R.id.ll_invalid);
            ll_notice = (LinearLayout) itemView.findViewById(R.id.ll_notice);
            iv_goods_image = (ImageView) itemView.findViewById(R.id.iv_goods_image);
            tv_goods_brand = (TextView) itemView.findViewById(R.id.tv_goods_brand);
            tv_notice = (TextView) itemView.findViewById(R.id.tv_notice);
            tv_goods_name = (TextView) itemView.findViewById(R.id.tv_goods_name);
            tv_delete = (TextView) itemView.findViewById(R.id.tv_delete);
            tv_invalid_sum = (TextView) itemView.findViewById(R.id.tv_invalid_sum);
        }

        /**
         * Counts every non-selling item in the whole cart, not only this group. For example, a
         * cart of one selling and two other items shows "失效商品:2件". The clear button asks the
         * cart fragment (domestic or overseas) to empty the invalid goods.
         */
        public void InvalidSize() {
            int sum = 0;
            for (int i = 0; i < carts.size(); i++) {
                if (!carts.get(i).getStatus().equals("selling")) {
                    sum++;
                }
            }
            tv_invalid_sum.setText("失效商品:" + sum + "件");
            tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof OverseasShoppingCartFragment)
                        ((OverseasShoppingCartFragment) context).emptyingInvalidGoods();
                    else
                    ((DomesticShoppingCartFragment) context).emptyingInvalidGoods();
                }
            });
        }
    }
}
