/*
 * Connects the activity's annotated view fields to the views with matching ids, and clears them
 * again. The one-argument constructor searches the window's decor view. Each lookup throws if the
 * id is missing or the view has the wrong type, so the layout must contain all twelve ids. unbind
 * nulls every field and the stored target.
 */
package com.brisatix.android.view.activity.productOrder;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brisatix.android.R;

public class OrderComplaintPushActivity_ViewBinding implements Unbinder {
  private OrderComplaintPushActivity target;

  @UiThread
  public OrderComplaintPushActivity_ViewBinding(OrderComplaintPushActivity target) {
    // Passes the whole window hierarchy as the search root, so the activity must have set its
    // content view before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderComplaintPushActivity_ViewBinding(OrderComplaintPushActivity target, View source) {
    this.target = target;

    // The description string is used only in the exception message when the lookup fails.
    target.llBack = Utils.findRequiredViewAsType(source, R.id.ll_back, "field 'llBack'", LinearLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvWorkOrderId = Utils.findRequiredViewAsType(source, R.id.tv_work_order_id, "field 'tvWorkOrderId'", TextView.class);
    target.tvCreateTime = Utils.findRequiredViewAsType(source, R.id.tv_create_time, "field 'tvCreateTime'", TextView.class);
    target.llReturnComplaintContent = Utils.findRequiredViewAsType(source, R.id.ll_return_complaint_content, "field 'llReturnComplaintContent'", LinearLayout.class);
    target.etTitle = Utils.findRequiredViewAsType(source, R.id.et_title, "field 'etTitle'", EditText.class);
    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
    target.ivUploadImage = Utils.findRequiredViewAsType(source, R.id.iv_upload_image, "field 'ivUploadImage'", ImageView.class);
    target.rlUploadVoucher = Utils.findRequiredViewAsType(source, R.id.rl_upload_voucher, "field 'rlUploadVoucher'", RelativeLayout.class);
    target.tvSubmit = Utils.findRequiredViewAsType(source, R.id.tv_submit, "field 'tvSubmit'", TextView.class);
    target.ivShowImage = Utils.findRequiredViewAsType(source, R.id.iv_show_image, "field 'ivShowImage'", ImageView.class);
    target.llAddImage = Utils.findRequiredViewAsType(source, R.id.ll_add_image, "field 'llAddImage'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderComplaintPushActivity target = this.target;
    // A second call finds target already null and throws, so unbind can run only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the reference first keeps the binding from holding the activity after the fields
    // are cleared.
    this.target = null;

    target.llBack = null;
    target.tvTitle = null;
    target.tvWorkOrderId = null;
    target.tvCreateTime = null;
    target.llReturnComplaintContent = null;
    target.etTitle = null;
    target.etContent = null;
    target.ivUploadImage = null;
    target.rlUploadVoucher = null;
    target.tvSubmit = null;
    target.ivShowImage = null;
    target.llAddImage = null;
  }
}
