/*
 * Subclasses supply a layout through getLayoutRes() and bind its views in bindView(), which
 * onCreateView calls right after inflation. onCreate sets the style before the dialog is built.
 * onStart then reshapes the window each time the fragment starts, pinning it to the bottom at full
 * width with the slide animation.
 */
package com.brisatix.android.custom;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.brisatix.android.R;

/**
 * 从底部滑出的弹框基类：子类给出布局 getLayoutRes()，在 bindView() 里找控件并绑定数据，
 * 用 show(FragmentManager) 显示。宽度铺满屏幕，点外部关闭。
 */
public abstract class BottomDialog extends DialogFragment {

    public abstract int getLayoutRes();

    public abstract void bindView(View v);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has effect only before the dialog exists, which is why it is called here.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getDialog() is null when this fragment is added as a plain embedded fragment rather than
        // through show().
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(true);
        }
        View v = inflater.inflate(getLayoutRes(), container, false);
        bindView(v);
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        Window window = dialog.getWindow();
        // Without this, the decor view's default padding would keep MATCH_PARENT from reaching the
        // screen edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
        window.setWindowAnimations(R.style.dialog_animation);
    }

    public void show(FragmentManager fragmentManager) {
        // The fragment tag is the subclass's simple name, so findFragmentByTag can find each
        // subclass under its own name.
        show(fragmentManager, getClass().getSimpleName());
    }
}
