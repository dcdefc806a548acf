/*
 * The default texts are field initializers. The four-argument constructor first chains to the
 * one-argument one, then replaces all three texts. onCreate copies the texts into the shared
 * dialog_custom_confirm views, so changes made after the first show don't appear.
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
 * 删除（或其它不可撤销操作）前的确认弹框。确认回调 confirmDelete(true)，取消回调 confirmDelete(false)；
 * 关闭弹框由调用处在 confirmDelete 里决定，点击弹框外部只关闭弹框。
 */
public abstract class ConfirmDeleteDialog extends Dialog {
    private String content = "确定要删除吗？";
    private String cancel = "取消";
    private String confirm = "删除";

    public abstract void confirmDelete(boolean isConfirm);

    public ConfirmDeleteDialog(Activity activity) {
        super(activity, R.style.MyDialogTheme);
    }

    /**
     * All three texts are replaced together. Passing null leaves that view empty rather than
     * falling back to the default.
     */
    public ConfirmDeleteDialog(Activity activity, String content, String cancel, String confirm) {
        this(activity);
        this.content = content;
        this.cancel = cancel;
        this.confirm = confirm;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_custom_confirm);
        setCanceledOnTouchOutside(true);

        // This dialog has no title slot, so the layout's title view is hidden.
        findViewById(R.id.tv_title).setVisibility(View.GONE);
        TextView tv_content = findViewById(R.id.tv_content);
        TextView tv_cancel = findViewById(R.id.tv_cancel);
        TextView tv_confirm = findViewById(R.id.tv_confirm);
        tv_content.setText(content);
        tv_cancel.setText(cancel);
        tv_confirm.setText(confirm);

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDelete(false);
                // 部分调用处只在确认时关闭，这里保证取消一定关闭
                dismiss();
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing dismisses on this path, so the dialog stays open unless
                // confirmDelete(true) calls dismiss().
                confirmDelete(true);
            }
        });

        // The window is sized after setContentView: the width is fixed at 300dp and the height
        // follows the content.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = SmartUtil.dp2px(300f);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
    }
}
