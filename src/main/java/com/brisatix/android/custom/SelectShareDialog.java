/*
 * Shows a full-width dialog at the bottom of the screen with two share rows that call the
 * subclass's toWechat or toCircle and then dismiss. Two constructors choose how the heading is
 * set: one takes a fromWhere code, the other a title string. initView applies the code first and
 * the title second, so a non-null title wins; otherwise only code 2 changes the layout's heading.
 */
package com.brisatix.android.custom;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisatix.android.R;

/**
 * 底部滑出的分享弹窗
 */

public abstract class SelectShareDialog extends Dialog implements View.OnClickListener {

    private Activity activity;
    private LinearLayout ll_share_wechat;
    private LinearLayout ll_share_circle;
    private TextView tv_content;
    /**
     * Default code for fromWhere; the title constructor leaves fromWhere at this value of 1.
     */
    private static int fromPersonal = 1;
    private int fromWhere = fromPersonal;
    /**
     * Stays null when the int constructor is used, so that path never sets the title heading.
     */
    private String title;

    public abstract void toWechat();

    public abstract void toCircle();

    public SelectShareDialog(Activity context, int fromWhere) {
        super(context, R.style.MyCustomBottomDialog);
        activity = context;
        this.fromWhere = fromWhere;
    }

    public SelectShareDialog(Activity context, String title) {
        super(context, R.style.MyCustomBottomDialog);
        activity = context;
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_share);
        setViewLocation();
        initView();
        initLisenter();
        this.setCanceledOnTouchOutside(true); // 外部点击取消
    }

    private void initLisenter() {
        ll_share_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toWechat();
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
        // Any other code, such as the default 1, keeps the heading defined in the layout.
        if (fromWhere == 2) {
            tv_content.setText("─── 分享到 ───");
        }
        // Checked after fromWhere so it overwrites that heading; for example, a title T becomes
        // "─── T ───".
        if (title!=null) {
            tv_content.setText("─── "+title+" ───");
        }
    }

    private void setViewLocation() {
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(wl);
        window.setWindowAnimations(R.style.dialog_animation); // 添加动画
    }

    /**
     * Present only to satisfy View.OnClickListener; both share rows use their own listeners, so
     * the body stays empty.
     */
    @Override
    public void onClick(View v) {
    }
}
