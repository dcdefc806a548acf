/*
 * Shows a dialog 300 dp wide that wraps its content height, using a layout resource passed in by
 * the caller. It cannot be closed by tapping outside. The content and size are applied in the
 * constructor, so the dialog is ready before show().
 */
package com.brisatix.android.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.scwang.smartrefresh.layout.util.SmartUtil;

public class UpdateDialog extends Dialog {
    private Context activity;
    private int res;

    public UpdateDialog(Context context, int themeResId, int res) {
        super(context, themeResId);
        this.activity = context;
        this.res = res;
        setCanceledOnTouchOutside(false);
        setContentView(res);
        setViewLocation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    private void setViewLocation() {
        WindowManager.LayoutParams wl = this.getWindow().getAttributes();
        // dp2px scales 300 dp by the screen density, for example 900 px at density 3.
        wl.width = SmartUtil.dp2px(300f);    //宽度
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;    //高度
        onWindowAttributesChanged(wl);
    }
}
