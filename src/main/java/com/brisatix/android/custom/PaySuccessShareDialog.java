/*
 * Shows the share images returned after payment in a vertical list and lets the user share or
 * close. setContent parses the JSON into PaySuccessShareBean and must be called before the dialog
 * is first shown, because the adapter is attached only in onCreate. Confirm notifies the listener,
 * logs the transaction id and triggers the first item's click. Cancel notifies the listener and
 * closes.
 */
package com.brisatix.android.custom;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.adapter.OrderDetailAdRecyclerViewAdapter;
import com.brisatix.android.bean.PaySuccessShareBean;
import com.brisatix.android.utils.AliLogUtils;
import com.google.gson.Gson;

/**
 * 支付成功后的分享弹框。setContent 收到的是分享接口返回的 JSON 数组，每项一张分享图，
 * 点图（或“去分享”分享第一张）打开微信/朋友圈分享，与订单详情里的分享位相同。
 */
public class PaySuccessShareDialog extends Dialog {
    private Activity activity;
    private String transaction_id;
    private PaySuccessShareBean paySuccessShareBean;
    private OnConfirmOrCancelListener onConfirmOrCancelListener;

    public PaySuccessShareDialog(Activity activity, String transaction_id) {
        super(activity, R.style.MyDialogTheme);
        this.activity = activity;
        this.transaction_id = transaction_id;
    }

    public void setContent(String content) {
        // The bare array is wrapped in an object under the key list, so Gson can map it onto the
        // bean's list field. Malformed JSON makes Gson throw here.
        paySuccessShareBean = new Gson().fromJson("{list:" + content + "}", PaySuccessShareBean.class);
    }

    public void setOnConfirmOrCancelListener(OnConfirmOrCancelListener onConfirmOrCancelListener) {
        this.onConfirmOrCancelListener = onConfirmOrCancelListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pay_success_share);
        // Touching outside closes the dialog without calling toCancel; only the cancel button
        // reports a cancel.
        setCanceledOnTouchOutside(true);

        final RecyclerView recyclerView = findViewById(R.id.recyclerView);
        TextView tv_cancel = findViewById(R.id.tv_cancel);
        TextView tv_confirm = findViewById(R.id.tv_confirm);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // With no content or a null list, the list stays empty, so confirm finds no first item to
        // click.
        if (paySuccessShareBean != null && paySuccessShareBean.getList() != null) {
            recyclerView.setAdapter(new OrderDetailAdRecyclerViewAdapter(activity, paySuccessShareBean.getList()));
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
                AliLogUtils.asyncUploadLog(activity, "支付成功分享", "支付成功后分享，transaction_id=" + transaction_id);
                // 分享第一张，与点击图片相同
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(0);
                // The holder is null when item 0 is not laid out or the list is empty. In that
                // case nothing is shared, but the dialog still closes.
                if (holder != null) {
                    holder.itemView.performClick();
                }
                dismiss();
            }
        });

        // Window attributes are changed after setContentView, so the dialog spans the screen width
        // and wraps its content height.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
    }

    public interface OnConfirmOrCancelListener {
        void toConfirm();

        void toCancel();
    }
}
