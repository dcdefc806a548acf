/*
 * Shows a notice with one button, a fixed congratulations title and a content line built from the
 * price given at construction. MathUtils.getMoneyWithComma formats that price, and a prompt to pay
 * follows it. The dialog reuses the shared dialog_custom_confirm layout, hides that layout's
 * cancel button and sizes the window to 300dp wide after the content view is set.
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
import com.brisatix.android.utils.MathUtils;
import com.scwang.smartrefresh.layout.util.SmartUtil;

/**
 * 竞拍成功提示：显示成交价（分），只有一个“我知道了”按钮。
 */
public class AuctionRemindDialog extends Dialog {
    /**
     * There is no setter, and the value is read only in onCreate. onCreate runs once, when the
     * dialog is first shown.
     */
    private int price;

    public AuctionRemindDialog(Activity activity, int price) {
        super(activity, R.style.MyDialogTheme);
        this.price = price;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_custom_confirm);
        setCanceledOnTouchOutside(true);

        TextView tv_title = findViewById(R.id.tv_title);
        TextView tv_content = findViewById(R.id.tv_content);
        TextView tv_confirm = findViewById(R.id.tv_confirm);
        tv_title.setText("恭喜您竞拍成功");
        tv_content.setText("成交价 ¥" + MathUtils.getMoneyWithComma(price) + "\n请尽快完成付款");
        findViewById(R.id.tv_cancel).setVisibility(View.GONE);
        tv_confirm.setText("我知道了");
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = SmartUtil.dp2px(300f);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
    }
}
