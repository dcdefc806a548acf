/*
 * Shows a full-width dialog pinned to the bottom of the screen that lists customer-service problem
 * categories, and reports the tapped one to the abstract selectSize callback as a fixed index
 * before dismissing. onCreate sets the content view first, then positions the window, looks up the
 * rows and wires their click handlers, so findViewById only runs once the layout exists. A
 * subclass supplies selectSize, and the isShowTax flag given at construction decides whether the
 * tax row appears.
 */
package com.brisatix.android.custom;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.brisatix.android.R;

/**
 * 底部滑出的客服问题类型选择弹窗
 */

public abstract class SelectCustomerServiceBottomDialog extends Dialog implements View.OnClickListener {

    private Activity activity;
    /**
     * Read only in initView; false hides the tax row, so index 4 can then never reach selectSize.
     */
    private boolean isShowTax;
    private TextView tv_problem_size;
    private TextView tv_problem_logistics;
    private TextView tv_problem_quality;
    private TextView tv_problem_order;
    private TextView tv_problem_tax;
    private TextView tv_cancel;

    /**
     * Receives an index from 0 to 4 in this order: size, quality, order, logistics, tax. That is
     * the order wired in initListener, not the field order above.
     */
    public abstract void selectSize(int position);

    public SelectCustomerServiceBottomDialog(Activity context, boolean isShowTax) {
        super(context, R.style.MyCustomBottomDialog);
        activity = context;
        this.isShowTax = isShowTax;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_customer_service);
        setViewLocation();
        initView();
        initListener();
        this.setCanceledOnTouchOutside(true); // 外部点击取消
    }

    private void initListener() {
        // Each handler reports its index before calling dismiss, so the subclass callback runs
        // while the dialog is still showing; the cancel row dismisses without any callback.
        tv_problem_size.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSize(0);
                dismiss();
            }
        });
        tv_problem_quality.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSize(1);
                dismiss();
            }
        });
        tv_problem_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSize(2);
                dismiss();
            }
        });
        tv_problem_logistics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSize(3);
                dismiss();
            }
        });
        tv_problem_tax.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSize(4);
                dismiss();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void initView() {
        tv_problem_size = (TextView) findViewById(R.id.tv_problem_size);
        tv_problem_quality = (TextView) findViewById(R.id.tv_problem_quality);
        tv_problem_order = findViewById(R.id.tv_problem_order);
        tv_problem_logistics = findViewById(R.id.tv_problem_logistics);
        tv_problem_tax = findViewById(R.id.tv_problem_tax);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        // GONE removes the tax row from the layout as well as hiding it, so the remaining rows
        // close up.
        if (isShowTax == false) {
            tv_problem_tax.setVisibility(View.GONE);
        }
    }

    /**
     * Gravity BOTTOM plus MATCH_PARENT width stretch the window across the foot of the screen; the
     * edited attributes are written back with setAttributes so the width takes effect.
     */
    private void setViewLocation() {
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(wl);
        window.setWindowAnimations(R.style.dialog_animation); // 添加动画
    }

    /**
     * Present only to satisfy View.OnClickListener; no view in this class registers the dialog
     * itself as its listener, so the body stays empty.
     */
    @Override
    public void onClick(View v) {

    }
}
