/*
 * An abstract bottom dialog showing a product image, a four-column size grid and a buy button
 * whose state depends on a sale start time. onCreate sets the layout, finds the views, loads the
 * image and sizes, then stretches the window to full width. If the start time is still ahead, a
 * Timer ticks every second on its own thread and posts to handler. The handler redraws the
 * countdown on the button and, once the time has passed, enables buying and stops the timer.
 * Subclasses supply toBuy and selectSize, and onRecyclerViewItemOnclickListener refreshes the grid
 * and the price and size text for a chosen position.
 */
package com.brisatix.android.custom;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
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

public abstract class DialogGetHeadPicture extends Dialog implements View.OnClickListener {
    protected DialogGetHeadPicture(Activity activity, SelectSizeBean selectSizeBean, int start_sale_time, String image_url) {
        super(activity, R.style.BottomDialog);
        this.activity = activity;
        this.selectSizeBean = selectSizeBean;
        this.start_sale_time = start_sale_time;
        this.image_url = image_url;
    }

    private Activity activity;
    private SelectSizeBean selectSizeBean;
    private RecyclerView recycler_popupWindow;
    private TextView tv_select_price;
    private TextView tv_select_size;
    private TextView tv_buy_popupWindow;
    private ImageView iv_product_image;
    private List<SelectSizeBean.SizesBean> sizes;
    private SelectSizeRecyclerViewAdapter selectSizeRecyclerViewAdapter;
    private Timer timer;
    private TimerTask timerTask;
    private int start_sale_time = -1;
    private String image_url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set first: initView finds its views by id in this layout.
        setContentView(R.layout.popupwindow_select_size);
        initView();
        initData();
        tv_buy_popupWindow.setOnClickListener(this);
        setViewLocation();
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Lets the owner stop the countdown early, for instance when the dialog goes away. timer is
     * null when the sale had already started, and any exception from cancel is swallowed.
     */
    public void cancelTimer() {
        if (timer != null) {
            try {
                timer.cancel();
            } catch (Exception e) {

            }
        }
    }

    private void initData() {

        if (activity != null) {
            // Glide rejects a destroyed activity, so loading stops here; in that case sizes also
            // stays unset.
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }

            Glide.with(activity)
                    .load(image_url)
                    .into(iv_product_image);

            // sizes is the list that onRecyclerViewItemOnclickListener indexes by position.
            sizes = selectSizeBean.getSizes();
            recycler_popupWindow.setAdapter(selectSizeRecyclerViewAdapter);
        }
    }

    private void initView() {
        recycler_popupWindow = findViewById(R.id.recycler_popupWindow);
        tv_select_price = findViewById(R.id.tv_select_price);
        tv_select_size = findViewById(R.id.tv_select_size);
        tv_buy_popupWindow = findViewById(R.id.tv_buy_popupWindow);
        iv_product_image = findViewById(R.id.iv_product_image);

        // Four columns, scrolling vertically.
        recycler_popupWindow.setLayoutManager(new GridLayoutManager(activity,4,GridLayoutManager.VERTICAL,false));

        // Before the sale starts, tick every second to update the countdown
        if (DateUtils.getTime_Now() < start_sale_time) {
            tv_buy_popupWindow.setBackgroundResource(R.color.colorBlack1);
            tv_buy_popupWindow.setTextColor(activity.getResources().getColor(R.color.colorBlack4));
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 100;
                    // The tick only posts a message, so the view changes run in handleMessage on
                    // the handler's looper thread rather than on the timer thread.
                    handler.sendEmptyMessage(100);
                }
            };
            timer = new Timer();
            // A delay of 0 makes the first tick at once, so the countdown text appears without a
            // one-second gap; the ticks then repeat every 1000 ms.
            timer.schedule(timerTask,0,1000);
        }

        // A start time of 0 is never ahead of now, so no countdown runs and the button simply
        // shows its fixed confirm label.
        if (start_sale_time==0) {
            tv_buy_popupWindow.setText("确认");
        }
    }

    private void setViewLocation() {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.x = 0;
        // The offset is the whole screen height, and the size is set to full width and content
        // height.
        layoutParams.y = screenHeight;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        onWindowAttributesChanged(layoutParams);
    }

    @Override
    public void onClick(View v) {
        // The buy button is the only view registered with this listener in onCreate.
        switch (v.getId()) {
            case R.id.tv_buy_popupWindow:
                toBuy();
                break;
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // With a start of 1060 and now at 1000, time is 60, so the button shows the remaining
            // time formatted by DateUtils.change. When time drops to 0 or below, the button turns
            // black with white text, is rebound to toBuy, and the timer is cancelled.
            int time = start_sale_time-DateUtils.getTime_Now();

            if (time > 0) {
                String change = DateUtils.change(time);
                tv_buy_popupWindow.setText("剩余"+change+"开售");
            }else {
                tv_buy_popupWindow.setText("购买");
                tv_buy_popupWindow.setBackgroundResource(R.color.colorBlack);
                tv_buy_popupWindow.setTextColor(activity.getResources().getColor(R.color.colorWhite));
                tv_buy_popupWindow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toBuy();
                    }
                });
                timer.cancel();
            }
        }
    };

    public abstract void toBuy();

    public abstract void selectSize(int position, String id , String price);

    /**
     * position must be a valid index into sizes. The grid is redrawn before the subclass hears of
     * the choice, and the text is then built from that size's price, value and metrics.
     */
    public void onRecyclerViewItemOnclickListener(int position, String id , String price) {
        selectSizeRecyclerViewAdapter.notifyDataSetChanged();

        selectSize(position,id,price);

        tv_select_price.setText("¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(sizes.get(position).getPrice())));
        tv_select_size.setText("已选尺码:"+sizes.get(position).getValue() + " (" + sizes.get(position).getMatrics() + ")");
    }
}
