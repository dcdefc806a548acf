/*
 * Shows a confirmation dialog, 300dp wide, whose body links to the license and privacy pages and
 * whose two buttons decline or accept. A tapped link opens WebActivity with that URL and a title
 * picked by comparing the URL with the license page URL. Decline only closes the dialog. Accept
 * hands control to OnConfirmListener and leaves closing to it, and falls back to closing the
 * dialog when no listener is set.
 */
package com.brisatix.android.custom;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.brisatix.android.R;
import com.brisatix.android.api.API;
import com.brisatix.android.custom.LinkTextView.LinkTextView;
import com.brisatix.android.view.activity.WebActivity;
import com.scwang.smartrefresh.layout.util.SmartUtil;

/**
 * 登录前未勾选协议时弹出：可点开《软件使用许可》《隐私政策》，点“同意并继续”回调 toConfirm()，
 * 由调用处勾选协议并继续登录。
 */
public class LoginRemindDialog extends DialogFragment {
    private OnConfirmListener onConfirmListener;

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    public void show(FragmentManager fragmentManager) {
        // Fixed tag under which the fragment manager records this dialog.
        show(fragmentManager, "LoginRemindDialog");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is created in onCreateDialog, which is why it is
        // called here rather than later.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MyDialogTheme);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_custom_confirm, container, false);
        TextView tv_title = view.findViewById(R.id.tv_title);
        LinkTextView tv_content = view.findViewById(R.id.tv_content);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        TextView tv_confirm = view.findViewById(R.id.tv_confirm);

        tv_title.setText("服务协议及隐私政策");
        // The hrefs come from API.Web_Page with the same keys used in the click handler below, so
        // the URL comparison there matches the license link.
        tv_content.setText("请您阅读并同意<a href=\"" + API.Web_Page("terms_1") + "\">软件使用许可</a>和<a href=\"" + API.Web_Page("terms_2") + "\">隐私政策</a>后再登录");
        tv_content.setLinkColor(getResources().getColor(R.color.colorBlack));
        tv_content.setOnLinkClickListener(new LinkTextView.OnLinkClickListener() {
            @Override
            public void onClick(String linkUrl) {
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("url", linkUrl);
                // Any URL other than the license page, including the privacy link, gets the
                // privacy title.
                intent.putExtra("title", API.Web_Page("terms_1").equals(linkUrl) ? "软件使用许可" : "隐私政策");
                startActivity(intent);
            }
        });
        tv_cancel.setText("不同意");
        tv_confirm.setText("同意并继续");
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onConfirmListener != null) {
                    // When a listener is set, the dialog stays open until the listener side
                    // dismisses it.
                    onConfirmListener.toConfirm();
                } else {
                    dismiss();
                }
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            // The window size is applied in onStart, when the dialog's window exists. The width is
            // 300dp converted to pixels, and the height wraps the content.
            params.width = SmartUtil.dp2px(300f);
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(params);
        }
    }

    public interface OnConfirmListener {
        void toConfirm();
    }
}
