/*
 * Keeps the texts and the listener in fields. initView() copies them into the views, and onCreate
 * calls it once, on the first show. A setter called after that changes the field but not what's on
 * screen. The listener is optional, and an outside touch dismisses without calling either of its
 * methods. show() does nothing when the owning activity is finishing or destroyed.
 */
package com.brisatix.android.custom;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.brisatix.android.R;
import com.scwang.smartrefresh.layout.util.SmartUtil;

/**
 * 居中的确认弹框。标题、内容和两个按钮的文字可以链式设置，需在 show() 之前设置；
 * 没有标题时不显示标题栏。点击任一按钮先回调监听，再关闭弹框。
 */
public class ConfirmDialog extends Dialog {
    /**
     * Held only so show() can check the state of the activity.
     */
    private Activity activity;
    private String title, content, confirmText, cancelText;
    private OnConfirmOrCancelListener onConfirmOrCancelListener;

    public ConfirmDialog(Activity activity) {
        super(activity, R.style.MyDialogTheme);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_custom_confirm);
        initView();
        setCanceledOnTouchOutside(true);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = SmartUtil.dp2px(300f);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
    }

    private void initView() {
        TextView tv_title = findViewById(R.id.tv_title);
        TextView tv_content = findViewById(R.id.tv_content);
        TextView tv_cancel = findViewById(R.id.tv_cancel);
        TextView tv_confirm = findViewById(R.id.tv_confirm);

        if (title == null || title.equals("")) {
            tv_title.setVisibility(View.GONE);
        } else {
            tv_title.setText(title);
        }
        tv_content.setText(content);
        // A null confirm or cancel text keeps the layout's own label. Content is different: it is
        // set even when null, and then shows empty.
        if (confirmText != null) {
            tv_confirm.setText(confirmText);
        }
        if (cancelText != null) {
            tv_cancel.setText(cancelText);
        }

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onConfirmOrCancelListener != null) {
                    onConfirmOrCancelListener.toCancel();
                }
                dismiss();
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onConfirmOrCancelListener != null) {
                    onConfirmOrCancelListener.toConfirm();
                }
                dismiss();
            }
        });
    }

    /**
     * This overloads Dialog.setTitle(CharSequence) with a String parameter and doesn't call super,
     * so it only stores the text for tv_title and sets no window title. A CharSequence argument
     * would select the framework method instead.
     */
    public ConfirmDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public ConfirmDialog setContent(String content) {
        this.content = content;
        return this;
    }

    public ConfirmDialog setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        return this;
    }

    public ConfirmDialog setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public ConfirmDialog setOnConfirmOrCancelListener(OnConfirmOrCancelListener onConfirmOrCancelListener) {
        this.onConfirmOrCancelListener = onConfirmOrCancelListener;
        return this;
    }

    @Override
    public void show() {
        // Adding a window for a finishing or destroyed activity fails with a BadTokenException, so
        // show() returns early in that case. A null activity skips the check.
        if (activity != null && (activity.isFinishing() || activity.isDestroyed())) {
            return;
        }
        super.show();
    }

    public interface OnConfirmOrCancelListener {
        void toConfirm();

        void toCancel();
    }
}
