/*
 * Modal loading dialog that plays the frame animation from its layout and cannot be closed by an
 * outside touch. show() does nothing for a null context or for an Activity that is finishing or
 * destroyed. The back key closes the dialog and finishes the host Activity.
 */
package com.brisatix.android.custom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.brisatix.android.R;

/**
 * 描述：等待Dialog
 */

public class WaitDialog extends Dialog implements View.OnClickListener {

    private ImageView iv_anim_wait;
    private Context context;

    public WaitDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_wait);

        initView();
        initData();
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {
        // Showing a dialog for a finishing or destroyed Activity fails on Android, so such calls
        // are skipped.
        if (context != null) {
            if (context instanceof Activity) {
                if (!((Activity) context).isDestroyed() && !((Activity) context).isFinishing()) {
                    super.show();
                }
            } else {
                super.show();
            }
        }
    }

    public void onClick(View v) {

    }

    private void initView() {
        iv_anim_wait = (ImageView) findViewById(R.id.iv_anim_wait);

        // The cast requires the layout's image to be an AnimationDrawable.
        AnimationDrawable animationDrawable = (AnimationDrawable) iv_anim_wait.getDrawable();
        animationDrawable.start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Other keys keep their default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // Back dismisses the dialog and also finishes the host Activity, so the user leaves the
        // screen rather than only the spinner.
        dismiss();

        if (context instanceof Activity) {
            ((Activity) context).finish();
        }

        return false;
    }

    private void initData() {

    }
}
