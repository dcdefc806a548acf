package com.brisatix.android.custom;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisatix.android.R;

/**
 * 底部滑出的商品图片分享弹窗
 */

public abstract class SelectShareCircleDialog extends Dialog implements View.OnClickListener {

    private Activity activity;
    private LinearLayout ll_share_wechat;
    private LinearLayout ll_share_circle;
    private TextView tv_content;

    /**
     * Fired by the ll_share_wechat row, not by a separate download view.
     */
    public abstract void toDownload();

    public abstract void toCircle();

    public SelectShareCircleDialog(Activity context) {
        super(context, R.style.MyDialogTheme);
        activity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_share_circle);
        initView();
        initLisenter();
        setViewLocation();
        this.setCanceledOnTouchOutside(true); // 外部点击取消
    }

    private void initLisenter() {
        ll_share_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toDownload();
                dismiss();
            }
        });
        ll_share_circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toCircle();
                dismiss();
            }
        });
    }

    private void initView() {
        ll_share_wechat = (LinearLayout) findViewById(R.id.ll_share_wechat);
        ll_share_circle = (LinearLayout) findViewById(R.id.ll_share_circle);
        tv_content = (TextView) findViewById(R.id.tv_content);
        // Replaces whatever heading text the layout defines.
        tv_content.setText("─── 商品图片分享 ───");
    }

    private void setViewLocation() {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Screen height in pixels, read from the activity's default display.
        int screenHeight = dm.heightPixels;

        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.x = 0;
        // Sets y to the full screen height in pixels to push the dialog down; for example, a
        // 1920-pixel-tall display gives y = 1920.
        wl.y = screenHeight;
        wl.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
        // getAttributes returned the window's own params, which were edited in place; this call
        // passes them on so the new position and size are applied. MATCH_PARENT width and
        // WRAP_CONTENT height make the dialog span the screen and fit its rows.
        this.onWindowAttributesChanged(wl);
    }

    @Override
    public void onClick(View v) {

    }
}
