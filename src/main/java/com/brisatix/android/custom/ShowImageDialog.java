/*
 * Centred, full-width dialog that shows one image from a URL and closes when the image is tapped
 * or when the user touches outside it. onCreate sets the layout, sets the window position, width
 * and animation, finds the ImageView, then loads the image with Glide and attaches the
 * tap-to-close listener.
 */
package com.brisatix.android.custom;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.brisatix.android.R;
import com.bumptech.glide.Glide;

public class ShowImageDialog extends Dialog implements View.OnClickListener{
    private Activity activity;
    private ImageView iv_show_image; // 显示大图
    private String url; // 存储image的url地址
    public ShowImageDialog(Activity activity, String url) {
        super(activity, R.style.MyCustomBottomDialog);
        this.activity = activity;
        this.url = url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_show_image);
        setViewLocation(); // 设置dialog显示位置
        initView();
        initData();
        this.setCanceledOnTouchOutside(true); // 点击外部消失
    }

    private void initData() {
        // Glide.with refuses an activity that is destroyed; on this early return the image is
        // neither loaded nor made tappable, and only an outside touch closes the dialog.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        Glide.with(activity)
                .load(url)
                .thumbnail(0.5f)
                .into(iv_show_image); // 设置图片
        // 设置图片的点击事件
        iv_show_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void initView() {
        iv_show_image = (ImageView) findViewById(R.id.iv_show_image);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    private void setViewLocation() {
        // 获得dialog的window窗口
        Window window = this.getWindow();
        // 设置window属性
        window.setGravity(Gravity.CENTER); // 居中显示
        WindowManager.LayoutParams windowAttributes= window.getAttributes();
        windowAttributes.width = WindowManager.LayoutParams.MATCH_PARENT; // 设置窗体宽度为全屏
        window.setAttributes(windowAttributes); // 设置生效
        window.setWindowAnimations(R.style.dialog_animation); // 添加动画
    }
}
