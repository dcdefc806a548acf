/*
 * Shows a warning before a bid, reusing the dialog_custom_confirm layout with its title, body and
 * both button labels replaced. Cancel only dismisses. Confirm first stores false under the
 * "first_offer" key through SPCacheUtils, then calls the subclass's toOffer(). Nothing in this
 * class reads that key, so the decision to show this dialog at all is made outside it.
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
import com.brisatix.android.utils.SPCacheUtils;
import com.scwang.smartrefresh.layout.util.SmartUtil;

/**
 * 第一次出价前的提醒。确认后记下 "first_offer"=false，以后出价不再提醒，再回调 toOffer()。
 */
public abstract class AuctionRemindFirstOfferDialog extends Dialog {
    /**
     * Kept only as the Context for the SPCacheUtils write on confirm.
     */
    private Activity activity;

    public abstract void toOffer();

    public AuctionRemindFirstOfferDialog(Activity activity) {
        super(activity, R.style.MyDialogTheme);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_custom_confirm);
        setCanceledOnTouchOutside(true);

        TextView tv_title = findViewById(R.id.tv_title);
        TextView tv_content = findViewById(R.id.tv_content);
        TextView tv_cancel = findViewById(R.id.tv_cancel);
        TextView tv_confirm = findViewById(R.id.tv_confirm);
        tv_title.setText("出价提醒");
        tv_content.setText("出价后不可撤回。竞拍成功后请在规定时间内完成付款，逾期未付款将扣除保证金。");
        tv_cancel.setText("再想想");
        tv_confirm.setText("确认出价");
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The write comes before toOffer(), so the reminder is recorded as seen even if
                // toOffer() throws. This path never calls dismiss(), so the dialog stays open
                // unless toOffer() or its caller closes it.
                SPCacheUtils.putBoolean(activity, "first_offer", false);
                toOffer();
            }
        });

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = SmartUtil.dp2px(300f);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
    }
}
