/*
 * Builds a product size picker on top of BottomDialog: a four-column grid of sizes from
 * SelectSizeBean, the product image, the chosen price and size, and a buy button. While the sale
 * start time is still ahead, the button is greyed and a Timer ticks every second. Each tick posts
 * to a Handler, which rewrites the countdown text and, once the time is reached, enables buying
 * and stops the timer. The grid adapter calls back into onRecyclerViewItemOnclickListener, which
 * forwards the choice to the OnShareClickListener and updates the labels. That listener is called
 * without a null check, so it must be set before any tap; cancelling the dialog stops the timer.
 */
package com.brisatix.android.custom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.adapter.SelectSizeRecyclerViewAdapter;
import com.brisatix.android.bean.SelectSizeBean;
import com.brisatix.android.utils.DateUtils;
import com.brisatix.android.utils.MathUtils;
import com.bumptech.glide.Glide;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SelectSizeBottomDialog extends BottomDialog {

    private Activity activity;
    private SelectSizeBean selectSizeBean;
    private String image_url;
    private RecyclerView recycler_popupWindow;
    private SelectSizeRecyclerViewAdapter selectSizeRecyclerViewAdapter;
    private TextView tv_select_price;
    private TextView tv_select_size;
    private TextView tv_buy_popupWindow;
    private ImageView iv_product_image;
    private OnShareClickListener shareClickListener;
    private List<SelectSizeBean.SizesBean> sizes;
    /**
     * Compared with DateUtils.getTime_Now(): a later value starts the countdown, and a value of 0
     * relabels the button 确认.
     */
    private int start_sale_time = -1;

    /**
     * 监听
     */
    public interface OnShareClickListener {
        /**
         * Called from onRecyclerViewItemOnclickListener with the tapped index and that entry's
         * size and matrics strings.
         */
        void selectSize(int position, String size, String matrics);

        /**
         * Called by the buy button only once the sale time has been reached.
         */
        void toBuy();
    }

    public SelectSizeBottomDialog(Activity activity, SelectSizeBean selectSizeBean, int start_sale_time, String image_url) {
        this.activity = activity;
        this.selectSizeBean = selectSizeBean;
        this.start_sale_time = start_sale_time;
        this.image_url = image_url;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.popupwindow_select_size;
    }

    @Override
    public void bindView(View v) {
        recycler_popupWindow = v.findViewById(R.id.recycler_popupWindow);
        tv_select_price = v.findViewById(R.id.tv_select_price);
        tv_select_size = v.findViewById(R.id.tv_select_size);
        tv_buy_popupWindow = v.findViewById(R.id.tv_buy_popupWindow);
        iv_product_image = v.findViewById(R.id.iv_product_image);
        // The grid has 4 columns, so sizes fill rows from left to right; for example, 10 sizes
        // take three rows.
        recycler_popupWindow.setLayoutManager(new GridLayoutManager(activity, 4, GridLayoutManager.VERTICAL, false));
        // The countdown starts only when the current time is earlier than start_sale_time;
        // otherwise timer stays null, which onCancel checks for.
        if (DateUtils.getTime_Now() < start_sale_time) {
            tv_buy_popupWindow.setBackgroundResource(R.color.colorBlack1);
            tv_buy_popupWindow.setTextColor(activity.getResources().getColor(R.color.colorBlack4));
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // The Timer runs on its own background thread, so each tick only sends message
                    // 100 and leaves all view changes to the handler.
                    int what = 100;
                    Message msg = new Message();
                    msg.what = what;
                    handler.sendEmptyMessage(what);
                }
            };
            timer = new Timer();
            // A zero delay makes the first tick run at once, so the countdown text appears without
            // waiting a second.
            timer.schedule(timerTask, 0, 1 * 1000);
        }
        if (start_sale_time == 0) {
            // A start time of 0 relabels the button 确认 instead of the layout's text.
            tv_buy_popupWindow.setText("确认");
        }
        tv_buy_popupWindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before the sale time are ignored, so the grey button does nothing until the
                // handler enables it.
                if (DateUtils.getTime_Now() < start_sale_time) {
                    return;
                }
                shareClickListener.toBuy();
            }
        });
        initData();
    }

    private void initData() {
        if (activity != null) {
            // Returns early when the activity is finishing or destroyed.
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            Glide.with(activity).load(image_url).into(iv_product_image);
            sizes = selectSizeBean.getSizes();
            // The adapter receives this dialog so that item taps can reach
            // onRecyclerViewItemOnclickListener; sizes is the same list the labels later index
            // into.
            selectSizeRecyclerViewAdapter = new SelectSizeRecyclerViewAdapter(activity, recycler_popupWindow, sizes, this);
            recycler_popupWindow.setAdapter(selectSizeRecyclerViewAdapter);
        }
    }

    public void onRecyclerViewItemOnclickListener(int position, String size, String matrics) {
        // Redraws every grid item before the listener is told and the labels change.
        selectSizeRecyclerViewAdapter.notifyDataSetChanged();
        shareClickListener.selectSize(position, size, matrics);
        // The price passes through MathUtils.getMoney and then getMonetWithComma before the ¥
        // prefix is added. position must be a valid index into sizes.
        tv_select_price.setText("¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(sizes.get(position).getPrice())));
        // Shows the size's value and matrics; for example, value 42 and matrics EU give 已选尺码:42
        // (EU).
        tv_select_size.setText("已选尺码:" + sizes.get(position).getValue() + " (" + sizes.get(position).getMatrics()+")");
    }

    private Timer timer;
    private TimerTask timerTask;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //开售倒计时，到点后切换为可购买
            int time_Now = DateUtils.getTime_Now();
            // For example, a start of 1000 and a current time of 940 leave 60, which
            // DateUtils.change formats into the 剩余…开售 text. At 0 or below, the else branch runs.
            int lefttime = start_sale_time - time_Now;
            if (lefttime > 0) {
                String left = DateUtils.change(lefttime);
                tv_buy_popupWindow.setText("剩余" + left + "开售");
            } else {
                tv_buy_popupWindow.setText("购买");
                tv_buy_popupWindow.setBackgroundResource(R.color.colorBlack);
                tv_buy_popupWindow.setTextColor(activity.getResources().getColor(R.color.colorWhite));
                // The new listener has no time check, so every tap from now on reaches toBuy.
                tv_buy_popupWindow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareClickListener.toBuy();
                    }
                });
                // Stops further ticks, so the switch to the buy state happens once per countdown.
                timer.cancel();
            }
        }
    };

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        //退出页面时，要销毁掉定时器
        if (timer != null) {
            // timerTask is assigned together with timer in bindView, so it is non-null whenever
            // timer is; any exception from cancelling is swallowed.
            try {
                timer.cancel();
                timerTask.cancel();
            } catch (Exception e) {
            }
        }
    }

    /**
     * 绑定点击事件
     */
    public void setOnShareClickListener(OnShareClickListener listener) {
        // Must be called before the user taps a size or the buy button, because both paths call
        // the listener directly.
        shareClickListener = listener;
    }
}
