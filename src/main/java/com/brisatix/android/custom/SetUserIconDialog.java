/*
 * Bottom dialog with three buttons for changing the avatar: camera, album and cancel. onCreate
 * sets the layout, anchors the window full-width at the bottom, finds the buttons and attaches
 * their listeners. Camera and album hand off to the subclass through toCamera and toAlbum, and
 * cancel only dismisses.
 */
package com.brisatix.android.custom;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.brisatix.android.R;

/**
 * 用于设置头像
 */
public abstract class SetUserIconDialog extends Dialog implements View.OnClickListener{
    private Button but_album, but_camera, but_cancel;
    private Activity activity;
    /**
     * Subclass hooks; this dialog stays open after either is called, so any closing is left to the
     * implementation.
     */
    public abstract void toAlbum(); // 从相册中选择
    public abstract void toCamera(); // 从照相机中选择
    public SetUserIconDialog(Activity activity) {
        super(activity, R.style.MyCustomBottomDialog);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popupwindow_personal);
        // Only the window is touched here, so running it before the buttons are looked up has no
        // effect on them.
        setViewLocation(); // 设置dialog显示位置
        initView();
        initLisenter();
        this.setCanceledOnTouchOutside(true); // 点击外部消失
    }

    /**
     * Each button has its own listener, so the class-level onClick is not used for these buttons.
     */
    private void initLisenter() {
        but_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toCamera();
            }
        });

        but_album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toAlbum();
            }
        });

        but_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without calling either hook.
                dismiss();
            }
        });
    }

    private void initView() {
        but_camera = (Button) findViewById(R.id.but_camera);
        but_album = (Button) findViewById(R.id.but_album);
        but_cancel = (Button) findViewById(R.id.but_cancel);
    }

    @Override
    public void onClick(View v) {

    }

    private void setViewLocation() {
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(attributes);
        window.setWindowAnimations(R.style.dialog_animation); // 添加动画
    }
}
